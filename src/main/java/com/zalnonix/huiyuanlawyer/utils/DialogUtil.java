/*
 * Shows a TokenDialog with a given token on the activity at the top of AppManager's stack and
 * wires the caller's confirm listener.
 */
package com.zalnonix.huiyuanlawyer.utils;

import android.app.Activity;

import com.zalnonix.huiyuanlawyer.ui.widget.TokenDialog;

public class DialogUtil {

    /**
     * 在当前页面弹出随机码对话框
     */
    public static void showToken(String token, TokenDialog.onYesOnclickListener listener) {
        Activity activity = AppManager.getAppManager().currentActivity();
        // With no tracked activity, or one that is closing, the dialog is silently dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        TokenDialog dialog = new TokenDialog(activity);
        dialog.setToken(token);
        dialog.setYesOnclickListener(listener);
        dialog.show();
    }
}
