/*
 * Backs a picture picker grid: each chosen picture path becomes a thumbnail with a delete mark,
 * and while fewer than the maximum are chosen one extra add tile follows them. Taps go to the
 * listener by position, and a position equal to the list size means the add tile.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.config.ConstantValues;
import com.zalnonix.huiyuanlawyer.utils.ImageUtils;

import java.util.List;

public class FeedbackSelectPicAdapter extends BaseAdapter {

    private List<String> list;
    private Context context;
    private OnFeedbackSelectPicClickListener listener;

    public FeedbackSelectPicAdapter(Context context, List<String> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // With 2 pictures and a maximum above 2 the count is 3 and position 2 is the add tile;
        // once the size reaches the maximum the add tile is dropped and only pictures show.
        return list.size() < ConstantValues.FEEDBACK_COUNT_PIC_MAX
                ? list.size() + 1 : ConstantValues.FEEDBACK_COUNT_PIC_MAX;
    }

    @Override
    public Object getItem(int position) {
        // The add tile has no item, so it maps to null.
        if(position == list.size()){
            return null;
        }
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no listener or
        // drawable carries over from another position.
        View itemView = View.inflate(context, R.layout.item_feedback_select_pic, null);

        ImageView ivPic = itemView.findViewById(R.id.iv);
        ImageView ivDel = itemView.findViewById(R.id.iv_del);

        if (position == list.size()){
            ivDel.setVisibility(View.GONE);
            ivPic.setBackgroundDrawable(context.getResources().getDrawable(R.mipmap.bg_feedback_add));
        } else {
            ivPic.setBackgroundDrawable(null);
            ivDel.setVisibility(View.VISIBLE);
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelClick(position);
                    }
                }
            });

            ImageUtils.displayLawyerAskService(ivPic, list.get(position));
        }
        // Registered for both tile kinds; the listener tells them apart by comparing position with
        // the list size.
        ivPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRootClick(position);
                }
            }
        });

        return itemView;
    }

    /**
     * Without a listener, taps on pictures, delete marks and the add tile do nothing.
     */
    public void setListener(OnFeedbackSelectPicClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks receive the adapter position; onDelClick fires only for picture tiles, onRootClick
     * for every tile.
     */
    public interface OnFeedbackSelectPicClickListener {
        void onDelClick(int position);

        void onRootClick(int position);
    }
}
