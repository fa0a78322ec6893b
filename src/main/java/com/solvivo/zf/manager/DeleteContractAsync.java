/*
 * Deletes a contract in the background. A progress dialog is shown before the task starts. The
 * caller's map is sent through HttpApi as a DelContract message, and the dialog is dismissed
 * before the outcome is shown.
 */
package com.solvivo.zf.manager;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.solvivo.zf.entity.Result;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.ToastUtil;
import com.solvivo.zf.utils.Utils;

import java.util.HashMap;

public class DeleteContractAsync extends AsyncTask<Void, Void, Result> {
	private String TradeId;
	private Context context;
	private HashMap map;
	Dialog dialog;

	public DeleteContractAsync(Context context, HashMap map) {
		this.context = context;
		this.map = map;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dialog = Utils.showProcessDialog(context, "加载中...");
	}

	@Override
	protected Result doInBackground(Void... params) {
		// This writes into the caller's own map, so that map stays modified after the task.
		map.put("messagename", "DelContract");

		Result result = null;
		try {
			result = HttpApi.getBeanByPullXml(map, Result.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		dialog.dismiss();
		if (result != null) {
			// A message of "1" means success, and only the returned TradeId is kept. Any other
			// message is shown as a toast. A null result from a request or parse failure gives a
			// generic delete-failed toast.
			if ("1".equals(result.message)) {

				this.TradeId = result.TradeId;

			} else {
				ToastUtil.show(context, result.message, 1);
			}

		} else {
			ToastUtil.show(context, "删除失败", 1);
		}
	}
}
