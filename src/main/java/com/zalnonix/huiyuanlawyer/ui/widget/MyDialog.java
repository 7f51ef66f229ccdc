/*
 * A confirm dialog with a title, a message and yes/no buttons. The setters other than
 * setContentStyle only record text, colours, visibilities and listeners in fields. onCreate runs
 * when the dialog is first shown: it finds the views, copies the recorded values onto them in
 * initData, hooks the two button areas to the listeners, and widens the window to 85% of the
 * screen. Values set after that first show are stored but never copied to the views, so configure
 * the dialog before calling show().
 */
package com.zalnonix.huiyuanlawyer.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;

public class MyDialog extends Dialog {
    private String titleStr, messageStr, yesStr, noStr;
    /**
     * -1 means "not set": initData skips the field and the layout default stays. A colour is not
     * set while it is null, as -1 is opaque white.
     */
    private int titleVisibility = -1, contentVisibility = -1, noVisibility = -1, fengeVisibility = -1;
    private Integer yesColor, noColor, messageColor;
    private onNoOnclickListener noOnclickListener;
    private onYesOnclickListener yesOnclickListener;
    private TextView tv_title, tv_content, tv_yes, tv_no;
    private LinearLayout ll_yes, ll_no;
    private View v_fenge;
    /**
     * Kept for setDialogSize, which uses it to look up the WindowManager.
     */
    private Context context;

    public MyDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public MyDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // Only this constructor removes the window title; the other two keep the theme's default.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up only here, so they stay null until the dialog is first shown;
        // initData and initEvent depend on these lookups and must come after them.
        setContentView(R.layout.my_dialog);
        tv_title = findViewById(R.id.dialog_title);
        tv_content = findViewById(R.id.dialog_content);
        tv_yes = findViewById(R.id.dialog_tv_yes);
        tv_no = findViewById(R.id.dialog_tv_no);
        ll_yes = findViewById(R.id.dialog_yes);
        ll_no = findViewById(R.id.dialog_no);
        v_fenge = findViewById(R.id.dialog_fenge);
        initData();
        initEvent();
        setDialogSize(context, 0);
    }

    /**
     * A null text leaves the previous label, or the layout's default, in place. The listener is
     * always replaced, so passing null clears it and the button then does nothing when tapped.
     */
    public void setNoOnclickListener(String str, onNoOnclickListener onNoOnclickListener) {
        if (str != null) {
            noStr = str;
        }
        this.noOnclickListener = onNoOnclickListener;
    }

    public void setYesOnclickListener(String str, onYesOnclickListener onYesOnclickListener) {
        if (str != null) {
            yesStr = str;
        }
        this.yesOnclickListener = onYesOnclickListener;
    }

    /**
     * The click handlers sit on the LinearLayout wrappers rather than the TextViews, so the whole
     * button area responds. Neither handler dismisses the dialog, so a listener has to do that
     * itself if it wants the dialog closed.
     */
    private void initEvent() {
        //确定按钮的回调
        ll_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
        //取消按钮的回调
        ll_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });

    }

    /**
     * Each field is applied only if it was set, so anything left at null or -1 keeps the value
     * from R.layout.my_dialog.
     */
    private void initData() {
        if (messageStr != null) {
            //设置内容信息
            tv_content.setText(messageStr);
        }
        if (titleStr != null) {
            tv_title.setText(titleStr);
        }
        if (yesStr != null) {
            //设置按钮文字
            tv_yes.setText(yesStr);
        }
        if (noStr != null) {
            //设置按钮文字
            tv_no.setText(noStr);
        }
        if (titleVisibility != -1) {
            tv_title.setVisibility(titleVisibility);
        }
        if (contentVisibility != -1) {
            tv_content.setVisibility(contentVisibility);
        }
        if (fengeVisibility != -1) {
            v_fenge.setVisibility(fengeVisibility);
        }
        if (noVisibility != -1) {
            ll_no.setVisibility(noVisibility);
        }
        if (yesColor != null) {
            tv_yes.setTextColor(yesColor);
        }
        if (noColor != null) {
            tv_no.setTextColor(noColor);
        }
        if (messageColor != null) {
            tv_content.setTextColor(messageColor);
        }
    }

    public void setMessage(String message) {
        this.messageStr = message;
    }

    public void setTitle(String title) {
        this.titleStr = title;
    }

    public void setMessageVisibility(int visibility) {
        this.contentVisibility = visibility;
    }

    public void setTitleVisibility(int visibility) {
        this.titleVisibility = visibility;
    }

    public void setFengeVisibility(int visibility) {
        this.fengeVisibility = visibility;
    }

    public void setNoVisibility(int visibility) {
        this.noVisibility = visibility;
    }

    public void setYesColor(int color) {
        this.yesColor = color;
    }

    public void setNoColor(int color) {
        this.noColor = color;
    }

    public void setMessageColor(int color) {
        this.messageColor = color;
    }

    /**
     * Unlike the other setters, this writes to tv_content directly, and tv_content is only
     * assigned in onCreate, so this must be called after the dialog has been shown.
     */
    public void setContentStyle(int gravity) {
        tv_content.setGravity(gravity);
    }

    private void setDialogSize(Context context, int windowType) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display display = windowManager.getDefaultDisplay(); // 获取屏幕
        // For example, a 1080-pixel-wide display gives a window width of 918; the cast drops any
        // fraction.
        dialogWindow.getAttributes().width = (int) (display.getWidth() * 0.85); //宽度设置为屏幕的0.85
        // lp is the same window attributes object whose width was just changed, and passing it
        // here pushes the new width to the window.
        onWindowAttributesChanged(lp);
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

}
