/*
 * Binds each recommendation entry into a recycled list row, filling name, gender icon, location,
 * description, time, image and type badges. Child views are looked up once per inflated row and
 * cached in a ViewHolder kept as the row's tag. The parsed infoType goes to Mytype, which picks a
 * badge and price text and, for types 0 and 1, passes the parsed roomType on to roomtype. The
 * location string is parsed by Common, and showPlace renders its first entry. All binding runs in
 * one try block, so an exception such as a non-numeric infoType is only printed, and the row keeps
 * whatever was set before it.
 */
package com.solvivo.zf.zsy.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.entity.ZsyRecommendModel;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.manager.Common;

import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class TuiJianShiYouAdapter extends BaseListAdapter<ZsyRecommendModel>{
	private static ViewHolder holder;
	public TuiJianShiYouAdapter(Context context, List<ZsyRecommendModel> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		holder = null;
		// A view is inflated only when no recycled row is passed in. A recycled row still shows
		// its old content, which is why the branches below set or hide each field.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zsy_tuijianshiyou_item, null);
			holder = new ViewHolder();
			holder.tv_name =  (TextView) convertView.findViewById(R.id.tv_name);//用户名字
			holder.iv_gender =  (ImageView) convertView.findViewById(R.id.iv_gender);//性别
			holder.iv_time =  (ImageView) convertView.findViewById(R.id.iv_time);
			holder.tv_time =  (TextView) convertView.findViewById(R.id.tv_time);//发布时间
			holder.tv_comarea =  (TextView) convertView.findViewById(R.id.tv_comarea);//位置
			holder.tv_xiaozu =  (TextView) convertView.findViewById(R.id.tv_xiaozu);
			holder.tv_chuzu =  (ImageView) convertView.findViewById(R.id.tv_chuzu);
			holder.tv_qiuzu =  (ImageView) convertView.findViewById(R.id.tv_qiuzu);
			holder.riv_image =  (RemoteImageView) convertView.findViewById(R.id.house_image);
			holder.tv_price =  (TextView) convertView.findViewById(R.id.tv_price);//价格
			holder.tv_tags =  (TextView) convertView.findViewById(R.id.tv_tags);//房源描述
			holder.tv_roomtype =  (TextView) convertView.findViewById(R.id.tv_roomtype);//房间类型
			// The else branch depends on this tag to get the cached views back without calling
			// findViewById again.
			convertView.setTag(holder);// 将Holder存储到convertView中
		} else {
			holder = (ViewHolder) convertView.getTag();// 通过Holder获得控件
		}

		try {
			ZsyRecommendModel item = mValues.get(position);	
			if (!StringUtils.isNullOrEmpty(item.name)) {
				holder.tv_name.setText(item.name);
			}		

			// "1" shows the male icon and "0" the female icon. Any other value, or an empty one,
			// hides the icon so a recycled row does not keep an earlier icon.
			if (!StringUtils.isNullOrEmpty(item.gender)) {
				if (item.gender.equals("1")) {
					holder.iv_gender.setBackgroundResource(R.drawable.zsy_male_icon);
					holder.iv_gender.setVisibility(View.VISIBLE);
				}else if (item.gender.equals("0")) {
					holder.iv_gender.setBackgroundResource(R.drawable.zsy_female_icon);
					holder.iv_gender.setVisibility(View.VISIBLE);
				}else {
					holder.iv_gender.setVisibility(View.GONE);
				}
			}else {
				holder.iv_gender.setVisibility(View.GONE);
			}
			
			if (!StringUtils.isNullOrEmpty(item.location)) {
				// Only the first parsed location is shown, turned into text by showPlace.
				List<ZsyLocationModel> list = Common.getLocationModelListFromString(item.location);
				String share_location  = "";
				if(list != null){
					share_location = showPlace(list.get(0));
				}
				// unescapeHtml turns HTML entities into characters, for example "&amp;" becomes
				// "&".
				holder.tv_comarea.setText(StringEscapeUtils.unescapeHtml(share_location));
			}else {
				holder.tv_comarea.setText(StringEscapeUtils.unescapeHtml(""));
			} 
			if (!StringUtils.isNullOrEmpty(item.detail)) {
				holder.tv_tags.setText(StringEscapeUtils.unescapeHtml(item.detail));
			}else {
				holder.tv_tags.setText("");
			}
			if (!StringUtils.isNullOrEmpty(String.valueOf(item.hourAgo))) {
				holder.tv_time.setText(TimeConversionUtils.returnReality(item.hourAgo));
			}else {
				holder.tv_time.setText("");
			}
			
			String img = item.imgUrl;
			if (!StringUtils.isNullOrEmpty(img)) {
				holder.riv_image.setImage(img , R.drawable.head,100);
			} else {
				holder.riv_image.setImageResource(R.drawable.head);
			}
			
			if (!StringUtils.isNullOrEmpty(item.infoType)) {
				// Integer.valueOf throws on a non-numeric string, and the catch below ends binding
				// for this row.
				int s = Integer.valueOf(item.infoType);
				Mytype(s,item,holder);
			}else {
				// With 4, Mytype falls to its default branch, which hides all three badges.
				int s = 4;
				Mytype(s,item,holder);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
			}
	
    /**
     * 通过infotype显示求租，小组，出租
     */
   public void Mytype(int i ,ZsyRecommendModel model ,ViewHolder holder){
	   
	   // Cases 0 and 1 differ only in which badge is visible. Both show rent with a monthly
	   // suffix, so a rent of 1500 shows "1500元/月", and both hide the price when rent is null.
	   switch (i) {
		case 0://出租
			holder.tv_chuzu.setVisibility(View.VISIBLE);
			holder.tv_qiuzu.setVisibility(View.GONE);
			holder.tv_xiaozu.setVisibility(View.GONE);
			if (model.rent != null) {
				holder.tv_price.setText(model.rent+"元/月");
				holder.tv_price.setVisibility(View.VISIBLE);
			}else {
				holder.tv_price.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(model.roomType)) {
				int r = Integer.valueOf(model.roomType);
				roomtype(r, holder);
			}else {
				// 5 makes roomtype hide the room-type label.
				int r = 5;
				roomtype(r, holder);
			}
			break;
			
		case 1://求租
			holder.tv_qiuzu.setVisibility(View.VISIBLE);
			holder.tv_chuzu.setVisibility(View.GONE);
			holder.tv_xiaozu.setVisibility(View.GONE);
			if (model.rent != null) {
				holder.tv_price.setText(model.rent+"元/月");
				holder.tv_price.setVisibility(View.VISIBLE);
			}else {
				holder.tv_price.setVisibility(View.GONE);
			}
			if (!StringUtils.isNullOrEmpty(model.roomType)) {
				int r = Integer.valueOf(model.roomType);
				roomtype(r, holder);
			}else {
				int r = 5;
				roomtype(r, holder);
			}
			break;
			
		case 2:
			holder.tv_chuzu.setVisibility(View.GONE);
			holder.tv_qiuzu.setVisibility(View.GONE);
			holder.tv_xiaozu.setVisibility(View.VISIBLE);
			if (String.valueOf(model.member)!= null) {
				// The price view shows the member count with a joined suffix, for example member 8
				// shows "8人已加入".
				holder.tv_price.setText(model.member+"人已加入");
				holder.tv_price.setVisibility(View.VISIBLE);
			}else {
				holder.tv_price.setVisibility(View.GONE);
			}
			// Group entries have no room type, so 5 hides the label.
			int r = 5;
			roomtype(r, holder);
			break;	
		// Only the badges are hidden here. tv_price and tv_roomtype keep whatever they were last
		// set to.
		default:
			holder.tv_chuzu.setVisibility(View.GONE);
			holder.tv_qiuzu.setVisibility(View.GONE);
			holder.tv_xiaozu.setVisibility(View.GONE);
			break;
		}
   }   
    /**
     * 通过roomtype显示主卧，次卧，隔断，床位
     */
   public void roomtype(int a ,ViewHolder holder){
	   
	   // Values 0 to 3 map to four room labels. 5 and any other value hide the label.
	   switch (a) {
		case 0://主卧
			holder.tv_roomtype.setText("主卧");
			holder.tv_roomtype.setVisibility(View.VISIBLE);
			break;
			
		case 1://次卧
			holder.tv_roomtype.setText("次卧");
			holder.tv_roomtype.setVisibility(View.VISIBLE);
			break;
			
		case 2:
			holder.tv_roomtype.setText("隔断");
			holder.tv_roomtype.setVisibility(View.VISIBLE);
			break;
			
		case 3:
			holder.tv_roomtype.setText("床位");
			holder.tv_roomtype.setVisibility(View.VISIBLE);
			break;
		case 5:
			holder.tv_roomtype.setVisibility(View.GONE);
			break;
		default:
			holder.tv_roomtype.setVisibility(View.GONE);
			break;
		}
}
	class ViewHolder {
		TextView tv_name; // 名字
		ImageView iv_gender; // 性别图标
		ImageView iv_time; // 时间图标
		TextView tv_time; // 时间
		TextView tv_comarea; // 位置
		TextView tv_price;//价格
		ImageView tv_chuzu; // 出租样式
		ImageView tv_qiuzu; // 求租样式
		TextView tv_xiaozu; // 小组样式
		RemoteImageView riv_image; // 头像
		TextView tv_tags; // 标签
		TextView tv_roomtype;//房间类型
	}
	
	
	/**
	 * 定位转换
	 * @param model
	 * @return
	 */
	private String showPlace(ZsyLocationModel model)
	{
		String place = "";

		// Type 0 shows the community and type 1 the business district. Any other type leaves place
		// as the empty string.
		switch (model.type)
		{
		case 0:// 小区
			place = model.community;
			break;
		case 1:// 商圈
			place = model.businessDistrict;
			break;
		case 2:// 经纬度地址
			// The description is cut to 6 characters before the nearby suffix is added, so
			// "ABCDEFGH" becomes "ABCDEF附近". A shorter description is kept whole.
			if(model.description.length()>6){
				place = model.description.substring(0,6)+"附近";
			} else {
				place = model.description+"附近";
			}
			break;
		}

		return place;
	}
	
}
