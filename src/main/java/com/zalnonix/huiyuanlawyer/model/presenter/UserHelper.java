/*
 * Keeps chat user profiles in the local ChatEntity table, one row per user id. Each save method
 * looks for an existing row and then updates it or inserts a new one. The row written is a new
 * ChatEntity built from the passed entity's user id, nickname and icon URL.
 */
package com.zalnonix.huiyuanlawyer.model.presenter;

import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.ChatEntity;
import com.zalnonix.huiyuanlawyer.model.bean.ChatEntityDao;
import com.zalnonix.huiyuanlawyer.model.dao.ChatEntityHelper;

import java.util.List;

public class UserHelper {

    /**
     * Checks for an existing row under the logged-in user's id from GlobalParams, not under
     * entity's id. The row then written still carries entity's own user id.
     */
    public static void saveMyData(ChatEntity entity){
        ChatEntityDao userDao = ChatEntityHelper.getDao().getSession().getChatEntityDao();
        List<ChatEntity> list = userDao.queryBuilder().where(ChatEntityDao.Properties.UserId.eq(GlobalParams.getUserId())).list();
        if(list != null && list.size() != 0){
            userDao.update(new ChatEntity(entity.getUserId(),entity.getNickname(),entity.getIconUrl()));
        }else{
            userDao.insert(new ChatEntity(entity.getUserId(),entity.getNickname(),entity.getIconUrl()));
        }
    }

    /**
     * Does the same update-or-insert for another chat user. Here the lookup uses the passed
     * entity's own user id.
     */
    public static void saveChatUser(ChatEntity entity){
        ChatEntityDao userDao = ChatEntityHelper.getDao().getSession().getChatEntityDao();
        List<ChatEntity> list = userDao.queryBuilder().where(ChatEntityDao.Properties.UserId.eq(entity.getUserId())).list();
        if(list != null && list.size() != 0){
            userDao.update(new ChatEntity(entity.getUserId(),entity.getNickname(),entity.getIconUrl()));
        }else{
            userDao.insert(new ChatEntity(entity.getUserId(),entity.getNickname(),entity.getIconUrl()));
        }
    }

}
