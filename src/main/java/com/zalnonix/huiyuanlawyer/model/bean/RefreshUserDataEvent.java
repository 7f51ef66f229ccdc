package com.zalnonix.huiyuanlawyer.model.bean;

/**
 * 用于刷新当期登录用户的信息
 */
public class RefreshUserDataEvent {
}
