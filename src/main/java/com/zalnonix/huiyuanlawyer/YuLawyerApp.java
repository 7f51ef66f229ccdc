package com.zalnonix.huiyuanlawyer;

import android.app.Application;

import com.lzy.okgo.OkGo;

public class YuLawyerApp extends Application {

    public static YuLawyerApp getInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        getInstance = this;
        OkGo.getInstance().init(this);
    }
}
