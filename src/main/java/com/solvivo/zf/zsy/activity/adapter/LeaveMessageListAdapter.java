/*
 * Fills leave-message rows from ZsyMessageModel entries using the same item layout and view ids as
 * the group list adapter, but reads content and datetime instead of the group fields. Inflation
 * happens only for a null convertView. Reused rows get their ViewHolder back from the tag, and
 * each call rebinds all three texts and the avatar for the item at position.
 */
package com.solvivo.zf.zsy.activity.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.ZsyMessageModel;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.view.RemoteImageView;

import java.util.List;

public class LeaveMessageListAdapter extends BaseListAdapter<ZsyMessageModel>{

	public LeaveMessageListAdapter(Context context,List<ZsyMessageModel> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder = null;
		// Holder creation and setTag happen together, so every row passed back later carries a
		// ViewHolder in its tag.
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
		
		// An out-of-range position throws from the list get, since nothing here checks bounds.
		ZsyMessageModel info = mValues.get(position);
		
		holder.tv_nickName.setText(info.userName);
		holder.tv_leave_content.setText(info.content);
		holder.tv_leave_time.setText(info.datetime);
		
		String imageUrl = info.userImage;
		// A non-null URL loads the remote image with head as its fallback and logs the URL. A null
		// URL sets head directly.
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
