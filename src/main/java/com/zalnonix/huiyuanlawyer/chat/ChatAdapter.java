/*
 * Binds chat rows, choosing the send or receive layout from each item's view type.
 */
package com.zalnonix.huiyuanlawyer.chat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.constant.ChatViewType;
import com.zalnonix.huiyuanlawyer.model.bean.BaseChatMessage;
import com.zalnonix.huiyuanlawyer.utils.ImageUtils;

import java.util.List;

/**
 * 聊天消息列表：发出的靠右，收到的靠左
 */
public class ChatAdapter extends BaseMultiItemQuickAdapter<BaseChatMessage, BaseViewHolder> {

    public ChatAdapter(List<BaseChatMessage> data) {
        super(data);
        // Each BaseChatMessage subclass's getItemType must return one of these two values to get a
        // layout.
        addItemType(ChatViewType.TEXT_SEND, R.layout.item_chat_send);
        addItemType(ChatViewType.TEXT_RECEIVE, R.layout.item_chat_receive);
    }

    @Override
    protected void convert(BaseViewHolder holder, BaseChatMessage item) {
        // One binding serves both layouts, so each layout must contain tv_content, tv_name and
        // iv_icon.
        holder.setText(R.id.tv_content, item.getMessage());
        holder.setText(R.id.tv_name, item.getNickname());
        ImageUtils.displaySimpleHeader(holder.getView(R.id.iv_icon), item.getUrlImgIcon());
    }
}
