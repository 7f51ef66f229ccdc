/*
 * Duty schedule screen that pages through the signed-in user's on-duty records for one year in an
 * XListView with pull-to-refresh and load-more. initView fills the year picker options and shows
 * the last year in tv_right, and every request reads its year back from that text. getData posts
 * one page, appends the results to rosterList, and turns load-more on or off by the server's
 * last-page flag; on failure it rolls the shared page counter back. Refreshing or picking a new
 * year clears the list and restarts at page 1, while load-more advances the counter first.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.RosterData;
import com.zalnonix.huiyuanlawyer.model.bean.SubSimpleMap;
import com.zalnonix.huiyuanlawyer.model.presenter.ListViewHelper;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.adapter.RosterAdapter;
import com.zalnonix.huiyuanlawyer.ui.widget.PopLawyerFindCitys;
import com.zalnonix.huiyuanlawyer.ui.widget.XListView;
import com.zalnonix.huiyuanlawyer.utils.DateUtil;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 值班表
 */
public class RosterActivity extends BaseActivity implements XListView.IXListViewListener {

    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.iv_right)
    ImageView iv_right;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv)
    XListView lv;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.ll_error_default)
    LinearLayout llErrorDefault;

    // data
    int page = 1;
    private List<RosterData.Data.ListBean> rosterList;
    private List<SubSimpleMap> dateOptions;// 日期数据
    RosterAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roster);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        tvTitle.setText("值班时间表");

        dateOptions = new ArrayList<>();
        List<Integer> years = DateUtil.getYearListOfYears(0, 4);
        for (Integer y : years) {
            dateOptions.add(new SubSimpleMap(y + "", y + "", false));
        }
        // The last year in the list is the default, and tv_right's text is then the only source of
        // the year for onRefresh and onLoadMore.
        tv_right.setText(years.get(years.size() - 1) + "");
    }

    private void initData() {
        rosterList = new ArrayList<>();
        // The adapter is built on rosterList itself, so rows change by clearing or appending to
        // that list followed by notifyDataSetChanged.
        adapter = new RosterAdapter(context, rosterList, R.layout.item_roster);
        lv.setAdapter(adapter);
        lv.setXListViewListener(this);
        getData(page, tv_right.getText().toString());
    }

    @OnClick({R.id.rl_left, R.id.ll_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.rl_left:
                finish();
                break;
            case R.id.ll_right:// 日期
                showDatePop();
                break;
            default:
                break;
        }
    }

    /**
     * 日期选择窗口
     */
    private void showDatePop() {
        iv_right.setBackgroundResource(R.mipmap.ic_up);
        PopLawyerFindCitys popLawyerFindCitys = new PopLawyerFindCitys(context, dateOptions);
        popLawyerFindCitys.showAsDropDown(rlTitle);
        popLawyerFindCitys.setListener(new PopLawyerFindCitys.OnPopLawyerFindCitysClickListener() {
            @Override
            public void onClick(List<SubSimpleMap> subSimpleMapList, SubSimpleMap subSimpleMap) {
                tv_right.setText(subSimpleMap.getValue());
                // Stores the list the popup returns, so the next opening of the picker starts from
                // it.
                dateOptions = subSimpleMapList;
                // The previous year's rows are dropped here, because getData only appends.
                rosterList.clear();
                page = 1;
                getData(page, subSimpleMap.getValue());
            }
        });
        // 设置窗口消失回调
        popLawyerFindCitys.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_right.setBackgroundResource(R.mipmap.ic_down);
            }
        });
    }

    /**
     * 获取值班数据
     */
    private void getData(int page, String year) {
        HttpParams params = new HttpParams();
        params.put("accId", GlobalParams.getUserId());
        params.put("year", year);
        params.put("pageNumber", page + "");
        // Each request asks for 10 rows. pageNumber is sent as a string, pageSize as an int.
        params.put("pageSize", 10);
        PostRequest<String> postRequest = HttpUtils.post("http://api.example/ums-lawyer/mine/lawyer/getMyOnDuty").params(params);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Both indicators are stopped first, whichever of refresh or load-more started
                // this request.
                lv.stopLoadMore();
                lv.stopRefresh();
                if (response.code() == 200) {
                    RosterData data = gson.fromJson(response.body(), RosterData.class);
                    // A success value of "0" marks a valid page; any other value shows the server
                    // message and rolls the page back.
                    if (data.getSuccess().equals("0")) {
                        rosterList.addAll(data.getData().getList()); //通知界面显示
                        adapter.notifyDataSetChanged();
                        if (data.getData().isLastPage()) { //如果是最后一页,则隐藏 查看更多
                            lv.setPullLoadEnable(false);
                        } else { //如果不是最后一页,显示 查看更多
                            lv.setPullLoadEnable(true);
                            lv.getmFooterView().getmHintView().setText("查看更多");
                        }
                        // This check comes after the append, so the empty view appears only when
                        // no page has produced rows, for example a year with no duty records.
                        if (rosterList.size() == 0) {
                            ListViewHelper.setNoData(lv, llErrorDefault);
                        }
                    } else {
                        showToast(data.getMessage());
                        // A failed later page is asked for again by the next load-more.
                        RosterActivity.this.page = Math.max(1, page - 1);
                    }
                } else {
                    // A non-200 reply shows the empty view and rolls the counter back the same way
                    // as a rejected page.
                    ListViewHelper.setNoData(lv, llErrorDefault);
                    RosterActivity.this.page = Math.max(1, page - 1);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                lv.stopLoadMore();
                lv.stopRefresh();
                ListViewHelper.setNoData(lv, llErrorDefault);
                // This uses the page parameter, not the field. For example, a failed load-more of
                // page 3 sets the field to 2, so the next load-more asks for page 3 again, while a
                // failed page 1 stays at 1.
                RosterActivity.this.page = Math.max(1, page - 1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The list is cleared first because getData appends; without this, refreshed rows would
        // follow the old ones.
        rosterList.clear();
        page = 1;
        getData(page, tv_right.getText().toString());
    }

    @Override
    public void onLoadMore() {
        // The counter is incremented before the request, and getData's failure paths undo the
        // step.
        page++;
        getData(page, tv_right.getText().toString());
    }
}
