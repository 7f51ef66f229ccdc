/*
 * Callbacks for a screen with two password fields, each with its own gray or black styling, plus
 * OK enabling, a dialog, toasts and success.
 */
package com.zalnonix.huiyuanlawyer.model.view;

public interface ResetPwdView {
    void setPwdGray();
    void setPwdBlack();
    void setPwdGray2();
    void setPwdBlack2();
    void setOkEnable(boolean isEnable);
    void showDialog(boolean isShow,String key);
    void showToast(String msg);
    void success(String msg);
}
