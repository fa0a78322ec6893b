/*
 * Base for background GETs that can show a progress dialog. The fetch reads the URL from the first
 * parameter through NetHelper.getStringByGet, turns any exception into null, and hands the result
 * to the subclass's refreshUI on the UI thread. When mIsShowDialog is set, the dialog is shown in
 * onPreExecute and dismissed just before refreshUI runs.
 */
package com.solvivo.zf.zsy.activity.manager;

import android.R;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.solvivo.zf.net.NetHelper;

public abstract class  AsyncUtil extends AsyncTask<String, R.integer, String> {
	
	private Context mContext = null;
	/**
	 * Only the two-argument constructor can set this, so the no-context constructors never show a
	 * dialog and never touch the null mContext.
	 */
	private boolean mIsShowDialog = false;
	private ProgressDialog mDialog;
	


	public AsyncUtil() {
		super();
	}

	public AsyncUtil(Context context, boolean mIsShowDialog) {
		super();
		this.mContext = context;
		this.mIsShowDialog = mIsShowDialog;
	}

	public AsyncUtil(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is built from mContext, so a caller that passes true must also pass a context
		// that can display a dialog.
		if(mIsShowDialog){
			mDialog=new ProgressDialog(mContext);
			mDialog.setTitle("请稍等");
			mDialog.setMessage("努力加载中...");
			mDialog.show();
		}
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			String url=params[0];
			result = NetHelper.getStringByGet(url);
		} catch (Exception e) {
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(R.integer... values) {
		super.onProgressUpdate(values);
	}
	
	@Override
	protected void onPostExecute(String result) {
		// The dialog is dismissed before refreshUI, so the subclass updates the UI after the
		// loading indicator is gone, even when the result is null.
		if(mIsShowDialog){
			mDialog.dismiss();
		}
		refreshUI(result);
		super.onPostExecute(result);
	}

    public abstract void refreshUI(String result);

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
}
