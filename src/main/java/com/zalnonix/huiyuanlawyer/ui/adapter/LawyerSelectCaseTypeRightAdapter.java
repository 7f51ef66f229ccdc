/*
 * Binds the right column of a case-type picker: each option's value, colored by its checked flag,
 * plus an optional selected mark.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.SubSimpleMap;

import java.util.List;

public class LawyerSelectCaseTypeRightAdapter extends CommonAdapter<SubSimpleMap>{

    /**
     * Fixed at construction; when false the mark's visibility is never touched and stays as the
     * layout defines it.
     */
    private boolean visible;

    public LawyerSelectCaseTypeRightAdapter(Context mContext, List<SubSimpleMap> list, int layoutId, boolean visible) {
        super(mContext, list, layoutId);
        this.visible = visible;
    }

    @Override
    public void init(BaseViewHolder holder, SubSimpleMap t, int position) {
        TextView tv = holder.getView(R.id.tv);
        tv.setText(t.getValue());
        tv.setTextColor(t.isChecked() ? context.getResources().getColor(R.color.rgb_ff9000) : context.getResources().getColor(R.color.rgb_303030));

        ImageView ivSelected = holder.getView(R.id.iv_selected);
        if (visible){
            // INVISIBLE hides the mark while keeping its space in the layout.
            ivSelected.setVisibility(t.isChecked() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
