/*
 * Validates new passwords and posts them in two flows, reporting progress, toasts and results
 * through ResetPwdView. init links both password fields to focus styling and to two flags. OK is
 * enabled only while both fields hold non-blank text. ok requires the two entries to match and
 * pass the length and character rules before it sends the phone and both passwords. changePwd
 * treats the first field as the old password, validates only the new one, and takes the user name
 * from GlobalParams. Requests are tagged with this presenter so removeListener can cancel them.
 */
package com.zalnonix.huiyuanlawyer.model.presenter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.Login;
import com.zalnonix.huiyuanlawyer.model.view.ResetPwdView;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.zalnonix.huiyuanlawyer.utils.L;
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
 * Presenter for the password screens. ok resets a password by phone number; changePwd changes it
 * for the logged-in user.
 */
public class ResetPwdPresenter {

    /**
     * True while the matching field holds non-blank trimmed text. Both start false and change only
     * in the text watchers.
     */
    private boolean pwdEnable;
    private boolean pwdEnable2;

    private ResetPwdView listener;


    public ResetPwdPresenter(ResetPwdView listener) {
        this.listener = listener;
    }

    /**
     * Cancels tagged requests before dropping the view, so cancelled calls do not reach it.
     */
    public void removeListener() {
        OkGo.getInstance().cancelTag(this);
        listener = null;
    }

    /**
     * The focus handlers give a field the active style on focus and return it to gray on blur only
     * if it is empty. The watchers trim the text, so spaces alone count as empty.
     */
    public void init(final EditText etPwd, final EditText etPwd2) {
        etPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listener.setPwdBlack();
                } else {
                    if (TextUtils.isEmpty(etPwd.getText().toString())) {
                        listener.setPwdGray();
                    }
                }
            }
        });

        etPwd2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listener.setPwdBlack2();
                } else {
                    if (TextUtils.isEmpty(etPwd2.getText().toString())) {
                        listener.setPwdGray2();
                    }
                }
            }
        });

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    listener.setPwdBlack();
                    pwdEnable = true;
                } else {
                    pwdEnable = false;
                }
                checkOkEnable();
            }
        });

        etPwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    listener.setPwdBlack2();
                    pwdEnable2 = true;
                } else {
                    pwdEnable2 = false;
                }
                checkOkEnable();
            }
        });
    }


    /**
     * For example, a filled first field and a blank second field give false, which disables OK.
     */
    private void checkOkEnable() {
        listener.setOkEnable(pwdEnable && pwdEnable2);
    }

    /**
     * Checks run in this order: either field empty, mismatch, length 6–20, then
     * StringUtil.isPassWorld. For example, "abc" entered twice passes the match check but fails on
     * length (3 < 6). Because pwd equals pwd2 by then, the rules checked on pwd also hold for
     * confirmPassword.
     */
    public void ok(final String phone, final String pwd, String pwd2) {
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
            listener.showToast("设置密码不能为空");
            return;
        }
        if (!pwd.equals(pwd2)) {
            listener.showToast("两次输入密码不一致");
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 20) {
            listener.showToast("密码由6-20位大小写字母、数字或符号组成，至少包含2种字符");
            return;
        }
        if(!StringUtil.isPassWorld(pwd))
        {
            listener.showToast("密码由6-20位大小写字母、数字或符号组成，至少包含2种字符");
            return;
        }

        listener.showDialog(true, "");
        // OK stays disabled until the request fails or a field change calls checkOkEnable again.
        listener.setOkEnable(false);

        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("confirmPassword", pwd2);
        PostRequest<String> request=HttpUtils.post ("https://api.lawyer.example/ums-lawyer/lawyer/find-pwd")

                .tag(this);
        request.params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(response.code()==200)
                        {
                            listener.showDialog(false, "");

                            L.d("RegisterPresenter",response.body());

                            // optString returns an empty string for a missing key, so a body
                            // without "success" takes the failure branch. A JSONException is only
                            // printed, and OK stays disabled until a field changes.
                            try {
                                JSONObject jsonObject=new JSONObject(response.body());
                                String success=jsonObject.optString("success");
                                String msg=jsonObject.optString("message");
                                if(TextUtils.equals(success,"0")){
                                    listener.showToast(msg);
                                    // On success the server message is shown as a toast and also
                                    // passed to the view's success callback.
                                    listener.success(msg);
                                    listener.showDialog(false, "");
                                }else {
                                    listener.showToast(msg);
                                    listener.showDialog(false, "");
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

    /**
     * pwd is the old password and is only checked for being non-empty. Length and character rules
     * apply only to pwd2, the new password, and the two are not compared. The phone argument is
     * not put in the request.
     */
    public void changePwd(final String phone,final String pwd, String pwd2) {
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
            listener.showToast("密码不能为空");
            return;
        }

        if (pwd2.length() < 6 || pwd2.length() > 20) {
            listener.showToast("密码由6-20位大小写字母、数字或符号组成，至少包含2种字符");
            return;
        }

        if(!StringUtil.isPassWorld(pwd2))
        {
            listener.showToast("密码由6-20位大小写字母、数字或符号组成，至少包含2种字符");
            return;
        }

        listener.showDialog(true, "");
        listener.setOkEnable(false);

        HttpParams params = new HttpParams();
        // The user name comes from GlobalParams, which RegisterPresenter.login fills after a
        // successful login.
        params.put("username", GlobalParams.getUserName());
        params.put("oldPassword", pwd);
        params.put("newPassword", pwd2);
        PostRequest<String> request=HttpUtils.post ("https://api.lawyer.example/ums-lawyer/mine/lawyer/reset-pwd")

                .tag(this);
        request.params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("LoginPresenter1",response.toString());
                        if(response.code()==200)
                        {
                            listener.showDialog(false, "");
                            L.d("LoginPresenter",response.body());
                            Login login=new Gson().fromJson(response.body(),Login.class);
                            // The reply is parsed as Login. On success the server message goes to
                            // the view's success callback with no toast. On failure it is toasted,
                            // and OK is restored from the field flags.
                            if(login.getSuccess().equals("0"))
                            {
                                listener.success(login.getMessage());
                            }
                            else
                            {
                                listener.showToast(login.getMessage());
                                checkOkEnable();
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
