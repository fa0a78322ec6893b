/*
 * An AsyncTask taking string parameters whose background step always returns null.
 */
package com.solvivo.zf.manager;

import android.os.AsyncTask;

public class MyAccountAsync<T> extends AsyncTask<String, Void, T> {

	@Override
	protected T doInBackground(String... params) {
		return null;
	}

}
