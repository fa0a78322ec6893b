/*
 * Fills one list row per ZsyLeaveMessageGroupModel from zsy_leave_message_list_item, showing the
 * sender name, group content, time and avatar. getItemView overrides the BaseListAdapter hook and
 * uses the mInflater and mValues it inherits. A ViewHolder kept in the row's tag holds the child
 * views, so a reused row skips findViewById.
 */
package com.solvivo.zf.zsy.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.ZsyLeaveMessageGroupModel;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.view.RemoteImageView;

import java.util.List;

public class LeaveMessageGroupListAdapter extends BaseListAdapter<ZsyLeaveMessageGroupModel>{

	public LeaveMessageGroupListAdapter(Context context,List<ZsyLeaveMessageGroupModel> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		// A null convertView means there is no row to reuse, so one is inflated and its views are
		// cached once. Otherwise the holder stored by setTag is read back.
		if (convertView == null) {
			holder = new ViewHolder();
			
			convertView = mInflater.inflate(R.layout.zsy_leave_message_list_item, null);
			holder.tv_nickName = (TextView) convertView.findViewById(R.id.list_listView_item_tv_name);
			holder.tv_leave_content = (TextView) convertView.findViewById(R.id.list_listView_item_tv_detail);
			holder.tv_leave_time = (TextView) convertView.findViewById(R.id.list_listView_item_tv_time);
			holder.riv_image = (RemoteImageView) convertView.findViewById(R.id.list_listview_item_image);
			holder.pb_headpic = (ProgressBar) convertView.findViewById(R.id.pb_headpic);
			holder.rl_houseimage = (RelativeLayout) convertView.findViewById(R.id.rl_houseimage);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// position indexes mValues directly, so it must be in range for the list the adapter was
		// built with.
		ZsyLeaveMessageGroupModel info = mValues.get(position);
		
		holder.tv_nickName.setText(info.userName);
		holder.tv_leave_content.setText(info.groupContent);
		// The time string is shown exactly as stored in the model, with no formatting.
		holder.tv_leave_time.setText(info.grouDateTime);
		
		String imageUrl = info.userImage;
		// Only null falls back to the bundled head drawable. An empty URL still goes to setImage.
		if (imageUrl != null) {
			holder.rl_houseimage.setVisibility(View.VISIBLE);
			holder.riv_image.setImage(imageUrl,R.drawable.head,10f);
			UtilsLog.i("url", imageUrl);
		} else {
			holder.riv_image.setImageResource(R.drawable.head);
		}
		
		return convertView;
	}

	class ViewHolder{
		TextView tv_nickName,tv_leave_content,tv_leave_time;
		RemoteImageView riv_image;
		ProgressBar pb_headpic;
		RelativeLayout rl_houseimage;
	}
}
