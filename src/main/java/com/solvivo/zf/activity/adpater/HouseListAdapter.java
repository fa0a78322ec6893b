/*
 * Binds a mixed list of rental listings, recommendation message rows and an optional rotating ad
 * banner. When the ad list is non-empty, row 0 is the banner and every later row maps to mValues
 * at position minus one. getItemViewType picks the layout and getItemView inflates or reuses it,
 * then fills it from one ESFListInfo. The banner's gallery is auto-advanced by a Handler loop that
 * touch gestures pause and resume. The holder fields and the StringBuilder are shared across
 * calls, so each bind overwrites them and must clear the builder after use.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.WebActivity;
import com.solvivo.zf.activity.ZfHomeHeadActivity;
import com.solvivo.zf.activity.ZfHomeHeadSearchActivity;
import com.solvivo.zf.entity.Ad;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.view.PhotoGallery;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.WeakHashMap;

public class HouseListAdapter extends BaseListAdapter<ESFListInfo> {

	final String tableName = "StoreHouse";
	/**
	 * Shared text buffer for building the location and intro lines; each use must empty it before
	 * the next, or text from one row would leak into the next.
	 */
	StringBuilder mBuilder = new StringBuilder();
	WeakHashMap<Integer, Boolean> storemap = new WeakHashMap<Integer, Boolean>();
	private boolean isAD;
	private List<Ad> adInfoList;
	private ImageLoadingListenerImpl mImageLoadingListenerImpl;
	Context context;

	private HomeAdAdapter adAdapter;
	ViewHolder holder = null;
	/**
	 * Holders are instance fields, so each one refers to whichever row of that type was bound most
	 * recently; the banner listeners and the Handler act on holder3 as it stands.
	 */
	ViewHolder2 holder2 = null;
	ViewHolder3 holder3 = null;

	/**
	 * Delay in milliseconds between automatic banner advances.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;
	/**
	 * Used in getItemView as position - item + 2, which equals position - 1 and skips the banner
	 * row.
	 */
	private static final int item = 3;
	private final int AUTO_MSG = 1;
	/**
	 * isAD starts false and is recomputed from the ad list whenever a row type is asked for.
	 */
	public HouseListAdapter(Context context, List<ESFListInfo> values,
			List<Ad> infos) {
		super(context, values);
		this.context = context;
		this.adInfoList = infos;
		isAD = false;
		mImageLoadingListenerImpl = new ImageLoadingListenerImpl();

	}

	@Override
	public int getCount() {
		// Adds one row for the banner only when ads exist; for example 10 listings and 3 ads give
		// 11 rows, and a null mValues gives 0.
		return mValues != null && adInfoList != null
				&& adInfoList.size() > 0 ? mValues.size() + 1
				: mValues != null ? mValues.size() : 0;
	}

	/**
	 * Wires click, touch and selection handling onto the gallery in the current holder3, so it
	 * must run after holder3.gallery has been found.
	 */
	void setAdListener() {
		holder3.gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Gallery positions can exceed the ad count, so the modulo maps them back; with 4
				// ads, position 202 opens ad 2.
				int pos = position % adInfoList.size();
				Intent in = new Intent(context, WebActivity.class);
				in.putExtra("wapUrl", adInfoList.get(pos).app_ads_android_url);
				in.putExtra("sharetitle",
						adInfoList.get(pos).app_ads_android_title);
				in.putExtra("sharedesc",
						adInfoList.get(pos).app_ads_android_des);
				in.putExtra("title", "活动详情");
				in.putExtra("shareImageUrl",
						adInfoList.get(pos).app_ads_and_package_name);
				context.startActivity(in);

			}
		});

		holder3.gallery.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// Dragging cancels the pending auto-advance, and lifting the finger schedules it
				// again after twice the normal delay (6000 ms), so the user's choice stays on
				// screen longer.
				if (action == MotionEvent.ACTION_MOVE) {
					mHandler.removeMessages(AUTO_MSG);
				} else if (action == MotionEvent.ACTION_UP) {
					mHandler.sendEmptyMessageDelayed(AUTO_MSG,
							PHOTO_CHANGE_TIME * 2);
				}
				// Returning false lets the gallery still handle the touch itself.
				return false;
			}

		});

		holder3.gallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// With a single ad there is only one indicator, so it is not rebuilt.
						if (adInfoList.size() > 1) {
							int index = position % adInfoList.size();
							setCurPage(index);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	/**
	 * Rebuilds the dot indicators: one ImageView per ad, given id i, with only the one whose id
	 * equals page drawn as current.
	 */
	public void setCurPage(int page) {
		holder3.ll_switch_item.removeAllViews();
		for (int i = 0; i < adInfoList.size(); i++) {
			ImageView imgCur = new ImageView(mContext);
			imgCur.setBackgroundResource(R.drawable.house_n);
			imgCur.setId(i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 00, 10, 00);
			imgCur.setLayoutParams(lp);
			if (imgCur.getId() == page)
				imgCur.setBackgroundResource(R.drawable.index_num);
			holder3.ll_switch_item.addView(imgCur);

		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_MSG:
				// Advances only while the gallery is attached to a window; once it is detached,
				// the loop stops because nothing reschedules it.
				if (holder3 != null && holder3.gallery.getWindowToken() != null) {
					// Removing pending messages first keeps a single timer chain alive even if
					// several AUTO_MSG were queued.
					mHandler.removeMessages(AUTO_MSG);
					// A right D-pad key press makes the gallery move to the next item.
					holder3.gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stays null until the banner row is first inflated.
	 */
	public HomeAdAdapter getAdAdapter() {
		return adAdapter;
	}

	/**
	 * Only swaps the list; the caller has to trigger a refresh for the change to show.
	 */
	public void setValues(List<ESFListInfo> values) {
		this.mValues = values;
	}

	
	public void setAdInfoList(List<Ad> infoList) {
		// Cleared here so the next getItemViewType call decides from the new list.
		isAD = false;
		this.adInfoList = infoList;
	}

	/**
	 * Returns 2 for the banner, 1 for a listing row when both recommendation fields are empty, and
	 * 0 for a recommendation message row; it also sets isAD, which getItemView relies on.
	 */
	public int getItemViewType(int position) {
		isAD = adInfoList != null && adInfoList.size() > 0;
		if (isAD && position == 0) {
			return 2;
		}
		if (isAD) {
			position--;
		}

		return StringUtils.isNullOrEmpty(mValues.get(position).home_list_tuijian1)
				&& StringUtils.isNullOrEmpty(mValues.get(position).home_list_nothing_tuijian1)
						? 1 : 0;

	}

	/**
	 * Must cover the three type codes 0, 1 and 2 so convertView recycling never hands a row the
	 * wrong layout.
	 */
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	protected View getItemView(View convertView, int position) {

		if (adAdapter != null) {
			if (adInfoList.size() > 0)
				isAD = true;

		}
		// Calling this after the adAdapter check lets isAD be set again from the current ad list,
		// so the offset branch below matches the row types.
		int type = getItemViewType(position);
		// New rows inflate the layout for their type and store a holder as the tag; recycled rows
		// only read the tag back, which works because recycling keeps to one view type.
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = mInflater.inflate(R.layout.no_house_layout, null);
				holder2 = new ViewHolder2();
				holder2.mNoHouseLayout = (LinearLayout) convertView
						.findViewById(R.id.no_house_layout);
				holder2.mNoHouseData = (TextView) convertView
						.findViewById(R.id.no_house_data);
				holder2.mHouseRecommendation = (TextView) convertView
						.findViewById(R.id.house_recommendation);
				convertView.setTag(holder2);
				break;
			case 1:
				convertView = mInflater.inflate(
						R.layout.house_list_item_layout, null);
				holder = new ViewHolder();
				holder.mHouseImage = (ImageView) convertView.findViewById(R.id.house_image);
				holder.mOriginalPrice = (TextView) convertView.findViewById(R.id.original_price);
				holder.mDiscountPrice = (TextView) convertView.findViewById(R.id.discount_price);
				holder.mHouseLocation = (TextView) convertView.findViewById(R.id.house_location);
				holder.mReleaseTime = (TextView) convertView.findViewById(R.id.release_time);
				holder.mSourceAndIntro = (RelativeLayout) convertView.findViewById(R.id.source_and_intro);
				holder.mHouseInfoIntro = (TextView) convertView.findViewById(R.id.houseinfo_intro);
				holder.mHouseSource = (TextView) convertView.findViewById(R.id.house_source);
				holder.mHouse_only_source = (TextView) convertView.findViewById(R.id.house_only_source);
				holder.mHouse_recommend = (TextView) convertView.findViewById(R.id.house_recommend);
				//出租房介绍
				holder.llHouseRentIntroduce = (LinearLayout) convertView.findViewById(R.id.ll_house_rent_introduce);
				holder.llBackGoundPrice = (LinearLayout) convertView.findViewById(R.id.price_info_layout);
				
				convertView.setTag(holder);
				break;
			case 2:
				// The banner creates a fresh HomeAdAdapter over the current ad list and then
				// attaches the listeners to this gallery.
				holder3 = new ViewHolder3();
				convertView = mInflater.inflate(R.layout.ad_header_layout, null);
				adAdapter = new HomeAdAdapter(mContext, adInfoList);
				holder3.gallery = (PhotoGallery) convertView
						.findViewById(R.id.ad_gallery);
				holder3.ll_switch_item = (LinearLayout) convertView.findViewById(R.id.ll_imgswitch);
				holder3.gallery.setAdapter(adAdapter);
				setAdListener();
				convertView.setTag(holder3);
				break;
			}
		} else {
			switch (type) {
			case 0:
				holder2 = (ViewHolder2) convertView.getTag();
				break;
			case 1:
				holder = (ViewHolder) convertView.getTag();
				break;
			case 2:
				holder3 = (ViewHolder3) convertView.getTag();
				break;
			}
		}
		ESFListInfo mInfo = null;
		if (isAD) {
			// Position 0 is the banner and has no listing; position 1 reads mValues[0], position 5
			// reads mValues[4].
			if (position != 0) {
				mInfo = mValues.get(position - item + 2);
			}
			
			//position为1时显示出租介绍
			if(mContext instanceof ZfHomeHeadActivity && type == 1){
				if(position == 1){
					holder.llHouseRentIntroduce.setVisibility(View.VISIBLE);
				}else if(position > 0) {
					holder.llHouseRentIntroduce.setVisibility(View.GONE);
				}
			}
		} else {
			// Without a banner, positions map straight onto mValues, and the intro panel belongs
			// to row 0.
			mInfo = mValues.get(position);
			// Only a listing row has the intro panel.
			if(mContext instanceof ZfHomeHeadActivity && type == 1){
				if(position == 0){
					holder.llHouseRentIntroduce.setVisibility(View.VISIBLE);
				}else {
					holder.llHouseRentIntroduce.setVisibility(View.GONE);
				}
			}
		}
        UtilsLog.e("TAG", "type="+type);
		switch (type) {
		case 0:
			// Type 0 rows show text only on the search screen; getItemViewType guarantees at least
			// one of the two first-line fields is non-empty here.
			if (mContext instanceof ZfHomeHeadSearchActivity) {
		     	UtilsLog.e("TAG", "推荐房源。。。。ZfHomeHeadSearchActivity");	
				holder2.mNoHouseLayout.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(mInfo.home_list_tuijian1)) {
					holder2.mNoHouseData.setText(mInfo.home_list_tuijian1);
					holder2.mNoHouseData.setGravity(Gravity.CENTER);
					if (!StringUtils.isNullOrEmpty(mInfo.home_list_tuijian2)) {
						holder2.mHouseRecommendation.setVisibility(View.VISIBLE);
						holder2.mHouseRecommendation.setText(mInfo.home_list_tuijian2);
					} else {
						holder2.mHouseRecommendation.setVisibility(View.GONE);
					}
				} else if (!StringUtils.isNullOrEmpty(mInfo.home_list_nothing_tuijian1)) {
					holder2.mNoHouseData.setPadding(10, 6, 10, 6);
					holder2.mNoHouseData.setGravity(Gravity.CENTER_VERTICAL);
					holder2.mNoHouseData.setText(mInfo.home_list_nothing_tuijian1);
					if (!StringUtils.isNullOrEmpty(mInfo.home_list_nothing_tuijian2)) {
						holder2.mHouseRecommendation.setVisibility(View.VISIBLE);
						holder2.mHouseRecommendation.setPadding(10, 6, 10, 6);
						holder2.mHouseRecommendation.setText(mInfo.home_list_nothing_tuijian2);
					} else {
						holder2.mHouseRecommendation.setVisibility(View.GONE);
					}
				}
			}else if(mContext instanceof ZfHomeHeadActivity){
				// On the home screen the message row collapses to nothing visible.
				holder2.mNoHouseLayout.setVisibility(View.GONE);
			}
			break;
		case 1:
		
			ImageLoaderUtils.displayImage(mInfo.titleimage, holder.mHouseImage,
					mImageLoadingListenerImpl);
			// Defaults to a per-month unit when the listing gives no pricetype.
			String unit = "元/月";
			if(StringUtils.isNullOrEmpty(mInfo.pricetype)){
				unit = "元/月";
			}else {
				unit = mInfo.pricetype;
			}
			if(!StringUtils.isNullOrEmpty(mInfo.modprice)){
				holder.mDiscountPrice.setVisibility(View.VISIBLE);
				holder.mDiscountPrice.setText(mInfo.modprice);
				// The modified price is shown with the unit and struck through.
				holder.mDiscountPrice.setText(mInfo.modprice + unit );
				holder.mDiscountPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}else {
				holder.mDiscountPrice.setVisibility(View.GONE);
			}
			
            if("1".equals(mInfo.isrecommend)){
            	holder.mHouse_recommend.setVisibility(View.VISIBLE);
            }else {
            	holder.mHouse_recommend.setVisibility(View.GONE);
			}
			
			// Makes the price strip's background translucent (80 of 255).
			holder.llBackGoundPrice.getBackground().setAlpha(80);
			// A literal "null" string from the data counts as no price.
			if(!StringUtils.isNullOrEmpty(mInfo.price) && !"null".equals(mInfo.price)){
			   String strPrice = mInfo.price + unit;
	           SpannableString ss = new SpannableString(strPrice);
	           // The last three characters are the default unit, so the styling covers only the
	           // number; "2500" gives "2500元/月" of length 7, and spans 0 to 4 style "2500".
	           ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange_color)), 0, strPrice.length()-3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
	           ss.setSpan(new AbsoluteSizeSpan(24,true), 0, strPrice.length()-3,
	        	 		Spanned.SPAN_INCLUSIVE_EXCLUSIVE); 
	           ss.setSpan(new StyleSpan(Typeface.BOLD), 0, strPrice.length()-3,
	        	 		Spanned.SPAN_INCLUSIVE_EXCLUSIVE); 
			   holder.mOriginalPrice.setText(ss);
			 } else {
			   holder.mOriginalPrice.setText("");
			 }
			
			// The source label is chosen from housetype, compared in upper case: JX shows a
			// personal label, or a badge when checked is "6"; DS and unknown types clear it; AGT
			// shows an agent label.
			if (!StringUtils.isNullOrEmpty(mInfo.housetype)) {
				if ("JX".equals(mInfo.housetype.toUpperCase())) {
					holder.mHouseSource.setText("个人");
					holder.mHouseSource
							.setTextColor(mContext.getResources().getColor(
									R.color.hoar));
					holder.mHouseSource
							.setBackgroundResource(R.drawable.transparent);
					if (!StringUtils.isNullOrEmpty(mInfo.checked) && mInfo.checked.equals("6") ) {
						holder.mHouseSource.setText("");
						holder.mHouseSource.setBackgroundResource(R.drawable.iv_house_type);
					}

				} else if ("DS".equals(mInfo.housetype.toUpperCase())) {
					if(mContext instanceof ZfHomeHeadActivity){
						UtilsLog.e("TAG", "housetype=DS----ZfHomeHeadActivity....");
						holder.mHouseSource.setText("");
						holder.mHouseSource.setTextColor(mContext.getResources().getColor(R.color.white));	
					}else {
						UtilsLog.e("TAG", "housetype=DS----ZfHomeHeadSearchActivity....");
						holder.mHouseSource.setText("");
						holder.mHouseSource.
						setBackgroundResource(R.color.home_item_n);
					}
				} else if ("AGT".equals(mInfo.housetype.toUpperCase())) {
					holder.mHouseSource.setText("经纪人");
					holder.mHouseSource
							.setTextColor(mContext.getResources().getColor(
									R.color.hoar));
					holder.mHouseSource
							.setBackgroundResource(R.drawable.transparent);
				
				} else {
					holder.mHouseSource.setText("");
					holder.mHouseSource.
					setBackgroundResource(R.color.home_item_n);
				}
				
				// A sourceinfosub containing "1" overrides the label set above: on the search
				// screen the commission text shows as a white badge unless it is empty or equals
				// "放心好房"; elsewhere the label is cleared.
				if (!StringUtils.isNullOrEmpty(mInfo.sourceinfosub) &&
						mInfo.sourceinfosub.contains("1")) {
					
					if(mContext instanceof ZfHomeHeadSearchActivity){
						UtilsLog.e("TAG", "housetype=DS----ZfHomeHeadSearchActivity....");
						if(!StringUtils.isNullOrEmpty(mInfo.commission)&&
								!mInfo.commission.equals("放心好房")){
							holder.mHouseSource.setText(mInfo.commission);
							holder.mHouseSource.setTextColor(mContext.getResources().getColor(R.color.white));	
							holder.mHouseSource.setBackgroundResource(R.drawable.home_list_item_type);
						}else {
							holder.mHouseSource.setText("");
		                    holder.mHouseSource.
							setBackgroundResource(R.color.home_item_n);
	                     }
					
					  }else {
						UtilsLog.e("TAG", "housetype=DS----ZfHomeHeadActivity....");
						holder.mHouseSource.setText("");
						holder.mHouseSource.
						setBackgroundResource(R.color.home_item_n);
					  }
				}else {
					holder.mHouse_only_source.setVisibility(View.GONE);
				}
				
			}
			// Builds the location line from comarea and projname, with a space between them when
			// both exist.
			if (!StringUtils.isNullOrEmpty(mInfo.comarea)) {
				mBuilder.append(mInfo.comarea);
			}
			if (!StringUtils.isNullOrEmpty(mInfo.projname)) {
				if (mBuilder.length() > 0) {
					mBuilder.append(" " + mInfo.projname);
				} else {
					mBuilder.append(mInfo.projname);
				}
			}
			
			holder.mHouseLocation.setText(mBuilder.toString());
			// Clearing here keeps the location text out of the intro line built next.
			mBuilder.delete(0, mBuilder.length());
			// Rent way shows "整租" when it matches exactly and "合租" for any other value; DSHZ and
			// "4" house types skip it.
			if (!StringUtils.isNullOrEmpty(mInfo.rentway) 
					&& !StringUtils.isNullOrEmpty(mInfo.housetype)
					&& !"DSHZ".equalsIgnoreCase(mInfo.housetype) 
					&& !"4".equalsIgnoreCase(mInfo.housetype)) {
				mBuilder.append("整租".equals(mInfo.rentway)?"整租":"合租");
			} 
			if(!"DSHZ".equalsIgnoreCase(mInfo.housetype)){
				if (!StringUtils.isNullOrEmpty(mInfo.room) && !"0".equals(mInfo.room)) {
					if (mBuilder.length() > 0) {}
				}
				
				if (!StringUtils.isNullOrEmpty(mInfo.hall) && !"0".equals(mInfo.hall)) {
				}
				
			}
			// Both branches append the same building-area text, with the area in square metres.
			if (!StringUtils.isNullOrEmpty(mInfo.buildarea)) {
				if (mBuilder.length() > 0) {
					mBuilder.append(mInfo.buildarea + "m²(建筑面积)");
				} else {
					mBuilder.append(mInfo.buildarea + "m²(建筑面积)");
				}
			}
			holder.mHouseInfoIntro.setText(mBuilder.toString());
			mBuilder.delete(0, mBuilder.length());
			
			break;
		case 2:
			// Starting at size × 50 leaves room to scroll both ways, and the modulo mapping lands
			// on the first ad: 4 ads give 200 % 4 = 0. One ad neither scrolls nor auto-advances.
			if (adInfoList.size()>1) {
				holder3.gallery.setSelection(adInfoList.size() * 50);
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
			}
			adAdapter.update(adInfoList);
			break;
		}

		return convertView;
	}
	
	/**
	 * Converts an elapsed time in milliseconds, by integer division, into a relative label: under
	 * a minute gives "刚刚", then minutes, hours, or days; 5,400,000 ms is 90 minutes and gives
	 * "1小时前".
	 */
	public  String dayNum(Long time2) {
		UtilsLog.e("currentTime", "time2==" + time2);
	    String ret = "";
	    try {
	    	if (time2 / 1000 / 60 / 60 / 24 == 0) {//不足一天按分钟或小时显示
				if(time2 / 1000 / 60 / 60 == 0){
					if (time2 / 1000 / 60  == 0) {
						ret = "刚刚";
					}else {
						ret = String.valueOf(time2 / 1000 / 60) + "分钟前";
					}
				}else{
					ret = String.valueOf(time2 / 1000 / 60 / 60) + "小时前";
				}
			} else {//一天及以上按天显示
				ret = String.valueOf(time2 / 1000 / 60 / 60 / 24) + "天前";
			}
	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    return ret;
	}
	

	/**
	 * Cached child views of a recommendation message row.
	 */
	class ViewHolder2 {
		LinearLayout mNoHouseLayout;
		TextView mNoHouseData;
		TextView mHouseRecommendation;
		LinearLayout mRecommendationLayout;
		LinearLayout mAdditionalItemLayout;
		TextView mAdditionalRecommendation;
		TextView mLoadOverFlag;

	}

	/**
	 * Cached child views of a listing row.
	 */
	class ViewHolder {
		ImageView mHouseImage;
		TextView mOriginalPrice;
		TextView mDiscountPrice;
		TextView mHouseLocation;
		TextView mReleaseTime;
		LinearLayout mLocationAndTimeLayout;
		RelativeLayout mSourceAndIntro;
		TextView mHouseInfoIntro;
		TextView mHouseSource;
		TextView mHouse_only_source,mHouse_recommend;
		LinearLayout llHouseRentIntroduce;
		LinearLayout llBackGoundPrice;

	}

	/**
	 * Cached gallery and indicator strip of the banner row.
	 */
	class ViewHolder3 {
		PhotoGallery gallery;
		LinearLayout ll_switch_item;
	}

	public static class ImageLoadingListenerImpl extends
			SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every adapter instance and loader thread shares one record
		 * of URIs already faded in.
		 */
		public static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Fades an image in only the first time its URI finishes loading; later loads of
				// the same URI appear at once.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
