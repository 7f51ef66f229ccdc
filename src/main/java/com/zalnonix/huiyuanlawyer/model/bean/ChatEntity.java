/*
 * Chat user record with an id, a nickname and an avatar URL, all mutable. ChatActivity builds one
 * for the peer and passes it to UserHelper.saveChatUser.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

/**
 * 聊天用户（自己和会话对象）的本地缓存，表 CHAT_ENTITY
 */
public class ChatEntity {
    private String userId;
    private String nickname;
    private String iconUrl;

    /**
     * Argument order is id, nickname, icon URL; no value is checked for null.
     */
    public ChatEntity(String userId, String nickname, String iconUrl) {
        this.userId = userId;
        this.nickname = nickname;
        this.iconUrl = iconUrl;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
