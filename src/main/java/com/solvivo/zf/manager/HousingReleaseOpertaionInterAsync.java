/*
 * Generic AsyncTask whose background step always returns null to onPostExecute.
 */
package com.solvivo.zf.manager;

import android.os.AsyncTask;

public class HousingReleaseOpertaionInterAsync<T> extends AsyncTask<String, Void, T>{

	@Override
	protected T doInBackground(String... params) {
		return null;
	}
	
}
