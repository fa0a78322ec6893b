/*
 * Shows a gallery of images from a set of URLs, taken from either a string array or a list
 * depending on which constructor built the adapter. Each constructor sets only one source and
 * leaves the other null. getCount and getItem read the array whenever it is non-empty and fall
 * back to the list otherwise. getView recycles a pic row through a holder tag and hands the chosen
 * URL to the shared image loader.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.utils.UtilsLog;

import java.util.List;

public class DetailGalleryAdapter extends BaseAdapter {
	private List<String> urlList;
	private String[] urls;
	private Context mContext;
	/**
	 * Taken once from the application object, so every instance of this adapter works through the
	 * same loader and its cache.
	 */
	private ImageLoader imageLoader = SolvivoApp.getImageLoader();
	private boolean store;

	public DetailGalleryAdapter(Context context, List<String> urlList,
			boolean store) {
		super();
		this.urlList = urlList;
		this.mContext = context;
		this.store = store;
	}

	public DetailGalleryAdapter(Context context, String[] urls,
			boolean store) {
		super();
		this.urls = urls;
		this.mContext = context;
		this.store = store;
	}

	@Override
	public int getCount() {
		// The array wins when both sources are non-empty. An empty array falls through to the
		// list, and with neither source set the count is 0.
		if (urls != null && urls.length > 0) {
			return urls.length;
		} else if (urlList != null && urlList.size() > 0) {
			return urlList.size();
		} else
			return 0;
	}

	// Positions outside the range are clamped to the first or last item
	@Override
	public Object getItem(int position) {
		// Example: with three URLs, position -1 returns urls[0] and position 5 returns urls[2].
		// Null comes back only when both sources are null or empty.
		if (urls != null && urls.length > 0) {
			if (position <= 0) {
				return urls[0];
			}
			if (position >= urls.length - 1) {
				return urls[urls.length - 1];
			} else {
				return urls[position];
			}
		} else if (urlList != null && urlList.size() > 0) {
			if (position <= 0) {
				return urlList.get(0);
			}
			if (position >= urlList.size() - 1) {
				return urlList.get(urlList.size() - 1);
			} else {
				return urlList.get(position);
			}
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final viewHolder holder;
		// A row is inflated only when there is no recycled view to reuse. The holder kept in its
		// tag spares findViewById calls when the row is reused.
		if (convertView == null) {
			holder = new viewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pic,
					null);

			holder.iv_big = (ImageView) convertView.findViewById(R.id.iv_big);
			holder.pb_headpic = (ProgressBar) convertView
					.findViewById(R.id.pb_headpic);

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// OutOfMemoryError is not an Exception, so it needs its own catch. Either failure only
		// prints the stack trace, and the row is still returned.
		try {
			int positions = 0;
			if (urlList != null) {
				for (int i = 0; i < urlList.size(); i++) {
					String url = (String) getItem(positions);
					imageLoader.displayImage(url, holder.iv_big);
					positions++;
				}
			}
			// Because getItem clamps the position, an out-of-range position shows the first or
			// last URL instead of throwing.
			String url = (String) getItem(position);
			UtilsLog.e("zfb", "zfg--" + url);
			imageLoader.displayImage(url, holder.iv_big);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Child views of one inflated pic row, stored as that row's tag.
	 */
	public class viewHolder {
		ImageView iv_big;
		ProgressBar pb_headpic;
	}

}
