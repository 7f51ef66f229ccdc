/*
 * Drives a phone-and-SMS-code verification form: it tracks whether the phone and code fields hold
 * text, runs the code request as three chained POSTs, and checks the entered code before handing
 * phone and code to the view. getToken posts create-token and shows the returned token in a
 * dialog. The dialog's confirm callback passes a token string to getCode, which posts
 * find-by-phone and, only when success is "0", calls getCodeFromNet to start the resend countdown
 * and post send-code. The phoneEnable and codeEnable flags decide whether the OK button is
 * enabled, and next turns it off while its check is in flight. Every request is tagged with this
 * presenter so removeListener can cancel them together.
 */
package com.zalnonix.huiyuanlawyer.model.presenter;

import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.model.bean.TokenBean;
import com.zalnonix.huiyuanlawyer.model.view.ForgetPwdView;
import com.zalnonix.huiyuanlawyer.ui.widget.TokenDialog;
import com.zalnonix.huiyuanlawyer.utils.DialogUtil;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.zalnonix.huiyuanlawyer.utils.StringUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码的流程：获取token---检查手机号---获取验证码。
 */

public class ForgetPwdPresenter {
    /**
     * Receives all UI updates; removeListener sets it to null, and the callbacks that test it for
     * null then skip their UI work.
     */
    private ForgetPwdView listener;
    /**
     * True while the phone field holds text that is not blank after trimming; written by the phone
     * TextWatcher and read by checkOkEnable.
     */
    private boolean phoneEnable;
    /**
     * Same rule as phoneEnable, for the code field.
     */
    private boolean codeEnable;
    /**
     * The resend countdown from getCodeFromNet, kept so a later request or removeListener can
     * cancel it.
     */
    private CountDownTimer timer;

    public ForgetPwdPresenter(ForgetPwdView listener) {
        this.listener = listener;
    }

    /**
     * Call when the view goes away. It stops the countdown so its ticks stop calling the view,
     * cancels every request tagged with this presenter, then drops the view reference.
     */
    public void removeListener () {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        OkGo.getInstance().cancelTag(this);
        this.listener = null;
    }

