/*
 * Lists Comarea entries as filter rows showing each entry's district, keeping views in a
 * ViewHolder stored as the recycled view's tag.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.Comarea;

import java.util.List;

public class ComareaAdapter extends BaseListAdapter<Comarea> {
	
	public ComareaAdapter(Context context, List<Comarea> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		// With a null or empty list no row is built and null is returned.
		if (mValues == null || mValues.size() <= 0)
			return null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.filter_list_item, null);
			holder = new ViewHolder();
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_filter_content);
			holder.iv_checked = (ImageView) convertView.findViewById(R.id.iv_filter_check);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the district text is bound on each call, taken from the inherited mValues list at
		// this position.
		holder.tv_content.setText(mValues.get(position).district);
		return convertView;
	}
	
	public class ViewHolder {
		
		TextView tv_content;
		ImageView iv_checked;
	}
}
