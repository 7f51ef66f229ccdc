/*
 * Immutable event with the new phone number as a public final field.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

public class ChangeMobileSuccessToChangeMobile {

    public final String newPhone;

    public ChangeMobileSuccessToChangeMobile(String newPhone) {
        this.newPhone = newPhone;
    }
}
