/*
 * Shows the last page of the number change and closes the flow. Both buttons post an event
 * carrying the new number from the intent, then finish. Both earlier steps subscribe to both event
 * types and finish when one arrives, so either button closes the whole flow.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.ChangeMobileSuccessToAccountAndSafeEvent;
import com.zalnonix.huiyuanlawyer.model.bean.ChangeMobileSuccessToChangeMobile;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机号更换成功
 * 返回或下一步时通过事件把新手机号发出去，并关闭页面
 */

public class PhoneChangeSuccessActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Read from the extra "newPhone" that the second step attaches when it starts this screen.
     */
    private String newPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_change_success);
        ButterKnife.bind(this);
        tvTitle.setText("更换手机号");
        newPhone = getIntent().getStringExtra("newPhone");
    }

    @OnClick({R.id.rl_left, R.id.tv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                // Posting before finish lets the earlier steps close in the same pass; the back
                // button sends ChangeMobileSuccessToChangeMobile and the next button sends
                // ChangeMobileSuccessToAccountAndSafeEvent.
                EventBus.getDefault().post(new ChangeMobileSuccessToChangeMobile(newPhone));
                finish();
                break;
            case R.id.tv_next:
                EventBus.getDefault().post(new ChangeMobileSuccessToAccountAndSafeEvent(newPhone));
                finish();
                break;
        }
    }
}
