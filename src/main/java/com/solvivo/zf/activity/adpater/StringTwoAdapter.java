/*
 * Backs a single-column string list using the textview_item_call row layout, showing each value up
 * to its first comma. The row whose full value equals the inherited mRemark gets a gray background
 * and every other row white; there is no indicator image and no setter for the remark here.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.utils.StringUtils;

import java.util.List;

public class StringTwoAdapter extends BaseListAdapter<String> {

	public StringTwoAdapter(Context context, List<String> values) {
		super(context, values);
	}
	
	public StringTwoAdapter(Context context, List<String> values,String remark) {
		super(context, values,remark);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.textview_item_call, null);
			holder = new ViewHolder();
			holder.tv_item = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String valueStr = mValues.get(position);		
		if (!StringUtils.isNullOrEmpty(valueStr)) {
			holder.tv_item.setText(valueStr.split(",")[0]);
		}
		// Matching is against the full unsplit value, and the background is set in both branches
		// so recycled rows do not keep a previous row's highlight.
		if(!StringUtils.isNullOrEmpty(mRemark) && mRemark.equals(valueStr)){
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg));
		}else{
			convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
		}
		
		return convertView;
	}

	public class ViewHolder {
		TextView tv_item;
	}

}
