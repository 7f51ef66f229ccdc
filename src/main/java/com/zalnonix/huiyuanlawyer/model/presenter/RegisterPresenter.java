/*
 * Runs the registration screen and its chain of network calls. Watchers on the phone, code and
 * password fields and on the agreement checkbox keep four flags, and OK is enabled only while all
 * four are true. The flow is getToken, then a token dialog whose confirm calls getCode, then ok
 * posts the registration, and a successful registration calls login with the same phone and
 * password. Every request is tagged with this presenter, so removeListener can cancel them along
 * with the resend countdown. A response counts as a success only when the HTTP status is 200 and
 * the parsed success field equals "0".
 */
package com.zalnonix.huiyuanlawyer.model.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.YuLawyerApp;
import com.zalnonix.huiyuanlawyer.config.ConstantValues;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.ChatEntity;
import com.zalnonix.huiyuanlawyer.model.bean.Login;
import com.zalnonix.huiyuanlawyer.model.bean.TokenBean;
import com.zalnonix.huiyuanlawyer.model.view.RegisterView;
import com.zalnonix.huiyuanlawyer.ui.widget.TokenDialog;
import com.zalnonix.huiyuanlawyer.utils.DialogUtil;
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

public class RegisterPresenter {

    /**
     * Countdown for the get-code button. It is null until getCode first runs, and removeListener
     * sets it back to null.
     */
    private CountDownTimer timer;

    /**
     * Each flag is true while its field holds text that is non-blank after trimming. With
     * agreementIsCheck, these flags are the only input to checkOkEnable. All start false, so OK is
     * never enabled before each field has been edited and the box checked.
     */
    private boolean phoneEnable;
    private boolean codeEnable;
    private boolean pwdEnable;
    private boolean agreementIsCheck;


    /**
     * View callbacks. removeListener sets this to null, and the callbacks in getToken test for
     * null before using it.
     */
    private RegisterView listener;


    public RegisterPresenter(RegisterView listener) {
        this.listener = listener;
    }


