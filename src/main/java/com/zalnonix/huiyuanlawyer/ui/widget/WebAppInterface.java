/*
 * Exposes `openShopTwoList`, annotated `@JavascriptInterface`, as a method that page JavaScript
 * can call once this object is added to a WebView.
 */
package com.zalnonix.huiyuanlawyer.ui.widget;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebAppInterface {
    private Context mContext;

    /** Instantiate the interface and set the context */
    public WebAppInterface(Context context) {
        mContext = context;
    }

    @JavascriptInterface
    public void openShopTwoList(String array){
    }

}
