/*
 * Lets a signed-in user edit their profile, see their one published rent-out and one rent-wanted
 * listing, change their avatar, and bind or unbind exactly one QQ or Sina Weibo account. onCreate
 * first shows the cached user and listing models from ZsyApp, then starts background requests that
 * refresh those caches and redraw the views when they return. An avatar change runs camera or
 * gallery, then crop, then UploadImageManager, which posts message 111 to the handler; the handler
 * then starts UpdatePicTask. Bind outcomes, delete broadcasts and upload results all pass through
 * the one handler. The finish button saves the profile with UpdateUserInfoTask and closes the
 * screen.
 */
package com.solvivo.zf.zsy.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyCzModel;
import com.solvivo.zf.entity.ZsyQzModel;
import com.solvivo.zf.entity.ZsyUserModel;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.share.ShareApp;
import com.solvivo.zf.share.qq.BaseApiListener;
import com.solvivo.zf.share.qq.BaseUiListener;
import com.solvivo.zf.share.qq.OauthModel;
import com.solvivo.zf.share.qq.QQInfoUtil;
import com.solvivo.zf.share.qq.QQUserModel;
import com.solvivo.zf.share.weibo.UserInfoModel;
import com.solvivo.zf.share.weibo.WBInfoUtil;
import com.solvivo.zf.share.weibo.WBSSOLogin;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.zsy.activity.manager.AsyncNetTask;
import com.solvivo.zf.zsy.activity.manager.ChangeInformationActivityManager;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.UploadImageManager;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zf.zsy.activity.manager.WelcomeActivityManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Screen controller; it is also the click listener for the title-bar buttons, the avatar, the bind
 * buttons, the detail button and the two publish buttons, all dispatched by view id in onClick.
 */
