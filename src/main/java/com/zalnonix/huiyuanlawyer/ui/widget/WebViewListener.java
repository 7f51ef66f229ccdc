/*
 * Callbacks a web page host reports to: load start, error, finish, progress, URL overrides and a
 * newly received page title.
 */
package com.zalnonix.huiyuanlawyer.ui.widget;

import android.webkit.WebView;

public interface WebViewListener {
    public  void onBegin();
    public  void onError();
    public  void onFinish();
    public  void onProgress(int progress);//加载进度
    public  void shouldOverrideUrlLoading(WebView view, String url);
    /**
     * 更新网页上的title
     * @param title
     */
    public void onReceiveTitle(String title);
}
