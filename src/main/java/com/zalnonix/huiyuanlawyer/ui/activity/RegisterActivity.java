/*
 * Phone-number registration screen that hands its inputs to RegisterPresenter and renders the
 * state the presenter pushes back through the RegisterView callbacks. init gives the presenter the
 * bound fields, icons, buttons and agreement box. The black/gray methods then mark fields, and
 * other callbacks toggle the code and register buttons and drive toasts and the progress dialog.
 * Taps on the code and register buttons pass trimmed field text to getToken and ok. A successful
 * registration arrives as successAddExtra, which opens a blocking dialog that leads either to the
 * main screen or to certification, closing this screen either way.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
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
import com.zalnonix.huiyuanlawyer.model.bean.RegisterEvent;
import com.zalnonix.huiyuanlawyer.model.presenter.RegisterPresenter;
import com.zalnonix.huiyuanlawyer.model.view.RegisterView;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.MyDialog;

import org.greenrobot.eventbus.EventBus;

public class RegisterActivity extends BaseActivity implements RegisterView {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_phone)
    ImageView ivPhone;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.view_phone_vertical)
    View viewPhoneVertical;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.view_phone_horizontal)
    View viewPhoneHorizontal;
    @BindView(R.id.iv_code)
    ImageView ivCode;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.view_code_horizontal)
    View viewCodeHorizontal;
    @BindView(R.id.iv_pwd)
    ImageView ivPwd;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.cb_pwd_visible)
    CheckBox cbPwdVisible;
    @BindView(R.id.view_pwd_horizontal)
    View viewPwdHorizontal;
    @BindView(R.id.tv_reg)
    TextView tvReg;

    private RegisterPresenter presenter;
    /**
     * These hold color resource ids, not colors: rgb_303030 for the active field and rgb_a0a0a0
     * otherwise. Both are turned into underline backgrounds through getDrawable.
     */
    private int selectedLine, unselectedLine;
    @BindView(R.id.agreement_state)
    CheckBox agreementState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("手机号注册");
        selectedLine = R.color.rgb_303030;
        unselectedLine = R.color.rgb_a0a0a0;
        CharSequence hint = this.etPwd.getHint();
        SpannableStringBuilder ssb = new SpannableStringBuilder(hint);
        // Shrinks the password hint to 12dp from its third character to the end, leaving the first
        // two characters at the field's text size. The hint needs at least two characters, or
        // setSpan rejects the range.
        ssb.setSpan(new AbsoluteSizeSpan(12, true), 2, hint.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        this.etPwd.setHint(ssb);
        this.presenter = new RegisterPresenter(this);
        // The presenter receives the bound views here, which is why init runs only after
        // ButterKnife.bind.
        presenter.init(ivPhone, etPhone, tvCode, ivCode, etCode,
                ivPwd, etPwd, cbPwdVisible, tvReg, agreementState);
    }

    @Override
    public void setPhoneBlack() {
        ivPhone.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_reg_black_phone));
        // A color resource loaded with getDrawable becomes a solid color fill, so the horizontal
        // and vertical divider views show as plain lines in that color.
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
    public void setGetCodeEnable(boolean isEnable, String text) {
        if (isEnable) {
            tvCode.setText(text);
            tvCode.setTextColor(getResources().getColor(R.color.rgb_f53d79));
        } else {
            tvCode.setText(text);
            tvCode.setTextColor(getResources().getColor(R.color.rgb_a0a0a0));
        }
        tvCode.setEnabled(isEnable);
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
    public void setPwdBlack() {
        ivPwd.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_reg_black_lock));
        viewPwdHorizontal.setBackgroundDrawable(getResources().getDrawable(selectedLine));
    }

    @Override
    public void setPwdGray() {
        ivPwd.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_reg_gray_lock));
        viewPwdHorizontal.setBackgroundDrawable(getResources().getDrawable(unselectedLine));

    }

    @Override
    public void setPwdVisiable(boolean visible) {
        if (visible) {
            // TYPE_CLASS_TEXT must be combined with the password variation, since a variation
            // alone carries no input class.
            this.etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            this.etPwd.setInputType(
                    InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Moves the caret after the last character, for example to index 5 for a five-character
        // password, so toggling visibility keeps the caret at the end. Empty text is skipped.
        if (!TextUtils.isEmpty(this.etPwd.getText().toString())) {
            this.etPwd.setSelection(this.etPwd.getText().toString().length());
        }
    }

    @Override
    public void setOkEnable(boolean okEnable) {
        // The enabled state alone decides whether a tap on tv_reg reaches presenter.ok in
        // onViewClicked.
        tvReg.setEnabled(okEnable);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDialog(boolean isShow, String msg) {
        // msg is not displayed; only the base class progress dialog is shown or dismissed.
        if (isShow) { // 显示
            showProgressDialog(context);
        } else { // 取消
            dismissProgressDialog();
        }
    }

    @Override
    public void successMain(String msg) {

    }

    /**
     * The mobile and password arguments are not used; this callback only opens the completion
     * dialog.
     */
    @Override
    public void successAddExtra(String mobile, String password) {
        // 成功注册
        showMyDialog();
    }

    private void showMyDialog() {
        // Back presses and outside touches are disabled below, so the user can leave only through
        // one of the two buttons, and both of them finish this activity.
        MyDialog myDialog = new MyDialog(context, R.style.DialogTheme);
        myDialog.setTitle("提示");
        myDialog.setMessage("您已成功注册豫工惠律师\r\n赶快去填写个人资料吧");
        myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                // Posts a RegisterEvent on the default EventBus before opening MainActivity, so
                // subscribers learn that registration finished even when the user skips the
                // profile step.
                EventBus.getDefault().post(new RegisterEvent());
                startActivity(new Intent(context, MainActivity.class));
                finish();
                myDialog.dismiss();
            }
        });
        myDialog.setYesOnclickListener("去填写", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                Intent intent = new Intent(context, CertificationActivity.class);
                // "from" is sent as the string "0", so the receiving screen has to read it as a
                // String extra.
                intent.putExtra("from", "0");
                startActivity(intent);
                finish();
                myDialog.dismiss();
            }
        });
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        myDialog.show();
    }

    @Override
    public void loginSuccess(String token) {

    }

    @OnClick({R.id.rl_left, R.id.tv_code, R.id.tv_reg, R.id.agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_code:
                // The phone is trimmed, so spaces around it never reach the presenter's code
                // request.
                presenter.getToken(this.etPhone.getText().toString().trim());
                break;
            case R.id.tv_reg:
                // The arguments go in the order phone, password, code. All three are trimmed, so
                // spaces at either end of a password are dropped before the presenter sees it.
                presenter.ok(this.etPhone.getText().toString().trim(), this.etPwd.getText().toString().trim(), this.etCode.getText().toString().trim());
                break;
            case R.id.agreement: {
                Intent intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("type", "agreement");
                startActivity(intent);
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is asked to remove its listeners before its reference is cleared.
        presenter.removeListener();
        presenter = null;
    }
}
