/*
 * Callbacks for a registration screen: gray or black styling for phone, code and password,
 * get-code and OK enabling, password visibility, toasts, a keyed dialog and three success
 * outcomes.
 */
package com.zalnonix.huiyuanlawyer.model.view;

public interface RegisterView {
    void setPhoneGray();
    void setPhoneBlack();
    void setCodeGray();
    void setCodeBlack();
    void setGetCodeEnable(boolean isEnable,String text);
    void setPwdGray();
    void setPwdBlack();
    void setOkEnable(boolean isEnable);
    void setPwdVisiable(boolean isVisiable);
    void showToast(String msg);
    /**
     * Unlike loginSuccess and successMain, which get a message, this gets the phone and password.
     */
    void successAddExtra(String phone,String pwd);
    void loginSuccess(String msg);

    void successMain(String msg);

    void showDialog(boolean isShow,String key);
}
