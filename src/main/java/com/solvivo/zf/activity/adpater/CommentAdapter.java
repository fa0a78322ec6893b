/*
 * Renders a list of viewing appointments, one row per NewQuery entry: the entry's bean supplies
 * the adviser's photo, name, phone, meeting date and evaluation state, and its list supplies the
 * houses viewed, each inflated as a child view inside the row. getView binds the recycled row
 * through a ViewHolder, then rebuilds the house children from scratch on every bind. The click
 * listeners keep only indexes and look the entry up in listInfo when tapped; where they act, they
 * start an activity with the chosen LeaseBookingDetail as an extra.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.ContentActivity;
import com.solvivo.zf.activity.ContentHasHouseActivity;
import com.solvivo.zf.activity.ContentHouseActivity;
import com.solvivo.zf.activity.ZFBusinessDetailActivity;
import com.solvivo.zf.entity.LeaseBookingDetail;
import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.CircularImage;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentAdapter extends BaseAdapter {
	/**
	 * Shared holders that getView reassigns on each call, so they only refer to the views of the
	 * row being bound at that moment.
	 */
	ViewHolder holder;
	ViewHolder2 holder2;
	private Context context;
	/**
	 * Each entry pairs an appointment (getBean) with the houses viewed in it (getList). The
	 * caller's list is kept by reference, so its later changes appear after notifyDataSetChanged.
	 */
	private ArrayList<NewQuery<LeaseBookingDetail, LeaseBookingDetail>> listInfo;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = SolvivoApp.getImageLoader();

	public CommentAdapter(Context context, ArrayList<NewQuery<LeaseBookingDetail, LeaseBookingDetail>> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		listInfo = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return listInfo != null ? listInfo.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return listInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// On a row's first use, comment_item is inflated and its views are cached in a ViewHolder
		// stored as the tag. Recycled rows reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.comment_item, null);
			holder = new ViewHolder();
			holder.iv_counselor_photo = (CircularImage) convertView.findViewById(R.id.iv_counselor_photo);
			holder.tv_counselor_name = (TextView) convertView.findViewById(R.id.tv_counselor_name);
			holder.tv_counselor_phone = (TextView) convertView.findViewById(R.id.tv_counselor_phone);
			holder.ll_all = (LinearLayout) convertView.findViewById(R.id.ll_all);
			holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
			holder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
			holder.iv_state_change = (ImageView) convertView.findViewById(R.id.iv_state_change);
			holder.tv_meet_time = (TextView) convertView.findViewById(R.id.tv_meet_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LeaseBookingDetail outListBean = listInfo.get(position).getBean();
		ArrayList<LeaseBookingDetail> innerList = listInfo.get(position).getList();
		// hasEval "1" shows the done marker and installs a listener with change false, so tapping
		// the row does nothing. Any other value, null included, shows the pending marker, and a
		// tap opens ContentActivity.
		if ("1".equals(outListBean.hasEval)) {
			holder.iv_state.setVisibility(View.VISIBLE);
			holder.iv_state_change.setVisibility(View.INVISIBLE);
			// 已评价
			click(holder.ll_all, position, false);
		} else {
			holder.iv_state.setVisibility(View.GONE);
			holder.iv_state_change.setVisibility(View.VISIBLE);
			click(holder.ll_all, position, true);
		}
		// Only a non-null avatar URL is loaded, with daipinjia as the placeholder drawable.
		if (outListBean.AgentAvatar != null) {
			ImageLoaderUtils.displayImage(outListBean.AgentAvatar, holder.iv_counselor_photo, R.drawable.daipinjia);
		}
		holder.tv_counselor_name.setText(outListBean.Name + "(看房顾问)");
		holder.tv_counselor_phone.setText(outListBean.Telephone);
		// MeetTime is parsed with a two-digit-year pattern and shown as year, month and day only.
		// SimpleDateFormat reads a two-digit year relative to when the formatter was created and
		// keeps a longer year as written. On ParseException the trace is printed and the date text
		// is not set.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
			Date date = sdf.parse(outListBean.MeetTime);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
			String meetTime = sdf1.format(date);
			holder.tv_meet_time.setText(meetTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// A recycled row still holds the previous entry's house views. Clearing them first stops
		// houses piling up across rebinds.
		if (holder.ll_container.getChildCount() > 0) {
			holder.ll_container.removeAllViews();
		}
		// Each inner house gets its own comment_housedetail view and a fresh ViewHolder2. The
		// holder is not stored as a tag, because these children are rebuilt on every bind.
		for (int i = 0; i < innerList.size(); i++) {
			View addView = inflater.inflate(R.layout.comment_housedetail, null);
			holder2 = new ViewHolder2();
			holder2.ll_appointment_house = (LinearLayout) addView.findViewById(R.id.ll_appointment_house);
			holder2.iv_house_resource = (ImageView) addView.findViewById(R.id.iv_house_resource);
			holder2.tv_show_price = (TextView) addView.findViewById(R.id.tv_show_price);
			holder2.tv_house_type = (TextView) addView.findViewById(R.id.tv_house_type);
			holder2.tv_housing_estate = (TextView) addView.findViewById(R.id.tv_housing_estate);
			holder2.rl_house_already = (RelativeLayout) addView.findViewById(R.id.rl_house_already);
			holder2.tv_house_state = (TextView) addView.findViewById(R.id.tv_house_state);

			String img = StringUtils.getImgPath(innerList.get(i).PhotoUrl, 100, 76);
			imageLoader.displayImage(img, holder2.iv_house_resource);
			// Price and PriceType are joined with no separator. The next line shows the room
			// count, hall count, and build area with its unit.
			holder2.tv_show_price.setText(innerList.get(i).Price + innerList.get(i).PriceType);
			holder2.tv_house_type.setText(innerList.get(i).Room + "室" + innerList.get(i).Hall + "厅  建筑面积"
					+ innerList.get(i).BuildArea + "㎡");
			holder2.tv_housing_estate.setText(innerList.get(i).ProjName);
			holder.ll_container.addView(addView);

			// HasCommented "1" shows the state label and routes taps to ContentHasHouseActivity.
			// Anything else hides the label and routes taps to ContentHouseActivity. Both pass the
			// house under "contentHouse".
			if ("1".equals(innerList.get(i).HasCommented)) {
				holder2.tv_house_state.setVisibility(View.VISIBLE);
				houseHasClick(addView, position, i);
			} else {
				holder2.tv_house_state.setVisibility(View.GONE);
				houseClick(addView, position, i);
			}
		}
		return convertView;
	}

	class ViewHolder {
		LinearLayout ll_all, ll_container;
		CircularImage iv_counselor_photo;
		TextView tv_counselor_name, tv_counselor_phone, tv_meet_time;
		ImageView iv_state, iv_state_change;
	}

	class ViewHolder2 {
		LinearLayout ll_appointment_house;
		ImageView iv_house_resource;
		TextView tv_show_price, tv_house_type, tv_housing_estate, tv_house_state;
		RelativeLayout rl_house_already;
	}

	/**
	 * Attaches the row listener; with change false, the listener ignores taps. pois is read from
	 * listInfo at tap time, and the bean goes under "toevaluate". The cast throws
	 * ClassCastException unless the bean is Serializable at runtime.
	 */
	private void click(LinearLayout btn, final int pois, final boolean change) {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (change) {
					Intent intent = new Intent(context, ContentActivity.class);
					intent.putExtra("toevaluate", (Serializable)listInfo.get(pois).getBean());
					context.startActivity(intent);
					Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-" + "待评价页", "点击", "去评价");
				}
			}
		});
	}

	/**
	 * Opens ContentHouseActivity for house i of entry pois, which is looked up when tapped. It
	 * reports the same Analytics event as the row tap.
	 */
	private void houseClick(View btn, final int pois, final int i) {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ContentHouseActivity.class);
				intent.putExtra("contentHouse", (Serializable)listInfo.get(pois).getList().get(i));
				context.startActivity(intent);
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-" + "待评价页", "点击", "去评价");
			}
		});
	}

	/**
	 * Works like houseClick but opens ContentHasHouseActivity, for houses that already have a
	 * comment.
	 */
	private void houseHasClick(View btn, final int pois, final int i) {
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ContentHasHouseActivity.class);
				intent.putExtra("contentHouse", (Serializable)listInfo.get(pois).getList().get(i));
				context.startActivity(intent);
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-" + "待评价页", "点击", "去评价");
			}
		});
	}

	/**
	 * This overload takes an int index. It opens ZFBusinessDetailActivity with comefrom
	 * "appointment" and passes the house at that index, converted by
	 * ConvertEntity.getBrowseFromAppointment, under browse_house. getView passes a boolean, so its
	 * calls resolve to the other click.
	 */
	private void click(LinearLayout layout, final int position, final int index) {
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ZFBusinessDetailActivity.class);
				LeaseBookingDetail bookingEntity = listInfo.get(position).getList().get(index);
				intent.putExtra("comefrom", "appointment");
				intent.putExtra("browse_house", ConvertEntity.getBrowseFromAppointment(bookingEntity));
				context.startActivity(intent);
			}
		});
	}
}
