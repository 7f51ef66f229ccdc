/*
 * Holds one inflated row view for list adapters and caches its child views by id. When no view is
 * recycled, get inflates a new row and stores the holder in the row's tag; otherwise it pulls the
 * holder back out of the recycled view's tag, so a convertView passed in must come from
 * getConvertView. getView looks each id up once with findViewById and serves later calls from the
 * SparseArray.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * CommonAdapter的行缓存：复用convertView，子View按id缓存
 */
public class BaseViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    private BaseViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutId) {
        convertView = inflater.inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static BaseViewHolder get(LayoutInflater inflater, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new BaseViewHolder(inflater, parent, layoutId);
        }
        return (BaseViewHolder) convertView.getTag();
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails with a ClassCastException at
     * the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getConvertView() {
        return convertView;
    }
}