    /**
     * Stops the countdown first, so onTick stops reaching the view. It then cancels every OkGo
     * request tagged with this presenter, and only then drops the view reference.
     */
    public void removeListener() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        OkGo.getInstance().cancelTag(this);
        listener = null;
    }

    /**
     * Only registers listeners and does not compute the OK state itself. The button state is first
     * set by the first text edit or agreement toggle.
     */
    public void init(ImageView ivPhone, final EditText etPhone, TextView tvCode, ImageView ivCode, final EditText etCode, ImageView ivPwd, final EditText etPwd, CheckBox cbPwdVisible, TextView tvReg, final CheckBox agreementState) {
        // A field turns to the active style on focus. On focus loss it goes back to gray only if
        // it is empty, so a filled field keeps the active style.
        etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listener.setPhoneBlack();
                } else {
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

        // The text is trimmed before the check, so a field holding only spaces counts as empty and
        // clears phoneEnable. Emptying a field does not turn it gray here; that happens only on
        // focus loss.
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    listener.setPhoneBlack();
                    phoneEnable = true;
                } else {
                    phoneEnable = false;
                }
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
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    listener.setCodeBlack();
                    codeEnable = true;
                } else {
                    codeEnable = false;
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
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    listener.setPwdBlack();
                    pwdEnable = true;
                } else {
                    pwdEnable = false;
                }
                checkOkEnable();
            }
        });


        // Showing or hiding the password is left to the view. The presenter keeps no state for it.
        cbPwdVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.setPwdVisiable(isChecked);
            }
        });

        // This is the only place agreementIsCheck changes. Re-checking here lets ticking the box
        // enable OK when all three fields are already filled.
        agreementState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreementIsCheck = isChecked;
                checkOkEnable();
            }
        });
    }

    /**
     * OK is enabled only if all four flags are true. For example, with phone, code and password
     * filled but the agreement unchecked, the result is false.
     */
    private void checkOkEnable() {
        listener.setOkEnable(codeEnable && phoneEnable && pwdEnable && agreementIsCheck);
    }


    /**
     * Reached from the confirm callback of the token dialog opened by getToken. An invalid phone
     * shows a toast and returns before the countdown starts. Otherwise the countdown begins before
     * the request is sent, so the button stays locked for the full 60 seconds whether or not the
     * request succeeds.
     */
    public void getCode(String phone,String token) {
        if (!StringUtil.isMobileNO(phone)) {
            listener.showToast("请输入正确的手机号");
            return;
        }


        // 60000 ms in total, ticking every 1000 ms. millisUntilFinished / 1000 truncates to whole
        // seconds, e.g. 59500 shows as 59. A countdown left from an earlier call is cancelled first.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.setGetCodeEnable(false, "剩余" + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                listener.setGetCodeEnable(true, "重新获取");
            }
        };

        timer.start();

        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("token", token);
        PostRequest<String> request=HttpUtils.post("https://api.lawyer.example/ums-lawyer/sms/send-code")

                .tag(this);
        request.params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // A non-200 status on the success path produces no toast.
                        if(response.code()==200)
                        {

                            listener.showDialog(false, "");
                            Log.d("RegisterPresenter",response.body());
                            Login login=new Gson().fromJson(response.body(),Login.class);
                            // A success value of "0" means the code was sent, and the toast
                            // repeats the phone number. Any other value shows the server's message
                            // instead.
                            if(login.getSuccess().equals("0"))
                            {

                                listener.showToast("已经向您的手机"+phone+"发送验证码");
                            }
                            else
                            {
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
     * First step of registration. After the phone check passes, it shows the progress dialog and
     * posts the mobile number. On success, DialogUtil.showToken displays the returned token.
     * Confirming the dialog passes a token to getCode, and an error click shows its message as a
     * toast.
     */
    public void getToken(String phone)
    {
        if (!StringUtil.isMobileNO(phone)) {
            listener.showToast("请输入正确的手机号");
            return;
        }

        listener.showDialog(true, "");
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        PostRequest<String> request=HttpUtils.post("https://api.lawyer.example/ums-lawyer/create-token")

                .tag(this);
        request.params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(response.code()==200)
                        {
                            // The response can arrive after removeListener has nulled the view, so
                            // each use is guarded.
                            if(listener!=null)
                                listener.showDialog(false, "");
                            Log.d("RegisterPresenter",response.body());
                            TokenBean tokenBean=new Gson().fromJson(response.body(),TokenBean.class);
                            if(tokenBean.getSuccess().equals("0"))
                            {


                              DialogUtil.showToken(tokenBean.getData().getToken(), new TokenDialog.onYesOnclickListener() {
                                  @Override
                                  public void onSuccessClick(String token) {
                                      getCode(phone,token);
                                  }

                                  @Override
                                  public void onErrorClick(String errorMsg) {
                                      listener.showToast(errorMsg);
                                  }
                              });
                            }
                            else
                            {
                                if(listener!=null)
                                {
                                    listener.showToast(tokenBean.getMessage());
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if(listener!=null)
                        {


                            listener.showDialog(false, "");
                            listener.showToast("异常");
                        }
                    }
                });
    }

    /**
     * Checks run in this order: phone format, empty password, length 6–20, then
     * StringUtil.isPassWorld. For example, "abc12" has 5 characters and fails the length check
     * before the character rule is tried. The verification code is sent exactly as given, with no
     * local check.
     */
    public void ok(final String mobile, final String pwd,String code) {

        if (!StringUtil.isMobileNO(mobile)) {
            listener.showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            listener.showToast("设置密码不能为空");
            return;
        }
        if(pwd.length()<6||pwd.length()>20)
        {
            listener.showToast("密码由6-20位大小写字母、数字或符号组成，至少包含2种字符");
            return;
        }

        if(!StringUtil.isPassWorld(pwd))
        {
            listener.showToast("密码由6-20位大小写字母、数字或符号组成，至少包含2种字符");
            return;
        }
        // OK is disabled before sending so a second tap cannot submit twice. A failed registration
        // re-enables it through checkOkEnable, as a field or checkbox change does.
        listener.setOkEnable(false);
        listener.showDialog(true, "");
        HttpParams params = new HttpParams();
        params.put("username", mobile);
        params.put("password", pwd);
        params.put("verifyCode", code);
        PostRequest<String> request=HttpUtils.post("https://api.lawyer.example/ums-lawyer/lawyer/register")

                .tag(this);
        request.params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if(response.code()==200)
                        {
                            listener.showDialog(false, "");
                            Log.d("RegisterPresenter",response.body());
                             Login login=new Gson().fromJson(response.body(),Login.class);
                             // Gson yields null for an empty body. That case is skipped with no
                             // toast.
                             if(login!=null)
                             {
                                 if(TextUtils.equals(login.getSuccess(),"0"))
                                 {
                                     // Success chains straight into login with the same
                                     // credentials. OK stays disabled while that request runs.
                                     login(mobile, pwd);
                                 }
                                 else
                                 {
                                     listener.showToast(login.getMessage());
                                     // A rejected registration restores OK from the current field
                                     // flags, so it is re-enabled only if all inputs are still
                                     // valid.
                                     checkOkEnable();
                                 }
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
     * Posts the phone as username along with the password. The password is not re-validated here.
     * On success, in this order, it stores the header token, fills GlobalParams from the returned
     * user, saves the chat profile, broadcasts the Login on EventBus, tells the view, and
     * remembers the phone as the last user.
     */
    public void login(final String phone, final String pwd) {
        if (!StringUtil.isMobileNO(phone)) {
            listener.showToast("请输入正确的手机号");
            return;
        }


        listener.showDialog(true, "登录中……");


        HttpParams params = new HttpParams();


        params.put("username", phone);
        params.put("password", pwd);


        PostRequest<String> request=HttpUtils.post("https://api.lawyer.example/ums-lawyer/login")

                .tag(this);
        request.params(params)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        L.e("LoginPresenter1",response.toString());
                          if(response.code()==200)
                          {
                              listener.showDialog(false, "");
                              Login login=new Gson().fromJson(response.body(),Login.class);
                              if(login.getSuccess().equals("0"))
                              {

                                  // The token is stored in SPUtils under the "Authorization" key.
                                  // If the header named by ConstantValues.HTTP_HEADER is absent,
                                  // OkHttp's Headers.get returns null, and null is what gets
                                  // stored.
                                  Headers headers = response.headers();
                                  if (headers != null) {
                                      // token in response header
                                      String authorization = headers.get(ConstantValues.HTTP_HEADER);
                                      SPUtils.putString("Authorization",authorization);
                                  }
                                  // These setters fill in the logged-in identity that later code
                                  // reads, such as the user name that ResetPwdPresenter.changePwd
                                  // sends.
                                  GlobalParams.setIsLogin(true);
                                  GlobalParams.setName(login.getData().getUser().getName());
                                  Log.e("", "onSuccess: "+login.getData().getUser().getUsername() );
                                  GlobalParams.setUserName(login.getData().getUser().getUsername());
                                  GlobalParams.setUserId(login.getData().getUser().getId());
                                  GlobalParams.setIconUrl(login.getData().getUser().getPhoto());
                                  GlobalParams.setTelphone(login.getData().getUser().getTelephone());

                                  // The chat token comes from the response data's TOKEN field, not
                                  // from the header handled above.
                                  GlobalParams.setChatToken(login.getData().getTOKEN());
                                 // The ChatEntity is built from the user id and icon just stored,
                                 // plus GlobalParams.getNickname(), which this method does not
                                 // set.
                                 UserHelper.saveMyData(new ChatEntity(GlobalParams.getUserId(),GlobalParams.getNickname(),GlobalParams.getIconUrl()));

                                 // The whole Login object is broadcast, so any EventBus subscriber
                                 // for Login receives the parsed response.
                                 EventBus.getDefault().post(login);
                                 listener.successAddExtra(phone, pwd);
                                  saveAsLastUser(phone);
                              }
                              else
                              {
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


    public void loginAddExtra(final String mobile, String age, String sex, final String password) {
        listener.setOkEnable(false);
    }


    /**
     * Writes the phone to a private SharedPreferences file with apply, which commits in memory at
     * once and writes to disk in the background.
     */
    private void saveAsLastUser(String phone) {

        YuLawyerApp.instance.getSharedPreferences(ConstantValues.LAST_USER_SP_FILE, Context.MODE_PRIVATE)
                .edit()
                .putString(ConstantValues.LAST_USER_SP_PHONE, phone)
                .apply();
    }

}
