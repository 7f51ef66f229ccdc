/*
 * Phone-and-password login screen. LoginPresenter receives the phone field, password field and
 * visibility checkbox, and is asked to refill the phone field with the last user. Through
 * LoginView it recolours icons and underlines, toggles password masking, enables the login button
 * and shows toasts or a keyed progress dialog. Login clicks send the trimmed credentials with the
 * context to the presenter. On success the GimService is started when GlobalParams reports a
 * login, and the screen either closes (intent tag "finish") or opens MainActivity. Separate links
 * open registration and password recovery.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.presenter.LoginPresenter;
import com.zalnonix.huiyuanlawyer.model.view.LoginView;
import com.zalnonix.huiyuanlawyer.service.GimService;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;

public class LoginActivity extends BaseActivity implements LoginView {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.iv_pwd)
    ImageView ivPwd;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.cb_pwd_visible)
    CheckBox cbPwdVisible;
    @BindView(R.id.tv_login)
    TextView tvLogin;

    @BindView(R.id.view_phone_horizontal)
    View viewPhoneHorizontal;
    @BindView(R.id.view_pwd_horizontal)
    View viewPwdHorizontal;
    private LoginPresenter presenter;
    private int selectedLine;
    private int unselectedLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initView();
        initData();
    }


    private void initView() {
        tvTitle.setText("登录");
        selectedLine = R.color.rgb_303030;
        unselectedLine = R.color.rgb_a0a0a0;
        presenter = new LoginPresenter(this);
        presenter.init(etPhone, etPwd, cbPwdVisible);
        // echoLastUser runs after init, so the presenter has already been given the fields when it
        // fills in the phone.
        presenter.echoLastUser(etPhone);


    }

    private void initData() {

    }


    @OnClick({R.id.rl_left, R.id.tv_reg, R.id.tv_forget, R.id.tv_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_reg:
                startActivity(new Intent(context, RegisterActivity.class));
                break;
            case R.id.tv_forget:
                startActivity(new Intent(context, ForgetPwdActivity.class));
                break;
            case R.id.tv_login:
                // The context is passed along with the trimmed phone and password.
                presenter.login(etPhone.getText().toString().trim(),
                        etPwd.getText().toString().trim(),
                        context);
                break;
        }
    }


    @Override
    public void setPhoneGray() {
        ivPhone.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_reg_gray_phone));
        viewPhoneHorizontal.setBackgroundDrawable(getResources().getDrawable(unselectedLine));
    }

    @Override
    public void setPhoneBlack() {
        ivPhone.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_reg_black_phone));
        viewPhoneHorizontal.setBackgroundDrawable(getResources().getDrawable(selectedLine));
    }

    @Override
    public void setPwdGray() {
        ivPwd.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_reg_gray_lock));
        viewPwdHorizontal.setBackgroundDrawable(getResources().getDrawable(unselectedLine));
    }

    @Override
    public void setPwdBlack() {
        ivPwd.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_reg_black_lock));
        viewPwdHorizontal.setBackgroundDrawable(getResources().getDrawable(selectedLine));
    }

    /**
     * isVisible true shows the password as plain text and false masks it. The caret is moved
     * afterwards because changing the input type can reset it.
     */
    @Override
    public void setPwdVisible(boolean isVisible) {
        if (isVisible) {
            // Both branches keep TYPE_CLASS_TEXT and switch only the variation, between
            // visible-password and masked password.
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            etPwd.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // keep the cursor at the end after the input type changes
        if (!TextUtils.isEmpty(etPwd.getText().toString())) {
            // For "abc123" the selection goes to 6, placing the caret after the last character.
            etPwd.setSelection(etPwd.getText().toString().length());
        }
    }

    @Override
    public void setBtnEnable(boolean enable) {
        // While this is false the tv_login view ignores clicks, so presenter.login cannot be
        // reached.
        tvLogin.setEnabled(enable);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void error() {

    }

    @Override
    public void loginSuccess(String msg) {
        // The check is made when this callback runs, so the service starts only if GlobalParams
        // already reports a logged-in state.
        if (GlobalParams.isLogin()) {
            startService(new Intent(this, GimService.class));
        }
        // TextUtils.equals accepts a null extra, so a launch without "tag" takes the else branch.
        // In that branch this activity is not finished and stays beneath MainActivity.
        if (TextUtils.equals("finish", getIntent().getStringExtra("tag"))) {
            finish();
        } else {
            startActivity(new Intent(context, MainActivity.class));
        }
    }

    @Override
    public void showDialog(boolean isShow, String key) {
        // Unlike the recovery screens, the message key is shown in the progress dialog.
        if (isShow) {
            showProgressDialog(context,key);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's listener is removed when the screen is destroyed; the presenter field
        // itself is left set.
        presenter.removeListener();
    }


}
