/*
 * Draws rental listing rows on top of BaseListAdapter, which supplies mInflater and mValues and
 * calls getItemView for each position. Each row shows the title image and a name line. It also
 * shows a line with district, rent way and floor area, a whole-number price with its price type,
 * and an update date shortened to month and day.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.PrivateConditionList;

import java.util.List;

public class FDDistrictListAdapter extends BaseListAdapter<PrivateConditionList> {

	public FDDistrictListAdapter(Context context, List<PrivateConditionList> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.fddistrict_list_item, null);
			ViewHolder vh = new ViewHolder();
			vh.timeTextView = (TextView) view.findViewById(R.id.district_list_time); 
			vh.priceTextView = (TextView) view.findViewById(R.id.district_list_price); 
			vh.desTextView = (TextView) view.findViewById(R.id.district_list_des); 
			vh.mImageView = (ImageView) view.findViewById(R.id.district_image); 
			vh.nameTextView = (TextView) view.findViewById(R.id.district_list_name);
			view.setTag(vh);
		}
		final ViewHolder vh = (ViewHolder) view.getTag();
		ImageLoader.getInstance().displayImage(mValues.get(position).titleimage, vh.mImageView);
		// Shared rentals (rent way containing 合租) show only the project name. Other listings
		// append room and hall counts; for example, 3 rooms and 1 hall gives the project name
		// followed by "  3室1厅".
		if (mValues.get(position).rentway.contains("合租")){
			vh.nameTextView.setText(mValues.get(position).projname);
		}else {
			vh.nameTextView.setText(mValues.get(position).projname + "  " + mValues.get(position).room
					+ "室" + mValues.get(position).hall + "厅");
		}
		
		vh.desTextView.setText(mValues.get(position).district + " - " + mValues.get(position).rentway + " - 建筑面积" + mValues.get(position).buildarea
				+ "㎡");
		// Digits after the decimal point are dropped, not rounded: a price of "2500.80" shows as
		// "2500" followed by a space and the price type.
		if (mValues.get(position).price.contains(".")) {
			String[] ss = mValues.get(position).price.split("\\.");
			vh.priceTextView.setText(ss[0] + " " + mValues.get(position).pricetype);
		} else {
			vh.priceTextView.setText(mValues.get(position).price + " " + mValues.get(position).pricetype);
		}
		// Expects a date part, a space, then a time, with the date split on '-' into year, month
		// and day. Month and day are shown as MM.dd after 更新于. When there is no space-separated
		// time part, or fewer than three date fields, the time text is not set.
		String[] s = mValues.get(position).registdate.split(" ");
		if (s.length > 1) {
			String[] ss = s[0].split("-");
			if (ss.length > 2) {
				vh.timeTextView.setText("更新于" + ss[1] + "." + ss[2]);
			}
		}
		return view;
	}

	class ViewHolder {
		TextView timeTextView, priceTextView, desTextView, nameTextView;
		ImageView mImageView;
	}

}
