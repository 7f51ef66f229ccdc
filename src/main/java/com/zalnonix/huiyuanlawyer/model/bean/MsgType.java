/*
 * Enumerates six message kinds; ordinal() follows the declared order, with TEXT as 0.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

public enum MsgType {
    TEXT,AUDIO,VIDEO,IMAGE,FILE,LOCATION;
}
