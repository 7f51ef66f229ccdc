/*
 * Callbacks a login screen offers: gray or black phone and password styling, enabling the button,
 * password visibility, toasts, a keyed dialog, and success or error.
 */
package com.zalnonix.huiyuanlawyer.model.view;

public interface LoginView {
    void setPhoneGray();
    void setPhoneBlack();
    void setBtnEnable(boolean isEnable);
    void setPwdGray();
    void setPwdBlack();
    void setPwdVisible(boolean isVisible);
    void showToast(String msg);
    void loginSuccess(String msg);
    void showDialog(boolean isShow,String key);
    void error();
}
