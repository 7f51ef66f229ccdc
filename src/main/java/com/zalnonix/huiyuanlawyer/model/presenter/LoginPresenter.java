/*
 * Runs a phone-and-password sign-in form. It enables the button only while both fields hold
 * non-blank text, toggles password visibility from a checkbox, and posts the credentials to the
 * login endpoint. On a success reply it saves the authorization header, copies the user's fields
 * into GlobalParams, saves the chat identity, posts a Login event and tells the view. It then
 * stores the phone in private preferences so echoLastUser can refill the field later.
 */
package com.zalnonix.huiyuanlawyer.model.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.zalnonix.huiyuanlawyer.YuLawyerApp;
import com.zalnonix.huiyuanlawyer.config.ConstantValues;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.ChatEntity;
import com.zalnonix.huiyuanlawyer.model.bean.Login;
import com.zalnonix.huiyuanlawyer.model.view.LoginView;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.zalnonix.huiyuanlawyer.utils.L;
import com.zalnonix.huiyuanlawyer.utils.SPUtils;
import com.zalnonix.huiyuanlawyer.utils.StringUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import okhttp3.Headers;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter {

    private LoginView listener;
    private boolean phoneEnable;
    private boolean pwdEnable;
    private SharedPreferences sp;


    public LoginPresenter(LoginView listener) {
        this.listener = listener;
        // saveAsLastUser() writes to these preferences, and echoLastUser() reads them.
        sp = YuLawyerApp.instance.getSharedPreferences(ConstantValues.LAST_USER_SP_FILE, Context.MODE_PRIVATE);
    }

    /**
     * Drops the view reference and cancels every request tagged with this presenter.
     */
    public void removeListener () {
        this.listener = null;
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Unlike the text watchers, which react to every edit, the focus listeners restyle a field on
     * focus changes, and both of them also refresh the button. The blank tests trim, so a field of
     * spaces turns gray when focus leaves.
     */
    public void init(final EditText etPhone, final EditText etPwd, CheckBox cbPwdVisible) {

        etPhone.setOnFocusChangeListener((View v, boolean hasFocus) ->{
                if (hasFocus) {
                    listener.setPhoneBlack();
                } else {
                    if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                        listener.setPhoneGray();
                    }
                }
                checkOkEnable();
            });
        etPwd.setOnFocusChangeListener((View v, boolean hasFocus)->{
                if (hasFocus)
                    listener.setPwdBlack();
                else {
                    if (TextUtils.isEmpty(etPwd.getText().toString().trim())) {
                        listener.setPwdGray();
                    }
                }
                checkOkEnable();
        });
        // Only forwards the checkbox state; the view decides how to show or hide the password.
        cbPwdVisible.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
                listener.setPwdVisible(isChecked);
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
                // Trimmed test: "  " leaves phoneEnable false, so the button stays disabled.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    listener.setPhoneBlack();
                    phoneEnable = true;
                } else {
                    phoneEnable = false;
                }
                checkOkEnable();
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
                // Same trimmed rule for the password field.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    listener.setPwdBlack();
                    pwdEnable = true;
                } else {
                    pwdEnable = false;
                }
                checkOkEnable();
            }
        });
    }

    /**
     * Enabled only when both the phone and the password are non-blank.
     */
    private void checkOkEnable() {
        listener.setBtnEnable(phoneEnable && pwdEnable);
    }

    /**
     * Only the phone format is checked here, not the password. A progress dialog is shown, then
     * username and password are posted. Only a 200 reply is processed, and its Gson-parsed success
     * field must equal "0" for the login to take effect.
     */
    public void login(final String phone, final String pwd, Context context) {
        if (!StringUtil.isMobileNO(phone)) {
            listener.showToast("请输入正确的手机号");
            return;
        }
        listener.showDialog(true, "登录中……");
        HttpParams params = new HttpParams();
        params.put("username", phone);
        params.put("password", pwd);
        PostRequest<String> request = HttpUtils.post("https://www.lawyer-portal.example/ums-lawyer/login").tag(this);
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                L.e("LoginPresenter1",response.toString());
                if (response.code() == 200) {
                        listener.showDialog(false, "");
                        Login login = new Gson().fromJson(response.body(), Login.class);
                        if (login.getSuccess().equals("0")) {
                            // The token is read from the response header named by
                            // ConstantValues.HTTP_HEADER and saved under "Authorization". If that
                            // header is absent, get returns null.
                            Headers headers = response.headers();
                            if (headers != null) {
                                String authorization = headers.get(ConstantValues.HTTP_HEADER);
                                SPUtils.putString("Authorization", authorization);
                            }

                            GlobalParams.setIsLogin(true);
                            GlobalParams.setName(login.getData().getUser().getName());
                            Log.e("", "onSuccess: " + login.getData().getUser().getUsername());
                            GlobalParams.setUserName(login.getData().getUser().getUsername());
                            GlobalParams.setUserId(login.getData().getUser().getId());
                            GlobalParams.setIconUrl(login.getData().getUser().getPhoto());
                            GlobalParams.setTelphone(login.getData().getUser().getTelephone());
                            GlobalParams.setChatToken(login.getData().getTOKEN());
                            // Built from GlobalParams after the setters above, so the id and icon
                            // URL are the values just received. The nickname comes from
                            // GlobalParams.getNickname, which this method does not set.
                            UserHelper.saveMyData(new ChatEntity(GlobalParams.getUserId(),
                                    GlobalParams.getNickname(), GlobalParams.getIconUrl()));

                            // Posts a newly constructed Login object as a signal, which EventBus
                            // delivers to subscribers for the Login type.
                            EventBus.getDefault().post(new Login());
                            listener.loginSuccess(login.getMessage());
                            // The phone saved is the one the user typed, and only a successful
                            // login saves it.
                            saveAsLastUser(phone);
                        } else {
                            listener.showToast(login.getMessage());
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
     * apply() updates the in-memory preferences at once and writes them to disk in the background.
     */
    private void saveAsLastUser(String phone) {
        sp.edit().putString(ConstantValues.LAST_USER_SP_PHONE, phone).apply();
    }

    /**
     * Puts the saved phone, or an empty string if none was saved, into the field. setText fires
     * the watchers that init installed, so calling this after init also updates phoneEnable and
     * the button.
     */
    public void echoLastUser(EditText etPhone) {
        etPhone.setText(sp.getString(ConstantValues.LAST_USER_SP_PHONE, ""));
    }
}
