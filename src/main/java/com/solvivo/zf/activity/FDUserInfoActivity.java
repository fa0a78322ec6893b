/*
 * Shows the logged-in user's profile (avatar, username, nickname, phone, pay-password label) and
 * routes taps to the screens that edit each item, with analytics events. Data is reloaded from
 * mApp in initData on every resume, so edits made in the child screens appear on return. Changing
 * the avatar goes popup, then camera or gallery, then the crop screen, then upload: request codes
 * 801, 802 and 803 chain through onActivityResult, and imageFlie is shared across those steps. The
 * QR-code and real-name taps both run CertificateAsync, and the flag field tells its result
 * handler which screen to open. Logout asks for confirmation, fires a background logout log
 * request, clears the stored user and restarts ChatService.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.entity.WalletPayResult;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.pay.MyAccountSetPayPasswordActivity;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.Push_Bottom_Popwindow;
import com.solvivo.zf.view.ZfDialog;
import com.solvivo.zf.view.ZfDialogTwo;
import com.solvivo.zfb.login.LoginFactory;
import com.solvivo.zfb.login.LoginManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 用户详情和设置的主页面
 */
public class FDUserInfoActivity extends BaseActivity {
	private TextView tv_user_name, tv_change_user_name, tv_change_phone,
			tv_change_pay_password;
	private RelativeLayout rl_change_photo, my_erweima, rl_change_name,
			rl_change_password, rl_change_pay_password, rl_change_phone,
			rl_authentication;
	private Button bt_logout;
	private PopupWindow popupWindow;
	/**
	 * The file the camera writes to, and the file the crop screen writes its output into; it must
	 * survive between the 801/802 and 803 results.
	 */
	private File imageFlie;
	/**
	 * photoUrl is written by UpdateAvatarTask on its background thread and read in its
	 * onPostExecute; imagePath is the local cropped file that is shown and saved to preferences
	 * once the upload succeeds.
	 */
	private String photoUrl, imagePath;
	/**
	 * Hands the running upload from upLoadphotoUrl to UpdateAvatarTask, which blocks on it.
	 */
	private FutureTask<String> picUrlTask;
	private ImageView iv_user_photo;
	/**
	 * Evaluated once, when the class loads, from the external storage root.
	 */
	private static final File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory() + "/DCIM/Camera");
	private ZFUser userInfo;
	// 1 代表二维码，2 代表实名认证
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fd_userinfo,1);
		setHeaderBar("", "我的资料", "");
		// Views must be found before listeners are attached, otherwise the fields would still be
		// null.
		initViews();
		registerListeners();
		Analytics.showPageView("租房帮-"+Apn.version+"-A-我的资料页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here instead of in onCreate picks up nickname, phone or pay-password changes
		// made in the screens opened from this page.
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		userInfo = mApp.getUserInfo();
		if (!StringUtils.isNullOrEmpty(userInfo.avatar)
				&& userInfo.avatar.startsWith("http://")) {
			ImageLoaderUtils.displayImage(userInfo.avatar, iv_user_photo);
		} else {
			iv_user_photo.setImageResource(R.drawable.usersimage);
		}
		if (!StringUtils.isNullOrEmpty(userInfo.username)) {
			tv_user_name.setText(userInfo.username);
		}
		if (!StringUtils.isNullOrEmpty(userInfo.nickname)) {
			tv_change_user_name.setText(userInfo.nickname);
		} else {
			// Cleared explicitly because initData runs on every resume and an earlier nickname
			// would otherwise stay on screen.
			tv_change_user_name.setText("");
		}
		if (!StringUtils.isNullOrEmpty(userInfo.phone)) {
			tv_change_phone.setText(userInfo.phone);
		}
		if (LoginManager.getIsHasPassword()) {
			tv_change_pay_password.setText("修改支付密码");
		} else {
			tv_change_pay_password.setText("设置支付密码");
		}
	}

	/**
	 * 初始化界面布局
	 */
	private void initViews() {
		rl_change_photo = (RelativeLayout) findViewById(R.id.rl_change_photo);
		my_erweima = (RelativeLayout) findViewById(R.id.my_erweima);
		rl_change_name = (RelativeLayout) findViewById(R.id.rl_change_name);
		rl_change_password = (RelativeLayout) findViewById(R.id.rl_change_password);
		rl_change_pay_password = (RelativeLayout) findViewById(R.id.rl_change_pay_password);
		rl_change_phone = (RelativeLayout) findViewById(R.id.rl_change_phone);
		rl_authentication = (RelativeLayout) findViewById(R.id.rl_authentication);
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		tv_change_user_name = (TextView) findViewById(R.id.tv_change_user_name);
		tv_change_phone = (TextView) findViewById(R.id.tv_change_phone);
		tv_change_pay_password = (TextView) findViewById(R.id.tv_change_pay_password);
		iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
		bt_logout = (Button) findViewById(R.id.bt_logout);
	}

	/**
	 * 注册监听事件
	 */
	private void registerListeners() {
		rl_change_photo.setOnClickListener(this);
		rl_change_name.setOnClickListener(this);
		rl_change_password.setOnClickListener(this);
		rl_change_pay_password.setOnClickListener(this);
		rl_change_phone.setOnClickListener(this);
		rl_authentication.setOnClickListener(this);
		iv_user_photo.setOnClickListener(this);
		bt_logout.setOnClickListener(this);
		my_erweima.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// One Intent is built per tap and filled in only by the branch that needs it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_user_photo:// 头像
			// With no avatar set there is nothing to browse, so the user is asked to upload one.
			if (StringUtils.isNullOrEmpty(userInfo.avatar)) {
				toast("请上传头像！");
			} else {
				intent.setClass(mContext, UserPhotoBrowseActivity.class);
				intent.putExtra("photoUrl", userInfo.avatar);
				intent.putExtra("username", userInfo.username);
				startActivity(intent);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
			}
			break;
		case R.id.rl_change_photo:// 改变头像
			showDialog();
			break;
		case R.id.my_erweima:// 从个人资料页 我的二维码
			// Set before the task starts because CertificateAsync.onPostExecute reads flag to
			// choose the screen; 1 leads to the QR code.
			flag = 1;
			new CertificateAsync().execute();
			Analytics.trackEvent("租房帮-"+Apn.version+"-A-我的资料", "点击", "我的二维码");
			break;
		case R.id.rl_change_name:// 修改昵称
			intent.setClass(mContext, ChangeUserNickname.class);
			startActivityForAnima(intent,getParent());
			Analytics.trackEvent("租房帮-"+Apn.version+"-A-我的资料", "点击", "修改昵称");
			break;
		case R.id.rl_change_password:// 修改密码
			intent.setClass(mContext, FindPassword.class);
			intent.putExtra("fromActivity", FDUserInfoActivity.class);
			startActivityForAnima(intent);
			Analytics.trackEvent("租房帮-"+Apn.version+"-A-我的资料", "点击", "修改登录密码");
			break;
		case R.id.rl_change_pay_password:// 修改支付密码
			intent.setClass(mContext, MyAccountSetPayPasswordActivity.class);
			intent.putExtra("fromActivity", FDUserInfoActivity.class);
			startActivityForAnima(intent,getParent());
			Analytics.trackEvent("租房帮-"+Apn.version+"-A-我的资料", "点击", "设置支付密码");
			break;
		case R.id.rl_change_phone:// 修改手机号
			intent.setClass(mContext, ChangeUserPhoneActivity.class);
			intent.putExtra("fromActivity", UserDetailsActivity.class);
			intent.putExtra("username", userInfo.username);
			intent.putExtra("oldPhone", userInfo.phone);
			startActivityForAnima(intent,getParent());
			Analytics.trackEvent("租房帮-"+Apn.version+"-A-我的资料", "点击", "修改手机号");
			break;
		case R.id.rl_authentication:// 自主签约实名认证
			// 2 makes CertificateAsync open the real-name screens instead of the QR code.
			flag = 2;
			new CertificateAsync().execute();
			Analytics.trackEvent("租房帮-"+Apn.version+"-A-我的资料", "点击", "实名认证");
			break;
		case R.id.bt_logout:// 退出登录
			logOut();
			break;
		}
	}

	/**
	 * 注销
	 */
	private void logOut() {
		ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
		builder.setTitle("提示")
				.setMessage("确定要退出当前账号吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						// 退出成功的接口
						new GetHouseInfoTask().execute();
						
						toast("退出成功");
						LoginFactory.initChangeUserInfo();
						mApp.deleteUserInfo();
						mApp.setLogin(false);
						// Stores the phone of the user who is leaving as the last login name.
						mApp.saveLastLoginUsername(userInfo.phone);
						// 停Service
						stopService(new Intent(mContext, ChatService.class));
						//退出后启动聊天服务
						startService(new Intent(mContext, ChatService.class));
						FDUserInfoActivity.this.finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);

						
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 显示选择修改照片的对话框
	 */
	private void showDialog() {
		String[] item = { "拍照", "从相册中选择" };
		// The popup reports taps by view id: tv_one is the camera, tv_two is the gallery and
		// tv_cancel closes it.
		popupWindow = new Push_Bottom_Popwindow(this, item,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.tv_one) {
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								// A millisecond timestamp keeps each capture in its own file; the
								// same file is later handed to the crop screen as both input and
								// output.
								imageFlie = new File(PHOTO_DIR,
										System.currentTimeMillis() + ".jpg");
								startActivityForResult(IntentUtils
										.createShotIntent(imageFlie),
										801);
							} else {
								toast("内存卡不存在！");
							}
						} else if (v.getId() == R.id.tv_two) {
							if (Environment.getExternalStorageState().equals(
									Environment.MEDIA_MOUNTED)) {
								Intent intent = new Intent(Intent.ACTION_PICK,
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
								intent.setType("image/*");
								startActivityForResult(intent,
										802);
							} else {
								toast("内存卡不存在！");
							}
						} else if (v.getId() == R.id.tv_cancel) {
							popupWindow.dismiss();
						}
					}
				});
		popupWindow.showAtLocation(findViewById(R.id.ll_fd_userinfo),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Starts the system crop screen with a 1:1 ratio and the given output size, writing a JPEG
	 * into imageFlie; the result returns as request 803.
	 */
	private void startPhotoZoom(Uri uri, int sizeX, int sizeY, File imageFlie) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", sizeX);
		intent.putExtra("outputY", sizeY);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFlie));
		// With return-data false the crop result is read from imageFlie rather than from the
		// returned Intent, which is why 803 only uses the file path.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 803);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {

			// The camera has written to imageFlie, so that file is cropped in place at 1000 by
			// 1000.
			if (requestCode == 801
					&& resultCode == RESULT_OK) {
				Uri uri = Uri.fromFile(imageFlie);
				startPhotoZoom(uri, 1000, 1000, imageFlie);
			}

			if (requestCode == 802
					&& resultCode == RESULT_OK) {
				// A picked gallery image belongs to the media store, so a new local file is made
				// to receive the cropped copy.
				imageFlie = new File(PHOTO_DIR, System.currentTimeMillis()
						+ ".jpg");
				startPhotoZoom(data.getData(), 1000, 1000, imageFlie);
			}

			if (requestCode == 803
					&& resultCode == RESULT_OK) {
				// Upload happens only if the network is available; otherwise a toast is shown and
				// the cropped file stays local.
				imagePath = imageFlie.getAbsolutePath();
				if (!imagePath.equals("")) {
					if (!NetHelper.NetworkState(getApplicationContext())) {
						toast("抱歉，网络连接失败，无法上传头像！");
					} else {
						upLoadphotoUrl(imagePath);
					}
				} else {
					toast("上传失败！");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 使用多线程启动一个Callable 实现图片上传功能
	 */
	private void upLoadphotoUrl(String imagePath) {
		// A single-thread executor runs the upload once; shutdown lets the submitted task finish
		// and then lets the thread end.
		ExecutorService exec = Executors.newSingleThreadExecutor();
		String image = AlbumAndComera.getAlbumPaths(imagePath);
		FutureTask<String> ft = new FutureTask<String>(new GetPicUrl(image));
		exec.submit(ft);
		exec.shutdown();
		// UpdateAvatarTask waits for the upload in the background and takes photoUrl from it.
		picUrlTask = ft;
		new UpdateAvatarTask().execute((Void) null);
	}

	/**
	 * 提交图片给服务器，获取服务器方要使用的url
	 */
	class GetPicUrl implements Callable {
		/**
		 * The path that HttpApi.uploadFile sends, after AlbumAndComera.getAlbumPaths has mapped
		 * it.
		 */
		private String path;
		/**
		 * Not assigned anywhere in this class, so it is null when call returns.
		 */
		private String name;

		public GetPicUrl(String path) {
			this.path = path;
		}

		@Override
		public String call() {
			// A result starting with http: comes back as the URL plus "," plus name; any other
			// result or an exception returns name alone.
			try {
				String result = HttpApi.uploadFile(path);
				if (result.startsWith("http:")) {
					return result + "," + name;
				}
			} catch (Exception e) {
				return name;
			}
			return name;
		}
	}

	/**
	 * 跟换头像异步接口
	 */
	class UpdateAvatarTask extends AsyncTask<Void, Void, LoupanResult> {
		Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The upload is only reached through the photo popup, so popupWindow has been created
			// by showDialog by this point.
			popupWindow.dismiss();
			dialog = Utils.showProcessDialog(FDUserInfoActivity.this, "上传中，请稍候...");
		}

		@Override
		protected LoupanResult doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			try {
				// Blocks this background thread until GetPicUrl finishes; if that throws, the task
				// returns null and onPostExecute shows the network error.
				photoUrl = picUrlTask.get();
				photoUrl = photoUrl.substring(0, photoUrl.length() - 5);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			try {
				map.put("username", userInfo.username);
				map.put("avatar", photoUrl);
				// The request sends the username, the new avatar URL and this message name to the
				// server.
				map.put("messagename", "userinfo_mod_forbusiness_2015");
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				return HttpApi.getBeanByPullXml(map, LoupanResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			try {
				super.onPostExecute(result);
				if (result != null) {
					// Only return_result "100" counts as success; any other value shows the
					// server's error_reason.
					if ("100".equals(result.return_result)) {
						toast("头像上传成功！");
						userInfo.avatar = photoUrl;
						mApp.updateUserInfo(userInfo);
						SharedPreferences sp = getSharedPreferences(
								"userAvatar_imagePath", 0);
						SharedPreferences.Editor editor = sp.edit();
						// Saves which user the local avatar file belongs to, together with its
						// path, in the userAvatar_imagePath preferences.
						editor.putString("spUsername", userInfo.username);
						editor.putString("imagePath", imagePath);
						editor.apply();
						// 按图片宽度选择采样率后再解码显示
						BitmapFactory.Options options = new BitmapFactory.Options();
						// The first decode reads only the image bounds, so outWidth is known
						// without loading the pixels.
						options.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(imagePath, options);
						Bitmap bitmap1;
						int dd = options.outWidth;
						int inSampleSize = 1;
						// Wider images use larger sample factors: width 450 gives 6, width 250
						// gives 4, width 100 or less keeps 1 (full size).
						if (dd > 400) {
							inSampleSize = 6;
						} else if (dd > 300) {
							inSampleSize = 5;
						} else if (dd > 200) {
							inSampleSize = 4;
						} else if (dd > 100) {
							inSampleSize = 2;
						}
						options.inSampleSize = inSampleSize;
						options.inJustDecodeBounds = false;
						bitmap1 = BitmapFactory.decodeFile(imagePath, options);
						iv_user_photo.setImageBitmap(bitmap1);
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
			// A final check that closes the progress dialog even if an exception skipped the
			// dismiss calls above.
			if( dialog!=null && dialog.isShowing()){
				dialog.dismiss();
			}
		}
	}

	/**
	 * Sends the logout log request with the user id and the stored location; the parsed result is
	 * not used.
	 */
	class GetHouseInfoTask extends AsyncTask<Void, Void, ZFDetail> {

		@Override
		protected ZFDetail doInBackground(Void... params) {
			
			try {
				HashMap<String,String> map = new HashMap<String, String>();
				map.put("messagename", "AppLoginoutLogInterface");
				map.put("userid", userInfo.uid);
				map.put("longitudeandlatitude", UtilsVar.LOCATION_X+ "," +UtilsVar.LOCATION_Y);
				return HttpApi.getBeanByPullXml(map,ZFDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(ZFDetail result) {
			super.onPostExecute(result);
		}
	}

	/**
	 * 判断是否已通过实名认证
	 * 
	 * */
	private class CertificateAsync extends
			AsyncTask<Void, Void, WalletPayResult> {

		@Override
		protected WalletPayResult doInBackground(Void... params) {
			// Queries whether the current user's ID card has been verified; a null result means
			// the request failed.
			return MyAccountInternetManager.getInstance()
					.IsUserIdCardVerified();
		}

		@Override
		protected void onPostExecute(WalletPayResult result) {
			super.onPostExecute(result);
			// Nothing is opened if the task was cancelled before its result arrived.
			if (!isCancelled()) {
				if (result != null) {
					UtilsLog.i("userinfo_dev", result.toString());
					// Content "true" means verified: flag 2 opens the verification result screen,
					// any other flag opens the QR code; when not verified, flag 2 opens the
					// verification form and the QR path asks first with a dialog.
					if ("true".equals(result.Content)) {
						if (flag == 2) {
							Intent intent = new Intent(mContext,
									RealNameIdentifyResultActivity.class);
							startActivityForAnima(intent,getParent());
						} else {
							Intent intent = new Intent(mContext,
									ErWeiMaActivity.class);
							startActivityForAnima(intent,getParent());
						}
					} else {
						if (flag == 2) {
							Intent intent = new Intent(mContext,
									RealNameIdentifyActivity.class);
							intent.putExtra("username", mApp.getUserInfo().username);
							intent.putExtra("telephone", mApp.getUserInfo().phone);
							startActivityForAnima(intent,getParent());
						} else {
							showDialog(FDUserInfoActivity.this);
						}
					}
				} else {
					Toast.makeText(mContext, "网络链接异常,请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 提示用户进行实名认证
	 * 
	 * */
	private void showDialog(final Context mContext) {
		// Used when the QR code is requested without verification; confirming opens the
		// verification form and marks FDUserInfoActivity as its source.
		ZfDialogTwo.Builder builder = new ZfDialogTwo.Builder(mContext);
		builder.setTitle("提示")
				.setMessage("为了保障签约安全性，使用自主签约的用户需要完成实名认证。\n\n是否现在认证？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				})
				.setPositiveButton("立即认证",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								dialog.dismiss();
								Intent intent = new Intent(mContext,
										RealNameIdentifyActivity.class);
								intent.putExtra("username", mApp.getUserInfo().username);
								intent.putExtra("telephone", mApp.getUserInfo().phone);
								intent.putExtra("fromActivity", "FDUserInfoActivity");
								startActivityForAnima(intent,getParent());
							}
						});
		Dialog dialog = builder.create();
		dialog.show();
	}
}
