/*
 * Binds group chat messages to list rows with sender name, relative time, avatar and either
 * face-parsed text or an image thumbnail, taking both text and image URL from groupContent.
 * getItemView recycles rows through a ViewHolder in the view tag, and dataChanged replaces the
 * backing list before requesting a redraw. An image tap calls showImage, which opens
 * ShowHouseImagesActivity with a single-image list and a DeleteImageModel keyed by the group id.
 * Releasing a touch on the avatar opens MyselfActivity for the message's myid when it is exactly
 * 32 characters long.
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
import com.solvivo.zf.entity.ZsyLeaveMessageGroupModel;
import com.solvivo.zf.utils.FaceParser;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.MyselfActivity;
import com.solvivo.zf.zsy.activity.ShowHouseImagesActivity;

import java.util.ArrayList;
import java.util.List;

public class LeaveMessageGroupAdapter extends
		BaseListAdapter<ZsyLeaveMessageGroupModel> {
	List<ZsyLeaveMessageGroupModel> values;
	int positions;
	private boolean isUserImageClicked = false;

	public LeaveMessageGroupAdapter(Context context,
			List<ZsyLeaveMessageGroupModel> values) {
		super(context, values);
	}

	/**
	 * Both list fields are assigned before notifyDataSetChanged, so rows rebuilt by the redraw
	 * read the new list; the list is stored as given, not copied.
	 */
	public void dataChanged(List<ZsyLeaveMessageGroupModel> value) {
		this.values = value;
		this.mValues = value;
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
		final ZsyLeaveMessageGroupModel info = mValues.get(position);
		holder.tv_nickName.setText(info.userName);

		// A null, empty or "text" msgType shows groupContent as text with face spans; "img" hides
		// the text and loads groupContent as the image URL into the picture area.
		if (!StringUtils.isNullOrEmpty(info.msgType) && !"text".equals(info.msgType)) {
			if ("img".equals(info.msgType)) {
				holder.tv_leave_content.setVisibility(View.GONE);
				holder.rl_pic.setVisibility(View.VISIBLE);
				holder.iv_pic.setImage(info.groupContent, R.drawable.zsy_message_default_photo, 10);
			}
		} else {
			holder.tv_leave_content.setVisibility(View.VISIBLE);
			holder.rl_pic.setVisibility(View.GONE);
			CharSequence content = FaceParser.addFaceSpans(info.groupContent);
			holder.tv_leave_content.setText(content);
		}

		// Each bind installs a listener capturing this row's message, so a recycled row opens the
		// image it currently displays.
		holder.iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showImage(info);
			}
		});

		// The avatar tap uses myid as the profile id, while showImage fills the model from userId;
		// the two fields are read separately.
		final String userId = info.myid;
		String imageUrl = info.userImage;

		// Time text is only set when grouDateTime is non-empty, after conversion by
		// TimeConversionUtils.returnReality.
		if (!StringUtils.isNullOrEmpty(info.grouDateTime)) {
			holder.time.setText(TimeConversionUtils
					.returnReality(info.grouDateTime));
		}

		// Empty URL gives the head drawable; a URL that decodes as a local file is shown as a
		// bitmap; otherwise rl_houseimage is shown and the URL is loaded remotely with head as
		// placeholder.
		if (StringUtils.isNullOrEmpty(imageUrl)) {
			holder.riv_image.setImageResource(R.drawable.head);
		} else {
			Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
			if (bitmap != null) {
				holder.riv_image.setImageBitmap(bitmap);
			} else {
				holder.rl_houseimage.setVisibility(View.VISIBLE);
				holder.riv_image.setImage(imageUrl, R.drawable.head, 10);
			}
		}

		holder.riv_image.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Navigation happens only on ACTION_UP, yet every action returns true, so the
				// avatar consumes the full touch sequence.
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					try {
						if (isUserImageClicked) {
							return true;
						}
						// The flag is set before navigation and reset in finally, so it is cleared
						// again once each ACTION_UP finishes, even when the catch swallows an
						// exception.
						isUserImageClicked = true;
						if ((userId.trim() != null && userId.length() > 0)) {
							// Only a 32-character id opens the profile; shorter or longer ids do
							// nothing.
							if (userId.length() == 32) {
								Intent intent = new Intent(mContext,
										MyselfActivity.class);
								intent.putExtra("personalPage", userId);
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
		RemoteImageView riv_image;
		TextView time;
		RelativeLayout rl_houseimage;
		ProgressBar pb_headpic;
		RelativeLayout rl_pic;
		RemoteImageView iv_pic;
	}

	/** 简聊消息中的图片 */
	public void showImage(ZsyLeaveMessageGroupModel info) {
		// The viewer's DeleteImageModel takes its id from groupId and its user from userId, with
		// ismyself false and time 0; the image list holds just groupContent.
		DeleteImageModel deletemodle = new DeleteImageModel();
		deletemodle.id = info.groupId;
		deletemodle.myuserid = info.userId;
		deletemodle.type = info.type;
		deletemodle.ismyself = false;
		deletemodle.time = 0;
		ArrayList<String> imageList = new ArrayList<String>();
		imageList.add(info.groupContent);
		Intent intent = new Intent(mContext, ShowHouseImagesActivity.class);
		intent.putExtra("images", imageList);
		intent.putExtra("deletemodle", deletemodle);
		// The cast that follows requires mContext to be an Activity, since the animation call
		// comes after startActivity.
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}
}
