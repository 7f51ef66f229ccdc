/*
 * Chat list row fixed at construction, holding the text, avatar URL and display name with no
 * setters. Each subclass supplies getItemType, which ChatAdapter maps to a layout.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 聊天列表的一行：文字、头像地址、昵称，行类型由子类给出
 */
public abstract class BaseChatMessage implements MultiItemEntity {
    private String message;
    private String urlImgIcon;
    private String nickname;

    public BaseChatMessage(String message, String urlImgIcon, String nickname) {
        this.message = message;
        this.urlImgIcon = urlImgIcon;
        this.nickname = nickname;
    }

    public String getMessage() {
        return message;
    }

    public String getUrlImgIcon() {
        return urlImgIcon;
    }

    public String getNickname() {
        return nickname;
    }
}
