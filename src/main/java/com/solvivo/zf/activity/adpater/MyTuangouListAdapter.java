/*
 * Binds each group-buy entry to a row showing project name, discount and a status derived from the
 * discount end time: 已过期 once that time has passed, 已报名 otherwise. Views are recycled through a
 * holder kept in the convertView tag.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.MyTuangouList;
import com.solvivo.zf.utils.UtilsLog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyTuangouListAdapter extends BaseListAdapter<MyTuangouList> {

	public MyTuangouListAdapter(Context context, List<MyTuangouList> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		MyTuangouList info = mValues.get(position);
		// A null entry yields a null row view.
		return info == null ? null : getAllView(convertView, position, info);
	}

	private View getAllView(View convertView, int position, MyTuangouList info) {
		viewAll holder;
		if (convertView == null) {
			holder = new viewAll();
			convertView = mInflater.inflate(R.layout.mytuangou_list_item, null);
			holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
			holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (viewAll) convertView.getTag();
		}

		holder.tv_projname.setText(info.ProjName);
		holder.tv_discount.setText(info.Discount);

		String date = info.DiscountEtime;

		try {
			// Anything from the first "." onward, such as fractional seconds, is cut off so the
			// text fits the yyyy-MM-dd HH:mm:ss pattern.
			if (date != null && date.indexOf(".") > -1) {
				date = date.substring(0, date.indexOf("."));
			}

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date dateTemp = sdf.parse(date);
			Calendar calendar = Calendar.getInstance();
			UtilsLog.i("date", date);
			UtilsLog.i("calendar", calendar.getTimeInMillis() + "");
			UtilsLog.i("dateTemp", dateTemp.getTime() + "");
			// Expired when the current time is strictly later than the end time. A null or
			// unparsable end time throws to the catch below and leaves the status text as it was
			// on the recycled view.
			if (calendar.getTimeInMillis() - dateTemp.getTime() > 0l) {
				holder.tv_status.setText("已过期");
			} else {
				holder.tv_status.setText("已报名");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class viewAll {
		TextView tv_projname, tv_discount, tv_status;
	}

}
