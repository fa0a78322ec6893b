/*
 * Builds a viewing-schedule list in which each row is one date group: a header shows "今天" when the
 * group's outer bean flags today, or else its ViewDate, and below it one freshly inflated sub-view
 * is added per appointment in the group's inner list. Each sub-view shows the agent's photo, the
 * viewing time, the address, the agent's name and phone, a coloured status and a remark chosen by
 * that status. getView binds the rows, and click() attaches a dial dialog to each phone area. The
 * fields outBean, holder and holder2 are overwritten on every bind, so they only ever hold the
 * last row bound.
 */
package com.solvivo.zf.activity.adpater;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.HouseSchedule;
import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ZfDialog;

import java.util.ArrayList;

public class HouseScheduleAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Each element pairs an outer bean, which supplies only IsTodayMeeting and ViewDate, with a
	 * list of inner beans, one per appointment; getCount tolerates a null list, but getItem and
	 * getView do not.
	 */
	private ArrayList<NewQuery<HouseSchedule,HouseSchedule>> listInfo;
	HouseSchedule outBean;
	ViewHolder holder;
	ViewHolder2 holder2;
	public HouseScheduleAdapter(Context context, ArrayList<NewQuery<HouseSchedule,HouseSchedule>> listInfo) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.listInfo = listInfo;
	}

	public int getCount() {
		// A null list yields zero rows, so getView is never reached in that case.
		return listInfo != null ? listInfo.size() : 0;
	}

	public Object getItem(int position) {
		return listInfo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.house_schedule_item, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		outBean = listInfo.get(position).getBean();
		ArrayList<HouseSchedule> innerList = listInfo.get(position).getList();
		// The today flag is the string "1"; any other value, including null, falls back to the raw
		// ViewDate text.
		if("1".equals(outBean.IsTodayMeeting)){
			holder.tv_time.setText("今天");
		}else{
			holder.tv_time.setText(outBean.ViewDate);
		}
		// A recycled row still holds the sub-views of the group it last showed; for example,
		// reusing a row that had 3 appointments for a group of 2 would show 5 entries without this
		// clearing step.
		if(holder.ll_container.getChildCount()>0){
			holder.ll_container.removeAllViews();
		}
		for (int i = 0; i < innerList.size(); i++) {
			// Sub-views are inflated anew on every bind and never recycled, so holder2 only groups
			// lookups for this one iteration.
			View addView = inflater.inflate(R.layout.house_schedule_item_add, null);
			holder2 = new ViewHolder2();
			holder2.iv_counselor_photo = (ImageView) addView.findViewById(R.id.iv_counselor_photo);
			holder2.iv_change_time = (ImageView) addView.findViewById(R.id.iv_change_time);
			holder2.tv_meet_time = (TextView) addView.findViewById(R.id.tv_meet_time);
			holder2.tv_meet_place = (TextView) addView.findViewById(R.id.tv_meet_place);
			holder2.tv_counselor_name = (TextView) addView.findViewById(R.id.tv_counselor_name);
			holder2.tv_counselor_phone = (TextView) addView.findViewById(R.id.tv_counselor_phone);
			holder2.ll_call_phone = (LinearLayout) addView.findViewById(R.id.ll_call_phone);
			holder2.tv_state = (TextView) addView.findViewById(R.id.tv_state);
			holder2.tv_remark = (TextView) addView.findViewById(R.id.tv_remark);
			String img = StringUtils.getImgPath(innerList.get(i).AgentAvatar, 128, 150);
			// The loader is used only for a non-empty path that passes isImage and is not one of
			// the two fixed avatar URLs; every other case sets the default drawable directly.
			if (!StringUtils.isNullOrEmpty(img) && AlbumAndComera.isImage(img)) {
				if (img.equals("http://img.example/viewimage/rent/image/usercenter/egimg/128x128.gif")|| img.equals("http://img.example/rent/image/usercenter/egimg.gif")) {
					holder2.iv_counselor_photo.setImageResource(R.drawable.agent_default);
				} else {
					ImageLoaderUtils.displayImage(img, holder2.iv_counselor_photo,R.drawable.agent_default);
				}
			}else{
				holder2.iv_counselor_photo.setImageResource(R.drawable.agent_default);
			}
			holder2.tv_meet_time.setText("看房时间：" + innerList.get(i).MeetingTime);
			if("1".equals(innerList.get(i).IsChangeMeetingTime)){
				holder2.iv_change_time.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
				// between changed and unchanged entries.
				holder2.iv_change_time.setVisibility(View.INVISIBLE);
			}
			holder2.tv_meet_place.setText("看房地址：" + innerList.get(i).HouseAddress);
			holder2.tv_counselor_name.setText(innerList.get(i).AgentName + "（看房顾问）");
			holder2.tv_counselor_phone.setText(innerList.get(i).AgentPhone);
			// Passes the group and inner indexes rather than the phone string, so the listener
			// looks the phone up in listInfo at tap time.
			click(holder2.ll_call_phone, position, i);
			// Only the confirmed status gets the highlight colour; every other status, including
			// null, is grey.
			if("已确认".equals(innerList.get(i).OrderStatusDesc)){
				holder2.tv_state.setTextColor(Color.parseColor("#f16041"));
			}else{
				holder2.tv_state.setTextColor(Color.parseColor("#cccccc"));
			}
			holder2.tv_state.setText(innerList.get(i).OrderStatusDesc);
			// A remark is set only for the four known statuses; other statuses keep the freshly
			// inflated layout's own text, because sub-views are never reused.
			if ("已确认".equals(innerList.get(i).OrderStatusDesc)) {
				holder2.tv_remark.setText("看房顾问会在看房时间带租客去看房，有任何变动，请及时电话联系看房顾问~");
			} else if ("已带看".equals(innerList.get(i).OrderStatusDesc)) {
				holder2.tv_remark.setText("看房顾问已带租客看过您的房子，后续进展可咨询看房顾问~");
			} else if ("已取消".equals(innerList.get(i).OrderStatusDesc)) {
				holder2.tv_remark.setText("看房顾问已取消本次看房日程，如有问题可以联系看房顾问");
			} else if ("更新时间".equals(innerList.get(i).OrderStatusDesc)) {
				holder2.tv_remark.setText("看房日程时间已更新，如有问题可以联系看房顾问");
			}
			holder.ll_container.addView(addView);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_time;
		LinearLayout ll_container;
	}

	class ViewHolder2 {
		ImageView iv_counselor_photo;
		ImageView iv_change_time;
		TextView tv_meet_time;
		TextView tv_meet_place;
		TextView tv_counselor_name;
		TextView tv_counselor_phone;
		LinearLayout ll_call_phone;
		TextView tv_state;
		TextView tv_remark;
	}
	/**
	 * Opens a dialog titled for the viewing agent that shows the agent's phone at indexes pois and
	 * i; the negative button only dismisses it, and the positive button dials and logs an
	 * analytics event.
	 */
	private void click(LinearLayout btn,final int pois,final int i) {
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ZfDialog.Builder builder = new ZfDialog.Builder(context);
				builder.setTitle("看房顾问")
						.setMessage(listInfo.get(pois).getList().get(i).AgentPhone)
						.setNegativeButton("取消",new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialogInterface,int i) {
								dialogInterface.dismiss();
							}
						})
						.setPositiveButton("拨号",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialogInterface,int j) {
										// An empty or null number shows a toast and leaves the
										// dialog open, so the user can still cancel it.
										if (!StringUtils.isNullOrEmpty(listInfo.get(pois).getList().get(i).AgentPhone)) {
											IntentUtils.dialPhone(context,listInfo.get(pois).getList().get(i).AgentPhone,false);
											Analytics.trackEvent("租房帮-"+ Apn.version + "-A-看房日程","点击","电话按钮");
											dialogInterface.dismiss();
										} else {
											Toast.makeText(context,"号码为空，不能拨打", Toast.LENGTH_SHORT).show();
										}
									}
								});
				Dialog dialog = builder.create();
				dialog.show();
			}
		});
	}
	
}
