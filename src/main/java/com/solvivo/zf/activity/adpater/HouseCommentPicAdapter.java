/*
 * Shows one image per URL string, loaded through ImageLoaderUtils with the loading placeholder.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.solvivo.zf.R;
import com.solvivo.zf.manager.ImageLoaderUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Grid of the pictures of a comment, loaded from their urls.
 */
public class HouseCommentPicAdapter extends BaseListAdapter<String> {

	public HouseCommentPicAdapter(Context context, String[] urls) {
		// Arrays.asList wraps the array without copying, so the list has a fixed size; update is
		// the way to change the rows.
		super(context, Arrays.asList(urls));
	}

	protected HouseCommentPicAdapter(Context context, List<String> urls) {
		super(context, urls);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_comment_picture, null);
		}
		ImageView picture = (ImageView) convertView.findViewById(R.id.iv_comment_picture);
		// Each bind requests the image again, with the placeholder passed in for the time it takes
		// to load.
		ImageLoaderUtils.displayImage(mValues.get(position), picture, R.drawable.image_loding);
		return convertView;
	}
}
