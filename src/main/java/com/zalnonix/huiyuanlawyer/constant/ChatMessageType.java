package com.zalnonix.huiyuanlawyer.constant;

public interface ChatMessageType {

    /**
     * 文本消息
     */
    int TEXT = 1;

    /**
     * 图片消息
     */
    int IMG = 2;

    /**
     * 语音消息
     */
    int AUDIO = 3;

    /**
     * 视频消息
     */
    int VIDEO = 4;

    /**
     * 占位 其他类型
     */
    int OTHER = 5;


}
