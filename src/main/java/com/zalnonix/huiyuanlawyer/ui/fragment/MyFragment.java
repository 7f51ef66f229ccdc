/*
 * Shows the lawyer's avatar, name and certification state and routes the feature entries, sending
 * any tap to login while signed out. refreshView chooses between the signed-out placeholder and
 * the signed-in path. The signed-in path first paints values cached in GlobalParams, then fetches
 * fresh lawyer info, stores it back into GlobalParams and repaints. Login, logout and LawyerInfo
 * events from the EventBus all rerun refreshView. The share entry asks the server for share data
 * before passing it to UmUtils.
 */
package com.zalnonix.huiyuanlawyer.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.Api;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.LawyerInfo;
import com.zalnonix.huiyuanlawyer.model.bean.Login;
import com.zalnonix.huiyuanlawyer.model.bean.LoginOut;
import com.zalnonix.huiyuanlawyer.ui.BaseFragment;
import com.zalnonix.huiyuanlawyer.ui.activity.AccountAndSafeActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.AnswerListActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.CertificationActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.FeedbackActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.LoginActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.MyHelpActivity;
import com.zalnonix.huiyuanlawyer.ui.activity.RosterActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.CircularImage;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.zalnonix.huiyuanlawyer.utils.ImageUtils;
import com.zalnonix.huiyuanlawyer.utils.UmUtils;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的：律师头像、姓名、认证状态，以及各功能入口；未登录时都去登录
 */
public class MyFragment extends BaseFragment {

    @BindView(R.id.iv_head)
    CircularImage ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_state)
    TextView tvState;
    private Unbinder unbinder;
    /**
     * Last info fetched by getInfo; null while signed out or before the first fetch succeeds, and
     * passed as it is to CertificationActivity.
     */
    private LawyerInfo lawyerInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
        // Registers before the first paint so any later login or info event also repaints.
        refreshView();
    }

    @Override
    protected void refreshView() {
        // Signed out: the cached info is dropped and the default icon and a login prompt are
        // shown.
        if (!GlobalParams.isLogin()) {
            lawyerInfo = null;
            ivHead.setImageResource(R.mipmap.app_lawyer_icon);
            tvName.setText("点击登录");
            tvState.setText("");
            return;
        }
        // Cached values are painted right away so the header is not blank while getInfo is in
        // flight.
        showHead();
        getInfo();
    }

    private void showHead() {
        ImageUtils.displaySimpleHeader(ivHead, Api.IMG_PRE + GlobalParams.getIconUrl());
        // An empty name shows a placeholder; state "1" reads as certified and any other state,
        // null included, as not certified.
        tvName.setText(TextUtils.isEmpty(GlobalParams.getName()) ? "未填写姓名" : GlobalParams.getName());
        tvState.setText(TextUtils.equals(GlobalParams.getState(), "1") ? "已认证" : "未认证");
    }

    private void getInfo() {
        HttpUtils.post(Api.User.LAWYER_INFO).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LawyerInfo info = null;
                try {
                    info = gson.fromJson(response.body(), LawyerInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A parse failure or a success code other than "0" leaves the cache and the header
                // unchanged, with no message.
                if (info == null || !"0".equals(info.getSuccess())) {
                    return;
                }
                lawyerInfo = info;
                LawyerInfo.DataBean data = info.getData();
                // The new values go to GlobalParams first because showHead reads from there, not
                // from info.
                GlobalParams.setName(data.getName());
                GlobalParams.setNickname(data.getNickname());
                GlobalParams.setIconUrl(data.getPhoto());
                // AnswerDetailsActivity lets only state "1" answer.
                GlobalParams.setState(data.getState());
                showHead();
            }
        });
    }

    @OnClick({R.id.ll_head, R.id.ll_my_answer, R.id.ll_roster, R.id.ll_help, R.id.ll_account, R.id.ll_feedback, R.id.ll_share})
    public void onViewClicked(View view) {
        // Every entry, share included, needs a login; LoginActivity gets the "finish" tag as it
        // does from HomeFragment.
        if (!GlobalParams.isLogin()) {
            startActivity(new Intent(context, LoginActivity.class).putExtra("tag", "finish"));
            return;
        }
        switch (view.getId()) {
            case R.id.ll_head:
                // lawyerInfo may still be null here if getInfo has not answered yet.
                startActivity(new Intent(context, CertificationActivity.class).putExtra("lawyerInfo", lawyerInfo));
                break;
            case R.id.ll_my_answer:
                startActivity(new Intent(context, AnswerListActivity.class).putExtra("isSquare", false));
                break;
            case R.id.ll_roster:
                startActivity(new Intent(context, RosterActivity.class));
                break;
            case R.id.ll_help:
                startActivity(new Intent(context, MyHelpActivity.class));
                break;
            case R.id.ll_account:
                startActivity(new Intent(context, AccountAndSafeActivity.class));
                break;
            case R.id.ll_feedback:
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.ll_share:
                share();
                break;
        }
    }

    private void share() {
        HttpUtils.post(Api.User.APP_SHARE).tag(this).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // On "0" the data string goes to UmUtils.shareApp with a fixed title and
                    // description; otherwise the server's message is shown.
                    if (TextUtils.equals(jsonObject.optString("success"), "0")) {
                        UmUtils.INSTANCE.shareApp(jsonObject.optString("data"), getActivity(),
                                "律师端", "在线解答法律咨询，快来一起吧！");
                    } else {
                        Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A body that is not JSON is only logged.
                    e.printStackTrace();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Login login) {
        refreshView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginOutEvent(LoginOut loginOut) {
        refreshView();
    }

    /**
     * A LawyerInfo posted on the bus only triggers refreshView, which fetches again; the posted
     * object's contents are not used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLawyerInfoEvent(LawyerInfo info) {
        refreshView();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before teardown so events no longer reach unbound views.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        unbinder.unbind();
    }
}
