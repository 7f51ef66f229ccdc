package com.zalnonix.huiyuanlawyer.constant;

/**
 * 聊天ViewType接口
 */
public interface ChatViewType {
    /**文本接收类型*/
    int TEXT_RECEIVE = 1;
    /**文本发送类型*/
    int TEXT_SEND = 2;
    /**图片接收类型*/
    int IMAGE_RECEIVE = 3;
    /**图片发送类型*/
    int IMAGE_SEND = 4;
}