public class ChangeInformationActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Registered in addReceiver and unregistered in onDestroy; it turns listing-delete broadcasts
	 * into handler message 110.
	 */
	private DeleteChuZuQiuZuReceiver chuZuQiuZuReceiver;
	private LinearLayout ll_qiuzu_xinxi, ll_myzufang;
	private RelativeLayout rl_chuzu_xinxi, rl_qiuzu_xinxi;
	private TextView tv_chuzu_location, tv_qiuzu_location, tv_chuzu_price,tv_qiuzu_price;
	/**
	 * The user's single rent-out (cz) and rent-wanted (qz) listings. A row is shown only when its
	 * model is non-null and ZsyApp does not report that info as empty; the same test blocks
	 * publishing a second listing.
	 */
	private ZsyCzModel czModel;
	private ZsyQzModel qzModel;
	private InputMethodManager inputMethodManager;
	private ChangeInformationActivityManager informationManager;
	private WelcomeActivityManager welcomeManager;
	private EditText nickNameTv;
	private TextView tv_qq_name;
	private TextView tv_weibo_name;
	private AlertDialog alertDialog;
	private TextView phoneTv;
	private RemoteImageView imageView;
	private LinearLayout ll_left_return;
	private ImageView ivUpload;
	/**
	 * 1 when userModel.gender is "男" (male), otherwise 0; it is sent to the detail screen and to
	 * addUserInfo, and mapped back to text when saving.
	 */
	private int gender;
	private LinearLayout findBtn;
	private LinearLayout fireBtn;
	private SsoHandler mSsoHandler;
	private ZsyUserModel userModel;
	private View topView;
	private LinearLayout llBunding;
	private RelativeLayout rlLine;
	private RelativeLayout rlQQ;
	private RelativeLayout rlSina;
	private WeiboAuth mWeiboAuth;
	private Button btnQQ;
	private Button btnWeiBo;
	private Tencent mTencent;
	private OauthModel qqOauth;
	private com.solvivo.zf.share.weibo.OauthModel wbOauth;
	private QQUserModel qqUserInfo;
	private UserInfoModel wbUserInfo;
	private Handler handler;
	private AlertDialog alertDialog2;
	private File imageFlie;
	private Bitmap photo;
	/**
	 * Path prefix for camera captures; getCameraPhoto appends the current time in milliseconds and
	 * ".jpg" to it.
	 */
	private final static File PHOTO_DIR = new File(Environment
			.getExternalStorageDirectory() + "/DCIM/Camera");
	/**
	 * Request codes for the photo flow and the detail screen; onActivityResult matches the first
	 * three by requestCode, while the listing screens use the literal codes 100 and 200.
	 */
	private static final int CAMERA_GET_PHOTO = 1000;
	private static final int SELECT_MOBILE_PHOTO = 2000;
	private static final int PHOTO_CUTTED = 3000;
	private static final int MSG_DETAIL = 4000;
	/**
	 * Filesystem path of the cropped avatar, resolved in setPicToView; it gates the upload and is
	 * stored after a successful upload so setHeadImage can prefer the local file.
	 */
	private String imagePath;
	private Dialog loadingDialog;
	private String url;
	private String userName;
	Intent mobilePhotosIntent;
	public static ChangeInformationActivity changeInformationActivity;

	private String qq;
	/**
	 * Default shown until setUserData derives the year from the stored age.
	 */
	private int birthYear = 1989;
	private Button msg_detail_btn;
	private boolean isGettingUserInfoFromServer = false;
	private SolvivoDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: findview must run before setmyDate, and initView before initData,
		// because those methods write into the views. The network requests started earlier only
		// touch views inside their callbacks.
		super.onCreate(savedInstanceState);
		GAnalytics
				.showPageView(GAnalytics.Page.EditProfile);
		setContentView(R.layout.activity_zsy_chang_information);
		showTopView();
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		informationManager = new ChangeInformationActivityManager();
		welcomeManager = new WelcomeActivityManager();
		initWeiBoAndQQ();
		getUserModel();
		getUserZfInfo();
		initView();
		findview();
		setmyDate();
		addmylistener();
		addReceiver();
		getuserChuZuQiuZuCity();
		handleMessage();
		initData();
		addListenter();
	}

	/**
	 * The second right-hand title image (iv_right_second) acts as the finish button; onClick uses
	 * it to save the profile.
	 */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;// 在标题栏上显示后退按钮
		titleBarEntity.left_menu = false;// 不显示菜单按钮
		titleBarEntity.title = "编辑资料";// 标题栏内容
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = R.drawable.top_right_finish;// 标题栏第二个按钮为完成按钮
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	private void initWeiBoAndQQ() {
		// mSsoHandler must exist before any result arrives, because onActivityResult forwards
		// every result to it so the Weibo SSO authorization can complete.
		mWeiboAuth = new WeiboAuth(mContext,
				"YOUR_WEIBO_APP_KEY", "http://m.rental.example/zf/bj.html",
				"all");
		mSsoHandler = new SsoHandler(ChangeInformationActivity.this,
				mWeiboAuth);
		mTencent = Tencent.createInstance(
				"YOUR_QQ_APP_ID", ShareApp.App());
	}

	private void handleMessage() {
		// Created on the main thread, so every message is handled on the UI thread. Background
		// callbacks report here instead of touching the views themselves.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// 110 comes from DeleteChuZuQiuZuReceiver and only redraws the listing rows.
				case 110:
					setmyDate();
					break;
				case 111:
					// 111 carries the uploaded image's URL in obj; UpdatePicTask then submits it
					// as the avatar. When offline, the upload dialog opened in onActivityResult is
					// closed here instead.
					url = (String) msg.obj;
					if (NetHelper.NetworkState(getApplicationContext())) {
						new UpdatePicTask().execute(url);
					} else {
						toast("抱歉，网络连接失败，无法上传头像！");
						loadingDialog.dismiss();
					}
					break;
				case ZsyConst.QQ_BOUND_SUCCESS:
					// The bind flag is persisted through UserFactory, so setBoundData takes its
					// flag branch and shows QQ as bound.
					UserFactory.saveTecent(true);
					setBoundData();
					toast("QQ绑定成功！");
					break;
				case ZsyConst.QQ_BOUND_FAILE:
					// The QQ button becomes clickable again so the user can retry.
					btnQQ.setClickable(true);
					toast("QQ绑定失败！");
					break;
				case ZsyConst.QQ_BOUND_REPETITION:
					btnQQ.setClickable(true);
					toast("QQ账号已被绑定，请切换账号重新绑定！");
					break;
				case ZsyConst.WB_BOUND_SUCCESS:
					UserFactory.saveXina(true);
					setBoundData();
					toast("新浪微博绑定成功！");
					break;
				case ZsyConst.WB_BOUND_FAILE:
					toast("新浪微博绑定失败！");
					break;
				case ZsyConst.WB_BOUND_REPEAT:
					toast("新浪微博账号已被绑定，请切换账号重新绑定！");
					break;
				default:
					break;
				}

			}

		};
	}

	private void initView() {
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		ivUpload = (ImageView) findViewById(R.id.iv_right_second);
		findBtn = (LinearLayout) findViewById(R.id.change_information_add_find_btn);
		fireBtn = (LinearLayout) findViewById(R.id.change_information_add_out_btn);
		imageView = (RemoteImageView) findViewById(R.id.change_information_head_image_iv);
		nickNameTv = (EditText) findViewById(R.id.change_information_nickname_tv2);
		phoneTv = (TextView) findViewById(R.id.change_information_mobile_tv2);
		msg_detail_btn = (Button) findViewById(R.id.change_information_msg_detail_btn);
		llBunding = (LinearLayout) findViewById(R.id.ll_bunding);
		rlLine = (RelativeLayout) findViewById(R.id.rl_line);
		rlQQ = (RelativeLayout) findViewById(R.id.rl_QQ);
		rlSina = (RelativeLayout) findViewById(R.id.rl_sina);
		tv_weibo_name = (TextView) findViewById(R.id.tv_weibo_name);
		tv_qq_name = (TextView) findViewById(R.id.tv_qq_name);
		btnWeiBo = (Button) findViewById(R.id.btn_weibo);
		btnQQ = (Button) findViewById(R.id.btn_qq);
		// Photo-source picker: item 0 takes a camera shot, item 1 opens the gallery; it is shown
		// when the avatar is tapped.
		alertDialog2 =  new AlertDialog.Builder(this)
        .setTitle("请选择")
.setItems(items2, new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			getCameraPhoto();
			break;
		case 1:
			startAlbumIntent();
		default:
			break;
		}
	}
}).create();
	}

	private void findview() {
		ll_qiuzu_xinxi = (LinearLayout) findViewById(R.id.ll_qiuzuxinxi);
		ll_myzufang = (LinearLayout) findViewById(R.id.ll_myzufang);
		rl_chuzu_xinxi = (RelativeLayout) findViewById(R.id.rl_chuzu_xinxi);
		rl_qiuzu_xinxi = (RelativeLayout) findViewById(R.id.rl_qiuzu_xinxi);
		tv_chuzu_location = (TextView) findViewById(R.id.tv_chuzu_location);
		tv_qiuzu_location = (TextView) findViewById(R.id.tv_qiuzu_location);
		tv_chuzu_price = (TextView) findViewById(R.id.tv_chuzu_price);
		tv_qiuzu_price= (TextView) findViewById(R.id.tv_qiuzu_price);

	}

	/**
	 * Redraws both listing rows from czModel and qzModel. Location text depends on location.type:
	 * 0 uses the community, 1 the business district, and anything else the free description.
	 */
	private void setmyDate() {
		String location;
		if (czModel != null && !ZsyApp.isChuZuInfoisNull()) {
			ll_myzufang.setVisibility(View.VISIBLE);
			rl_chuzu_xinxi.setVisibility(View.VISIBLE);
			if (czModel.location.type == 0) {
				location = czModel.location.community;
			} else if (czModel.location.type == 1) {
				location = czModel.location.businessDistrict;
			} else {
				location = czModel.location.description;
			}
			tv_chuzu_location.setText("出租" + location + czModel.roomType);
			tv_chuzu_price.setText(czModel.rent + "元/月");
			ll_myzufang.setVisibility(View.VISIBLE);
			rl_chuzu_xinxi.setVisibility(View.VISIBLE);
		} else {
			rl_chuzu_xinxi.setVisibility(View.GONE);
		}
		if (qzModel != null&&!ZsyApp.isQiuZuInfoisNUll()) {
			ll_myzufang.setVisibility(View.VISIBLE);
			ll_qiuzu_xinxi.setVisibility(View.VISIBLE);
			// Only the first rent-wanted location is named; with more than one, a suffix meaning
			// "and other places" is added. For example, locations [A, B] display as "求租A等处", and
			// [A] displays as "求租A".
			if (qzModel.locations.get(0).type == 0) {
				location = qzModel.locations.get(0).community;
			} else if (qzModel.locations.get(0).type == 1) {
				location = qzModel.locations.get(0).businessDistrict;
			} else {
				location = qzModel.locations.get(0).description;
			}
			if (qzModel.locations.size() > 1) {
				tv_qiuzu_location.setText("求租" + location + "等处");
			} else {
				tv_qiuzu_location.setText("求租" + location);
			}
			tv_qiuzu_price.setText(qzModel.rent + "元/月");
			ll_myzufang.setVisibility(View.VISIBLE);
			rl_qiuzu_xinxi.setVisibility(View.VISIBLE);
		} else {
			ll_qiuzu_xinxi.setVisibility(View.GONE);
		}
		// The whole "my rentals" container is hidden only when both listings are absent; either
		// one alone keeps it visible.
		if ((qzModel == null||ZsyApp.isQiuZuInfoisNUll()) && (czModel == null||ZsyApp.isChuZuInfoisNull())) {
			ll_myzufang.setVisibility(View.GONE);
		}

	}

	private void addmylistener() {
		// Tapping a listing row opens its edit screen with fromPage "edit"; both rows use request
		// code 100.
		rl_qiuzu_xinxi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ChangeInformationActivity.this,
						UpdateQiuZuInfoActivity.class);
				intent.putExtra("fromPage", "edit");
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}
		});
		rl_chuzu_xinxi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ChangeInformationActivity.this,
						UpdateChuZuInfoActivity.class);
				intent.putExtra("fromPage", "edit");
				startActivityForResult(intent, 100);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}
		});
		// When the nickname field gains focus, the cursor is moved to the end of the text.
		nickNameTv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					setguangbiao(v.getId());
				}
			}
		});
	}

	/**
	 * Starts from the cached user. Only when ZsyApp reports the cached info as stale does it
	 * request GetUserInfo with the user id.
	 */
	private void getUserModel() {
		userModel = ZsyApp.getZsyAppModel().user;
		if (!ZsyApp.isUserInfoNew()) {
			StringBuilder sb = new StringBuilder();
			sb.append("http://api.rental.example/GetUserInfo.api?");
			sb.append(ZsyApp.getVcode());
			sb.append("&userid=");
			sb.append(ZsyApp.getMyUserId());
			sb.append("&type=");
			String tempUrl = sb.toString();
			new AsyncNetTask() {
				@Override
				public void refreshUI(String strJson) {
					if (strJson != null) {
						try {
							userModel = ChangeInformationActivityManager
									.parserUserFromJson(strJson);
							// A successful parse is saved and marked fresh. The finally block
							// always re-reads the user from ZsyApp and refreshes the views, so a
							// failed parse still shows the cached user. A null response changes
							// nothing.
							if (userModel != null) {
								UserFactory.saveUserInfo(userModel);
								ZsyApp.setUserInfoNewOrOld(true);
							}
						} catch (Exception e) {

						} finally {
							userModel = ZsyApp.getZsyAppModel().user;
							setUserData();
							isGettingUserInfoFromServer = false;
						}
					}
				}
			}.execute(tempUrl);
		}
	}

	/**
	 * Shows the cached listings at once, then always refetches them, with no freshness check.
	 */
	private void getUserZfInfo() {
		czModel = ZsyApp.getZsyAppModel().czInfo;
		qzModel = ZsyApp.getZsyAppModel().qzInfo;
		StringBuilder sb = new StringBuilder();
		sb.append("http://api.rental.example/GetUserZFInfo.api?");
		sb.append(ZsyApp.getVcode());
		sb.append("&userid=");
		sb.append(ZsyApp.getMyUserId());
		String tempUrl = sb.toString();
		new AsyncNetTask() {
			@Override
			public void refreshUI(String strJson) {
				if (!StringUtils.isNullOrEmpty(strJson)) {
					ZsyCzModel tempCz = new ZsyCzModel();
					ZsyQzModel tempQz = new ZsyQzModel();
					// The response is parsed into fresh temporary models. Both are saved even when
					// one has no zfId, then both fields are re-read from ZsyApp before redrawing,
					// so the stored copy decides what is shown.
					if (UserFactory.parserUserZfInfo(strJson, tempCz, tempQz)) {
						if (!StringUtils.isNullOrEmpty(tempCz.zfId)) {
							czModel = tempCz;
						}
						if (!StringUtils.isNullOrEmpty(tempQz.zfId)) {
							qzModel = tempQz;
						}
						UserFactory.saveCzInfo(tempCz);
						UserFactory.saveQzInfo(tempQz);
						czModel = ZsyApp.getZsyAppModel().czInfo;
						qzModel = ZsyApp.getZsyAppModel().qzInfo;
						ZsyApp.setZfInfoNewOrOld(true);
						setmyDate();
					}
				}
			}
		}.execute(tempUrl);
	}

	/**
	 * Fills the form from userModel. The birth year is derived as the current year minus age, so
	 * age 30 gives current year − 30; UpdateUserInfoTask reverses this when saving.
	 */
	private void setUserData() {
		setHeadImage();
		nickNameTv.setText(userModel.username.trim());
		phoneTv.setText(userModel.mobile.trim());
		if (userModel.gender.equals("男")) {
			gender = 1;
		} else {
			gender = 0;
		}
		int age = userModel.age;
		int birthYear = Calendar.getInstance().get(Calendar.YEAR) - age;
		this.birthYear = birthYear;
		qq = userModel.qq;
		setBoundData();
	}

	/**
	 * Two sources decide the bind state. When neither persisted flag (saveTecent, saveXina) is
	 * set, the userModel flags are used; otherwise the persisted flag wins and the other account
	 * is shown unbound. Weibo is tested first in that branch, so Weibo shows as bound if both
	 * flags are set. Green text marks the unbind label and grey the bind label; a saved screen
	 * name or nickname is shown in parentheses.
	 */
	private void setBoundData() {
		if (!UserFactory.getTecent() && !UserFactory.getXina()) {
			if (userModel.isSinaWeiBoBound) {
				btnWeiBo.setText("取消绑定");
				btnWeiBo.setTextColor(Color.parseColor("#5eab1f"));
				String wbName = UserFactory.getWeiBoModel().screen_name;
				if (!StringUtils.isNullOrEmpty(wbName)) {
					tv_weibo_name.setText("(" + wbName + ")");
				}

			} else {
				btnWeiBo.setText("绑定");
				btnWeiBo.setTextColor(Color.parseColor("#888888"));
				tv_weibo_name.setText("");
			}

			if (userModel.isQQBound) {
				btnQQ.setText("取消绑定");
				btnQQ.setTextColor(Color.parseColor("#5eab1f"));
				String qqName = UserFactory.getQQModel().nickname;
				if (!StringUtils.isNullOrEmpty(qqName)) {
					tv_qq_name.setText("(" + qqName + ")");
				}

			} else {
				btnQQ.setText("绑定");
				btnQQ.setTextColor(Color.parseColor("#888888"));
				tv_qq_name.setText("");
			}
		} else {
			if (UserFactory.getXina()) {
				btnWeiBo.setText("取消绑定");
				btnWeiBo.setTextColor(Color.parseColor("#5eab1f"));
				String wbName = UserFactory.getWeiBoModel().screen_name;
				if (!StringUtils.isNullOrEmpty(wbName)) {
					tv_weibo_name.setText("(" + wbName + ")");
				}
				tv_qq_name.setText("");
				btnQQ.setText("绑定");
				btnQQ.setTextColor(Color.parseColor("#888888"));
			} else {
				btnQQ.setText("取消绑定");
				btnQQ.setTextColor(Color.parseColor("#5eab1f"));
				String qqName = UserFactory.getQQModel().nickname;
				if (!StringUtils.isNullOrEmpty(qqName)) {
					tv_qq_name.setText("(" + qqName + ")");
				}

				tv_weibo_name.setText("");
				btnWeiBo.setText("绑定");
				btnWeiBo.setTextColor(Color.parseColor("#888888"));
			}
		}
	}

	/**
	 * userModel can be null when ZsyApp holds no user; the form is then filled only by the
	 * getUserModel callback.
	 */
	private void initData() {
		isShowBunding();
		if(userModel!=null){
		setUserData();
		}
	}

	/**
	 * Each account row is shown only when its audit result is 1. If neither is 1, the whole
	 * binding block is hidden; if only one is 1, the other row and the separator line are hidden.
	 */
	private void isShowBunding() {
		if (UserFactory.getQQAuditResult() == 1
				|| UserFactory.getWeiBoAuditResult() == 1) {
			if (UserFactory.getQQAuditResult() != 1) {
				rlLine.setVisibility(View.GONE);
				rlQQ.setVisibility(View.GONE);
			}
			if (UserFactory.getWeiBoAuditResult() != 1) {
				rlLine.setVisibility(View.GONE);
				rlSina.setVisibility(View.GONE);
			}
		} else {
			llBunding.setVisibility(View.GONE);
		}
	}

	/**
	 * Source order for the avatar: the local file saved after a previous upload, then the server
	 * URL in showImage loaded through RemoteImageView, and finally the default head drawable.
	 */
	private void setHeadImage() {
		String imagePath = ZsyApp.getImageOfProfilePath();
		if (StringUtils.isNullOrEmpty(imagePath)) {
			imagePath = userModel.showImage;
			if (StringUtils.isNullOrEmpty(imagePath)) {
				imageView.setImageResource(R.drawable.head);
			} else {
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageView.setImage(imagePath, R.drawable.head, 100);
			}
		} else {
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageBitmap(bitmap);
		}
	}

	private void addListenter() {
		ll_left_return.setOnClickListener(this);
		ivUpload.setOnClickListener(this);
		findBtn.setOnClickListener(this);
		fireBtn.setOnClickListener(this);
		imageView.setOnClickListener(this);
		btnWeiBo.setOnClickListener(this);
		btnQQ.setOnClickListener(this);
		msg_detail_btn.setOnClickListener(this);
	}

	/**
	 * Puts the bitmap into MediaStore to obtain a content URI for it. It returns null when
	 * insertImage gives back no path, and setPicToView then skips resolving a file path.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(),
				inImage, "Title", null);
		return !StringUtils.isNullOrEmpty(path) ? Uri.parse(path) : null;
	}

	/**
	 * Reads the DATA column of the first row, which is the image's file path on disk.
	 */
	public String getRealPathFromURI(Uri uri) {
		Cursor cursor = getContentResolver().query(uri, null, null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		return cursor.getString(idx);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is first handed to the Weibo SSO handler; then two independent switches
		// run, one by request code for the photo flow and one by result code for the child
		// screens.
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		Uri uri = null; // 返回的URI
		/* 从摄像机或图库取得相片 */
		switch (requestCode) {
		case CAMERA_GET_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				// The camera result is read from the file passed as EXTRA_OUTPUT rather than from
				// the returned intent.
				uri = Uri.fromFile(imageFlie); // 从摄像机取得图片
				// Camera and gallery images both go to a square 130×130 crop.
				startPhotoZoom(uri, 130);
			}
			break;
		case SELECT_MOBILE_PHOTO:
			if (resultCode == Activity.RESULT_OK) {
				mobilePhotosIntent = data; // 获取从相册返回的数据，并由Intent对象返回
				uri = data.getData(); // 获取用户所选择的图片的URI路径
				startPhotoZoom(uri, 130);
			}
			break;
		case PHOTO_CUTTED:
			if (resultCode == Activity.RESULT_OK) {
				// The upload starts only if setPicToView resolved a path. UploadImageManager
				// reports back through handler message 111, where the loading dialog is closed on
				// failure or by UpdatePicTask.
				setPicToView(data);
				if (imagePath != null) {
					if (!NetHelper.NetworkState(getApplicationContext())) {
						toast("抱歉，网络连接失败，无法上传头像！");
						// This break leaves only the request-code switch; the result-code switch
						// below still runs.
						break;
					} else {
						new UploadImageManager(imagePath, handler);
						loadingDialog = Utils.showUploadProcessDialog(mContext);
					}

				}
			}
			break;
		default:
			break;
		}
		// Child screens report their outcome in the result code: 100 returns a rent-wanted model,
		// 200 a rent-out model, and 4000 the detail fields.
		switch (resultCode) {
		case 100:
			qzModel = (ZsyQzModel) data.getSerializableExtra("model");
			setmyDate();
			break;
		case 200:
			czModel = (ZsyCzModel) data.getSerializableExtra("model");
			setmyDate();
			break;
		case 4000:
			// A missing extra falls back to 200 for both gender and birthYear.
			gender = data.getIntExtra("gender", 200);
			qq = data.getStringExtra("qq");
			birthYear = data.getIntExtra("birthYear", 200);
			break;
		default:
			break;
		}
	}

	private void getCameraPhoto() {
		// Each capture gets a new file named from the current time, so earlier shots are not
		// overwritten.
		imageFlie = new File("" + PHOTO_DIR + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
		Uri uri = Uri.fromFile(imageFlie);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, CAMERA_GET_PHOTO);
	}

	/**
	 * Opens a chooser for any app that can return an image.
	 */
	private void startAlbumIntent() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		Intent chooseIntent = Intent.createChooser(intent, null);
		startActivityForResult(chooseIntent, SELECT_MOBILE_PHOTO);
	}

	/**
	 * The aspect ratio is fixed at 1:1 and the output at size×size pixels. return-data asks for
	 * the cropped bitmap in the result extras under "data", which setPicToView reads.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CUTTED);
	}

	/**
	 * Keeps the cropped bitmap in photo, which is shown only after the upload succeeds, and
	 * resolves imagePath through MediaStore.
	 */
	private void setPicToView(Intent picdata) {
		if (picdata != null && picdata.getExtras() != null) {
			Bundle extras = picdata.getExtras();
			if (extras != null) {
				photo = extras.getParcelable("data");
				Uri tempUri = getImageUri(getApplicationContext(), photo);
				if (tempUri != null) {
					imagePath = getRealPathFromURI(tempUri);
				}
			}
		}
	}

	/**
	 * Labels for the photo-source picker, in the order that its click handler's which index
	 * expects.
	 */
	String[] items2 = { "拍照", "选择图库" };
	String[] items = { "70后", "80后", "90后" };
	/**
	 * Sent unchanged with every profile save in UpdateUserInfoTask.
	 */
	private int constellation = 8;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_information_head_image_iv:
			alertDialog2.show();
			break;
		// Passes the current qq, gender and birthYear to the detail screen; edited values return
		// with result code 4000.
		case R.id.change_information_msg_detail_btn:
			Intent intent = new Intent();
			intent.setClass(ChangeInformationActivity.this,
					ChangeInformation_msgdetail.class);
			intent.putExtra("qq", qq);
			intent.putExtra("gender", gender);
			intent.putExtra("birthYear", birthYear);
			startActivityForResult(intent, MSG_DETAIL);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.btn_weibo:
			// Only one account can be bound at a time. If Weibo is bound, a tap asks to unbind it
			// (dialog type 1); if QQ is bound, the tap is refused with a toast; otherwise the
			// Weibo login starts.
			if (!UserFactory.getTecent() && !UserFactory.getXina()) {
				if (userModel.isSinaWeiBoBound) {
					GAnalytics
					.trackEvent(
							GAnalytics.Page.EditProfile,
							GAnalytics.Action.Click,
							GAnalytics.Label.CancelBindWeiBo);
					createDialog(1);
				} else {
					if (userModel.isQQBound) {
						toast("已经绑定过QQ，不能再绑定新浪微博！");
					} else {
						GAnalytics
						.trackEvent(
								GAnalytics.Page.EditProfile,
								GAnalytics.Action.Click,
								GAnalytics.Label.BindWeiBo);
						
						clickLogWeibo();
					}
				}
			} else {
				if (UserFactory.getXina()) {
					GAnalytics
					.trackEvent(
							GAnalytics.Page.EditProfile,
							GAnalytics.Action.Click,
							GAnalytics.Label.CancelBindWeiBo);
					createDialog(1);
				} else {
					toast("已经绑定过QQ，不能再绑定新浪微博！");
				}
			}
			break;
		case R.id.btn_qq:
			// Mirror of the Weibo case: unbinding QQ uses dialog type 0, and a bound Weibo account
			// blocks QQ binding.
			if (!UserFactory.getTecent() && !UserFactory.getXina()) {
				if (userModel.isQQBound) {
					GAnalytics
					.trackEvent(GAnalytics.Page.EditProfile,
							GAnalytics.Action.Click,
							GAnalytics.Label.CancelBindTencent);
					createDialog(0);
				} else {
					if (userModel.isSinaWeiBoBound) {
						toast("已经绑定过新浪微博，不能再绑定QQ！");
					} else {
						GAnalytics
						.trackEvent(GAnalytics.Page.EditProfile,
								GAnalytics.Action.Click,
								GAnalytics.Label.BindTencent);
						clickLogQQ();
					}
				}
			} else {
				if (UserFactory.getTecent()) {
					GAnalytics
					.trackEvent(GAnalytics.Page.EditProfile,
							GAnalytics.Action.Click,
							GAnalytics.Label.CancelBindTencent);
					createDialog(0);
				} else {
					toast("已经绑定过新浪微博，不能再绑定QQ！");
				}
			}
			break;
		case R.id.change_information_add_find_btn:
			GAnalytics.trackEvent(
					GAnalytics.Page.EditProfile,
					GAnalytics.Action.Click,
					GAnalytics.Label.PublicQiuZu);
			// A listing can be published only when none exists. The new rent-wanted screen uses
			// request 100 and the rent-out screen request 200.
			if (checkqzmodel()) {
				Intent intent2 = new Intent(new Intent(
						ChangeInformationActivity.this,
						UpdateQiuZuInfoActivity.class));
				intent2.putExtra("fromPage", "edit");
				startActivityForResult(intent2, 100);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.change_information_add_out_btn:
			GAnalytics.trackEvent(
					GAnalytics.Page.EditProfile,
					GAnalytics.Action.Click,
					GAnalytics.Label.PublicChuZu);
			if (checkczmodel()) {
				Intent mIntent = new Intent(new Intent(
						ChangeInformationActivity.this,
						UpdateChuZuInfoActivity.class));
				mIntent.putExtra("fromPage", "edit");
				startActivityForResult(mIntent, 200);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.change_information_age_btn:
			alertDialog.show();
			break;
		case R.id.ll_left_return:
			 // The keyboard is hidden before finishing so it does not stay on screen over the
			 // previous activity.
			 inputMethodManager.hideSoftInputFromWindow(
			 v.getWindowToken(), 0);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.iv_right_second:
			if (isGettingUserInfoFromServer) {
			} else {
				if (StringUtils.isNullOrEmpty(qq)) {
					qq = "";
				}
				// The trimmed nickname must be 1 to 11 characters (checkedNext): "" is rejected,
				// while a 5-character name passes. The save button stays disabled until
				// UpdateUserInfoTask fails or the screen closes.
				userName = nickNameTv.getText().toString();
				int nicheng = checkedNext(userName.trim());
				if (nicheng == 0) {
					toast("昵称请在1~10个字符！");
					break;
				}
				if (NetHelper.NetworkState(getApplicationContext())) {
					new UpdateUserInfoTask().execute();
					ivUpload.setClickable(false);
				} else {
					toast(mApp.network_error);
				}
			}
			break;
		}
	}

	private void clickLogQQ() {
		GAnalytics.trackEvent(GAnalytics.Page.EditProfile,
				GAnalytics.Action.Click, GAnalytics.Label.BindTencent);
		// On login completion the OAuth result is parsed; when a token is present it is applied to
		// mTencent before the profile request, since that request is authorized with it.
		IUiListener listener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				UtilsLog.e("QQ", values.toString());
				qqOauth = QQInfoUtil.parserOauth(values);
				if (qqOauth != null) {
					UtilsLog.e("QQ", "access_token:"
							+ qqOauth.access_token);
					setmTencent();
					getAndSaveQQUserInfo();
				} else {
					UtilsLog.e("QQ", "error");
					toast("QQ绑定失败！");
				}
			}
		};
		// Requests all permission scopes.
		mTencent.login(this, "all", listener);
	}

	private void setmTencent() {
		// expires_in is converted to a string because setAccessToken takes it as one.
		mTencent.setOpenId(qqOauth.openid);
		mTencent.setAccessToken(qqOauth.access_token,
				qqOauth.expires_in+"");
	}

	private void getAndSaveQQUserInfo() {
		// Runs only when mTencent reports it is ready for the context. sendUserInfo returns 1 on
		// success, -1 on failure and 0 when the QQ account is already bound elsewhere; each
		// outcome is posted to the handler.
		if (mTencent.ready(mContext)) {
			BaseApiListener listener = new BaseApiListener(
					"get_simple_userinfo", false) {
				@Override
				protected void doComplete(JSONObject rep, Object state) {
					qqUserInfo = QQInfoUtil.parserUserModel(rep);
					int code = QQInfoUtil.sendUserInfo(qqUserInfo, qqOauth);
					if (code == 1) {
						userModel.isQQBound = true;
						// Both accounts' saved info is cleared before the QQ data is stored,
						// keeping a single binding on this device.
						UserFactory.clearQQInfo();
						UserFactory.clearQQOauthModel();
						UserFactory.clearWeiBoInfo();
						UserFactory.clearWeiBoOauthModel();
						UserFactory.saveUserInfo(userModel);
						qqOauth.appid = "YOUR_QQ_APP_ID";
						UserFactory.saveQQOauthModel(qqOauth);
						UserFactory.saveQQUserInfo(qqUserInfo);
						handler.sendEmptyMessage(ZsyConst.QQ_BOUND_SUCCESS);
					} else if (code == -1) {
						handler.sendEmptyMessage(ZsyConst.QQ_BOUND_FAILE);
					} else if (code == 0) {
						handler.sendEmptyMessage(ZsyConst.QQ_BOUND_REPETITION);
					}
				}

			};
			mTencent.requestAsync("user/get_simple_userinfo", null, "GET",
					listener, null);
		}
	}

	public void clickLogWeibo() {
		GAnalytics.trackEvent(GAnalytics.Page.EditProfile,
				GAnalytics.Action.Click, GAnalytics.Label.BindWeiBo);
		// Login is delegated to WBSSOLogin with the shared handler, which has cases for the Weibo
		// bind outcomes.
		new WBSSOLogin().login(mContext, handler, mSsoHandler);
	}

	/**
	 * The redraw depends on ZsyApp's empty-listing checks, because czModel and qzModel are not
	 * reset here.
	 */
	public class DeleteChuZuQiuZuReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(110);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Null check covers a destroy that happens before addReceiver ran.
		if (chuZuQiuZuReceiver != null) {
			unregisterReceiver(chuZuQiuZuReceiver);
		}
	}

	/**
	 * Runs updatePic off the UI thread with the uploaded URL. On success it shows the cropped
	 * bitmap, stores the URL as showImage, and saves the local path that setHeadImage prefers next
	 * time.
	 */
	class UpdatePicTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... path) {
			return welcomeManager.updatePic(path[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			loadingDialog.dismiss();
			if (result) {
				toast("头像上传成功！");
				imageView.setImageBitmap(photo);
				userModel.showImage = url;
				UserFactory.saveUserInfo(userModel);
				ZsyApp.saveImageOfProfile(imagePath);
			} else {
				toast("头像上传失败！");
			}
		}
	}

	/**
	 * Logs out of the SDK, then asks the server to remove the binding, on the calling thread. Only
	 * a server success clears the bind flags and the saved QQ OAuth data.
	 */
	private void logOutQQ() {
		GAnalytics.trackEvent(GAnalytics.Page.EditProfile,
				GAnalytics.Action.Click, GAnalytics.Label.CancelBindTencent);
		mTencent.logout(this);
		boolean isSuccess = QQInfoUtil.logOutOnServer();
		if (isSuccess) {
			userModel.isQQBound = false;
			UserFactory.saveUserInfo(userModel);
			UserFactory.saveTecent(false);
			setBoundData();
			UserFactory.clearQQOauthModel();
			toast("取消QQ绑定成功！");
		} else {
			toast("取消QQ绑定失败！");
		}
	}

	/**
	 * Same sequence for Weibo, without an SDK logout step.
	 */
	private void logOutWeibo() {
		GAnalytics.trackEvent(GAnalytics.Page.EditProfile,
				GAnalytics.Action.Click, GAnalytics.Label.CancelBindWeiBo);
		boolean isSuccess = WBInfoUtil.logOutOnServer();
		if (isSuccess) {
			userModel.isSinaWeiBoBound = false;
			UserFactory.saveUserInfo(userModel);
			UserFactory.saveXina(false);
			setBoundData();
			UserFactory.clearWeiBoOauthModel();
			toast("取消绑定新浪微博成功！");
		} else {
			toast("取消绑定新浪微博失败！");
		}
	}

	/**
	 * Both delete actions share one receiver, since both only need a redraw.
	 */
	public void addReceiver() {
		chuZuQiuZuReceiver = new DeleteChuZuQiuZuReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.delete.chuzu");
		filter.addAction("action.delete.qiuzu");
		registerReceiver(chuZuQiuZuReceiver, filter);
	}

	/**
	 * Returns 0 for an empty name or one longer than 11 characters, and 1 otherwise.
	 */
	private int checkedNext(String nickName) {
		if (nickName.length() == 0 || nickName.length() > 11) {
			return 0;
		}
		return 1;
	}

	/**
	 * Returns false, with a toast, when a rent-out listing already exists and must be deleted
	 * first.
	 */
	public boolean checkczmodel() {
		if (czModel != null&&!ZsyApp.isChuZuInfoisNull()) {
			toast("亲，您已经发布过一条出租信息，删除之后才可以继续发布哦！");
			return false;
		}
		return true;
	}

	public boolean checkqzmodel() {
		if (qzModel != null&&!ZsyApp.isQiuZuInfoisNUll()) {
			toast("亲，您已经发布过一条求租信息，删除之后才可以继续发布哦！");
			return false;
		}
		return true;
	}

	/**
	 * Posts the edited profile, then caches a new user model built from it.
	 */
	class UpdateUserInfoTask extends AsyncTask<Void, Void, Boolean> {
		private Dialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=Utils.showProcessDialog(mContext, "正在上传...");
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			return welcomeManager.addUserInfo(
					userName, gender, qq, birthYear,
					constellation);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// The progress dialog is dismissed only while the activity is not finishing.
			if(ChangeInformationActivity.this!=null&&!ChangeInformationActivity.this.isFinishing()){
				dialog.dismiss();
			}
			super.onPostExecute(result);
			if (result) {
				// The new model copies the avatar, mobile, id and bind flags from the cached user
				// and derives age as the current year minus birthYear, so birthYear = current year
				// − 25 stores age 25.
				ZsyUserModel model = new ZsyUserModel();
				model.showImage = ZsyApp.getZsyAppModel().user.showImage;
				model.username = userName;
				model.qq = qq;
				model.mobile = ZsyApp.getZsyAppModel().user.mobile;
				model.userId = ZsyApp.getZsyAppModel().user.userId;
				model.age = Calendar.getInstance().get(Calendar.YEAR)
						- birthYear;
				model.gender = gender == 1 ? "男" : "女";
				model.isQQBound = ZsyApp.getZsyAppModel().user.isQQBound;
				model.isSinaWeiBoBound = ZsyApp.getZsyAppModel().user.isSinaWeiBoBound;
				UserFactory.saveUserInfo(model);
				toast("资料上传成功！");
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);

			} else {
				ivUpload.setClickable(true);
				toast("资料上传失败！");
			}
		}
	}

	/**
	 * Moves the cursor to the end of the focused field's text.
	 */
	private void setguangbiao(int id) {
		EditText text = (EditText) findViewById(id);
		text.requestFocus();
		String str = text.getText().toString();
		text.setSelection(str.length());
	}

	private void getuserChuZuQiuZuCity() {
		// Fetched only when ZsyApp reports the city info as stale. Code "100" marks it fresh, and
		// only non-empty city strings are saved; parse errors are logged and ignored.
		if (!ZsyApp.isCityInfoNew()) {

			String url = "http://api.rental.example/GetChuZuQiuZuCity.api?" + ZsyApp.getVcode();
			new AsyncNetTask() {
				@Override
				public void refreshUI(String strJson) {
					if (!StringUtils.isNullOrEmpty(strJson)) {
						try {
							JSONObject jsonObject = new JSONObject(strJson);
							String code = jsonObject.getString("code");
							if ("100".equals(code)) {
								ZsyApp.setCityInfoNewOrOld(true);
								String qzCity = jsonObject.getString("qiuzucity");
								String czCity = jsonObject.getString("chuzucity");
								if (!StringUtils.isNullOrEmpty(qzCity)) {
									UserFactory.saveQzCity(qzCity);
								}
								if (!StringUtils.isNullOrEmpty(czCity)) {
									UserFactory.saveCzCity(czCity);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}.execute(url);
		}
	}
	/**
	 * type 0 unbinds QQ and any other value unbinds Weibo. When offline, the dialog just closes;
	 * otherwise the logout runs and the button label is forced back to the bind text.
	 */
	public void createDialog(final int type) {
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
		dialog=builder
				.setTitle("提示信息")
				.setMessage("亲！确定要请取消绑定吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(!NetHelper.NetworkState(getApplicationContext())){
							toast(mApp.network_error);
							dialog.dismiss();
						}else{
						if(type==0){
							logOutQQ();
							btnQQ.setText("绑定");
							btnQQ.setTextColor(Color.parseColor("#888888"));
						}else{
							logOutWeibo();
							btnWeiBo.setText("绑定");
							btnWeiBo.setTextColor(Color.parseColor("#888888"));
						}
						dialog.dismiss();
						}
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		builder.setCancelable(true);
		builder.show();
		
	}

}