    /**
     * Gaining focus turns a field's styling black, and losing focus turns it gray only when the
     * field is empty. Each edit recomputes that field's flag and the OK button.
     */
    public void init(ImageView ivPhone, final EditText etPhone, TextView tvCode, ImageView ivCode, final EditText etCode) {

        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listener.setPhoneBlack();
                } else {
                    // This test does not trim. A field holding only spaces was turned black on
                    // focus and stays black when focus leaves, since "  " is not empty.
                    if (TextUtils.isEmpty(etPhone.getText().toString())) {
                        listener.setPhoneGray();
                    }
                }
            }
        });

        etCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listener.setCodeBlack();
                } else {
                    if (TextUtils.isEmpty(etCode.getText().toString())) {
                        listener.setCodeGray();
                    }
                }
            }
        });

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed test: typing "   " leaves phoneEnable false, so the OK button stays
                // disabled although the field is not empty.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    listener.setPhoneBlack();
                    phoneEnable = true;
                } else {
                    phoneEnable = false;
                }

                // Runs on every edit, so the button follows both flags as the user types or
                // deletes.
                checkOkEnable();
            }
        });
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same trimmed rule as the phone field; a blank code clears codeEnable.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    listener.setCodeBlack();
                    codeEnable = true;
                } else {
                    codeEnable = false;
                }

                checkOkEnable();
            }
        });
    }

    /**
     * The button is enabled only when both fields are non-blank. For example, a filled phone with
     * an empty code gives true && false, so it stays disabled.
     */
    private void checkOkEnable() {
        listener.setOkEnable(phoneEnable && codeEnable);
    }

    /**
     * Second step of the chain. An invalid number only shows a toast and sends nothing. Otherwise
     * find-by-phone is asked about the number, and only a success of "0" moves on to
     * getCodeFromNet with the same phone and token.
     */
    public void getCode(final String phone, final String token) {

        if (!StringUtil.isMobileNO(phone)) {
            listener.showToast("请输入正确的手机号");
            return;
        }

        PostRequest<String> request = HttpUtils.post("https://www.lawyer-portal.example/ums-lawyer/lawyer/find-by-phone").tag(this);
        request.params("phone", phone);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Any exception from parsing or from the next step is caught and printed, so a
                // malformed body ends the chain without a message to the user.
                try {
                    JSONObject json = new JSONObject(response.body());
                    String success = json.optString("success");
                    String message = json.optString("message");
                    if (TextUtils.equals(success, "0")) {
                        getCodeFromNet(phone, token);
                    } else {
                        // An empty message shows nothing. The null test keeps this callback away
                        // from a view that removeListener has dropped.
                        if(!TextUtils.isEmpty(message)&&listener!= null ){
                            listener.showToast(message);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (listener != null) {
                    listener.showToast("异常");
                }
            }
        });
    }

    /**
     * First step of the chain. It validates the number, shows the progress dialog and posts
     * create-token with the phone as mobile.
     */
    public void getToken(final String phone) {

        if (!StringUtil.isMobileNO(phone)) {
            listener.showToast("请输入正确的手机号");
            return;
        }
        listener.showDialog(true, "");
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        PostRequest<String> request = HttpUtils.post("https://www.lawyer-portal.example/ums-lawyer/create-token").tag(this);
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.code() == 200) {
                    if (listener != null) {
                        listener.showDialog(false, "");
                    }
                    Log.d("RegisterPresenter", response.body());

                    TokenBean tokenBean = new Gson().fromJson(response.body(), TokenBean.class);
                    // Only a success of "0" leads to the token dialog. Any other value shows the
                    // server's message and the chain stops here.
                    if (tokenBean.getSuccess().equals("0")) {
                        DialogUtil.showToken(tokenBean.getData().getToken(), new TokenDialog.onYesOnclickListener() {
                            @Override
                            public void onSuccessClick(String token) {
                                // The token passed on is the string that the dialog's callback
                                // supplies.
                                getCode(phone, token);
                            }

                            @Override
                            public void onErrorClick(String errorMsg) {
                                listener.showToast(errorMsg);
                            }
                        });
                    } else {
                        if (listener != null) {
                            listener.showToast(tokenBean.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (listener != null) {
                    listener.showDialog(false, "");
                    listener.showToast("异常");
                }
            }
        });
    }

    /**
     * Last step of the chain. It starts the resend countdown, then posts send-code with mobile and
     * token. A success of "0" shows a toast naming the phone; any other reply shows the server's
     * message. A 200 reply or an error also hides the progress dialog.
     */
    public void getCodeFromNet(final String phone, String token) {
        // The countdown runs 60 000 ms with a tick every 1 000 ms, and the label shows whole
        // seconds left (59 500 ms gives "剩余59秒"). It starts before the send request, so the button
        // stays disabled for the full minute whatever the server replies. A countdown still running
        // from an earlier request is cancelled first, so removeListener can stop the only one left.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.setGetCodeEnable(false, "剩余" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                // When the minute runs out, the button is enabled again with a retry label.
                listener.setGetCodeEnable(true, "重新获取");
            }
        };
        timer.start();

        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("token", token);
        PostRequest<String> request = HttpUtils.post("https://www.lawyer-portal.example/ums-lawyer/sms/send-code").tag(this);
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.code() == 200) {
                    listener.showDialog(false, "");
                    Log.d("RegisterPresenter", response.body());

                    try {
                        JSONObject json = new JSONObject(response.body());
                        String success = json.optString("success");
                        String message = json.optString("message");

                        if (TextUtils.equals(success, "0")) {
                            listener.showToast("已经向您的手机" + phone + "发送验证码");
                        } else {
                            listener.showToast(message);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                listener.showDialog(false, "");
                listener.showToast("异常");
            }
        });
    }

    /**
     * Final check. The phone must pass the format test and the code must be non-empty, or a toast
     * is shown and nothing is sent. Then check-code is posted with mobile and verifyCode, and a
     * success of "0" passes the phone and code to the view's success callback.
     */
    public void next(final String mobile, final String code) {
        if (!StringUtil.isMobileNO(mobile)) {
            listener.showToast("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(code)) {
            listener.showToast("请输入验证码");
            return;
        }
        // Disable the OK button before the request goes out, so a second tap cannot send a
        // duplicate check while this one is in flight. A failed check enables it again.
        listener.setOkEnable(false);
        listener.showDialog(true, "");
        HttpParams params = new HttpParams();
        params.put("mobile", mobile);
        params.put("verifyCode", code);
        PostRequest<String> request = HttpUtils.post("https://www.lawyer-portal.example/ums-lawyer/sms/check-code").tag(this);
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response.code() == 200) {
                    listener.showDialog(false, "");
                    Log.d("RegisterPresenter", response.body());

                    try {
                        JSONObject json = new JSONObject(response.body());
                        String success = json.optString("success");
                        String message = json.optString("message");

                        if (TextUtils.equals(success, "0")) {
                            listener.success(mobile,code);
                            listener.showDialog(false, "");
                        } else {
                            listener.showToast(message);
                            listener.showDialog(false, "");
                            // Restores the button from the field flags rather than forcing it on,
                            // so it stays disabled if a field was cleared in the meantime.
                            checkOkEnable();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                listener.showDialog(false, "");
                listener.showToast("异常");
                checkOkEnable();
            }
        });
    }
}
