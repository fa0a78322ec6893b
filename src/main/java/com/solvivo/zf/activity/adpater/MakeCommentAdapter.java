/*
 * Binds booking records in the list that asks for comments, each row showing the counselor's
 * avatar, name, phone, meeting time and meeting place. It builds on BaseListAdapter, which
 * supplies mValues and mInflater and calls getItemView for each row. Each bind stores the row's
 * phone number in the call area's tag, and one listener shared by all rows reads that tag to dial
 * or show a toast.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.LeaseCommentDetail;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.view.CircularImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MakeCommentAdapter extends BaseListAdapter<LeaseCommentDetail> {
	private ImageLoader imageLoader = SolvivoApp.getImageLoader();
	private Context mContext;
	/**
	 * Overwritten with each bound row's number; the click listener reads the view tag, not this
	 * field.
	 */
	private String phone;

	public MakeCommentAdapter(Context context, List<LeaseCommentDetail> list) {
		super(context, list);
		mContext = context;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		viewHolder holder = null;
		final LeaseCommentDetail info = mValues.get(position);
		if (convertView == null) {
			holder = new viewHolder();
			convertView = mInflater.inflate(R.layout.make_comment_item, null);
			holder.iv_counselor_photo = (CircularImage) convertView
					.findViewById(R.id.iv_counselor_photo);
			holder.tv_counselor_name = (TextView) convertView
					.findViewById(R.id.tv_counselor_name);
			holder.tv_counselor_phone = (TextView) convertView
					.findViewById(R.id.tv_counselor_phone);
			holder.ll_call_phone = (LinearLayout) convertView
					.findViewById(R.id.ll_call_phone);
			holder.tv_meet_time = (TextView) convertView
					.findViewById(R.id.tv_meet_time);
			holder.tv_meet_place = (TextView) convertView
					.findViewById(R.id.tv_meet_place);

			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		phone = info.telephone;
		// Set on every bind so a recycled row dials the number of the record it now shows, not an
		// earlier one.
		holder.ll_call_phone.setTag(info.telephone);
		// A null or empty avatar falls back to the default agent icon, which also replaces any
		// earlier row's image.
		if (!StringUtils.isNullOrEmpty(info.agentavatar)) {
			imageLoader.displayImage(info.agentavatar, holder.iv_counselor_photo);
		}else{
			holder.iv_counselor_photo.setImageResource(R.drawable.agent_default_icon);
		}
		holder.tv_counselor_name.setText(info.name + "(看房顾问)");
		holder.tv_counselor_phone.setText(info.telephone);
		// Same reformatting as the appointment list: "yy-MM-dd HH:mm:ss" in, month, day, weekday
		// and 12-hour time out; a ParseException leaves the previous text in place.
		try {
			 SimpleDateFormat sdf= new SimpleDateFormat("yy-MM-dd HH:mm:ss");
       	 Date date= sdf.parse(info.meettime);
       	 SimpleDateFormat sdf1=new SimpleDateFormat("MM月dd日(EEEE) aaKK:mm"); 
        	String meetTime = sdf1.format(date);
        	holder.tv_meet_time.setText(meetTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// An empty meeting place shows "暂无" so a recycled row never keeps another record's place.
		if(!StringUtils.isNullOrEmpty(info.meetplace))
		holder.tv_meet_place.setText(info.meetplace);
		else
			holder.tv_meet_place.setText("暂无");
		holder.ll_call_phone.setOnClickListener(listener);
		return convertView;
	}

	public class viewHolder {
		CircularImage iv_counselor_photo;
		TextView tv_counselor_name;
		TextView tv_counselor_phone;
		LinearLayout ll_call_phone;
		TextView tv_meet_time;
		TextView tv_meet_place;
	}


	/**
	 * One listener serves every row; the switch only handles the call area, and the number comes
	 * from the tag set during binding.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_call_phone:
				String tel = (String) v.getTag();
				if (!StringUtils.isNullOrEmpty(tel)) {
					IntentUtils.dialPhone(mContext,tel, false);
				} else
					Toast.makeText(mContext, "号码为空，不能拨打", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};
}
