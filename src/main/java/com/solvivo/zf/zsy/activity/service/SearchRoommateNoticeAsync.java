/*
 * Background task taking string arguments and yielding a SearchRoommateNotice; its background step
 * returns null and completion only defers to the superclass.
 */
package com.solvivo.zf.zsy.activity.service;

import android.os.AsyncTask;

import com.solvivo.zf.entity.SearchRoommateNotice;

public class SearchRoommateNoticeAsync extends AsyncTask<String, Void, SearchRoommateNotice>
{
	@Override
	protected SearchRoommateNotice doInBackground(String... params)
	{
		return null;
	}

	@Override
	protected void onPostExecute(SearchRoommateNotice result)
	{
		super.onPostExecute(result);
	}
}
