/*
 * Shows the page given in the "url" extra inside a WebView, with JavaScript on and a
 * WebAppInterface exposed to scripts as "android". WebViewClient and WebChromeClient callbacks are
 * forwarded to this activity's WebViewListener methods. Those methods drive the progress bar, the
 * error toast and the title, which follows the page title.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.WebAppInterface;
import com.zalnonix.huiyuanlawyer.ui.widget.WebViewListener;

/**
 * 网页：打开 extra "url"，标题取网页标题
 */
public class WebViewActivity extends BaseActivity implements WebViewListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.pb)
    ProgressBar pb;
    @BindView(R.id.web_view)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new WebAppInterface(context), "android");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                onBegin();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                WebViewActivity.this.onFinish();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                WebViewActivity.this.onError();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The call is qualified because an unqualified shouldOverrideUrlLoading here would
                // resolve to this WebViewClient override and call itself. Returning true after
                // loading in the same view keeps every link inside this WebView.
                WebViewActivity.this.shouldOverrideUrlLoading(view, url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                onProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                onReceiveTitle(title);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.rl_left)
    public void onViewClicked(View view) {
        // Back walks the page history first and closes the screen only when there is nothing to go
        // back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onBegin() {
        // Shown again at each page start, because onFinish hides it.
        pb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError() {
        showToast("加载失败，请检查网络");
    }

    @Override
    public void onFinish() {
        pb.setVisibility(View.GONE);
    }

    @Override
    public void onProgress(int progress) {
        pb.setProgress(progress);
    }

    @Override
    public void shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
    }

    @Override
    public void onReceiveTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
