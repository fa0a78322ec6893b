/*
 * Feeds a gallery-style view from a fixed string array, showing each string in the TextView of the
 * zsy_map_qiuzu_item layout. getView inflates a row only when no recycled view is given and keeps
 * its TextView in the view's tag. A reused row skips the lookup and gets its TextView back from
 * the tag. Every cell gets the same size on each bind: a third of the given width and the full
 * given length as its height.
 */
package com.solvivo.zf.zsy.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.solvivo.zf.R;

public class ZsyMapAdapter extends BaseAdapter {
	private Context mcontext;
	private Gallery mGallery;
	private String[] mstr;
	private int mwidth;
	private int mlength;
	private LayoutInflater mLayoutInflater;

	public ZsyMapAdapter(Context context, String[] strs, int width, int length) {
		mcontext = context;
		mstr = strs;
		mwidth = width;
		mlength = length;
		mLayoutInflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mstr.length;
	}

	@Override
	public Object getItem(int position) {
		return mstr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// The tag stores the TextView itself rather than a holder object, so the else branch must
		// cast the tag straight back to TextView.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.zsy_map_qiuzu_item,
					null);
			textView = (TextView) convertView.findViewById(R.id.tv_1);
			convertView.setTag(textView);
		} else {
			textView = (TextView) convertView.getTag();
		}
		textView.setText(mstr[position]);
		// Example: a width of 720 gives each cell 240 pixels, so three cells span the width; the
		// size is set again on every bind, so recycled rows keep it.
		textView.setWidth(mwidth / 3);
		textView.setHeight(mlength);
		return convertView;
	}
}
