/*
 * Change-password screen acting as the ResetPwdView for ResetPwdPresenter. After init the
 * presenter watches both fields and calls back to recolor each field's underline and to enable the
 * OK button. On OK it receives the stored phone number and the two trimmed fields, and reports
 * progress and the outcome through showDialog and success.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.presenter.ResetPwdPresenter;
import com.zalnonix.huiyuanlawyer.model.view.ResetPwdView;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;

/**
 * 修改密码：旧密码和新密码，成功后关闭
 */
public class ChangePwdActivity extends BaseActivity implements ResetPwdView {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.view_pwd_horizontal)
    View viewPwdHorizontal;
    @BindView(R.id.et_pwd2)
    EditText etPwd2;
    @BindView(R.id.view_pwd_horizontal2)
    View viewPwdHorizontal2;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    private ResetPwdPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        ButterKnife.bind(this);
        tvTitle.setText("修改密码");
        // Starts disabled; only the presenter's setOkEnable call turns it on.
        tvOk.setEnabled(false);
        presenter = new ResetPwdPresenter(this);
        presenter.init(etPwd, etPwd2);
    }

    @OnClick({R.id.rl_left, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_ok:
                // Argument order matters: the phone from GlobalParams first, then etPwd, then
                // etPwd2.
                presenter.changePwd(GlobalParams.getTelphone(),
                        etPwd.getText().toString().trim(),
                        etPwd2.getText().toString().trim());
                break;
        }
    }

    @Override
    public void setPwdGray() {
        // The gray underline contrasts with the dark one set by setPwdBlack; the presenter decides
        // which state applies to each field.
        viewPwdHorizontal.setBackgroundColor(Color.parseColor("#a0a0a0"));
    }

    @Override
    public void setPwdBlack() {
        viewPwdHorizontal.setBackgroundColor(Color.parseColor("#303030"));
    }

    @Override
    public void setPwdGray2() {
        viewPwdHorizontal2.setBackgroundColor(Color.parseColor("#a0a0a0"));
    }

    @Override
    public void setPwdBlack2() {
        viewPwdHorizontal2.setBackgroundColor(Color.parseColor("#303030"));
    }

    @Override
    public void setOkEnable(boolean isEnable) {
        tvOk.setEnabled(isEnable);
    }

    @Override
    public void showDialog(boolean isShow, String key) {
        if (isShow) {
            showProgressDialog(context);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Shows the presenter's message, then closes the screen.
     */
    @Override
    public void success(String msg) {
        showToast(msg);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.removeListener();
    }
}
