package com.zalnonix.huiyuanlawyer.model.bean;

/**
 * 用于网络监听的event
 */
public class NetworkEvent {
}
