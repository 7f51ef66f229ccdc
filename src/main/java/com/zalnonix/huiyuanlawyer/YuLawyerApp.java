/*
 * Sets up the process: keeps itself in a static field, then initializes the OkGo HTTP client with
 * it.
 */
package com.zalnonix.huiyuanlawyer;

import android.app.Application;

import com.lzy.okgo.OkGo;

public class YuLawyerApp extends Application {

    public static YuLawyerApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkGo.getInstance().init(this);
    }
}
