/*
 * Lists the subway names of the Subway entries in single-line rows and highlights one row chosen
 * by position. setSubwayId records that position, and getItemView marks the matching row pressed,
 * selected and gray while every other row is reset to unpressed, unselected and white, which keeps
 * recycled rows from carrying an old highlight.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.Subway;

import java.util.List;

public class ZfSubwayAdapter extends BaseListAdapter<Subway> {
	/**
	 * Highlighted row position as passed to setSubwayId; -1 leaves every row unhighlighted.
	 */
	private int subwayId = -1;

	public ZfSubwayAdapter(Context context, List<Subway> values) {
		super(context, values);
	}
	
	/**
	 * Only stores the position; the highlight appears when rows are next bound.
	 */
	public void setSubwayId(int positionId) {
		this.subwayId = positionId;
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
		holder.tv_item.setText(mValues.get(position).subway);
		if (-1 != subwayId && subwayId == position) {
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
