/*
 * Binds rental listings to rows that show the price, a title built from project name, rent way and
 * layout, the district and area, an image, a poster badge and an exclusive-listing tag. Every
 * field is read from mValues at the given position. The badge and the tag are chosen by plain
 * string tests on commission, checked, housetype and sourceinfosub.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.PrivateConditionList;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.util.List;

public class PrivateConditionAdapter extends BaseListAdapter<PrivateConditionList> {

	public PrivateConditionAdapter(Context context, List<PrivateConditionList> values) {
		super(context, values);

	}

	@Override
	protected View getItemView(View convertView, int position) {
		View view = convertView;
		ViewHolder vh;

		if (view == null) {
			view = mInflater.inflate(R.layout.private_list_item, null);
			vh = new ViewHolder();
			vh.area = (TextView) view.findViewById(R.id.msg_sec_houseArea1);
			vh.con = (TextView) view.findViewById(R.id.msg_sec_housecon1);
			vh.price = (TextView) view.findViewById(R.id.msg_sec_houseprice1);
			vh.text = (TextView) view.findViewById(R.id.msg_sec_housetext1);
			vh.image = (ImageView) view.findViewById(R.id.msg_sec_itemHouseIm1);
			vh.privateIcon = (ImageView) view.findViewById(R.id.private_icon);
			// 用来判断是否是经纪人还是个人
			vh.gr = (TextView) view.findViewById(R.id.private_GR);
			// 独家的标签
			vh.dujia = (TextView) view.findViewById(R.id.private_dujia);


			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		vh.price.setText(mValues.get(position).price + mValues.get(position).pricetype);
		// Title forms: a whole rent with room and hall gives "name 整租 2室1厅". A whole rent missing
		// either, or any other rent way, gives "name way". No rent way gives the name alone.
		if(!StringUtils.isNullOrEmpty(mValues.get(position).rentway)){
			if (mValues.get(position).rentway.equals("整租")) {
				if(!StringUtils.isNullOrEmpty(mValues.get(position).hall)&&!StringUtils.isNullOrEmpty(mValues.get(position).room)){
					vh.text.setText(mValues.get(position).projname + " " + mValues.get(position).rentway + " "
							+ mValues.get(position).room + "室" + mValues.get(position).hall + "厅");
				}else{
					vh.text.setText(mValues.get(position).projname + " " + mValues.get(position).rentway);
				}
				
			} else {
				vh.text.setText(mValues.get(position).projname + " " + mValues.get(position).rentway);
			}
		}else{
			vh.text.setText(mValues.get(position).projname);
		}
		
		vh.area.setText(mValues.get(position).district + "  " + mValues.get(position).comarea);
		// Uses the ImageLoader singleton, so the loader must be initialised before the list is
		// shown.
		ImageLoader.getInstance().displayImage(mValues.get(position).titleimage, vh.image);

		// 用来判断是否是经纪人还是个人
				if (!StringUtils.isNullOrEmpty(mValues.get(position).commission)) {
					vh.privateIcon.setVisibility(View.GONE);
					vh.gr.setVisibility(View.GONE);
				} else {
					if (!StringUtils.isNullOrEmpty(mValues.get(position).checked) && mValues.get(position).checked.equals("6")) {
						vh.privateIcon.setVisibility(View.VISIBLE);
						vh.gr.setVisibility(View.GONE);
					} else {
						vh.privateIcon.setVisibility(View.GONE);
						vh.gr.setVisibility(View.VISIBLE);
						// A housetype other than JX or AGT leaves whatever text the recycled view
						// had.
						if ("JX".equals(mValues.get(position).housetype)) {
							vh.gr.setText("个人");
						} else if ("AGT".equals(mValues.get(position).housetype)) {
							vh.gr.setText("经纪人");
						}
					}
				}

		// 独家委托
		if (!StringUtils.isNullOrEmpty(mValues.get(position).sourceinfosub)&&mValues.get(position).sourceinfosub.contains("1")) {
			vh.dujia.setVisibility(View.VISIBLE);
			vh.con.setVisibility(View.VISIBLE);
			vh.con.setText(mValues.get(position).commission);
		} else {
			vh.dujia.setVisibility(View.GONE);
			vh.con.setVisibility(View.GONE);
		}
		
		UtilsLog.i("listSize", mValues.size() + "");
		return view;
	}

	class ViewHolder {
		TextView text, area, price, con, dujia, gr;
		ImageView image, privateIcon;
	}

}
