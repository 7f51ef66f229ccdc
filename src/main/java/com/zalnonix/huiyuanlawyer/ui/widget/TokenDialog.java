/*
 * Dialog that shows a code in `tv_token` and asks the user to type it into `et_token`. OK compares
 * the typed text with the stored token at click time. An empty entry or a mismatch goes to
 * `onErrorClick`, and only an exact match goes to `onSuccessClick` and closes the dialog.
 * `setToken` must be called before the dialog is first shown, because `onCreate` copies the token
 * into the label only once.
 */
package com.zalnonix.huiyuanlawyer.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;

public class TokenDialog extends Dialog {

    public TokenDialog(Context context) {
        this(context, R.style.DialogTheme);
    }

    private onYesOnclickListener yesOnclickListener;
    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private Context context;

    public TokenDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // Called in the constructor because a window feature has to be requested before `onCreate`
        // sets the content view.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private TextView btn_ok;
    private TextView tv_token;
    private EditText et_token;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.token_dialog);
        tv_token = findViewById(R.id.tv_token);
        et_token = findViewById(R.id.et_token);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, tapping OK does nothing, not even dismiss.
                if (yesOnclickListener != null) {
                    if (TextUtils.isEmpty(et_token.getText())) {
                        yesOnclickListener.onErrorClick("没有填写随机码");
                        return;
                    }else{
                        // Exact, case-sensitive string comparison. A null token never matches,
                        // because the input here is non-empty.
                        if(et_token.getText().toString().equals(getToken())){
                            yesOnclickListener.onSuccessClick(et_token.getText().toString());
                            dismiss();
                        }else{
                            yesOnclickListener.onErrorClick("随机码填写错误");
                            return;
                        }

                    }

                }
            }
        });

        // Skipped when the token is null or empty, leaving the label as the layout defines it.
        if (!TextUtils.isEmpty(token)) {
            tv_token.setText(token);
        }

        setDialogSize(context, 0);
    }

    public void setToken(String mtoken) {
        token = mtoken;
    }

    private String getToken() {
        return token;
    }

    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    private void setDialogSize(Context context, int position) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display display = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        // Writes the width straight into the window's attributes, then applies them; for example,
        // a 1080-pixel-wide screen gives a 918-pixel dialog.
        dialogWindow.getAttributes().width = (int) (display.getWidth() * 0.85); // 宽度设置为屏幕的0.85
        this.onWindowAttributesChanged(lp);
    }

    public interface onYesOnclickListener {
        public void onErrorClick(String msg);
        public void onSuccessClick(String text);
    }

}
