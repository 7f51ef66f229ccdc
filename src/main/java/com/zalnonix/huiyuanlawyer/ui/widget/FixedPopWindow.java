/*
 * PopupWindow whose drop-down display on Android 7.0 and later first sizes the window to the space
 * below the anchor, then shows it as usual.
 */
package com.zalnonix.huiyuanlawyer.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 高度为MATCH_PARENT时，Android 7.0起showAsDropDown会盖住锚点，这里改为锚点以下的高度
 */
public class FixedPopWindow extends PopupWindow {

    public FixedPopWindow(Context context) {
        super(context);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            // Example: a 1920 px screen with the anchor's visible bottom at 300 px gives a height
            // of 1620 px, replacing any height set earlier.
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}
