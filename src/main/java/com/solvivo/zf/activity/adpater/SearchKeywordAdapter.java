/*
 * Shows a list of keyword strings, one per row, in the switch_city_item layout; rows are recycled,
 * with each row's TextView cached in a ViewHolder kept in the view's tag.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;

import java.util.ArrayList;
import java.util.List;

public class SearchKeywordAdapter extends BaseListAdapter<String> {
	public SearchKeywordAdapter(Context context, List<String> list) {
		super(context, list);
		this.list = list;
	}

	/**
	 * This initializer runs before the constructor body, so the assignment there replaces it with
	 * the caller's list.
	 */
	private List<String> list = new ArrayList<String>();
	
	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.switch_city_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so the view lookup is skipped.
			holder = (ViewHolder) convertView.getTag();
		}
		String value = list.get(position);
		holder.tv_name.setText(value);
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_name;
	}
}
