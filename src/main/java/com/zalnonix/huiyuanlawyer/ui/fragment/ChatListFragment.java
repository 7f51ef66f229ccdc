/*
 * Shows chat sessions in a pull-to-refresh list, leaving out the system account, and opens a
 * session on tap or deletes it after a long press. A ChatListPresenter is built with this fragment
 * as both its list view and its delete-result view. It delivers loaded sessions to setCommList,
 * load failures to error, and delete results to success. Every change goes to the list field in
 * place and is followed by an adapter update. A RefreshChat event from the EventBus runs the same
 * reload as a pull.
 */
package com.zalnonix.huiyuanlawyer.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.chat.ChatActivity;
import com.zalnonix.huiyuanlawyer.model.bean.CommListBean;
import com.zalnonix.huiyuanlawyer.model.bean.RefreshChat;
import com.zalnonix.huiyuanlawyer.model.presenter.ChatListPresenter;
import com.zalnonix.huiyuanlawyer.model.presenter.ListViewHelper;
import com.zalnonix.huiyuanlawyer.model.view.CleanMessageView;
import com.zalnonix.huiyuanlawyer.model.view.CommListView;
import com.zalnonix.huiyuanlawyer.ui.BaseFragment;
import com.zalnonix.huiyuanlawyer.ui.adapter.ChatListAdapter;
import com.zalnonix.huiyuanlawyer.ui.widget.XListView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的会话
 */
public class ChatListFragment extends BaseFragment implements CommListView, CleanMessageView, XListView.IXListViewListener {

    private XListView lv;
    private View llErrorDefault;
    /**
     * Backing list owned by this fragment and handed to ChatListAdapter; it is cleared and
     * refilled, never replaced, so the adapter keeps the same reference.
     */
    private final List<CommListBean.DataBean> list = new ArrayList<>();
    private ChatListAdapter adapter;
    private ChatListPresenter presenter;
    /**
     * Row index of a delete awaiting the server's answer, or -1 when none is pending; set when the
     * user confirms, read and reset in success.
     */
    private int deletePosition = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);
        lv = view.findViewById(R.id.lv_chat);
        llErrorDefault = view.findViewById(R.id.ll_error_default);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregister in onDestroyView, so each created view registers once.
        EventBus.getDefault().register(this);
        presenter = new ChatListPresenter(this, this);
        adapter = new ChatListAdapter(context, list, R.layout.item_chat_list);
        lv.setAdapter(adapter);
        lv.setPullRefreshEnable(true);
        lv.setPullLoadEnable(false);
        lv.setXListViewListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows occupy the first positions, so their count is subtracted; with one
                // header, position 1 maps to index 0, and taps on headers or footers fall outside
                // the range and are ignored.
                int index = position - lv.getHeaderViewsCount();
                if (index < 0 || index >= list.size()) {
                    return;
                }
                CommListBean.DataBean bean = list.get(index);
                // The peer's id, name and avatar URI go to ChatActivity as the extras "toId",
                // "toName" and "toAvatar".
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("toId", bean.getFaceUserId());
                intent.putExtra("toName", bean.getFaceUserName());
                intent.putExtra("toAvatar", bean.getFacePortraitUri());
                startActivity(intent);
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final int index = position - lv.getHeaderViewsCount();
                if (index < 0 || index >= list.size()) {
                    return false;
                }
                // Nothing is deleted until the user confirms; the index is captured as final so
                // the dialog callback acts on the row that was long-pressed.
                new AlertDialog.Builder(context)
                        .setMessage("确定删除与" + list.get(index).getFaceUserName() + "的会话吗？")
                        .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stored before the request so success can remove the same row
                                // once the server answers.
                                deletePosition = index;
                                presenter.deleteSession(list.get(index).getFaceUserId());
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
                // Returning true consumes the long press, so the item click does not also open the
                // chat.
                return true;
            }
        });
        presenter.getCommList();
    }

    @Override
    public void setCommList(List<CommListBean.DataBean> result) {
        // The list is cleared even when result is null, leaving it empty before it goes to
        // ListViewHelper.setNoMsg with the error view.
        lv.stopRefresh();
        list.clear();
        if (result != null) {
            for (CommListBean.DataBean bean : result) {
                // System notices have their own page.
                if (!MsgSystemListFragment.SYSTEM_ID.equals(bean.getFaceUserId())) {
                    list.add(bean);
                }
            }
        }
        adapter.notifyDataSetChanged();
        ListViewHelper.setNoMsg(lv, llErrorDefault);
    }

    @Override
    public void error() {
        lv.stopRefresh();
        // On failure the list and error view go to ListViewHelper.setNoNet with a retry that
        // reloads the sessions.
        ListViewHelper.setNoNet(lv, llErrorDefault, new ListViewHelper.onRetryListener() {
            @Override
            public void onRetry() {
                presenter.getCommList();
            }
        });
    }

    @Override
    public void showDialog(boolean isShow, String key) {
        if (isShow) {
            showProgressDialog(context, key);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void success(String msg) {
        showToast(msg);
        // The range check keeps a stale index from removing a row that is no longer there; the
        // field is reset either way so a later success with nothing pending removes no row.
        if (deletePosition >= 0 && deletePosition < list.size()) {
            adapter.removeItem(deletePosition);
        }
        deletePosition = -1;
    }

    @Override
    public void onRefresh() {
        presenter.getCommList();
    }

    /**
     * Loading more is turned off in onActivityCreated, so this callback has nothing to do.
     */
    @Override
    public void onLoadMore() {
    }

    /**
     * Delivered on the main thread, so the reload may touch the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshChat(RefreshChat event) {
        presenter.getCommList();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before the view is torn down stops events from reaching a fragment whose
        // list is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
}
