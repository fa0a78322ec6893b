package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.Ad;
import com.solvivo.zf.manager.ImageLoaderUtils;

import java.util.List;

/**
 * 首页滚动广告Adapter
 * 
 */
public class HomeAdAdapter extends BaseListAdapter<Ad> {
	public HomeAdAdapter(Context context, List<Ad> values) {
		super(context, values);
	}

	@Override
	public int getCount() {
		// No ad or one ad reports its own count, so one ad shows as a single page. Two or more
		// report Integer.MAX_VALUE, so the ads can be paged through without end.
		if (mValues == null || mValues.size() <= 1) {
			return mValues == null ? 0 : mValues.size();
		}

		return Integer.MAX_VALUE;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		int index = position;
		if (mValues != null && mValues.size() > 1) {
			// Folds the virtual position back onto the real list. With 3 ads, position 7 shows ad
			// 7 % 3 = 1.
			index = position % mValues.size();
		}

		Ad adInfo = mValues.get(index);

		ADHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_ad_item, null);
			holder = new ADHolder();
			holder.iv_ad = (ImageView) convertView.findViewById(R.id.iv_home_ad);
			convertView.setTag(holder);
		} else {
			holder = (ADHolder) convertView.getTag();
		}

		String imgUrl = adInfo.app_ads_android_img_url;

		ImageLoaderUtils.displayImage(imgUrl, holder.iv_ad,R.drawable.pic_loading_offline);
		return convertView;
	}

	class ADHolder {
		ImageView iv_ad;
	}
}
