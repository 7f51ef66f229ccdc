/*
 * First step of changing the phone number: shows the current number and branches on whether it can
 * still receive codes. The can-receive path requests an SMS token, shows it in a token dialog, and
 * on confirmation opens PhoneCanReceiveCodeActivity with the phone and token. The cannot-receive
 * path opens PhoneCanNotReceiveCodeActivity for a result. The activity stays registered on
 * EventBus from onCreate to onDestroy so that events can close it or update the shown number.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.Api;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.ChangeMobileSuccessToAccountAndSafeEvent;
import com.zalnonix.huiyuanlawyer.model.bean.ChangeMobileSuccessToChangeMobile;
import com.zalnonix.huiyuanlawyer.model.bean.TokenBean;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.TokenDialog;
import com.zalnonix.huiyuanlawyer.utils.DialogUtil;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更换手机号：选择原手机号能否接收验证码
 */
public class ChangePhoneOptionsActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    /**
     * Starts from the "userPhone" extra and is replaced in changeMobile, so a token request made
     * after a number change uses the new number.
     */
    private String userPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_options);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        tvTitle.setText("更换手机号");
        userPhone = getIntent().getStringExtra("userPhone");
        tvPhone.setText(userPhone);
    }

    @OnClick({R.id.rl_left, R.id.ll_can_receive, R.id.ll_can_not_receive})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.ll_can_receive:
                getToken(userPhone);
                break;
            case R.id.ll_can_not_receive:
                startActivityForResult(new Intent(context, PhoneCanNotReceiveCodeActivity.class), 100);
                break;
        }
    }

    /**
     * phone is final because the dialog listener inside the callback reads it after the request
     * returns.
     */
    private void getToken(final String phone) {
        showProgressDialogIOS();
        HttpUtils.post(Api.User.SMS_SEND_TOKEN).tag(this).params("mobile", phone).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                TokenBean tokenBean = null;
                try {
                    tokenBean = gson.fromJson(response.body(), TokenBean.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (tokenBean == null) {
                    return;
                }
                // A non-"0" code shows the server message. A body Gson cannot parse returns
                // earlier without any message.
                if (!"0".equals(tokenBean.getSuccess())) {
                    showToast(tokenBean.getMessage());
                    return;
                }
                DialogUtil.showToken(tokenBean.getData().getToken(), new TokenDialog.onYesOnclickListener() {
                    @Override
                    public void onSuccessClick(String token) {
                        // Passes the token handed back by the dialog listener rather than the one
                        // read from the response.
                        startActivity(new Intent(context, PhoneCanReceiveCodeActivity.class)
                                .putExtra("userPhone", phone)
                                .putExtra("token", token));
                    }

                    @Override
                    public void onErrorClick(String msg) {
                        showToast(msg);
                    }
                });
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                showToast("网络错误，请重试");
            }

            // onFinish closes the dialog in one place after either onSuccess or onError.
            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PhoneCanNotReceiveCodeActivity answers 100 when the user confirms.
        if (requestCode == 100 && resultCode == 100) {
            finish();
        }
    }

    /**
     * Closes this screen when a ChangeMobileSuccessToAccountAndSafeEvent is posted, delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeSelfToAccountAndSafeEvent(ChangeMobileSuccessToAccountAndSafeEvent close) {
        finish();
    }

    /**
     * The new number is already stored in GlobalParams when this is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeMobile(ChangeMobileSuccessToChangeMobile event) {
        userPhone = GlobalParams.getTelphone();
        tvPhone.setText(userPhone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate; without it the bus would keep a reference to the
        // destroyed activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
