/*
 * Binds each group member to a list row showing avatar, name, sex icon and rent/wanted badges, and
 * opens that member's profile when the avatar is tapped. getItemView reuses rows through a
 * ViewHolder kept in the view tag, reads the member at the requested position from the inherited
 * list, and attaches a fresh ImageListener holding that member. The listener starts MyselfActivity
 * with the member id under the "personalPage" extra and then plays a slide animation, so the
 * inherited context must be an Activity.
 */
package com.solvivo.zf.zsy.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.ZsyGroupMemberModel;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.MyselfActivity;

import java.util.List;

public class GroupMemberListAdapter extends BaseListAdapter<ZsyGroupMemberModel>{

	public GroupMemberListAdapter(Context context, List<ZsyGroupMemberModel> values) {
		super(context, values);
	}

	
	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewHolder;
		// Inflation and view lookups happen only for a new row; a recycled row already carries its
		// holder in the tag, so findViewById is not repeated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.zsy_group_member_listview_item, null);
			viewHolder.imageView = (RemoteImageView) convertView.findViewById(R.id.image_group_member_item);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_group_member_item_name);
			viewHolder.sex = (ImageView) convertView.findViewById(R.id.iv_group_member_item_sex);
			viewHolder.rentOut = (ImageView) convertView.findViewById(R.id.iv_group_member_item_rent_out);
			viewHolder.sign = (TextView) convertView.findViewById(R.id.tv_group_member_item_and);
			viewHolder.wanted = (ImageView) convertView.findViewById(R.id.iv_group_member_item_wanted);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ZsyGroupMemberModel member = mValues.get(position);
		
		// A null or empty URL shows the bundled head drawable directly instead of starting a
		// remote load; the same drawable is the placeholder for remote loads.
		if(!StringUtils.isNullOrEmpty(member.memberImageUrl)){
			viewHolder.imageView.setImage(member.memberImageUrl,R.drawable.head,10);
			
		}else{
			viewHolder.imageView.setImageResource(R.drawable.head);
		}
		
		// A new listener replaces the row's previous one on every bind, so a tap opens the member
		// the row shows now, not one from an earlier use of the recycled view.
		ImageListener listener = new ImageListener(member);
		viewHolder.imageView.setOnClickListener(listener);
		
		if(!StringUtils.isNullOrEmpty(member.memberSex)){
			// Only the exact value "男" selects the male icon; any other non-empty value shows the
			// female icon.
			if(member.memberSex.equals("男")){
				viewHolder.sex.setBackgroundResource(R.drawable.zsy_male_icon);
			}else{
				viewHolder.sex.setBackgroundResource(R.drawable.zsy_female_icon);
			}
		}
		
		if(!StringUtils.isNullOrEmpty(member.memberName)){
			viewHolder.name.setText(member.memberName);
		}
		
		boolean isRent = member.isRentOut;
		boolean isWanted = member.isWanted;
		// Badges use three slots: rentOut, the "&" sign and wanted. Both flags true shows chu &
		// qiu; only wanted moves the qiu badge into the first slot and hides the other two;
		// neither flag hides all three. INVISIBLE keeps each slot's space, so the row layout does
		// not shift.
		if(isRent){
			viewHolder.rentOut.setVisibility(View.VISIBLE);
			viewHolder.rentOut.setBackgroundResource(R.drawable.chu);
			if(isWanted){
				viewHolder.sign.setVisibility(View.VISIBLE);
				viewHolder.sign.setText("&");
				viewHolder.wanted.setVisibility(View.VISIBLE);
				viewHolder.wanted.setBackgroundResource(R.drawable.qiu);
			}else{
				viewHolder.sign.setVisibility(View.INVISIBLE);
				viewHolder.wanted.setVisibility(View.INVISIBLE);
			}
		}else{
			if(isWanted){
				viewHolder.rentOut.setVisibility(View.VISIBLE);
				viewHolder.rentOut.setBackgroundResource(R.drawable.qiu);
				viewHolder.sign.setVisibility(View.INVISIBLE);
				viewHolder.wanted.setVisibility(View.INVISIBLE);
			}else {
				viewHolder.rentOut.setVisibility(View.INVISIBLE);
				viewHolder.sign.setVisibility(View.INVISIBLE);
				viewHolder.wanted.setVisibility(View.INVISIBLE);
			}
		}
		return convertView;
	}

	
	/**
	 * Captures the member at bind time, so onClick reads that member's id regardless of which
	 * position the row shows later.
	 */
	class ImageListener implements View.OnClickListener{
		private ZsyGroupMemberModel entity;
		public ImageListener(ZsyGroupMemberModel entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("personalPage", entity.memberId);
			intent.setClass(mContext, MyselfActivity.class);
			// The cast on the following line requires mContext to be an Activity; any other
			// Context throws ClassCastException after the profile activity has already been
			// started.
			mContext.startActivity(intent);
			((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		
	}
	
	/**
	 * Caches the row's child views so rebinding a recycled row skips findViewById.
	 */
	class ViewHolder{
		RemoteImageView imageView;
		TextView name;
		ImageView sex;
		ImageView rentOut;
		TextView sign;
		ImageView wanted;
		
	}
	 
}
