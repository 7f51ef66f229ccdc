/*
 * Shows each child entry of a law union as a single row holding only its name, in the layout
 * passed to the constructor.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.LawUnion;

import java.util.List;

public class CertificationUnionAdapter extends CommonAdapter<LawUnion.DataBean.ChildrenBean> {

    public CertificationUnionAdapter(Context mContext, List<LawUnion.DataBean.ChildrenBean> list, int layoutId) {
        super(mContext, list, layoutId);
    }

    @Override
    public void init(BaseViewHolder holder, LawUnion.DataBean.ChildrenBean union, int position) {
        TextView tvLawUnion = holder.getView(R.id.item_tv_union);

        tvLawUnion.setText(union.getName());
    }
}
