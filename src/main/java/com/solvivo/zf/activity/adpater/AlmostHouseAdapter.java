/*
 * Fills almost_house_item rows from ESFListInfo entries with a thumbnail loaded by the app-wide
 * ImageLoader, the project name, a room/hall layout, the building area and a price with its type.
 * The ViewHolder is kept in an instance field and replaced by the recycled view's tag on each
 * call, so it only reflects the row currently being bound.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.utils.StringUtils;

import java.util.List;

public class AlmostHouseAdapter extends BaseListAdapter<ESFListInfo> {
	private List<ESFListInfo> values;
	private Context context;
	private ViewHolder holder = null;

	ImageLoader imageLoader;

	public AlmostHouseAdapter(Context context, List<ESFListInfo> values) {
		super(context, values);
		this.context = context;
		this.values = values;
		imageLoader = SolvivoApp.getImageLoader();
	}

	@Override
	protected View getItemView(View convertView, int position) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.almost_house_item, null);
			holder = new ViewHolder();
			holder.ll_prebook_messages = (LinearLayout) convertView
					.findViewById(R.id.ll_prebook_messages);
			holder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.tv_rent_money = (TextView) convertView
					.findViewById(R.id.tv_rent_money);
			holder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
			holder.tv_area = (TextView) convertView.findViewById(R.id.tv_area);
			holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ESFListInfo entity = values.get(position);
		// The thumbnail path is requested at 128×128 through StringUtils.getImgPath before being
		// handed to the loader.
		String img = StringUtils.getImgPath(entity.titleimage, 128,128);
		imageLoader.displayImage(img, holder.iv_image);
		
		holder.tv_projname.setText(entity.projname);
		
		// Layout text falls back to zeros: room 3 and hall 2 give 3室2厅, room 3 without hall gives
		// 3室0厅, and an empty room gives 0室0厅 whatever the hall is.
		if (!StringUtils.isNullOrEmpty(entity.room)) {
			if(!StringUtils.isNullOrEmpty(entity.hall)){
				holder.tv_room.setText(entity.room + "室" + entity.hall + "厅");
			}else{
				holder.tv_room.setText(entity.room + "室0厅");
			}
		} else {
			holder.tv_room.setText("0室0厅");
		}

		holder.tv_area.setText("建筑面积" + entity.buildarea + "㎡");

		// Overwritten just below, where the price is shown only when both price and pricetype are
		// non-empty; otherwise the text is cleared so a recycled row shows no old price.
		holder.tv_rent_money.setText(entity.price);

		if (!StringUtils.isNullOrEmpty(entity.price)
				&& !StringUtils.isNullOrEmpty(entity.pricetype)) {
			holder.tv_rent_money.setText(entity.price + entity.pricetype);
		} else
			holder.tv_rent_money.setText("");

		return convertView;
	}

	public class ViewHolder {

		LinearLayout ll_prebook_messages;
		ImageView iv_image;
		TextView tv_rent_money;
		TextView tv_room, tv_area,tv_projname;

	}

}
