/*
 * Generic BaseAdapter over a List: count, items and ids come from mValues, and getView hands the
 * recycled view and position to the subclass's getItemView. mValues is never null, because both
 * the constructor and update replace null with an empty list. The list is held by reference, so a
 * caller that changes it and calls notifyDataSetChanged sees the rows change, as AlbumScanActivity
 * does.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the rows (mValues), the inflater and an optional remark
 * (e.g. the selected value); subclasses build each row in getItemView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mValues;
	protected LayoutInflater mInflater;
	protected String mRemark;

	public BaseListAdapter(Context context, List<T> values) {
		mContext = context;
		mValues = values != null ? values : new ArrayList<T>();
		mInflater = LayoutInflater.from(context);
	}

	public BaseListAdapter(Context context, List<T> values, String remark) {
		this(context, values);
		mRemark = remark;
	}

	@Override
	public int getCount() {
		return mValues.size();
	}

	@Override
	public T getItem(int position) {
		return mValues.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(convertView, position);
	}

	protected abstract View getItemView(View convertView, int position);

	/** Shows the given rows. */
	public void update(List<T> values) {
		mValues = values != null ? values : new ArrayList<T>();
		notifyDataSetChanged();
	}

	public Context getContext() {
		return mContext;
	}
}
