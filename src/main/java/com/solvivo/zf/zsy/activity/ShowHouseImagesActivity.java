/*
 * Shows a swipeable album of house photos passed in the intent, one ViewFlipper page per image,
 * with an "n/total" counter in the title bar. Swipes move a 1-based currentIndex that is kept in
 * step with the flipper's 0-based child index and with the title text. When the viewer owns the
 * images, a title-bar delete icon opens a confirm dialog. A confirmed delete calls the server,
 * broadcasts the 0-based index of the removed image, drops it from the local list and removes its
 * page. The screen closes when the last image goes.
 */
package com.solvivo.zf.zsy.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.DeleteImageModel;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.manager.RemoteImageManager;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.zsy.activity.manager.DeleteImageManager;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;

import java.util.ArrayList;

public class ShowHouseImagesActivity extends BaseActivity implements
		View.OnClickListener {
	private ViewFlipper viewFlipper;
	private TextView tv_title_middle;
	private LayoutInflater inflater;
	private GestureDetector gestureDetector;
	/**
	 * Number of pages still in the flipper; deleteState decrements it.
	 */
	private int totalIndex;
	/**
	 * 1-based position of the shown page, so the flipper child is currentIndex - 1 and the title
	 * reads currentIndex/totalIndex.
	 */
	private int currentIndex = 1;
	private DeleteImageModel imageModel;
	private View topView;
	private LinearLayout ll_left_return;
	private ImageView iv_delete;
	/**
	 * Image URLs from the intent, each becoming one flipper page in list order; the "xz" source
	 * also uses them as the delete key.
	 */
	ArrayList<String> imageList = new ArrayList<String>();
	private SolvivoDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsy_activity_show_house_images);
		showTopView();
		initView();
		initData();
		GAnalytics.showPageView(GAnalytics.Page.AlbumDetail);
		// The detector receives touches through onTouchEvent; swipes change pages only through it.
		gestureDetector = new GestureDetector(new SolviVoGestureListener());

	}

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "相册";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = R.drawable.imagedelete;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	private void initView() {

		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		ll_left_return.setOnClickListener(this);
		viewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

		inflater = LayoutInflater.from(this);
		iv_delete = (ImageView) topView.findViewById(R.id.iv_right_second);
		tv_title_middle = (TextView) topView.findViewById(R.id.tv_title_middle);
		iv_delete.setOnClickListener(this);
	}

	private void initData() {

		imageList = (ArrayList<String>) getIntent().getSerializableExtra(
				"images");
		totalIndex = imageList.size();

		RemoteImageManager remoteImageManager = mApp.getRemoteImageManager();

		for (int i = 0; i < totalIndex; i++) {
			addImage(imageList.get(i), i, remoteImageManager);
		}

		imageModel = (DeleteImageModel) getIntent().getSerializableExtra(
				"deletemodle");

		// time is the 0-based start page, and the addition runs before the string concatenation,
		// so time 2 with 5 images shows "3/5".
		tv_title_middle.setText(imageModel.time + 1 + "/" + totalIndex);
		currentIndex = imageModel.time + 1;
		viewFlipper.setDisplayedChild(imageModel.time);
		// The delete icon is shown only for the viewer's own images.
		if (!imageModel.ismyself) {
			iv_delete.setVisibility(View.INVISIBLE);
		} else {
			iv_delete.setVisibility(View.VISIBLE);
		}

	}

	private void addImage(String imagePath, int i,
			RemoteImageManager remoteImageManager) {

		final View view = inflater.inflate(R.layout.zsy_house_image, null);
		final RemoteImageView imageView = (RemoteImageView) view
				.findViewById(R.id.image_house);

		// Loads the URL at index i, the same value passed as imagePath, showing a placeholder
		// drawable until the download finishes.
		remoteImageManager.download(imageList.get(i), imageView,
				R.drawable.zsy_rent_default_photo, null, false);
		viewFlipper.addView(view);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.ll_left_return:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		case R.id.iv_right_second:
			deleteDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch on the activity goes to the gesture detector, and its result is returned as
		// the handled flag.
		return this.gestureDetector.onTouchEvent(event);
	}

	public void deleteDialog() {

		// Closes an already-open confirm dialog first, so only one stays on screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = new SolvivoDialog(mContext, true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});

		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
		dialog = builder.setTitle("提示信息").setMessage("确定要删除这张图片吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteImage();
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		builder.setCancelable(true);
		builder.show();
	}

	public void deleteImage() {
		DeleteImageManager deletemanager = new DeleteImageManager();
		// The "cz" source deletes by the id of the record in the model's own image list. The "xz"
		// source deletes by the model id together with the URL in imageList. Any other type does
		// nothing.
		if (imageModel.type.equals("cz")) {
			if (deletemanager.DeleteChuZuImage(imageModel.imagelist
					.get(currentIndex - 1).id)) {

				// The broadcast carries the 0-based index of the deleted image, taken before the
				// entry is removed locally.
				sendCZGuangBo(currentIndex - 1);
				imageModel.imagelist.remove(currentIndex - 1);
				deleteState();
				toast("删除成功！");
			} else {
				toast("删除失败！");
			}

		} else if (imageModel.type.equals("xz")) {
			if (deletemanager.DeleteXiaoZuImage(imageModel.id,
					imageList.get(currentIndex - 1))) {

				sendXZGuangBo(currentIndex - 1);
				imageList.remove(currentIndex - 1);
				deleteState();

				toast("删除成功！");

			} else {
				toast("删除失败！");
			}

		}

	}

	public void deleteState() {
		// With one page left, removing it leaves nothing to show, so the screen closes.
		if (totalIndex <= 1) {

			viewFlipper.removeViewAt(currentIndex - 1);
			iv_delete.setVisibility(View.GONE);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
		} else {
			// When not on the last page, the following page (child currentIndex) is shown first
			// and then the deleted child currentIndex - 1 is removed. The next image takes over
			// the same position and currentIndex is unchanged; for example, deleting 3 of 5 shows
			// the old 4th image as "3/4".
			if (currentIndex != totalIndex) {
				totalIndex -= 1;
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.zsy_right_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.zsy_left_out));
				viewFlipper.setDisplayedChild(currentIndex);
				tv_title_middle.setText(currentIndex + "/" + totalIndex);

				viewFlipper.removeViewAt(currentIndex - 1);

			} else {
				// On the last page the previous image is shown instead: deleting 5 of 5 moves to
				// 4, shows child 3, sets the title to "4/4" and removes child 4.
				currentIndex -= 1;
				totalIndex -= 1;
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.slide_in_left));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						android.R.anim.slide_out_right));
				viewFlipper.setDisplayedChild(currentIndex - 1);
				tv_title_middle.setText(currentIndex + "/" + totalIndex);

				viewFlipper.removeViewAt(currentIndex);
			}
		}
	}

	public void sendCZGuangBo(int index) {
		Intent intent = new Intent();
		intent.setAction("action.delete.cz.image");
		intent.putExtra("index", index);
		sendBroadcast(intent);

	}

	public void sendXZGuangBo(int index) {
		Intent intent = new Intent();
		intent.setAction("action.delete.xz.image");
		intent.putExtra("index", index);
		sendBroadcast(intent);

	}

	private class SolviVoGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			// A leftward fling of more than 20 pixels at above 100 pixels per second advances one
			// page. On the last page the fling is consumed without moving.
			if (e1.getX() - e2.getX() > 20 && (Math.abs(velocityX)) > 100) {
				// left
				if (currentIndex == totalIndex) {
					return true;
				}
				currentIndex += 1;
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(ShowHouseImagesActivity.this,
						R.anim.zsy_right_in));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(ShowHouseImagesActivity.this,
						R.anim.zsy_left_out));
				viewFlipper.setDisplayedChild(currentIndex - 1);
				tv_title_middle.setText(currentIndex + "/" + totalIndex);

			} else if (e2.getX() - e1.getX() > 20
					&& (Math.abs(velocityX)) > 100) {
				// right
				if (currentIndex == 1) {
					return true;
				}
				// A rightward fling goes back one page, with the platform slide animations; on the
				// first page it is ignored.
				currentIndex -= 1;
				viewFlipper.setInAnimation(AnimationUtils.loadAnimation(ShowHouseImagesActivity.this,
						android.R.anim.slide_in_left));
				viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(ShowHouseImagesActivity.this,
						android.R.anim.slide_out_right));
				viewFlipper.setDisplayedChild(currentIndex - 1);
				tv_title_middle.setText(currentIndex + "/" + totalIndex);
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
}
