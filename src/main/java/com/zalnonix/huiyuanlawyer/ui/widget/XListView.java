/*
 * ListView with a pull-down refresh header and a footer that loads on pull-up or tap, all driven
 * from onTouchEvent. Finger movement is scaled by OFFSET_RATIO and applied to the header
 * container's height or the footer's bottom margin. On release these are compared against
 * thresholds to call startRefresh or startLoadMore, which notify the IXListViewListener. The host
 * must end each operation with stopRefresh or stopLoadMore, because the busy flags block new pulls
 * until then. The footer is attached on the first setAdapter call and stays hidden until
 * setPullLoadEnable(true).
 */
package com.zalnonix.huiyuanlawyer.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的ListView。
 * 下拉头占第0行，数据从第1行开始。
 */
public class XListView extends ListView {

    /**
     * Divides finger travel so the header or footer moves slower than the finger: 90 px of drag
     * changes the size by 50 px.
     */
    private static final float OFFSET_RATIO = 1.8f;

    private IXListViewListener mListViewListener;
    /**
     * -1 marks that no drag is being tracked; the first MOVE then uses its own position as the
     * start, giving a zero delta.
     */
    private float mLastY = -1;

    private LinearLayout mHeaderContainer;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    /**
     * Full header height in pixels. Pulling beyond it arms a refresh, and the header is held at
     * this height while refreshing.
     */
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing;

    private XListViewFooter mFooterView;
    /**
     * Bottom margin in pixels that the footer must exceed to arm a load on release.
     */
    private int mFooterPullHeight;
    /**
     * Keeps the footer from being added twice when setAdapter is called again.
     */
    private boolean mFooterAdded;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // dp(60) at density 2.0 is 120 px.
        mHeaderHeight = dp(60);
        mFooterPullHeight = dp(50);

        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setVisibility(View.GONE);
        content.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(20), dp(20)));
        mHeaderHint = new TextView(context);
        mHeaderHint.setTextColor(Color.parseColor("#868686"));
        mHeaderHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mHeaderHint.setPadding(dp(8), 0, 0, 0);
        content.addView(mHeaderHint);

        mHeaderContainer = new LinearLayout(context);
        mHeaderContainer.setGravity(Gravity.BOTTOM);
        // The content keeps the full header height and sits at the bottom of the container, so a
        // short container reveals its lower part first as the user pulls.
        mHeaderContainer.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));

        LinearLayout headerView = new LinearLayout(context);
        // The container starts at zero height, hiding the header until setHeaderHeight grows it.
        // Its params are LinearLayout ones because of this parent, and setHeaderHeight relies on
        // that when casting.
        headerView.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        // The header is not selectable and takes position 0, so data rows start at 1.
        addHeaderView(headerView, null, false);
        setHeaderHint();

        mFooterView = new XListViewFooter(context);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // Hidden until setPullLoadEnable(true).
        mFooterView.hide();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added before delegating, so the adapter is wrapped with the footer already
        // in place.
        if (!mFooterAdded) {
            mFooterAdded = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // An active refresh keeps its header until stopRefresh collapses it.
        if (!enable && !mPullRefreshing) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Clears any pending load so the footer can be triggered again.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        } else {
            mFooterView.hide();
        }
    }

    public void stopRefresh() {
        // Calls while idle do nothing.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public XListViewFooter getmFooterView() {
        return mFooterView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction includes the pointer index, so multi-touch pointer events fall into the
        // default branch and count as a release.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getRawY();
                }
                // A positive delta means the finger moved down.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                int headerHeight = mHeaderContainer.getLayoutParams().height;
                // A header pull applies only with the top row visible and either an open header or
                // a downward move, so an upward move on an open header shrinks it.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    setHeaderHeight((int) (headerHeight + deltaY / OFFSET_RATIO));
                    // Keeps the list pinned at its first row, so the header grows instead of the
                    // list scrolling.
                    setSelection(0);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                    // A footer pull applies when the last position is visible; with the footer
                    // added, that is the footer row, because getCount includes header and footer.
                    // Subtracting the delta grows the margin on upward moves: margin 40 and delta
                    // -36 give 40 + 20 = 60.
                    int margin = (int) (mFooterView.getBottomMargin() - deltaY / OFFSET_RATIO);
                    mFooterView.setBottomMargin(Math.max(margin, 0));
                    // Uses the unclamped margin; a margin past mFooterPullHeight marks the footer
                    // ready.
                    mFooterView.setState(margin > mFooterPullHeight
                            ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
                }
                break;
            default:
                // Release, cancel or any other action ends tracking and settles both header and
                // footer.
                mLastY = -1;
                if (!mPullRefreshing && mHeaderContainer.getLayoutParams().height > 0) {
                    // A refresh fires only when released beyond the full header height; a shorter
                    // pull, or refresh disabled, collapses the header.
                    if (mEnablePullRefresh && mHeaderContainer.getLayoutParams().height > mHeaderHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                }
                if (mFooterView.getBottomMargin() > 0) {
                    // Read before the margin is reset, which would otherwise lose the decision.
                    boolean load = mFooterView.getBottomMargin() > mFooterPullHeight;
                    mFooterView.setBottomMargin(0);
                    if (load) {
                        startLoadMore();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startRefresh() {
        // The flag is set before resizing so setHeaderHint shows the refreshing state.
        mPullRefreshing = true;
        setHeaderHeight(mHeaderHeight);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Ignores repeat taps or pulls until stopLoadMore, and ignores the footer while loading is
        // disabled.
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
        // Negative heights from an upward drag clamp to zero.
        lp.height = Math.max(height, 0);
        mHeaderContainer.setLayoutParams(lp);
        // The hint is refreshed after every resize because its text depends on the new height.
        setHeaderHint();
    }

    private void setHeaderHint() {
        if (mPullRefreshing) {
            mHeaderProgress.setVisibility(View.VISIBLE);
            mHeaderHint.setText("正在刷新...");
        } else {
            mHeaderProgress.setVisibility(View.GONE);
            // The release hint appears once the header is pulled past its full height.
            mHeaderHint.setText(mHeaderContainer.getLayoutParams().height > mHeaderHeight ? "松开刷新" : "下拉刷新");
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 50 dp at density 1.5 gives 75.5, truncated to 75.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Called when a refresh or load starts; the host answers with stopRefresh or stopLoadMore once
     * done.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
