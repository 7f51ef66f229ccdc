/*
 * Base activity for the app's screens. Its onCreate locks portrait, sets context to the activity
 * itself, creates a Gson, registers with AppManager and colours the status bar. All the
 * loading-dialog helpers share the single progressDialog field, which onPause hides. getResources
 * resets the configuration to defaults on every call. onDestroy drops pending handler work and
 * removes the activity from AppManager.
 */
package com.zalnonix.huiyuanlawyer.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.ui.widget.LoadingProgressDialog;
import com.zalnonix.huiyuanlawyer.utils.AppManager;
import com.zalnonix.huiyuanlawyer.utils.DisplayUtil;
import com.google.gson.Gson;

public class BaseActivity extends FragmentActivity {

	/**
	 * Holds the runtime subclass's simple name, so each screen logs under its own class name.
	 */
	protected String TAG = getClass().getSimpleName();

    protected Context context;

    protected Gson gson;

	protected LoadingProgressDialog progressDialog;

	/**
	 * Bound to the thread that constructs the activity; onDestroy clears every callback and
	 * message queued on it, so nothing posted here runs after the screen is gone.
	 */
	protected Handler handler = new Handler();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The dialog helpers and showToast read this field rather than a parameter, so it must be
        // set before any of them is called.
        context = this;
        gson = new Gson();
		AppManager.getAppManager().addActivity(this);
        setStatusBar();
	}
    protected void setStatusBar() {
        DisplayUtil.initSystemBar(this,R.color.rgb_2089f2);
    }

    public void showProgressDialog(Context context) {
        showProgressDialog(context, null, true);
    }


    protected void showProgressDialog(Context context, String desc) {
        showProgressDialog(context, desc, true);
    }

	/**
	 * The first call fixes the dialog's context and style, because later calls reuse that object
	 * and ignore their context argument. The dialog is shown before the message is set. A null or
	 * empty desc falls through to the loading string.
	 */
	protected void showProgressDialog(Context context, String desc, boolean cancelable) {
		// 复用已创建的窗口
		if (progressDialog == null) {
			progressDialog = new LoadingProgressDialog(context,R.style.LoadingJuhuaProgressDialog);
		}

		progressDialog.setCancelable(cancelable);

		progressDialog.show();

        if (!TextUtils.isEmpty(desc)) {
			progressDialog.setMsg(desc);
			return;
		}

		progressDialog.setMsg(getResources().getString(R.string.loading));
	}
	/**
	 * Always discards the current dialog and builds a new one with the extra true argument. It is
	 * shown with an empty message, unlike the other helpers.
	 */
	public void showNullProgressDialogIOS() {
		dismissProgressDialog();
		progressDialog = new LoadingProgressDialog(context, R.style.LoadingJuhuaProgressDialog, true);
		progressDialog.setCancelable(true);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		progressDialog.setMsg("");
	}
	/**
	 * An existing dialog is kept as is, whichever constructor created it, and only its message and
	 * cancelable flag are reset.
	 */
	protected void showProgressDialogIOS() {
		if (progressDialog == null) {
			progressDialog = new LoadingProgressDialog(context, R.style.LoadingJuhuaProgressDialog, true);
		}
		progressDialog.setCancelable(true);
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
		progressDialog.setMsg(getResources().getString(R.string.loading));

	}
	public void showProgressDialogIOS(String desc) {
		// Dismissing does not clear the field, so the null check below only builds a dialog on the
		// first call; later calls show the same object again. desc is set as given, with no
		// fallback.
		dismissProgressDialog();
		if (progressDialog == null) {
			progressDialog = new LoadingProgressDialog(context, R.style.LoadingJuhuaProgressDialog, true);
		}
		progressDialog.setCancelable(true);
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
		progressDialog.setMsg(desc);

	}
	/**
	 * The field stays set after dismissing, which is what lets the show helpers reuse the dialog.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		// Every pause hides any loading dialog; the next show call brings back the same object.
		dismissProgressDialog();
	}

		// 使用默认配置，忽略系统字体缩放
		@Override
		public Resources getResources() {
        Resources res = super.getResources();
        // setToDefaults sets fontScale to 1.0, so sp sizes render unscaled whatever the device
        // setting is. The resources object is updated again on each call.
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);

		// Runs after super.onDestroy and removes this activity from the stack that AppManager
		// keeps.
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		super.onActivityResult(requestCode,resultCode,data);
	}

	public void showToast(String msg){
		Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
	}
}
