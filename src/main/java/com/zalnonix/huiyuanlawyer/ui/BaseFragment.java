/*
 * Base fragment that takes the host activity as its context and creates a Gson once the activity
 * exists. It offers loading-dialog helpers that replace any previous dialog instead of reusing it.
 * When the view is destroyed, it cancels OkGo requests tagged with the fragment.
 */
package com.zalnonix.huiyuanlawyer.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.zalnonix.huiyuanlawyer.R;
import com.zalnonix.huiyuanlawyer.ui.widget.LoadingProgressDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;

public class BaseFragment extends Fragment {
	protected Context context;
	protected LoadingProgressDialog progressDialog;
	protected Gson gson;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context is only set here, and showProgressDialogIOS reads this field, so it must not be
		// called before onActivityCreated.
		context = getActivity();
		gson = new Gson();
	}

	public void showProgressDialog(Context context) {
		showProgressDialog(context, null, true);
	}

	protected void showProgressDialog(Context context, String desc) {
		showProgressDialog(context, desc, true);
	}

	protected void showProgressDialog(Context context, String desc, boolean cancelable) {
		// 可能是list滑动过快,自动加载,如果已显示窗口,则先关闭
		dismissProgressDialog();

		// A new dialog is built on every call; the one dismissed above is dropped rather than
		// reused.
		progressDialog = new LoadingProgressDialog(context,R.style.LoadingJuhuaProgressDialog);

		progressDialog.setCancelable(cancelable);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		if (!TextUtils.isEmpty(desc)) {
			progressDialog.setMsg(desc);
			return;
		}
		progressDialog.setMsg(getResources().getString(R.string.loading));
	}
	protected void showProgressDialogIOS() {
		dismissProgressDialog();

		progressDialog = new LoadingProgressDialog(context, R.style.LoadingJuhuaProgressDialog, true);


		progressDialog.setCancelable(true);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		progressDialog.setMsg(getResources().getString(R.string.loading));
	}
	public void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing())
				progressDialog.dismiss();
		}
	}	@Override
	public void onDestroyView() {
		// Cancels every OkGo request tagged with this fragment, before the view is torn down.
		OkGo.getInstance().cancelTag(this);
		super.onDestroyView();
	}
	/**
	 * Empty hook that subclasses override to redraw their content.
	 */
	protected void refreshView(){}
}
