/*
 * Shows a fixed page titled for changing the phone number; the confirm button returns result code
 * 100 to the caller and closes the page, while the back control closes it without setting a
 * result.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;

public class PhoneCanNotReceiveCodeActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_can_not_receive_code);
        ButterKnife.bind(this);

        tvTitle.setText("更换手机号");
    }

    @OnClick({R.id.rl_left, R.id.tv_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_ok:
                // The caller receives 100 in onActivityResult; the back path leaves the default
                // RESULT_CANCELED.
                setResult(100);
                finish();
                break;
        }
    }
}
