/*
 * Loading dialog built from a fixed layout. In iOS style its row of views stacks vertically,
 * otherwise it lies horizontally, and the message line appears only when text is set.
 */
package com.zalnonix.huiyuanlawyer.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;

/**
 * 加载中对话框；iOS样式时菊花在上、文字在下
 */
public class LoadingProgressDialog extends Dialog {

    private TextView tvMsg;

    public LoadingProgressDialog(Context context, int theme) {
        // Defaults to the horizontal arrangement.
        this(context, theme, false);
    }

    public LoadingProgressDialog(Context context, int theme, boolean ios) {
        super(context, theme);
        setContentView(R.layout.dialog_loading_progress);
        LinearLayout llLoading = findViewById(R.id.ll_loading);
        llLoading.setOrientation(ios ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        tvMsg = findViewById(R.id.tv_loading_msg);
        setCanceledOnTouchOutside(false);
    }

    public void setMsg(String msg) {
        tvMsg.setText(msg);
        // A null or empty message hides the text view, so the spinner stands alone.
        tvMsg.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
