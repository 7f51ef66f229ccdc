/*
 * Footer view for a list that loads more items at the bottom, inflated from `xlistview_footer`. It
 * switches between a hint text and a progress bar, either through `setState` or through `normal`
 * and `loading`. It changes the content's bottom margin, and collapses or restores the content
 * height through `hide` and `show`.
 */
package com.zalnonix.huiyuanlawyer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;

/**
 * XListView的底部视图，包括“正在加载......”视图和“点击加载更多”视图。
 * 
 */
public class XListViewFooter extends LinearLayout {
    /**
     * Values accepted by `setState`; anything other than `STATE_READY` or `STATE_LOADING` is
     * treated as normal.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;

    private Context mContext;

    private View mContentView;
    private View mProgressBar;
    private TextView mHintView;

    /**
     * 构造函数。
     * 
     * @param context
     */
    public XListViewFooter(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 构造函数。
     * 
     * @param context
     * @param attrs
     */
    public XListViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 设置底部视图状态，以匹配XListView风格。
     * 
     * @param state
     */
    public void setState(int state) {
        // Both views are hidden first, so exactly one is visible afterwards. `INVISIBLE` keeps the
        // footer's height steady between states.
        mHintView.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        if (state == STATE_READY) {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.xlistview_footer_hint_ready);
        } else if (state == STATE_LOADING) {
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mHintView.setVisibility(View.VISIBLE);
            mHintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored, so the margin never goes below the last valid value.
        if (height < 0)
            return;
        // The cast assumes the content view's parent in `xlistview_footer` is a `LinearLayout`;
        // otherwise it throws `ClassCastException`.
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        mContentView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        return lp.bottomMargin;
    }

    /**
     * show footer's normal status
     */
    public void normal() {
    	// Unlike `setState`, this uses `GONE`, so the progress bar gives up its space, and the
    	// hint text is left unchanged.
    	mHintView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        
    }

    /**
     * show footer's loading status.
     */
    public void loading() {
    	mHintView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * show footer's hide status.
     */
    public void hide() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        // Height 0 keeps the footer attached to the list but takes up no room; `show` undoes this.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
    }

    /** 
     * Set the loadingmore footer visible.
     */
    public void show() {
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated with no parent, so its layout params are set explicitly after `addView` to fill
        // the width and wrap the height.
        LinearLayout moreView = (LinearLayout)LayoutInflater.from(mContext)
							.inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
										LayoutParams.WRAP_CONTENT));
		
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

	public TextView getmHintView() {
		return mHintView;
	}
    
    
}
