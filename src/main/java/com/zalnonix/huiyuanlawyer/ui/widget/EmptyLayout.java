/*
 * Plain FrameLayout subclass offering the code and XML-inflation constructors, with no behaviour
 * added to the base layout.
 */
package com.zalnonix.huiyuanlawyer.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 空状态布局
 */
public class EmptyLayout extends FrameLayout {

    public EmptyLayout(Context context) {
        super(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
