/*
 * Loads the chat history between the current user and the system account into a pull-to-refresh
 * list without paging. getData posts both ids to the history endpoint. The response replaces the
 * list that MsgSysAdapter reads, and then the list and the error view go to ListViewHelper.
 * Pull-to-refresh, a retry after a failure and a RefreshChat event all run the same getData.
 */
package com.zalnonix.huiyuanlawyer.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.Api;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.MsgEvent;
import com.zalnonix.huiyuanlawyer.model.bean.RefreshChat;
import com.zalnonix.huiyuanlawyer.model.presenter.ListViewHelper;
import com.zalnonix.huiyuanlawyer.ui.BaseFragment;
import com.zalnonix.huiyuanlawyer.ui.adapter.MsgSysAdapter;
import com.zalnonix.huiyuanlawyer.ui.widget.XListView;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 系统消息：系统账号发来的聊天记录，新的在上
 */
public class MsgSystemListFragment extends BaseFragment implements XListView.IXListViewListener {
    /** IM 用户编号：系统通知由这个账号发出 */
    public static final String SYSTEM_ID = "system";

    private XListView lv;
    private View llErrorDefault;
    /**
     * Shared with MsgSysAdapter and changed only in place, followed by notifyDataSetChanged.
     */
    private final List<MsgEvent.MsgSystem> list = new ArrayList<>();
    private MsgSysAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_system_list, container, false);
        lv = view.findViewById(R.id.lv_msg_sys);
        llErrorDefault = view.findViewById(R.id.ll_error_default);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        adapter = new MsgSysAdapter(context, list, R.layout.item_msg_sys);
        lv.setAdapter(adapter);
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(false);
        lv.setXListViewListener(this);
        getData();
    }

    private void getData() {
        // The request names the current user and SYSTEM_ID as the other side of the conversation.
        HttpUtils.post(Api.Chat.HISTORY_MESSAGE)
                .tag(this)
                .params("userId", GlobalParams.getUserId())
                .params("faceUserId", SYSTEM_ID)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        lv.stopRefresh();
                        try {
                            JSONObject json = new JSONObject(response.body());
                            JSONArray data = json.optJSONArray("data");
                            // Cleared before the success check, so a failed or malformed response
                            // leaves an empty list instead of the old one.
                            list.clear();
                            if ("0".equals(json.optString("success")) && data != null) {
                                List<MsgEvent.MsgSystem> result = gson.fromJson(data.toString(),
                                        new TypeToken<List<MsgEvent.MsgSystem>>() {}.getType());
                                // Reverses the order the server returned, so the record that came
                                // last is shown first.
                                Collections.reverse(result);
                                list.addAll(result);
                            }
                        } catch (Exception e) {
                            // Any parsing failure, from org.json or Gson, is caught here, and the
                            // adapter update below still runs.
                            e.printStackTrace();
                        }
                        adapter.notifyDataSetChanged();
                        // Runs after every successful response, whether or not any records
                        // arrived.
                        ListViewHelper.setNoMsg(lv, llErrorDefault);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        lv.stopRefresh();
                        // A network failure keeps the current list and passes a retry that calls
                        // getData again.
                        ListViewHelper.setNoNet(lv, llErrorDefault, new ListViewHelper.onRetryListener() {
                            @Override
                            public void onRetry() {
                                getData();
                            }
                        });
                    }
                });
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshChat(RefreshChat event) {
        // The same event also reloads ChatListFragment, which keeps both lists in step.
        getData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
