/*
 * Callbacks for a screen: toggle a keyed dialog, show a toast, report success text.
 */
package com.zalnonix.huiyuanlawyer.model.view;

public interface CleanMessageView {
    void showDialog(boolean isShow,String key);
    void showToast(String msg);
    void success(String msg);
}
