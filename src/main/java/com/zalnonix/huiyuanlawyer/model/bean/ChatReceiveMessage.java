/*
 * A text chat message shown as received; it only fixes the list view type to TEXT_RECEIVE.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import com.zalnonix.huiyuanlawyer.constant.ChatViewType;

public class ChatReceiveMessage extends BaseChatMessage{

    public ChatReceiveMessage(String message, String urlImgIcon, String nickname) {
        super(message, urlImgIcon, nickname);
    }

    @Override
    public int getItemType() {
        return ChatViewType.TEXT_RECEIVE;
    }
}
