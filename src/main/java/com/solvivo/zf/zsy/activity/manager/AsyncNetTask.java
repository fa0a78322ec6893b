/*
 * Base for one-shot background GETs. doInBackground fetches the first parameter as a URL through
 * NetHelper.getStringByGet, and onPostExecute passes the text to the subclass's refreshUI on the
 * UI thread. Any exception during the fetch is swallowed, so refreshUI gets null when the request
 * fails.
 */
package com.solvivo.zf.zsy.activity.manager;

import android.R;
import android.os.AsyncTask;

import com.solvivo.zf.net.NetHelper;

public abstract class AsyncNetTask extends AsyncTask<String, R.integer, String> {
	
	

	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		String result = null;
		try {
			// Only params[0] is used; it must be a complete URL, and any further arguments are
			// ignored.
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
		
		refreshUI(result);
		super.onPostExecute(result);
	}

	/**
	 * Called on the UI thread with the response body, or null after a failed or throwing fetch;
	 * subclasses must handle null.
	 */
	public abstract void refreshUI(String result);

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	
}
