/*
 * Account and security screen that shows the signed-in user's phone number and routes taps to the
 * password change, phone change or login screens. The phone label is filled from GlobalParams on
 * every resume. Two EventBus subscribers refill it after a mobile change. The activity registers
 * with the bus in onCreate and unregisters in onDestroy.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.ChangeMobileSuccessToAccountAndSafeEvent;
import com.zalnonix.huiyuanlawyer.model.bean.ChangeMobileSuccessToChangeMobile;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*账号与安全    修改密码*/
public class AccountAndSafeActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_and_safe);
        ButterKnife.bind(this);
        // Registered after ButterKnife binds the views, because both subscribers write to tvPhone.
        EventBus.getDefault().register(this);
        tvTitle.setText("账号与安全");
    }

    @OnClick({R.id.rl_left, R.id.ll_change_pwd,R.id.ll_change_phone})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.ll_change_pwd:
                // A signed-out user is sent to the login screen instead of the password change
                // screen.
                if (GlobalParams.isLogin()){
                    startActivity(new Intent(context, ChangePwdActivity.class));
                }else{
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            case R.id.ll_change_phone:
                if (GlobalParams.isLogin()){
                    // The current phone number travels to the next screen under the "userPhone"
                    // key.
                    startActivity(new Intent(context, ChangePhoneOptionsActivity.class).putExtra("userPhone", GlobalParams.getTelphone()));
                }else{
                    startActivity(new Intent(context, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GlobalParams.isLogin()){
            // When signed in but the stored phone is empty, the label keeps whatever text it
            // already had.
            if (!TextUtils.isEmpty(GlobalParams.getTelphone())){
                tvPhone.setText(GlobalParams.getTelphone());
            }
        }else{
            tvPhone.setText("");
        }
    }

    /**
     * Both subscribers run on the main thread because they set view text. They read the new number
     * from GlobalParams, not from the event object.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeMobile(ChangeMobileSuccessToAccountAndSafeEvent event) {
        tvPhone.setText(GlobalParams.getTelphone());
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeMobileTwo(ChangeMobileSuccessToChangeMobile event) {
        tvPhone.setText(GlobalParams.getTelphone());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here means the bus stops delivering events to this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
