/*
 * Fills a grid with a fixed set of eight amenities, each a label paired by index with an active
 * icon and an inactive icon. The amenities a property has arrive as a single string. getView
 * counts an amenity as present when that string contains its label, and grays out the others. The
 * three static arrays must keep the same length and order, because one position indexes all of
 * them.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.utils.StringUtils;

public class EquipmentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * getCount and getItem read this array, so its length sets the number of cells.
	 */
	private static final String mAmenities[] = { "床", "宽带", "电视", "洗衣机", "暖气", "空调",
			"冰箱", "热水器" };
	private static final int[] flagsAmenities = { R.drawable.icon_bed,
			R.drawable.icon_net, R.drawable.icon_tv,
			R.drawable.icon_washroom, R.drawable.icon_heater,
			R.drawable.icon_air_condition, R.drawable.icon_icebox,
			R.drawable.icon_water_heating };
	private static final int[] unFlagsAmenities = { R.drawable.icon_bed_un,
			R.drawable.icon_net_un, R.drawable.icon_tv_un,
			R.drawable.icon_washroom_un, R.drawable.icon_heater_un,
			R.drawable.icon_air_condition_un, R.drawable.icon_icebox_un,
			R.drawable.icon_water_heating_un };
	/**
	 * Matched by substring, so any separator between labels works. A null or empty value marks
	 * every amenity as missing.
	 */
	private String dataLists;

	public EquipmentAdapter(Context context, String dataLists) {
		this.mContext = context;
		this.dataLists = dataLists;

		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mAmenities.length;
	}

	@Override
	public Object getItem(int i) {
		return mAmenities[i];
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;

		if (convertView == null) {

			// A cell is inflated only when no recycled view is passed in. Its holder is kept in
			// the tag for later reuse.
			convertView = mInflater.inflate(R.layout.indoor_amenities_item_layout, null);
			holder = new ViewHolder();
			holder.ivFlag = (ImageView) convertView.findViewById(R.id.item_flag);
			holder.tvItem = (TextView) convertView.findViewById(R.id.item_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvItem.setText(mAmenities[position]);
		// Amenities not listed in dataLists are shown grayed out and struck through
		if (StringUtils.isNullOrEmpty(dataLists)
				|| !dataLists.contains(mAmenities[position])) {

			holder.ivFlag.setBackgroundResource(unFlagsAmenities[position]);
			holder.tvItem.setTextColor(mContext.getResources().getColor(R.color.gray));
			// setFlags replaces every paint flag with strike-through alone, which is why
			// anti-aliasing is switched back on in the next line.
			holder.tvItem.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.tvItem.getPaint().setAntiAlias(true);

		} else {

			holder.ivFlag.setBackgroundResource(flagsAmenities[position]);
		}

		return convertView;
	}

	private class ViewHolder {
		ImageView ivFlag;
		TextView tvItem;
	}
}
