/*
 * Fills the left-hand list of a filter pop-up, drawing each FDPopVo as its name and an indicator
 * icon. The b flag marks the selected entry, which gets the window background colour, orange text
 * and a visible icon. Every other entry is drawn white with black text and no icon.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.FDPopVo;
import com.solvivo.zf.utils.UtilsLog;

import java.util.List;

public class FDDistrictListPopAdapter extends BaseListAdapter<FDPopVo> {

	public FDDistrictListPopAdapter(Context context, List<FDPopVo> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.fd_pop_leftitem, null);
			ViewHolder vh = new ViewHolder();
			vh.text = (TextView) view.findViewById(R.id.fd_pop_text);
			vh.icon = (ImageView) view.findViewById(R.id.fd_pop_view);
			view.setTag(vh);
		}
		final ViewHolder vh = (ViewHolder) view.getTag();
		vh.text.setText(mValues.get(position).name);
		UtilsLog.e("zjyTestBG", "bg:" + mValues.get(position).b);
		// Both branches set the background, the text colour and the icon visibility, so a recycled
		// row never keeps styling from the entry it showed before.
		if (mValues.get(position).b) {
			view.setBackgroundColor(mContext.getResources().getColor(R.color.window_bg_color));
			vh.text.setTextColor(mContext.getResources().getColor(R.color.orange_color));
			vh.icon.setVisibility(View.VISIBLE);
		} else {
			view.setBackgroundColor(Color.WHITE);
			vh.text.setTextColor(Color.BLACK);
			vh.icon.setVisibility(View.GONE);
		}
		return view;
	}

	class ViewHolder {
		TextView text;
		ImageView icon;
	}

}
