/*
 * Event with one int type fixed at construction. The nested MsgSystem holds a system notice's
 * content and time, with getters only.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

/**
 * 未读消息标记：1 有新消息，0 已读
 */
public class MsgEvent {
    private int type;

    public MsgEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * 系统消息
     */
    public static class MsgSystem {
        private String content;
        private String time;

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
