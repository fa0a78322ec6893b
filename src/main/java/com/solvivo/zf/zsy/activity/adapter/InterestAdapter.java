/*
 * Renders collected user entries as rows with avatar, name, address, monthly rent, sex icon and a
 * state badge. getItemView reuses rows through a ViewHolder kept in the view tag and binds the
 * entry at the given position from the inherited list. Text fields that are null or empty are set
 * to GONE, so the row collapses around them instead of keeping text from a recycled row.
 */
package com.solvivo.zf.zsy.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.ZsyUserCollectionModel;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.view.RemoteImageView;

import java.util.List;

public class InterestAdapter extends BaseListAdapter<ZsyUserCollectionModel> {

	public InterestAdapter(Context context,List<ZsyUserCollectionModel> values) {
		super(context, values);
	}


	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewHolder;
		// Only a new row is inflated and looked up; a recycled row gets its holder back from the
		// tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.saveme_listitem, null);
			viewHolder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			viewHolder.iv_state = (ImageView) convertView.findViewById(R.id.iv_state);
			viewHolder.iv_user = (RemoteImageView)convertView.findViewById(R.id.iv_user);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ZsyUserCollectionModel model = mValues.get(position);
		if(!StringUtils.isNullOrEmpty(model.site)){
			viewHolder.tv_address.setText(model.site);
			viewHolder.tv_address.setVisibility(View.VISIBLE);
		}else {
			viewHolder.tv_address.setVisibility(View.GONE);
		}
		if(!StringUtils.isNullOrEmpty(model.rent)){
			// A per-month currency suffix is appended to the raw rent string, so "1500" is shown
			// as "1500元/月".
			viewHolder.tv_money.setText(model.rent+"元/月");
			viewHolder.tv_money.setVisibility(View.VISIBLE);
		}else {
			viewHolder.tv_money.setVisibility(View.GONE);
		}
		if(!StringUtils.isNullOrEmpty(model.username)){
			viewHolder.tv_name.setText(model.username);
			viewHolder.tv_name.setVisibility(View.VISIBLE);
		}else {
			viewHolder.tv_name.setVisibility(View.GONE);
		}
		if(!StringUtils.isNullOrEmpty(model.gender)){
			// Only exactly "男" gives the male icon; every other non-empty value gives the female
			// icon.
			if(model.gender.equals("男")){
				viewHolder.iv_sex.setBackgroundResource(R.drawable.zsy_male_icon);
			}else{
				viewHolder.iv_sex.setBackgroundResource(R.drawable.zsy_female_icon);
			}
		}
		
		if(!StringUtils.isNullOrEmpty(model.zfType)){
			// "cz" selects the chu badge and "qz" the qiu badge; the badge view is made visible
			// for any non-empty zfType, including a value that matches neither.
			if(model.zfType.equals("cz")){
				viewHolder.iv_state.setBackgroundResource(R.drawable.chu);
			}else if(model.zfType.equals("qz")){
				viewHolder.iv_state.setBackgroundResource(R.drawable.qiu);
			}
			viewHolder.iv_state.setVisibility(View.VISIBLE);
		}else {
			viewHolder.iv_state.setVisibility(View.GONE);
		}
		
		String image = model.showimage;
		// Unlike the text fields, this checks only for null, so an empty string is still handed to
		// setImage rather than falling back to the head drawable.
		if (null != image) {
			viewHolder.iv_user.setImage(image, R.drawable.head, 100);
			UtilsLog.i("url", image);
		} else {
			viewHolder.iv_user.setImageResource(R.drawable.head);
		}
		
		return convertView;
	}
	
	/**
	 * Holds the row's child views so recycled rows are rebound without new lookups.
	 */
	public class ViewHolder {
		ImageView iv_state;
		RemoteImageView iv_user;
		ImageView iv_sex;
		TextView tv_name;
		TextView tv_money;
		TextView tv_address;
	}

}
