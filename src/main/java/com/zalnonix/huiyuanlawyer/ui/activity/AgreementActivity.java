/*
 * Shows either the user agreement or the privacy page in a WebView, chosen by the "type" intent
 * extra. Any other or missing value leaves the WebView blank. The back icon only finishes the
 * activity.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnonix.huiyuanlawyer.R;

public class AgreementActivity extends AppCompatActivity {

    private ImageView back;
    private WebView webView;
    private final String AGREEMENT = "agreement";//协议
    private final String PRIVACY = "privacy";//隐私
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        back = findViewById(R.id.back);
        webView = findViewById(R.id.web_view);
        String type = getIntent().getStringExtra("type");
        // equals is called on the constant, so a missing extra (null) just falls through to no
        // page.
        if (AGREEMENT.equals(type)){
            webView.loadUrl("http://www.service-platform.example/ums-member/app/law_agreement");
        }else if (PRIVACY.equals(type)){
            webView.loadUrl("http://www.service-platform.example/ums-member/app/law_privacy");
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
