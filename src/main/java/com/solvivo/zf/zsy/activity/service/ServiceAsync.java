/*
 * Generic background task over string arguments whose background step returns null.
 */
package com.solvivo.zf.zsy.activity.service;

import android.os.AsyncTask;

public class ServiceAsync<T> extends AsyncTask<String, Void, T>
{

	@Override
	protected T doInBackground(String... params)
	{
		return null;
	}

}
