package com.zalnonix.huiyuanlawyer.model.bean;

/**
 * 退出登录
 */
public class LoginOut {
}
