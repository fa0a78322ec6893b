/*
 * Binds rental listings (ESFListInfo) into a list with three row kinds: an optional ad carousel
 * header at position 0, recommendation/message rows, and regular house rows. When the ad list is
 * non-empty, getCount adds one slot for the header, and getItemViewType and getItemView subtract
 * one from the position before indexing mValues. getItemView inflates or reuses a holder for the
 * row's type and then fills it from the listing. The holder fields are shared across calls, so
 * each one points at the most recently bound row of its kind. The header's gallery advances by
 * itself through mHandler every PHOTO_CHANGE_TIME ms; touches pause it, and setCurPage redraws its
 * page dots when the selection changes.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class HouseListFindAdapter extends BaseListAdapter<ESFListInfo> {
	
	/**
	 * Returned by getViewTypeCount; it must cover the type values 0, 1 and 2 that getItemViewType
	 * produces, or recycled views could be handed to the wrong row kind.
	 */
	private static final int item = 3;
	private ImageLoadingListenerImpl mImageLoadingListenerImpl;
	/**
	 * Shared scratch buffer for the location and intro texts; getItemView empties it after each
	 * use so text from one row never leaks into the next.
	 */
	StringBuilder mBuilder = new StringBuilder();
	WeakHashMap<Integer, Boolean> storemap = new WeakHashMap<Integer, Boolean>();
	Context context;
	
	final String tableName = "StoreHouse";
	private List<Ad> adInfoList;
	private HomeAdAdapter adAdapter;
	/**
	 * Last bound holder for each row kind; mHandler, setAdListener and setCurPage all act on
	 * holder3, so they always target the most recently inflated or reused header.
	 */
	ViewHolder holder = null;
	ViewHolder2 holder2 = null ;
	ViewHolder3 holder3 = null ;
	/**
	 * True when the ad list is non-empty; getItemViewType recomputes it on every call, and
	 * getItemView relies on that side effect.
	 */
	private boolean isAD;
	private final int AUTO_MSG = 0X1;
	@Override
	public int getCount() {
		// The header slot is counted only when both lists exist and there is at least one ad, e.g.
		// 10 listings and 3 ads give 11 rows, while 10 listings and no ads give 10.
		if (mValues != null && adInfoList != null && adInfoList.size() > 0) {
			return mValues.size() + 1;
		} else if (mValues != null) {
			return mValues.size();
		} else {
			return 0;
		}
	}
	
	/**
	 * Delay in milliseconds between automatic carousel steps.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;
	
	
	class ViewHolder3 {
		PhotoGallery gallery;
		LinearLayout ll_switch_item;
	}
	
	/**
	 * The ad list may be null; getCount and getItemViewType check for null before reading it.
	 */
	public HouseListFindAdapter(Context context, List<ESFListInfo> values, List<Ad> ads) {
		super(context, values);
		this.context = context;
		adInfoList = ads ;
		isAD = false ;
		mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
	}
	
	
	
	/**
	 * Each AUTO_MSG moves the header gallery one item to the right and schedules the next tick;
	 * once the gallery is detached from its window, no new message is sent and the loop stops
	 * until the header is bound again.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case AUTO_MSG:
				if (holder3 != null && holder3.gallery.getWindowToken() != null) {
					// Clears any pending ticks first, so repeated binds never leave more than one
					// chain of delayed messages.
					mHandler.removeMessages(AUTO_MSG);
					// A simulated right-arrow key press is what makes the gallery step to the next
					// image.
					holder3.gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
					mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
				}
				break;
			}
		};
	};
	
	/**
	 * 设置广告图片的监听器
	 */
	void setAdListener() {
		holder3.gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Gallery positions are reduced modulo the ad count before lookup, e.g. with 3 ads
				// position 151 opens ad 1; the chosen ad's URL, title and description go to
				// WebActivity.
				int pos = position % adInfoList.size();
				 Intent intent = new Intent(context, WebActivity.class);  
                 intent.putExtra("wapUrl", adInfoList.get(pos).app_ads_android_url); 
                 intent.putExtra("sharetitle", adInfoList.get(pos).app_ads_android_title); 
                 intent.putExtra("sharedesc", adInfoList.get(pos).app_ads_android_des); 
                 intent.putExtra("title", "活动详情");   
                 // The share image extra is filled from the ad's app_ads_and_package_name field.
                 intent.putExtra("shareImageUrl", adInfoList.get(pos).app_ads_and_package_name);
                 context.startActivity(intent);
			}
		});

		holder3.gallery.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				// A drag stops auto-advance, and lifting the finger restarts it after
				// PHOTO_CHANGE_TIME + 3000 = 6000 ms; returning false lets the gallery still
				// handle the touch itself.
				if (action == MotionEvent.ACTION_MOVE) {
					mHandler.removeMessages(AUTO_MSG);
				} else if (action == MotionEvent.ACTION_UP) {
					mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME + 3000);
				}
				return false;
			}
		});
		holder3.gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Dots are only refreshed when there is more than one ad; the same modulo mapping
				// turns the gallery position into a page index.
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
	 * 设置小点的显示
	 * @param page
	 */
	public void setCurPage(int page) {
		// Rebuilds every dot on each call: dot i gets id i, and only the one whose id equals page
		// gets the index_num drawable. holder3 must already exist, which means the header row has
		// been inflated.
		holder3.ll_switch_item.removeAllViews();

		for (int i = 0; i < adInfoList.size(); i++) {
			ImageView imgCur = new ImageView(mContext);

			imgCur.setBackgroundResource(R.drawable.house_n);
			imgCur.setId(i);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			// setMargins takes pixels, so the dot spacing does not scale with screen density.
			layoutParams.setMargins(10, 0, 10, 0);
			imgCur.setLayoutParams(layoutParams);

			if (imgCur.getId() == page) {

				imgCur.setBackgroundResource(R.drawable.index_num);
			}

			holder3.ll_switch_item.addView(imgCur);
		}

	}

	/**
	 * Null until the header row is first inflated; each new header inflation replaces it with a
	 * fresh HomeAdAdapter.
	 */
	public HomeAdAdapter getAdAdapter() {
		return adAdapter;
	}

	/**
	 * Only swaps the backing list; it does not call notifyDataSetChanged itself.
	 */
	public void setValues(List<ESFListInfo> values) {
		mValues = values;
	}

	/**
	 * A new ad list clears the header flag; getItemViewType sets it again when a row is next
	 * bound.
	 */
	public void setAdInfoList(List<Ad> adInfoList) {
		// A new ad list clears the header flag; getItemViewType sets it again when a row is next
		// bound.
		isAD = false ;
		this.adInfoList = adInfoList;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		// Sets isAD as a side effect, and getItemView reads that value after calling this method.
		isAD = adInfoList != null && adInfoList.size() > 0;
		if (isAD && position == 0) {
			type = 2;
		} else {
			if (isAD) {
				// Moves past the header slot, e.g. with ads shown, list position 3 reads
				// mValues.get(2).
				position = position - 1;
			}
			// A row is a message row (type 0) when either recommendation text is present;
			// otherwise it is a normal house row (type 1).
			if ((!StringUtils.isNullOrEmpty(mValues.get(position).home_list_tuijian1)) || (!StringUtils.isNullOrEmpty(mValues.get(position).home_list_nothing_tuijian1))) {
				type = 0;
			} else {
				type = 1;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		return item;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		// Whatever this sets, the getItemViewType call below recomputes isAD from the ad list
		// alone.
		if (adAdapter != null && adInfoList.size() > 0) {
			isAD = true;
		}
		ESFListInfo mInfo = null;
		int type = getItemViewType(position);
		// A null convertView means a fresh inflate; because there are three view types, the list
		// only passes back views of the same type, so the tag cast in the reuse branch matches.
		if (convertView == null) {
			switch (type) {
			case 0:// 获得无结果换一换的nohouselayout
				convertView = mInflater.inflate(R.layout.no_house_layout, null);
				holder2 = new ViewHolder2();
				holder2.mNoHouseLayout = (LinearLayout) convertView.findViewById(R.id.no_house_layout);
				holder2.mNoHouseData = (TextView) convertView.findViewById(R.id.no_house_data);
				holder2.mHouseRecommendation = (TextView) convertView.findViewById(R.id.house_recommendation);
				convertView.setTag(holder2);
				break;

			case 1:// 获得item
				convertView = mInflater.inflate(R.layout.house_list_find_item_layout, null);
				holder = new ViewHolder();
				holder.mHouseImage = (ImageView) convertView.findViewById(R.id.house_image);
				holder.mOriginalPrice = (TextView) convertView.findViewById(R.id.original_price);
				holder.mDiscountPrice = (TextView) convertView.findViewById(R.id.discount_price);
				holder.specialpricereason = (TextView) convertView.findViewById(R.id.specialpricereason);
				holder.travelTime = (TextView) convertView.findViewById(R.id.travelTime);
				holder.travelType = (ImageView) convertView.findViewById(R.id.travelType);
				holder.mHouseLocation = (TextView) convertView.findViewById(R.id.house_location);
				holder.mReleaseTime = (TextView) convertView.findViewById(R.id.release_time);
				holder.mSourceAndIntro = (RelativeLayout) convertView.findViewById(R.id.source_and_intro);
				holder.mHouseInfoIntro = (TextView) convertView.findViewById(R.id.houseinfo_intro);
				holder.mHouseSource = (TextView) convertView.findViewById(R.id.house_source);
				holder.mHouse_only_source = (TextView) convertView.findViewById(R.id.house_only_source);
				holder.mHouse_recommend = (TextView) convertView.findViewById(R.id.house_recommend);
				/**
				 * 房租介绍
				 */
				holder.llHouseRentIntroduce = (LinearLayout) convertView.findViewById(R.id.ll_house_rent_introduce);
				holder.llBackGoundPrice = (LinearLayout) convertView.findViewById(R.id.price_info_layout);
				convertView.setTag(holder);
				break;
			case 2:// 获得ADitem
				holder3 = new ViewHolder3();
				convertView = mInflater.inflate(R.layout.ad_header_layout, null);
				// Each header inflation builds a new ad adapter from the current list and wires
				// the gallery to it before setAdListener attaches the listeners.
				adAdapter = new HomeAdAdapter(mContext, adInfoList);
				holder3.gallery = (PhotoGallery) convertView.findViewById(R.id.ad_gallery);
				holder3.ll_switch_item = (LinearLayout)convertView.findViewById(R.id.ll_imgswitch);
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

		// For the header row mInfo stays null; the type 2 branch below never reads it.
		if (isAD) {
			if (position != 0) {
				mInfo = mValues.get(position - 1);
			}
			// On ZfHomeHeadActivity only the first listing row shows the rent introduction block:
			// position 1 when the header is present, position 0 when it is not.
			if(mContext instanceof ZfHomeHeadActivity && type == 1){
				if (position == 1) {
					holder.llHouseRentIntroduce.setVisibility(View.VISIBLE);
				} else if(position > 0){
					holder.llHouseRentIntroduce.setVisibility(View.GONE);
				}
			}
		} else {
			mInfo = mValues.get(position);
			if(mContext instanceof ZfHomeHeadActivity && holder.llHouseRentIntroduce!=null){
				if (position == 0) {
					holder.llHouseRentIntroduce.setVisibility(View.VISIBLE);
				} else {
					holder.llHouseRentIntroduce.setVisibility(View.GONE);
				}
			}
		}
		UtilsLog.e("TAG", "type="+type);
		switch (type) {
		case 0:
			// Message rows show their text only on the search screen; on the home screen the
			// layout is hidden.
			if (mContext instanceof ZfHomeHeadSearchActivity) {
				 UtilsLog.e("TAG", "推荐房源。。。。ZfHomeHeadSearchActivity");
				holder2.mNoHouseLayout.setVisibility(View.VISIBLE);
				// The tuijian pair is centred, while the nothing_tuijian pair uses 10/6 px padding
				// and vertical-only centring; the second line is hidden whenever its text is
				// empty.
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
			} else if (mContext instanceof ZfHomeHeadActivity) {
				holder2.mNoHouseLayout.setVisibility(View.GONE);
			}
			break;
		case 1:
			ImageLoaderUtils.displayImage(mInfo.titleimage, holder.mHouseImage, mImageLoadingListenerImpl);//基本使用
			String unit = "";
			// An empty pricetype falls back to the per-month unit.
			if (StringUtils.isNullOrEmpty(mInfo.pricetype)) {
				unit = "元/月";
			} else {
				unit = mInfo.pricetype;
			}

			if (!StringUtils.isNullOrEmpty(mInfo.modprice)) {
				holder.mDiscountPrice.setVisibility(View.VISIBLE);
				holder.mDiscountPrice.setText(mInfo.modprice);
				holder.mDiscountPrice.setText(mInfo.modprice + unit);
				// The modified price is shown with its unit and drawn with a strike-through flag.
				holder.mDiscountPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			} else {
				holder.mDiscountPrice.setVisibility(View.GONE);
			}

			if ("1".equals(mInfo.isrecommend)) {
				holder.mHouse_recommend.setVisibility(View.VISIBLE);
			} else {
				holder.mHouse_recommend.setVisibility(View.GONE);
			}
			// Sets the price strip's background to 80 of 255 alpha.
			holder.llBackGoundPrice.getBackground().setAlpha(80);
			// The colour, size and bold spans cover every character except the last three, which
			// assumes a three-character unit; e.g. "2500" plus the default unit gives a
			// 7-character string, and only "2500" is styled.
			if (!StringUtils.isNullOrEmpty(mInfo.price) && !"null".equals(mInfo.price)) {
				String strPrice = mInfo.price + unit;
				SpannableString ss = new SpannableString(strPrice);
				ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange_color)), 0, strPrice
						.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ss.setSpan(new AbsoluteSizeSpan(18, true), 0, strPrice.length() - 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, strPrice.length() - 3,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				holder.mOriginalPrice.setText(ss);
			} else {
				holder.mOriginalPrice.setText("");
			}

			// housetype is matched case-insensitively: JX and AGT get fixed labels, DS and other
			// values get blank text with a screen-specific style.
			if (!StringUtils.isNullOrEmpty(mInfo.housetype)) {
				if ("JX".equals(mInfo.housetype.toUpperCase())) {
					holder.mHouseSource.setText("个人");
					if(!StringUtils.isNullOrEmpty(mInfo.checked) && mInfo.checked.equals("6")){
						holder.mHouseSource.setText("个人");
					}
				} else if ("DS".equals(mInfo.housetype.toUpperCase())) {
					if(mContext instanceof ZfHomeHeadActivity){
						UtilsLog.e("TAG", "housetype=DS----ZfHomeHeadActivity....");
						holder.mHouseSource.setText("");
						holder.mHouseSource.setTextColor(mContext.getResources().getColor(R.color.white));
					}else{
						UtilsLog.e("TAG", "housetype=DS----ZfHomeHeadSearchActivity....");
						holder.mHouseSource.setText("");
						holder.mHouseSource.setBackgroundResource(R.color.home_item_n);
					}
				} else if ("AGT".equals(mInfo.housetype.toUpperCase())) {
					holder.mHouseSource.setText("经纪人");
					holder.mHouseSource.setTextColor(mContext.getResources().getColor(R.color.hoar));
					holder.mHouseSource.setBackgroundResource(R.drawable.transparent);
				}else{
					holder.mHouseSource.setText("");
					holder.mHouseSource.setBackgroundResource(R.color.home_item_n);
				}
				// When sourceinfosub contains "1", the search screen shows the commission as a
				// badge unless it is empty or equals the fixed excluded label; the home screen
				// shows a blank label instead.
				if (!StringUtils.isNullOrEmpty(mInfo.sourceinfosub) && mInfo.sourceinfosub.contains("1")) {
					if(mContext instanceof ZfHomeHeadSearchActivity){
						 UtilsLog.e("TAG", "housetype=DS----ZfHomeHeadSearchActivity....");
						if (!StringUtils.isNullOrEmpty(mInfo.commission) && !mInfo.commission.equals("放心好房")) {// 佣金字段
							holder.mHouseSource.setText(mInfo.commission);
							holder.mHouseSource.setTextColor(mContext.getResources().getColor(R.color.white));
							holder.mHouseSource.setBackgroundResource(R.drawable.home_list_item_type);
						} else {
							holder.mHouseSource.setText("");
							holder.mHouseSource.setBackgroundResource(R.color.home_item_n);
						}
					}else{
						 UtilsLog.e("TAG", "housetype=DS----ZfHomeHeadActivity....");
						holder.mHouseSource.setText("");
						holder.mHouseSource.setBackgroundResource(R.color.home_item_n);
					}
				} else {
					// mHouse_only_source is only ever hidden here; no branch makes it visible.
					holder.mHouse_only_source.setVisibility(View.GONE);
				}
			}

			// The location joins comarea and projname with one space, e.g. "A" and "B" give "A B";
			// if either is empty, the other stands alone.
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
			mBuilder.delete(0, mBuilder.length());

			// Rent way text is only added when rentway and housetype are present and housetype is
			// neither DSHZ nor 4.
			if (!StringUtils.isNullOrEmpty(mInfo.rentway) && !StringUtils.isNullOrEmpty(mInfo.housetype) && !"DSHZ".equalsIgnoreCase(mInfo.housetype) && !"4".equalsIgnoreCase(mInfo.housetype)) {
				mBuilder.append("整租".equals(mInfo.rentway) ? "整租" : "合租");
			}

			if (!"DSHZ".equalsIgnoreCase(mInfo.housetype)) {
				if (!StringUtils.isNullOrEmpty(mInfo.room) && !"0".equals(mInfo.room)) {
					if (mBuilder.length() > 0) {
					}
				}
				if (!StringUtils.isNullOrEmpty(mInfo.hall) && !"0".equals(mInfo.hall)) {
				}
			}
			// Only the integer part of the area is kept, e.g. "85.60" becomes "85" before the area
			// suffix is added.
			if (!StringUtils.isNullOrEmpty(mInfo.buildarea)) {
				mBuilder.append(mInfo.buildarea.split("\\.")[0] + "m²(建筑面积)");
			}
			holder.mHouseInfoIntro.setText(mBuilder.toString());
			mBuilder.delete(0, mBuilder.length());
			// INVISIBLE rather than GONE keeps the reason's space in the layout.
			if (!StringUtils.isNullOrEmpty(mInfo.specialpricereason)) {
				holder.specialpricereason.setVisibility(View.VISIBLE);
			} else {
				holder.specialpricereason.setVisibility(View.INVISIBLE);
			}
			// Travel fields are reset first because a reused row may still show the previous
			// listing's values.
			holder.travelTime.setText("");
			holder.travelType.setBackgroundResource(0);
			// Only walk, bus and car set an icon and text; any other type leaves both blank.
			if (!StringUtils.isNullOrEmpty(mInfo.travelType) && !StringUtils.isNullOrEmpty(mInfo.travelTime)) {
				if (mInfo.travelType.equals("walk")) {
					holder.travelType.setBackgroundResource(R.drawable.find_house1);
					holder.travelTime.setText("通勤时间：步行约" + mInfo.travelTime + "分钟");
				} else if (mInfo.travelType.equals("bus")) {
					holder.travelType.setBackgroundResource(R.drawable.find_house2);
					holder.travelTime.setText("通勤时间：公交约"+ mInfo.travelTime + "分钟");
				} else if (mInfo.travelType.equals("car")) {
					holder.travelType.setBackgroundResource(R.drawable.find_house3);
					holder.travelTime.setText("通勤时间：驾车约"+mInfo.travelTime + "分钟");
				}
			}
			break;
		case 2:
			// With several ads the gallery starts at size × 50, e.g. 150 for 3 ads, which the
			// modulo listeners map to ad 0, and then auto-advance starts.
			if (adInfoList.size() > 1) {
				holder3.gallery.setSelection(adInfoList.size() * 50);
				mHandler.sendEmptyMessageDelayed(AUTO_MSG, PHOTO_CHANGE_TIME);
			}
			// Hands the current ad list to the ad adapter on every header bind.
			adAdapter.update(adInfoList);
			break;
		}

		return convertView;
	}

	/**
	 * Holder for message rows (type 0); only the layout, data and recommendation views are looked
	 * up in getItemView.
	 */
	class ViewHolder2 {
		LinearLayout mNoHouseLayout;
		TextView mNoHouseData;
		TextView mLoadOverFlag;
		TextView mHouseRecommendation;
		LinearLayout mRecommendationLayout;
		LinearLayout mAdditionalItemLayout;
		TextView mAdditionalRecommendation;
	}

	/**
	 * Holder for house rows (type 1), filled from house_list_find_item_layout.
	 */
	class ViewHolder {
		ImageView mHouseImage;
		LinearLayout mLocationAndTimeLayout;
		TextView mHouseLocation;
		TextView mReleaseTime;
		RelativeLayout mSourceAndIntro;
		TextView mHouseInfoIntro; // 房源介绍
		TextView mHouseSource;// 房源来源
		TextView mHouse_only_source;
		TextView specialpricereason;
		TextView travelTime;
		ImageView travelType;
		TextView mHouse_recommend;
		LinearLayout llHouseRentIntroduce;
		LinearLayout llBackGoundPrice;
		TextView mOriginalPrice;// 原价
		TextView mDiscountPrice;// 特价
	}
	
	 // 计算离发布时间的时间差
		public String dayNum(Long time2) {
			UtilsLog.e("currentTime", "time2=="+time2);
			String ret = "";
			try {
				if ((time2 / 1000 / 60 / 60 / 24) == 0) {
					if ((time2 / 1000 / 60 / 60) == 0) {
						if ((time2 / 1000 / 60) == 0) {
							ret = "刚刚";
						} else {
							ret = String.valueOf(time2 / 1000 / 60) + "分钟前";
						}
					} else {
						ret = String.valueOf(time2 / 1000 / 60 / 60) + "小时前";
					}
				} else {
					ret = String.valueOf(time2 / 1000 / 60 / 60 / 24) + "天前";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}



		/**
		 * Fades an image in only the first time its URI finishes loading. displayedImages is
		 * static, so the record is shared by every adapter instance and keeps every distinct URI
		 * it has seen.
		 */
		public static class ImageLoadingListenerImpl extends 
	        SimpleImageLoadingListener {
		    public static final List<String> displayedImages =
		        Collections.synchronizedList(new LinkedList<String>());
		    @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		        if (loadedImage != null) {
		            ImageView imageView = (ImageView) view;
		            // contains on a synchronized LinkedList takes time proportional to how many
		            // URIs have been recorded.
		            boolean firstDisplay = !displayedImages.contains(imageUri);
		            if (firstDisplay) {
		                FadeInBitmapDisplayer.animate(imageView, 500);
		                displayedImages.add(imageUri);
		            }
		        }
		   }
		}

}
