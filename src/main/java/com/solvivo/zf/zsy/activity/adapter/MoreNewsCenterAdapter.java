/*
 * Renders news-center notices, choosing each row's text layout by the entity's flag string and
 * greying the row once isTouched is "1". A row has three title views (start, title, end) plus a
 * time view, held in a ViewHolder cached in the row tag. Only flag "0" uses all three title views.
 * Every other handled flag collapses the row to start alone.
 */
package com.solvivo.zf.zsy.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.MoreNewsCenter;
import com.solvivo.zf.utils.TimeConversionUtils;

import java.util.List;

public class MoreNewsCenterAdapter extends BaseListAdapter<MoreNewsCenter>{
	public MoreNewsCenterAdapter(Context context, List<MoreNewsCenter> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.more_news_center_listvew_item, null);
			viewholder.title = (TextView) convertView.findViewById(R.id.more_news_center_listview_item_title);
			viewholder.start = (TextView) convertView.findViewById(R.id.more_news_center_listview_item_title_start);
			viewholder.end = (TextView) convertView.findViewById(R.id.more_news_center_listview_item_title_end);
			viewholder.time = (TextView) convertView.findViewById(R.id.more_news_center_listview_item_time);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		MoreNewsCenter entity = mValues.get(position);
		// flag and isTouched are used as the receivers of equals, so both must be non-null. Any
		// flag other than "0" to "3" changes none of the three title views.
		if (entity.flag.equals("0")) {
			// For flag "0", entity.title is placed between a fixed prefix and a fixed suffix.
			viewholder.start.setVisibility(View.VISIBLE);
			viewholder.title.setVisibility(View.VISIBLE);
			viewholder.end.setVisibility(View.VISIBLE);
			viewholder.start.setText("为您推荐了");
			viewholder.title.setText(entity.title);
			viewholder.end.setText("位新室友，快去看看吧！");
			// Read rows use #888888 for all three views. Unread rows keep the prefix and suffix
			// black and give the title #ff5f00, so it stands out.
			if (entity.isTouched.equals("1")) {
				viewholder.start.setTextColor(Color.parseColor("#888888"));
				viewholder.title.setTextColor(Color.parseColor("#888888"));
				viewholder.end.setTextColor(Color.parseColor("#888888"));
			} else {
				viewholder.start.setTextColor(Color.parseColor("#000000"));
				viewholder.title.setTextColor(Color.parseColor("#ff5f00"));
				viewholder.end.setTextColor(Color.parseColor("#000000"));
			}
		} else if (entity.flag.equals("1")) {
			// Flags "1" and "3" show entity.title alone in start and hide title and end.
			viewholder.start.setVisibility(View.VISIBLE);
			viewholder.title.setVisibility(View.GONE);
			viewholder.end.setVisibility(View.GONE);
			viewholder.start.setText(entity.title);
			if (entity.isTouched.equals("1")) {
				viewholder.start.setTextColor(Color.parseColor("#888888"));
			} else {
				viewholder.start.setTextColor(Color.parseColor("#000000"));
			}
		} else if (entity.flag.equals("2")) {
			// Flag "2" ignores entity.title and shows a fixed notice text in start.
			viewholder.start.setVisibility(View.VISIBLE);
			viewholder.title.setVisibility(View.GONE);
			viewholder.end.setVisibility(View.GONE);
			viewholder.start.setText("您关注的租房有新房源了，快来看看吧！");
			if (entity.isTouched.equals("1")) {
				viewholder.start.setTextColor(Color.parseColor("#888888"));
			} else {
				viewholder.start.setTextColor(Color.parseColor("#000000"));
			}
		} else if (entity.flag.equals("3")) {
			viewholder.start.setVisibility(View.VISIBLE);
			viewholder.title.setVisibility(View.GONE);
			viewholder.end.setVisibility(View.GONE);
			viewholder.start.setText(entity.title);
			if (entity.isTouched.equals("1")) {
				viewholder.start.setTextColor(Color.parseColor("#888888"));
			} else {
				viewholder.start.setTextColor(Color.parseColor("#000000"));
			}
		}
		// Every row, whatever its flag, converts the millisecond time value to a date string and
		// draws it grey.
		viewholder.time.setText(TimeConversionUtils.getDateFromMillseconds(entity.time));
		viewholder.time.setTextColor(Color.parseColor("#888888"));
		return convertView;
	}
	class ViewHolder {
		TextView title, start, end, time;
	}
}
