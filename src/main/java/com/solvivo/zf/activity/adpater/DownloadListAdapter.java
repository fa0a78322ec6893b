/*
 * Renders each Ad entry as a row with an icon, a title and a description from the
 * activity_recommend_download layout. getView recycles rows through a ViewHolder tag. The icon is
 * loaded through ImageLoaderUtils only when its URL looks like a plain-HTTP PNG or JPG; any other
 * value shows the offline placeholder drawable.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.Ad;
import com.solvivo.zf.manager.ImageLoaderUtils;

import java.util.List;

public class DownloadListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Ad> list;
	private Context context;
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row being bound at
	 * that moment.
	 */
	ViewHolder holder;

	public DownloadListAdapter(Context context, List<Ad> adInfoList) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = adInfoList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty. getItem and getView call the list directly, so they rely on
		// it being non-null whenever the count is above zero.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		System.out.println("list=" + list.size());
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_recommend_download, null);

			holder = new ViewHolder();
			holder.iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
			holder.tv_download_name = (TextView) convertView
					.findViewById(R.id.tv_download_name);
			holder.tv_download_message = (TextView) convertView
					.findViewById(R.id.tv_download_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Ad ad = list.get(position);

		String imageurl = ad.app_ads_android_img_url;
		// Example: an https URL or a .gif URL fails this test and gets the placeholder. The
		// contains checks also accept .png or .jpg appearing anywhere in the URL, such as inside a
		// query string.
		if (imageurl != null && imageurl.startsWith("http://")
				&& (imageurl.contains(".png")||imageurl.contains(".jpg"))) {
			ImageLoaderUtils.displayImage(ad.app_ads_android_img_url,
					holder.iv_left, R.drawable.pic_loading_offline);
		} else {
			holder.iv_left.setImageResource(R.drawable.pic_loading_offline);
		}
		holder.tv_download_name.setText(ad.app_ads_android_title);
		holder.tv_download_message.setText(ad.app_ads_android_des);
		return convertView;
	}
	class ViewHolder {
		ImageView iv_left;
		TextView tv_download_name;
		TextView tv_download_message;
	}
}
