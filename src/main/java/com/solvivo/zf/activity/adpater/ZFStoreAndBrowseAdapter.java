/*
 * Renders browsed rental listings, building each row's title, tags, price, source label and
 * thumbnail from a BrowseHouse entity. Like ZFStoreAdapter it caches row views by position in a
 * weak map and ignores convertView. Listings whose housetype is DS or DSHZ take a separate path:
 * fitment is left out of their tags, the source label becomes an empty colored badge, and the
 * composed title is replaced at the end by the listing title or project name plus the rent type.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

public class ZFStoreAndBrowseAdapter extends BaseListAdapter<BrowseHouse> {

	private SolvivoApp mApp = new SolvivoApp();
	WeakHashMap<Integer, View> map = new WeakHashMap<Integer, View>();
	private List<ViewHolder> holders = new ArrayList<ViewHolder>();
	private DB db;

	public ZFStoreAndBrowseAdapter(Context context, List<BrowseHouse> values,
			int page) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		// A cached view for this position is reused; only a miss inflates browse_list_item and
		// looks up its children.
		View view = map.get(position);
		db = mApp.getDb();
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.browse_list_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.iv_house_type = (ImageView) view
					.findViewById(R.id.iv_house_type);
			holder.tv_price = (TextView) view.findViewById(R.id.tv_price);
			holder.tv_tags = (TextView) view.findViewById(R.id.tv_tags);

			holder.tv_tags_2 = (TextView) view.findViewById(R.id.tv_tags_2);

			holder.tv_tags_3 = (TextView) view.findViewById(R.id.tv_tags_3);
			holder.riv_image = (ImageView) view.findViewById(R.id.riv_image);
			holder.tv_time = (TextView) view.findViewById(R.id.tv_time);

			holders.add(holder);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		BrowseHouse info = mValues.get(position);
		UtilsLog.i("devuser", info.toString());
		String img = "";
		img = StringUtils.getImgPath(info.imgurl, 128, 128);
		if (StringUtils.isNullOrEmpty(img)) {
			holder.riv_image.setImageResource(R.drawable.sf_fy_lb_pic);
		} else {
			// These two fixed URLs count as no image, so the default drawable is set without a
			// network load.
			if (img
					.equals("http://img.example/viewimage/rent/image/usercenter/egimg/128x128.gif")
					|| img.equals("http://img.example/rent/image/usercenter/egimg.gif")) {
				holder.riv_image.setImageResource(R.drawable.sf_fy_lb_pic);
			} else {
				ImageLoaderUtils.displayImage(img, holder.riv_image,
						R.drawable.sf_fy_lb_pic);
			}
		}
		StringBuilder sbroom = new StringBuilder();
		// Builds the room summary: whole rentals list rooms, halls and area, e.g. room 2, hall 1,
		// area "80平米" gives "整租  2室1厅  80平"; any other zftype is labelled 合租 followed only by the
		// area.
		if ("整租".equals(info.zftype)) {
			sbroom.append("整租  ");
			if(!StringUtils.isNullOrEmpty(info.room)){
				sbroom.append(info.room + "室");
			}
			if(!StringUtils.isNullOrEmpty(info.hall)){
				sbroom.append(info.hall + "厅  ");
			}

		} else {
			sbroom.append("合租  ");
		}
		String area_text;
		if(!StringUtils.isNullOrEmpty(info.area)){
			// Areas already containing 平 have 平米 shortened to 平, while bare numbers get 平
			// appended, so "80" becomes "80平".
			if(info.area.contains("平")){
				area_text = info.area.replace("平米", "平");
				sbroom.append(area_text);
			}else{
				sbroom.append(info.area + "平");
			}
		}
		holder.tv_name
				.setText(info.projname + "  " + sbroom.toString());
		StringBuilder builder = new StringBuilder();
		if (!StringUtils.isNullOrEmpty(info.district)) {
			builder.append(info.district + " ");
		}
		if (!StringUtils.isNullOrEmpty(info.comarea)) {
			builder.append(info.comarea + " ");
		}
		if (!StringUtils.isNullOrEmpty(info.fitment)
				&& !"DS".equalsIgnoreCase(info.housetype)
				&& !"DSHZ".equalsIgnoreCase(info.housetype)) {
			builder.append(info.fitment);
		}
		holder.tv_tags.setText(builder.toString());
		// The length check keeps substring(1, 7) in range; it tests the six characters after the
		// first, so a title starting "【100%个人" shows the personal-listing icon and clears the
		// source label.
		if (info.title != null&&info.title.length()>=8 && info.title.substring(1, 7).equals("100%个人")) {
			holder.iv_house_type.setVisibility(View.VISIBLE);
			holder.tv_time.setText("");
		} else {
			holder.iv_house_type.setVisibility(View.GONE);
			// Source label by housetype: JX gives 个人, AGT gives 经纪人, DS or DSHZ gives blank white
			// text on the ds_back_ground color; other types set no label here.
			if ("JX".equalsIgnoreCase(info.housetype)) {
				holder.tv_time.setText("个人");
			} else if ("AGT".equalsIgnoreCase(info.housetype)) {
				holder.tv_time.setText("经纪人");
			} else if ("DS".equalsIgnoreCase(info.housetype)
					|| "DSHZ".equalsIgnoreCase(info.housetype)) {
				holder.tv_time.setText("");
				holder.tv_time.setTextColor(mContext.getResources().getColor(
						R.color.white));
				holder.tv_time.setBackgroundColor(mContext.getResources()
						.getColor(R.color.ds_back_ground));
			}
		}
		if (!StringUtils.isNullOrEmpty(info.price)) {
			holder.tv_price.setText(info.price + info.price_unit);
		}
		// Runs after the title was set above, so for DS and DSHZ listings it overwrites it; the
		// suffix is 合租 only on an exact zftype match and 整租 otherwise, with the title preferred
		// over the project name when present.
		if ("DS".equalsIgnoreCase(info.housetype)
				|| "DSHZ".equalsIgnoreCase(info.housetype)) {
			if ("合租".equals(info.zftype)) {
				if (!StringUtils.isNullOrEmpty(info.title)) {
					holder.tv_name.setText(info.title + " 合租");
				} else {
					holder.tv_name.setText(info.projname + " 合租");
				}
			} else {
				if (!StringUtils.isNullOrEmpty(info.title)) {
					holder.tv_name.setText(info.title + " 整租");
				} else {
					holder.tv_name.setText(info.projname + " 整租");
				}
			}
		}
		map.put(position, view);
		return view;
	}

	class ViewHolder {
		ImageView iv_distance, iv_house_type, riv_image;
		TextView tv_name, tv_price, tv_tags, tv_tags_2, tv_tags_3, tv_time;
	}
}
