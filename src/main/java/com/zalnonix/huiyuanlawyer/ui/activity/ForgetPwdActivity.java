/*
 * First step of password recovery: the user enters a phone number, requests a verification code
 * and then enters that code. The activity passes itself to ForgetPwdPresenter as its ForgetPwdView
 * and gives the presenter the phone and code widgets. Through the view methods the screen swaps
 * icons and underline colours, enables or disables the get-code and next buttons, shows toasts and
 * shows or hides a progress dialog. Clicks send the trimmed phone, and the code on "next", to the
 * presenter. On success the phone is forwarded to ForgetPwdResetActivity and this screen closes.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.presenter.ForgetPwdPresenter;
import com.zalnonix.huiyuanlawyer.model.view.ForgetPwdView;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;

public class ForgetPwdActivity extends BaseActivity implements ForgetPwdView{

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.view_phone_horizontal)
    View viewPhoneHorizontal;
    @BindView(R.id.view_code_horizontal)
    View viewCodeHorizontal;
    @BindView(R.id.view_phone_vertical)
    View viewPhoneVertical;
    private ForgetPwdPresenter presenter;
    /**
     * These hold colour resource ids, not colour values; initView sets them, and getDrawable later
     * turns each id into a drawable for the underline views.
     */
    private int selectedLine;
    private int unselectedLine;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        // Binding must come before initView, because initView writes tvTitle and hands the bound
        // widgets to the presenter, which would otherwise receive nulls.
        ButterKnife.bind(this);
        initView();

    }

    private void initView() {
        selectedLine = R.color.rgb_303030;
        unselectedLine = R.color.rgb_a0a0a0;
        tvTitle.setText("找回密码");
        presenter = new ForgetPwdPresenter(this);
        // The presenter must exist before any click arrives, since onViewClicked calls it without
        // a null check.
        presenter.init(ivPhone, etPhone, tvCode, ivCode, etCode);
    }

    @Override
    public void setPhoneBlack() {
        // Highlighted state: the black phone icon, with both the horizontal underline and the
        // vertical divider set to the selectedLine colour.
        ivPhone.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_reg_black_phone));
        viewPhoneHorizontal.setBackgroundDrawable(getResources().getDrawable(selectedLine));
        viewPhoneVertical.setBackgroundDrawable(getResources().getDrawable(selectedLine));
    }

    @Override
    public void setPhoneGray() {
        ivPhone.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_reg_gray_phone));
        viewPhoneHorizontal.setBackgroundDrawable(getResources().getDrawable(unselectedLine));
        viewPhoneVertical.setBackgroundDrawable(getResources().getDrawable(unselectedLine));
    }

    @Override
    public void setGetCodeEnable(boolean enable, String text) {
        // The text is applied in both branches; only the colour differs, rgb_f53d79 when enabled
        // and rgb_a0a0a0 when disabled.
        if (enable) {
            tvCode.setText(text);
            tvCode.setTextColor(getResources().getColor(R.color.rgb_f53d79));
        }else {
            tvCode.setText(text);
            tvCode.setTextColor(getResources().getColor(R.color.rgb_a0a0a0));
        }
        // A disabled view does not dispatch clicks, so the tv_code case in onViewClicked cannot
        // reach presenter.getToken while this is false.
        tvCode.setEnabled(enable);
    }

    @Override
    public void setCodeBlack() {
        ivCode.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_reg_black_key));
        viewCodeHorizontal.setBackgroundDrawable(getResources().getDrawable(selectedLine));
    }

    @Override
    public void setCodeGray() {
        ivCode.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_reg_gray_key));
        viewCodeHorizontal.setBackgroundDrawable(getResources().getDrawable(unselectedLine));
    }

    @Override
    public void setOkEnable(boolean enable) {
        // This gates the tv_next branch the same way: while it is disabled, presenter.next is
        // never called.
        tvNext.setEnabled(enable);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The message key is ignored here; only a plain progress dialog is shown.
     */
    @Override
    public void showDialog(boolean isShow, String key) {
        if (isShow) {
            showProgressDialog(context);
        }else {
            dismissProgressDialog();
        }
    }

    @Override
    public void success(String phone, String code) {
        // Only the phone is forwarded, under the "phone" key that ForgetPwdResetActivity reads
        // back; the code argument is dropped here. Calling finish removes this step from the back
        // stack, so Back on the reset screen skips it.
        startActivity(new Intent(context,ForgetPwdResetActivity.class).putExtra("phone",phone));
        finish();
    }

    @OnClick({R.id.rl_left, R.id.tv_code, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_code:
                // Trimming keeps stray leading or trailing spaces out of the number handed to the
                // presenter.
                presenter.getToken(etPhone.getText().toString().trim());
                break;
            case R.id.tv_next:
                presenter.next(etPhone.getText().toString().trim(), etCode.getText().toString().trim());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the reference is cleared, so nothing still points at the
        // destroyed activity.
        presenter.removeListener();
        presenter = null;
    }
}
