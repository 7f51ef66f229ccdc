/*
 * Second step of password recovery, where the user enters a new password twice. The phone number
 * comes from the "phone" extra that ForgetPwdActivity puts on the intent. ResetPwdPresenter gets
 * both password fields and calls back through ResetPwdView to recolour each field's icon and
 * underline, enable the OK button, show toasts and toggle a progress dialog. OK sends the phone
 * and both trimmed passwords to presenter.ok, and success simply closes the screen.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.presenter.ResetPwdPresenter;
import com.zalnonix.huiyuanlawyer.model.view.ResetPwdView;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;

public class ForgetPwdResetActivity extends BaseActivity implements ResetPwdView {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_pwd)
    ImageView ivPwd;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_pwd2)
    ImageView ivPwd2;
    @BindView(R.id.et_pwd2)
    EditText etPwd2;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.view_pwd_horizontal)
    View viewPwdHorizontal;
    @BindView(R.id.view_pwd_horizontal2)
    View viewPwdHorizontal2;
    /**
     * Colour resource ids, used as drawables for the two underline views.
     */
    private int selectedLine;
    private int unselectedLine;
    private ResetPwdPresenter presenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd_reset);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        tvTitle.setText("设置新密码");
        selectedLine = R.color.rgb_303030;
        unselectedLine = R.color.rgb_a0a0a0;

        // shrink the hint text after its first three characters
        CharSequence hint = etPwd.getHint();
        SpannableStringBuilder ssb = new SpannableStringBuilder(hint);
        // AbsoluteSizeSpan(12, true) means 12dp. For a 10-character hint, characters 0 to 2 keep
        // the field's size and 3 to 9 become 12dp. The hint needs at least three characters: a
        // shorter one makes setSpan throw because start exceeds end, and a missing hint fails at
        // hint.length().
        ssb.setSpan(new AbsoluteSizeSpan(12, true), 3, hint.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        etPwd.setHint(ssb);
        presenter=new ResetPwdPresenter(this);
        presenter.init(etPwd, etPwd2);

    }

    @OnClick({R.id.rl_left, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_ok:
                // The extra is read on every click; if the activity was started without "phone",
                // getStringExtra yields null and that null is what the presenter receives.
                presenter.ok(getIntent().getStringExtra("phone"),
                        etPwd.getText().toString().trim(),
                        etPwd2.getText().toString().trim()
                );
                break;
        }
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
    public void setPwdBlack2() {
        // The confirmation field uses its own "dun" icon pair instead of the lock icons used by
        // the first field.
        ivPwd2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_reg_dun_black));
        viewPwdHorizontal2.setBackgroundDrawable(getResources().getDrawable(selectedLine));
    }

    @Override
    public void setPwdGray2() {
        ivPwd2.setBackgroundDrawable(getResources().getDrawable(R.mipmap.icon_reg_dun_gray));
        viewPwdHorizontal2.setBackgroundDrawable(getResources().getDrawable(unselectedLine));
    }

    @Override
    public void setOkEnable(boolean enable) {
        tvOk.setEnabled(enable);
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDialog(boolean isShow, String key) {
        if (isShow) {
            showProgressDialog(context);
        }else {
            dismissProgressDialog();
        }
    }

    @Override
    public void success(String msg) {
        // The message is ignored. Since ForgetPwdActivity already finished itself, closing here
        // returns to the screen that started recovery, such as LoginActivity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is detached and the presenter reference is dropped when the screen is
        // destroyed.
        presenter.removeListener();
        presenter=null;
    }
}
