/*
 * Binds rental listing rows for a home list, choosing per item between a one- or two-line
 * recommendation strip, a one- or two-line empty-result bar, and a full house card with type,
 * location or nearest subway, agent type, image and price. Each bind reads the filter and database
 * from a SolvivoApp instance and looks the house up in the StoreHouse favourites table to pick the
 * star icon. It also installs a click handler that adds or removes that favourite. Built rows are
 * cached by position and reused instead of the recycled view. dayNum separately turns an elapsed
 * millisecond count into relative-time text.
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
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.Distance;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.view.RemoteImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class HomeHeadAdapter extends BaseListAdapter<ESFListInfo> {

	/**
	 * Source of the filter (sift) and database handle; both are re-read from it on every
	 * getItemView call.
	 */
	private SolvivoApp solvivo = new SolvivoApp();
	Sift sift;
	List<ESFListInfo> values;
	/**
	 * Favourites table: a row here with a matching houseid marks the listing as collected.
	 */
	final String tableName = "StoreHouse";
	private DB db;
	private boolean isStore = false;
	/**
	 * Shared by all bindings and overwritten on each getItemView call, so a callback cannot rely
	 * on it still holding its own row; see rowHolder below.
	 */
	ViewHolder holder = null;
	/**
	 * Views already built, keyed by list position.
	 */
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	// 存viewHolder
	ArrayList<ViewHolder> viewHolder = new ArrayList<ViewHolder>();

	public HomeHeadAdapter(Context context, List<ESFListInfo> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, final int position) {
		// The convertView passed in by the list is discarded; only a view built earlier for this
		// exact position is reused, otherwise a fresh layout is inflated below.
		convertView = map.get(position);



		sift = solvivo.getSift();
		db = solvivo.getDb();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_list_item, null);
			holder = new ViewHolder();
			// Every holder created is appended here and never removed in this class.
			viewHolder.add(holder);
			holder.tv_hz_num = (TextView) convertView.findViewById(R.id.tv_hz_num);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.iv_online = (ImageView) convertView.findViewById(R.id.iv_online);
			holder.iv_distance = (ImageView) convertView.findViewById(R.id.iv_distance);
			holder.iv_house_type = (ImageView) convertView.findViewById(R.id.iv_house_type);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_district = (TextView) convertView.findViewById(R.id.tv_district);
			holder.tv_comarea = (TextView) convertView.findViewById(R.id.tv_comarea);
			holder.rl_houseimage = (RelativeLayout) convertView.findViewById(R.id.rl_houseimage);
			holder.tv_fitment = (TextView) convertView.findViewById(R.id.tv_fitment);
			holder.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_tags = (TextView) convertView.findViewById(R.id.tv_tags);
			holder.pb_headpic = (ProgressBar) convertView.findViewById(R.id.pb_headpic);
			holder.riv_image = (RemoteImageView) convertView.findViewById(R.id.riv_image);
			holder.tv_gender = (TextView) convertView.findViewById(R.id.tv_gender);
			holder.iv_jing = (ImageView) convertView.findViewById(R.id.iv_jing);
			holder.tv1_pull_item = (TextView) convertView.findViewById(R.id.home_list_item_pull_tv1);
			holder.tv2_pull_item = (TextView) convertView.findViewById(R.id.home_list_item_pull_tv2);
			holder.home_list_itme_pull_ll = (LinearLayout) convertView.findViewById(R.id.home_list_itme_pull_ll);
			holder.ll_home_item = (FrameLayout) convertView.findViewById(R.id.ll_home_item);
			holder.home_list_item_pull_image = (ImageView) convertView.findViewById(R.id.home_list_item_pull_image);

			holder.home_head_bar_nothing = (LinearLayout) convertView.findViewById(R.id.home_head_bar_nothing);
			holder.home_list_nothing_tuijian1 = (TextView) convertView.findViewById(R.id.home_list_nothing_tuijian1);
			holder.home_list_nothing_tuijian2 = (TextView) convertView.findViewById(R.id.home_list_nothing_tuijian2);
			holder.home_list_item_second_ll = (LinearLayout) convertView.findViewById(R.id.home_list_item_second_ll);
			holder.list_store_cion = (ImageView) convertView.findViewById(R.id.list_store_cion);
			holder.list_store_ll = (LinearLayout) convertView.findViewById(R.id.list_store_ll);

			// The tag lets a cached view give back its holder on the next bind.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			ESFListInfo info = mValues.get(position);

			// Looked up on every bind, so the icon follows changes made to the favourites table
			// since the last bind.
			isStore = db.isExist(tableName, whereEquals("houseid", info.houseid));
			if(isStore){
				holder.list_store_cion.setImageResource(R.drawable.iv_collection_unnormal);
			}else{
				holder.list_store_cion.setImageResource(R.drawable.iv_collection_normal);

			}
			// Layout choice: a non-empty home_list_tuijian1 shows the recommendation strip (second
			// line only when home_list_tuijian2 is set); otherwise a non-empty
			// home_list_nothing_tuijian1 shows the empty-result bar; otherwise the house card is
			// drawn. Each branch sets the containers' visibility because the reused view may last
			// have been shown in another branch.
			if(!StringUtils.isNullOrEmpty(info.home_list_tuijian1)){
				if(StringUtils.isNullOrEmpty(info.home_list_tuijian2)){
					holder.tv2_pull_item.setVisibility(View.GONE);
					holder.ll_home_item.setVisibility(View.GONE);
					holder.rl_houseimage.setVisibility(View.GONE);
					holder.home_head_bar_nothing.setVisibility(View.GONE);
					holder.home_list_itme_pull_ll.setVisibility(View.VISIBLE);
					holder.tv1_pull_item.setText(info.home_list_tuijian1);
					holder.home_list_item_second_ll.setVisibility(View.GONE);
				}else{
					holder.tv2_pull_item.setVisibility(View.VISIBLE);

					holder.ll_home_item.setVisibility(View.GONE);
					holder.rl_houseimage.setVisibility(View.GONE);
					holder.home_head_bar_nothing.setVisibility(View.GONE);
					holder.home_list_itme_pull_ll.setVisibility(View.VISIBLE);
					holder.tv1_pull_item.setText(info.home_list_tuijian1);
					holder.tv2_pull_item.setText(info.home_list_tuijian2);
					holder.home_list_item_second_ll.setVisibility(View.VISIBLE);

				}
			}else{
				if(!StringUtils.isNullOrEmpty(info.home_list_nothing_tuijian1)){
					if(StringUtils.isNullOrEmpty(info.home_list_nothing_tuijian2)){
						holder.tv2_pull_item.setVisibility(View.GONE);
						holder.ll_home_item.setVisibility(View.GONE);
						holder.rl_houseimage.setVisibility(View.GONE);
						holder.home_list_itme_pull_ll.setVisibility(View.GONE);
						holder.home_head_bar_nothing.setVisibility(View.VISIBLE);
						holder.home_list_nothing_tuijian1.setText(info.home_list_nothing_tuijian1);
						holder.home_list_nothing_tuijian2.setVisibility(View.GONE);

					}else{
						holder.tv2_pull_item.setVisibility(View.GONE);

						holder.ll_home_item.setVisibility(View.GONE);
						holder.rl_houseimage.setVisibility(View.GONE);
						holder.home_list_itme_pull_ll.setVisibility(View.GONE);
						holder.home_list_nothing_tuijian2.setVisibility(View.VISIBLE);
						holder.home_head_bar_nothing.setVisibility(View.VISIBLE);
						holder.home_list_nothing_tuijian1.setText(info.home_list_nothing_tuijian1);
						holder.home_list_nothing_tuijian2.setText(info.home_list_nothing_tuijian2);

					}
				}else{
					holder.ll_home_item.setVisibility(View.VISIBLE);
					holder.rl_houseimage.setVisibility(View.VISIBLE);
					holder.home_head_bar_nothing.setVisibility(View.GONE);
					holder.home_list_itme_pull_ll.setVisibility(View.GONE);
					// The online badge shows only for isOnLine exactly "1"; null, empty or any
					// other value hides it.
					if (!StringUtils.isNullOrEmpty(info.isOnLine)) {
						if ("1".equals(info.isOnLine)) {
							holder.iv_online.setVisibility(View.VISIBLE);
						} else {
							holder.iv_online.setVisibility(View.GONE);
						}
					} else {
						holder.iv_online.setVisibility(View.GONE);
					}
					// ispartner "0" or "整租" marks a whole rental; anything else, null included,
					// takes the shared-rental path.
					if ("0".equals(info.ispartner) || "整租".equals(info.ispartner)) {
						holder.tv_hz_num.setText("整租");
						if (!StringUtils.isNullOrEmpty(info.projname)) {
							holder.tv_name.setText(info.projname);
						}

						// Example: room 2, hall 1, buildarea 80 gives "2室1厅 80平"; an area of "0"
						// or "-99" is left out, and an all-empty result leaves tv_type unchanged.
						StringBuilder sbroom = new StringBuilder();
						if (!StringUtils.isNullOrEmpty(info.room)) {
							sbroom.append(info.room + "室");
						}

						if (!StringUtils.isNullOrEmpty(info.hall)) {
							sbroom.append(info.hall + "厅");
						}

						if (!StringUtils.isNullOrEmpty(info.buildarea) && !info.buildarea.equals("0") && !info.buildarea.equals("-99")) {
							sbroom.append(" " + info.buildarea + "平");
						}

						if (!StringUtils.isNullOrEmpty(sbroom.toString())) {
							holder.tv_type.setText(sbroom);
						}
					} else {
						// Every path here writes the same 合租 label; it is left unchanged only when
						// room and roommatecount are both null or empty.
						if (!StringUtils.isNullOrEmpty(info.room)
								&& (StringUtils.isNullOrEmpty(info.roommatecount) || (!StringUtils.isNullOrEmpty(info.roommatecount) && "0"
										.equals(info.roommatecount)))) {
							if (info.room.equals("0") || info.room.equals("-99")) {
								holder.tv_hz_num.setText("合租");
							} else {
								holder.tv_hz_num.setText("合租");
							}
						} else {
							if (!StringUtils.isNullOrEmpty(info.roommatecount)) {
								if (info.roommatecount.equals("0") || info.roommatecount.equals("-99")) {
									holder.tv_hz_num.setText("合租");
								} else {
									holder.tv_hz_num.setText("合租");
								}
							}
						}
						if (!StringUtils.isNullOrEmpty(info.projname)) {
							holder.tv_name.setText(info.projname);
						}
						StringBuilder sbBuilder = new StringBuilder();
						// The 合租 wording is stripped from rentway, so "合租主卧" becomes "主卧".
						if (!StringUtils.isNullOrEmpty(info.rentway)) {
							sbBuilder.append(info.rentway.replace("合租", ""));
						}

						if (!StringUtils.isNullOrEmpty(sbBuilder.toString())) {
							holder.tv_type.setText(sbBuilder.toString());
						}
						if (!StringUtils.isNullOrEmpty(info.buildarea)) {
							// For shared rentals the area goes into tv_gender, with no check for
							// "0" or "-99".
							holder.tv_gender.setText(info.buildarea + "平");
						}
					}
					// 几号线
					if (!StringUtils.isNullOrEmpty(info.subway)) {
						holder.tv_distance.setVisibility(View.VISIBLE);
						holder.iv_distance.setVisibility(View.GONE);
						holder.tv_comarea.setVisibility(View.GONE);
						holder.tv_district.setVisibility(View.GONE);
						// 选择最近的站点
						String subwaystr = info.subway.replace("|", "'");
						String[] subwaystrs = subwaystr.split("'");
						// Starting bound of 100 km: a station at 100 km or more never wins, and if
						// none qualifies the text reads "距" followed directly by "100.00km" with
						// no name.
						Double minstance = 100.0;
						String minstation = "";
						for (int i = 0; i < subwaystrs.length; i++) {
							String[] onestation = subwaystrs[i].split(",");

							// Only entries with exactly five comma fields count; field 4 is
							// metres, divided by 1000 for km, and field 3 is the station name.
							// Example: a field 4 of "850" gives 0.85 km. A non-numeric field 4
							// throws to the outer catch.
							if (onestation.length == 5) {
								if (minstance > Double.parseDouble(onestation[4]) / 1000) {
									minstance = Double.parseDouble(onestation[4]) / 1000;
									minstation = onestation[3];
								}
							}
						}
						// 设置值
						String result = "距";
						// Names longer than four characters are cut to their first four plus
						// "...".
						if (minstation.length() > 4) {
							result += minstation.substring(0, 4) + "...";
						} else {
							result += minstation;
						}

						// Two decimals with grouping: 0.85 prints as "0.85", 1234.5 as "1,234.50".
						DecimalFormat df = new DecimalFormat("#,##0.00");

						try {
							result += df.format(minstance) + "km";
						} catch (Exception e) {

						}
						holder.tv_distance.setText(result);

					} else {
						// Distance is shown only when the chosen city is the located city and
						// neither coordinate is the string "0.0".
						if (!UtilsVar.CITY.equals(UtilsVar.LOCATION_CITY) || "0.0".equals(UtilsVar.LOCATION_X)
								|| "0.0".equals(UtilsVar.LOCATION_Y)) {
							holder.iv_distance.setVisibility(View.GONE);
							holder.tv_distance.setVisibility(View.GONE);
						} else {
							// 有距离
							if (UtilsVar.ISSubway.equals("N")) {
								holder.iv_distance.setVisibility(View.VISIBLE);
								holder.tv_distance.setVisibility(View.VISIBLE);
							} else if (UtilsVar.ISSubway.equals("Y")) {
								holder.iv_distance.setVisibility(View.GONE);
								holder.tv_distance.setVisibility(View.GONE);
							}

							holder.tv_distance.setText(Distance.distance(UtilsVar.LOCATION_X, UtilsVar.LOCATION_Y, info.coord_x, info.coord_y));
							// An empty computed distance hides both views whatever ISSubway said.
							if (StringUtils.isNullOrEmpty(Distance.distance(UtilsVar.LOCATION_X, UtilsVar.LOCATION_Y, info.coord_x, info.coord_y))) {
								holder.iv_distance.setVisibility(View.GONE);
								holder.tv_distance.setVisibility(View.GONE);
							}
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
					// 装修
					if (!StringUtils.isNullOrEmpty(info.fitment)) {
						holder.tv_fitment.setText(info.fitment);
					}

					// A null checked throws into the outer catch, so the price and favourite click
					// are then never set for this row.
					if (info.checked.equals("6")) {
						holder.iv_house_type.setVisibility(View.VISIBLE);
						holder.tv_person.setText("");
					} else {
						holder.iv_house_type.setVisibility(View.GONE);
						if ("JX".equals(info.housetype)) {
							holder.tv_person.setText("个人");
						} else {
							holder.tv_person.setText("经纪人");
						}
					}
					// tv_tags ends up empty: the combined subway and comarea text is overwritten
					// on the next line.
					holder.tv_tags.setText(info.subway + "|" + info.comarea);
					holder.tv_tags.setText("");
					holder.rl_houseimage.setVisibility(View.VISIBLE);
					// URL of a 128x128 rendition; an empty result or either of the two fixed
					// placeholder URLs falls back to the bundled default picture, anything else
					// loads remotely with a loading drawable and the progress bar.
					String img = StringUtils.getImgPath(info.titleimage, 128, 128);
					if (StringUtils.isNullOrEmpty(img)) {
						holder.riv_image.setImageResource(R.drawable.sf_fy_lb_pic);
					} else if (img.equals("http://img.rentapp.example/viewimage/rent/image/usercenter/egimg/128x128.gif")
							|| img.equals("http://img.rentapp.example/rent/image/usercenter/egimg.gif")) {
						holder.riv_image.setImageResource(R.drawable.sf_fy_lb_pic);
					} else {
						holder.rl_houseimage.setVisibility(View.VISIBLE);
						holder.riv_image.setImage(img, R.drawable.image_loding, holder.pb_headpic);
					}
				}

			}


			// 价格
			holder.tv_price.setText(info.price + "元/月");

			// rowHolder pins this row's holder; the click handler copies it back into the shared
			// holder field before touching the icon, since by click time that field holds
			// whichever row was bound last.
			final ViewHolder rowHolder = holder;
			holder.list_store_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					holder = rowHolder;
					// Membership is rechecked at click time rather than reusing isStore from
					// binding, so repeated taps alternate between adding and removing.
					boolean Store = db.isExist(tableName, whereEquals("houseid", info.houseid));

					if (Store) {
						// 删除收藏
						db.delete(tableName, whereEquals("houseid", info.houseid));
						// Unfavouriting removes the house from StoreHouse, ZFDetailInfo and
						// ElseHouseList; the last matches on a house_id column instead of houseid.
						db.delete("ZFDetailInfo", whereEquals("houseid", info.houseid));
						db.delete("ElseHouseList", whereEquals("house_id", info.houseid));
						holder.list_store_cion.setImageResource(R.drawable.iv_collection_normal);
					} else {

						// Stores the converted listing, tagged with the current filter type,
						// through DB.addNumData along with 100, the "type='zf'" clause and the
						// houseid clause; how those arguments are applied is decided inside DB.
						db.addNumData(ConvertEntity.getBrowseForESF(info, sift.type), tableName, 100, "type='zf'",
								whereEquals("houseid", info.houseid));
						SharedPreferences share = mContext.getSharedPreferences("state", Context.MODE_PRIVATE);
						// The "collect" flag in the private "state" preferences makes the success
						// toast appear only for the first favourite ever added; commit writes it
						// synchronously.
						boolean isCollected = share.getBoolean("collect", false);
						if (!isCollected) {
							((BaseActivity) mContext).toast("收藏成功！");
							share.edit().putBoolean("collect", true).commit();
						}
						holder.list_store_cion.setImageResource(R.drawable.iv_collection_unnormal);

					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stored even when binding threw, so the same partly filled view is returned for this
		// position next time.
		map.put(position, convertView);
		return convertView;
	}

	/**
	 * Builds an equality clause with the value quoted and escaped by sqlEscapeString: "12'3" gives
	 * houseid='12''3', and a null value becomes the quoted text 'null'.
	 */
	private static String whereEquals(String column, String value) {
		return column + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Converts elapsed milliseconds to the largest whole unit: under one minute gives 刚刚, then
	 * minutes, hours and days; e.g. 5,400,000 ms is 90 minutes, which shows as 1小时前. A null
	 * argument fails on unboxing inside the try and returns an empty string.
	 */
	public String dayNum(Long time2) {
		UtilsLog.e("currentTime", "time2==" + time2);

		String ret = "";
		try {
			if (Long.valueOf(time2) / 1000 / 60 / 60 / 24 == 0) {
				if (Long.valueOf(time2) / 1000 / 60 / 60 == 0) {
					if (Long.valueOf(time2) / 1000 / 60 == 0) {
						ret = "刚刚";
					} else {
						ret = String.valueOf(Long.valueOf(time2) / 1000 / 60) + "分钟前";
					}
				} else {
					ret = String.valueOf(Long.valueOf(time2) / 1000 / 60 / 60) + "小时前";
				}
			} else {
				ret = String.valueOf(Long.valueOf(time2) / 1000 / 60 / 60 / 24) + "天前";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Cached child views of one row, kept in the row view's tag.
	 */
	class ViewHolder {
		TextView tv_hz_num, tv_name, tv_type, tv_district, tv_comarea, tv_person, tv_price, tv_fitment, tv_tags, tv_distance;

		RelativeLayout rl_houseimage;
		ImageView iv_house_type, iv_jing, iv_distance, iv_online,home_list_item_pull_image,list_store_cion;
		ProgressBar pb_headpic;
		RemoteImageView riv_image;
		TextView tv_gender;
		TextView tv1_pull_item;
		TextView tv2_pull_item;
		LinearLayout home_list_itme_pull_ll,home_head_bar_nothing,home_list_item_second_ll;
		FrameLayout ll_home_item;
		TextView home_list_nothing_tuijian1,home_list_nothing_tuijian2;
		LinearLayout list_store_ll;
	}
}
