/*
 * Edits the personal description. The text arrives in the "description" extra; on confirm it is
 * trimmed, posted on the default EventBus as a plain String, and the screen closes. The back
 * button closes without posting.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 个人简介：编辑后把文字作为 String 发给 CertificationActivity
 */
public class CertificationMyDescriptionActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_description)
    EditText etDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_my_description);
        ButterKnife.bind(this);
        tvTitle.setText("个人简介");
        // A missing extra shows an empty field. The cursor is then placed after the last character
        // so editing continues at the end.
        etDescription.setText(getIntent().getStringExtra("description"));
        etDescription.setSelection(etDescription.getText().length());
    }

    @OnClick({R.id.rl_left, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_ok:
                // Posted as a bare String, so any subscriber whose event type is String receives
                // it.
                EventBus.getDefault().post(etDescription.getText().toString().trim());
                finish();
                break;
        }
    }
}
