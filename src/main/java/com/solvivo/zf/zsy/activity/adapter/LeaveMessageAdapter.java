/*
 * Binds chat messages to rows showing sender name, relative time, avatar, and either emoji-parsed
 * text or an image thumbnail. getItemView reuses rows through a ViewHolder stored in the view tag,
 * and dataChanged swaps the backing list before asking the list to redraw. Tapping a thumbnail
 * calls showImage, which opens ShowHouseImagesActivity with that one image and a DeleteImageModel
 * built from the message. Releasing a touch on the avatar opens MyselfActivity when the sender id
 * is exactly 32 characters long.
 */
package com.solvivo.zf.zsy.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.DeleteImageModel;
import com.solvivo.zf.entity.ZsyMessageModel;
import com.solvivo.zf.utils.FaceParser;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.MyselfActivity;
import com.solvivo.zf.zsy.activity.ShowHouseImagesActivity;

import java.util.ArrayList;
import java.util.List;

public class LeaveMessageAdapter extends BaseListAdapter<ZsyMessageModel> {
	List<ZsyMessageModel> values;
	int positions;
	private boolean isUserImageClicked = false;

	public LeaveMessageAdapter(Context context, List<ZsyMessageModel> values) {
		super(context, values);
	}

	/**
	 * Both fields are pointed at the new list before notifyDataSetChanged, so the redraw reads the
	 * new entries; the list object itself is stored, not copied.
	 */
	public void dataChanged(List<ZsyMessageModel> value) {
		this.values = value;
		mValues = value;
		notifyDataSetChanged();
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.zsy_listview_item, null);
			holder.tv_nickName = (TextView) convertView
					.findViewById(R.id.listView_item_tv_name);
			holder.tv_leave_content = (TextView) convertView
					.findViewById(R.id.listView_item_tv_detail);
			holder.riv_image = (RemoteImageView) convertView
					.findViewById(R.id.listview_item_image);
			holder.pb_headpic = (ProgressBar) convertView
					.findViewById(R.id.pb_headpic);
			holder.rl_houseimage = (RelativeLayout) convertView
					.findViewById(R.id.rl_houseimage);
			holder.time = (TextView) convertView
					.findViewById(R.id.listView_item_tv_time);
			holder.rl_pic = (RelativeLayout) convertView
					.findViewById(R.id.rl_pic);
			holder.iv_pic = (RemoteImageView) convertView
					.findViewById(R.id.iv_pic);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		positions = position;
		final ZsyMessageModel info = mValues.get(position);

		holder.tv_nickName.setText(info.userName);
		// Time is only set when a datetime exists and is passed through
		// TimeConversionUtils.returnReality before display.
		if(!StringUtils.isNullOrEmpty(info.datetime)){
			holder.time.setText(TimeConversionUtils.returnReality(info.datetime));
		}
		
		final String userid = info.userId;
		String imageUrl = info.userImage;
		// The avatar source is chosen in order: an empty URL gives the head drawable; a value
		// BitmapFactory can decode as a local file is shown directly; otherwise rl_houseimage is
		// made visible and setImage loads the URL with head as placeholder.
		if (StringUtils.isNullOrEmpty(imageUrl)) {
			holder.riv_image.setImageResource(R.drawable.head);
		} else {
			Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
			if (bitmap != null) {
				holder.riv_image.setImageBitmap(bitmap);
			} else {
				holder.rl_houseimage.setVisibility(View.VISIBLE);
				holder.riv_image.setImage(imageUrl, R.drawable.head, 10);
				UtilsLog.i("url", imageUrl);
			}
		}

		// A null, empty or "text" msgType takes the text branch, where FaceParser turns face codes
		// into spans; "img" hides the text, shows the picture area and loads content as the image
		// URL.
		if (!StringUtils.isNullOrEmpty(info.msgType) && !"text".equals(info.msgType)) {
			if ("img".equals(info.msgType)) {
				holder.tv_leave_content.setVisibility(View.GONE);
				holder.rl_pic.setVisibility(View.VISIBLE);
				holder.iv_pic.setImage(info.content,R.drawable.zsy_message_default_photo, 10);
			}
		} else {
			holder.tv_leave_content.setVisibility(View.VISIBLE);
			holder.rl_pic.setVisibility(View.GONE);
			CharSequence content = FaceParser.addFaceSpans(info.content);
			holder.tv_leave_content.setText(content);
		}
		
		// The message is captured as final for this bind, so a recycled row's thumbnail opens the
		// image of the message it currently shows.
		holder.iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImage(info);
			}
		});

		holder.riv_image.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Only ACTION_UP leads to navigation, but every action returns true, so the avatar
				// consumes the whole touch sequence.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					try {
						if (isUserImageClicked) {
							return true;
						}
						// The flag is raised before navigation and cleared in finally, so it is
						// false again after each ACTION_UP is handled, including when the catch
						// swallows an exception.
						isUserImageClicked = true;

						if ((userid.trim() != null && userid.length() > 0)) {
							// Only an id of exactly 32 characters opens the profile; a
							// 31-character id, for example, does nothing.
							if (userid.length() == 32) {
								Intent intent = new Intent(mContext,MyselfActivity.class);
								intent.putExtra("personalPage", userid);
								mContext.startActivity(intent);
								((Activity) mContext).overridePendingTransition(
										R.anim.push_left_in,
										R.anim.push_left_out);
							}
						}
					} catch (Exception e) {

					} finally {
						isUserImageClicked = false;
					}
				}
				return true;
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_nickName;
		TextView tv_leave_content;
		TextView time;
		RemoteImageView riv_image;

		RelativeLayout rl_houseimage;
		ProgressBar pb_headpic;
		RelativeLayout rl_pic;
		RemoteImageView iv_pic;
	}
	
	/** 简聊消息中的图片 */
	public void showImage(ZsyMessageModel messageModel) {
		// The viewer receives a DeleteImageModel filled from the message's zfid, userId and type,
		// with ismyself false and time 0, plus a one-item list holding content as the image URL.
		DeleteImageModel deletemodle = new DeleteImageModel();
		deletemodle.id = messageModel.zfid;
		deletemodle.myuserid = messageModel.userId;
		deletemodle.type = messageModel.type;
		deletemodle.ismyself = false;
		deletemodle.time = 0;

		ArrayList<String> imageList = new ArrayList<String>();
		imageList.add(messageModel.content);
		Intent intent = new Intent(mContext, ShowHouseImagesActivity.class);
		intent.putExtra("images", imageList);
		intent.putExtra("deletemodle", deletemodle);
		// After startActivity, mContext is cast to Activity for the slide animation, so a
		// non-Activity context throws here.
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
}
