package com.zalnonix.huiyuanlawyer.model.view;

/**
 * Password recovery screen; success hands back the phone and the checked SMS code.
 */
public interface ForgetPwdView {
    void setGetCodeEnable(boolean isEnable,String text);
    void showToast(String msg);
    void setOkEnable(boolean isEnable);
    void setPhoneGray();
    void setPhoneBlack();
    void setCodeGray();
    void setCodeBlack();
    void success(String phone,String code);
    void showDialog(boolean isShow,String key);
}
