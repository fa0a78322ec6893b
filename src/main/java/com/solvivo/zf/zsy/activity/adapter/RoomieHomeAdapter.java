/*
 * Binds RoomieModel entries to roomie_list_item rows. It uses type to pick between a group layout
 * ("xz") and a person layout ("cz" or "qz"). Entity-encoded text fields are HTML-unescaped. Empty
 * price and member fields get fixed defaults, and the distance in metres is shown in km with one
 * decimal.
 */
package com.solvivo.zf.zsy.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.view.RemoteImageView;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class RoomieHomeAdapter extends BaseListAdapter<RoomieModel>{

	public RoomieHomeAdapter(Context context, List<RoomieModel> values) {
		super(context, values);
	}


	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.roomie_list_item, null);
			holder = new ViewHolder();
			holder.tv_zfid = (TextView) convertView.findViewById(R.id.tv_zfid);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.iv_distance = (ImageView) convertView.findViewById(R.id.iv_distance);
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.tv_comarea = (TextView) convertView.findViewById(R.id.tv_comarea);
			holder.iv_xiaozu = (ImageView) convertView.findViewById(R.id.iv_xiaozu);
			holder.rl_houseimage = (RelativeLayout) convertView.findViewById(R.id.rl_houseimage);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_tags = (TextView) convertView.findViewById(R.id.tv_tags);
			holder.pb_headpic = (ProgressBar) convertView.findViewById(R.id.pb_headpic);
			holder.riv_image = (RemoteImageView) convertView.findViewById(R.id.riv_image);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Any exception, such as a null type or gender or a non-numeric distance, is caught and
		// printed. The row is then returned with only the views set before the failure.
		try {
			RoomieModel item = mValues.get(position);
			// An empty zfid leaves tv_zfid unchanged.
			if (! StringUtils.isNullOrEmpty(item.zfid)) {
				holder.tv_zfid.setText(item.zfid);
			}
			// A group entry shows xzname and the group icon, hides the type and gender icons, and
			// puts the member count where the price goes.
			if (item.type.equals("xz")) {
				holder.tv_name.setText(StringEscapeUtils.unescapeHtml(item.xzname));

				holder.iv_xiaozu.setVisibility(View.VISIBLE);
				holder.iv_type.setVisibility(View.GONE);
				holder.iv_gender.setVisibility(View.GONE);
				if (! StringUtils.isNullOrEmpty(item.membercount)) {
					holder.tv_price.setText(item.membercount+"人加入");
				} else {
					holder.tv_price.setText("1人加入");
				}
			} else {
				holder.tv_name.setText(StringEscapeUtils.unescapeHtml(item.username));
				// A type other than "cz" or "qz" leaves iv_type's background as it was, yet the
				// icon is still made visible below.
				if (item.type.equals("cz")) {
					holder.iv_type.setBackgroundResource(R.drawable.chu);
				} else if (item.type.equals("qz")){
					holder.iv_type.setBackgroundResource(R.drawable.qiu);
				}
				// Any gender value other than "1", including empty, gets the female icon.
				if (item.gender.equals("1")) {
					holder.iv_gender.setBackgroundResource(R.drawable.zsy_male_icon);
				} else {
					holder.iv_gender.setBackgroundResource(R.drawable.zsy_female_icon);
				}
				// Anything after the first dot is cut off, so "1200.50" becomes "1200元/月". An
				// empty rentprice shows the fixed 1500 default.
				if (! StringUtils.isNullOrEmpty(item.rentprice)) {
					String price = item.rentprice;
					int i =  price.indexOf(".");
					if(i != -1){
						price = price.substring(0,i);
					}
					holder.tv_price.setText(price+"元/月");
				} else {
					holder.tv_price.setText("1500元/月");
				}
				
				holder.iv_xiaozu.setVisibility(View.GONE);
				holder.iv_type.setVisibility(View.VISIBLE);
				holder.iv_gender.setVisibility(View.VISIBLE);
			}
			if (! StringUtils.isNullOrEmpty(item.location)) {
				holder.tv_comarea.setText(StringEscapeUtils.unescapeHtml(item.location));
			} else {
				holder.tv_comarea.setText(StringEscapeUtils.unescapeHtml(""));
			}
			if (! StringUtils.isNullOrEmpty(item.detail)) {
				holder.tv_tags.setText(StringEscapeUtils.unescapeHtml(item.detail));
			} else {
				holder.tv_tags.setText("");
			}

			if (! StringUtils.isNullOrEmpty(item.distance)) {
				// The value is treated as metres. 2345 gives 2.345, which is cut after one decimal
				// digit to "2.3km" with no rounding, and 5000 gives "5.0km".
				double d = Double.valueOf(item.distance) / 1000;
				String disStr = String.valueOf(d);
				if(disStr.indexOf(".") != -1){
					disStr = disStr.substring(0,disStr.indexOf(".") + 2);
				}
				// Any distance under 100, such as 40 (0.04, cut to "0.0"), shows the 100m text
				// instead of 0.0km.
				if (disStr.equals("0.0")) {
					holder.tv_distance.setText("100m内");
				} else {
					holder.tv_distance.setText(disStr+"km");
				}
			} else {
				holder.tv_distance.setText("");
			}
			String img = item.imageurl;
			// The progress bar is passed to setImage here, and head is used both as the fallback
			// image and when the URL is empty.
			if (!StringUtils.isNullOrEmpty(img)) {
				holder.rl_houseimage.setVisibility(View.VISIBLE);
				holder.riv_image.setImage(img,R.drawable.head,holder.pb_headpic);
			} else {
				holder.riv_image.setImageResource(R.drawable.head);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	class ViewHolder {
		TextView tv_zfid,tv_name,tv_distance,tv_comarea,tv_price,tv_tags;
		ImageView iv_gender,iv_distance,iv_xiaozu,iv_type;
		RemoteImageView riv_image;
		ProgressBar pb_headpic;
		RelativeLayout rl_houseimage;
	}
}
