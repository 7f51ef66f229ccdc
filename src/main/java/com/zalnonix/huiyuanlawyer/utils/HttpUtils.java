/*
 * Builds OkGo GET and POST requests for string responses and checks connectivity. Each request
 * carries the stored Authorization value in the header named by ConstantValues.HTTP_HEADER. The
 * value is read when the request is built, so requests made after login pick up the new token.
 */
package com.zalnonix.huiyuanlawyer.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.zalnonix.huiyuanlawyer.config.ConstantValues;

/**
 * 网络请求，都带上登录时保存的Authorization
 */
public class HttpUtils {

    public static PostRequest<String> post(String url) {
        PostRequest<String> request = OkGo.<String>post(url);
        // Before login the stored value is an empty string, since SPUtils returns "" for missing
        // keys.
        request.headers(ConstantValues.HTTP_HEADER, SPUtils.getString("Authorization"));
        return request;
    }

    public static GetRequest<String> get(String url) {
        GetRequest<String> request = OkGo.<String>get(url);
        request.headers(ConstantValues.HTTP_HEADER, SPUtils.getString("Authorization"));
        return request;
    }

    /**
     * 是否有可用网络
     */
    public static boolean isConnNet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing system service or no active network counts as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
