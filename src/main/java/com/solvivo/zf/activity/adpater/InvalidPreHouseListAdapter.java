/*
 * Shows prebooked houses whose booking has lapsed, building on BaseListAdapter, which supplies
 * mInflater and the list passed to the constructor. getItemView binds one entry per row: a
 * thumbnail through the app-wide ImageLoader, the price with its price type, the district, the
 * area, and a name line made from project, building and unit. The row layout's checkbox is hidden,
 * so rows here are display-only.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.InvalidPrebookHouseDetailDto;
import com.solvivo.zf.utils.StringUtils;

import java.util.List;

/**
 * 预约失效房源列表适配器
 */
public class InvalidPreHouseListAdapter extends BaseListAdapter<InvalidPrebookHouseDetailDto> {

	private Context context;
	/**
	 * This is the same list object given to super, read by position in getItemView.
	 */
	private List<InvalidPrebookHouseDetailDto> values;
	/**
	 * It is reassigned on every getItemView call and holds only the most recently bound row.
	 */
	private ViewHolder holder = null;
	ImageLoader imageLoader;

	public InvalidPreHouseListAdapter(Context context, List<InvalidPrebookHouseDetailDto> values) {
		super(context, values);
		this.context = context;
		this.values = values;
		imageLoader = SolvivoApp.getImageLoader();
	}

	protected View getItemView(View convertView, int position) {
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.pre_house_list_item, null);
			holder = new ViewHolder();
			holder.ll_prebook_messages = (LinearLayout) convertView.findViewById(R.id.ll_prebook_messages);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cb_ds_house_detail);
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tvRentMoney = (TextView) convertView.findViewById(R.id.tv_rent_money);
			holder.tvRoom = (TextView) convertView.findViewById(R.id.tv_room);
			holder.tvArea = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_projname);
			// The checkbox is hidden once at inflation; recycled views keep it GONE because
			// nothing here shows it again.
			holder.cb.setVisibility(View.GONE);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		InvalidPrebookHouseDetailDto invalidPreHouse = values.get(position);
		// A 128x128 thumbnail path is requested and handed to the loader with no empty check and
		// no default image.
		String img = StringUtils.getImgPath(invalidPreHouse.PhotoUrl, 128, 128);
		imageLoader.displayImage(img, holder.ivPhoto);
		// Plain concatenation; for example, Price "2000" and PriceType "元/月" give "2000元/月", and a
		// null part prints as "null".
		holder.tvRentMoney.setText(invalidPreHouse.Price + invalidPreHouse.PriceType);
		holder.tvRoom.setText(invalidPreHouse.District);
		holder.tvArea.setText(invalidPreHouse.ComArea);
		// Builds "ProjName BuildingNumber号楼UnitNumber单元"; for example, project "A", building "3"
		// and unit "2" give "A 3号楼2单元".
		holder.tvName.setText(invalidPreHouse.ProjName + " " +invalidPreHouse.BuildingNumber+"号楼"+invalidPreHouse.UnitNumber+"单元");
		return convertView;
	}

	public class ViewHolder {
		LinearLayout ll_prebook_messages;
		ImageView ivPhoto;
		TextView tvRentMoney;
		TextView tvRoom;
		TextView tvArea;
		TextView tvName;
		public CheckBox cb;
	}

}
