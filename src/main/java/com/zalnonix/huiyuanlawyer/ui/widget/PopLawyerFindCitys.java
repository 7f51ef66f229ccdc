/*
 * Full-screen transparent popup that lists city options from the caller's list and reports the one
 * picked. Tapping a row marks exactly that entry as checked in the caller's own list objects,
 * passes the list and the entry to the listener, and closes the popup. Tapping the blank image or
 * pressing back closes it without a choice. The adapter colours rows by their checked flag, so
 * reopening with the same list highlights the last pick.
 */
package com.zalnonix.huiyuanlawyer.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.model.bean.SubSimpleMap;
import com.zalnonix.huiyuanlawyer.ui.adapter.BaseViewHolder;
import com.zalnonix.huiyuanlawyer.ui.adapter.CommonAdapter;

import java.util.List;

public class PopLawyerFindCitys extends FixedPopWindow {
    private OnPopLawyerFindCitysClickListener listener;

    public PopLawyerFindCitys(Context context, final List<SubSimpleMap> list) {
        super(context);
        View view = View.inflate(context, R.layout.pop_lawyer_find_citys, null);
        ImageView iv = view.findViewById(R.id.iv_blank);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        ListView lv = view.findViewById(R.id.lv);
        lv.setAdapter(new MyAdapter(context, list, R.layout.item_pop_lawyer_find_citys));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Every entry is cleared and only the tapped position is set, so at most one stays
                // checked; for example, tapping position 2 of five leaves only index 2 checked.
                for (int j = 0; j < list.size(); j++) {
                    list.get(j).setChecked(false);
                    if (j == position) {
                        list.get(j).setChecked(true);
                    }
                }
                // The listener may be null; the selection is still recorded in the list before the
                // popup closes.
                if (listener != null) {
                    listener.onClick(list, list.get(position));
                }
                dismiss();
            }
        });
        setContentView(view);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take key events, which the back-key listener below relies on.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //按返回键关闭popupwindow
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    public void setListener(OnPopLawyerFindCitysClickListener listener) {
        this.listener = listener;
    }

    private class MyAdapter extends CommonAdapter<SubSimpleMap> {

        public MyAdapter(Context mContext, List<SubSimpleMap> mDatas, int mLayoutId) {
            super(mContext, mDatas, mLayoutId);
        }

        @Override
        public void init(BaseViewHolder holder, SubSimpleMap subSimpleMap, int position) {
            TextView tv = holder.getView(R.id.tv);
            tv.setText(subSimpleMap.getValue());
            tv.setBackgroundColor(subSimpleMap.isChecked() ? context.getResources().getColor(R.color.rgb_f6f6f6)
                    : context.getResources().getColor(R.color.love_white));
            tv.setTextColor(subSimpleMap.isChecked() ? context.getResources().getColor(R.color.rgb_ff9000)
                    : context.getResources().getColor(R.color.rgb_303030));
        }
    }

    /**
     * Receives the whole list, with its check flags already updated, plus the entry that was
     * tapped.
     */
    public interface OnPopLawyerFindCitysClickListener {
        void onClick(List<SubSimpleMap> list, SubSimpleMap map);
    }
}
