/*
 * Binds each house listing row to one of three layouts, chosen from the item's fields. A non-empty
 * home_list_tuijian1 gives a recommendation pull row, a non-empty home_list_nothing_tuijian1 gives
 * a "nothing found" header, and anything else gives a full house row with name, type, area, badges
 * and a thumbnail. getItemView inflates home_list_item only when no recycled view is offered,
 * keeps the child views in a ViewHolder stored as the view's tag, and then overwrites visibility
 * and text for the chosen layout. When isDianshangCity is false it also checks the favourites
 * table through DB and keeps the answer per position in storemap. dayNum turns an elapsed time in
 * milliseconds into a relative-time label.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class HomeAdapter extends BaseListAdapter<ESFListInfo> {
	Context context;
	ImageLoader imageLoader;
	List<ESFListInfo> values;
	/**
	 * Taken from the SolvivoApp instance created on the next line, in the constructor; getItemView
	 * uses it only for the favourite lookup.
	 */
	private DB db;
	private SolvivoApp solvivo = new SolvivoApp();
	/**
	 * 收藏表名称
	 */
	final String tableName = "StoreHouse";

	/**
	 * Overwritten on every bound row when isDianshangCity is false, so it holds only the favourite
	 * state of the most recently bound row.
	 */
	private boolean isStore = false;

	private boolean isDianshangCity = false;

	/**
	 * Shared by all rows: each getItemView call repoints it to the holder of the view being bound,
	 * so it is meaningful only during that call.
	 */
	ViewHolder holder = null;
	// WeakHashMap 优化数据
	WeakHashMap<Integer, Boolean> storemap = new WeakHashMap<Integer, Boolean>();
	/**
	 * When null, the "nothing found" header never shows its second recommendation line, even if
	 * the item carries one.
	 */
	Sift sift;
	ArrayList<ViewHolder> viewHolder = new ArrayList<ViewHolder>();

	/**
	 * values also goes to the base class, and getItemView reads items through the base class's
	 * mValues.
	 */
	public HomeAdapter(Context context, List<ESFListInfo> values, Sift sift, boolean isDianshangCity) {
		super(context, values);
		this.sift = sift;
		this.values = values;
		this.context = context;
		this.isDianshangCity = isDianshangCity;
		imageLoader = SolvivoApp.getImageLoader();
		db = solvivo.getDb();
	}

	@Override
	protected View getItemView(View convertView, int position) {
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// children are looked up once; a recycled row reuses the holder stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.home_list_item, null);
			holder = new ViewHolder();
			viewHolder.add(holder);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_hz_num = (TextView) convertView.findViewById(R.id.tv_hz_num);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.iv_online = (ImageView) convertView.findViewById(R.id.iv_online);
			holder.iv_distance = (ImageView) convertView.findViewById(R.id.iv_distance);
			holder.iv_house_type = (ImageView) convertView.findViewById(R.id.iv_house_type);
			holder.tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
			holder.iv_zding = (ImageView) convertView.findViewById(R.id.zding);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_district = (TextView) convertView.findViewById(R.id.tv_district);
			holder.tv_comarea = (TextView) convertView.findViewById(R.id.tv_comarea);
			holder.rl_houseimage = (RelativeLayout) convertView.findViewById(R.id.rl_houseimage);
			holder.tv_fitment = (TextView) convertView.findViewById(R.id.tv_fitment);
			holder.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.riv_image = (ImageView) convertView.findViewById(R.id.riv_image);
			// 关注图标
			holder.list_store_cion = (ImageView) convertView.findViewById(R.id.list_store_cion);
			// 关注按钮
			holder.list_store_ll = (LinearLayout) convertView.findViewById(R.id.list_store_ll);
			// The favourite icon and button start hidden, and nothing later in getItemView shows
			// them again.
			holder.list_store_cion.setVisibility(View.GONE);
			holder.list_store_ll.setVisibility(View.GONE);
			holder.tv1_pull_item = (TextView) convertView.findViewById(R.id.home_list_item_pull_tv1);
			holder.tv2_pull_item = (TextView) convertView.findViewById(R.id.home_list_item_pull_tv2);
			holder.home_list_itme_pull_ll = (LinearLayout) convertView.findViewById(R.id.home_list_itme_pull_ll);
			holder.ll_home_item = (FrameLayout) convertView.findViewById(R.id.ll_home_item);
			holder.home_list_item_pull_image = (ImageView) convertView.findViewById(R.id.home_list_item_pull_image);
			holder.home_head_bar_nothing = (LinearLayout) convertView.findViewById(R.id.home_head_bar_nothing);
			holder.home_list_nothing_tuijian1 = (TextView) convertView.findViewById(R.id.home_list_nothing_tuijian1);
			holder.home_list_nothing_tuijian2 = (TextView) convertView.findViewById(R.id.home_list_nothing_tuijian2);
			holder.home_list_item_second_ll = (LinearLayout) convertView.findViewById(R.id.home_list_item_second_ll);
			holder.tv_dujia = (TextView) convertView.findViewById(R.id.tv_dujia);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding is printed and swallowed, so the row is returned in whatever
		// partial state it reached and the list keeps working.
		try {
			ESFListInfo info = mValues.get(position);
			if (isDianshangCity) {
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_hz_num.setVisibility(View.VISIBLE);
				holder.tv_type.setVisibility(View.VISIBLE);
				holder.tv_fitment.setVisibility(View.GONE);
			} else {// 非电商城市：查询是否已收藏
				// storemap caches the favourite answer per list position, so scrolling back does
				// not query the database again; because the map holds its Integer keys weakly, an
				// entry can disappear and the query then simply runs again. Entries are keyed by
				// position, not houseid, so each one describes whatever item sat at that position
				// when it was first bound.
				if (storemap.get(position) != null) {
					isStore = storemap.get(position).booleanValue();
				} else {
					// 单引号转义，避免拼接出错误的查询条件
					isStore = db.isExist(tableName, "houseid='" + String.valueOf(info.houseid).replace("'", "''") + "'");
					// The lookup above builds a condition such as houseid='12''3' for houseid
					// 12'3, with the doubled quote keeping it inside the literal; the result is
					// stored even when false, so a non-favourite is not queried again.
					storemap.put(position, isStore);
				}
			}
			// Layout choice: home_list_tuijian1 wins over everything else, then
			// home_list_nothing_tuijian1, then the normal house row. Each branch sets the
			// visibility of the containers it touches, because a recycled row may still show
			// another layout.
			if (!StringUtils.isNullOrEmpty(info.home_list_tuijian1)) {
				// With only the first recommendation line present, the second text and its row are
				// hidden.
				if (StringUtils.isNullOrEmpty(info.home_list_tuijian2)) {
					holder.tv2_pull_item.setVisibility(View.GONE);
					holder.ll_home_item.setVisibility(View.GONE);
					holder.rl_houseimage.setVisibility(View.GONE);
					holder.home_head_bar_nothing.setVisibility(View.GONE);
					holder.home_list_itme_pull_ll.setVisibility(View.VISIBLE);
					holder.tv1_pull_item.setText(info.home_list_tuijian1);
					holder.home_list_item_second_ll.setVisibility(View.GONE);
				} else {
					holder.tv2_pull_item.setVisibility(View.VISIBLE);
					holder.ll_home_item.setVisibility(View.GONE);
					holder.rl_houseimage.setVisibility(View.GONE);
					holder.home_head_bar_nothing.setVisibility(View.GONE);
					holder.home_list_itme_pull_ll.setVisibility(View.VISIBLE);
					holder.tv1_pull_item.setText(info.home_list_tuijian1);
					holder.tv2_pull_item.setText(info.home_list_tuijian2);
					holder.home_list_item_second_ll.setVisibility(View.VISIBLE);
				}
			} else {
				if (!StringUtils.isNullOrEmpty(info.home_list_nothing_tuijian1)) {
					// The second line is shown only when sift exists and the item has
					// home_list_nothing_tuijian2; otherwise it is hidden and only the first line
					// is set.
					if (sift != null && !StringUtils.isNullOrEmpty(info.home_list_nothing_tuijian2)) {
						holder.tv2_pull_item.setVisibility(View.GONE);
						holder.ll_home_item.setVisibility(View.GONE);
						holder.rl_houseimage.setVisibility(View.GONE);
						holder.home_list_itme_pull_ll.setVisibility(View.GONE);
						holder.home_list_nothing_tuijian2.setVisibility(View.VISIBLE);
						holder.home_head_bar_nothing.setVisibility(View.VISIBLE);
						holder.home_list_nothing_tuijian1.setText(info.home_list_nothing_tuijian1);
						holder.home_list_nothing_tuijian2.setText(info.home_list_nothing_tuijian2);
					} else {
						holder.tv2_pull_item.setVisibility(View.GONE);
						holder.ll_home_item.setVisibility(View.GONE);
						holder.rl_houseimage.setVisibility(View.GONE);
						holder.home_list_itme_pull_ll.setVisibility(View.GONE);
						holder.home_head_bar_nothing.setVisibility(View.VISIBLE);
						holder.home_list_nothing_tuijian1.setText(info.home_list_nothing_tuijian1);
						holder.home_list_nothing_tuijian2.setVisibility(View.GONE);
					}

				} else {
					holder.ll_home_item.setVisibility(View.VISIBLE);
					holder.rl_houseimage.setVisibility(View.VISIBLE);
					holder.home_head_bar_nothing.setVisibility(View.GONE);
					holder.home_list_itme_pull_ll.setVisibility(View.GONE);
					// isOnLine must be exactly "1" to show the online badge.
					if (!StringUtils.isNullOrEmpty(info.isOnLine) && "1".equals(info.isOnLine))
						holder.iv_online.setVisibility(View.VISIBLE);
					else
						holder.iv_online.setVisibility(View.GONE);

					// Any ispartner value except "0" and "整租", null included, takes the
					// shared-rent branch; those two values take the whole-rent branch labelled 整租.
					if (!"0".equals(info.ispartner) && !"整租".equals(info.ispartner)) {
						if (!StringUtils.isNullOrEmpty(info.room)
								&& (StringUtils.isNullOrEmpty(info.roommatecount) || (!StringUtils.isNullOrEmpty(info.roommatecount) && "0".equals(info.roommatecount)))) {
							if (!info.room.equals("0") && !info.room.equals("-99"))// 室不为0或者-99
								holder.tv_hz_num.setText("合租");
							else
								holder.tv_hz_num.setText("合租");
						} else if (!StringUtils.isNullOrEmpty(info.roommatecount)) {
							if (!info.roommatecount.equals("0") && !info.roommatecount.equals("-99"))// 合租人数不为0或者-99
								holder.tv_hz_num.setText("合租");
							else
								holder.tv_hz_num.setText("合租");
						}

						// For housetype DS the name is cleared, then rebuilt from projname plus
						// building and unit numbers that parse as integers and are not "0"; for
						// example, projname A, buildingnumber 3 and unitnumber 0 give "A 3号楼".
						if (!StringUtils.isNullOrEmpty(info.housetype) && "DS".equals(info.housetype)) {
							holder.tv_name.setText("");
							if (!StringUtils.isNullOrEmpty(info.projname)) {
								holder.tv_name.append(info.projname);
							}
							if (StringUtils.canParseInt(info.buildingnumber) && !"0".equals(info.buildingnumber)) {
								holder.tv_name.append(" " + info.buildingnumber + "号楼");
							}
							if (StringUtils.canParseInt(info.unitnumber) && !"0".equals(info.unitnumber)) {
								holder.tv_name.append(" " + info.unitnumber + "单元");
							}
						} else {
							if (!StringUtils.isNullOrEmpty(info.projname)) {
								holder.tv_name.setText(info.projname);
							}
						}
						// rentway has 合租 removed before display, so "合租主卧" shows as "主卧"; an empty
						// result leaves tv_type unchanged.
						StringBuilder sbBuilder = new StringBuilder();
						if (!StringUtils.isNullOrEmpty(info.rentway)) {
							sbBuilder.append(info.rentway.replace("合租", ""));
						}
						if (!StringUtils.isNullOrEmpty(sbBuilder.toString())) {
							holder.tv_type.setText(sbBuilder.toString());
						}
					} else {
						holder.tv_hz_num.setText("整租");
						if (!StringUtils.isNullOrEmpty(info.housetype) && "DS".equals(info.housetype)) {
							holder.tv_name.setText("");
							if (!StringUtils.isNullOrEmpty(info.projname)) {
								holder.tv_name.append(info.projname);
							}
							if (StringUtils.canParseInt(info.buildingnumber) && !"0".equals(info.buildingnumber)) {
								holder.tv_name.append(" " + info.buildingnumber + "号楼");
							}
							if (StringUtils.canParseInt(info.unitnumber) && !"0".equals(info.unitnumber)) {
								holder.tv_name.append(" " + info.unitnumber + "单元");
							}
						} else {
							if (!StringUtils.isNullOrEmpty(info.projname)) {
								holder.tv_name.setText(info.projname);
							}
						}
						// Builds the type text from room, hall and area: room 2, hall 1 and
						// buildarea 80 give "2室1厅 80平", while area values "0" and "-99" are left
						// out.
						StringBuilder sbroom = new StringBuilder();
						if (!StringUtils.isNullOrEmpty(info.room)) {
							sbroom.append(info.room + "室");
						}
						if (!StringUtils.isNullOrEmpty(info.hall)) {
							sbroom.append(info.hall + "厅");
						}
						if (!StringUtils.isNullOrEmpty(info.buildarea) && !info.buildarea.equals("0") && !info.buildarea.equals("-99"))// 面积不为0或者-99
							sbroom.append(" " + info.buildarea + "平");

						if (!StringUtils.isNullOrEmpty(sbroom.toString())) {
							holder.tv_type.setText(sbroom);
						}
					}

					// 区域
					holder.iv_distance.setVisibility(View.GONE);
					holder.tv_distance.setVisibility(View.GONE);

					// comarea is appended after two spaces, and only when district is present.
					if (!StringUtils.isNullOrEmpty(info.district)) {
						holder.tv_district.setText(info.district);
						if (!StringUtils.isNullOrEmpty(info.comarea)) {
							holder.tv_district.append("  " + info.comarea);
						}
					}

					if (!StringUtils.isNullOrEmpty(info.fitment)) {
						holder.tv_fitment.setText(info.fitment);
					}
					// 置顶显示
					if (!StringUtils.isNullOrEmpty(info.endpaytime) && !info.endpaytime.equals("0") && position == 0) {// 置顶状态
						// The top badge appears only at position 0, and only when endpaytime is
						// set and not "0".
						holder.iv_zding.setVisibility(View.VISIBLE);
					} else {
						holder.iv_zding.setVisibility(View.GONE);
					}

					// With isDianshangCity and a commission, the verified icon is hidden and the
					// person label is cleared. Otherwise checked "6" shows the verified icon, and
					// any other item is labelled 个人 for housetype JX or 经纪人 for any other
					// housetype.
					if (isDianshangCity && !StringUtils.isNullOrEmpty(info.commission)) {
						holder.iv_house_type.setVisibility(View.GONE);
						holder.tv_person.setText("");
					} else {
						holder.tv_discount.setVisibility(View.GONE);
						if (!StringUtils.isNullOrEmpty(info.checked) && info.checked.equals("6")) {// 经纪人认证状态显示
							holder.iv_house_type.setVisibility(View.VISIBLE);
							holder.tv_person.setText("");
						} else {
							holder.iv_house_type.setVisibility(View.GONE);
							if ("JX".equals(info.housetype)) {// 根据houseType区分个人房源与经纪人房源
								holder.tv_person.setText("个人");
							} else {
								holder.tv_person.setText("经纪人");
							}
						}

					}

					// 根据sourceinfosub显示或隐藏佣金与独家标示
					if (!StringUtils.isNullOrEmpty(info.sourceinfosub) && info.sourceinfosub.contains("1")) {
						// This check runs after the badge rules, so it decides tv_discount's final
						// visibility: any sourceinfosub containing "1" shows the commission text
						// and the 独家 tag.
						holder.tv_discount.setVisibility(View.VISIBLE);
						holder.tv_discount.setText(info.commission);
						holder.tv_dujia.setVisibility(View.VISIBLE);
					} else {
						holder.tv_discount.setVisibility(View.GONE);
						holder.tv_dujia.setVisibility(View.GONE);
					}
					// 显示缩略小图
					holder.rl_houseimage.setVisibility(View.VISIBLE);

					// StringUtils.getImgPath is asked for a 128 by 128 path, and ImageLoader loads
					// that image asynchronously into the thumbnail.
					String img = StringUtils.getImgPath(info.titleimage, 128, 128);
					imageLoader.displayImage(img, holder.riv_image);
				}

			} 

			// The price is set after the layout branches, so it applies to all three layouts.
			holder.tv_price.setText(info.price + "元/月");
		
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	/**
	 * Integer division turns milliseconds into whole days, then hours, then minutes, and the
	 * largest unit that is not zero is used: 90000 gives 1分钟前, 10800000 gives 3小时前, and anything
	 * under 60000 gives 刚刚. A null time throws on unboxing inside the try, and the method then
	 * returns an empty string.
	 */
	public String dayNum(Long time) {
		UtilsLog.e("currentTime", "time2==" + time);
		String ret = "";
		try {
			if (time / 1000 / 60 / 60 / 24 == 0) {
				if (time / 1000 / 60 / 60 == 0) {
					if (time / 1000 / 60 == 0) {
						ret = "刚刚";
					} else {
						ret = String.valueOf(time / 1000 / 60) + "分钟前";
					}
				} else {
					ret = String.valueOf(time / 1000 / 60 / 60) + "小时前";
				}
			} else {
				ret = String.valueOf(time / 1000 / 60 / 60 / 24) + "天前";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;

	}

	/**
	 * Child views of one home_list_item row, found once on inflation and reached through the row's
	 * tag afterwards.
	 */
	class ViewHolder {
		TextView tv_name, tv_type, tv_hz_num, tv_distance, tv_fitment, tv_person, tv_district, tv_comarea, tv_price, tv_discount,tv_dujia;
		ImageView iv_house_type, iv_zding, riv_image, iv_online, iv_distance, list_store_cion;
		LinearLayout list_store_ll;
		RelativeLayout rl_houseimage;

		TextView tv1_pull_item, tv2_pull_item, home_list_nothing_tuijian1, home_list_nothing_tuijian2;
		LinearLayout home_list_itme_pull_ll, home_head_bar_nothing, home_list_item_second_ll;
		ImageView home_list_item_pull_image;

		FrameLayout ll_home_item;
	}



}
