/*
 * Binds each option in the left column of a case-type picker, showing its value with the
 * rgb_f6f6f6 background and rgb_ff9000 text when checked and the love_white background and
 * rgb_303030 text otherwise.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.SubSimpleMap;

import java.util.List;

public class LawyerSelectCaseTypeLeftAdapter extends CommonAdapter<SubSimpleMap>{


    public LawyerSelectCaseTypeLeftAdapter(Context mContext, List<SubSimpleMap> list, int layoutId) {
        super(mContext, list, layoutId);
    }

    @Override
    public void init(BaseViewHolder holder, SubSimpleMap t, int position) {
        TextView tv = holder.getView(R.id.tv);
        tv.setText(t.getValue());
        // Both background and text color are set in each branch, so a reused row never keeps the
        // checked look of another option.
        tv.setBackgroundColor(t.isChecked() ? context.getResources().getColor(R.color.rgb_f6f6f6) : context.getResources().getColor(R.color.love_white));
        tv.setTextColor(t.isChecked() ? context.getResources().getColor(R.color.rgb_ff9000) : context.getResources().getColor(R.color.rgb_303030));
    }
}
