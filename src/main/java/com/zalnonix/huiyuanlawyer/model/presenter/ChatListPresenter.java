/*
 * Loads the current user's conversation list and deletes a conversation over HTTP, reporting to
 * two view interfaces supplied at construction. Both requests send the user id from GlobalParams
 * and treat a success field equal to "0" as success. List results go to CommListView, while delete
 * progress and results go to CleanMessageView. Both requests are tagged with commListView, so a
 * tag-based cancel on that object covers the delete as well as the list load.
 */
package com.zalnonix.huiyuanlawyer.model.presenter;

import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zalnonix.huiyuanlawyer.config.Api;
import com.zalnonix.huiyuanlawyer.config.GlobalParams;
import com.zalnonix.huiyuanlawyer.model.bean.CommListBean;
import com.zalnonix.huiyuanlawyer.model.view.CleanMessageView;
import com.zalnonix.huiyuanlawyer.model.view.CommListView;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话列表：加载会话、删除会话
 */
public class ChatListPresenter {
    private CommListView commListView;
    private CleanMessageView cleanMessageView;

    public ChatListPresenter(CommListView commListView, CleanMessageView cleanMessageView) {
        this.commListView = commListView;
        this.cleanMessageView = cleanMessageView;
    }

    /**
     * Any failure ends in commListView.error(): a non-"0" code, a network error, or a body Gson
     * cannot read. For an empty body Gson returns null, so bean.getSuccess() throws and the
     * catch-all handles that case too.
     */
    public void getCommList() {
        HttpUtils.post(Api.Chat.COMM_LIST)
                .tag(commListView)
                .params("userId", GlobalParams.getUserId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            CommListBean bean = new Gson().fromJson(response.body(), CommListBean.class);
                            if ("0".equals(bean.getSuccess())) {
                                commListView.setCommList(bean.getData());
                            } else {
                                commListView.error();
                            }
                        } catch (Exception e) {
                            commListView.error();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        commListView.error();
                    }
                });
    }

    /**
     * The blocking dialog opens before the request, and both callbacks close it before showing any
     * result.
     */
    public void deleteSession(String faceUserId) {
        cleanMessageView.showDialog(true, "删除中……");
        HttpUtils.post(Api.Chat.DELETE_CHAT_SESSION)
                .tag(commListView)
                .params("userId", GlobalParams.getUserId())
                .params("faceUserId", faceUserId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        cleanMessageView.showDialog(false, "");
                        try {
                            JSONObject json = new JSONObject(response.body());
                            // optString yields an empty string for a missing key, so a body
                            // without success takes the toast branch with the server's message, or
                            // an empty toast if message is also missing.
                            if ("0".equals(json.optString("success"))) {
                                cleanMessageView.success(json.optString("message"));
                            } else {
                                cleanMessageView.showToast(json.optString("message"));
                            }
                        } catch (JSONException e) {
                            cleanMessageView.showToast("删除失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        cleanMessageView.showDialog(false, "");
                        cleanMessageView.showToast("网络异常，删除失败");
                    }
                });
    }
}
