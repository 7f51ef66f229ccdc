/*
 * Empty class; its instances carry nothing beyond their type.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

public class RegisterEvent {
}
