/*
 * Collects a new user's nickname, QQ, gender, age band, head picture and verified phone, uploads
 * them and moves to the next screen. onCreate wires the views, prefills them from a stored Weibo
 * or QQ profile, and shows the phone rows only when no valid mobile is stored. A picture goes from
 * camera or gallery to a square crop and then to an upload; its address returns through the
 * handler and updatePicTask sends it once the phone is verified. The next button runs
 * UpdateUserInfoTask. skipActivity follows once the info upload and any pending cropped-picture
 * upload have both succeeded, tracked by three shared flags.
 */
package com.solvivo.zf.zsy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.entity.ZsyUserModel;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.share.qq.OauthModel;
import com.solvivo.zf.share.qq.QQUserModel;
import com.solvivo.zf.share.weibo.UserInfoModel;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.manager.AddThreeLogin;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.UploadImageManager;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zf.zsy.activity.manager.WelcomeActivityManager;
import com.solvivo.zfb.login.LoginFactory;
import com.solvivo.zfb.login.LoginManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 欢迎页面
 * 
 */
public class WelcomeActivity extends BaseActivity {

	/**
	 * Request codes for startActivityForResult; onActivityResult routes on them, so each must stay
	 * distinct. CLOSE_INPUT is a handler message code, not a request code.
	 */
	private static final int CAMERA_GET_PHOTO = 100;
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	private static final int SELECT_MOBILE_PHOTO = 300;
	private static final int PHOTO_CUTTED = 400;
	private static final int CLOSE_INPUT = 500;
	/**
	 * Results of checkedNext; the next button treats anything other than LENGTH_ERROR_1 as a valid
	 * nickname.
	 */
	private static final int OK = 0;
	private static final int LENGTH_ERROR_1 = 1;
	private AlertDialog alertDialog;
	private AlertDialog alertDialog2;
	/**
	 * The index passed to each dialog click listener is the position in these arrays, so
	 * reordering them changes which action or year is chosen.
	 */
	String[] items = new String[] { "拍照", "选择图库" };
	String[] items2 = new String[] { "70后", "80后", "90后" };
	Intent mobilePhotosIntent;
	private String imagePath;
	private EditText etNickName, etQQ;
	private RadioGroup genderRg;
	private RadioButton maleRb, femalRb;
	private Button ageBtn, nextBtn;
	private RelativeLayout findLayout, fireLayout;
	/**
	 * 0 after doClickFind and 1 after doClickFire; skipActivity uses it to pick the next screen
	 * when no source screen is stored.
	 */
	private int clickId = 0;
	/**
	 * The default 1989 matches the initial "80后" button text and the age dialog's preselected
	 * index 1. The dialog sets only 1976, 1989 or 1999.
	 */
	private int birthYear = 1989;// 出生日期 e.g.: 1980.
	private int gender;
	/**
	 * Sent with the user info but not changed anywhere in this class.
	 */
	private int constellation = 9;// 星座
	private String userName, qq, url;
	private Handler handler;
	private RemoteImageView imageView;
	private WelcomeActivityManager welcomeManager;
	/**
	 * These three flags gate skipActivity. isLoadedHeadPic is set only after a cropped picture
	 * starts uploading, and navigation then also waits for the picture address upload.
	 */
	private boolean imageUrlLoded = false; // 表示图片是否上传成功
	private boolean userInfoLoaded = false; // 表示数据是否上传成功
	private boolean isLoadedHeadPic = false;
	/**
	 * Set by the QQ and Weibo avatar tasks and copied into the saved user model.
	 */
	boolean isQQBound = false;
	boolean isSinaWeiBoBound = false;
	private OauthModel qqOauth;
	private com.solvivo.zf.share.weibo.OauthModel wbOauth;
	private LinearLayout mLinearLayout;
	private Button btn_get_vcode, btn_login, btn_cancel;
	private String phone;
	private ImageView iv_cancel;
	private EditText et_loginphone, et_loginphoneverifycode;
	private Dialog loginDialog;
	/**
	 * These guards stop a second login or code request from starting while one is in flight; each
	 * task clears its flag in a finally clause.
	 */
	private boolean isLoging = false;// 标识是否正在登陆
	private boolean isRequestingCAPTCHA = false;// 标识是否正在请求短信验证码
	private RelativeLayout rl_phone, rl_linear;
	/**
	 * True once the phone counts as verified, either from the stored user in isSetPhone or after
	 * LoginTask succeeds; it gates both the info upload and the picture address upload.
	 */
	private boolean islogin = false;
	private TextView tv_mobile;
	private File imageFlie;
	private TimeCount time;
	private AddThreeLogin addThreeLogin = new AddThreeLogin();
	private View topView;
	ZFUser user = new ZFUser();
	private LoginManager loginManager = new LoginManager();

