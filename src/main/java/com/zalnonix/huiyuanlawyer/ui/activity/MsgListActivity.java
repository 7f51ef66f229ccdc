/*
 * Shows the message centre as a two-page pager, with chat conversations at index 0 and system
 * messages at index 1. Two header tabs switch pages, and their styling is updated from the pager's
 * page-selected callback. Each onResume starts and binds GimService and clears its notification
 * once connected. Each onPause resets the binder's read listener and unbinds, so the binding lasts
 * only while the screen is in the foreground. On creation it also posts a MsgEvent with value 0 on
 * EventBus.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.MsgEvent;
import com.zalnonix.huiyuanlawyer.service.GimService;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.adapter.MainFragmentPagerAdapter;
import com.zalnonix.huiyuanlawyer.ui.fragment.ChatListFragment;
import com.zalnonix.huiyuanlawyer.ui.fragment.MsgSystemListFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息列表
 */
public class MsgListActivity extends BaseActivity {

    @BindView(R.id.tv_msg_my)
    TextView tvMsgMy;
    @BindView(R.id.view_msg_my)
    View viewMsgMy;
    @BindView(R.id.tv_msg_sys)
    TextView tvMsgSys;
    @BindView(R.id.view_msg_sys)
    View viewMsgSys;
    @BindView(R.id.vp_msg)
    ViewPager vpMsg;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Index order (0 chat list, 1 system messages) matches the positions used by changeState and
     * the tab clicks.
     */
    private List<Fragment> fragmentList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        ButterKnife.bind(this);
        initView();
        //发送
        EventBus.getDefault().post(new MsgEvent(0));
    }

    private void initView() {
        tvTitle.setText("会话列表");
        fragmentList = new ArrayList<>();
        ChatListFragment chatListFragment = new ChatListFragment();
        MsgSystemListFragment msgSystemListFragment = new MsgSystemListFragment();
        fragmentList.add(chatListFragment);
        fragmentList.add(msgSystemListFragment);
        vpMsg.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // Tab highlighting follows page selection, whether the page changed by a swipe or by a tab
        // click calling setCurrentItem.
        vpMsg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        bindService();
    }

    /**
     * Both tabs are reset first so only the selected one gets the red text and visible underline;
     * a position other than 0 or 1 leaves both cleared.
     */
    private void changeState(int position) {
        clearState(tvMsgMy, viewMsgMy);
        clearState(tvMsgSys, viewMsgSys);
        switch (position) {
            case 0:
                addState(tvMsgMy, viewMsgMy);
                break;
            case 1:
                addState(tvMsgSys, viewMsgSys);
                break;
        }
    }

    @OnClick({R.id.rl_left, R.id.ll_msg_my, R.id.ll_msg_sys})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.ll_msg_my:
                vpMsg.setCurrentItem(0);
                break;
            case R.id.ll_msg_sys:
                vpMsg.setCurrentItem(1);
                break;
        }

    }

    private void addState(TextView textView, View view) {
        textView.setTextColor(getResources().getColor(R.color.rgb_f22a2e));
        view.setVisibility(View.VISIBLE);
    }

    private void clearState(TextView textView, View view) {
        textView.setTextColor(getResources().getColor(R.color.rgb_303030));
        // INVISIBLE rather than GONE keeps the underline's space, so the tab layout does not shift
        // when the selection changes.
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Recreated by bindService on every onResume and set to null in onPause after unbinding.
     */
    private ServiceConnection connection;
    /**
     * Set when the service connects; this works only if GimService returns a GimBinder from
     * onBind.
     */
    private GimService.GimBinder gimBinder;

    @Override
    protected void onPause() {
        super.onPause();
        //重置监听
        if (gimBinder != null) {
            // Null until the first connection completes, hence the check.
            gimBinder.resetReadListener();
        }
        // Pairs with the bind in onResume, so connection is the one created on the latest resume.
        unbindService(connection);
        connection = null;
    }

    private void bindService() {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast requires the service to run in this process and hand back its
                // GimBinder.
                gimBinder = (GimService.GimBinder) service;
                gimBinder.clearNotification();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Toast.makeText(MsgListActivity.this, "与聊天服务器断开", Toast.LENGTH_SHORT).show();
            }
        };

        //开启服务
        startService(new Intent(this, GimService.class));
        //绑定服务
        bindService(new Intent(this, GimService.class)
                , connection, Context.BIND_IMPORTANT);

    }
}
