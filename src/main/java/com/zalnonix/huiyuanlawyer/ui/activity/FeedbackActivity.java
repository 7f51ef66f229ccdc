/*
 * Collects feedback text and optional pictures and submits them. The compressed paths of picked
 * pictures accumulate in picList, which the grid adapter also reads. On submit with no pictures
 * the text is saved directly; otherwise FileUploadHelper uploads the list first, and its success
 * callback calls save with the returned values joined by commas. The progress dialog opened on
 * submit is closed by save's callbacks or by an upload error.
 */
package com.zalnonix.huiyuanlawyer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.Api;
import com.zalnonix.huiyuanlawyer.config.ConstantValues;
import com.zalnonix.huiyuanlawyer.model.presenter.FileUploadHelper;
import com.zalnonix.huiyuanlawyer.ui.BaseActivity;
import com.zalnonix.huiyuanlawyer.ui.adapter.FeedbackSelectPicAdapter;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.zalnonix.huiyuanlawyer.utils.ImageUtils;
import com.luck.picture.lib.PictureSelector;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：文字加最多 FEEDBACK_COUNT_PIC_MAX 张图片，图片先上传再提交
 */
public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.gv_pic)
    GridView gvPic;
    /**
     * Local compressed file paths in display order. Both deletions and additions go through this
     * list and then notify the adapter.
     */
    private List<String> picList = new ArrayList<>();
    private FeedbackSelectPicAdapter adapter;
    private FileUploadHelper fileUploadHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        tvTitle.setText("意见反馈");
        adapter = new FeedbackSelectPicAdapter(context, picList);
        gvPic.setAdapter(adapter);
        adapter.setListener(new FeedbackSelectPicAdapter.OnFeedbackSelectPicClickListener() {
            @Override
            public void onDelClick(int position) {
                picList.remove(position);
                adapter.notifyDataSetChanged();
            }

            // Example: with two pictures the add cell is position 2, so tapping position 0 or 1
            // does nothing. Once picList reaches FEEDBACK_COUNT_PIC_MAX, no tap opens the picker.
            @Override
            public void onRootClick(int position) {
                // Only the add cell (after the last picture) picks a new one.
                if (position == picList.size() && picList.size() < ConstantValues.FEEDBACK_COUNT_PIC_MAX) {
                    // onActivityResult accepts request code 100, which matches the last argument
                    // here.
                    ImageUtils.select(FeedbackActivity.this, 1, 1, 100);
                }
            }
        });
        fileUploadHelper = new FileUploadHelper(new FileUploadHelper.SimpleFileUploadListener() {
            @Override
            public void success(List<String> filePath, List<String> data) {
                // Example: upload results ["a", "b"] become "a,b" for the photos parameter.
                save(TextUtils.join(",", data));
            }

            @Override
            public void error() {
                dismissProgressDialog();
                showToast("图片上传失败，请重试");
            }
        });
    }

    @OnClick({R.id.rl_left, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_submit:
                // Whitespace-only text counts as empty, and the toast appears before any dialog
                // opens.
                if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    showToast("请输入反馈内容");
                    break;
                }
                showProgressDialogIOS();
                // With no pictures, photos is sent as an empty string.
                if (picList.isEmpty()) {
                    save("");
                } else {
                    fileUploadHelper.upload(picList);
                }
                break;
        }
    }

    /**
     * Reads the text field again at send time. Any JSON reply shows the server message, and only a
     * "0" success code closes the screen. A body that is not JSON closes the dialog with no
     * message.
     */
    private void save(String photos) {
        HttpParams params = new HttpParams();
        params.put("content", etContent.getText().toString().trim());
        params.put("photos", photos);
        HttpUtils.post(Api.User.LAWYER_FEEDBACK_SAVE).tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    showToast(jsonObject.optString("message"));
                    if (TextUtils.equals(jsonObject.optString("success"), "0")) {
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                dismissProgressDialog();
                showToast("网络错误，请重试");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // Only the first selected item is taken, using its compressed path.
            picList.add(PictureSelector.obtainMultipleResult(data).get(0).getCompressPath());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the upload listener set in onCreate when the screen is destroyed.
        fileUploadHelper.removeListener();
    }
}