	/**
	 * Must run after setContentView, since every lookup is against the inflated layout. The two
	 * dialogs are built once here and only shown later by listeners.
	 */
	private void initView() {
		etNickName = (EditText) findViewById(R.id.welcome_nickname_et);
		etQQ = (EditText) findViewById(R.id.welcome_qq_et);
		genderRg = (RadioGroup) findViewById(R.id.welcome_gender_rg);
		maleRb = (RadioButton) findViewById(R.id.welcome_male_rb);
		findLayout = (RelativeLayout) findViewById(R.id.welcome_house_layout);
		fireLayout = (RelativeLayout) findViewById(R.id.welcome_right_layout);
		femalRb = (RadioButton) findViewById(R.id.welcome_femal_rb);
		ageBtn = (Button) findViewById(R.id.welcome_age_btn);
		nextBtn = (Button) findViewById(R.id.welcome_next_btn);
		imageView = (RemoteImageView) findViewById(R.id.welcome_face_iv);
		mLinearLayout = (LinearLayout) findViewById(R.id.welcome_layout);
		rl_phone = (RelativeLayout) findViewById(R.id.welcome_phone_layout);
		rl_linear = (RelativeLayout) findViewById(R.id.welcome_phone_linear);
		tv_mobile = (TextView) findViewById(R.id.welcome_phone_et);
		ageBtn.setText("80后");

		alertDialog = new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							getCameraPhoto();
							break;
						case 1:
							startAlbumIntent();
							break;
						}
					}
				}).create();

		// Preselects index 1 so the dialog opens on the same band as the default birthYear. Each
		// choice stores a representative year, which later drives the age and the analytics
		// bucket.
		alertDialog2 = new AlertDialog.Builder(this)
				.setTitle("请选择")
				.setSingleChoiceItems(items2, 1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							ageBtn.setText("70后");
							birthYear = 1976;
							dialog.dismiss();
							break;
						case 1:
							ageBtn.setText("80后");
							birthYear = 1989;
							dialog.dismiss();
							break;
						case 2:
							ageBtn.setText("90后");
							birthYear = 1999;
							dialog.dismiss();
							break;
						}
					}
				}).create();

	}

	/**
	 * Wraps the pick intent in a chooser; the result returns as SELECT_MOBILE_PHOTO with the image
	 * Uri in data.
	 */
	private void startAlbumIntent() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		Intent wrappedIntent = Intent.createChooser(intent, null);
		startActivityForResult(wrappedIntent, SELECT_MOBILE_PHOTO);
	}

	private void getCameraPhoto() {
		// The timestamp gives each capture its own file name. The File is kept in imageFlie
		// because onActivityResult crops from this file rather than from the returned intent.
		imageFlie = new File("" + PHOTO_DIR + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(imageFlie);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, CAMERA_GET_PHOTO);
	}

	/**
	 * Makes the selected side non-clickable and the other clickable, so taps switch clickId
	 * between 0 and 1 with matching backgrounds.
	 */
	public void doClickFind(View v) {
		clickId = 0;
		fireLayout.setClickable(true);
		findLayout.setClickable(false);
		findLayout.setBackgroundResource(R.drawable.wecome_btn_left_chen);
		GAnalytics.trackEvent(GAnalytics.Page.Welcome, GAnalytics.Action.Click, GAnalytics.Label.QiuZuRequest);
		fireLayout.setBackgroundResource(R.drawable.wecome_btn_right_hui);
	}

	public void doClickFire(View v) {
		clickId = 1;
		findLayout.setClickable(true);
		fireLayout.setClickable(false);
		GAnalytics.trackEvent(GAnalytics.Page.Welcome, GAnalytics.Action.Click, GAnalytics.Label.ChuZuRequest);
		fireLayout.setBackgroundResource(R.drawable.wecome_btn_right_chen);
		findLayout.setBackgroundResource(R.drawable.wecome_btn_left_hui);
	}

	private void addListenter() {
		// Tapping the background hides the soft keyboard and both cursors; tapping either field
		// shows its cursor again.
		mLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 隐藏软键盘 */
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				etNickName.setCursorVisible(false);
				etQQ.setCursorVisible(false);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		etNickName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etNickName.setCursorVisible(true);
			}
		});
		etQQ.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				etQQ.setCursorVisible(true);
			}
		});
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.show();
			}
		});

		ageBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog2.show();
			}
		});

		// The nickname length is checked first, and QQ and gender are read only when it passes. If
		// no gender radio is checked, gender keeps its last value (0 at start). The upload needs a
		// verified phone, and the button is re-enabled only when UpdateUserInfoTask reports
		// failure.
		nextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				userName = etNickName.getText().toString();
				switch (checkedNext(userName)) {
				case LENGTH_ERROR_1:
					toast("昵称请在1~10个字符！");
					break;
				default:
					qq = etQQ.getText().toString();
					int checkedSexId = genderRg.getCheckedRadioButtonId();
					switch (checkedSexId) {
					case R.id.welcome_male_rb:
						gender = 1;
						break;
					case R.id.welcome_femal_rb:
						gender = 0;
						break;
					}
					if (islogin) {
						new UpdateUserInfoTask().execute();
						nextBtn.setClickable(false);
					} else {
						toast("请验证手机号");
					}
					break;
				}
			}
		});
		// The login dialog is built on the first tap and reused afterwards, so its listeners are
		// registered only once.
		rl_phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (loginDialog != null) {
					loginDialog.show();
				} else {
					createDialog();
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every case requires RESULT_OK, so a cancelled camera, gallery or crop leaves the current
		// picture unchanged. Camera and gallery both feed startPhotoZoom, and only the crop result
		// sets the picture and starts the upload.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_GET_PHOTO:
				startPhotoZoom(Uri.fromFile(imageFlie), 148);
				break;
			case SELECT_MOBILE_PHOTO:
				mobilePhotosIntent = data;
				startPhotoZoom(data.getData(), 148);
				break;
			case PHOTO_CUTTED:
				if (resultCode == RESULT_OK) {
					setPicToView(data);
					if (imagePath != null) {
						// The handler is passed so the upload can report back. Setting
						// isLoadedHeadPic makes UpdateUserInfoTask wait for updatePicTask before
						// leaving.
						new UploadImageManager(imagePath, handler);
						isLoadedHeadPic = true;
					}
				}
				break;
			}

		}
	}

	/**
	 * Requests a square crop of size by size pixels (148 here) with the bitmap returned inline,
	 * which setPicToView reads from the "data" extra.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CUTTED);
	}

	/**
	 * Saves the bitmap into the MediaStore image collection and returns the content Uri of the new
	 * entry, or null when insertImage yields no path.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return !StringUtils.isNullOrEmpty(path) ? Uri.parse(path) : null;
	}

	/**
	 * Resolves a MediaStore content Uri to a file path through the DATA column of the first row;
	 * it is used on Uris made by getImageUri.
	 */
	public String getRealPathFromURI(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
		return cursor.getString(idx);
	}

	/**
	 * Shows the cropped bitmap, then stores it through MediaStore only to obtain a file path,
	 * which becomes imagePath for the upload and is saved as the profile image. With no extras
	 * nothing changes, and imagePath keeps its previous value.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			imageView.setImageBitmap(photo);
			Uri tempUri = getImageUri(getApplicationContext(), photo);
			if (tempUri != null) {
				imagePath = getRealPathFromURI(tempUri);
				ZsyApp.saveImageOfProfile(imagePath);
			}
		}
	}

	/**
	 * Accepts lengths 1 through 11: "" gives LENGTH_ERROR_1, a 5-character name gives OK, and a
	 * 12-character name gives LENGTH_ERROR_1. Length counts UTF-16 units, so each Chinese
	 * character counts as one.
	 */
	private int checkedNext(String nickName) {
		int textLength = nickName.length();
		if (textLength == 0 || textLength > 11) {
			return LENGTH_ERROR_1;
		}

		return OK;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is created before initData because initData can start avatar tasks that hand
		// it to UploadImageManager. isSetPhone runs last since it toggles views looked up in
		// initView.
		welcomeManager = new WelcomeActivityManager();
		GAnalytics.showPageView(GAnalytics.Page.Welcome);
		wbOauth = UserFactory.getWeiBoOauthModel();
		qqOauth = UserFactory.getQQOauthModel();
		handleMessage();
		setContentView(R.layout.activity_zsy_welcome);
		showTopView();
		initView();
		addListenter();
		initData();
		isSetPhone();
	}

	/**
	 * 显示头部导航栏
	 */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = false;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "欢迎";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	/**
	 * Weibo is applied first and QQ second, so when both profiles hold a name, the QQ nickname and
	 * gender win; both may still start an avatar download. Any Weibo gender other than "m", or any
	 * QQ gender other than "男", checks female.
	 */
	private void initData() {
		UserInfoModel wbModel = UserFactory.getWeiBoModel();
		if (!StringUtils.isNullOrEmpty(wbModel.screen_name)) {
			etNickName.setText(wbModel.screen_name);
			if ("m".equals(wbModel.gender)) {
				maleRb.setChecked(true);
			} else {
				femalRb.setChecked(true);
			}
			String imageUrl = "";
			// Prefers the large avatar; a null or blank one falls back to profile_image_url.
			if (wbModel.avatar_large != null && wbModel.avatar_large.trim().length() != 0) {
				imageUrl = wbModel.avatar_large;
			} else {
				imageUrl = wbModel.profile_image_url;
			}
			new UploadWeiBoImageTask().execute(imageUrl);
		}
		QQUserModel qqModel = UserFactory.getQQModel();
		if (!StringUtils.isNullOrEmpty(qqModel.nickname)) {
			etNickName.setText(qqModel.nickname);
			if ("男".equals(qqModel.gender)) {
				maleRb.setChecked(true);
			} else {
				femalRb.setChecked(true);
			}
			if (qqModel.figureurl_qq != null && qqModel.figureurl_qq.trim().length() != 0) {
				new UploadQQImageTask().execute(qqModel.figureurl_qq);
			}
		}
	}

	private void handleMessage() {
		// Created in onCreate, so it runs on the main thread and may touch views in cancelwrite.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Messages with what 111 carry the picture address as a String in obj. The address
				// is always stored in url but sent only when the phone is already verified;
				// otherwise LoginTask sends it after verification.
				case 111:
					url = (String) msg.obj;// 照片地址
					if (islogin) {
						new updatePicTask().execute(url);
					}
					break;
				case CLOSE_INPUT: {
					cancelwrite();
				}
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * A stored source screen takes priority over clickId. For the messages or
	 * roommate-recommendation screens, the source is cleared and the user returns there if
	 * loginManager.isLastTime(), else goes to RoomieHomeActivity. Otherwise clickId 0 opens
	 * UpdateQiuZuInfoActivity and 1 opens UpdateChuZuInfoActivity, both marked as coming from
	 * welcome. Every path then maps login state 2 to 1 and any other state to 3, hides the
	 * keyboard and finishes.
	 */
	private void skipActivity() {
		if (!StringUtils.isNullOrEmpty(LoginFactory.getFromActivity())) {
			if (ZsyMenuMessagesActivity.class.getName().equals(LoginFactory.getFromActivity())) {
				LoginFactory.saveFromActivity(null);
				if (loginManager.isLastTime()) {
					Intent intent = new Intent(WelcomeActivity.this, ZsyMenuMessagesActivity.class);
					intent.putExtra("fromActivity", "messagebox");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				} else {
					Intent intent = new Intent(WelcomeActivity.this, RoomieHomeActivity.class);
					intent.putExtra("shiyoutuijian", "shiyoutuijian");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				if (LoginFactory.getLoginState() == 2) {
					LoginFactory.saveLoginState(1);
				} else {
					LoginFactory.saveLoginState(3);
				}
				cancelwrite();
				finish();
				return;
			} else if (ZsyTuiJianShiYou.class.getName().equals(LoginFactory.getFromActivity())) {
				LoginFactory.saveFromActivity(null);
				if (loginManager.isLastTime()) {
					Intent intent = new Intent(WelcomeActivity.this, ZsyTuiJianShiYou.class);
					intent.putExtra("fromActivity", "messagebox");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				} else {
					Intent intent = new Intent(WelcomeActivity.this, RoomieHomeActivity.class);
					intent.putExtra("shiyoutuijian", "shiyoutuijian");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				if (LoginFactory.getLoginState() == 2) {
					LoginFactory.saveLoginState(1);
				} else {
					LoginFactory.saveLoginState(3);
				}
				cancelwrite();
				finish();
				return;
			}
		}
		switch (clickId) {

		case 0:
			Intent intent = new Intent(WelcomeActivity.this, UpdateQiuZuInfoActivity.class);
			intent.putExtra("fromPage", "welcome");
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case 1:
			Intent mIntent = new Intent(WelcomeActivity.this, UpdateChuZuInfoActivity.class);
			mIntent.putExtra("fromPage", "welcome");
			startActivity(mIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			break;
		}
		if (LoginFactory.getLoginState() == 2) {
			LoginFactory.saveLoginState(1);
		} else {
			LoginFactory.saveLoginState(3);
		}
		cancelwrite();
		finish();
	}

	/**
	 * 校验EditText有没有输入
	 * 
	 * @return 校验未通过时返回 true
	 */
	private boolean etVerify(EditText editText, String str) {
		// Returns true when the check fails, after a toast and focusing the field: empty input, or
		// an all-digit number starting with 0. "0138" fails here, while "138" passes on to
		// validatePhoneNumber in the callers.
		boolean bool = true;
		if (StringUtils.isNullOrEmpty(str)) {
			toast("手机号不能为空!");
			editText.requestFocus();
		} else if (StringUtils.isAllNumber(str) && str.startsWith("0")) {
			toast("手机号不能以零开头!");
			editText.requestFocus();
		} else {
			bool = false;
		}
		return bool;
	}

	/**
	 * Binds the views of the login dialog, so it must run after createDialog has looked them up.
	 */
	private void registerListener() {
		btn_get_vcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				GAnalytics.trackEvent(GAnalytics.Page.Welcome, GAnalytics.Action.Click, GAnalytics.Label.GetUserid);

				phone = et_loginphone.getText().toString().trim();
				if (!etVerify(et_loginphone, phone)) {
					if (!StringUtils.validatePhoneNumber(phone)) {
						toast("请输入正确的手机号！");
					} else if (!isRequestingCAPTCHA) {// 正在请求中的不去请求数据
						// The flag blocks overlapping requests, and the countdown makes the button
						// unclickable for 60 seconds.
						isRequestingCAPTCHA = true;
						new RequestCAPTCHATask().execute();
						time = new TimeCount(60000, 1000);
						time.start();
					}

				}
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phone = et_loginphone.getText().toString().trim();
				String userverifycode = et_loginphoneverifycode.getText().toString().trim();
				if (!etVerify(et_loginphone, phone)) {
					if (!StringUtils.validatePhoneNumber(phone)) {
						toast("请输入正确的手机号！");
					} else if (!isLoging) {// 正在登录的不走登录
						isLoging = true;
						new LoginTask(userverifycode).execute();
					}
				}
			}

		});

		// Both cancel controls hide the keyboard, close the dialog and post CLOSE_INPUT, so
		// cancelwrite runs again from the handler after this click has finished.
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelwrite();
				loginDialog.dismiss();
				handler.sendEmptyMessage(CLOSE_INPUT);
			}
		});

		iv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelwrite();
				loginDialog.dismiss();
				handler.sendEmptyMessage(CLOSE_INPUT);
			}
		});
	}

	// 提交第三方登陆数据
	public boolean addlogin() {
		// Links the Weibo uid when Weibo is flagged and its uid is present, otherwise the QQ
		// openid under the same conditions. With neither, no call is made and the result stays
		// true.
		boolean addThreeLogin = true;
		String uid;
		if (UserFactory.getXina() && !StringUtils.isNullOrEmpty(wbOauth.uid)) {
			uid = wbOauth.uid;
			addThreeLogin = this.addThreeLogin.addThreeLogin(uid, "sina");
		} else if (UserFactory.getTecent() && !StringUtils.isNullOrEmpty(qqOauth.openid)) {
			uid = qqOauth.openid;
			addThreeLogin = this.addThreeLogin.addThreeLogin(uid, "qq");
		}
		return addThreeLogin;
	}

	/**
	 * Sends the phone, with the SMS code as password, to the UserLogin message. On success the
	 * login is kept only if UserFactory.getUserMessage() also succeeds; otherwise the saved login
	 * is cleaned and the state set to 0.
	 */
	private final class LoginTask extends AsyncTask<Void, Void, LoupanResult> {
		private Dialog dialog;
		private String userverifycode;

		public LoginTask(String userverifycode) {
			this.userverifycode = userverifycode;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext);
		}

		@Override
		protected LoupanResult doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", phone);
			map.put("password", userverifycode);
			map.put("zfinterface", "1");
			map.put("messagename", "UserLogin");
			LoupanResult bean = null;
			try {
				bean = HttpApi.getBeanByPullXml(map, LoupanResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 登录态在此保存：其中的用户信息同步走网络，onPostExecute 再看其结果
			if (bean != null && "登录成功".equals(bean.message)) {
				loginManager.save(phone, bean.myuserid);
			}
			return bean;
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			// The finally clause resets isLoging on every outcome, including exceptions, so the
			// login button works again.
			dialog.dismiss();
			try {
				if (result == null) {
					toast("抱歉，网络连接失败，请重试!");
				} else if (result.message != null && result.message.equals("登录成功")) {
					if (UserFactory.getUserMessage()) {
						islogin = true;
						toast("验证成功！");
						LoginFactory.saveLoginState(5);
						tv_mobile.setText(phone);
						loginDialog.dismiss();
						// A picture address that arrived before verification was only stored by
						// the handler, so it is sent here. The result of linking the third-party
						// account is recorded through UserFactory.setThreeLogin.
						new Thread(new Runnable() {

							@Override
							public void run() {
								if (!StringUtils.isNullOrEmpty(url)) {
									new updatePicTask().execute(url);
								}
								if (addlogin()) {
									UserFactory.setThreeLogin(true);
								} else {
									UserFactory.setThreeLogin(false);
								}

							}
						}).start();
						new Thread(new Runnable() {

							@Override
							public void run() {
								if (addlogin()) {
									UserFactory.setThreeLogin(true);
								} else {
									UserFactory.setThreeLogin(false);
								}
							}
						}).start();
					} else {
						loginManager.clean();
						LoginFactory.saveLoginState(0);
						toast("抱歉，网络连接失败，请重试!");
					}
				} else {
					toast(result.message);
				}
			} catch (Exception e) {
			} finally {
				isLoging = false;
			}

		}
	}

	/**
	 * Asks the server to send an SMS code to phone. Success is recognised only by the exact
	 * message "发送成功"; any other message is shown as is.
	 */
	private final class RequestCAPTCHATask extends AsyncTask<Void, Void, LoupanResult> {
		@Override
		protected LoupanResult doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobile", phone);
			map.put("zfinterface", "1");
			map.put("messagename", "SendCAPTCHA");
			LoupanResult bean = null;
			try {
				bean = HttpApi.getBeanByPullXml(map, LoupanResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			try {
				super.onPostExecute(result);
				if (result == null) {
					toast("抱歉，网络连接失败，请重试!");
				} else if (result.message != null && result.message.equals("发送成功")) {
					toast("获取成功,请查收短信！");
					UtilsLog.i("messagecode", "messagecode==" + result.code);
				} else {
					toast(result.message);
				}
			} catch (Exception e) {
			} finally {
				isRequestingCAPTCHA = false;
			}
		}
	}

	/**
	 * Inflates a new login dialog and binds its controls; the rl_phone listener reuses loginDialog
	 * afterwards instead of calling this again.
	 */
	public void createDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.green_login_dialog, null);
		loginDialog = new Dialog(mContext, R.style.zsy_dialog);
		loginDialog.setContentView(view);
		btn_get_vcode = (Button) view.findViewById(R.id.btn_get_auth_code);
		btn_login = (Button) view.findViewById(R.id.btn_ok);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		et_loginphone = (EditText) view.findViewById(R.id.et_phone);
		et_loginphoneverifycode = (EditText) view.findViewById(R.id.et_auth_code);

		iv_cancel = (ImageView) view.findViewById(R.id.iv_cancel);

		registerListener();
		loginDialog.show();
	}

	/**
	 * 取消键盘录入
	 */
	public void cancelwrite() {
		// Hides the keyboard for whichever view holds focus; with no focused view it does nothing.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	/**
	 * 校验手机号是不是空的//空的就显示验证码布局
	 */
	public void isSetPhone() {
		// A stored mobile that passes validatePhoneNumber counts as verified, so the phone rows
		// are hidden and islogin is set. A null, empty or invalid number shows the rows and
		// requires verification through the dialog.
		if (!StringUtils.isNullOrEmpty(ZsyApp.getZsyAppModel().user.mobile)) {
			if (StringUtils.validatePhoneNumber(ZsyApp.getZsyAppModel().user.mobile)) {
				rl_linear.setVisibility(View.GONE);
				rl_phone.setVisibility(View.GONE);
				islogin = true;
			} else {
				rl_linear.setVisibility(View.VISIBLE);
				rl_phone.setVisibility(View.VISIBLE);
				islogin = false;
			}
		} else {
			rl_linear.setVisibility(View.VISIBLE);
			rl_phone.setVisibility(View.VISIBLE);
			islogin = false;
		}
	}

	/**
	 * Each tick shows whole seconds left, so 45300 ms becomes "(45)" by integer division, and
	 * keeps the button grey and unclickable. onFinish restores the text, colours and clickability.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时完毕时触发
			btn_get_vcode.setText("获取验证码");
			btn_get_vcode.setTextColor(getResources().getColor(R.color.white));
			btn_get_vcode.setBackgroundResource(R.drawable.wecome_green_btn_verify_bg);
			btn_get_vcode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) { // 计时过程显示
			btn_get_vcode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
			btn_get_vcode.setTextColor(Color.parseColor("#888888"));
			btn_get_vcode.setBackgroundResource(R.drawable.wecome_green_btn_verify_bg_hui);
			btn_get_vcode.setClickable(false);
		}
	}

	/**
	 * Uploads the profile. On success it saves a local model with age equal to the current
	 * calendar year minus birthYear (with year Y and 1989, that is Y − 1989) and gender 1 stored
	 * as "男", any other value as "女".
	 */
	class UpdateUserInfoTask extends AsyncTask<Void, Void, Boolean> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "正在上传...");
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// the request encodes the nickname once (Requests.buildUrl)
			boolean bln = welcomeManager.addUserInfo(userName, gender, qq, birthYear, constellation);

			return bln;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result) {
				ZsyUserModel model = new ZsyUserModel();
				model.username = userName;
				model.qq = qq;
				model.mobile = ZsyApp.getZsyAppModel().user.mobile;
				model.userId = ZsyApp.getZsyAppModel().user.userId;
				model.age = Calendar.getInstance().get(Calendar.YEAR) - birthYear;
				model.gender = gender == 1 ? "男" : "女";
				model.isQQBound = isQQBound;
				model.isSinaWeiBoBound = isSinaWeiBoBound;

				// Below 1980 gives the 70 label, below 1990 the 80 label, and anything else the 90
				// label; the dialog years 1976, 1989 and 1999 fall into one bucket each.
				if (birthYear < 1980) {
					GAnalytics.trackEvent(GAnalytics.Page.Welcome, GAnalytics.Action.Click, GAnalytics.Label.After70);
				} else if (birthYear < 1990) {
					GAnalytics.trackEvent(GAnalytics.Page.Welcome, GAnalytics.Action.Click, GAnalytics.Label.After80);
				} else {
					GAnalytics.trackEvent(GAnalytics.Page.Welcome, GAnalytics.Action.Click, GAnalytics.Label.After90);
				}

				if (gender == 1) {
					GAnalytics.trackEvent(GAnalytics.Page.Welcome, GAnalytics.Action.Click, GAnalytics.Label.Male);
				} else {
					GAnalytics.trackEvent(GAnalytics.Page.Welcome, GAnalytics.Action.Click, GAnalytics.Label.Female);
				}

				if (qq != null) {
					GAnalytics.trackEvent(GAnalytics.Page.Welcome, GAnalytics.Action.Click, GAnalytics.Label.Qq);
				}

				UserFactory.saveUserInfo(model);
				userInfoLoaded = true;

				toast("上传成功！");
				// Leaves now if no cropped picture is pending, or if one is and its address upload
				// already succeeded; otherwise updatePicTask repeats the three-flag check when it
				// finishes. Example: picture cropped, info done, address pending, so the activity
				// stays until imageUrlLoded is set.
				if (userInfoLoaded && imageUrlLoded && isLoadedHeadPic) {
					skipActivity();
				}
				if (!isLoadedHeadPic) {
					skipActivity();
				}
			} else {
				nextBtn.setClickable(true);
				toast("上传失败！");
			}
		}
	}

	/**
	 * Downloads the QQ avatar, stores it through MediaStore to get a path, starts its upload and
	 * shows it. Unlike a cropped picture it does not set isLoadedHeadPic, so the next button does
	 * not wait for it.
	 */
	class UploadQQImageTask extends AsyncTask<String, Void, InputStream> {
		@Override
		protected InputStream doInBackground(String... params) {
			return NetTools.getStreamByRequest(params[0], new HashMap<String, String>());
		}

		@Override
		protected void onPostExecute(InputStream result) {
			super.onPostExecute(result);
			if (result != null) {
				Bitmap bitmap = BitmapFactory.decodeStream(result);
				if (bitmap != null) {
					Uri tempUri = getImageUri(getApplicationContext(), bitmap);
					if (tempUri != null) {
						imagePath = getRealPathFromURI(tempUri);
						ZsyApp.saveImageOfProfile(imagePath);
						new UploadImageManager(imagePath, handler);

						isQQBound = true;
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}
	}

	/**
	 * Same steps as UploadQQImageTask for the Weibo avatar, marking isSinaWeiBoBound instead.
	 */
	class UploadWeiBoImageTask extends AsyncTask<String, Void, InputStream> {
		@Override
		protected InputStream doInBackground(String... params) {
			return NetTools.getStreamByRequest(params[0], new HashMap<String, String>());
		}

		@Override
		protected void onPostExecute(InputStream result) {
			super.onPostExecute(result);
			if (result != null) {
				Bitmap bitmap = BitmapFactory.decodeStream(result);
				if (bitmap != null) {
					Uri tempUri = getImageUri(getApplicationContext(), bitmap);
					if (tempUri != null) {
						imagePath = getRealPathFromURI(tempUri);
						ZsyApp.saveImageOfProfile(imagePath);
						new UploadImageManager(imagePath, handler);

						isSinaWeiBoBound = true;
						imageView.setImageBitmap(bitmap);
					}
				}
			}
		}
	}

	/**
	 * Sends the uploaded picture address to the user profile. Success sets imageUrlLoded and
	 * completes navigation if the info upload is already done.
	 */
	class updatePicTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			boolean bln = welcomeManager.updatePic(params[0]);
			return bln;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				imageUrlLoded = true;
				GAnalytics.trackEvent(GAnalytics.Page.Welcome, GAnalytics.Action.Click, GAnalytics.Label.UploadUserImage);
				if (userInfoLoaded && imageUrlLoded && isLoadedHeadPic) {
					skipActivity();
				}

			} else {
				toast("头像上传失败！");
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes the activity, and the event is still passed on to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!StringUtils.isNullOrEmpty(LoginFactory.getFromActivity())) {
				finish();
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
