/*
 * Shows one question passed in the serializable "RecordsBean" extra, with asker name, time, title,
 * description and avatar, and lets the lawyer post an answer. There is no presenter: tapping
 * ll_acswer with non-empty text posts the question id and answer through HttpUtils with an OkGo
 * StringCallback. A 200 response whose JSON "success" equals the string "0" shows a toast and
 * closes the screen; any other JSON shows its "message".
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.AskAndReply;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.widget.CircularImage;
import com.zalnonix.huiyuanlawyer.ui.widget.MyDialog;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.zalnonix.huiyuanlawyer.utils.ImageUtils;
import com.zalnonix.huiyuanlawyer.utils.L;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LetMeAnswerActivity extends BaseActivity {
    @BindView(R.id.acticity_letmeanswer_iv_icon)
    CircularImage ivIcon;
    @BindView(R.id.acticity_letmeanswer_tv_username)
    TextView tvUsername;
    @BindView(R.id.acticity_letmeanswer_tv_time)
    TextView tvTime;
    @BindView(R.id.acticity_letmeanswer_tv_title)
    TextView acticityLetmeanswerTvTitle;
    @BindView(R.id.acticity_letmeanswer_tv_description)
    TextView tvDescription;
    @BindView(R.id.acticity_letmeanswer_et_content)
    EditText etContent;
    @BindView(R.id.acticity_letmeanswer_tv_submit)
    TextView tvSubmit;
    @BindView(R.id.rl_left)
    RelativeLayout rlLeft;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.ll_acswer)
    LinearLayout ll_Acswer;
    private AskAndReply.DataBean.RecordsBean recordsBean= null ;
    /**
     * This comes from recordsBean.getId() in initData and identifies the question in the submit
     * request.
     */
    private String issueId;
    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_letmeanswer);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        tvTitle.setText("我来回答");
        rlLeft.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // The extra is required: without it recordsBean is null and the following setText calls
        // throw.
        recordsBean = (AskAndReply.DataBean.RecordsBean) getIntent().getSerializableExtra("RecordsBean");
        tvUsername.setText(recordsBean.getUsername());
        tvTime.setText(recordsBean.getCreateTime());
        acticityLetmeanswerTvTitle.setText(recordsBean.getTitle());
        tvDescription.setText(recordsBean.getDescription());
        issueId = recordsBean.getId();
        // The avatar URL is the file-open endpoint with the user's photo id appended as the id
        // query value.
        ImageUtils.displaySimpleHeader(ivIcon,"http://www.lawservice.example/ums-file/api/file/open?id="+recordsBean.getUserPhoto());
    }

    @OnClick({R.id.rl_left, R.id.ll_acswer})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.ll_acswer:
                // The untrimmed length is checked, so only a completely empty field is rejected,
                // and the text is sent as typed.
                if(etContent.getText().length()>0)
                    submit(issueId,etContent.getText().toString());
                else
                    showToast("请输入您的答复");
                break;


        }
    }

    private void submit(String issueId,String content){
        HttpParams httpParams=new HttpParams();
        httpParams.put("issueId",issueId);
        httpParams.put("content",content);
        // The request is tagged with this activity, the key OkGo uses when requests are cancelled
        // by tag.
        HttpUtils.post("http://www.lawservice.example/ums-lawyer/mine/issue/ask").tag(this).params(httpParams).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Any status other than 200 falls through with no feedback to the user.
                if (response.code() == 200) {
                    try {
                        JSONObject json = new JSONObject(response.body());
                        L.e(TAG, "onSuccess: " + json.get("success"));
                        // json.get returns an Object, so the check passes only when "success" is
                        // the string "0"; a numeric 0 would parse as an Integer and not be equal.
                        if(json.get("success").equals("0")){
                            showToast("已答复");
                            finish();

                        }else{
                            // If "message" is absent, get throws a JSONException, which the catch
                            // below only prints.
                            showToast(json.get("message").toString());
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Network errors only reach the default callback handling; no toast is shown here.
                super.onError(response);
            }
        });

    }
    /**
     * Builds a MyDialog with the message, "no" button and Fenge parts set to GONE and a
     * red-coloured "yes" button; both click listeners have empty bodies.
     */
    private void ShowDialog(){
        MyDialog dialog = new MyDialog(context,R.style.DialogTheme);
        dialog.setMessageVisibility(View.GONE);
        dialog.setNoVisibility(View.GONE);
        dialog.setFengeVisibility(View.GONE);
        dialog.setYesColor(getResources().getColor(R.color.rgb_f22a2e));
        dialog.setTitle("提示");
        dialog.setMessage("律师未认证，快去填写资料，等待豫工惠律师认证通过吧！");
        dialog.setNoOnclickListener("取消", new MyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {

            }
        });
        dialog.setYesOnclickListener("去填写", new MyDialog.onYesOnclickListener() {
            @Override
            public void onYesClick() {

            }
        });

        dialog.show();

    }
}
