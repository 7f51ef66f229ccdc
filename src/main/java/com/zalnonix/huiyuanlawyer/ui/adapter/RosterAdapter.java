/*
 * Row binder for the duty-roster list. It fills three text views of the given layout from one
 * ListBean, looked up through BaseViewHolder.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.RosterData;

import java.util.List;

/**
 * 值班表：日期、时间、地点
 */
public class RosterAdapter extends CommonAdapter<RosterData.Data.ListBean> {

    public RosterAdapter(Context context, List<RosterData.Data.ListBean> list, int layoutId) {
        super(context, list, layoutId);
    }

    @Override
    public void init(BaseViewHolder holder, RosterData.Data.ListBean bean, int position) {
        // getView caches each child by id in the holder, so rebinding a recycled row skips
        // findViewById.
        TextView tvDate = holder.getView(R.id.tv_date);
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvPlace = holder.getView(R.id.tv_place);
        tvDate.setText(bean.getDutyDate());
        tvTime.setText(bean.getDutyTime());
        tvPlace.setText(bean.getPlace());
    }
}
