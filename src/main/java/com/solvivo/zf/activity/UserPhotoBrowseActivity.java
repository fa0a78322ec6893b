/*
 * Full-screen viewer for the avatar passed as "photoUrl", together with its owner "username".
 * Tapping the photo or pressing back closes it with a fade. It prefers the locally saved crop that
 * UserDetailsActivity recorded for the same username and otherwise loads the given URL.
 * PhotoViewAttacher adds zooming and is refreshed once the image loads, while a progress bar shows
 * during loading.
 */
package com.solvivo.zf.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.solvivo.zf.R;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.photoview.PhotoViewAttacher;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;

import java.io.File;

/**
 * 用户头像详情类
 * 
 * */
public class UserPhotoBrowseActivity extends FragmentActivity {
	private ImageView mImageView;
	private PhotoViewAttacher mAttacher;
	private String picUrl;
	private ProgressBar progressBar;
	private String username;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_photo_browse);

		picUrl = getIntent().getStringExtra("photoUrl");
		username = getIntent().getStringExtra("username");
		progressBar = (ProgressBar) findViewById(R.id.loading);
		mImageView = (ImageView) findViewById(R.id.image);
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				UserPhotoBrowseActivity.this.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
		//从SharedPreferences中读取imagePath，如果有就优先加载本地上传的图片
		SharedPreferences sp = getSharedPreferences("userAvatar_imagePath", MODE_PRIVATE);
		String spUsername = sp.getString("spUsername","");
		// The local file wins only when it was saved for this user and still exists. With no such
		// file and a working network, the passed URL is kept. With no network it shows a message
		// and returns before loading or recording the page view.
		if(spUsername.equals(username)){
			String imagePath = sp.getString("imagePath","");
			File f = new File(imagePath);
			if(!StringUtils.isNullOrEmpty(imagePath) && f.exists())
				picUrl = "file://"+imagePath;
			else if(NetHelper.NetworkState(getApplicationContext())){
			}else {
				Toast.makeText(UserPhotoBrowseActivity.this, "尚未连接网络，请确认网络连接", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		ImageLoaderUtils.displayImage(picUrl, mImageView, new ImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				Toast.makeText(UserPhotoBrowseActivity.this, "抱歉，下载失败，请重新尝试！", Toast.LENGTH_SHORT).show();
			}
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				// The attacher is updated after the new bitmap is in place so zoom and bounds
				// match the loaded image.
				mAttacher.update();
			}
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		Analytics.showPageView("租房帮-"+Apn.version+"-I-我的头像");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the back key is consumed; every other key returns false, so it is reported as
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			UserPhotoBrowseActivity.this.finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			handled = true;
		}
		return handled;
	}
}
