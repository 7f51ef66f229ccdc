package com.zalnonix.huiyuanlawyer.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnonix.huiyuanlawyer.R;

/**
 * Binds MsgListActivity's views and routes the three clickable views to onViewClicked. unbind
 * reverses all of it.
 */
public class MsgListActivity_ViewBinding implements Unbinder {
    private MsgListActivity target;

    private View rlLeftView;
    private View llMsgMyView;
    private View llMsgSysView;

    public MsgListActivity_ViewBinding(MsgListActivity target) {
        // The default source is the window's decor view, so lookups search the whole content.
        this(target, target.getWindow().getDecorView());
    }

    public MsgListActivity_ViewBinding(final MsgListActivity target, View source) {
        this.target = target;

        // The required lookups throw when an id is missing or has the wrong type, instead of
        // leaving a null field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvMsgMy = Utils.findRequiredViewAsType(source, R.id.tv_msg_my, "field 'tvMsgMy'", TextView.class);
        target.viewMsgMy = Utils.findRequiredView(source, R.id.view_msg_my, "field 'viewMsgMy'");
        target.tvMsgSys = Utils.findRequiredViewAsType(source, R.id.tv_msg_sys, "field 'tvMsgSys'", TextView.class);
        target.viewMsgSys = Utils.findRequiredView(source, R.id.view_msg_sys, "field 'viewMsgSys'");
        target.vpMsg = Utils.findRequiredViewAsType(source, R.id.vp_msg, "field 'vpMsg'", ViewPager.class);

        View view;
        view = Utils.findRequiredView(source, R.id.rl_left, "method 'onViewClicked'");
        rlLeftView = view;
        // Debounced listeners ignore a second click that arrives before the first is handled, so
        // quick double taps call onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_msg_my, "method 'onViewClicked'");
        llMsgMyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_msg_sys, "method 'onViewClicked'");
        llMsgSysView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MsgListActivity target = this.target;
        // Unbinding may happen only once. A second call finds target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvMsgMy = null;
        target.viewMsgMy = null;
        target.tvMsgSys = null;
        target.viewMsgSys = null;
        target.vpMsg = null;

        // Listeners are cleared so the views no longer reach the activity.
        rlLeftView.setOnClickListener(null);
        rlLeftView = null;
        llMsgMyView.setOnClickListener(null);
        llMsgMyView = null;
        llMsgSysView.setOnClickListener(null);
        llMsgSysView = null;
    }
}
