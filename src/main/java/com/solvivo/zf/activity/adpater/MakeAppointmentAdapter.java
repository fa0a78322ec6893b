/*
 * Binds a list whose entries each pair one viewing-counselor booking (avatar, name, phone, meeting
 * time and place, order number) with the list of houses in that booking. getView fills a recycled
 * row through a ViewHolder, rebuilds the nested house views from scratch, and uses the mode given
 * to the constructor to choose which sections are visible. It wires three kinds of clicks: the
 * phone area opens a dial dialog, each valid house opens the house-detail screen, and in mode 2
 * the evaluate button opens ContentActivity with the booking. The listeners keep only indexes and
 * read listInfo again when clicked, so the list must not change under them without a refresh.
 */
package com.solvivo.zf.activity.adpater;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.ContentActivity;
import com.solvivo.zf.activity.ZFBusinessDetailActivity;
import com.solvivo.zf.entity.LeaseBookingDetail;
import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.CircularImage;
import com.solvivo.zf.view.ZfDialog;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MakeAppointmentAdapter extends BaseAdapter {
	/**
	 * May be null, and getCount then reports 0; each entry's getBean is the booking and its
	 * getList holds that booking's houses.
	 */
	private ArrayList<NewQuery<LeaseBookingDetail, LeaseBookingDetail>> listInfo;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Shared by every getView call and replaced on each one, so these holders are only meaningful
	 * inside the current call.
	 */
	ViewHolder holder;
	ViewHolder2 holder2;
	/**
	 * Overwritten with the position of the most recent getView call.
	 */
	int positionNum = 0;
	private ImageLoader imageLoader = SolvivoApp.getImageLoader();
	/**
	 * Display mode: 1 or 2 picks the section layout in getView; any other value leaves section
	 * visibility as inflated or as left by the last row bound to that view.
	 */
	int changes;
	/**
	 * Holds the booking of whichever row was bound last.
	 */
	LeaseBookingDetail outDetail;

	public MakeAppointmentAdapter(
			Context context,
			ArrayList<NewQuery<LeaseBookingDetail, LeaseBookingDetail>> list2,
			int change) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listInfo = list2;
		changes = change;
	}

	@Override
	public int getCount() {
		if (listInfo != null) {
			return listInfo.size();
		} else
			return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole NewQuery pair, not the booking bean.
		return listInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		positionNum = position;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.make_appointment_item, null);
			holder = new ViewHolder();
			holder.iv_counselor_photo = (CircularImage) convertView
					.findViewById(R.id.iv_counselor_photo);
			holder.tv_counselor_name = (TextView) convertView
					.findViewById(R.id.tv_counselor_name);
			holder.tv_counselor_phone = (TextView) convertView
					.findViewById(R.id.tv_counselor_phone);
			holder.ll_call_phone = (LinearLayout) convertView.findViewById(R.id.ll_call_phone);
			holder.ll_detail_text = (LinearLayout) convertView.findViewById(R.id.ll_detail_text);
			holder.tv_meet_time = (TextView) convertView.findViewById(R.id.tv_meet_time);
			holder.tv_meet_place = (TextView) convertView.findViewById(R.id.tv_meet_place);
			holder.ll_order_number = (LinearLayout) convertView.findViewById(R.id.ll_order_number);
			holder.tv_order_number=(TextView)convertView.findViewById(R.id.tv_order_number);
			holder.tv_affirm_time=(TextView)convertView.findViewById(R.id.tv_affirm_time);
			holder.ll_go_evaluate=(LinearLayout)convertView.findViewById(R.id.ll_go_evaluate);
			holder.btn_go_evaluate=(Button)convertView.findViewById(R.id.btn_go_evaluate);
	        holder.ll_contract_text=(LinearLayout)convertView.findViewById(R.id.ll_contract_text);
			holder.ll_container=(LinearLayout)convertView.findViewById(R.id.ll_container);
			
			// The tag lets recycled rows skip the findViewById lookups above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each entry needs a non-null bean and list, since both are dereferenced below without
		// checks.
		final LeaseBookingDetail outListBean = listInfo.get(position).getBean();
		ArrayList<LeaseBookingDetail> innerList=listInfo.get(position).getList();
		outDetail=outListBean;
		
		UtilsLog.i("zfb","hhh---"+outListBean);
		// With no avatar URL, any pending load on the recycled ImageView is cancelled first, so an
		// image requested for an earlier row cannot land on this one after the placeholder is set.
		if(outListBean.AgentAvatar!=null){
			ImageLoaderUtils.displayImage(outListBean.AgentAvatar,holder.iv_counselor_photo,R.drawable.daipinjia);
		}else{
			imageLoader.cancelDisplayTask(holder.iv_counselor_photo);
			holder.iv_counselor_photo.setImageResource(R.drawable.daipinjia);
		}
		holder.tv_counselor_name.setText(outListBean.Name+"(看房顾问)");
		holder.tv_counselor_phone.setText(outListBean.Telephone);
		// A recycled row still holds the previous row's house views; without clearing them, houses
		// would pile up on each scroll.
		if(holder.ll_container.getChildCount()>0){
		holder.ll_container.removeAllViews();
		}
		for (int i = 0; i < innerList.size(); i++) {	
			// House views are inflated fresh each time and their ViewHolder2 is never stored, so
			// there is no reuse at this level.
			final View addView=inflater.inflate(R.layout.make_appointment_housedetail,null);
			holder2 = new ViewHolder2();
			holder2.ll_appointment_house=(LinearLayout)addView.findViewById(R.id.ll_appointment_house);
			holder2.iv_house_resource=(ImageView)addView.findViewById(R.id.iv_house_resource);
			holder2.iv_person=(ImageView)addView.findViewById(R.id.iv_person);
			holder2.tv_show_price=(TextView)addView.findViewById(R.id.tv_show_price);
			holder2.tv_house_type=(TextView)addView.findViewById(R.id.tv_house_type);
			holder2.tv_housing_estate=(TextView)addView.findViewById(R.id.tv_housing_estate);
			holder2.rl_house_already=(RelativeLayout)addView.findViewById(R.id.rl_house_already);
			// Requests the photo at a 100 by 76 size through StringUtils.getImgPath.
			String img = StringUtils.getImgPath(
					innerList.get(i).PhotoUrl, 100, 76);
			imageLoader.displayImage(img,	holder2.iv_house_resource);
			holder2.tv_show_price.setText(innerList.get(i).Price+innerList.get(i).PriceType);
			holder2.tv_house_type.setText(innerList.get(i).Room+"室"+innerList.get(i).Hall+"厅  建筑面积"+innerList.get(i).BuildArea+"㎡");
			holder2.tv_housing_estate.setText(innerList.get(i).ProjName);
			
            // IsValid "0" shows the overlay, hides the person icon and attaches no click; "1"
            // hides the overlay and makes the row open the detail screen; any other value keeps
            // the freshly inflated layout's defaults and no click.
            if("0".equals(innerList.get(i).IsValid)) {
            	holder2.rl_house_already.setVisibility(View.VISIBLE);
            	holder2.iv_person.setVisibility(View.INVISIBLE);
			}else if("1".equals(innerList.get(i).IsValid)) {
				holder2.rl_house_already.setVisibility(View.GONE);
				holder2.iv_person.setVisibility(View.VISIBLE);
				click(holder2.ll_appointment_house, position, i);	
			}				
			holder.ll_container.addView(addView);
		}
		
		click1(holder.ll_call_phone, position);
        try {
        	 // Parses the server text as two-digit year, month, day and 24-hour time, then
        	 // reformats it as month and day, the full weekday name, the AM/PM marker and a 0–11
        	 // hour; for example 14:30 shows as a PM marker with 02:30. On a ParseException the
        	 // view keeps the text of the row it last showed.
        	 SimpleDateFormat sdf= new SimpleDateFormat("yy-MM-dd HH:mm:ss");
        	 Date date= sdf.parse(outListBean.MeetTime);
        	 SimpleDateFormat sdf1=new SimpleDateFormat("MM月dd日(EEEE) aaKK:mm"); 
        	 String meetTime = sdf1.format(date);
        	holder.tv_meet_time.setText(meetTime);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
        holder.tv_meet_place.setText(outListBean.MeetPlace);
		holder.tv_order_number.setText(outListBean.BookOrderNumber);
		holder.tv_affirm_time.setText(outListBean.BookTime);
		// Mode 1 shows detail text when FollowingStatus is "1" and contract text when it is "0";
		// FollowingStatus must be non-null because equals is called on it.
		if(changes == 1){
			if (outListBean.FollowingStatus.equals("1")) {
				holder.ll_detail_text.setVisibility(View.VISIBLE);
				holder.ll_order_number.setVisibility(View.GONE);
				holder.ll_contract_text.setVisibility(View.GONE);
			}else if(outListBean.FollowingStatus.equals("0")){
				holder.ll_detail_text.setVisibility(View.GONE);
				holder.ll_order_number.setVisibility(View.GONE);
				holder.ll_contract_text.setVisibility(View.VISIBLE);
			}
			holder.ll_go_evaluate.setVisibility(View.GONE);
		}else if(changes == 2){
				holder.ll_go_evaluate.setVisibility(View.VISIBLE);
				holder.ll_detail_text.setVisibility(View.VISIBLE);
				holder.ll_order_number.setVisibility(View.GONE);
				holder.ll_contract_text.setVisibility(View.GONE);
				click(holder.btn_go_evaluate,position);
		}
		
		return convertView;
			
	}
	 /**
	  * Sends the booking under "toevaluate"; the cast means LeaseBookingDetail must implement
	  * Serializable or the click throws ClassCastException.
	  */
	 private void click(Button btn,final int pois) {
		 btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,ContentActivity.class);
					intent.putExtra("toevaluate", (Serializable) listInfo.get(pois).getBean());
					context.startActivity(intent);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-待评价页",
							"点击", "去评价");
				}
			});
		 
	 }

	/**
	 * Shows the counselor phone in a dialog; dialling happens only for a non-empty number, and
	 * otherwise a toast appears and the dialog stays open.
	 */
	private void click1(LinearLayout ll, final int pois) {
		ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZfDialog.Builder builder=new ZfDialog.Builder(context);
				builder.setTitle("看房顾问")
				.setMessage(listInfo.get(pois).getBean().Telephone)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("拨号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!StringUtils.isNullOrEmpty(listInfo.get(pois).getBean().Telephone)) {
							IntentUtils.dialPhone(context,
									listInfo.get(pois).getBean().Telephone, false);
							Analytics.trackEvent(
									"租房帮-" + Apn.version + "-A-看房清单-预约中页",
									"点击", "打电话按钮");
							dialog.dismiss();
						} else
							Toast.makeText(context, "号码为空，不能拨打", Toast.LENGTH_SHORT).show();
					}
				});
				Dialog dialog=builder.create();
				dialog.show();
			}
		});
		
	}
	/**
	 * Looks up the house by outer and inner index at click time and converts it with ConvertEntity
	 * before opening the detail screen marked as coming from "appointment".
	 */
	private void click(LinearLayout layout, final int position, final int i) {

		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ZFBusinessDetailActivity.class);
				LeaseBookingDetail bookingEntity = listInfo.get(position).getList().get(i);
				intent.putExtra("comefrom", "appointment");
				intent.putExtra("browse_house", ConvertEntity.getBrowseFromAppointment(bookingEntity));
				context.startActivity(intent);
			}
		});
	}
	/**
	 * Caches the row's views found once at inflate time; the same row layout is used for every
	 * mode.
	 */
	class ViewHolder {
		CircularImage iv_counselor_photo;
		TextView tv_counselor_name;
		TextView tv_counselor_phone;
		LinearLayout ll_call_phone;
		ImageView iv_house_resource;
		TextView tv_show_price;
		TextView tv_house_type;
		TextView tv_housing_estate;
		TextView tv_meet_time;
		TextView tv_meet_place;
		TextView tv_order_number;
		LinearLayout ll_order_number;
		TextView tv_affirm_time;
		LinearLayout ll_detail_text;
		LinearLayout ll_contract_text;
		LinearLayout ll_go_evaluate;
		Button btn_go_evaluate;
		LinearLayout ll_container;
		
	}
	/**
	 * Holds one house's views while it is being filled; a new instance is made for every house.
	 */
	class ViewHolder2 {
		LinearLayout ll_appointment_house;
		ImageView iv_house_resource;
		ImageView iv_person;
		TextView tv_show_price;
		TextView tv_house_type;
		TextView tv_housing_estate;
		RelativeLayout rl_house_already;
	}

}
