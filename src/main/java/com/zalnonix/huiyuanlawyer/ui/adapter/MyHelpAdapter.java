/*
 * Lists help entries by their question text and lets the caller replace the whole list through
 * refresh.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.MyHelp;

import java.util.List;

public class MyHelpAdapter extends CommonAdapter<MyHelp.DataBean> {

    public MyHelpAdapter(Context mContext, List<MyHelp.DataBean> list, int layoutId) {
        super(mContext, list, layoutId);
    }

    @Override
    public void init(BaseViewHolder holder, MyHelp.DataBean help, int position) {
        TextView tvTitle = holder.getView(R.id.tv_title);
        tvTitle.setText(help.getQuestion());
    }

    /**
     * Keeps the given list itself; a null list shows no rows since CommonAdapter counts null as
     * empty.
     */
    public void refresh(List<MyHelp.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
