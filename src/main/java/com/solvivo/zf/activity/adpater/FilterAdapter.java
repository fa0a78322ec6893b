/*
 * Lists strings and marks at most one row with a check icon: setChecked stores a position and
 * redraws, and getItemView shows the icon only on that row.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;

import java.util.List;

/**
 * 过滤器条目筛选adapter
 * 
 */
public class FilterAdapter extends BaseListAdapter<String> {
	/**
	 * Starts at -1, which matches no position, so no row is checked until setChecked is called.
	 */
	private int checkid = -1;// 选中条目的标识

	public FilterAdapter(Context context, List<String> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		if (mValues != null && mValues.size() > 0) {
			ViewHolder holder;
			// Reused rows keep their holder in the view tag, so the view lookups run once per
			// inflated row.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.filter_list_item, null);
				holder = new ViewHolder();
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_filter_content);
				holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_filter_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_content.setText(mValues.get(position));
			if (checkid == position) {
				holder.iv_checked.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the icon's layout space, unlike GONE.
				holder.iv_checked.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		// Reached only when the list is null or empty.
		return null;
	}

	public void setChecked(int checkid) {
		this.checkid = checkid;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		TextView tv_content;
		ImageView iv_checked;
	}
}
