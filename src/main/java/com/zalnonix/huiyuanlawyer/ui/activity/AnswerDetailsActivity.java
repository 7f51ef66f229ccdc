/*
 * Shows one consultation question, passed as the serializable "RecordsBean" extra, in a list
 * header, and pages its answers from the server into an XListView. onResume triggers onRefresh,
 * which reloads page 1, and onLoadMore advances the page. getIssue then replaces or appends
 * records in the success callback, or rolls the page back in the error callback. The answer button
 * needs a signed-in user whose state is "1"; otherwise it opens login or a certification prompt.
 * Leaving by the back arrow or the back key posts an empty AskAndReply event.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.AnswerDetails;
import com.zalnonix.huiyuanlawyer.model.bean.AskAndReply;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.adapter.AnswerDetailsAdapter;
import com.zalnonix.huiyuanlawyer.ui.widget.CircularImage;
import com.zalnonix.huiyuanlawyer.ui.widget.MyDialog;
import com.zalnonix.huiyuanlawyer.ui.widget.XListView;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.zalnonix.huiyuanlawyer.utils.ImageUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 解答详情页面
 */
public class AnswerDetailsActivity extends BaseActivity implements XListView.IXListViewListener {


    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.ll_acswer)
    LinearLayout ll_Acswer;
    @BindView(R.id.lv)
    XListView lv;
    /**
     * These header views are found in initView from the inflated header layout, not bound by
     * ButterKnife.
     */
    CircularImage ivIcon;
    TextView tvUsername;
    TextView tvTime;
    TextView acticityAcswerdetailsTvTitle;
    TextView tvDescription;
    TextView tvCategoryName;
    TextView tvReplies;
    /**
     * Filled from the intent in initData; getIssue sends its id as issueId, so it must be set
     * before the first request.
     */
    private AskAndReply.DataBean.RecordsBean recordsBean = null;
    List<AnswerDetails.DataBean.RecordsBean> recordsBeenList = new ArrayList<>();
    /**
     * 1-based page index, shared by onRefresh (resets), onLoadMore (increments) and onError (rolls
     * back).
     */
    private int pageNumber = 1;
    private int pageSize = 10;
    AnswerDetailsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acswerdetails);
        ButterKnife.bind(this);
        initView();
        initData();
        // The first request is sent from onResume, which follows onCreate, and its callback hides
        // this dialog.
        showProgressDialogIOS();
    }

    private void initView() {
        tvTitle.setText("咨询详情");
        rlLeft.setVisibility(View.VISIBLE);
        View headView = View.inflate(context, R.layout.header_answer_detail, null);
        ivIcon = headView.findViewById(R.id.acticity_acswerdetails_iv_icon);
        tvUsername = headView.findViewById(R.id.acticity_acswerdetails_tv_username);
        tvTime = headView.findViewById(R.id.acticity_acswerdetails_tv_time);
        acticityAcswerdetailsTvTitle = headView.findViewById(R.id.acticity_acswerdetails_tv_title);
        tvDescription = headView.findViewById(R.id.acticity_acswerdetails_tv_description);
        tvCategoryName = headView.findViewById(R.id.acticity_acswerdetails_tv_categoryName);
        tvReplies = headView.findViewById(R.id.acticity_acswerdetails_tv_replies);
        // The header is added before initData sets the adapter, the order older ListView versions
        // require.
        lv.addHeaderView(headView);
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(true);
        lv.setXListViewListener(this);
    }

    private void initData() {
        // recordsBeenList is still empty here; the first successful response fills the adapter.
        adapter = new AnswerDetailsAdapter(context, recordsBeenList, R.layout.item_ask_lawer);
        lv.setAdapter(adapter);
        // The extra must be present; the header fields below are read from it straight away.
        recordsBean = (AskAndReply.DataBean.RecordsBean) getIntent().getSerializableExtra("RecordsBean");
        tvUsername.setText(recordsBean.getUsername());
        tvTime.setText(recordsBean.getCreateTime());
        acticityAcswerdetailsTvTitle.setText(recordsBean.getTitle());
        tvDescription.setText(recordsBean.getDescription());
        tvReplies.setVisibility(View.GONE);
        tvCategoryName.setVisibility(View.GONE);
        // The avatar URL is built by appending the question's photo id to the file-open endpoint.
        ImageUtils.displaySimpleHeader(ivIcon, "http://www.service-platform.example/ums-file/api/file/open?id=" + recordsBean.getUserPhoto());
    }

    @OnClick({R.id.rl_left, R.id.ll_acswer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                // Posts a new, empty AskAndReply on the bus before closing, the same as
                // onBackPressed does.
                EventBus.getDefault().post(new AskAndReply());
                finish();
                break;
            case R.id.ll_acswer:
                if (!GlobalParams.isLogin()){
                    // Passes "tag" = "finish" to the login screen.
                    startActivity(new Intent(context,LoginActivity.class).putExtra("tag","finish"));
                }else{
                    // Only state "1" opens the answer screen. Any other value, including null
                    // (TextUtils.equals accepts null), shows the certification prompt.
                    if (TextUtils.equals(GlobalParams.getState(),"1")){
                        Intent intent = new Intent(context, LetMeAnswerActivity.class);
                        intent.putExtra("RecordsBean", recordsBean);
                        startActivity(intent);
                    }else{
                        showDialog();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, and reloads from page 1, so a
        // page already shown is not appended again.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        pageNumber = 1;
        getIssue();
    }

    @Override
    public void onLoadMore() {
        // For example, after page 1 has loaded, load-more asks for page 2; if that fails, onError
        // puts the index back to 1.
        pageNumber += 1;
        getIssue();
    }

    public void getIssue() {
        HttpParams params = new HttpParams();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        params.put("issueId", recordsBean.getId());

        HttpUtils.post("http://www.service-platform.example/ums-lawyer/square/issue/ask/list")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Both indicators are stopped whatever the response holds.
                        lv.stopLoadMore();
                        lv.stopRefresh();
                        // Only a 200 response touches the list or the footer text.
                        if (response.code() == 200) {
                            Log.e(TAG, "onSuccess1: " + response.body());
                            AnswerDetails answerDetails = gson.fromJson(response.body(), AnswerDetails.class);
                            if (answerDetails == null) {
                                dismissProgressDialog();
                                return;
                            }
                            // Page 1 replaces the list reference with the response's list, and
                            // later pages append to that same list.
                            if (pageNumber == 1) {
                                recordsBeenList = answerDetails.getData().getRecords();
                            } else {
                                recordsBeenList.addAll(answerDetails.getData().getRecords());
                            }
                            // The footer hint reads "没有更多了" on the last page and "查看更多" otherwise.
                            if (answerDetails.getData().isLastPage()) {
                                lv.getmFooterView().getmHintView().setText("没有更多了");
                            } else {
                                lv.getmFooterView().getmHintView().setText("查看更多");
                            }
                            // The adapter is handed the current list, so a refresh that swapped
                            // the reference is picked up.
                            adapter.refresh(recordsBeenList);
                            dismissProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The failed page is asked for again by the next load-more.
                        lv.stopLoadMore();
                        lv.stopRefresh();
                        // For example, a failed page 3 sets the index back to 2; page 1 is never
                        // decremented below 1.
                        if (pageNumber > 1) {
                            pageNumber -= 1;
                        }
                        dismissProgressDialog();
                    }
                });
    }
    /*弹窗*/
    private void showDialog() {
        // A new dialog is built each time the prompt is needed.
        MyDialog myDialog=new MyDialog(context, R.style.DialogTheme);
        myDialog.setMessageVisibility(View.VISIBLE);
        myDialog.setNoVisibility(View.VISIBLE);
        myDialog.setFengeVisibility(View.VISIBLE);
        myDialog.setYesColor(getResources().getColor(R.color.rgb_2d99f4));
        myDialog.setNoColor(getResources().getColor(R.color.rgb_2d99f4));
        myDialog.setTitle("提示");
        myDialog.setMessage("律师未认证，快去填写资料，等待\r\n示例平台律师认证通过吧！");
        myDialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                myDialog.dismiss();
            }
        });
        // Confirming closes the prompt and opens the certification screen.
        myDialog.setYesOnclickListener("去填写", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {
                myDialog.dismiss();
                startActivity(new Intent(context,CertificationActivity.class));
            }
        });
        myDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The event is posted before super finishes the activity, matching the back arrow's order.
        EventBus.getDefault().post(new AskAndReply());
        super.onBackPressed();
    }
}
