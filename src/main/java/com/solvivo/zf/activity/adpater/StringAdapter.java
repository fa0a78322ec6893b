/*
 * Backs a single-column list of strings, rendering each row from textview_item with only the part
 * before the first comma as its text. A remark string, given at construction or later through
 * setRemark, marks the row whose full value equals it. That row shows its left indicator image on
 * a gray background, and every other row hides the image on white.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.utils.StringUtils;

import java.util.List;

/*
 * 适用于单列数据的listview的adapter
 */
public class StringAdapter extends BaseListAdapter<String> {

	/**
	 * Value of the row to highlight; null or empty means no row is highlighted.
	 */
	private String remark;
	
	
	public StringAdapter(Context context, List<String> values) {
		super(context, values);
	}
	
	public StringAdapter(Context context, List<String> values,String remark) {
		super(context, values,remark);
		this.remark = remark;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.textview_item, null);
			holder = new ViewHolder();
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv);
			holder.district_disgriddle_left = (ImageView) convertView.findViewById(R.id.district_disgriddle_left);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String valueStr = mValues.get(position);		
		// The comparison uses the whole value, not the displayed segment, so a remark of "A,1"
		// matches only the row "A,1" and not every row shown as "A".
		if(!StringUtils.isNullOrEmpty(remark) && remark.equals(valueStr)){
			holder.district_disgriddle_left.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg));
		}else{
			holder.district_disgriddle_left.setVisibility(View.GONE);
			convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
		}
		if (!StringUtils.isNullOrEmpty(valueStr)) {
			// Only the segment before the first comma is shown, e.g. "East,101" appears as "East";
			// an empty value leaves the recycled row's text untouched.
			holder.tv_item.setText(valueStr.split(",")[0]);
		}
		return convertView;
	}

	public class ViewHolder {
		public TextView tv_item;
		public ImageView district_disgriddle_left;
	}
	
	/**
	 * Only stores the value; rows pick it up the next time they are bound.
	 */
	public void setRemark(String remark){
		this.remark = remark;
	}

}
