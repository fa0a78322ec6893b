/*
 * Runs the first step of publishing a rental listing. It collects pictures, community, rent type,
 * contact name, gender, phone and the 400 option into a ZFDetail, then passes that object and the
 * picture list to FillZFTypeInfoActivity. Pictures live in dataList: its first entry is shown as
 * the cover, and a trailing "camera_default" entry stands for the add slot. Each result from the
 * camera, album or big-picture screens reaches showTitlePic, create_sPicList and
 * showPicLinearLayout in that order. A user who is not logged in signs in by SMS code first
 * (RequestCAPTCHATask, LoginTask, OpenWallet, doLogin). The header save button stores the form as
 * a local draft instead.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.FDTuiSongInfo;
import com.solvivo.zf.entity.IsUserCanEnter;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.entity.NewLoginResult;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.entity.ZFRoomsets;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.manager.UpLoadHouseInfoManager;
import com.solvivo.zf.manager.XmlParserManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpClientFactory;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.Push_Bottom_Popwindow;
import com.solvivo.zf.view.ZfDialog;
import com.solvivo.zfb.login.LoginFactory;
import com.solvivo.zfb.login.LoginManager;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 发布租房，基本信息
 */
public class FillZFBasicInfoActivity extends BaseActivity implements
SolvivoLocationManager.SolvivoLocationListener {
	/** 显示登录进度框的消息 */
	private static final int LOGINNING = 9999;
	/**
	 * Set before LoginTask starts and cleared in its onPostExecute, so repeated taps on next
	 * cannot start a second login.
	 */
	private boolean isLoging = false;
	private boolean isGetCAPTCHA = false;
	/**
	 * The "saveCover" preferences hold the chosen cover path under "urlName" and a "setCover"
	 * flag; editor writes to the same file, and clearShare empties it.
	 */
	private SharedPreferences share;
	private SharedPreferences.Editor editor;
	/**
	 * Copied from the "setCover" preference on each showTitlePic call; it decides whether the
	 * stored "urlName" is tried before falling back to the first picture.
	 */
	private boolean isSetCover;
	private Button disclickable_login;
	/**
	 * Shows and dismisses the login progress dialog for the message codes LOGINNING, 6000 and
	 * 7000.
	 */
	private LoginHandler handler;
	private Dialog loginDialog;
	/**
	 * tuisong_tongzhi and lingsheng keep their previous value when the server answers with
	 * something other than "1" or "0", and are then written to the "freechat" preferences.
	 */
	private boolean tuisong_tongzhi;
	private boolean lingsheng;
	private SharedPreferences preferences;
	/**
	 * Picture list from the last activity result, merged into dataList in onActivityResult.
	 */
	ArrayList<String> tDataList;
	private int newSwitchId;
	/**
	 * File the camera intent writes to; it must survive until onActivityResult turns it into a
	 * path with getComeraPaths.
	 */
	private File tempFile;
	/**
	 * Rebuilt on every onResume; message 2 opens the album and message 3 the camera, both sent
	 * from the bottom dialog.
	 */
	private Handler mHandler;
	private String imagePath;
	private Class<?> fromActivty;
	private String tabname;
	// 拍照
	public static final int CHOOSE_COMERA = 10;
	// 相册
	public static final int CHOOSE_ALBUM = 11;
	// 查看大图
	public static final int SEE_BIG_PIC = 12;
	/** 渐变的动画 */
	AlphaAnimation anim;
	private boolean isRequestingCAPTCHA;// 是否正在请求验证码
	private boolean isPhoneOk;
	private boolean isVerifyCodeOk;
	private TimeCount time;
	private String phone;
	private LoginManager loginManager = new LoginManager();
	String activityName = null;
	/**
	 * The value "EditedZF" marks editing an existing listing: the community and rent-type rows get
	 * no click listeners, the tip is hidden and back leaves without confirmation.
	 */
	String publishedZF = null;
	/**
	 * Shared by the community picker and both paths to FillZFTypeInfoActivity, so extras put by
	 * one launch remain on the next.
	 */
	Intent intent = new Intent();
	private EditText et_linkman;
	private RadioButton rb_male;
	private RadioButton rb_female;
	private EditText et_phone;
	private EditText et_yanzhengma;
	private TextView tv_phone;
	private TextView btn_get_vcode;
	private CheckBox cb_isuse400;
	private RelativeLayout rl_cover;
	private RelativeLayout rl_rent_type;
	private LinearLayout ll_is400;
	private TextView tv_tuijian;
	private Button btn_next;
	private Push_Bottom_Popwindow tyBottom_Popwindow;
	private ImageView iv_cover;
	private RelativeLayout rl_tip;
	private TextView tv_tip;
	private ImageView iv_tip_dele;
	private TextView tv_set_cover;
	private RelativeLayout rl_community;
	private TextView tv_community;
	private TextView tv_rent_type;
	/**
	 * 接收到的对象
	 */
	private ZFDetail zfdetail;
	private LinearLayout.LayoutParams params;
	private int picWidth, picHeight;
	/**
	 * 存放图片路径的集合
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	/**
	 * Path or URL of the cover picture; saveHouseData copies it into zfdetail.titleimg, and
	 * create_sPicList leaves it out of the thumbnail strip.
	 */
	private String titleimgURL = "";// 封面图
	private ImageView add_pic_start;
	private ImageView shape_pic_start;
	private LinearLayout ll_small_pic;
	private LinearLayout ll_divider;

	/**
	 * Thumbnails shown under the cover, which is dataList without the cover; with a single picture
	 * it holds only the add placeholder.
	 */
	private ArrayList<String> sPicList = new ArrayList<String>();
	private LinearLayout ll_imgs;
	private LinearLayout ll_yanzhengma;
	/**
	 * Labels offered by the rent-type popup; the chosen one is written into tv_rent_type and read
	 * back by saveHouseData.
	 */
	private String[] arrayhztype = { "整租", "合租" };
	/**
	 * Replaced in saveLocalDb by the database from SolvivoApp.getSelf() before any write.
	 */
	private DB db = mApp.getDb();
	private ArrayList<String> picPaths = new ArrayList<String>();
	/**
	 * Outcome of the last saveHouseData or checkHouseData call; the next step and the draft save
	 * only run when it is true.
	 */
	private boolean isSaveData = false;
	/**
	 * Becomes true only when saveLocalDb has written the draft without an exception, which allows
	 * the jump to the main tab.
	 */
	private boolean isSaveDb = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fill_zf_basic_info, 1);
		mApp.addActivity(this);
		// The cover preferences are opened and cleared before initData and initViews, so a cover
		// stored by an earlier visit never carries over.
		share = mContext.getSharedPreferences("saveCover", Context.MODE_PRIVATE);
		editor = share.edit();
		clearShare();
		initData();
		initViews();
		fillData();
		registerListener();
		// Registered here and unregistered in onDestroy; "comeFromDelect" shows the add button
		// again, and the publish action closes this page.
		receiver = new FinishReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("comeFromDelect");
		filter.addAction("com.solvivo.action.publish.house");
		registerReceiver(receiver, filter);
		Analytics.showPageView("租房帮-" + Apn.version
				+ "-A-房源发布-步骤1页");
	}

	private void initData() {
		// A listing passed in (for editing or a draft) is reused; otherwise an empty ZFDetail is
		// filled from the form.
		zfdetail = (ZFDetail) getIntent().getSerializableExtra("zfdetail");
		if (zfdetail == null) {
			zfdetail = new ZFDetail();
		}
		// The description may arrive in either the lowercase or the capitalised field; the
		// capitalised one is copied only when the lowercase one is empty.
		if (StringUtils.isNullOrEmpty(zfdetail.description)
				&& !StringUtils.isNullOrEmpty(zfdetail.Description)) {
			zfdetail.description = zfdetail.Description;
		}
		activityName = getIntent().getStringExtra("activityName");
		publishedZF = getIntent().getStringExtra("publishedZF");
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int dp_12 = 12;
		// Four thumbnails share the screen width after a 68 px margin, at a 104:74 ratio; a 1080
		// px wide screen gives picWidth (1080-68)/4 = 253 and picHeight 253*74/104 = 180.
		picWidth = (width - 68) / 4;
		picHeight = picWidth * 74 / 104;

		params = new LinearLayout.LayoutParams(picWidth, picHeight);
		params.rightMargin = dp_12;
		// shineiimg holds entries "path,extra;", and only the part before the comma is kept. Given
		// "a,null;b,null;" with titleimg "b", dataList becomes ["b","a","camera_default"], with
		// the cover moved to index 0.
		if (!StringUtils.isNullOrEmpty(zfdetail.shineiimg)
				&& zfdetail.shineiimg.length() > 0) {
			String[] arrayImgs = zfdetail.shineiimg.split(";");
			for (int i = 0; i < arrayImgs.length; i++) {
				if (zfdetail.titleimg.equals(arrayImgs[i].split(",")[0])) {
					dataList.add(0, zfdetail.titleimg);
				} else {
					dataList.add(arrayImgs[i].split(",")[0]);
				}
			}
			// The add placeholder is appended only while there are fewer than six pictures, so six
			// real pictures leave no add slot.
			if (arrayImgs.length < 6 && arrayImgs.length > 0) {
				dataList.add("camera_default");
			}
		} else {
			dataList.add("camera_default");
		}
	}

	private void initViews() {
		rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		iv_tip_dele = (ImageView) findViewById(R.id.iv_tip_dele);
		rl_cover = (RelativeLayout) findViewById(R.id.rl_cover);
		iv_cover = (ImageView) findViewById(R.id.iv_cover);
		tv_set_cover = (TextView) findViewById(R.id.tv_set_cover);
		add_pic_start = (ImageView) findViewById(R.id.add_pic_start);
		shape_pic_start = (ImageView) findViewById(R.id.shape_pic_start);
		ll_divider = (LinearLayout) findViewById(R.id.ll_divider);
		ll_small_pic = (LinearLayout) findViewById(R.id.ll_small_pic);
		ll_imgs = (LinearLayout) findViewById(R.id.ll_imgs);
		rl_community = (RelativeLayout) findViewById(R.id.rl_community);
		tv_community = (TextView) findViewById(R.id.tv_community);
		rl_rent_type = (RelativeLayout) findViewById(R.id.rl_rent_type);
		tv_rent_type = (TextView) findViewById(R.id.tv_rent_type);
		et_linkman = (EditText) findViewById(R.id.et_linkman);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		cb_isuse400 = (CheckBox) findViewById(R.id.cb_isuse400);
		tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
		ll_is400 = (LinearLayout) findViewById(R.id.ll_is400);
		btn_next = (Button) findViewById(R.id.btn_next);
		ll_yanzhengma = (LinearLayout) findViewById(R.id.ll_yanzhengma);
		et_yanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		et_yanzhengma.setInputType(InputType.TYPE_CLASS_PHONE);
		btn_get_vcode = (TextView) findViewById(R.id.btn_get_vcode);
		disclickable_verifycode = (TextView) findViewById(R.id.disclickable_verifycode);
		disclickable_login = (Button) findViewById(R.id.disclickable_login);

		preferences = getSharedPreferences("freechat", Context.MODE_PRIVATE);
		shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.shake);
		handler = new LoginHandler(this);
		anim = new AlphaAnimation(1, 0);
		anim.setFillAfter(true);
		anim.setDuration(800);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setRepeatMode(Animation.REVERSE);
		shape_pic_start.startAnimation(anim);
		// The picture tip shows only for a logged-in user who is neither editing nor working on a
		// listing whose housestate is "5".
		if (!"EditedZF".equals(publishedZF)
				&& (StringUtils.isNullOrEmpty(zfdetail.housestate) || !zfdetail.housestate
				.equals("5")) && mApp.isLogin()) {
			setHeaderBar("发布");
			rl_tip.setVisibility(View.VISIBLE);
		} else {
			setHeaderBar("发布");
			rl_tip.setVisibility(View.GONE);
		}
		init_sPicList(dataList);

		// Two or more entries mean at least one real picture, because the only one-entry list
		// built here is the lone placeholder; the first entry becomes the cover and is written to
		// the preferences so showTitlePic can find it later.
		if (dataList.size() >= 2) {
			titleimgURL = dataList.get(0);
			if (titleimgURL.startsWith("http://")) {
				ImageLoaderUtils.displayImage(titleimgURL, iv_cover,
						R.drawable.image_loding);
			} else {
				ImageLoaderUtils.displayImage("file://" + titleimgURL,
						iv_cover, R.drawable.image_loding);
			}
			tv_set_cover.setVisibility(View.VISIBLE);
			editor.putString("urlName", titleimgURL);
			editor.commit();
		} else {
			iv_cover.setImageResource(R.drawable.publish_zf_titleimg);
			tv_set_cover.setVisibility(View.GONE);
		}
		showPicLinearLayout(sPicList);

	}

	private void fillData() {
		if (!StringUtils.isNullOrEmpty(zfdetail.projname)) {
			tv_community.setText(zfdetail.projname);
		}
		if (!StringUtils.isNullOrEmpty(zfdetail.renttype)) {
			tv_rent_type.setText(zfdetail.renttype);
		}

		if (!StringUtils.isNullOrEmpty(zfdetail.chinesename)) {
			// A name of 10 or more characters is cut to its first 10 and followed by "...".
			if (zfdetail.chinesename.length() >= 10) {
				et_linkman.setText(zfdetail.chinesename.subSequence(0, 10)
						+ "...");
			} else {
				et_linkman.setText(zfdetail.chinesename);
			}
			et_linkman.setSelection(et_linkman.getText().length());
		}
		// Anything other than the two stored gender values, including an empty one, leaves the
		// male button checked.
		if (!StringUtils.isNullOrEmpty(zfdetail.gender)
				&& zfdetail.gender.trim().equals("先生")) {
			rb_male.setChecked(true);
		} else if (!StringUtils.isNullOrEmpty(zfdetail.gender)
				&& zfdetail.gender.trim().equals("女士")) {
			rb_female.setChecked(true);
		} else {
			rb_male.setChecked(true);
		}

	}

	private void registerListener() {
		iv_tip_dele.setOnClickListener(onClicker);
		rl_cover.setOnClickListener(onClicker);
		add_pic_start.setOnClickListener(onClicker);
		btn_next.setOnClickListener(onClicker);
		tv_tuijian.setOnClickListener(onClicker);
     	ll_is400.setOnClickListener(onClicker);
		btn_get_vcode.setOnClickListener(onClicker);
		et_phone.addTextChangedListener(new PhoneTextWatcher());
		et_yanzhengma.addTextChangedListener(new VerifyCodeTextWatcher());
		// Community and rent type can only be changed when publishing, not when editing; request
		// code 3 is matched in onActivityResult.
		if (!"EditedZF".equals(publishedZF)) {
			rl_community.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					intent.setClass(mContext, AboutCommunityActivity.class);
					intent.putExtra("zfdetail", zfdetail);
					intent.putExtra("activityName", "rentType");
					startActivityForResult(intent, 3);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);

				}
			});
			rl_rent_type.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					OnClickListener click = new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.tv_one) {
								tv_rent_type.setText(arrayhztype[0].trim());
							} else if (v.getId() == R.id.tv_two) {
								tv_rent_type.setText(arrayhztype[1].trim());
							}
							tyBottom_Popwindow.dismiss();
						}
					};
					// Each tap builds a new popup, and its click listener chooses the label by the
					// id of the row tapped.
					tyBottom_Popwindow = new Push_Bottom_Popwindow(mContext,
							arrayhztype, click);
					tyBottom_Popwindow.showAtLocation(
							findViewById(R.id.ll_fill_house_ifon_basic),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
		} else {
			cb_isuse400.setClickable(false);
		}

	}

	private OnClickListener onClicker = new OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				// With a cover shown, the placeholder is removed so the big-picture viewer
				// receives only real pictures; a RESULT_OK return adds it back. Without a cover,
				// the case falls through and behaves like the add button.
				case R.id.rl_cover:
					if (tv_set_cover.getVisibility() == View.VISIBLE) {
						if (dataList.contains("camera_default")) {
							dataList.remove("camera_default");
						}
						Intent intent1 = new Intent(mContext,
								NewShowBigPicActivity.class);
						intent1.putStringArrayListExtra("ShowPic", dataList);
						intent1.putExtra("picUrl", titleimgURL);
						startActivityForResult(intent1, SEE_BIG_PIC);
						break;
					}
					// 没有封面时，与点击添加图片相同
				case R.id.add_pic_start:// 第一次选择或点击号添加图片
					clearShare();
					addPic_BottomDialog();
					break;
				case R.id.iv_tip_dele:// 提示删除按钮
					rl_tip.setVisibility(View.GONE);
					break;
				case R.id.btn_get_vcode:// 点击获取验证码
					// Checks run in order (network, empty or leading zero, number format) and each
					// failure returns before any request; isRequestingCAPTCHA stays set until
					// RequestCAPTCHATask finishes, which blocks duplicate requests.
					if (!Utils.isNetworkAvailable(mContext)) {
						toast(mApp.network_error);
						return;
					}
					phone = et_phone.getText().toString().trim();
					if (etVerify(et_phone, phone)) {
						et_phone.clearAnimation();
						et_phone.startAnimation(shakeAnim);
						return;
					}
					if (!StringUtils.validatePhoneNumber(phone)) {
						toast("手机号不正确，请重新输入");
						et_phone.clearAnimation();
						et_phone.startAnimation(shakeAnim);
						return;
					}
					if (!isRequestingCAPTCHA) {
						isRequestingCAPTCHA = true;
						new RequestCAPTCHATask(
								FillZFBasicInfoActivity.this).execute();
						et_yanzhengma.requestFocus();
					}

					break;// 点击400
				case R.id.ll_is400:
				case R.id.tv_tuijian:
					if (cb_isuse400.isChecked()) {
						cb_isuse400.setChecked(false);
					} else {
						cb_isuse400.setChecked(true);
					}
					break;

				case R.id.btn_next:// 点击下一步
					Analytics.trackEvent("租房帮-" + Apn.version
							+ "-A-房源发布-步骤1页", "点击", "下一步");
					// A logged-in user is validated and moved on at once. Otherwise name, phone
					// and code are checked here, LoginTask saves the form in onPreExecute, and
					// doLogin moves on after the wallet check succeeds.
					if (mApp.isLogin()) {
						saveHouseData(zfdetail);
						IntentUtils.hideSoftKeyBoard(FillZFBasicInfoActivity.this);
						if (isSaveData) {
							verifyPicAndNext();
						}
					} else {
						String name = et_linkman.getText().toString().trim();
						if (!StringUtils.isNullOrEmpty(name)) {
							if (name.length() < 1 || name.length() > 10 || !StringUtils.checkTextInput(name)) {
								toast("请输入1~10个汉字或字母");
								return;
							}
						} else {
							toast("联系人不能为空");
							return;
						}
						phone = et_phone.getText().toString().trim();
						if (etVerify(et_phone, phone)) {
							return;
						}
						if (!StringUtils.validatePhoneNumber(phone)) {
							toast("手机号不正确，请重新输入");
							return;
						}
						String userverifycode = et_yanzhengma.getText()
								.toString().trim();

						if (!isLoging) {
							isLoging = true;
							handler.sendEmptyMessage(LOGINNING);// 显示登录提示窗
							Analytics.trackEvent("租房帮—" + Apn.version
									+ "-A-验证码登录页", "点击", "登录");
							new LoginTask(userverifycode).execute();
						}
					}

					break;

				default:
					break;
			}
		}
	};

	/**
	 * Rebuilds the strip from scratch; each view's tag keeps its path, and smallPicOnClicker reads
	 * that tag to decide what a tap does.
	 */
	private void showPicLinearLayout(ArrayList<String> sPicList) {
		ll_imgs.removeAllViews();
		if (sPicList != null && sPicList.size() > 0) {
			for (int i = 0; i < sPicList.size(); i++) { // 添加图片
				ImageView imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				setImage(imageView, sPicList.get(i));
				imageView.setLayoutParams(params);
				imageView.setTag(sPicList.get(i));
				ll_imgs.addView(imageView);
				imageView.setOnClickListener(smallPicOnClicker);
			}
		}
	}

	private void setImage(ImageView imageView, String path) {
		// Any path containing "default" gets the add icon and "null_pic" the empty picture; remote
		// URLs go through ImageLoaderUtils, and local files through Picasso at 70x60
		// centre-cropped.
		if (path.contains("default")) {
			imageView.setImageResource(R.drawable.publish_zf_addpic);
		} else if (path.contains("null_pic")) {
			imageView.setImageResource(R.drawable.publish_zf_default);
		} else {
			try {
				if (path.startsWith("http://")) {
					ImageLoaderUtils.displayImage(path, imageView,
							R.drawable.image_loding);
				} else {
					Picasso.with(this).load("file://" + path)
							.resize(70,60).centerCrop().placeholder(R.drawable.image_loding)
							.error(R.drawable.image_loding).into(imageView);
				}
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}

	private void showTip(ArrayList<String> dataList) {

		// Six entries, or five ending in a real picture, hide the tip. An empty list or a leading
		// placeholder asks for a cover; otherwise the tip asks for more pictures.
		if (dataList.size() > 5
				|| (dataList.size() == 5 && !dataList.get(4).equals(
				"camera_default"))) {
			rl_tip.setVisibility(View.GONE);
		} else if (dataList.size() < 1 || dataList.get(0).equals("camera_default")) {
			rl_tip.setVisibility(View.VISIBLE);
			tv_tip.setText("干净、明亮的封面图能加快房屋出租速度");
		} else {
			rl_tip.setVisibility(View.VISIBLE);
			tv_tip.setText("上传多角度房源图片，提高房屋出租效率");
		}
	}

	private void displayImage(String url, ImageView iv, int defaultResId) {
		if (url.startsWith("http://")) {
			ImageLoaderUtils.displayImage(url, iv, defaultResId);
		} else {
			ImageLoaderUtils.displayImage("file://" + url, iv, defaultResId);
		}
	}

	private void showTitlePic() {
		// A stored cover is kept only if it is still in dataList; otherwise, like the unset case,
		// the first entry becomes the cover when there are at least two entries, and it is saved
		// back to the preferences.
		isSetCover = share.getBoolean("setCover", false);
		if (isSetCover) {
			if (share.getString("urlName", null) != null) {
				titleimgURL = share.getString("urlName", null);
			}
			for (int i = 0; i < dataList.size(); i++) {
				if (titleimgURL.equals(dataList.get(i))) {// 如果删除的图片刚好是封面图,则再去封面集合的第一个图片显示为封面图
					displayImage(titleimgURL, iv_cover, R.drawable.image_loding);
					tv_set_cover.setVisibility(View.VISIBLE);
					return;
				}
			}
			if (dataList.size() >= 2) {
				titleimgURL = dataList.get(0);
				editor.putString("urlName", titleimgURL);
				editor.commit();
				displayImage(titleimgURL, iv_cover, R.drawable.image_loding);
				tv_set_cover.setVisibility(View.VISIBLE);
			} else {
				iv_cover.setImageResource(R.drawable.publish_zf_titleimg);
				tv_set_cover.setVisibility(View.GONE);
			}
		} else {
			if (dataList.size() >= 2) {
				titleimgURL = dataList.get(0);
				displayImage(titleimgURL, iv_cover, R.drawable.image_loding);
				tv_set_cover.setVisibility(View.VISIBLE);
				editor.putString("urlName", titleimgURL);
				editor.commit();
			} else {
				iv_cover.setImageResource(R.drawable.publish_zf_titleimg);
				tv_set_cover.setVisibility(View.GONE);
			}
		}
	}

	private void init_sPicList(ArrayList<String> dataList) {
		// A list longer than six leaves sPicList and the views unchanged.
		if (dataList == null || dataList.size() > 6) {// 根据拿到的dataList来重做sPicList
			return;
		}
		sPicList.clear();
		// One entry is only the placeholder, so the large add button replaces the strip; two
		// entries are cover plus placeholder, so the strip shows just the add slot.
		if (dataList.size() == 1) {
			add_pic_start.setVisibility(View.VISIBLE);
			ll_small_pic.setVisibility(View.GONE);
			ll_divider.setVisibility(View.GONE);
		} else if (dataList.size() == 2) {
			add_pic_start.setVisibility(View.GONE);
			ll_small_pic.setVisibility(View.VISIBLE);
			ll_divider.setVisibility(View.VISIBLE);
			Collections.addAll(sPicList, "camera_default");
		} else {// dataList中有照片就一定有封面图
			add_pic_start.setVisibility(View.GONE);
			ll_small_pic.setVisibility(View.VISIBLE);
			ll_divider.setVisibility(View.VISIBLE);
			// The copy matters because remove(0) would otherwise drop the cover from dataList
			// itself.
			sPicList = (ArrayList<String>) dataList.clone();// 这里一定要进行数据拷贝
			sPicList.remove(0);
		}
	}

	private void create_sPicList(ArrayList<String> dataList, String titleimgURL) {
		if (dataList == null || dataList.size() > 6) {// 根据拿到的dataList来重做sPicList
			return;
		}
		sPicList.clear();
		if (dataList.size() == 1) {
			add_pic_start.setVisibility(View.VISIBLE);
			ll_small_pic.setVisibility(View.GONE);
			ll_divider.setVisibility(View.GONE);
		} else if (dataList.size() == 2) {
			add_pic_start.setVisibility(View.GONE);
			ll_small_pic.setVisibility(View.VISIBLE);
			ll_divider.setVisibility(View.VISIBLE);
			Collections.addAll(sPicList, "camera_default");
		} else {// dataList中有照片就一定有封面图
			add_pic_start.setVisibility(View.GONE);
			ll_small_pic.setVisibility(View.VISIBLE);
			ll_divider.setVisibility(View.VISIBLE);
			// Only the first entry equal to the cover is skipped and later equal entries are kept;
			// ["a","t","b","t"] with cover "t" gives ["a","b","t"].
			boolean falg = false;
			for (int i = 0; i < dataList.size(); i++) {
				if (falg && titleimgURL.equals(dataList.get(i))) {
					sPicList.add(dataList.get(i));
				}
				if (!titleimgURL.equals(dataList.get(i))) {
					sPicList.add(dataList.get(i));
				} else {
					falg = true;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume so the tip follows picture changes made on other screens.
		if (!"EditedZF".equals(publishedZF)) {
			showTip(dataList);
		}
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 2:// 相册
						Intent intent = new Intent(mContext,AlbumScanActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("dataList",getIntentArrayList(dataList));
						intent.putExtras(bundle);
						startActivityForResult(intent, CHOOSE_ALBUM);
						break;
					case 3:// 拍照
						tempFile = AlbumAndComera.getTempPath();
						if (tempFile == null) {
							toast("sd卡不可用");
						} else {
							startActivityForResult(
									IntentUtils.createShotIntent(tempFile),
									CHOOSE_COMERA);
						}
						break;
				}
			}
		};
		// The blinking overlay on the add button only runs while that button is visible.
		if (add_pic_start.getVisibility() == View.VISIBLE) {
			shape_pic_start.setVisibility(View.VISIBLE);
			shape_pic_start.startAnimation(anim);
		} else if (add_pic_start.getVisibility() == View.GONE) {
			shape_pic_start.clearAnimation();
			shape_pic_start.setVisibility(View.GONE);
		}
		// A logged-in user sees a fixed phone number (the listing's own, or else the account's)
		// and no code row; the next button appears because the enable logic in changeBtnState only
		// runs while typing.
		if (mApp.isLogin()) {
			setHeaderBar("发布");
			et_phone.setVisibility(View.GONE);
			tv_phone.setVisibility(View.VISIBLE);
			ll_yanzhengma.setVisibility(View.GONE);
			if (!StringUtils.isNullOrEmpty(zfdetail.phone)) {
				tv_phone.setText(zfdetail.phone);
			} else {
				tv_phone.setText(SolvivoApp.getSelf().getUserInfo().phone);
			}
			disclickable_login.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
		} else {
			setHeaderBar("发布");
			tv_phone.setVisibility(View.GONE);
			et_phone.setVisibility(View.VISIBLE);
			ll_yanzhengma.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// The community picker answers with result code 3 and a new ZFDetail; any other result
			// code falls into the default branch.
			case 3:
				if (resultCode == 3) {
					zfdetail = (ZFDetail) data
							.getSerializableExtra("zfdetail");
					if (!StringUtils.isNullOrEmpty(zfdetail.projname)) {
						tv_community.setText(zfdetail.projname);
					}
					break;
				}
			default:
				// An album result replaces dataList and gets the placeholder back when under six
				// pictures; an empty result leaves dataList unchanged.
				if (resultCode == RESULT_OK && requestCode == CHOOSE_ALBUM) {
					tDataList = (ArrayList<String>) data.getExtras()
							.getSerializable("dataList");
					if (tDataList != null && tDataList.size() != 0) {
						if (tDataList.size() < 6) {
							tDataList.add("camera_default");
						}
						dataList.clear();
						dataList.addAll(tDataList);
					}
				} else if (resultCode == RESULT_OK
						&& requestCode == CHOOSE_COMERA) {
					tDataList = new ArrayList<String>();
					imagePath = AlbumAndComera.getComeraPaths(
							mContext, tempFile);
					// getComeraPaths can return this message instead of a path; it is shown and
					// the picture views are not refreshed.
					if ("空间不足！".equals(imagePath)) {
						Toast.makeText(FillZFBasicInfoActivity.this,
								imagePath, Toast.LENGTH_LONG).show();
						return;
					} else {
						tDataList.add(imagePath);
					}
					if (tDataList != null && tDataList.size() != 0) {
						// A photo is added only where a placeholder exists, and the placeholder
						// moves to the end. ["a","camera_default"] becomes
						// ["a","new","camera_default"]; five pictures plus placeholder become six
						// pictures with none.
						if (dataList.size() < 6) {
							if (dataList.contains("camera_default")) {
								dataList.remove("camera_default");
								tDataList.add("camera_default");
								dataList.addAll(tDataList);
							}
						} else if (dataList.size() == 6) {
							if (dataList.contains("camera_default")) {
								dataList.remove("camera_default");
								dataList.addAll(tDataList);
							}
						}
					}
				} else if (resultCode == RESULT_OK && requestCode == SEE_BIG_PIC) {
					tDataList = (ArrayList<String>) data.getExtras()
							.getSerializable("dataList");
					// An empty result from the viewer means every picture was deleted, so the list
					// resets to the lone placeholder.
					if (tDataList != null && tDataList.size() != 0) {
						if (tDataList.size() < 6) {
							tDataList.add("camera_default");
						}
						dataList.clear();
						dataList.addAll(tDataList);
					} else {
						dataList.clear();
						dataList.add("camera_default");
					}
				}
				// Reached for every request code except a community result, including cancelled
				// ones, so the cover, strip and views are rebuilt from dataList.
				showTitlePic();
				create_sPicList(dataList, titleimgURL);
				showPicLinearLayout(sPicList);
				break;
		}

	}

	/**
	 * Entries containing "default" are dropped so the album screen receives only real, already
	 * chosen pictures.
	 */
	private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
		ArrayList<String> tDataList = new ArrayList<String>();
		for (String s : dataList) {
			if (!s.contains("default"))
				tDataList.add(s);
		}
		return tDataList;
	}

	/**
	 * Cleared on create, before adding pictures and when leaving, so "setCover" and "urlName" only
	 * describe the current visit.
	 */
	private void clearShare() {
		editor.clear();
		editor.commit();
	}

	/**
	 * 获取图片点击监听器
	 */

	private OnClickListener smallPicOnClicker = new OnClickListener() {
		public void onClick(View view) {
			String tag = (String) view.getTag();
			// A "null_pic" tile does nothing; the add tile opens the picture dialog; a real
			// picture opens the viewer on that picture, with the placeholder removed as for the
			// cover.
			if (!tag.equals("null_pic")) {
				if (tag.equals("camera_default")) {
					addPic_BottomDialog();
					return;
				}
				if (dataList.contains("camera_default")) {
					dataList.remove("camera_default");
				}
				Intent intent1 = new Intent(mContext, NewShowBigPicActivity.class);
				intent1.putStringArrayListExtra("ShowPic", dataList);
				intent1.putExtra("picUrl", tag);
				startActivityForResult(intent1, SEE_BIG_PIC);

			}
		}
	};

	/**
	 * 添加照片的Dilaog
	 */
	private void addPic_BottomDialog() {
		final float scale = getResources().getDisplayMetrics().density;
		final int screenWidth = getResources().getDisplayMetrics().widthPixels;
		final Dialog dialog = new Dialog(mContext,R.style.Theme_Light_Dialog);
		View view = LayoutInflater.from(mApp).inflate(R.layout.add_pic_dialogs,null);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
		TextView title_dialog = (TextView) view.findViewById(R.id.title_dialog);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		int leftMargin = 15;
		// The dialog is 15 dp narrower than the screen on each side; 1080 px at density 3 gives
		// 1080 - 2*15*3 = 990 px.
		params.width = (int) (screenWidth - 2 * leftMargin * scale);
		dialog.setContentView(view, params);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		tv_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The camera and album actions go through mHandler, which onResume has already
				// created by the time this dialog can be tapped.
				mHandler.sendEmptyMessage(3);
				dialog.dismiss();
			}
		});
		tv_album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		});
		title_dialog.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

	}

	private void verifyPicAndNext() {
		// Moves on when dataList holds anything other than the lone placeholder; otherwise the
		// user must confirm going on without pictures.
		if (dataList != null
				&& !(dataList != null && dataList.size() == 1 && dataList
				.contains("camera_default"))) {
			intent.setClass(mContext, FillZFTypeInfoActivity.class);
			intent.putExtra("zfdetail", zfdetail);
			intent.putStringArrayListExtra("dataList", dataList);
			intent.putExtra("activityName", activityName);
			intent.putExtra("publishedZF", publishedZF);
			startActivityForAnima(intent);
		} else {
			addPic_Dialog();
		}
	}

	private void addPic_Dialog() {
		ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
		builder.setTitle("提示")
				.setMessage("房屋图片会帮助您更快出租，是否确定跳过？")
				.setNegativeButton("继续提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						intent.setClass(mContext, FillZFTypeInfoActivity.class);
						intent.putExtra("zfdetail", zfdetail);
						intent.putStringArrayListExtra("dataList", dataList);
						intent.putExtra("activityName", activityName);
						intent.putExtra("publishedZF", publishedZF);
						dialogInterface.dismiss();
						startActivityForAnima(intent);
					}
				})
				.setPositiveButton("添加图片", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						addPic_BottomDialog();
						dialogInterface.dismiss();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 保存物业信息
	 */
	private void saveHouseData(ZFDetail zfdetail) {
		// Fills zfdetail from the form first, then validates community, rent type and contact name
		// in that order, so only the first problem is reported.
		zfdetail.purpose = "住宅";
		zfdetail.authenticated = "1";
		zfdetail.projname = tv_community.getText().toString().trim();
		zfdetail.renttype = tv_rent_type.getText().toString().trim();
		zfdetail.phone = mApp.isLogin() ? tv_phone.getText().toString().trim()
				: et_phone.getText().toString().trim();
		zfdetail.chinesename = et_linkman.getText().toString().trim();
		if (rb_male.isChecked()) {
			zfdetail.gender = "先生";
		} else {
			zfdetail.gender = "女士";
		}
		if (cb_isuse400.isChecked()) {
			zfdetail.isuse400 = "1";
		} else {
			zfdetail.isuse400 = "0";
		}
		if ("".equals(zfdetail.projname)) {
			toast("小区不能为空");
			isSaveData = false;
		} else if ("".equals(zfdetail.renttype)) {
			toast("出租方式不能为空");
			isSaveData = false;
		} else if ("".equals(zfdetail.chinesename)) {
			toast("联系人不能为空");
			isSaveData = false;
		} else if (zfdetail.chinesename.length() < 1 || zfdetail.chinesename.length() > 10 || !StringUtils.checkTextInput(zfdetail.chinesename)) {
			isSaveData = false;
			toast("请输入1~10个汉字或字母");
		} else {
			// The placeholder is removed from dataList itself, and each remaining path is stored
			// as "path,null;"; ["a","b","camera_default"] gives "a,null;b,null;".
			if (dataList.size() > 1
					&& !StringUtils.isNullOrEmpty(titleimgURL)) {
				zfdetail.titleimg = titleimgURL;
				StringBuffer buffer = new StringBuffer();
				if (dataList.contains("camera_default")) {
					dataList.remove("camera_default");
				}
				for (int i = 0; i < dataList.size(); i++) {
					buffer.append(dataList.get(i) + "," + "null" + ";");
				}
				zfdetail.shineiimg = buffer.toString();
			}
			// Integrity is counted after the picture fields are set, so pictures count toward it.
			this.zfdetail.integrity = new UpLoadHouseInfoManager()
					.countIntegrity(zfdetail);
			isSaveData = true;
		}
	}

	// 保存数据前的检查
	private void checkHouseData(ZFDetail zfdetail) {
		// Unlike saveHouseData, a draft may have empty fields; only a non-empty name that fails
		// the 1 to 10 character rule blocks it.
		zfdetail.chinesename = et_linkman.getText().toString().trim();
		if (!StringUtils.isNullOrEmpty(zfdetail.chinesename) &&
				(zfdetail.chinesename.length() < 1 || zfdetail.chinesename.length() > 10 || !StringUtils.checkTextInput(zfdetail.chinesename))) {
			isSaveData = false;
			toast("请输入1~10个汉字或字母");
		} else {
			zfdetail.purpose = "住宅";
			zfdetail.authenticated = "1";
			zfdetail.projname = tv_community.getText().toString().trim();
			zfdetail.renttype = tv_rent_type.getText().toString().trim();
			zfdetail.phone = mApp.isLogin() ? tv_phone.getText().toString().trim()
					: et_phone.getText().toString().trim();
			if (rb_male.isChecked()) {
				zfdetail.gender = "先生";
			} else {
				zfdetail.gender = "女士";
			}
			if (cb_isuse400.isChecked()) {
				zfdetail.isuse400 = "1";
			} else {
				zfdetail.isuse400 = "0";
			}
			if (dataList.size() > 1
					&& !StringUtils.isNullOrEmpty(titleimgURL)) {
				zfdetail.titleimg = titleimgURL;
				StringBuffer buffer = new StringBuffer();
				if (dataList.contains("camera_default")) {
					dataList.remove("camera_default");
				}
				for (int i = 0; i < dataList.size(); i++) {
					buffer.append(dataList.get(i) + "," + "null" + ";");
				}
				zfdetail.shineiimg = buffer.toString();
			}
			// A draft with no facilities gets a fixed default list of them before integrity is
			// counted.
			if (StringUtils.isNullOrEmpty(zfdetail.roomsets)) {
				zfdetail.roomsets = "冰箱,电视,洗衣机,床,空调,宽带,暖气,沙发,热水器,衣柜";
			}
			this.zfdetail.integrity = new UpLoadHouseInfoManager()
					.countIntegrity(zfdetail);
			isSaveData = true;
		}
	}

	private Animation shakeAnim;
	private TextView disclickable_verifycode;

	@Override
	public void locationSuccess(LocationInfo info) {
	}

	@Override
	public void locationError() {
	}

	private FinishReceiver receiver;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate; the endless fade animation is also
		// stopped here.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (anim != null) {
			anim.cancel();
		}

	}

	class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionerString = intent.getAction();
			if (!StringUtils.isNullOrEmpty(actionerString)
					&& actionerString.equals("comeFromDelect")) {
				add_pic_start.setVisibility(View.VISIBLE);
			} else if ("com.solvivo.action.publish.house".equals(actionerString)) {
				finish();
			}
		}

	}

	@Override
	protected void handleHeaderEvent(int mode) {
		if (mode == 0) {//左侧点击事件
			IntentUtils.hideSoftKeyBoard(this);
			// When editing, the page closes at once; when publishing, the user must confirm, and
			// the cover preferences are cleared either way.
			if ("EditedZF".equals(publishedZF)) {// 房源编辑发布

				clearShare();
				finish();
			} else {
				IntentUtils.hideSoftKeyBoard(this);
				ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
				builder.setTitle("提示")
						.setMessage("信息尚未发布，确定离开吗？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								dialogInterface.dismiss();
							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								clearShare();
								dialogInterface.dismiss();
								finish();
							}
						});
				Dialog dialog = builder.create();
				dialog.show();

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press of a repeat sequence is handled, and true is returned for
		// every key so none reach the default handling.
		if (event.getRepeatCount() == 0) {
			switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_BACK:
					handleHeaderEvent(0);
					break;
			}
		}
		return true;
	}

	@Override
	protected void handleHeaderEvent() {
		Analytics.trackEvent("租房帮-" + Apn.version
				+ "-A-房源发布-步骤1页", "点击", "保存");
		// The draft is written only if checkHouseData accepted it, and the page leaves for tab 1
		// only if the write succeeded.
		checkHouseData(zfdetail);
		IntentUtils.hideSoftKeyBoard(this);
		// 保存到本地数据库
		if (isSaveData) {
			saveLocalDb(zfdetail);
		}
		if (isSaveDb) {
			mApp.setPageRefresh("FDHouseManagerActivity", true);
			Intent intent = new Intent(mContext, MainTabActivity.class);
			intent.putExtra("index", 1);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}

	}

	/*
	 * 保存信息到本地
	 */
	private void saveLocalDb(ZFDetail entity) {
		entity.username = mApp.getUserInfo().username;
		entity.city = UtilsVar.CITY;
		// Drafts are marked with housestate "9" and stamped with the local time as yyyy/MM/dd
		// HH:mm:ss.
		entity.housestate = "9";
		entity.housedetail = entity.description;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = formatter.format(curDate);
		entity.inserttime = str;
		db = SolvivoApp.getSelf().getDb();
		if (entity != null) {
			try {
				// Rows for the current city are deleted before the insert, so there is one draft
				// per city.
				db.delete(ZFRoomsets.class, "city='" + UtilsVar.CITY + "'");
				db.add(entity,"ZFRoomsets");
				toast("保存成功");
				isSaveDb = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 改变按钮的状态
	 */
	private void changeBtnState() {
		// The get-code button follows isPhoneOk alone, and next needs both a phone and a code.
		if (isPhoneOk && isVerifyCodeOk) {// 手机号和验证码都内容合适
			showBtnGetVcode(true);
			showBtnLogin(true);
		} else if (isPhoneOk) {// 仅手机号内容合适
			showBtnGetVcode(true);
			showBtnLogin(false);
		} else if (isVerifyCodeOk) {// 仅验证码内容合适
			showBtnGetVcode(false);
			showBtnLogin(false);
		} else {// 手机号和验证码都内容不合适
			showBtnGetVcode(false);
			showBtnLogin(false);
		}
	}

	/**
	 * 显示或隐藏获取验证码按钮
	 *
	 * @param b
	 *            true显示可点击按钮 false显示不可点击按钮
	 */
	private void showBtnGetVcode(boolean b) {
		if (b) {
			if (!btn_get_vcode.isShown()) {
				btn_get_vcode.setVisibility(View.VISIBLE);
			}
			if (disclickable_verifycode.isShown()) {
				disclickable_verifycode.setVisibility(View.GONE);
			}
		} else {
			if (btn_get_vcode.isShown()) {
				btn_get_vcode.setVisibility(View.GONE);
			}
			if (!disclickable_verifycode.isShown()) {
				disclickable_verifycode.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 显示或隐藏登录按钮
	 *
	 * @param b
	 *            true显示可点击按钮 false显示不可点击按钮
	 */
	private void showBtnLogin(boolean b) {
		if (b) {
			if (!btn_next.isShown()) {
				btn_next.setVisibility(View.VISIBLE);
			}
			if (disclickable_login.isShown()) {
				disclickable_login.setVisibility(View.GONE);
			}
		} else {
			if (btn_next.isShown()) {
				btn_next.setVisibility(View.GONE);
			}
			if (!disclickable_login.isShown()) {
				disclickable_login.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 电话号码验证
	 *
	 * @param phone
	 * @return true 格式有错。false 格式无错
	 */
	private boolean etVerify(EditText et, String phone) {
		// Returns true on a problem: empty input, or all digits starting with 0. It shows a toast
		// and moves focus back to the field.
		if (StringUtils.isNullOrEmpty(phone)) {// 手机号为空验证
			toast("手机号不能为空!");
			et.requestFocus();
		} else if (StringUtils.isAllNumber(phone) && phone.startsWith("0")) {// 手机号不能以零开头
			toast("手机号不能以零开头!");
			et.requestFocus();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 安全关闭对话框
	 *
	 * @param dialog
	 */
	private static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Runs on the main thread, so dialogs are shown and dismissed there; message codes 6000 and
	 * 7000 come from doLogin and LoginTask.
	 */
	private static class LoginHandler extends Handler {
		private WeakReference<Activity> activityRef;
		private FillZFBasicInfoActivity mActivity;

		LoginHandler(Activity activity) {
			activityRef = new WeakReference<Activity>(activity);
			mActivity = (FillZFBasicInfoActivity) activityRef.get();
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mActivity != null)
				switch (msg.what) {
					case LOGINNING:
						mActivity.loginDialog = Utils.showProcessDialog(mActivity);
						break;
					case 6000:// 登录成功
						dismissDialog(mActivity.loginDialog);
						break;
					case 7000:// 网络错误
						dismissDialog(mActivity.loginDialog);
						mActivity.toast("抱歉，网络连接失败，请重试!");
						break;
				}
		}
	}

	/**
	 * Stores account, wallet ID, cookie and pay-password state, then marks the app as logged in;
	 * the form was saved in LoginTask.onPreExecute, so isSaveData is already known here.
	 */
	private void doLogin(NewLoginResult loginResult) {
		setHeaderBar("发布");
		ll_yanzhengma.setVisibility(View.GONE);
		LoginFactory.setChangeUserInfo();
		LoginManager.saveAccreditID(loginResult.walletaccreditid, loginResult.userid);
		mApp.saveUserInfo(loginManager.needSaveUserInfo(loginResult));
		mApp.setLogin(true);
		LoginManager.saveCookie(loginResult.sfut_cookie);
		LoginManager.savePayPassword(loginResult.ispasswordsetted);

		handler.sendEmptyMessage(6000); // 登录成功
		IntentUtils.hideSoftKeyBoard(this);
		if (isSaveData) {
			verifyPicAndNext();
		}
	}

	/**
	 * 请求验证码任务类
	 */
	private class RequestCAPTCHATask extends AsyncTask<Void, Void, LoupanResult> {
		private WeakReference<FillZFBasicInfoActivity> activityWeakReference;
		private FillZFBasicInfoActivity mActivity;

		RequestCAPTCHATask(FillZFBasicInfoActivity activity) {
			this.activityWeakReference = new WeakReference<FillZFBasicInfoActivity>(activity);
			mActivity = activityWeakReference.get();
		}

		@Override
		protected LoupanResult doInBackground(Void... nothing) {
			LoupanResult result = null;
			if (isCancelled()) {// 如果任务在执行之前已经被取消，就直接返回null
				return result;
			}
			if (mActivity != null) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mobilephone", mActivity.phone);
				map.put("messagename", "sendmobilecode");
				// getSystemService is the enclosing activity's, reached through the inner-class
				// link; the device ID goes with the phone number in the request.
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Activity.TELEPHONY_SERVICE);
				String imei = telephonyManager.getDeviceId();
				map.put("imei", imei);
				try {
					result = HttpApi.getBeanByPullXml(map, LoupanResult.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			try {
				super.onPostExecute(result);
				if (null != result) {
					// Return code "100" means the SMS was sent and starts a 60 s countdown; any
					// other code shows the server's reason, and null means the request failed.
					if ("100".equals(result.return_result)) {
						mActivity.toast("验证码已发送到您的手机，请查看");
						mActivity.time = new TimeCount(60000, 1000);
						mActivity.time.start();
					} else {
						mActivity.toast(result.error_reason);
					}
				} else {
					mActivity.toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared whatever the outcome, so the get-code button can be used again.
				mActivity.isRequestingCAPTCHA = false;

			}
		}

	}

	protected abstract class SimpleTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	}

	/**
	 * 手机号内容有变化监听器
	 */
	private class PhoneTextWatcher extends SimpleTextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			// Eleven or more characters count as a complete phone number for enabling buttons; the
			// format itself is checked only on tap.
			isPhoneOk = et_phone.getText().length() >= 11;
			changeBtnState();
		}
	}

	/**
	 * 验证码内容有变化监听器
	 */
	private class VerifyCodeTextWatcher extends SimpleTextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			isVerifyCodeOk = et_yanzhengma.getText().length() >= 1;
			changeBtnState();
		}

	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_get_vcode.setText("重新获取");
			btn_get_vcode.setTextColor(Color.RED);
			btn_get_vcode.setBackgroundResource(R.drawable.btn_biankuang_blue);
			btn_get_vcode.setClickable(true);
			et_phone.setFocusableInTouchMode(true);
			et_phone.setFocusable(true);
			et_phone.setSelection(et_phone.getText().length());
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Called once a second; 59000 ms left shows as 59. The phone field stays locked so the
			// number cannot change while a code is pending.
			btn_get_vcode.setText((millisUntilFinished / 1000) + "秒后重发");
			btn_get_vcode.setTextColor(Color.WHITE);
			btn_get_vcode.setBackgroundResource(R.drawable.btn_disloginverify);
			btn_get_vcode.setClickable(false);
			et_phone.setFocusable(false);
			et_phone.setFocusableInTouchMode(false);

		}
	}

	/**
	 * 登录任务类
	 *
	 */
	private final class LoginTask extends
			AsyncTask<Void, Void, NewLoginResult> {
		private String userverifycode;

		public LoginTask(String userverifycode) {
			this.userverifycode = userverifycode;
		}

		@Override
		protected void onPreExecute() {
			// The form is saved here, on the main thread, so isSaveData already reflects it when
			// doLogin decides whether to move on.
			saveHouseData(zfdetail);
		}

		@Override
		protected NewLoginResult doInBackground(Void... unused) {
			NewLoginResult loginResult = null;
			if (isCancelled()) {// 如果任务在执行之前已经被取消，就直接返回null
				return loginResult;
			}
			// The device ID comes from Apn's header map; the server checks that phone and code
			// match.
			Map<String, String> map = new HashMap<String, String>();
			map.put("imei", Apn.getHeads().get("imei"));
			map.put("messagename", "validmobilebind");
			map.put("mobilephone", phone);
			map.put("vcode", userverifycode);
			try {
				loginResult = HttpApi.getBeanByPullXml(map,
						NewLoginResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return loginResult;
		}
		@Override
		protected void onPostExecute(NewLoginResult loginResult) {
			try {
				if (loginResult != null) {
					// On success the wallet check and the settings fetch both start, but only
					// OpenWallet's success calls doLogin.
					if ("100".equals(loginResult.return_result)) {// 成功
						if (loginDialog != null && loginDialog.isShowing()) {
							loginDialog.dismiss();
						}
						OpenWallet openWallet = new OpenWallet();
						openWallet.execute(loginResult);
						new GetSettingStateTask().execute(loginResult);
					} else {// 失败
						if (loginDialog != null && loginDialog.isShowing()) {
							loginDialog.dismiss();
						}
						toast(loginResult.error_reason);
					}
				} else {
					handler.sendEmptyMessage(7000);// 网络错误的消息
				}
			} finally {
				// Cleared in finally so next can start a new attempt after any outcome.
				isLoging = false;
			}
		}
	}
	class OpenWallet extends AsyncTask<NewLoginResult, Void, IsUserCanEnter> {
		private NewLoginResult loginResult;

		@Override
		protected IsUserCanEnter doInBackground(NewLoginResult... params) {
			loginResult = params[0];
			return MyAccountInternetManager.getInstance().getIsUserCanEnter(loginResult);
		}

		@Override
		protected void onPostExecute(IsUserCanEnter result) {
			if (loginDialog != null && loginDialog.isShowing()) {
				loginDialog.dismiss();
			}
			if (result != null) {
				// Only Content "true" logs the user in; the chat service is stopped and started
				// again before doLogin.
				if ("true".equals(result.Content)) {

					stopService(new Intent(mContext, ChatService.class));

					startService(new Intent(mContext, ChatService.class));

					doLogin(loginResult);
				} else {
					if (!StringUtils.isNullOrEmpty(result.Message)) {
						toast(result.Message);
					} else {
						toast("开通我的钱失败!");
					}
				}
			}
		}

	}
	private final class GetSettingStateTask extends
			AsyncTask<NewLoginResult, Void, FDTuiSongInfo> {
		private String url = "http://chat.client.example/MessageSetService";
		String xmlcontent;
		private NewLoginResult loginResult;

		@Override
		protected FDTuiSongInfo doInBackground(NewLoginResult... param) {
			try {
				loginResult = param[0];
				HttpPost httpPost = new HttpPost(url);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Sends the account name with the "r:" prefix and flag "get"; only an HTTP 200
				// body is parsed, and any exception gives null.
				params.add(new BasicNameValuePair("username", "r:"
						+ loginResult.username));
				params.add(new BasicNameValuePair("flag", "get"));
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				HttpResponse response = HttpClientFactory.getHttpClient()
						.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity httpEntity = response.getEntity();
					xmlcontent = EntityUtils.toString(httpEntity);

					return XmlParserManager.getBean(xmlcontent,
							FDTuiSongInfo.class);
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(FDTuiSongInfo result) {
			try {
				if (result != null) {
					if ("1".equals(result.getIsopen())) {
						tuisong_tongzhi = true;
					} else if ("0".equals(result.getIsopen())) {
						tuisong_tongzhi = false;
					}
					boolean tuisong_mode_alltime = false;
					// Only dnd "2" turns all-time mode on; every other value stores false.
					if ("2".equals(result.getDnd())) {
						tuisong_mode_alltime = true;
					}
					if ("1".equals(result.getVoicetips())) {
						lingsheng = true;
					} else if ("0".equals(result.getVoicetips())) {
						lingsheng = false;
					}
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("open", tuisong_tongzhi);
					editor.putBoolean("mode", tuisong_mode_alltime);
					editor.putBoolean("voice", lingsheng);
					editor.apply();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
