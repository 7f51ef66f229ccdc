/*
 * Conversation list response with success and message strings and a list of entries. Each entry
 * names a peer by id, name and portrait, with the last message, its type and its time.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.util.List;

/**
 * 会话列表
 */
public class CommListBean {
    private String success;
    private String message;
    /**
     * Null when the response omits data.
     */
    private List<DataBean> data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String faceUserId;
        private String faceUserName;
        private String facePortraitUri;
        private String lastMsg;
        /**
         * type and msgTime stay strings as delivered; nothing here parses them.
         */
        private String type;
        private String msgTime;

        public String getFaceUserId() {
            return faceUserId;
        }

        public String getFaceUserName() {
            return faceUserName;
        }

        public String getFacePortraitUri() {
            return facePortraitUri;
        }

        public String getLastMsg() {
            return lastMsg;
        }

        public String getType() {
            return type;
        }

        public String getMsgTime() {
            return msgTime;
        }
    }
}
