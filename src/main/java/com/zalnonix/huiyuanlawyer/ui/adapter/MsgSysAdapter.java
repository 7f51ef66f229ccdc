/*
 * Shows each system message as a row with its content and its time text, both set directly from
 * the item.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.MsgEvent;

import java.util.List;

public class MsgSysAdapter extends CommonAdapter<MsgEvent.MsgSystem> {

    public MsgSysAdapter(Context mContext, List<MsgEvent.MsgSystem> list, int layoutId) {
        super(mContext, list, layoutId);
    }

    @Override
    public void init(BaseViewHolder holder, MsgEvent.MsgSystem mSysMsg, int position) {
        TextView tvContent = holder.getView(R.id.tv_content);
        TextView tvTime = holder.getView(R.id.tv_time);

        tvContent.setText(mSysMsg.getContent());
        tvTime.setText(mSysMsg.getTime());
    }
}
