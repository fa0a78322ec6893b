/*
 * An AsyncTask that takes string parameters and yields a RoomInfoModel. The background step
 * returns null and the post step only calls the superclass.
 */
package com.solvivo.zf.zsy.activity.service;

import android.content.Context;
import android.os.AsyncTask;

import com.solvivo.zf.entity.RoomInfoModel;

public class RoomInfoAsync extends AsyncTask<String, Void, RoomInfoModel> {

	private Context context;

	public RoomInfoAsync(Context context) {
		this.context = context;
	}

	@Override
	protected RoomInfoModel doInBackground(String... params) {
		return null;

	}

	@Override
	protected void onPostExecute(RoomInfoModel result) {
		super.onPostExecute(result);

	}

}
