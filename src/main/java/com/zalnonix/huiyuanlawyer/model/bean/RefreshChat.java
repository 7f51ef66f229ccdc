package com.zalnonix.huiyuanlawyer.model.bean;

/**
 * 刷新聊天列表
 */
public class RefreshChat {
}
