/*
 * Event carrying a new phone number in a public final field that is set once at construction.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

public class ChangeMobileSuccessToAccountAndSafeEvent {

    public final String newPhone;

    public ChangeMobileSuccessToAccountAndSafeEvent(String newPhone) {
        this.newPhone = newPhone;
    }
}
