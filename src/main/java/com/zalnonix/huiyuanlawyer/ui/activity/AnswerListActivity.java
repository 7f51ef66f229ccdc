/*
 * Shows a paged list of questions with their answers: either the user's own answers or a public
 * square with type and sort filters, chosen by the "isSquare" intent extra. Every load goes
 * through getIssue, which posts paging parameters (plus the filters in square mode), parses the
 * JSON into AskAndReply, then replaces or extends the list and refreshes the adapter.
 * Pull-to-refresh, load-more, filter picks and EventBus events all call getIssue and share the
 * pageNumber, sortType and categoryId fields. Type options are built from GlobalParams.category,
 * which DataHelper loads and announces through an OnGetCategoryEvent.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.zalnonix.huiyuanlawyer.model.bean.AskAndReply;
import com.zalnonix.huiyuanlawyer.model.bean.Category;
import com.zalnonix.huiyuanlawyer.model.bean.LawyerFindCaseType;
import com.zalnonix.huiyuanlawyer.model.bean.SubSimpleMap;
import com.zalnonix.huiyuanlawyer.model.presenter.DataHelper;
import com.zalnonix.huiyuanlawyer.model.presenter.ListViewHelper;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.adapter.AskAndReplyAdapter;
import com.zalnonix.huiyuanlawyer.ui.widget.EmptyLayout;
import com.zalnonix.huiyuanlawyer.ui.widget.PopLawyerFindCitys;
import com.zalnonix.huiyuanlawyer.ui.widget.PopLawyerFindTypes;
import com.zalnonix.huiyuanlawyer.ui.widget.XListView;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.zalnonix.huiyuanlawyer.utils.ListUtil;
import com.google.gson.JsonSyntaxException;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc:回答列表
 */
