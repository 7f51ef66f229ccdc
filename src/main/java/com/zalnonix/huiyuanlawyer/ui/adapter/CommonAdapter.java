/*
 * Base list adapter that holds a context, a data list and a row layout id, answers count, item and
 * id from the list, and leaves only row binding to subclasses. getView gets a holder from
 * BaseViewHolder.get, calls the subclass's init with the item at that position, and returns the
 * holder's row view.
 */
package com.zalnonix.huiyuanlawyer.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * Protected so subclasses can replace it in their refresh methods.
     */
    protected List<T> list;
    private LayoutInflater mInflater;
    private int layoutId;

    public CommonAdapter(Context mContext, List<T> list, int layoutId) {
        this.context = mContext;
        this.list = list;
        this.layoutId = layoutId;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView and getItem are not asked for any position.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = BaseViewHolder.get(mInflater, convertView, parent, layoutId, position);
        init(holder, list.get(position), position);
        return holder.getConvertView();
    }

    /**
     * Runs on every bind, including reused rows, so an implementation has to set every view state
     * it changes in all branches.
     */
    public abstract void init(BaseViewHolder holder, T t, int position);
}
