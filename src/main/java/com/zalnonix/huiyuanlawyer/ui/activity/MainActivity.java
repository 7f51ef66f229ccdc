/*
 * Hosts the app's main screen: a three-page pager (home, find, my) controlled by a custom tab bar
 * made of check box and label pairs. On creation it binds views, registers with EventBus, builds
 * the pages and shows the user agreement until it is accepted. It then starts background work: a
 * delayed DataHelper init, a connectivity receiver, the chat service for a logged-in user, and an
 * update check. Tab clicks, the back key and two EventBus events all switch pages with the same
 * unCheckAllTab, checkTab, setCurrentItem sequence, so the highlighted tab and the visible page
 * stay in step. onDestroy undoes the EventBus registration, the receiver and the update listener.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.interfaces.SimpleDialogCallback;
import com.zalnonix.huiyuanlawyer.model.bean.LawyerInfo;
import com.zalnonix.huiyuanlawyer.model.bean.RegisterEvent;
import com.zalnonix.huiyuanlawyer.model.presenter.AppUpdateHelper;
import com.zalnonix.huiyuanlawyer.model.presenter.DataHelper;
import com.zalnonix.huiyuanlawyer.model.receiver.NetStateReceiver;
import com.zalnonix.huiyuanlawyer.service.GimService;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.adapter.MainFragmentPagerAdapter;
import com.zalnonix.huiyuanlawyer.ui.fragment.FindFragment;
import com.zalnonix.huiyuanlawyer.ui.fragment.HomeFragment;
import com.zalnonix.huiyuanlawyer.ui.fragment.MyFragment;
import com.zalnonix.huiyuanlawyer.ui.widget.MyDialog;
import com.zalnonix.huiyuanlawyer.ui.widget.NoScrollViewPager;
import com.zalnonix.huiyuanlawyer.ui.widget.UserAgreementDialog;
import com.zalnonix.huiyuanlawyer.utils.AppManager;
import com.zalnonix.huiyuanlawyer.utils.L;
import com.zalnonix.huiyuanlawyer.utils.SPUtils;
import com.zalnonix.huiyuanlawyer.utils.UmUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {

    @BindView(R.id.viewPager)
    NoScrollViewPager viewPager;

    @BindView(R.id.cb_home)
    CheckBox cbHome;
    @BindView(R.id.tv_home)
    TextView tvHome;

    @BindView(R.id.cb_find)
    CheckBox cbFind;
    @BindView(R.id.tv_find)
    TextView tvFind;

    @BindView(R.id.cb_my)
    CheckBox cbMy;
    @BindView(R.id.tv_my)
    TextView tvMy;
    /**
     * Page order fixes the indexes used everywhere below: 0 is home, 1 is find, 2 is my.
     */
    private List<Fragment> fragmentList;
    /**
     * Main-thread handler that delays the DataHelper initialisation.
     */
    protected Handler handler = new Handler();
    /**
     * True for 2 seconds after the first back press on the home page; a second press in that
     * window exits the app.
     */
    private boolean exitPending;
    /**
     * Stays null until watchNetwork runs, hence the null check in onDestroy.
     */
    private NetStateReceiver receiver;//网络监听
    /**
     * Kept so onDestroy can detach its listener.
     */
    private AppUpdateHelper updateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        UmUtils.INSTANCE.init();
        // Registers the two @Subscribe methods below; onDestroy removes the registration.
        EventBus.getDefault().register(this);
        // Views must be bound before initView uses viewPager and the tabs.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        fragmentList = new ArrayList<>();
        fragmentList.add(new HomeFragment());
        fragmentList.add(new FindFragment());
        fragmentList.add(new MyFragment());

        viewPager.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), fragmentList));
        // With three pages, a limit of 3 exceeds the two neighbours any page can have, so all
        // three fragments stay alive when switching tabs.
        viewPager.setOffscreenPageLimit(3);

        // The flag defaults to false, so a fresh install shows the dialog; it becomes true only
        // through onPositive.
        boolean agreed = SPUtils.getBoolean("agreement", false);
        //显示用户协议
        if (!agreed) {
            UserAgreementDialog dialog = new UserAgreementDialog();
            dialog.setClickListener(new SimpleDialogCallback() {
                @Override
                public void onPositive(DialogFragment dialog) {
                    dialog.dismiss();
                    // Persisting the flag keeps the dialog from appearing on later launches.
                    SPUtils.putBoolean("agreement",true);
                }

                @Override
                public void onNegative(DialogFragment dialog) {
                    dialog.dismiss();
                    // Declining the agreement closes the main screen.
                    finish();
                }
            });
            dialog.show(getSupportFragmentManager(), "agreement");
        }
    }

    private void initData() {
        // DataHelper init runs on the main thread 2000 ms after creation rather than inside
        // onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataHelper.getInstance().init();
            }
        }, 2000);

        watchNetwork();
        loginSavedUser();
        checkUpdate();
    }

    private void loginSavedUser() {
        //如果已经登录 开启聊天服务
        if (GlobalParams.isLogin()) {
            // Started only for a logged-in user; MsgListActivity starts the same service again
            // when it opens.
            startService(new Intent(this, GimService.class));
        }
    }

    private void checkUpdate() {
        updateHelper = new AppUpdateHelper(new AppUpdateHelper.OnCheckUpdateListener() {
            @Override
            public void success(boolean latest, boolean hint, boolean isForce,String title, String content,final String jumpUrl) {
                // A dialog appears only when the installed version is not the latest and the
                // server asks for a hint; for example, latest=false with hint=false shows nothing.
                if (!latest && hint) {
                    final MyDialog myDialog = new MyDialog(context, R.style.DialogTheme);
                    myDialog.setTitle(title);
                    myDialog.setMessage(content);
                    myDialog.setTitleVisibility(View.VISIBLE);
                    myDialog.setMessageVisibility(View.VISIBLE);
                    // A forced update hides the "later" button and its divider and blocks back-key
                    // and outside-touch dismissal, so the update button is the only action left.
                    if(isForce){
                        myDialog.setNoVisibility(View.GONE);
                        myDialog.setFengeVisibility(View.GONE);
                        myDialog.setCancelable(false);
                        myDialog.setCanceledOnTouchOutside(false);
                    }else{
                        myDialog.setNoVisibility(View.VISIBLE);
                        myDialog.setFengeVisibility(View.VISIBLE);
                        myDialog.setCancelable(true);
                        myDialog.setCanceledOnTouchOutside(true);
                    }
                    myDialog.setNoOnclickListener("稍后更新", new MyDialog.onNoOnclickListener() {

                        @Override
                        public void onNoClick() {
                            myDialog.dismiss();
                        }
                    });
                    myDialog.setYesOnclickListener("去更新", new MyDialog.onYesOnclickListener() {

                        @Override
                        public void onYesClick() {
                            // Opens jumpUrl in a browser; the dialog is not dismissed here, so in
                            // forced mode it is still shown when the user comes back.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl))
                                    .addCategory(Intent.CATEGORY_BROWSABLE)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                    myDialog.show();
                    myDialog.setContentStyle(Gravity.LEFT);
                }
            }

            @Override
            public void error() {

            }
        });
        updateHelper.checkUpdate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String tag = intent.getStringExtra("tag");
        // Only a "loginOut" tag is acted on; the login screen opens on top while this activity
        // stays in the stack.
        if ("loginOut".equals(tag)) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    @OnClick({R.id.ll_home, R.id.ll_find, R.id.ll_my})
    public void onViewClicked(View v) {
        // Each branch clears all three tabs before highlighting one, so exactly one tab is
        // coloured as selected.
        switch (v.getId()) {
            case R.id.ll_home:
                unCheckAllTab();
                checkTab(cbHome, tvHome);
                viewPager.setCurrentItem(0);
                break;
            case R.id.ll_find:
                unCheckAllTab();
                checkTab(cbFind, tvFind);
                viewPager.setCurrentItem(1);
                break;
            case R.id.ll_my:
                unCheckAllTab();
                checkTab(cbMy, tvMy);
                viewPager.setCurrentItem(2);
                break;
        }
    }

    private void unCheckAllTab() {
        unCheckTab(cbHome, tvHome);
        unCheckTab(cbFind, tvFind);
        unCheckTab(cbMy, tvMy);
    }

    private void unCheckTab(CheckBox cb, TextView tv) {
        cb.setChecked(false);
        tv.setTextColor(getResources().getColor(R.color.rgb_868686));
    }

    private void checkTab(CheckBox cb, TextView tv) {
        cb.setChecked(true);
        tv.setTextColor(getResources().getColor(R.color.rgb_2d99f4));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on any page other than home returns to home and is consumed; only the home page
        // uses the double-press exit logic.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (viewPager.getCurrentItem() != 0) {
                unCheckAllTab();
                checkTab(cbHome, tvHome);
                viewPager.setCurrentItem(0);
                return true;
            } else {
                //防止重复按Back键
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    if (exitPending) {
                        AppManager.getAppManager().AppExit(getApplicationContext());
                        return true;
                    }
                    exitPending = true;
                    Toast.makeText(context, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                    // Clears the flag after 2000 ms, so presses further apart start over.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                }
                // Every back event on the home page is consumed, so the default back handling
                // never runs here.
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * A LawyerInfo event moves to the "my" page (index 2); delivery on the main thread allows the
     * view calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCertificationEvent(LawyerInfo info) {
        L.e(TAG, "onCertificationEvent: ");
        unCheckAllTab();
        checkTab(cbMy, tvMy);
        viewPager.setCurrentItem(2);
    }

    /**
     * A RegisterEvent returns to the home page (index 0).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegisterEvent(RegisterEvent event) {
        L.e(TAG, "onRegisterEvent: ");
        unCheckAllTab();
        checkTab(cbHome, tvHome);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops later events from driving the views of a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        //移除更新的监听 防止弹窗
        if(updateHelper!=null){
            updateHelper.removeListener();
        }
    }

    //监听网络变化
    private void watchNetwork() {
        IntentFilter filter = new IntentFilter();
        // Only the system connectivity-change broadcast is delivered to the receiver.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        receiver = new NetStateReceiver();
        registerReceiver(receiver, filter);
    }
}