public class AnswerListActivity extends BaseActivity implements XListView.IXListViewListener {


    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.iv_type)
    ImageView ivType;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.iv_date)
    ImageView ivDate;
    /**
     * Both filter popups drop down from this divider, so it must be laid out even though it is
     * only shown in square mode.
     */
    @BindView(R.id.view_divider_options)
    View viewDividerOptions;
    @BindView(R.id.ll_options)
    LinearLayout llOptions;
    @BindView(R.id.lv)
    XListView lv;

    private EmptyLayout emptyLayout;

    private List<AskAndReply.DataBean.RecordsBean> askAndReplyList;
    /**
     * One-based page last asked for: refresh and filter picks reset it to 1, load-more raises it,
     * and a failed later page lowers it back so the next load-more asks for the same page.
     */
    private int pageNumber = 1;

    /**
     * Only a default, because initView always overwrites it with 20 for the square or 10 for the
     * user's own answers.
     */
    private int pageSize = 10;

    AskAndReplyAdapter adapter;
    @BindView(R.id.ll_error_default)
    LinearLayout llErrorDefault;
    /**
     * Both stay null until the user picks an option in a popup, and they are sent only in square
     * mode.
     */
    private String sortType;
    private String categoryId;

    /**
     * Option lists passed to the popups; each pick replaces the list with the one the popup
     * returns, so the checked entry is kept for the next opening.
     */
    private List<LawyerFindCaseType> typeOptions;
    private List<SubSimpleMap> dateOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_list);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // The dialog opened here is closed by the first getIssue call, on its no-network path or
        // when its response or error arrives.
        showProgressDialogIOS();
        initView();
        initData();
        // Builds the type options now if categories are already cached; otherwise showTypePop
        // starts loading them.
        dealCaseDataOptions();
    }

    private void initView() {
        rlLeft.setVisibility(View.VISIBLE);
        // The extra is read again wherever the mode matters; it selects the title, whether the
        // filter bar shows, the page size and the endpoint.
        if (getIntent().getBooleanExtra("isSquare", false)) {
            tvTitle.setText("咨询广场");
            llOptions.setVisibility(View.VISIBLE);
            viewDividerOptions.setVisibility(View.VISIBLE);
            pageSize=20;
            // The first page is requested before initData creates the list and adapter that the
            // response callback fills.
            getIssue("https://www.lawyer-platform.example/ums-lawyer/square/issue/list",
                    pageSize , pageNumber, sortType, categoryId, getIntent().getBooleanExtra("isSquare", false));
        } else {
            tvTitle.setText("我的回答");
            llOptions.setVisibility(View.GONE);
            viewDividerOptions.setVisibility(View.GONE);
            pageSize=10;
            getIssue("https://www.lawyer-platform.example/ums-lawyer/mine/issue/list",
                    pageSize, pageNumber, sortType, categoryId, getIntent().getBooleanExtra("isSquare", false));
        }

        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, AnswerDetailsActivity.class);
                // The row position runs one ahead of the data index, so position - 1 picks the
                // clicked record; after a first-page load this reads the list the response put in
                // place.
                intent.putExtra("RecordsBean", askAndReplyList.get(position - 1));
                startActivity(intent);

            }
        });

    }

    private void initData() {
        askAndReplyList = new ArrayList<>();
        adapter = new AskAndReplyAdapter(context, askAndReplyList, R.layout.item_home);
        lv.setAdapter(adapter);

        typeOptions = new ArrayList<>();

        dateOptions = new ArrayList<>();
        // The keys "1" and "2" are what the sort popup writes into sortType; the first option
        // starts checked to match a default sort.
        dateOptions.add(new SubSimpleMap("发布时间", "1", true));
        dateOptions.add(new SubSimpleMap("回答人数", "2", false));

    }


    @OnClick({R.id.ll_type, R.id.ll_date, R.id.rl_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_type:
                showTypePop();
                break;
            case R.id.ll_date:
                showDatePop();
                break;
            case R.id.rl_left:
                finish();
                break;
        }
    }

    private void showTypePop() {

        // If categories are not cached yet, this tap only starts loading them; onCategoryEvent
        // closes the dialog when they arrive. The popup opens on a later tap.
        if (GlobalParams.category == null) {
            showProgressDialogIOS();
            DataHelper.getInstance().getCategory();


        } else {
            // Covers categories that arrived after onCreate, when dealCaseDataOptions had nothing
            // to build from.
            if (ListUtil.isEmpty(typeOptions)) {
                dealCaseDataOptions();
            }
            tvType.setTextColor(getResources().getColor(R.color.rgb_ff9000));
            ivType.setImageDrawable(getResources().getDrawable(R.mipmap.lawyer_find_pop_arrow_up_orange));
            PopLawyerFindTypes popLawyerFindTypes = new PopLawyerFindTypes(context, typeOptions);
            popLawyerFindTypes.showAsDropDown(viewDividerOptions);
            popLawyerFindTypes.setListener(new PopLawyerFindTypes.OnPopLawyerFindTypesClickListener() {
                @Override
                public void onClick(List<LawyerFindCaseType> caseTypes, SubSimpleMap checkedLawyerFindType) {
                    tvType.setText(checkedLawyerFindType.getValue());
                    categoryId = checkedLawyerFindType.getKey();
                    typeOptions = caseTypes;
                    pageNumber = 1;
                    // Filters exist only in square mode, so the square URL is always used here.
                    getIssue("https://www.lawyer-platform.example/ums-lawyer/square/issue/list", pageSize, pageNumber, sortType,
                            categoryId, getIntent().getBooleanExtra("isSquare", false));
                }
            });

            popLawyerFindTypes.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    tvType.setTextColor(getResources().getColor(R.color.rgb_303030));
                    ivType.setImageDrawable(getResources().getDrawable(R.mipmap.lawyer_find_pop_arrow_down_black));
                }
            });


        }

    }

    private void showDatePop() {
        tvDate.setTextColor(getResources().getColor(R.color.rgb_ff9000));
        ivDate.setImageDrawable(getResources().getDrawable(R.mipmap.lawyer_find_pop_arrow_up_orange));
        // The sort popup reuses PopLawyerFindCitys, which takes a flat list of SubSimpleMap
        // options rather than grouped case types.
        PopLawyerFindCitys popLawyerFindCitys = new PopLawyerFindCitys(context, dateOptions);
        popLawyerFindCitys.showAsDropDown(viewDividerOptions);
        popLawyerFindCitys.setListener(new PopLawyerFindCitys.OnPopLawyerFindCitysClickListener() {
            @Override
            public void onClick(List<SubSimpleMap> options, SubSimpleMap checkedOption) {
                tvDate.setText(checkedOption.getValue());
                sortType = checkedOption.getKey();
                dateOptions = options;
                // A new sort order starts again from the first page, so the list is replaced
                // rather than appended to.
                pageNumber = 1;
                getIssue("https://www.lawyer-platform.example/ums-lawyer/square/issue/list", pageSize, pageNumber, sortType,
                        categoryId, getIntent().getBooleanExtra("isSquare", false));
            }
        });
        popLawyerFindCitys.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvDate.setTextColor(getResources().getColor(R.color.rgb_303030));
                ivDate.setImageDrawable(getResources().getDrawable(R.mipmap.lawyer_find_pop_arrow_down_black));
            }
        });

    }


    @Override
    public void onRefresh() {
        // Refresh always asks for page 1 with the current filters, so the response replaces the
        // whole list.
        pageNumber = 1;
        if (getIntent().getBooleanExtra("isSquare", false)) {
            getIssue("https://www.lawyer-platform.example/ums-lawyer/square/issue/list",
                    pageSize, pageNumber, sortType, categoryId, getIntent().getBooleanExtra("isSquare", false));
        } else {
            getIssue("https://www.lawyer-platform.example/ums-lawyer/mine/issue/list",
                    pageSize, pageNumber, sortType, categoryId, getIntent().getBooleanExtra("isSquare", false));
        }
    }

    @Override
    public void onLoadMore() {
        // The field moves forward before the request; the response or error callback lowers it
        // again if this page fails.
        pageNumber++;
        if (getIntent().getBooleanExtra("isSquare", false)) {
            getIssue("https://www.lawyer-platform.example/ums-lawyer/square/issue/list",
                    pageSize, pageNumber, sortType, categoryId, getIntent().getBooleanExtra("isSquare", false));
        } else {
            getIssue("https://www.lawyer-platform.example/ums-lawyer/mine/issue/list",
                    pageSize, pageNumber, sortType, categoryId, getIntent().getBooleanExtra("isSquare", false));
        }
    }

    /**
     * The parameters are captured by the callbacks below, so pageNumber there is the page of this
     * request, while AnswerListActivity.this.pageNumber is the shared field.
     */
    public void getIssue(String url, final int pageSize, final int pageNumber,
                         final String sortType, final String categoryId, boolean square) {

        if (!HttpUtils.isConnNet(context)) {
            // Retry requests the same page with the same filters that this call received, choosing
            // the endpoint from the mode again.
            ListViewHelper.setNoNet(lv, llErrorDefault, new ListViewHelper.onRetryListener() {
                @Override
                public void onRetry() {
                    if (getIntent().getBooleanExtra("isSquare", false)) {
                        getIssue("https://www.lawyer-platform.example/ums-lawyer/square/issue/list",
                                pageSize, pageNumber, sortType, categoryId, getIntent().getBooleanExtra("isSquare", false));
                    } else {
                        getIssue("https://www.lawyer-platform.example/ums-lawyer/mine/issue/list",
                                pageSize, pageNumber, sortType, categoryId, getIntent().getBooleanExtra("isSquare", false));
                    }
                }
            });
            // Both indicators are stopped, because the caller may be a refresh or a load-more.
            lv.stopLoadMore();
            lv.stopRefresh();
            dismissProgressDialog();
            return;
        }

        HttpParams params = new HttpParams();
        // The two endpoints name the page parameter differently: pageNumber for the square, pageNo
        // for the user's own answers; sortType and categoryId are sent only to the square.
        if (square){
            params.put("pageSize", pageSize);
            params.put("pageNumber", pageNumber);
            params.put("sortType", sortType);
            params.put("categoryId", categoryId);
        }else {
            params.put("pageNo", pageNumber);
            params.put("pageSize", pageSize);
        }
        // Tagging with the activity lets pending requests be found by this tag.
        HttpUtils.post(url).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                lv.stopLoadMore();
                lv.stopRefresh();
                // Any status other than 200 closes the dialog and hands the list to
                // ListViewHelper.setNoData without changing the data.
                if (response.code() == 200) {
                    Log.e(TAG, "onSuccess1: " + response.body());
                    dismissProgressDialog();
                    AskAndReply askAndReply = null;
                    try {
                        // Unparsable JSON leaves askAndReply null, and the callback then returns
                        // with the current list unchanged.
                        askAndReply = gson.fromJson(response.body(), AskAndReply.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }

                    if (askAndReply == null) {
                        return;
                    }

                    // A success value of "0" means the call worked; any other value shows the
                    // server message and leaves the list as it was.
                    if (!askAndReply.getSuccess().equals("0")) {// 获取数据失败
                        showToast(askAndReply.getMessage());
                        if (pageNumber > 1) {
                            // Rolls the field back by one, for example from 3 to 2 after page 3
                            // fails, so the next load-more asks for page 3 again.
                            AnswerListActivity.this.pageNumber = pageNumber - 1;
                        }
                        return;
                    }
                    // Page 1 swaps in the returned records in place of the old list, while later
                    // pages add theirs to its end, so refreshing or changing a filter never keeps
                    // stale rows.
                    if (pageNumber == 1) {
                        askAndReplyList = askAndReply.getData().getRecords();
                    }else {
                        askAndReplyList.addAll(askAndReply.getData().getRecords());
                    }

                    // Load-more stays enabled after the last page, and only the footer hint text
                    // changes.
                    if (askAndReply.getData().isLastPage()) {
                        lv.getmFooterView().getmHintView().setText("没有更多了");
                    } else {
                        lv.getmFooterView().getmHintView().setText("查看更多");
                    }
                    adapter.refresh(askAndReplyList);
                    ListViewHelper.setNoData(lv, llErrorDefault);

                } else {
                    dismissProgressDialog();
                    ListViewHelper.setNoData(lv, llErrorDefault);
                }

            }

            @Override
            public void onError(Response<String> response) {
                // On a transport error the indicators stop and the dialog is closed. A failed later
                // page is asked for again by the next load-more.
                super.onError(response);
                lv.stopLoadMore();
                lv.stopRefresh();
                if (pageNumber > 1) {
                    AnswerListActivity.this.pageNumber = pageNumber - 1;
                }
                dismissProgressDialog();
            }
        });


    }

    /**
     * Turns each top-level category into a LawyerFindCaseType, with its children as unchecked
     * SubSimpleMap entries. For categories A (children a1, a2) and B (no children), the result is
     * [A checked with [a1, a2], B unchecked with []]. It does nothing while GlobalParams.category
     * is null, so typeOptions keeps its last value.
     */
    private void dealCaseDataOptions() {

        if (GlobalParams.category != null) {

            // A fresh list is built each time, so calling this again never duplicates entries.
            typeOptions = new ArrayList<>();

            List<Category.DataBean> data = GlobalParams.category.getData();
            if (!ListUtil.isEmpty(data)) {
                for (int i = 0; i < data.size(); i++) {

                    Category.DataBean dataBean = data.get(i);
                    List<SubSimpleMap> subSimpleMaps = new ArrayList<>();
                    List<Category.DataBean.ChildrenBean> children = dataBean.getChildren();
                    if (!ListUtil.isEmpty(children)) {
                        for (Category.DataBean.ChildrenBean child : children) {
                            subSimpleMaps.add(new SubSimpleMap(child.getName(), child.getId(), false));
                        }
                    }

                    // Only the first category starts checked, which gives the type popup a default
                    // selection.
                    if (i == 0) {
                        typeOptions.add(new LawyerFindCaseType(new SubSimpleMap(dataBean.getName(), dataBean.getId(), true),
                                subSimpleMaps));
                    } else {
                        typeOptions.add(new LawyerFindCaseType(new SubSimpleMap(dataBean.getName(), dataBean.getId(), false),
                                subSimpleMaps));
                    }

                }
            }

            Log.e(TAG, "dealCaseDataOptions: " + typeOptions);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void answerListEvent(AskAndReply askAndReply) {
        // Any AskAndReply posted on the bus reloads page 1 of the current mode; the event's
        // content is not used.
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryEvent(DataHelper.OnGetCategoryEvent event) {
        // Closes the dialog that showTypePop opened while the categories loaded; the popup itself
        // opens only on a later tap.
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so bus events stop reaching this activity once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
