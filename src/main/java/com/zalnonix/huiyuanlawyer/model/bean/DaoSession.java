/*
 * Holds the greenDAO session for this database and owns one ChatEntityDao. The constructor clones
 * the shared ChatEntityDao config so this session gets its own identity scope of the given type,
 * then registers the DAO for ChatEntity. clear() empties only that cached scope and leaves the
 * table rows untouched.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig chatEntityDaoConfig;

    private final ChatEntityDao chatEntityDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        chatEntityDaoConfig = daoConfigMap.get(ChatEntityDao.class).clone();
        chatEntityDaoConfig.initIdentityScope(type);

        chatEntityDao = new ChatEntityDao(chatEntityDaoConfig, this);

        registerDao(ChatEntity.class, chatEntityDao);
    }

    public void clear() {
        chatEntityDaoConfig.clearIdentityScope();
    }

    public ChatEntityDao getChatEntityDao() {
        return chatEntityDao;
    }

}
