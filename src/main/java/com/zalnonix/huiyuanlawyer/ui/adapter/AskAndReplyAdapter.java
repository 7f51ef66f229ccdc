/*
 * Binds each question row with its asker, time, title, description, category, reply count and
 * avatar, and lets the caller swap in a new set of questions through refresh.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.AskAndReply;
import com.zalnonix.huiyuanlawyer.utils.ImageUtils;

import java.util.List;

public class AskAndReplyAdapter extends CommonAdapter<AskAndReply.DataBean.RecordsBean> {

    public AskAndReplyAdapter(Context mContext, List<AskAndReply.DataBean.RecordsBean> list, int layoutId) {
        super(mContext, list, layoutId);
    }

    @Override
    public void init(BaseViewHolder holder, AskAndReply.DataBean.RecordsBean askAndReply, int position) {
        TextView tvUsername = holder.getView(R.id.item_home_tv_username);
        TextView tvTime = holder.getView(R.id.item_home_tv_time);
        TextView tvTitle = holder.getView(R.id.item_home_tv_title);
        TextView tvDescription = holder.getView(R.id.item_home_tv_description);
        TextView tvCategoryName = holder.getView(R.id.item_home_tv_category_name);
        TextView tvReplies = holder.getView(R.id.item_home_tv_replies);
        ImageView ivIcon = holder.getView(R.id.item_home_iv_icon);

        tvUsername.setText(askAndReply.getUsername());
        tvTime.setText(askAndReply.getCreateTime());
        tvTitle.setText(askAndReply.getTitle());
        tvDescription.setText(askAndReply.getDescription());
        tvCategoryName.setText(askAndReply.getCategoryName());
        // The reply count is joined with a fixed label, so a count of 3 is displayed as 3 followed
        // by the label.
        tvReplies.setText(askAndReply.getReplies() + "已答复");
        // The avatar comes from the asker's photo id appended to the fixed file-open endpoint.
        ImageUtils.displaySimpleHeader(ivIcon, "http://www.fileserver.example/ums-file/api/file/open?id=" + askAndReply.getUserPhoto());
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to it appear on the next
     * rebind; a null list shows no rows because CommonAdapter.getCount treats null as empty.
     */
    public void refresh(List<AskAndReply.DataBean.RecordsBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
