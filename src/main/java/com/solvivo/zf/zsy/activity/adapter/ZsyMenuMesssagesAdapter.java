/*
 * Binds ZsyMenuMessage entries from the base list adapter's mValues to rows showing an avatar,
 * title, relative time, a shortened message body and a type marker. getItemView inflates a row
 * once and keeps its views in a ViewHolder stored in the tag. Each bind writes every text field,
 * using an empty string when a value is missing, so a recycled row never shows the previous
 * entry's text. Tapping the avatar goes through ImageListener, which opens MyselfActivity for the
 * message's sender.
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
import com.solvivo.zf.entity.ZsyMenuMessage;
import com.solvivo.zf.utils.FaceParser;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.ZsyMessagesUtils;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.MyselfActivity;

import java.util.List;

/**
 * @Description:左侧菜单消息适配器
 */
public class ZsyMenuMesssagesAdapter extends BaseListAdapter<ZsyMenuMessage> {

	public ZsyMenuMesssagesAdapter(Context context, List<ZsyMenuMessage> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int pos) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.zsy_menu_messages_listview_item, null);
			viewHolder.imageView = (RemoteImageView) convertView
					.findViewById(R.id.zsy_menu_messages_item_imageview);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.zsy_menu_messages_item_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.zsy_menu_messages_item_time);
			viewHolder.introduce = (TextView) convertView
					.findViewById(R.id.zsy_menu_messages_item_content);
			viewHolder.flag = (ImageView) convertView.findViewById(R.id.zsy_menu_messages_item_flag);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ZsyMenuMessage entity = mValues.get(pos);
		// Messages without an image URL fall back to the local head drawable; the same drawable is
		// passed as the placeholder while a remote image loads.
		if(!StringUtils.isNullOrEmpty(entity.imageurl)){
			viewHolder.imageView.setImage(entity.imageurl, R.drawable.head, 10.0F);
		}else{
			viewHolder.imageView.setImageResource(R.drawable.head);
		}
		
		// A new listener is made on every bind so that it captures the entry now at this position,
		// not the one the recycled row showed before.
		ImageListener listener=new ImageListener(entity);
		viewHolder.imageView.setOnClickListener(listener);
		if(!StringUtils.isNullOrEmpty(entity.title)){
			viewHolder.title.setText(entity.title);
		}else{
			viewHolder.title.setText("");
			}
		
		if(!StringUtils.isNullOrEmpty(entity.createtime)){
			// The raw createtime string goes through TimeConversionUtils.returnReality before
			// display; only non-empty values are converted.
			String times  = TimeConversionUtils.returnReality(entity.createtime);
			viewHolder.time.setText(times);
		}else{
			viewHolder.time.setText("");
					
			}
		if(!StringUtils.isNullOrEmpty(entity.content)){
			// The content is first cut to a fixed length by ZsyMessagesUtils, and FaceParser then
			// turns its face codes into spans, so the spans are built only for the shortened text.
			CharSequence content=FaceParser.addFaceSpans(ZsyMessagesUtils.getFixedLengthContent(entity.content));
			viewHolder.introduce.setText(content);
		}else{
			viewHolder.introduce.setText("");
					
		}
		// The codes "ly", "yq" and "xz" each pick their own background drawable; any other
		// non-empty code leaves the background as it is.
		if(!StringUtils.isNullOrEmpty(entity.messagetype)){
			if(entity.messagetype.equals("ly")){
				viewHolder.flag.setBackgroundResource(R.drawable.zsy_menu_messages_message);
			}else if(entity.messagetype.equals("yq")){
				viewHolder.flag.setBackgroundResource(R.drawable.zsy_menu_messages_invitation);
			}else if(entity.messagetype.equals("xz")){
				viewHolder.flag.setBackgroundResource(R.drawable.zsy_menu_messages_group);
			}
		}else{
			viewHolder.flag.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	 
	class ViewHolder {
		RemoteImageView imageView;//用户头像
		TextView title;// 信息标题
		TextView time;//时间
		TextView introduce;//信息内容
		ImageView flag;//信息标记
	}
	/**
	 * Holds the entry it was made for, so a click always refers to the message bound at creation
	 * time.
	 */
	class ImageListener implements View.OnClickListener{
		private ZsyMenuMessage entity;
		public ImageListener(ZsyMenuMessage entity) {
			this.entity=entity;
		}
		//点击事件
		@Override
		public void onClick(View v) {
			// The sender's userid goes in under the "personalPage" extra, and mContext is cast to
			// Activity to set the slide-in animation, so this adapter needs an Activity as its
			// context.
			Intent mIntent = new Intent(mContext, MyselfActivity.class);
			mIntent.putExtra("personalPage",entity.userid);
			mContext.startActivity(mIntent);
			((Activity)mContext).overridePendingTransition( R.anim.push_left_in,R.anim.push_left_out);
		}
	}
}
