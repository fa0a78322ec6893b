/*
 * Lists the districts of the Comarea entries in single-line rows and highlights one row chosen by
 * position. setDistrictId records that position, and getItemView marks the matching row pressed,
 * selected and gray while resetting every other row to unpressed, unselected and white, so
 * recycled rows never keep a stale highlight.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.Comarea;

import java.util.List;

public class ZfComareaAdapter extends BaseListAdapter<Comarea> {
	/**
	 * Position of the highlighted row, not a district identifier; -1 means no row is highlighted.
	 */
	private int districtId = -1;

	public ZfComareaAdapter(Context context, List<Comarea> values) {
		super(context, values);
	}

	/**
	 * Only stores the position; rows reflect it the next time they are bound.
	 */
	public void setDistrictId(int positionId) {
		this.districtId = positionId;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.textview_item, null);
			holder = new ViewHolder();
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_item.setText(mValues.get(position).district);
		if (-1 != districtId && districtId == position) {
			convertView.setPressed(true);
			convertView.setSelected(true);
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.gray_bg));
		} else {
			convertView.setPressed(false);
			convertView.setSelected(false);
			convertView.setBackgroundColor(mContext.getResources().getColor(
					android.R.color.white));
		}
		return convertView;
	}

	public class ViewHolder {
		TextView tv_item;
	}

}
