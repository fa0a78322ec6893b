/*
 * Lists district names, showing the part of each value before the first comma, and shades the
 * chosen one gray. A row is gray when its index equals the districtId set by setDistrictId, or
 * when its whole value equals the remark given to the constructor. Other rows are white.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.utils.StringUtils;

import java.util.List;

/**
 * 区域列表的数据加载器
 */
public class SearchDistrictListAdapter extends BaseListAdapter<String> {

	/**
	 * -1 means no row is chosen by index, which leaves only the remark test.
	 */
	private int districtId = -1;

	/**
	 * @param context
	 * @param values
	 */
	public SearchDistrictListAdapter(Context context, List<String> values) {
		super(context, values);
	}

	public SearchDistrictListAdapter(Context context, List<String> values,
			String remark) {
		super(context, values, remark);
	}

	public void setDistrictId(int positionId) {
		this.districtId = positionId;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.list_item_textview, null);
			holder = new ViewHolder();
			holder.tv_item = (TextView) convertView
					.findViewById(R.id.tv_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String valueStr = mValues.get(position);
		if (!StringUtils.isNullOrEmpty(valueStr)) {
			// An empty value keeps the recycled row's text. For "North,3" the row shows "North".
			holder.tv_item.setText(valueStr.split(",")[0]);
		}
		// Compares the full value, not the displayed part, so the remark must include any text
		// after the comma.
		if (!StringUtils.isNullOrEmpty(mRemark) && mRemark.equals(valueStr)) {
			holder.tv_item.setBackgroundColor(mContext.getResources()
					.getColor(R.color.gray_bg));
		} else {
			holder.tv_item.setBackgroundColor(mContext.getResources()
					.getColor(android.R.color.white));
		}
		// Runs after the remark check; the selected row is gray, otherwise the remark result
		// decides the color.
		if (-1 != districtId && districtId == position) {
			// Pressed and selected are reset in the else branch so recycled rows lose them.
			convertView.setPressed(true);
			convertView.setSelected(true);
			holder.tv_item.setBackgroundColor(mContext.getResources()
					.getColor(R.color.gray_bg));
		} else {
			convertView.setPressed(false);
			convertView.setSelected(false);
			holder.tv_item.setBackgroundColor(mContext.getResources()
					.getColor(!StringUtils.isNullOrEmpty(mRemark)
							&& mRemark.equals(valueStr) ? R.color.gray_bg
							: android.R.color.white));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_item;
	}
}
