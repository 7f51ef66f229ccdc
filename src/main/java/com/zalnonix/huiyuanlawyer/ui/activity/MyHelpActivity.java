/*
 * Lists help-centre questions in a pull-to-refresh XListView filled by a POST request, and opens a
 * WebViewActivity with a detail page when an item is tapped. Loading always goes through getData:
 * on start, on pull-to-refresh and on the no-network retry. Whatever the outcome, getData stops
 * the refresh animation and dismisses the progress dialog. Load-more is disabled, so one request
 * returns the whole list.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.MyHelp;
import com.zalnonix.huiyuanlawyer.model.presenter.ListViewHelper;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.adapter.MyHelpAdapter;
import com.zalnonix.huiyuanlawyer.ui.widget.XListView;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助中心
 */

public class MyHelpActivity extends BaseActivity implements XListView.IXListViewListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_help)
    XListView lvHelp;
    @BindView(R.id.ll_error_default)
    LinearLayout llErrorDefault;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    /**
     * Replaced by each successful response, so the click handler indexes the same list the adapter
     * last received.
     */
    private List<MyHelp.DataBean> helpList;
    private MyHelpAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_help);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        tvTitle.setText("常见问题");
        helpList = new ArrayList<>();
        adapter = new MyHelpAdapter(context, helpList, R.layout.item_my_help);
        lvHelp.setAdapter(adapter);

        lvHelp.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // pos is shifted down by one before indexing helpList, so tapping position 1 opens
                // the item at index 0; the item's id is appended as the detail page's id
                // parameter.
                startActivity(new Intent(context, WebViewActivity.class).putExtra("url",
                        "http://www.service-platform.example/ums-lawyer/inf/helpcenter/info-detail?id=" + helpList.get(pos-1).getId()));
            }
        });

        lvHelp.setPullRefreshEnable(true);
        // Paging is off and onLoadMore does nothing, matching a single request that returns all
        // entries.
        lvHelp.setPullLoadEnable(false);
        lvHelp.setXListViewListener(this);
    }

    private void initData() {
        // Only the first load shows the progress dialog; refreshes call getData directly through
        // onRefresh.
        showProgressDialogIOS();
        getData();
    }

    private void getData() {
        // 访问之前判断网络
        if (!HttpUtils.isConnNet(context)) {
            // When offline, ListViewHelper shows the no-network state, and its retry calls getData
            // again, which rechecks connectivity before requesting.
            ListViewHelper.setNoNet(lvHelp, llErrorDefault, new ListViewHelper.onRetryListener() {
                @Override
                public void onRetry() {
                    getData();
                }
            });
            lvHelp.stopLoadMore();
            lvHelp.stopRefresh();
            dismissProgressDialog();
        } else {
            // appType is sent as "1"; tag(this) links the request to this activity so OkGo can
            // cancel it by tag.
            HttpUtils.post("http://www.service-platform.example/ums-lawyer/inf/helpcenter/all").tag(this)
                    .params("appType", "1")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            lvHelp.stopRefresh();
                            dismissProgressDialog();
                            try {
                                // A body that does not parse as MyHelp JSON only prints the stack
                                // trace and leaves the list unchanged.
                                MyHelp myHelp = gson.fromJson(response.body(), MyHelp.class);
                                helpList = myHelp.getData();
                                adapter.refresh(helpList);
                                ListViewHelper.setNoData(lvHelp, llErrorDefault);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            // On failure the list keeps its previous contents; only the loading
                            // indicators are stopped.
                            super.onError(response);
                            lvHelp.stopRefresh();
                            dismissProgressDialog();
                        }
                    });
        }
    }

    @OnClick(R.id.rl_left)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
        }
    }

    @Override
    public void onRefresh() {
        getData();
    }

    @Override
    public void onLoadMore() {

    }
}
