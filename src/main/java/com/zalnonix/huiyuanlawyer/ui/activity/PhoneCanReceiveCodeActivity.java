/*
 * Runs the first step of changing a phone number. On creation it sends an SMS code to the current
 * number, using the number and token taken from the intent. When the user submits the typed code,
 * it asks the server to check it and opens PhoneCanReceiveCodeResetPhoneNumberActivity if the
 * check passes. A resend goes through getToken, which fetches a fresh token and hands it to
 * DialogUtil.showToken; that listener's success callback then calls getVerificationCode. Each
 * successful send starts a 60-second countdown that locks the code button. The activity is
 * registered with EventBus from onCreate to onDestroy and finishes itself when either
 * change-success event arrives.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.ChangeMobileSuccessToAccountAndSafeEvent;
import com.zalnonix.huiyuanlawyer.model.bean.ChangeMobileSuccessToChangeMobile;
import com.zalnonix.huiyuanlawyer.model.bean.TokenBean;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.TokenDialog;
import com.zalnonix.huiyuanlawyer.utils.DialogUtil;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可以接收验证码--的样式
 * 两个步骤分别是
 * 1---验证码验证   2---跳转到下个页面输入新手机号和新验证码
 */

public class PhoneCanReceiveCodeActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_code)
    TextView tvCode;
    @BindView(R.id.tv_next)
    TextView tvNext;
    /**
     * Both values come from the intent extras "userPhone" and "token"; userPhone is reused for
     * every send and check request.
     */
    private String userPhone;
    private String token;
    /**
     * Keeps the running countdown so that a new one can cancel it and onDestroy can stop it.
     */
    private CountDownTimer timer;
    private String verificationCode;//验证码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_can_receive_code);
        ButterKnife.bind(this);
        // Without registration the two @Subscribe methods below would never receive the events
        // posted by PhoneChangeSuccessActivity; onDestroy undoes it.
        EventBus.getDefault().register(this);
        tvTitle.setText("更换手机号");
        userPhone = getIntent().getStringExtra("userPhone");//用户手机号
        token = getIntent().getStringExtra("token");//token码
        tvPhone.setText(userPhone);
        // The first code is sent at once with the token from the intent; later sends get a new
        // token through getToken.
        getVerificationCode(userPhone, token);
    }

    //定时器
    private void countDown() {
        // Cancelling the old timer first keeps two countdowns from writing to the same button.
        if (timer != null) {
            timer.cancel();
        }
        // Runs for 60000 ms with a tick every 1000 ms; for example, a tick at millisUntilFinished
        // 45300 gives 45300 / 1000 = 45 by integer division, so the button reads 剩余45秒.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setGetCodeEnable(false, "剩余" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button becomes clickable again for another request.
                setGetCodeEnable(true, "重新获取");
            }
        }.start();
    }

    @OnClick({R.id.rl_left, R.id.tv_code, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_code://获取验证码
                // A resend needs a new token, so the click goes through getToken rather than
                // calling getVerificationCode directly.
                getToken(userPhone);
                break;
            case R.id.tv_next://点击下一步
                // Trimming means a code made only of spaces counts as empty and is stopped by the
                // check below without a network call.
                verificationCode = etCode.getText().toString().trim();
                if (TextUtils.isEmpty(verificationCode)) {
                    Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                //接口调用
                affirmVerificationCode(userPhone, verificationCode);
                break;
        }
    }

    //确认验证码
    private void affirmVerificationCode(String userPhone, String verificationCode) {
        // Each failure branch below dismisses this dialog; the success branch moves to the next
        // screen without dismissing it here.
        showProgressDialogIOS("正在验证验证码信息");
        HttpParams params = new HttpParams();
        params.put("mobile", userPhone);//手机号
        params.put("verifyCode", verificationCode);//验证码
        // The OkGo tag ties the request to this activity, so it can be cancelled by tag.
        GetRequest<String> check = HttpUtils.get("https://www.lawyer-service.example/ums-lawyer/sms/check-code").tag(this);
        check.params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Only HTTP 200 bodies are parsed; the server's own verdict is the "success"
                // field, where "0" means accepted and any other value shows the server's
                // "message".
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        String success = jsonObject.optString("success");
                        String message = jsonObject.optString("message");
                        if (TextUtils.equals("0", success)) {
                            // This screen stays on the back stack underneath; it is closed later
                            // by the change-success events.
                            startActivity(new Intent(context, PhoneCanReceiveCodeResetPhoneNumberActivity.class));//跳到下个界面
                        } else {
                            dismissProgressDialog();
                            showToast(message);
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON ends up here and is reported like a
                        // network failure.
                        e.printStackTrace();
                        dismissProgressDialog();
                        showToast("网络错误，请重试");
                    }
                } else {
                    dismissProgressDialog();
                    showToast("网络错误，请重试");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissProgressDialog();
                showToast("网络错误，请重试");
            }
        });
    }

    /*获取验证码*/
    public void getVerificationCode(String phone, String token) {
        // Sends a code to phone with token as authorisation; "0" starts the countdown, and any
        // other result shows the server's message. Called from onCreate and from getToken's
        // listener.
        showProgressDialogIOS("正在发送验证码信息");
        HttpParams params = new HttpParams();
        params.put("mobile", phone);//手机号
        params.put("token", token);//token码
        GetRequest<String> sendCode = HttpUtils.get("https://www.lawyer-service.example/ums-lawyer/sms/send-code").tag(this);
        sendCode.params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        String success = jsonObject.optString("success");
                        String message = jsonObject.optString("message");
                        if ("0".equals(success)) {
                            dismissProgressDialog();
                            countDown();//调用定时器
                        } else {
                            dismissProgressDialog();
                            showToast(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgressDialog();
                        showToast("网络错误，请重试");
                    }
                } else {
                    dismissProgressDialog();
                    showToast("网络错误，请重试");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissProgressDialog();
                showToast("网络错误，请重试");
            }
        });
    }

    /**
     * Sets the label and switches the code button between clickable with one colour resource and
     * unclickable with the other; the countdown calls it on every tick and once at the end.
     */
    public void setGetCodeEnable(boolean enable, String text) {
        if (enable) {
            tvCode.setText(text);
            tvCode.setTextColor(getResources().getColor(R.color.rgb_f53d79));
        } else {
            tvCode.setText(text);
            tvCode.setTextColor(getResources().getColor(R.color.rgb_a0a0a0));
        }
        tvCode.setEnabled(enable);
    }

    /**
     * Either event means the whole change-number flow has finished, so this first step closes as
     * well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeSelfToAccountAndSafeEvent(ChangeMobileSuccessToAccountAndSafeEvent close) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeSelfToChangeMobile(ChangeMobileSuccessToChangeMobile close) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling the timer stop event delivery and ticks from reaching an
        // activity that is already destroyed.
        EventBus.getDefault().unregister(this);
        if (timer != null) {
            timer.cancel();
        }
    }

    //获取token
    public void getToken(final String phone) {
        // Posts the phone to the token endpoint and parses the body with Gson into TokenBean. If
        // success is "0", the token goes to DialogUtil.showToken, whose success callback sends the
        // SMS code with the token it reports; its error callback shows the text it receives.
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        PostRequest<String> tokenRequest = HttpUtils.post("https://www.lawyer-service.example/ums-lawyer/create-token").tag(this);
        tokenRequest.params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.code() == 200) {
                    // The dialog shown here is closed in onFinish, which OkGo calls after either
                    // onSuccess or onError.
                    showProgressDialogIOS();
                    Log.d("RegisterPresenter", response.body());
                    TokenBean tokenBean = new Gson().fromJson(response.body(), TokenBean.class);
                    // A non-200 response skips this whole block and shows no message.
                    if (tokenBean.getSuccess().equals("0")) {
                        DialogUtil.showToken(tokenBean.getData().getToken(), new TokenDialog.onYesOnclickListener() {

                            @Override
                            public void onSuccessClick(String token) {
                                getVerificationCode(phone, token);
                            }

                            @Override
                            public void onErrorClick(String errorToken) {
                                showToast(errorToken);
                            }
                        });
                    } else {
                        showToast(tokenBean.getMessage());
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                showToast("异常");
            }

            @Override
            public void onFinish() {
                dismissProgressDialog();
            }
        });
    }
}
