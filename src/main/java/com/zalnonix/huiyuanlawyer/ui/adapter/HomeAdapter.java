/*
 * Feeds a list whose first row is a fixed header and whose other rows each show one question with
 * asker, time, title, description, category, reply count and avatar. getItemViewType and
 * getViewTypeCount split rows into these two kinds, and getView inflates and caches a ViewHolder
 * per kind, shifting positions by one to index the question list. refresh swaps the backing list
 * and rebinds.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.AskAndReply;
import com.zalnonix.huiyuanlawyer.utils.ImageUtils;

import java.util.List;

public class HomeAdapter extends BaseAdapter {

    private List<AskAndReply.DataBean.RecordsBean> askAndReplyList;
    private Context context;

    public HomeAdapter(Context context, List<AskAndReply.DataBean.RecordsBean> askAndReplyList) {
        this.context = context;
        this.askAndReplyList = askAndReplyList;
    }

    @Override
    public int getCount() {
        // The header is always counted, so a null or empty list still yields one row, and 5
        // questions give 6 rows.
        int count = askAndReplyList == null ? 0 : askAndReplyList.size();
        return count + 1;
    }

    @Override
    public Object getItem(int position) {
        // No item or id is offered; position minus one indexes the question list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            // The header layout is only inflated and tagged with an empty holder; no data is bound
            // to it.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_home_header, null);
                convertView.setTag(new ViewHolder());
            }
        } else {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_home, null);
                holder = new ViewHolder();
                holder.tv_username = convertView.findViewById(R.id.item_home_tv_username);
                holder.tv_time = convertView.findViewById(R.id.item_home_tv_time);
                holder.tv_title = convertView.findViewById(R.id.item_home_tv_title);
                holder.tv_description = convertView.findViewById(R.id.item_home_tv_description);
                holder.tv_category_name = convertView.findViewById(R.id.item_home_tv_category_name);
                holder.tv_replies = convertView.findViewById(R.id.item_home_tv_replies);
                holder.iv_icon = convertView.findViewById(R.id.item_home_iv_icon);
                convertView.setTag(holder);
            } else {
                // The cast relies on the ListView passing only item rows here, which two view
                // types ensure.
                holder = (ViewHolder) convertView.getTag();
            }

            // position 0 is the header, so list items are shifted by one
            holder.tv_username.setText(askAndReplyList.get(position - 1).getUsername());
            holder.tv_time.setText(askAndReplyList.get(position - 1).getCreateTime());
            holder.tv_title.setText(askAndReplyList.get(position - 1).getTitle());
            holder.tv_description.setText(askAndReplyList.get(position - 1).getDescription());
            holder.tv_category_name.setText(askAndReplyList.get(position - 1).getCategoryName());
            // The reply count is followed by a fixed label.
            holder.tv_replies.setText(askAndReplyList.get(position - 1).getReplies() + "人回答");
            ImageUtils.displaySimpleHeader(holder.iv_icon, "http://www.fileserver.example/ums-file/api/file/open?id=" + askAndReplyList.get(position - 1).getUserPhoto());

        }
        return convertView;
    }

    /**
     * Stores the given list as is; a null list leaves only the header row.
     */
    public void refresh(List<AskAndReply.DataBean.RecordsBean> list) {
        this.askAndReplyList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a question row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types keep header and question rows in separate recycle pools, so a header view is
        // never handed back for a question row.
        return 2;
    }

    class ViewHolder {
        TextView tv_username;
        TextView tv_time;
        TextView tv_title;
        TextView tv_description;
        TextView tv_category_name;
        TextView tv_replies;
        ImageView iv_icon;
    }
}
