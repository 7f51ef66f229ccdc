/*
 * Sets the status bar colour of an activity's window on API 21 and later; older platforms are left
 * unchanged.
 */
package com.zalnonix.huiyuanlawyer.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

public class DisplayUtil {

    /**
     * 设置状态栏颜色
     */
    public static void initSystemBar(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // setStatusBarColor takes effect only with this flag set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // colorRes is a resource id, resolved to a colour value here.
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }
}
