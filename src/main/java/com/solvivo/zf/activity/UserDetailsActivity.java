/*
 * Shows the signed-in user's name or nickname, masked phone number and avatar, and lets the user
 * change the avatar, nickname or phone, view the avatar full-size, or log out. User data is reread
 * from the application object in onResume, so edits made on the child screens appear on return. An
 * avatar change runs from camera or gallery (request 801 or 802) to a crop (request 803), then to
 * an upload on a background executor, then to UpdateAvatarTask. That task waits for the uploaded
 * URL and sends it to the server. On success it stores the local cropped path under the username
 * in the "userAvatar_imagePath" preferences, which showUserInfo and UserPhotoBrowseActivity read
 * to prefer the local file over the remote avatar.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.analytics.Analytics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 用户信息细节类 用户头像的更改，用户信息的编辑等
 * */
public class UserDetailsActivity extends BaseActivity {
	private ZFUser user;
	/**
	 * imagePath holds the cropped file's path once request 803 returns; onPostExecute saves it to
	 * preferences and decodes it for the on-screen preview.
	 */
	private String username, nickname, phone, imagePath, avatar;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private RelativeLayout rl_userphoto, rl_userphone, rl_nickname;
	private ImageView iv_userphoto;
	private TextView tv_nickname, tv_userphone, tv_nickname_0;
	private Button bt_exit;
	/**
	 * Target file of the current capture or crop; onActivityResult needs it to still name the same
	 * file when the crop result arrives.
	 */
	private File imageFlie;
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private String photoUrl;
	private ExecutorService exec;
	/**
	 * Upload future that UpdateAvatarTask blocks on; upLoadphotoUrl sets it before starting the
	 * task, and that order is required.
	 */
	private FutureTask<String> picUrlTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.user_details, 1);
		setHeaderBar("", "我的账号", "");
		initViews();
		Analytics.showPageView("租房帮-"+Apn.version+"-I-我的账号页");
	}

	private void initViews() {
		rl_userphoto = (RelativeLayout) findViewById(R.id.rl_userphoto);
		rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
		rl_userphone = (RelativeLayout) findViewById(R.id.rl_userphone);
		iv_userphoto = (ImageView) findViewById(R.id.iv_userphoto);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_userphone = (TextView) findViewById(R.id.tv_userphone);
		bt_exit = (Button) findViewById(R.id.bt_exit);
		tv_nickname_0 = (TextView) findViewById(R.id.tv_nickname_0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rereading on every resume picks up a nickname or phone changed on the screens opened
		// from here.
		user = mApp.getUserInfo();
		username = user.username;
		nickname = user.nickname;
		phone = user.phone;
		avatar = user.avatar;
		showUserInfo();
		registerListener();
	}

	private void showUserInfo() {
		// With no nickname, the label switches to the username caption and the username is shown
		// instead.
		if (StringUtils.isNullOrEmpty(nickname)) {
			tv_nickname_0.setText("用  户  名");
			tv_nickname.setText(username);
		} else {
			tv_nickname_0.setText("昵        称");
			tv_nickname.setText(nickname);
		}
		if (!StringUtils.isNullOrEmpty(phone)) {
			// Keeps the first three characters and everything from index 7 on, so an 11-digit
			// 12345678901 shows as 123****8901.
			tv_userphone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
		}
		if (StringUtils.isNullOrEmpty(avatar)) {
			iv_userphoto.setImageResource(R.drawable.msg_moren);
		} else {
			// The cached local file is used only when it was saved for this same username and
			// still exists; otherwise the remote avatar URL is loaded, so a different account
			// never shows the previous user's local picture.
			sp = getSharedPreferences("userAvatar_imagePath", Context.MODE_PRIVATE);
			String spUsername = sp.getString("spUsername","");
			if(!spUsername.equals(username)){
				ImageLoaderUtils.displayImage(avatar, iv_userphoto, R.drawable.msg_moren);
			}else{
				String imagePath = sp.getString("imagePath","");
				File f = new File(imagePath);
				if(!StringUtils.isNullOrEmpty(imagePath) && f.exists())
					ImageLoaderUtils.displayImage("file://"+imagePath, iv_userphoto, R.drawable.msg_moren);
				else
					ImageLoaderUtils.displayImage(avatar, iv_userphoto, R.drawable.msg_moren);
			}
		}
	}

	private void registerListener() {
		rl_userphoto.setOnClickListener(onClickListener);
		rl_userphone.setOnClickListener(onClickListener);
		rl_nickname.setOnClickListener(onClickListener);
		iv_userphoto.setOnClickListener(onClickListener);
		bt_exit.setOnClickListener(onClickListener);

	}

	/**
	 * 控件的点击事件
	 * */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		// One Intent is reused across clicks; setClass replaces the target, but extras put by an
		// earlier click stay on it.
		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 用户头像
			case R.id.iv_userphoto:
				if (StringUtils.isNullOrEmpty(avatar)) {
					toast("请上传头像！");
				} else {
					intent.setClass(mContext, UserPhotoBrowseActivity.class);
					intent.putExtra("photoUrl", avatar);
					intent.putExtra("username", username);
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
				break;
			// 用户头像的Relativelayout
			case R.id.rl_userphoto:
				AlertDialog.Builder mbuilder = new AlertDialog.Builder(mContext);
				mbuilder.setTitle("提示信息").setItems(new String[] { "拍照", "相册", "取消" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which indexes the three items: 0 is camera, 1 is gallery, and 2 (cancel)
						// only reaches the dismiss below.
						if (which == 0) {
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								// Each shot gets a new timestamped file that the camera writes
								// into; request 801 then crops that file.
								imageFlie = new File(String.valueOf(PHOTO_DIR) + System.currentTimeMillis() + ".jpg");
								startActivityForResult(IntentUtils.createShotIntent(imageFlie), 801);
							} else {
								toast("内存卡不存在！");
							}
						}
						if (which == 1) {
							if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
								Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								intent.setType("image/*");
								startActivityForResult(intent, 802);
							} else {
								toast("内存卡不存在！");
							}
						}
						dialog.dismiss();
					}

				});
				AlertDialog dialog = mbuilder.create();
				dialog.show();
				break;
			// 用户名的Relativelayout
			case R.id.rl_nickname:
				intent.setClass(mContext, ChangeUserNickname.class);
				startActivityForAnima(intent, getParent());
				break;
			// 用户电话的Relativelayout
			case R.id.rl_userphone:
				intent.setClass(mContext, ChangeUserPhoneActivity.class);
				intent.putExtra("fromActivity", UserDetailsActivity.class);
				intent.putExtra("username", username);
				intent.putExtra("oldPhone", phone);
				startActivityForAnima(intent, getParent());
				break;
			// 退出
			case R.id.bt_exit:
				// Logout clears the stored user and the login flag but keeps the phone as the last
				// login name, then stops and restarts ChatService after the session is cleared.
				mApp.deleteUserInfo();
				mApp.setLogin(false);
				mApp.saveLastLoginUsername(phone);// 退出时存储上次登陆成功的用户名手机号
				stopService(new Intent(mContext, ChatService.class));
				startService(new Intent(mContext, ChatService.class));
				handleHeaderEvent(0);
				break;
			}
		}
	};

	/**
	 * 裁剪头像
	 * */
	private void startPhotoZoom(Uri uri, int sizeX, int sizeY, File imageFlie) {
		// Asks a crop activity for a square sizeX by sizeY JPEG written to imageFlie; the result
		// comes back as request 803.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX,aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", sizeX);
		intent.putExtra("outputY", sizeY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFlie));
		// Because no bitmap is returned in the result intent, request 803 reads the crop only from
		// the file given in EXTRA_OUTPUT.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 803);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 801 && resultCode == RESULT_OK) {
				// The camera file is both the crop source and the crop output.
				startPhotoZoom(Uri.fromFile(imageFlie), 1000, 1000, imageFlie);
			}
			// 读取相册缩放图片
			if (requestCode == 802 && resultCode == RESULT_OK) {
				// Gallery picks need a fresh output file, because the crop source is the content
				// URI returned in data.
				imageFlie = new File("" + PHOTO_DIR + System.currentTimeMillis() + ".jpg");
				startPhotoZoom(data.getData(), 1000, 1000, imageFlie);
			}
			if (requestCode == 803 && resultCode == RESULT_OK) {
				imagePath = imageFlie.getAbsolutePath();// imagePath表示上传的文件路径 
				if (imagePath == null || imagePath == "") {
					toast("上传失败！");
					return;
				} else {
					// Upload is skipped with a message when there is no network; any exception in
					// this method is only printed.
					if (!NetHelper.NetworkState(getApplicationContext())) {
						toast("抱歉，网络连接失败，无法上传头像！");
						return;
					} else {
						upLoadphotoUrl(imagePath);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传头像
	 * */
	private void upLoadphotoUrl(String imagePath) {
		// A new four-thread pool is created per upload even though one task is submitted; shutdown
		// lets that task finish and then releases the threads.
		exec = Executors.newFixedThreadPool(4);
		List<FutureTask<String>> list = new ArrayList<FutureTask<String>>();
		String image = AlbumAndComera.getAlbumPaths(imagePath);
		FutureTask<String> ft1 = new FutureTask<String>(new GetPicUrl(image));
		list.add(ft1);
		exec.submit(ft1);
		exec.shutdown();
		// UpdateAvatarTask waits for the upload in the background and takes photoUrl from it.
		picUrlTask = list.get(0);
		new UpdateAvatarTask().execute();
	}

	/**
	 * Uploads one file and returns the server URL followed by ',' and name. name is never
	 * assigned, so it stays null and the result ends in ",null". A response not starting with
	 * "http:", or any exception, yields null.
	 */
	class GetPicUrl implements Callable {
		private String path;
		private String name;

		public GetPicUrl(String path) {
			this.path = path;
		}

		@Override
		public String call() {
			String url;
			try {
				url = HttpApi.uploadFile(path);
				if (url.startsWith("http:")) {
					url = url + ',' + name;
				} else {
					url = name;
				}
			} catch (Exception e) {
				url = name;
			}
			return url;
		}
	}

	class UpdateAvatarTask extends AsyncTask<Void, Void, LoupanResult> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(UserDetailsActivity.this, "上传中，请稍候...");
		}

		@Override
		protected LoupanResult doInBackground(Void... params) {
			LoupanResult result = null;
			Map<String, String> map = new HashMap<String, String>();
			try {
				// get blocks this background thread until the upload ends. Cutting the last 5
				// characters removes exactly ",null" and leaves the URL. A null upload result
				// makes substring throw, and the null return then shows the network-failure
				// message.
				photoUrl = picUrlTask.get();
				photoUrl = photoUrl.substring(0, photoUrl.length() - 5);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			try {
				// The request carries the username, the new avatar URL and a fixed message name,
				// and the reply is parsed into LoupanResult.
				map.put("username", username);
				map.put("avatar", photoUrl);
				map.put("messagename", "userinfo_mod_forbusiness_2015");
				result = HttpApi.getBeanByPullXml(map, LoupanResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			try {
				super.onPostExecute(result);
				if (result != null) {
					// Only "100" counts as success here; any other code shows the server's
					// error_reason.
					if ("100".equals(result.return_result)) {
						toast("头像上传成功！");
						user.avatar = photoUrl;
						mApp.updateUserInfo(user);
						avatar = photoUrl;
						
						// 把更改了头像的用户，头像的的imagePath存入到SharedPraferences中 
						sp = getSharedPreferences("userAvatar_imagePath", Context.MODE_PRIVATE);
						editor = sp.edit();
						editor.putString("spUsername", username);
						editor.putString("imagePath", imagePath);
						editor.commit();
						
						// A bounds-only first decode gives the width used to choose the sample
						// size: a 1000-pixel-wide crop gives 6, 250 gives 4, and 100 or less keeps
						// 1.
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile((imagePath), options);
						int w = options.outWidth;
						int inSampleSize = 1;
						if (w > 400)
							inSampleSize = 6;
						else if (w > 300)
							inSampleSize = 5;
						else if (w > 200)
							inSampleSize = 4;
						else if (w > 100)
							inSampleSize = 2;
						options.inSampleSize = inSampleSize;
						options.inJustDecodeBounds = false;
						Bitmap bmp = BitmapFactory.decodeFile(imagePath, options);
						iv_userphoto.setImageBitmap(bmp);
						dialog.dismiss();
					} else {
						dialog.dismiss();
						toast(result.error_reason);
					}
				} else {
					dialog.dismiss();
					toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closes the dialog even when an exception skipped the dismiss calls above.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Compresses the bitmap to an in-memory JPEG, then inserts it into the MediaStore and parses
	 * the returned string as a URI.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "", null);
		return Uri.parse(path);
	}

	/**
	 * Queries the URI and returns the DATA column of the first row, the file path the media
	 * provider recorded.
	 */
	public String getRealPathFromURI(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		return cursor.getString(idx);
	}
}
