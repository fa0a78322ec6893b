/*
 * Binds each row of a house-listing list by inflating browse_list_item into a ViewHolder and
 * filling it from the BrowseHouse at that position. getItemView asks the app object for the
 * database, shows whole-rent or shared-rent labels, then a nearest-subway or location distance
 * line, tags, an image and a price. Each row's collect button toggles the listing's StoreHouse
 * record in that database. Row views are cached by position, and the db, isStore and holder fields
 * are shared by every row and overwritten on each bind or click.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.utils.Distance;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.view.RemoteImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class BrowseHouseAdapter extends BaseListAdapter<BrowseHouse>{
	/**
	 * Database from mApp, fetched again on every bind; the click listeners also use it for
	 * StoreHouse lookups and writes.
	 */
	private DB db;
	/**
	 * Collected state of whichever row was bound or clicked last, so it is not a per-row value.
	 */
	private boolean isStore;
     Sift sift;
     private SolvivoApp mApp=new SolvivoApp();
     /**
      * Inflated row views keyed by list position, checked before convertView-style reuse and
      * filled again after each bind.
      */
     WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
       
       /**
        * Collects every newly inflated holder.
        */
       private List<ViewHolder> holders=new ArrayList<ViewHolder>();
       ViewHolder holder=null;
	public BrowseHouseAdapter(Context context,List<BrowseHouse> values) {
		super(context, values);
	}
	
	@Override
	protected View getItemView(View convertView, final int position) {
		// The view comes from the position cache, not from convertView, so a position keeps its
		// own inflated view once it has been bound.
		View view=map.get(position);
		db=mApp.getDb();
		sift=mApp.getSift();
		if (view == null) {
			view = mInflater.inflate(R.layout.browse_list_item, null);
			holder = new ViewHolder();
			holder.tv_hz_num=(TextView) view.findViewById(R.id.tv_hz_num);
			holder.tv_name=(TextView) view.findViewById(R.id.tv_name);
			holder.tv_type=(TextView) view.findViewById(R.id.tv_type);
			holder.iv_distance=(ImageView) view.findViewById(R.id.iv_distance);
			holder.tv_distance=(TextView) view.findViewById(R.id.tv_distance);
			holder.iv_house_type=(ImageView) view.findViewById(R.id.iv_house_type);
			holder.tv_district=(TextView) view.findViewById(R.id.tv_district);
			holder.tv_comarea=(TextView) view.findViewById(R.id.tv_comarea);
			holder.rl_houseimage=(RelativeLayout) view.findViewById(R.id.rl_houseimage);
			holder.tv_price=(TextView) view.findViewById(R.id.tv_price);
			holder.tv_tags=(TextView) view.findViewById(R.id.tv_tags);
			holder.riv_image=(RemoteImageView) view.findViewById(R.id.riv_image);
			holder.pb_headpic=(ProgressBar) view.findViewById(R.id.pb_headpic);
			holder.tv_gender=(TextView) view.findViewById(R.id.tv_gender);
			holder.tv_fitment=(TextView) view.findViewById(R.id.tv_fitment);
			holder.iv_jing=(ImageView) view.findViewById(R.id.iv_jing);
			holders.add(holder);
			holder.list_store_cion=(ImageView) view.findViewById(R.id.list_store_cion);
			holder.list_store_ll=(LinearLayout) view.findViewById(R.id.list_store_ll);
			view.setTag(holder);
		}
		else {
			holder=(ViewHolder) view.getTag();
		}
		try {
			final BrowseHouse info = mValues.get(position);
			// The house id is SQL-escaped so a quote inside it cannot break the "houseid="
			// condition.
			isStore = db.isExist("StoreHouse", "houseid="+DatabaseUtils.sqlEscapeString(info.houseid));
			if(isStore == true){ //收藏状态
				holder.list_store_cion.setImageResource(R.drawable.iv_collection_unnormal);
			}else { //未收藏状态
				holder.list_store_cion.setImageResource(R.drawable.iv_collection_normal);
			}
			// ispartner of "0" or "整租" means whole rent: for room "2", hall "1", buildarea "80"
			// the type reads "2室1厅 80平", and an area of "0" or "-99" is left out.
			if ("0".equals(info.ispartner)||"整租".equals(info.ispartner)) { // 整租
				holder.tv_hz_num.setText("整租");
				if (!StringUtils.isNullOrEmpty(info.projname)) {
					holder.tv_name.setText(info.projname);
				}
				StringBuilder sbroom = new StringBuilder();
				if (!StringUtils.isNullOrEmpty(info.room)) {
					sbroom.append(info.room+ "室");
				}
				if (!StringUtils.isNullOrEmpty(info.hall)) {
					sbroom.append(info.hall + "厅");
				}

				if (!StringUtils.isNullOrEmpty(info.buildarea)
						&& !info.buildarea.equals("0")
						&& !info.buildarea.equals("-99")) {
					sbroom.append(" " + info.buildarea + "平");
				}
				if (!StringUtils.isNullOrEmpty(sbroom.toString())) {
					holder.tv_type.setText(sbroom);
				}
			} else {
				// Shared rent with no roommate count, or a count of "0": room "3" gives "3合租",
				// while room "0" or "-99" gives plain "合租".
				if(!StringUtils.isNullOrEmpty(info.room)&&(StringUtils.isNullOrEmpty(info.roommatecount)||(!StringUtils.isNullOrEmpty(info.roommatecount) && "0".equals(info.roommatecount)))){
					if(info.room.equals("0") || info.room.equals("-99")){
						holder.tv_hz_num.setText("合租");
					}else{
						holder.tv_hz_num
						.setText(info.room + "合租");
					}
				}else if(!StringUtils.isNullOrEmpty(info.roommatecount)){
					if(info.roommatecount.equals("0") || info.roommatecount.equals("-99")){
						holder.tv_hz_num.setText("合租");
					}else{
						holder.tv_hz_num
						.setText("合租");
					}
				}
				if (!StringUtils.isNullOrEmpty(info.projname)) {
					holder.tv_name.setText(info.projname);
				}
				StringBuilder sbBuilder = new StringBuilder();
				
				if (!StringUtils.isNullOrEmpty(info.rentway)) {
					// The "合租" text is removed from rentway so the type line shows only the rest
					// of it.
					sbBuilder.append(info.rentway.replace("合租", ""));
				}
				if (!StringUtils.isNullOrEmpty(sbBuilder.toString())) {
					holder.tv_type.setText(sbBuilder.toString());
				}

			}
			
			if (!StringUtils.isNullOrEmpty(info.area)) {
				 // The "米" unit is removed, leaving only the number.
				 holder.tv_gender.setText(info.area.replace("米", ""));
			}
			if(!StringUtils.isNullOrEmpty(info.subway)){ //周边地铁
				holder.tv_distance.setVisibility(View.VISIBLE);
				holder.iv_distance.setVisibility(View.GONE);
				holder.tv_comarea.setVisibility(View.GONE);
				holder.tv_district.setVisibility(View.GONE);
				// Entries are split on '|' after it becomes a quote. Only entries with exactly
				// five comma fields count: field 3 is the station and field 4 is metres. For
				// "a,b,c,Longstation,850|a,b,c,B,1200" the minimum is 0.85 km, so the text is
				// "距Long...0.85km".
				String subwaystr = info.subway.replace("|", "'");
				String[] subwaystrs = subwaystr.split("'");
				// Starts at 100 km, so stations farther than that are ignored. If no entry
				// qualifies the text becomes "距100.00km" with an empty station name.
				Double minstance = 100.0;
				String minstation="";
				for(int i =0;i<subwaystrs.length;i++){
					String[] onestation = subwaystrs[i].split(",");
					if(onestation.length == 5 && minstance > Double.parseDouble(onestation[4])/1000){
						minstance = Double.parseDouble(onestation[4])/1000;
						minstation = onestation[3];
					}
				}
				String result = "距";
				if(minstation.length()>4){
				   result += minstation.substring(0,4)+ "...";
				}else{
				    result+=minstation;
				}
				DecimalFormat df = new DecimalFormat("#,##0.00");
				try {
					result += df.format(minstance)+"km";
				} catch (Exception e) {
				}
				holder.tv_distance.setText(result);
			}else { //距离
				// A distance is shown only when the chosen city is the located city and both
				// located coordinates are set (not "0.0").
				if(UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY)&&!"0.0".equals(UtilsVar.LOCATION_X)&&!"0.0".equals(UtilsVar.LOCATION_Y)){
					if(UtilsVar.ISSubway.equals("N")){
						holder.iv_distance.setVisibility(View.VISIBLE);
						holder.tv_distance.setVisibility(View.VISIBLE);
					}else if(UtilsVar.ISSubway.equals("Y")){
						holder.iv_distance.setVisibility(View.GONE);
						holder.tv_distance.setVisibility(View.GONE);
					}
					holder.tv_distance.setText(Distance.distance(UtilsVar.LOCATION_X, UtilsVar.LOCATION_Y,info.coord_x, info.coord_y));
					// Hides the distance views again if Distance.distance returns an empty string,
					// for example when it cannot produce a value.
					if(StringUtils.isNullOrEmpty(Distance.distance(UtilsVar.LOCATION_X, UtilsVar.LOCATION_Y,info.coord_x, info.coord_y))){
						holder.iv_distance.setVisibility(View.GONE);
						holder.tv_distance.setVisibility(View.GONE);
					}
				}else{
					holder.iv_distance.setVisibility(View.GONE);
					holder.tv_distance.setVisibility(View.GONE);
				}
				holder.tv_comarea.setVisibility(View.VISIBLE);
				holder.tv_district.setVisibility(View.VISIBLE);
				if (!StringUtils.isNullOrEmpty(info.district)) {
					holder.tv_district.setText(info.district);
				}
				if (!StringUtils.isNullOrEmpty(info.comarea)) {
					holder.tv_comarea.setText(info.comarea);
				}
			}
			if (!StringUtils.isNullOrEmpty(info.fitment)) {
				holder.tv_fitment.setText(info.fitment);
			}
			// Checks characters 1 to 6 of the title against "100%个人". A null title throws here and
			// lands in the outer catch, leaving the row partly bound.
			if(info.title.length()>=8&&info.title.substring(1, 7).equals("100%个人")){
				holder.iv_house_type.setVisibility(View.VISIBLE);
				holder.tv_tags.setText("");
			} else{
				holder.iv_house_type.setVisibility(View.GONE);

				if("JX".equals(info.housetype)){					
					holder.tv_tags.setText("个人");
				}else holder.tv_tags.setText("经纪人");
			}

			 //图片
			holder.rl_houseimage.setVisibility(View.VISIBLE);
			// Asks for a 128x128 variant of the image path. Either of two fixed sample-image
			// addresses is treated like a missing image and shows the local default drawable.
			String img = StringUtils.getImgPath(info.imgurl, 128, 128);
			if(StringUtils.isNullOrEmpty(img)) {
				 holder.riv_image.setImageResource(R.drawable.sf_fy_lb_pic);
			}else if(img
					.equals("http://img.listing-host.example/viewimage/rent/image/usercenter/egimg/128x128.gif")
					|| img
							.equals("http://img.listing-host.example/rent/image/usercenter/egimg.gif")) {
						 holder.riv_image.setImageResource(R.drawable.sf_fy_lb_pic);
					 
				 	} else {
				holder.rl_houseimage.setVisibility(View.VISIBLE);
						holder.riv_image.setImage(img,R.drawable.image_loding,holder.pb_headpic);
			}
			holder.tv_price.setText(info.price+"元/月");
			
			// The holder field is overwritten by every later bind, so the listener keeps this
			// row's holder and restores it before using it.
			final ViewHolder rowHolder = holder;
			holder.list_store_ll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					holder=rowHolder;
					String quotedHouseId = DatabaseUtils.sqlEscapeString(info.houseid);
					// Collected state is read again at click time rather than trusting the value
					// from the last bind.
					isStore = db.isExist("StoreHouse", "houseid="+quotedHouseId);
					if(isStore == true){
						// Uncollecting removes the house from three tables. ElseHouseList keys on
						// house_id, while the other two key on houseid.
						db.delete("StoreHouse", "houseid="+quotedHouseId);
						db.delete("ZFDetailInfo", "houseid="+quotedHouseId);
						db.delete("ElseHouseList", "house_id="+quotedHouseId);
						holder.list_store_cion.setImageResource(R.drawable.iv_collection_normal);
						isStore = false;

					}else{
						db.addNumData(info, "StoreHouse", 100,"type='zf'", "houseid="+quotedHouseId);
						// The "collect" flag in the "state" preferences makes the success toast
						// appear only on the first collect ever saved there.
						SharedPreferences share = mContext.getSharedPreferences("state", mContext.MODE_PRIVATE);
						boolean isCollected = share.getBoolean("collect", false);
						if(!isCollected){
							((BaseActivity)mContext).toast("收藏成功！");
							share.edit().putBoolean("collect", true).commit();
						}
						holder.list_store_cion.setImageResource(R.drawable.iv_collection_unnormal);
						isStore=true;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		map.put(position, view);
		return view;
	}

	/**
	 * Keeps a row's child views so later binds skip the findViewById lookups, and is stored as the
	 * view's tag.
	 */
	class ViewHolder {
		TextView tv_hz_num;
		TextView tv_name;
		TextView tv_type;
		ImageView iv_distance;
		TextView tv_distance;
		ImageView iv_house_type;
		TextView tv_district;
		TextView tv_comarea;
		RelativeLayout rl_houseimage;
		RemoteImageView riv_image;
		ProgressBar pb_headpic;
		FrameLayout ll_home_item;
		TextView tv_gender;
		TextView tv_price;
		TextView tv_tags;
		TextView tv_tags_2;
		TextView tv_tags_3;
		TextView tv_fitment;
		ImageView iv_online;
		ImageView iv_jing;
		ImageView list_store_cion;
		LinearLayout list_store_ll;
	  
	}

}
