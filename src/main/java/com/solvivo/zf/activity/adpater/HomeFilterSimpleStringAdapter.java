/*
 * Shows a single-choice list of strings, each displayed up to its first comma, and marks the
 * selected entry with a gray background and a left indicator. The selection comes from the mRemark
 * passed to the base class: an entry is selected when it equals mRemark in full. When mRemark is
 * null, the entry whose label is 不限 is selected instead.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.utils.StringUtils;

import java.util.List;

/**
 * 单选
 * 简单字符串类型的Adapter，不需要其他特别处理情况可用此Adapter
 * 
 */
public class HomeFilterSimpleStringAdapter extends BaseListAdapter<String> {
    public HomeFilterSimpleStringAdapter(Context context, List<String> values) {
        super(context, values);
    }

    public HomeFilterSimpleStringAdapter(Context context, List<String> values,
            String remark) {
        super(context, values, remark);
    }

    @Override
    protected View getItemView(View convertView, int position) {
        ViewHolder holder;
        // A new row is inflated from textview_item only when no recycled view is offered;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.textview_item, null);
            holder = new ViewHolder();
            holder.tv_item = (TextView) convertView.findViewById(R.id.tv);
			holder.district_disgriddle_left = (ImageView) convertView.findViewById(R.id.district_disgriddle_left);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the part before the first comma is shown, so "朝阳,101" is displayed as 朝阳.
        String valueStr = mValues.get(position);
		if (!StringUtils.isNullOrEmpty(valueStr))
			holder.tv_item.setText(valueStr.split(",")[0]);

        // 特殊处理。如果 mRemark 存在，只显示相等的;没有mRemark的话,只显示不限
        if (!StringUtils.isNullOrEmpty(mRemark) && mRemark.equals(valueStr)) {
        	holder.district_disgriddle_left.setVisibility(View.VISIBLE);
        	convertView.setBackgroundColor(mContext.getResources().getColor(R.color.gray_bg));
        } else {
        	// Both branches set the background and the indicator, which resets a recycled row that
        	// was selected before.
        	holder.district_disgriddle_left.setVisibility(View.GONE);
        	convertView.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
        } 
        
		// mRemark为null时，名为“不限”的item显示被选中状态
		if (mRemark == null && !StringUtils.isNullOrEmpty(valueStr)
				&& "不限".equals(valueStr.split(",")[0])) {
			// This runs after the check above and can only add a selection, so with mRemark null,
			// "不限,0" is highlighted while every other row stays white.
			holder.district_disgriddle_left.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.gray_bg));
		}

        return convertView;
    }

    public class ViewHolder {
        TextView tv_item;
		ImageView district_disgriddle_left;
    }

}
