/*
 * Binds conversation rows with the other party's name, a last-message preview chosen by message
 * type, a formatted time and the portrait, and lets the caller drop a row by position.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.CommListBean;
import com.zalnonix.huiyuanlawyer.utils.DateUtil;
import com.zalnonix.huiyuanlawyer.utils.ImageUtils;

import java.util.List;

public class ChatListAdapter extends CommonAdapter<CommListBean.DataBean> {

    int type = 1;
    public ChatListAdapter(Context mContext, List<CommListBean.DataBean> list, int layoutId) {
        super(mContext, list, layoutId);
    }


    @Override
    public void init(BaseViewHolder holder, CommListBean.DataBean dataBean, int position) {
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvAddress = holder.getView(R.id.tv_address);
        ImageView ivIcon = holder.getView(R.id.iv_icon);

        tvName.setText(dataBean.getFaceUserName());
        // Type "2" shows a fixed image placeholder and type "1" shows the last message. Any other
        // type shows no text, so a reused row does not keep its previous text.
        if (dataBean.getType().equals("2")) {
            tvAddress.setText("[图片]");
        } else if (dataBean.getType().equals("1")) {
            tvAddress.setText(dataBean.getLastMsg());
        } else {
            tvAddress.setText("");
        }
        // msgTime is parsed as a decimal long before formatting, so a null or non-numeric value
        // throws NumberFormatException during binding.
        tvTime.setText(DateUtil.getTimeString(Long.valueOf(dataBean.getMsgTime())));
        // The portrait URI is used as given, unlike the other adapters that build it from a photo
        // id.
        ImageUtils.displaySimpleHeader(ivIcon, dataBean.getFacePortraitUri());
    }

    /**
     * Removes from the backing list itself and rebinds; the position must lie within the list and
     * the list must support remove, otherwise List.remove throws.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }
}
