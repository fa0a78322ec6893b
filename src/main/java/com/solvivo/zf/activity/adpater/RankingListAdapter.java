/*
 * Binds RankingInfo items to ranking_list_item rows. The constructor calls init, which reads three
 * comma-terminated newcode strings from the local database: contacted projects, projects followed
 * under the stored user cid, and stored projects of type xf. The constructor then reads a city
 * setting into flag. getItemView reuses one ViewHolder per row and fills in the title, district,
 * price, distance and image. It then picks one status badge by checking those strings in a fixed
 * order. The strings are read only in init, so later database changes appear only after init runs
 * again.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.RankingInfo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.Distance;
import com.solvivo.zf.utils.ShareUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.view.RemoteImageView;

import java.util.List;

public class RankingListAdapter extends BaseListAdapter<RankingInfo> {

	/**
	 * Shared app database, fetched in init and used only there.
	 */
	DB db;
	/**
	 * The status strings start empty so the indexOf checks in getItemView never see null, and init
	 * resets them to empty after each query that returns nothing.
	 */
	String contacts = "";
	String stores = "";
	String attens = "";
	/**
	 * Column read for both the contacted and the stored lists.
	 */
	String name = "houseid";
	String cid = "";
	/**
	 * False only when the current city's isLuodi is "0". When false, every row hides its image
	 * area.
	 */
	boolean flag;
	/**
	 * A value of 0 shows the start-time row filled from startTime_s, and any other value hides it.
	 */
	int tag;

	public RankingListAdapter(Context context,
			List<RankingInfo> values, int tag) {
		super(context, values);
		// init runs before flag and tag are set, so it must not depend on them.
		init();
		if ("0".equals(SolvivoApp.getSelf().getCitySwitchManager().getCityInfo().isLuodi)){
			flag=false;
		}else{
			flag=true;
		}
		this.tag = tag;
	}

	/**
	 * Fills db, cid and the three status strings. Calling it again refreshes the badges for rows
	 * bound afterwards.
	 */
	public void init() {
		db = SolvivoApp.getSelf().getDb();
		contacts = db.queryString("ContactHouse", name);
		cid = new ShareUtils(mContext).getStringForShare("userinfo", "cid");
		// Followed projects are queried only when a cid is stored, because the query filters rows
		// by it. Otherwise attens stays empty.
		if(!StringUtils.isNullOrEmpty(cid)){
			attens = db.queryString("DynamicHouse", "cid='"+cid+"'", "newcode");
		}
		if (StringUtils.isNullOrEmpty(contacts)) {
			contacts = "";
		}
		if (StringUtils.isNullOrEmpty(attens)) {
			attens = "";
		}
		//收藏
		String where="type='xf'";
		// Only rows whose type is xf count as stored.
		stores = db.queryString("StoreHouse", where, name);
		if (StringUtils.isNullOrEmpty(stores)) {
			stores = "";
		}
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		// View lookups run once per inflated row, and recycled rows get the holder back from the
		// view tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ranking_list_item, null);
			holder = new ViewHolder();
			holder.riv_imageicon = (RemoteImageView) convertView
					.findViewById(R.id.riv_image);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_district = (TextView) convertView
					.findViewById(R.id.tv_district);
			holder.tv_price_num = (TextView) convertView
					.findViewById(R.id.tv_price_num);
			holder.tv_price_unit = (TextView) convertView
					.findViewById(R.id.tv_price_unit);
			holder.tv_dis = (TextView) convertView
					.findViewById(R.id.tv_dis);
			holder.tv_contect = (TextView)convertView.findViewById(R.id.tv_contect);
			holder.iv_contect = (ImageView) convertView
					.findViewById(R.id.iv_contect);
			holder.iv_distance = (ImageView) convertView
			.findViewById(R.id.iv_distance);
			holder.rl_kp_time=(RelativeLayout) convertView.findViewById(R.id.rl_kp_time);
			holder.tv_kp_time2=(TextView) convertView.findViewById(R.id.tv_kp_time2);
			holder.rl_houseimage=(RelativeLayout) convertView.findViewById(R.id.rl_houseimage);
			holder.tv_price_type = (TextView) convertView.findViewById(R.id.tv_price_type);
			holder.pb_headpic = (ProgressBar) convertView.findViewById(R.id.pb_headpic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RankingInfo info = mValues.get(position);
		// Visibility is set in both branches because a recycled row may carry the other state.
		if(tag==0){
			holder.rl_kp_time.setVisibility(View.VISIBLE);
			holder.tv_kp_time2.setText(info.startTime_s);
		}else{
			holder.rl_kp_time.setVisibility(View.GONE);
		}
		holder.tv_title.setText(String.valueOf(info.ProjName));

		// A district of up to four characters is shown whole. A longer one, for example six
		// characters, shows its first two characters plus "...".
		if (info.District != null && info.District.length() <= 4) {
			holder.tv_district.setText(info.District);
		} else if (info.District != null && info.District.length() > 4) {
			holder.tv_district.setText(info.District.substring(0, 2).toString() + "...");
		}
		// Only the two unit formats below fill in the number and unit. A price in neither format
		// still shows the type label and leaves both texts as they were.
		if (!StringUtils.isNullOrEmpty(info.price)) {
			holder.tv_price_num.setVisibility(View.VISIBLE);
			holder.tv_price_type.setVisibility(View.VISIBLE);
			holder.tv_price_type.setText(info.pricetype + "：");
			// The text is split at the unit's first character, and the unit is shown as a fixed
			// label; 元/平方米 is shortened to 元/平.
			if (info.price.indexOf("万元/套") > -1) {
				String price_num = StringUtils.splitByIndex(info.price, "万");
				holder.tv_price_num.setText(price_num);
				holder.tv_price_unit.setText("万元/套");
			} else if (info.price.indexOf("元/平方米") > -1) {
				String price_num = StringUtils.splitByIndex(info.price, "元");
				holder.tv_price_num.setText(price_num);
				holder.tv_price_unit.setText("元/平");
			}
		} else {
			holder.tv_price_num.setVisibility(View.GONE);
			holder.tv_price_type.setVisibility(View.GONE);
			holder.tv_price_unit.setText("暂无价格");
		}

		// 显示距离
		if (Apn.ispos == 1) {
			holder.iv_distance.setVisibility(View.VISIBLE);
			holder.tv_dis.setText(Distance.distance(info.coord_x, info.coord_y));//返回显示距离
		} else {
			holder.iv_distance.setVisibility(View.GONE);
			holder.tv_dis.setVisibility(View.GONE);
		}
		if (!flag){
			holder.rl_houseimage.setVisibility(View.GONE);
		}else{
			holder.rl_houseimage.setVisibility(View.VISIBLE);
			// The progress bar is hidden first and then passed to setImage together with a 128 by
			// 128 image path.
			holder.pb_headpic.setVisibility(View.GONE);
			String img = StringUtils.getImgPath(info.picurl, 128, 128);
			holder.riv_imageicon.setImage(img, R.drawable.image_loding,holder.pb_headpic);
		}

		// Both badge views are made visible first, because a recycled row may have hidden them in
		// the last branch below.
		holder.iv_contect.setVisibility(View.VISIBLE);
		holder.tv_contect.setVisibility(View.VISIBLE);
		
		// The checks run in the order contacted, followed, stored, so a project in several lists
		// shows only the first match. An entry matches as the newcode followed by a comma.
		if (contacts.indexOf(info.newcode + ",") > -1) {
			holder.iv_contect.setBackgroundResource(R.drawable.contect);
			holder.tv_contect.setText("已联系");
		} else if (attens.indexOf(info.newcode + ",") > -1) {
			holder.iv_contect.setBackgroundResource(R.drawable.attention);
			holder.tv_contect.setText("已关注");
		} else if (stores.indexOf(info.newcode + ",") > -1) {
			holder.iv_contect.setBackgroundResource(R.drawable.store);
			holder.tv_contect.setText("已收藏");
		} else {
			holder.iv_contect.setVisibility(View.GONE);
			holder.tv_contect.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Returns the same list object the adapter renders, not a copy.
	 */
	public List<RankingInfo> getList() {
		return mValues;
	}

	/**
	 * Caches the row's child views so that binding skips findViewById.
	 */
	class ViewHolder {
		RemoteImageView riv_imageicon;
		TextView tv_title, tv_district,tv_dis,tv_kp_time2;
		TextView tv_price_num, tv_price_unit,tv_contect,tv_price_type;
		ImageView iv_contect,iv_distance;
		RelativeLayout rl_kp_time,rl_houseimage;
		ProgressBar pb_headpic;
		
	}
}
