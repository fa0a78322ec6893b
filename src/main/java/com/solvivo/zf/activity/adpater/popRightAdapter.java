/*
 * Fills a popup list from FDPopVo items, showing each name and styling the row by the item's
 * boolean b. A true flag gives the window background color, orange text and a visible marker view;
 * false gives a white background, black text and a hidden marker. Both branches set all three
 * properties, so recycled rows never keep another item's style.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.FDPopVo;

import java.util.List;

public class popRightAdapter extends BaseListAdapter<FDPopVo> {

	public popRightAdapter(Context context, List<FDPopVo> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		View view = convertView;
		ViewHolder vh = null;
		if (null == view) {
			view = mInflater.inflate(R.layout.fd_pop_leftitem, null);
			vh = new ViewHolder();
			vh.text =(TextView) view.findViewById(R.id.fd_pop_text);
			vh.v = view.findViewById(R.id.fd_pop_view);
			
			view.setTag(vh);
		}else {
			vh=(ViewHolder) view.getTag();
		}
		vh.text.setText(mValues.get(position).name);
		if (mValues.get(position).b) {
			view.setBackgroundColor(mContext.getResources().getColor(R.color.window_bg_color));
			vh.text.setTextColor(mContext.getResources().getColor(R.color.orange_color));
			vh.v.setVisibility(View.VISIBLE);
		}else {
			view.setBackgroundColor(Color.WHITE);
			vh.text.setTextColor(Color.BLACK);
			vh.v.setVisibility(View.GONE);
		}
		return view;
	}
	
	
	
	class ViewHolder {
		TextView text;
		View v;
	}
}
