/*
 * Runs one screen where a rental listing is filled in or edited: layout or room type, area, rent,
 * description, contact, phone check and up to six photos. A ZFDetail from the launching intent is
 * copied into the views by fillData, and copied back out by saveHouseData, which validates it, or
 * by saveHouseDatas, which does not. Submission then goes through UpLoadPic, which uploads local
 * photos and builds sbUrl, and on to UpLoadHouseInfo for a new listing or EditHZHouseInfo for an
 * edit. dataList is shared by the grid adapter, the picker results and the upload tasks, and keeps
 * "camera_default" as a trailing add-tile marker. The "startFrom" extra equal to
 * "PublishInputActivity" switches many branches into edit mode, and mHandler exists only after
 * onResume.
 */
package com.solvivo.zf.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.activity.adpater.GridImageAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.LoupanResult;
import com.solvivo.zf.entity.NewLoginResult;
import com.solvivo.zf.entity.RoomReleaseResult;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.manager.UpLoadHouseInfoManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zfb.login.LoginManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

public class FillHouseInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Set in onCreate to the MD5 of the device id joined to a fixed suffix.
	 */
	private String vcode;
	private String imei;
	/**
	 * Opened in onCreate on the private "deal" preferences file, together with its editor.
	 */
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	private TextView tv_room_nums;// 房间数
	private TextView tv_parlor_nums;// 客厅数
	private TextView tv_toilet_nums;// 卫生间数
	private TextView tv_house_info_edit;// 编辑
	private TextView tv_area;// 建筑面积
	private TextView tv_rent;// 租金
	private TextView tv_linkman;// 联系人
	private TextView tv_phone;// 手机号码
	private TextView tv_validate;// 验证码
	private TextView tv_hz_type;// 合租-房间类型
	private TextView tv_hz_type_1;// 合租-房间类型标题
	private TextView tv_house_detail;// 房源描述

	private EditText et_area;// 建筑面积
	private EditText et_rent;// 租金
	private EditText et_linkman;// 联系人
	private EditText et_phone;// 手机号码
	private EditText et_validate;// 验证码

	private Button bt_get_validate;// 获取验证码
	private Button btn_next;// 下一步

	private LinearLayout ll_header_left;
	private RelativeLayout ll_hz;// 合租-房间类型
	private ImageView iv_name_proiname;

	private LinearLayout ll_zz;// 整租
	private LinearLayout ll_verifycode;// 验证码布局
	private LinearLayout ll_is400;
	private View below_verifycode;
	String activityName = null;
	private String city;
	/**
	 * Used only by setTrackEvent to label analytics events; renttype here is a fixed label and is
	 * not zfdetail.renttype.
	 */
	private String fabu = "发布-发布房源页";
	private String renttype = "合租";

	/**
	 * Set to true each time the get-code button is pressed.
	 */
	public boolean isFillData = false;
	// 整租
	private String[] arrayroom = { "1室", "2室", "3室", "4室", "5室", "6室", "7室",
			"8室", "9室" };
	private String[] arrayhall = { "0厅", "1厅", "2厅", "3厅", "4厅", "5厅", "6厅",
			"7厅", "8厅", "9厅" };
	private String[] arraytoilet = { "0卫", "1卫", "2卫", "3卫", "4卫", "5卫", "6卫",
			"7卫", "8卫", "9卫" };
	/**
	 * Room types for a shared rental; upLoadHouseInfo maps them to roomtype codes 1 to 4 in this
	 * order.
	 */
	private String[] arrayhztype = { "主卧", "次卧", "床位", "隔断间" };

	/**
	 * Phone number captured from et_phone just before a code request or validation;
	 * getVeryCodeTask and LoginTask read it on their background threads.
	 */
	private String mobile = "";
	/**
	 * Field initialisers run before onCreate, so mApp must already be usable when the activity is
	 * constructed. A non-null u, the first stored ZFUser, counts as logged in: it locks the phone
	 * field and hides the code row.
	 */
	private DB db = mApp.getDb();
	private ZFUser u = db.queryFirst(ZFUser.class);
	/**
	 * One Intent object is reused to launch several child screens, so extras put for one launch,
	 * such as "activityName", are still present on the next.
	 */
	Intent intent = new Intent();
	private GridView gridView;
	private GridImageAdapter gridImageAdapter;
	private ImageView add_pic_start;
	/**
	 * Rebuilt in every onResume; add_pic_dialog and the upload tasks post messages to it.
	 */
	private Handler mHandler;
	private FinishReceiver receiver;
	/**
	 * Request codes for photo results; they differ from 1, 2 and 3, which onActivityResult uses
	 * for the description, detail and community screens.
	 */
	public static final int CHOOSE_COMERA = 10;
	public static final int CHOOSE_ALBUM = 11;
	public static final int SEE_BIG_PIC = 12;
	private String imagePath;
	private Dialog loadingPicDialogs;
	private Dialog processDailog;
	/**
	 * Written by UpLoadHouseInfo on its worker thread, then read in its onPostExecute and by
	 * mHandler message 10.
	 */
	RoomReleaseResult resultUpLoad;
	private Dialog verifyCodeDialog;
	/**
	 * Empty after a fully successful photo run; set to "图片上传失败" when any upload fails, which makes
	 * EditHZHouseInfo skip the listing update.
	 */
	private String exceptionContent;

	private LoginManager loginManager = new LoginManager();
	ArrayList<String> tDataList;
	File tempFile;
	StringBuilder sbUrls;
	private SharedPreferences share;
	/**
	 * checkPic1Num reads its size to enforce the six-photo cap.
	 */
	private ArrayList<String> picPaths = new ArrayList<String>();
	/**
	 * Backs the photo grid. Entries are local file paths or remote URLs, followed by
	 * "camera_default" as the add tile whenever there are fewer than six images.
	 */
	private ArrayList<String> dataList = new ArrayList<String>();
	ArrayList<String> urlPath = null;
	/**
	 * Collects "url,description;" pairs from UpLoadPic; the trailing ';' is dropped once the loop
	 * ends. It is cleared at the start of an upload only in new-listing mode.
	 */
	StringBuilder sbUrl = new StringBuilder();
	UpLoadHouseInfoManager picManager = new UpLoadHouseInfoManager();
	ExecutorService exec;
	private ZFDetail zfdetail;
	/**
	 * Static, so the value outlives this activity instance. Set to true once a count is picked in
	 * the room, hall or toilet dialogs; it then makes the description click store those texts in
	 * zfdetail.
	 */
	static boolean isZzInfoSeted = false;
	private String headImageUrl;
	/**
	 * Static. Set to true after a whole-rent photo upload succeeds in submit mode, so the next
	 * submit skips re-uploading; reset to false each time the photo list changes.
	 */
	public static boolean isUploadPicture = false;
	/**
	 * Reset to false by saveHouseData and set to true only when validation passes in submit mode
	 * with a logged-in user, or by handler message 6000 after SMS login.
	 */
	private boolean isSaveData = false;
	private ArrayList<String> imgArrayUrl = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.fill_house_info, 1);
		mApp.addActivity(FillHouseInfoActivity.this);
		// Must run before initViews, because initViews and fillData dereference zfdetail and read
		// activityName.
		initData();

		// imei
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// The verification key is the MD5 of the device id with a fixed suffix appended.
		imei = tm.getDeviceId();
		vcode = StringUtils.getMD5Str(imei + "VCODE_SALT_PLACEHOLDER");
		sharedPreferences = getSharedPreferences("deal", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// Views must be bound before registerListener attaches handlers, and registerListener
		// reads dataList, which initViews fills.
		initViews();
		registerListener();
		// Listens for two actions: "comeFromDelect" hides the grid, and the publish action
		// finishes this screen. UpLoadHouseInfo sends the publish action itself on success. The
		// receiver is released in onDestroy.
		receiver = new FinishReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("comeFromDelect");
		filter.addAction("com.solvivo.action.publish.house");
		registerReceiver(receiver, filter);
		Analytics.showPageView("租房帮" + "-" + Apn.version + "-" + "A" + "-"
				+ "房源发布-填写房屋信息页");
	}

	/**
	 * Pulls zfdetail and activityName from the launching intent and copies the city. The header
	 * reads as editing when the screen was started from PublishInputActivity and as filling in
	 * otherwise.
	 */
	private void initData() {
		// 租房-填写房屋信息页
		zfdetail = (ZFDetail) getIntent().getSerializableExtra("zfdetail");
		activityName = getIntent().getStringExtra("activityName");
		if (zfdetail != null) {
			city = zfdetail.city;
		}
		if (!"PublishInputActivity".equals(getIntent()
				.getStringExtra("startFrom"))) {
			setHeaderBar("", "填写房屋信息", "");
		} else {
			setHeaderBar("", "编辑房屋信息", "");
		}
	}

	private void initViews() {
		tv_room_nums = (TextView) findViewById(R.id.tv_room_nums);
		tv_parlor_nums = (TextView) findViewById(R.id.tv_parlor_nums);
		tv_toilet_nums = (TextView) findViewById(R.id.tv_toilet_nums);
		tv_house_info_edit = (TextView) findViewById(R.id.tv_house_info_edit);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_house_detail = (TextView) findViewById(R.id.tv_house_detail);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_rent = (TextView) findViewById(R.id.tv_rent);
		tv_linkman = (TextView) findViewById(R.id.tv_linkman);
		tv_validate = (TextView) findViewById(R.id.tv_validate);
		tv_hz_type = (TextView) findViewById(R.id.tv_hz_type);
		tv_hz_type_1 = (TextView) findViewById(R.id.tv_hz_type_1);

		et_area = (EditText) findViewById(R.id.et_area);
		et_rent = (EditText) findViewById(R.id.et_rent);
		et_linkman = (EditText) findViewById(R.id.et_linkman);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_validate = (EditText) findViewById(R.id.et_validate);

		bt_get_validate = (Button) findViewById(R.id.bt_get_validate);
		btn_next = (Button) findViewById(R.id.btn_next);

		ll_zz = (LinearLayout) findViewById(R.id.ll_zz);
		ll_hz = (RelativeLayout) findViewById(R.id.ll_hz);
		ll_verifycode = (LinearLayout) findViewById(R.id.ll_verifycode);
		ll_header_left = (LinearLayout) findViewById(R.id.ll_header_left);
		ll_is400 = (LinearLayout) findViewById(R.id.ll_is400);
		below_verifycode = findViewById(R.id.below_verifycode);
		add_pic_start = (ImageView) findViewById(R.id.add_pic_start);
		tv_community = (TextView) findViewById(R.id.tv_community);
		iv_name_proiname = (ImageView) findViewById(R.id.iv_name_proiname);
		gridView = (GridView) findViewById(R.id.gridView);

		// Edit mode requires a non-null zfdetail. shineiimg is a ';'-separated list of
		// "url,description" pairs, and only the part before the first comma is kept. The entry
		// equal to titleimg is moved to the front so the cover shows first; for example, "A,x;B,y"
		// with titleimg "B" gives dataList [B, A].
		if ("PublishInputActivity".equals(getIntent()
				.getStringExtra("startFrom"))) {
			if (!StringUtils.isNullOrEmpty(zfdetail.shineiimg)
					&& zfdetail.shineiimg.length() > 0) {
				String[] arrayImgs = zfdetail.shineiimg.split(";");
				for (int i = 0; i < arrayImgs.length; i++) {
					// 大图
					if (zfdetail.titleimg.equals(arrayImgs[i].split(",")[0])) {
						dataList.add(0, zfdetail.titleimg);
					} else {
						dataList.add(arrayImgs[i].split(",")[0]);
					}
				}
				gridView.setVisibility(View.VISIBLE);
				// With one to five images the add tile is appended; with exactly six it is left
				// out. In both cases the large add button is hidden, since the grid takes over.
				if (arrayImgs.length < 6 && arrayImgs.length > 0) {
					dataList.add("camera_default");
					add_pic_start.setVisibility(View.GONE);
				} else {
					if (arrayImgs.length == 6) {
						add_pic_start.setVisibility(View.GONE);
					}
				}
			} else {
				// No existing images: the grid holds only the add tile.
				dataList.add("camera_default");
			}

		} else {
			dataList.add("camera_default");
		}

		gridImageAdapter = new GridImageAdapter(this, dataList);
		gridView.setAdapter(gridImageAdapter);

		// Only "整租" shows the room/hall/toilet row; any other value, including null, shows the
		// shared room-type row. The button text chosen here, "提交" or "保存", later decides which
		// path saveHouseData takes.
		if (zfdetail != null) {
			if (!StringUtils.isNullOrEmpty(zfdetail.renttype)
					&& zfdetail.renttype.equals("整租")) {
				ll_zz.setVisibility(View.VISIBLE);
				ll_hz.setVisibility(View.GONE);
			} else {
				ll_zz.setVisibility(View.GONE);
				ll_hz.setVisibility(View.VISIBLE);

			}
			ll_is400.setVisibility(View.VISIBLE);
			if (!StringUtils.isNullOrEmpty(activityName)
					&& activityName.equals("rentType")) {
				btn_next.setText("提交");
			} else {
				btn_next.setText("保存");
			}
			fillData();
		}

		// 已登录
		if (u != null) {
			et_phone.setText(u.phone);
			et_phone.setEnabled(false);
			ll_verifycode.setVisibility(View.GONE);
			below_verifycode.setVisibility(View.GONE);
		}
	}

	/**
	 * 去掉小数点
	 */
	private String removeDecimalPoint(String value) {
		if (value.contains(".")) {
			int index = value.indexOf(".");
			value = value.substring(0, index);
		}
		return value;
	}

	/**
	 * Binds every clickable view to onClicker. The community picker and the full grid handler are
	 * attached only outside edit mode.
	 */
	private void registerListener() {
		tv_room_nums.setOnClickListener(onClicker);
		tv_parlor_nums.setOnClickListener(onClicker);
		tv_toilet_nums.setOnClickListener(onClicker);
		tv_house_info_edit.setOnClickListener(onClicker);
		tv_house_detail.setOnClickListener(onClicker);
		tv_hz_type.setOnClickListener(onClicker);
		et_area.setOnClickListener(onClicker);
		et_rent.setOnClickListener(onClicker);
		et_linkman.setOnClickListener(onClicker);
		et_phone.setOnClickListener(onClicker);
		et_validate.setOnClickListener(onClicker);
		bt_get_validate.setOnClickListener(onClicker);
		btn_next.setOnClickListener(onClicker);
		ll_hz.setOnClickListener(onClicker);
		ll_header_left.setOnClickListener(onClicker);
		et_area.setOnKeyListener(KeyListener);
		add_pic_start.setOnClickListener(onClicker);
		if (!"PublishInputActivity".equals(getIntent()
				.getStringExtra("startFrom"))) {
			tv_community.setOnClickListener(onClicker);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (!"PublishInputActivity".equals(getIntent()
							.getStringExtra("startFrom"))) {
						// The add tile opens the picker. Any other tile opens the full-size viewer
						// with the marker removed from dataList; because the marker is last, the
						// tapped position still points at the same image. The tile is restored
						// only when the SEE_BIG_PIC result rebuilds the list.
						if (parent.getItemAtPosition(position).equals(
								"camera_default")) {
							Analytics.trackEvent("租房帮" + "-" + Apn.version + "-"
									+ "A" + "-" + "发布房源-图片上传", "点击",
									"点击添加图片");// 统计
							add_pic_dialog();
						} else {
							if (dataList.contains("camera_default")) {
								dataList.remove("camera_default");
							}
							Intent picIntent = new Intent(
									FillHouseInfoActivity.this,
									NewShowBigPicActivity.class);
							picIntent.putStringArrayListExtra("ShowPic",
									dataList);
							picIntent.putExtra("currentIndex", position);
							startActivityForResult(picIntent, SEE_BIG_PIC);
						}
					}
				}
			});
		} else {
			// initViews always leaves at least one entry in dataList, so this listener is attached
			// in edit mode as well.
			if (dataList.size() > 0) {
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (parent.getItemAtPosition(position).equals(
								"camera_default")) {
							Analytics.trackEvent("租房帮" + "-" + Apn.version + "-"
									+ "A" + "-" + "发布房源-图片上传", "点击",
									"点击添加图片");// 统计
							add_pic_dialog();
						} else {
							if (dataList.contains("camera_default")) {
								dataList.remove("camera_default");
							}
							Intent picIntent = new Intent(
									FillHouseInfoActivity.this,
									NewShowBigPicActivity.class);
							picIntent.putStringArrayListExtra("ShowPic",
									dataList);
							picIntent.putExtra("currentIndex", position);
							startActivityForResult(picIntent, SEE_BIG_PIC);
						}
					}
				});
			}
		}
	}

	private TextView tv_community;

	/**
	 * 把数据填写到界面上
	 */
	private void fillData() {
		if (!StringUtils.isNullOrEmpty(zfdetail.projname)) {
			if ("PublishInputActivity".equals(getIntent().getStringExtra("startFrom"))) {
				iv_name_proiname.setVisibility(View.INVISIBLE);
			}
			tv_community.setText(zfdetail.projname);
		}
		if (!StringUtils.isNullOrEmpty(zfdetail.renttype)
				&& zfdetail.renttype.equals("整租")) { // 整租
			if (!StringUtils.isNullOrEmpty(zfdetail.roomnum)) {
				tv_room_nums.setText(zfdetail.roomnum + "室");
			}
			if (!StringUtils.isNullOrEmpty(zfdetail.hallnum)) {
				tv_parlor_nums.setText(zfdetail.hallnum + "厅");
			}
			if (!StringUtils.isNullOrEmpty(zfdetail.toiletnum)) {
				tv_toilet_nums.setText(zfdetail.toiletnum + "卫");
			}
		} else {
			if (!StringUtils.isNullOrEmpty(zfdetail.hztype)) {
				tv_hz_type.setText(zfdetail.hztype.trim());
			}
		}
		if (!StringUtils.isNullOrEmpty(zfdetail.allacreage)) {
			et_area.setText(removeDecimalPoint(zfdetail.allacreage));
		}
		if (!StringUtils.isNullOrEmpty(zfdetail.price)) {
			et_rent.setText(removeDecimalPoint(zfdetail.price));
		}

		// A description of ten or more characters shows its first ten followed by "..."; a
		// 12-character text shows 10 characters plus "...", and even a text of exactly ten gets
		// "...". An empty description shows the edit prompt.
		if (!StringUtils.isNullOrEmpty(zfdetail.housedetail)
				&& zfdetail.housedetail.length() >= 10) {
			tv_house_detail.setText(zfdetail.housedetail.subSequence(0, 10)
					+ "...");
		} else {
			if (StringUtils.isNullOrEmpty(zfdetail.housedetail)) {
				tv_house_detail.setText("点击进行编辑");
			} else {
				tv_house_detail.setText(zfdetail.housedetail);
			}
		}

		if (!StringUtils.isNullOrEmpty(zfdetail.chinesename)) {
			et_linkman.setText(zfdetail.chinesename);
		}

		if (!StringUtils.isNullOrEmpty(zfdetail.phone)) {
			et_phone.setText(zfdetail.phone);
		}
	}

	/**
	 * 输入框清空，原有内容变为hint
	 */
	private void addEditChange() {
		if (zfdetail != null) {
			et_linkman.setText("");
			et_linkman.setHint(zfdetail.chinesename);
		}
		if (zfdetail != null && !StringUtils.isNullOrEmpty(zfdetail.price)) {
			String content = removeDecimalPoint(zfdetail.price);
			et_rent.setText("");
			et_rent.setHint(content);
		}
		if (zfdetail != null && !StringUtils.isNullOrEmpty(zfdetail.allacreage)) {
			String content = removeDecimalPoint(zfdetail.allacreage);
			et_area.setText("");
			et_area.setHint(content);
		}
	}

	/**
	 * 验证并提交
	 */
	private void verifyMessageAndSubmit() {
		if (dataList == null
				|| (dataList.size() == 1 && dataList
							.contains("camera_default"))
				|| gridView.getVisibility() == View.GONE) {
			delect_dialog();
		} else {
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
					+ "发布房源-图片上传", "点击", "提交");// 统计
			if (isUploadPicture) {
				Intent intent = new Intent(this,
						HousingReleaseSubmitSuccessActivity.class);
				intent.putExtra("comeFromUpLoad", zfdetail);
				startActivityForAnima(intent, getParent());
			} else {
				new UpLoadPic().execute();
			}
		}
	}

	/**
	 * 处理各页面返回的结果及选择的照片
	 */
	@Override
	protected void onActivityResult(int reqestCode, int resultCode, Intent intent) {
		switch (reqestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				zfdetail = (ZFDetail) intent.getSerializableExtra("zfdetail");
				setHouseData(zfdetail);
				// SaveHouseInfo wrote the suffixed texts into zfdetail before the description
				// screen opened, so whole-rent counts are restored here exactly as they were
				// shown.
				if ("整租".equals(zfdetail.renttype)) {
					SetHouseInfo(zfdetail);
				}
			}
			break;
		case 2:
			if (resultCode == 2) {
				zfdetail = (ZFDetail) intent.getSerializableExtra("zfdetail");
			}
			break;
		case 3:
			if (resultCode == 3) {
				zfdetail = (ZFDetail) intent.getSerializableExtra("zfdetail");
				// After a community change, every field is refreshed and the city used for the
				// upload follows the new zfdetail.
				fillData();
				if (zfdetail != null) {
					city = zfdetail.city;
				}
			}
			break;
		default:
			break;
		}

		// The album returns the full chosen list, which replaces dataList. The add tile is
		// appended when there are fewer than six: four picks give five entries ending in the tile,
		// six picks give six with no tile. An empty result hides the grid again.
		if (resultCode == RESULT_OK && reqestCode == FillHouseInfoActivity.CHOOSE_ALBUM) {
			tDataList = (ArrayList<String>) intent.getExtras().getSerializable(
					"dataList");
			if (tDataList != null && tDataList.size() != 0) {
				if (tDataList.size() < 6) {
					tDataList.add("camera_default");
				}
				gridView.setVisibility(View.VISIBLE);
				add_pic_start.setVisibility(View.GONE);
				dataList.clear();
				dataList.addAll(tDataList);
				gridImageAdapter.notifyDataSetChanged();
				isUploadPicture = false;
			} else {
				gridView.setVisibility(View.GONE);
				add_pic_start.setVisibility(View.VISIBLE);
			}
		} else if (resultCode == RESULT_OK
				&& reqestCode == FillHouseInfoActivity.CHOOSE_COMERA) {
			// A camera result adds one photo from tempFile, which was set when the camera was
			// launched. If getComeraPaths returns its out-of-space message, that text is shown as
			// a toast and nothing is added.
			this.tDataList = new ArrayList<String>();
			imagePath = AlbumAndComera.getComeraPaths(mContext, tempFile);
			if("空间不足！".equals(imagePath)){
				Toast.makeText(this, imagePath , Toast.LENGTH_LONG).show();
			}
			else{
				tDataList.add(imagePath);
				
				if (tDataList != null && tDataList.size() != 0) {
					// Below six entries, the tile is taken off, the photo appended and the tile
					// put back, so [a, b, tile] becomes [a, b, c, tile]. At six entries with the
					// tile present (five images), the photo takes the tile's place, giving six
					// images and no tile.
					if (dataList.size() < 6) {
						if (dataList.contains("camera_default")) {
							dataList.remove("camera_default");
							tDataList.add("camera_default");
							dataList.addAll(tDataList);
						}
					} else if (dataList.size() == 6
							&& dataList.contains("camera_default")) {
						dataList.remove("camera_default");
						dataList.addAll(tDataList);
					}
					gridView.setVisibility(View.VISIBLE);
					add_pic_start.setVisibility(View.GONE);
					gridImageAdapter.notifyDataSetChanged();
					isUploadPicture = false;
				} else {
					gridView.setVisibility(View.GONE);
					add_pic_start.setVisibility(View.VISIBLE);
				}
			}
		} else if (resultCode == RESULT_OK
				&& reqestCode == FillHouseInfoActivity.SEE_BIG_PIC) {
			tDataList = (ArrayList<String>) intent.getExtras().getSerializable(
					"dataList");
			if (tDataList != null && tDataList.size() != 0) {
				if (tDataList.size() < 6) {
					tDataList.add("camera_default");
				}
				gridView.setVisibility(View.VISIBLE);
				add_pic_start.setVisibility(View.GONE);
				dataList.clear();
				dataList.addAll(tDataList);
				gridImageAdapter.notifyDataSetChanged();
				isUploadPicture = false;
			} else {
				gridView.setVisibility(View.GONE);
				add_pic_start.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Refreshes only the description preview, using the same ten-character cut as fillData.
	 */
	private void setHouseData(ZFDetail zfdetail) {
		if (!StringUtils.isNullOrEmpty(zfdetail.housedetail)
				&& zfdetail.housedetail.length() >= 10) {
			tv_house_detail.setText(zfdetail.housedetail.subSequence(0, 10)
					+ "...");
		} else {
			if (StringUtils.isNullOrEmpty(zfdetail.housedetail)) {
				tv_house_detail.setText("点击进行编辑");
			} else {
				tv_house_detail.setText(zfdetail.housedetail);
			}
		}

	}

	@Override
	protected void handleHeaderEvent() {
		mobile = et_phone.getText().toString();
		String name = btn_next.getText().toString().trim();
		if (!StringUtils.isNullOrEmpty(name) && name.equals("提交")) {// 提交
			if (zfdetail != null) {
				saveHouseData(zfdetail);
			}
		} else {
			if (zfdetail != null) {
				saveHouseData(zfdetail);
			}
		}
		IntentUtils.hideSoftKeyBoard(FillHouseInfoActivity.this);
	}

	/**
	 * 进行数据验证，通过后提交
	 */
	private void saveHouseData(ZFDetail zfdetail) {
		if ("合租".equals(zfdetail.renttype)) {
			zfdetail.hztype = tv_hz_type.getText().toString();
			if (StringUtils.isNullOrEmpty(zfdetail.roomnum)) {
				zfdetail.roomnum = "1";
			}
			if (StringUtils.isNullOrEmpty(zfdetail.gender)) {
				zfdetail.gender = "男女不限";
			}
			// A title over 20 characters is shortened in steps. With roomnum "3" and a
			// 10-character community name, "3户合租  <name>  主卧  男女不限" is 26 characters, so gender is
			// dropped, leaving exactly 20, which is kept.
			zfdetail.title = zfdetail.roomnum + "户合租" + "  "
					+ zfdetail.projname + "  " + zfdetail.hztype + "  "
					+ zfdetail.gender;
			if (zfdetail.title.length() > 20) {
				zfdetail.title = zfdetail.roomnum + "户合租" + "  "
						+ zfdetail.projname + "  " + zfdetail.hztype;
				if (zfdetail.title.length() > 20) {
					zfdetail.title = zfdetail.roomnum + "户合租";
				}
			}
		} else {
			zfdetail.roomnum = tv_room_nums.getText().toString().trim()
					.replace("室", "");
			zfdetail.hallnum = tv_parlor_nums.getText().toString().trim()
					.replace("厅", "");
			zfdetail.toiletnum = tv_toilet_nums.getText().toString().trim()
					.replace("卫", "");
			// Whole rental: the full title with room counts and area is tried first. Over 20
			// characters, the toilet count and area are dropped, then the layout, and finally only
			// the rent type is left.
			zfdetail.title = zfdetail.renttype + "  " + zfdetail.projname
					+ "  " + zfdetail.roomnum + "室" + zfdetail.hallnum + "厅"
					+ "  " + zfdetail.toiletnum + "卫" + "  "
					+ zfdetail.allacreage + "平";
			if (zfdetail.title.length() > 20) {
				zfdetail.title = zfdetail.renttype + "  " + zfdetail.projname
						+ "  " + zfdetail.roomnum + "室" + zfdetail.hallnum
						+ "厅";
				if (zfdetail.title.length() > 20) {
					zfdetail.title = zfdetail.renttype + "  " + zfdetail.projname;
					if (zfdetail.title.length() > 20) {
						zfdetail.title = zfdetail.renttype;
					}
				}
			}

		}
		zfdetail.projname = tv_community.getText().toString().trim();
		zfdetail.allacreage = et_area.getText().toString().trim();
		zfdetail.price = et_rent.getText().toString().trim();
		zfdetail.chinesename = et_linkman.getText().toString();
		zfdetail.phone = et_phone.getText().toString().trim();
		zfdetail.messagecode = et_validate.getText().toString().trim();
		zfdetail.purpose = "住宅";
		// Direction defaults to "南北" when empty; the authenticated and 400-service flags are
		// always set to "1".
		if (StringUtils.isNullOrEmpty(zfdetail.faceto)) {
			zfdetail.faceto = "南北";
		}
		zfdetail.authenticated = "1";
		zfdetail.isuse400 = "1";
		// isSaveData starts false and becomes true only on the logged-in submit path below. For
		// whole rentals, a count left blank strips to "" and stops here. For shared rentals,
		// tvVerify only checks that renttype is non-empty.
		isSaveData = false;
		if ("".equals(zfdetail.projname)) {
			toast("小区名不能为空");
			isSaveData = false;
			return;
		} else if (zfdetail.renttype.equals("整租")) {
			if ("".equals(zfdetail.roomnum) || "".equals(zfdetail.hallnum)
					|| "".equals(zfdetail.toiletnum)) {
				toast("户型不能为空！");
				isSaveData = false;
				return;
			}
		} else if (tvVerify(tv_hz_type_1, zfdetail.renttype)) {
			return;
		}

		// Each tvVerify or tvVerifyNum call returns true on error and has already shown a toast,
		// so an empty branch just ends the chain. Area must be 1 to 499 and rent 101 to 99999; for
		// example, rent "100" gets the range toast and "0800" is rejected for its leading zero
		// first. The code is required only when no user is logged in.
		if (tvVerify(tv_area, zfdetail.allacreage)) {
		} else if (tvVerifyNum(tv_area, zfdetail.allacreage, 1, 499, true)) {
		} else if (tvVerify(tv_rent, zfdetail.price)) {
		} else if (tvVerifyNum(tv_rent, zfdetail.price, 101, 99999, true)) {
		} else if (StringUtils.isNullOrEmpty(zfdetail.housedetail)) {
			toast("请填写房源描述（不少于5个汉字）！");
			isSaveData = false;

		} else if (tvVerify(tv_linkman, zfdetail.chinesename)) {
		} else if (tvVerify(tv_phone, zfdetail.phone)) {

		} else if (!StringUtils.validatePhoneNumber(zfdetail.phone)) {
			toast("请输入正确的手机号！");
			isSaveData = false;
		} else if (u == null && tvVerify(tv_validate, zfdetail.messagecode)) {
			toast("请输入正确的验证码！");
			isSaveData = false;
		} else {
			// Submit while logged out starts LoginTask, whose success posts 6000 to handler to go
			// on with submission; submit while logged in only sets isSaveData so onClicker
			// continues. Save with no photos updates the listing directly; save with photos
			// uploads them first, and UpLoadPic then starts EditHZHouseInfo.
			String content = btn_next.getText().toString().trim();
			if (!StringUtils.isNullOrEmpty(content) && content.equals("提交")) {// 提交
				if (u == null) {
					if (!StringUtils.isNullOrEmpty(zfdetail.messagecode)) {
						new LoginTask(zfdetail.messagecode).execute();
					} else {
						toast("验证码不能为空！");
					}
				} else {
					isSaveData = true;
				}
			} else {// 保存
				if (dataList == null
						|| (dataList.size() == 1 && dataList
									.contains("camera_default"))
						|| gridView.getVisibility() == View.GONE) {
					new EditHZHouseInfo().execute();
				} else {
					new UpLoadPic().execute();
				}
			}
		}

	}

	/**
	 * 点击返回或者返回箭头进行的数据保存
	 */
	private void saveHouseDatas(ZFDetail zfdetail) {
		if ("合租".equals(zfdetail.renttype)) {
			zfdetail.hztype = tv_hz_type.getText().toString();
			if (StringUtils.isNullOrEmpty(zfdetail.roomnum)) {
				zfdetail.roomnum = "1";
			}
			if (StringUtils.isNullOrEmpty(zfdetail.gender)) {
				zfdetail.gender = "男女不限";
			}
			zfdetail.title = zfdetail.roomnum + "户合租" + "  "
					+ zfdetail.projname + "  " + zfdetail.hztype + "  "
					+ zfdetail.gender;
			if (zfdetail.title.length() > 20) {
				zfdetail.title = zfdetail.roomnum + "户合租" + "  "
						+ zfdetail.projname + "  " + zfdetail.hztype;
				if (zfdetail.title.length() > 20) {
					zfdetail.title = zfdetail.roomnum + "户合租";
				}
			}
		} else {
			zfdetail.roomnum = tv_room_nums.getText().toString().trim()
					.replace("室", "");
			zfdetail.hallnum = tv_parlor_nums.getText().toString().trim()
					.replace("厅", "");
			zfdetail.toiletnum = tv_toilet_nums.getText().toString().trim()
					.replace("卫", "");
			zfdetail.title = zfdetail.renttype + "  " + zfdetail.projname
					+ "  " + zfdetail.roomnum + "室" + zfdetail.hallnum + "厅"
					+ "  " + zfdetail.toiletnum + "卫" + "  "
					+ zfdetail.allacreage + "平";
			if (zfdetail.title.length() > 20) {
				zfdetail.title = zfdetail.renttype + "  " + zfdetail.projname
						+ "  " + zfdetail.roomnum + "室" + zfdetail.hallnum
						+ "厅";
				if (zfdetail.title.length() > 20) {
					zfdetail.title = zfdetail.renttype + "  " + zfdetail.projname;
					if (zfdetail.title.length() > 20) {
						zfdetail.title = zfdetail.renttype;
					}
				}
			}

		}
		zfdetail.projname = tv_community.getText().toString().trim();
		zfdetail.allacreage = et_area.getText().toString().trim();
		zfdetail.price = et_rent.getText().toString().trim();
		zfdetail.chinesename = et_linkman.getText().toString();
		zfdetail.phone = et_phone.getText().toString().trim();
		zfdetail.messagecode = et_validate.getText().toString().trim();
		zfdetail.purpose = "住宅";
		if (StringUtils.isNullOrEmpty(zfdetail.faceto)) {
			zfdetail.faceto = "南北";
		}
		zfdetail.authenticated = "1";
		zfdetail.isuse400 = "1";
	}

	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_header_left:

				IntentUtils.hideSoftKeyBoard(FillHouseInfoActivity.this);
				// Edits are copied into zfdetail before leaving, and the screen slides out to the
				// right.
				if (zfdetail != null) {
					saveHouseDatas(zfdetail);
				}
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源" + "-" + "填写房屋信息", "点击", "返回");// 统计

				break;
			case R.id.tv_community:// 进入小区选择页
				intent.setClass(mContext, AboutCommunityActivity.class);
				intent.putExtra("zfdetail", zfdetail);
				intent.putExtra("activityName", "rentType");
				// Result code 3 from the community screen refreshes all fields and the city in
				// onActivityResult.
				startActivityForResult(intent, 3);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.tv_room_nums:// 室

				// The room picker chains on to the hall and toilet pickers.
				dialog(arrayroom, arrayhall, arraytoilet, tv_room_nums,
						tv_parlor_nums, tv_toilet_nums);
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源" + "-" + "填写房屋信息", "点击", "各个字段");// 统计
				break;
			case R.id.tv_parlor_nums:// 客厅
				dialog(arrayhall, arraytoilet, tv_parlor_nums, tv_toilet_nums);
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A"
						+ "-" + "发布房源" + "-" + "填写房屋信息", "点击",
						"各个字段");// 统计
				break;
			case R.id.tv_toilet_nums:// 卫生间
				dialog(arraytoilet, tv_toilet_nums);
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源" + "-" + "填写房屋信息", "点击", "各个字段");// 统计
				break;
			case R.id.ll_hz:// 房间类型
				dialog(arrayhztype, tv_hz_type);
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源" + "-" + "填写房屋信息", "点击", "各个字段");// 统计
				break;
			case R.id.et_area:// 建筑面积
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源" + "-" + "填写房屋信息", "点击", "各个字段");// 统计
				break;
			case R.id.add_pic_start:// 图片上传，开始添加
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A"
						+ "-" + "发布房源-图片上传", "点击", "点击添加图片");// 点击添加图片
				// Starting a fresh selection clears any stored cover choice and photo
				// descriptions.
				clearShare();
				add_pic_dialog();
				break;
			case R.id.et_rent:// 月租金
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源" + "-" + "填写房屋信息", "点击", "各个字段");// 统计
				break;
			case R.id.et_linkman:// 联系人
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源" + "-" + "填写房屋信息", "点击", "各个字段");// 统计
				break;
			case R.id.et_phone:// 联系电话
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源" + "-" + "填写房屋信息", "点击", "各个字段");// 统计
				break;
			case R.id.et_validate:// 验证码
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源" + "-" + "填写房屋信息", "点击", "各个字段");// 统计
				break;
			case R.id.bt_get_validate:// 点击获取验证码
				setTrackEvent("免费获取验证码");
				isFillData = true;
				mobile = et_phone.getText().toString().trim();// 手机号码
				// The phone must be non-empty, must not start with a zero digit string, and must
				// have a valid length before an SMS code is requested.
				if (tvVerify(tv_phone, mobile))// 验证手机
				{

				} else if (!StringUtils.validatePhoneNumberLength(mobile)) {
					toast("请输入正确的手机号！");
				} else {
					new getVeryCodeTask().execute();
					Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
							+ "发布房源" + "-" + "填写房屋信息", "点击", "各个字段");// 统计
				}
				break;
			case R.id.tv_house_detail:// 请填写房源描述
				if (zfdetail != null) {
					// 整租的情况下，数据要先保存一下
					if ("整租".equals(zfdetail.renttype) && isZzInfoSeted) {
						SaveHouseInfo(zfdetail);
					}
					intent.putExtra("zfdetail", zfdetail);
				}
				intent.putExtra("from", "FillHouseInfoActivity");
				intent.setClass(mContext, HouseDescribeActivity.class);
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源" + "-" + "填写房屋信息", "点击", "各个字段");// 统计
				break;
			case R.id.tv_house_info_edit:
				// 编辑
				if (zfdetail != null) {
					intent.putExtra("zfdetail", zfdetail);
				}
				intent.setClass(mContext, FillHouseInfoDetailActivity.class);
				// Result code 2 from the detail screen replaces zfdetail without refreshing the
				// visible fields.
				startActivityForResult(intent, 2);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源" + "-" + "填写房屋信息", "点击", "各个字段");// 统计
				break;

			case R.id.btn_next:
				// Validation may already have started a network task. In edit mode with "保存", the
				// result is set and handling stops, since the started task finishes the screen on
				// success. Otherwise submission goes on only when validation set isSaveData.
				handleHeaderEvent();
				if ("保存".equals(btn_next.getText().toString().trim())&&
						"PublishInputActivity".equals(getIntent().getStringExtra("startFrom"))) {
					FillHouseInfoActivity.this.setResult(RESULT_OK);
					break;
				}
				if (isSaveData) {
					verifyMessageAndSubmit();
				} 
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源" + "-" + "填写房屋信息", "点击", "提交");// 统计

				break;

			default:
				break;
			}

		}
	};

	protected void setTrackEvent(String title) {
		Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + fabu,
				"点击", renttype + "-" + title);
	}

	/**
	 * Returns true when the value fails, after showing a toast and focusing the label. The label
	 * text, with full-width and ASCII spaces removed, names the field in the message. An empty
	 * value fails, and so does an all-digit value starting with 0, such as "080" or "0"; a
	 * non-numeric value starting with "0" passes.
	 */
	private boolean tvVerify(TextView textView, String value) {
		boolean hasError = true;
		String name = textView.getText().toString().trim()
				.replace("　", "").replace(" ", "");

		if (StringUtils.isNullOrEmpty(value)) {
			toast(name + "不能为空!");
			textView.requestFocus();
		} else if (StringUtils.isAllNumber(value) && value.startsWith("0")) {
			toast(name + "不能以零开头!");
			textView.requestFocus();
		} else {
			hasError = false;
		}

		return hasError;
	}

	/**
	 * Returns true on error. isempty decides whether an empty value is an error, and max 0 means
	 * there is no upper limit. Bounds are inclusive: with 1 and 499, "499" passes and "500" fails.
	 * A value that is not a plain integer, such as "85.5", makes Integer.valueOf throw a
	 * NumberFormatException, which is not caught here.
	 */
	private boolean tvVerifyNum(TextView textView, String value, int min,
			int max, boolean isempty) {
		boolean hasError = true;
		String name = textView.getText().toString().trim()
				.replace("　", "").replace(" ", "");
		if (StringUtils.isNullOrEmpty(value)) {
			if (isempty) {
				toast(name + "不能为空!");
				textView.requestFocus();
			} else {
				hasError = false;
			}
		} else if (max == 0) {
			if (Integer.valueOf(value) < min) {
				toast("请输入大于" + min + "的" + name);
				textView.requestFocus();
			} else {
				hasError = false;
			}
		} else {
			if (Integer.valueOf(value) < min || Integer.valueOf(value) > max) {
				toast("请输入" + min + "到" + max + "的" + name);
				textView.requestFocus();
			} else {
				hasError = false;
			}
		}
		return hasError;
	}

	/**
	 * 修改房源信息——EditHouseInfo
	 */
	public RoomReleaseResult upLoadHouseInfo(final ZFDetail entity) {
		String url = "http://rentapp.example/zf/house/EditHouseinfo.api";
		HashMap<String, String> maps = new HashMap<String, String>();

		maps.put("vcode", ZsyApp.getVcode());
		maps.put("myuserid", UserFactory.getPassportID());

		// 租赁方式
		if (entity.renttype.equals("整租")) {
			maps.put("type", "1");
		} else {
			maps.put("type", "2");
			maps.put("SharedSex", entity.gender);
		}
		// 中介,个人类型
		if (StringUtils.isNullOrEmpty(entity.delegateid)
				|| "0".equals(entity.delegateid)) {
			maps.put("renttype", "2");
		} else {
			maps.put("renttype", "1");
			maps.put("delegateid", entity.delegateid);
		}

		maps.put("houseid", entity.houseid);// 房源id

		// 房间类型
		if (!StringUtils.isNullOrEmpty(entity.hztype)) {
			if (entity.hztype.equals("主卧")) {
				maps.put("roomtype", "1");
			} else if (entity.hztype.equals("次卧")) {
				maps.put("roomtype", "2");
			} else if (entity.hztype.equals("床位")) {
				maps.put("roomtype", "3");
			} else if (entity.hztype.equals("隔断间")
					|| entity.hztype.equals("隔断")) {
				maps.put("roomtype", "4");
			}
		}

		if (!StringUtils.isNullOrEmpty(entity.roomnum)) {
			maps.put("badrooms", entity.roomnum);// 卧室数量
		}
		if (!StringUtils.isNullOrEmpty(entity.hallnum)) {
			maps.put("diningrooms", entity.hallnum);// 厅
		}
		if (!StringUtils.isNullOrEmpty(entity.toiletnum)) {
			maps.put("toilets", entity.toiletnum);// 厕所
		}
		maps.put("square", entity.allacreage);// 面积
		maps.put("rent", entity.price);// 租金
		maps.put("projcode", entity.projcode);// 小区ID
		maps.put("city", entity.city);// 城市
		if (!StringUtils.isNullOrEmpty(entity.district)) {
			maps.put("district", entity.district);// 区
		}
		if (!StringUtils.isNullOrEmpty(entity.comarea)) {
			maps.put("town", entity.comarea);// 街道
		}
		// When fields are missing, the address is sent as three spaces and the building number as
		// ",,". The building number is joined as "building,unit,room" only when all three parts
		// are present.
		if (!StringUtils.isNullOrEmpty(entity.address)) {
			maps.put("address", entity.address);// 详细地址
		} else {
			maps.put("address", "   ");
		}
		if (!StringUtils.isNullOrEmpty(entity.housedetail)) {
			maps.put("description", entity.housedetail);// 房源描述
		}
		if (!StringUtils.isNullOrEmpty(entity.faceto)) {
			maps.put("direction", entity.faceto);// 朝向
		}
		if (!StringUtils.isNullOrEmpty(entity.fitment)) {
			maps.put("Fitment", entity.fitment);// 装修
		}
		if (!StringUtils.isNullOrEmpty(entity.paytype)) {
			maps.put("paycircle", entity.paytype);// 支付周期
		}
		if (!StringUtils.isNullOrEmpty(entity.floor)) {
			maps.put("floor", entity.floor);// 楼层
		}
		if (!StringUtils.isNullOrEmpty(entity.totalfloor)) {
			maps.put("totalfloor", entity.totalfloor);// 总楼层
		}
		if (!StringUtils.isNullOrEmpty(entity.buildingnum)
				&& !StringUtils.isNullOrEmpty(entity.buildingunit)
				&& !StringUtils.isNullOrEmpty(entity.buildinghousenum)) {
			String buid = entity.buildingnum + "," + entity.buildingunit + ","
					+ entity.buildinghousenum;
			maps.put("buildingnumber", buid);// 楼房号
		} else {
			maps.put("buildingnumber", ",,");
		}

		maps.put("contact", entity.chinesename);// 联系人
		maps.put("mobilephone", entity.phone);// 手机号码
		maps.put("codeForconfirm", entity.messagecode);// 验证码
		maps.put("projname", entity.projname);

		maps.put("images", entity.shinimgs);// 上传照片
		maps.put("frontpage", entity.topimage);// 主图
		// Any non-empty isuse400 sends "1", whatever its value.
		if (!StringUtils.isNullOrEmpty(entity.isuse400)) {
			maps.put("isphoneservice", "1"); // 是否选择400
		}
		if (!StringUtils.isNullOrEmpty(entity.purpose)) {
			maps.put("Purpose", entity.purpose);
		}
		maps.put("Authenticated", entity.authenticated);
		RoomReleaseResult rlt;
		try {
			// The request URL is the base URL followed by whatever editHouseBuildUrl returns for
			// the map.
			String result = NetTools.getStringByUrl(url
					+ Requests.editHouseBuildUrl(url, maps));
			JSONObject jsonObject = new JSONObject(result);
			rlt = new RoomReleaseResult();
			rlt.code = jsonObject.getString("code");
			rlt.message = jsonObject.optString("message");
			rlt.houseid = jsonObject.optString("houseid");
		} catch (Exception e) {
			e.printStackTrace();
			rlt = null;
		}
		return rlt;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Runs on the main thread. Message 6000 is posted by LoginTask after a successful login; it
	 * closes the progress dialog, allows saving and carries on with photo handling and submission.
	 * Message 7000 closes the dialog, shows the network error and blocks saving.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6000:// 验证码提交成功
				if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
					verifyCodeDialog.dismiss();
				}
				isSaveData = true;
				if (isSaveData) {
					verifyMessageAndSubmit();
				}
				break;
			case 7000:// 网络异常
				if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
					verifyCodeDialog.dismiss();
				}
				toast(mApp.network_error);
				isSaveData = false;
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Preselects the entry that matches the current text, or index 0 when the text is empty or
	 * matches nothing; for example, "2卫" preselects index 2. Picking the toilet count marks the
	 * whole-rent counts as set. The builder is kept in the field dialog, which shares this
	 * method's name.
	 */
	private void dialog(final String[] items, final TextView tv_name) {
		int flag = 0;
		if (!StringUtils.isNullOrEmpty(tv_name.getText().toString())
				&& items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(tv_name.getText().toString())) {
					flag = i;
					tv_name.setText(items[flag]);
					break;
				}
			}
		}
		dialog = new AlertDialog.Builder(mContext).setSingleChoiceItems(items,
				flag, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_name.setText(items[which]);
						if (tv_name.getId()==R.id.tv_toilet_nums) {
							isZzInfoSeted = true;
						}
						dialog.dismiss();
					}
				});
		dialog.create();
		dialog.show();
	}

	private AlertDialog.Builder dialog;

	/**
	 * After a room count is picked, it opens the single-list picker for items2 and then the
	 * two-list picker for items1, which chains on to its own second list. The room selection marks
	 * the counts as set.
	 */
	private void dialog(final String[] items, final String[] items1,
			final String[] items2, final TextView tv_name,
			final TextView tv_name1, final TextView tv_name2) {
		int flag = 0;
		if (!StringUtils.isNullOrEmpty(tv_name.getText().toString())
				&& items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(tv_name.getText().toString())) {
					flag = i;
					tv_name.setText(items[flag]);
					break;
				}
			}
		}
		new AlertDialog.Builder(mContext).setSingleChoiceItems(items, flag,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						tv_name.setText(items[which]);
						if (tv_name.getId()==R.id.tv_room_nums) {
							isZzInfoSeted = true;
						}
						dialog.dismiss();
						dialog(items2, tv_name2);
						dialog.dismiss();
						dialog(items1, tv_name1);
					}
				}).create().show();

	}

	/**
	 * After the first list is picked, it opens the single-list picker for the second list. A hall
	 * selection marks the counts as set.
	 */
	private void dialog(final String[] items, final String[] items1,
			final TextView tv_name, final TextView tv_name1) {
		int flag = 0;
		if (!StringUtils.isNullOrEmpty(tv_name.getText().toString())
				&& items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(tv_name.getText().toString())) {
					flag = i;
					tv_name.setText(items[flag]);
					break;
				}
			}
		}
		new AlertDialog.Builder(mContext).setSingleChoiceItems(items, flag,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tv_name.setText(items[which]);
						if (tv_name.getId()==R.id.tv_parlor_nums) {
							isZzInfoSeted = true;
						}
						dialog.dismiss();
						dialog(items1, tv_name1);

					}
				}).create().show();
	}

	/**
	 * On Enter or D-pad centre key-up in the area field, focus is requested on that same field.
	 * Returning false lets the key event carry on to normal handling.
	 */
	private View.OnKeyListener KeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_ENTER
					|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (v.getId()) {
					case R.id.et_area:
						et_area.requestFocus();
						break;
					default:
						break;
					}
				}
			}
			return false;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getRepeatCount() == 0) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				IntentUtils.hideSoftKeyBoard(FillHouseInfoActivity.this);
				if (zfdetail != null) {
					saveHouseDatas(zfdetail);
				}
				finish();

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the counts with their suffixes, such as "2室", unlike saveHouseData, which strips
	 * them.
	 */
	public void SaveHouseInfo(ZFDetail zfDetail) {
		zfDetail.roomnum = tv_room_nums.getText().toString().trim();
		zfDetail.hallnum = tv_parlor_nums.getText().toString().trim();
		zfDetail.toiletnum = tv_toilet_nums.getText().toString().trim();
	}

	/**
	 * Puts back the texts that SaveHouseInfo stored.
	 */
	public void SetHouseInfo(ZFDetail zfDetail) {
		tv_room_nums.setText(zfDetail.roomnum);
		tv_parlor_nums.setText(zfDetail.hallnum);
		tv_toilet_nums.setText(zfDetail.toiletnum);

	}

	@Override
	protected void onResume() {
		super.onResume();
		String room_nums = tv_room_nums.getText().toString();
		String parlor_nums = tv_parlor_nums.getText().toString();
		String toilet_nums = tv_toilet_nums.getText().toString();

		// Adds missing suffixes to values that came back without them, so "2" becomes "2室"; texts
		// that already contain the suffix are left unchanged.
		if (!StringUtils.isNullOrEmpty(room_nums) && !room_nums.contains("室")) {
			tv_room_nums.setText(room_nums.trim() + "室");
		}
		if (!StringUtils.isNullOrEmpty(parlor_nums)
				&& !parlor_nums.contains("厅")) {
			tv_parlor_nums.setText(parlor_nums.trim() + "厅");
		}
		if (!StringUtils.isNullOrEmpty(toilet_nums)
				&& !toilet_nums.contains("卫")) {
			tv_toilet_nums.setText(toilet_nums.trim() + "卫");
		}

		// Receives requests from the photo dialog and results from the upload tasks on the main
		// thread. It is replaced on every resume, so messages are always handled by the current
		// instance's handler.
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2: // 调用手机相册
					// The album screen receives only real images, with the add tile filtered out.
					if (checkPic1Num()) {
						Intent intent = new Intent(FillHouseInfoActivity.this,
								AlbumsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("dataList",
								getIntentArrayList(dataList));
						intent.putExtras(bundle);
						startActivityForResult(intent, CHOOSE_ALBUM);
					}
					break;
				case 3: // 调用相机
					if (checkPic1Num()) {
						// tempFile is kept so onActivityResult can read the photo back; a null
						// file means storage is unavailable.
						tempFile = AlbumAndComera.getTempPath();
						if (tempFile == null) {
							toast("sd卡不可用");
						} else {
							startActivityForResult(
									IntentUtils.createShotIntent(tempFile),
									FillHouseInfoActivity.CHOOSE_COMERA);
						}
					}
					break;
				case 5:
					toast("图片上传失败");
					break;
				case 7:
					// Sent after a shared-rental photo upload in submit mode; the uploaded image
					// string is attached and the listing published.
					zfdetail.shinimgs = sbUrl.toString();
					new UpLoadHouseInfo().execute();
					break;
				case 8:
					toast("取消上传");
					break;
				case 9:
					toast("房源发布成功");
					// Sent by UpLoadHouseInfo after success; mApp.exits is called once the success
					// screen has already been started.
					mApp.exits();
					break;
				case 10:
					toast(resultUpLoad.message);
					break;
				case 11:
					toast("抱歉，房源发布失败");
					break;
				default:
					break;
				}
			}
		};

	}

	/**
	 * Blocks adding only when picPaths holds exactly six entries.
	 */
	private boolean checkPic1Num() {
		if (picPaths.size() == 6) {
			toast("最多只能上传6张图");
			return false;
		}
		return true;
	}

	/**
	 * Shows a bottom-aligned chooser whose width is the screen width minus 30 density-scaled
	 * pixels, for example 1080 − 30×3 = 990 px. Camera posts 3 and album posts 2 to mHandler, so
	 * onResume must have run first.
	 */
	private void add_pic_dialog() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int width = dm.widthPixels;
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		LayoutInflater inflater = LayoutInflater.from(mApp);
		View view = inflater.inflate(R.layout.add_pic_dialogs, null);
		TextView tv_camera = (TextView) view.findViewById(R.id.tv_camera);
		TextView tv_album = (TextView) view.findViewById(R.id.tv_album);
		TextView title_dialog = (TextView) view.findViewById(R.id.title_dialog);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = (int) (width - (30 * density));
		dialog.setContentView(view, params);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.show();
		tv_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源-图片上传", "点击", "拍照上传");// 统计
				mHandler.sendEmptyMessage(3);
				dialog.dismiss();
			}
		});

		tv_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源-图片上传", "点击", "手机相册");// 统计
				mHandler.sendEmptyMessage(2);
				dialog.dismiss();
			}
		});

		title_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Returns a new list without any entry containing "default". This is a substring match, so the
	 * add tile is removed, and so would be any path containing that word.
	 */
	private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
		ArrayList<String> tDataList = new ArrayList<String>();
		for (String data : dataList) {
			if (!data.contains("default")) {
				tDataList.add(data);
			}
		}
		return tDataList;
	}

	/**
	 * Registered in onCreate; the publish action also arrives from this activity's own successful
	 * upload.
	 */
	class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!StringUtils.isNullOrEmpty(action)
					&& action.equals("comeFromDelect")) {
				gridView.setVisibility(View.GONE);
				add_pic_start.setVisibility(View.VISIBLE);

			} else if ("com.solvivo.action.publish.house".equals(action)) {
				finish();
			}
		}
	}

	/**
	 * Asks whether to go on without photos. "继续提交" publishes a shared rental straight away with no
	 * images, or opens the submit-success screen for other types. "添加图片" reopens the photo
	 * chooser.
	 */
	private void delect_dialog() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		int width = dm.widthPixels;
		final Dialog dialog = new Dialog(mContext, R.style.Theme_Light_Dialog);
		LayoutInflater inflater = LayoutInflater.from(mApp);
		View view = inflater.inflate(R.layout.delect_pic_dialog, null);
		TextView add_content_dialog = (TextView) view
				.findViewById(R.id.add_content_dialog);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		add_content_dialog.setText("房屋图片会帮助您更快地出租,是否确定跳过?");
		cancel.setText("继续提交");
		confirm.setText("添加图片");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = (int) (width - (30 * density));
		dialog.setContentView(view, params);
		dialog.show();
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics
						.trackEvent("租房帮" + "-" + Apn.version + "-" + "A"
								+ "-" + "发布房源-图片上传", "点击", "提交");
				if (!StringUtils.isNullOrEmpty(zfdetail.renttype)
						&& zfdetail.renttype.equals("合租")) {
					new UpLoadHouseInfo().execute();
					dialog.dismiss();
				} else {
					Intent intent = new Intent(FillHouseInfoActivity.this,
							HousingReleaseSubmitSuccessActivity.class);
					intent.putExtra("comeFromUpLoad", zfdetail);
					startActivityForAnima(intent, getParent());
					dialog.dismiss();
				}
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "A" + "-"
						+ "发布房源-图片上传", "点击", "点击添加图片");
				add_pic_dialog();
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows a wrap-content loading dialog with the given text and keeps it in loadingPicDialogs.
	 */
	public void showProcessDialogUpload(String content) {
		LayoutInflater inflater = LayoutInflater.from(mApp);
		View view = inflater.inflate(R.layout.process_dialog_voice, null);
		TextView tv_process = (TextView) view.findViewById(R.id.tv_process);
		loadingPicDialogs = new Dialog(mContext, R.style.Theme_Light_Dialog);
		tv_process.setText(content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		loadingPicDialogs.setContentView(view, params);
		loadingPicDialogs.show();
	}

	/**
	 * Uploads one file as a task for UpLoadPic's pool. A reply starting with "http:" is returned
	 * as "url," plus name, and callers keep only the part before the last comma. Any other reply,
	 * or an exception, returns name, which callers treat as a failure when it is null or empty.
	 */
	class GetPicUrl implements Callable<String> {

		private String path;
		private String name;

		public GetPicUrl(String path) {
			super();
			this.path = path;
		}

		@Override
		public String call() {
			try {
				String url = HttpApi.uploadFile(path);
				if (url.startsWith("http:")) {
					url = url + "," + name;
					return url;
				}
			} catch (Exception e) {
				return name;
			}
			return name;

		}

	}

	// 上传房源信息
	class UpLoadHouseInfo extends AsyncTask<Void, Void, RoomReleaseResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			processDailog = Utils.showProcessDialog(FillHouseInfoActivity.this,
					"正在提交...");
			processDailog.show();
		}

		@Override
		protected RoomReleaseResult doInBackground(Void... params) {
			resultUpLoad = picManager.upLoadHouseInfo(zfdetail);
			return null;
		}

		@Override
		protected void onPostExecute(RoomReleaseResult result) {
			super.onPostExecute(result);
			// Code "100" means published: the publish action is broadcast, which also finishes
			// this screen through its own receiver; mHandler is told to exit; and the success
			// screen gets zfdetail with the new houseid and image string. Code "010" shows the
			// server's message, and any other result a generic failure.
			if ((resultUpLoad != null) && (resultUpLoad.code.equals("100"))) {
				processDailog.dismiss();
				toast("房源发布成功！");
				Intent mIntent = new Intent("com.solvivo.action.publish.house");
				sendBroadcast(mIntent);
				mHandler.sendEmptyMessage(9);
				Intent intent = new Intent(FillHouseInfoActivity.this,
						HousingReleasePublishSuccessActivity.class);
				if (sbUrl != null) {
					zfdetail.shinimgs = sbUrl.toString();
				}
				zfdetail.houseid = resultUpLoad.houseid;
				intent.putExtra("comeFromUpLoad", zfdetail);
				startActivityForAnima(intent, getParent());
				finish();
			} else {
				if ((resultUpLoad != null) && (resultUpLoad.code.equals("010"))) {
					mHandler.sendEmptyMessage(10);
				} else {
					mHandler.sendEmptyMessage(11);
				}
				processDailog.dismiss();
			}
		}
	}

	// 上传图片
	class UpLoadPic extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			processDailog = Utils.showProcessDialog(FillHouseInfoActivity.this,
					"正在上传图片...");
			processDailog.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean result = false;
			zfdetail.topimage = "";
			zfdetail.shinimgs = "";
			exceptionContent = "";
			sbUrls = new StringBuilder();

			if (dataList == null || dataList.size() <= 0) {
				result = false;
			} else {
				// The cover is the path stored under "urlName" in "saveCover"; when a list entry
				// equals it, that entry's uploaded URL becomes topimage.
				share = getSharedPreferences("saveCover", MODE_PRIVATE);
				String picUrl = share.getString("urlName", null);
				// Each task is awaited with get() right after it is submitted, so uploads run one
				// at a time in list order even though the pool has four threads. list.get(i)
				// relies on list positions matching dataList positions up to the add tile.
				exec = Executors.newFixedThreadPool(4);
				List<FutureTask<String>> list = new ArrayList<FutureTask<String>>();
				String path;
				if (!"PublishInputActivity".equals(getIntent().getStringExtra("startFrom"))) {
					if (sbUrl.length() > 0) {
						sbUrl.delete(0, sbUrl.length());
					}
					for (int i = 0; i < dataList.size(); i++) {
						if (dataList.get(i).equals("camera_default")) {
							break;
						} else {
							UtilsLog.e("TAG", "dataList=" + dataList.get(i).toString());
							path = AlbumAndComera.getAlbumPaths(dataList.get(i));
							FutureTask<String> futureTask = new FutureTask<String>(
									new GetPicUrl(path));
							list.add(futureTask);
							exec.submit(futureTask);
							try {
								String imgPath = list.get(i).get();
								if (StringUtils.isNullOrEmpty(imgPath)) {
									exceptionContent = "图片上传失败";
									break;
								} else {
									if(dataList.get(i).equals(picUrl)){
										zfdetail.topimage = imgPath.substring(0,
											imgPath.lastIndexOf(","));
									}
									
									String newUrl = imgPath.substring(0,
											imgPath.lastIndexOf(","));
									share = getSharedPreferences("saveTitle",
											MODE_PRIVATE);
									// Descriptions are stored in "saveTitle" under the local path.
									// With no description, append writes the text "null", so two
									// photos give, for example, "U1,客厅;U2,null;".
									String describeContent = share.getString(
											dataList.get(i), null);
									sbUrl.append(newUrl).append(",").append(describeContent)
											.append(";");

								}
							} catch (Exception e) {
								exceptionContent = "图片上传失败";
								e.printStackTrace();
							}
						}
					}
				}else{

					ArrayList<String> editPicList = new ArrayList<String>();
					for (int i = 0; i < dataList.size(); i++) {
						if(dataList.get(i).equals(picUrl)){
							zfdetail.topimage=dataList.get(i);
						}
						if((dataList.get(i)).startsWith("http://")){
							continue;
						}else if (dataList.get(i).equals("camera_default")) {
							break;
						}
						editPicList.add(dataList.get(i));	
					}
					
					for (int i = 0; i < editPicList.size(); i++) {
						path = AlbumAndComera.getAlbumPaths(editPicList.get(i));
						FutureTask<String> futureTask = new FutureTask<String>(
								new GetPicUrl(path));
						list.add(futureTask);
						exec.submit(futureTask);
						try {
							String imgPath = list.get(i).get();
							if (StringUtils.isNullOrEmpty(imgPath)) {
								exceptionContent = "图片上传失败";
								break;
							} else {
								if(editPicList.get(i).equals(picUrl)){
									zfdetail.topimage = imgPath.substring(0,
										imgPath.lastIndexOf(","));
								}
								
								String newUrl =	imgPath.substring(0,imgPath.lastIndexOf(","));
								share = getSharedPreferences("saveTitle",
										MODE_PRIVATE);
								String describeContent = share.getString(
										editPicList.get(i), null);
								sbUrl.append(newUrl).append(",").append(describeContent)
										.append(";");
							}
						} catch (Exception e) {
							exceptionContent = "图片上传失败";
							e.printStackTrace();
						}
					}
				}
				// Drops the trailing ';', so "U1,a;U2,b;" becomes "U1,a;U2,b".
				if (!StringUtils.isNullOrEmpty(sbUrl.toString())
						&& sbUrl.length() > 0) {
					sbUrl.deleteCharAt(sbUrl.length() - 1);
				}
				exec.shutdown();

				// The upload counts as a success only if no photo set exceptionContent; a failure
				// posts message 5 for a toast.
				if (StringUtils.isNullOrEmpty(exceptionContent)) {
					if (zfdetail.renttype.equals("整租")) {
						mHandler.sendEmptyMessage(4);
					}
					result = true;
				} else {
					mHandler.sendEmptyMessage(5);
					result = false;
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			processDailog.dismiss();
			if (result != null) {
				String content = btn_next.getText().toString();
				if (!StringUtils.isNullOrEmpty(content) && content.equals("提交")) {
					// Submit mode: a whole rental goes to the submit-success screen with the image
					// string and marks the photos as uploaded; a shared rental posts 7 so mHandler
					// publishes. Save mode hands a successful upload to EditHZHouseInfo.
					if (result && zfdetail.renttype.equals("整租")) {

						toast("图片上传成功");
						Intent intent = new Intent(FillHouseInfoActivity.this,
								HousingReleaseSubmitSuccessActivity.class);
						zfdetail.shinimgs = sbUrl.toString(); // 图片上传成功后，将上传的地址赋值给zfdetail
						UtilsLog.e("TAG", " sbUrl.toString()=" +sbUrl.toString());
						intent.putExtra("comeFromUpLoad", zfdetail);
						startActivityForAnima(intent, getParent());
						isUploadPicture = true;
					} else if (result && zfdetail.renttype.equals("合租")) {
						mHandler.sendEmptyMessage(7);
					} else {
						toast("图片上传失败");
					}
				} else if (result) {
					toast("图片上传成功");
					new EditHZHouseInfo().execute();
				} else {
					toast("图片上传失败");
				}

			} else {
				toast("抱歉，网络异常");
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Wipes both preference files; commit writes them at once, so UpLoadPic never reads an old
	 * cover or description for a new selection.
	 */
	private void clearShare() {

		share = this.getSharedPreferences("saveCover", MODE_PRIVATE);
		SharedPreferences.Editor ed = share.edit();
		ed.clear();
		ed.commit();
		share = this.getSharedPreferences("saveTitle", MODE_PRIVATE);
		SharedPreferences.Editor edt = share.edit();
		edt.clear();
		edt.commit();
	}

	/**
	 * 修改房源信息
	 */
	class EditHZHouseInfo extends AsyncTask<Void, Void, RoomReleaseResult> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "正在更新...");
		}

		@Override
		protected RoomReleaseResult doInBackground(Void... params) {

			RoomReleaseResult result = null;
			// With no real photos, the image fields are cleared so the listing is sent without
			// images.
			if (dataList == null
					|| dataList.size() == 1
					&& dataList.contains("camera_default")
					|| gridView.getVisibility() == View.GONE) {
				zfdetail.shinimgs = "";
				zfdetail.topimage="";
				result = upLoadHouseInfo(zfdetail);
				
				return result;
			}
			StringBuilder sb = new StringBuilder();
			// Existing remote images are listed first with a "null" description, followed by the
			// new uploads from sbUrl. An existing U1 plus a new upload "U2,desc" gives
			// "U1,null;U2,desc".
			for (int i = 0; i < dataList.size(); i++)
				if (dataList.get(i).startsWith("http://")) {
					sb.append( dataList.get(i)).append(",").append("null;");
					if (dataList.get(i).equals("camera_default")) {
						break;
					}
				}

			if (!StringUtils.isNullOrEmpty(sbUrl.toString()))
				sb.append(sbUrl.toString());
			zfdetail.shinimgs= sb.toString();

			// If a photo upload failed, the request is skipped and result stays null, so
			// onPostExecute shows the network error message.
			if (!"图片上传失败".equals(exceptionContent)) {
				result = upLoadHouseInfo(zfdetail);
			}
			return result;
		}

		@Override
		protected void onPostExecute(RoomReleaseResult result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				if ("100".equals(result.code)) {
					toast("房源更新成功!");
					Intent intent = new Intent();
					intent.putExtra("zfdetail", zfdetail);
					intent.setAction("com.solvivo.action.update.house");
					sendBroadcast(intent);
					finish();
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else {
					toast("房源更新失败!");
				}
			} else {
				toast("抱歉，网络异常！!");
			}
		}
	}

	/**
	 * 登录
	 */
	private final class LoginTask extends AsyncTask<Void, Void, NewLoginResult> {

		private String userverifycode;

		public LoginTask(String userverifycode) {
			this.userverifycode = userverifycode;
		}

		@Override
		protected void onPreExecute() {
			verifyCodeDialog = Utils.showProcessDialog(mContext, "正在提交...");
		}

		@Override
		protected NewLoginResult doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("imei", Apn.getHeads().get("imei"));
			map.put("messagename", "verifymobileloginvalid_2014");
			map.put("mobilephone", mobile);
			map.put("verificationcode", userverifycode);
			NewLoginResult beanByPullXml = null;
			try {
				beanByPullXml = HttpApi.getBeanByPullXml(map,
						NewLoginResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(final NewLoginResult result) {
			if (result != null) {
				if ("100".equals(result.return_result)) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							mApp.saveUserInfo(loginManager.needSaveUserInfo(result));
							mApp.setLogin(true); //登录成功后，全局变量改为true
							UserFactory.saveAccreditID(result.walletaccreditid, result.userid);
							UserFactory.saveCookie(result.sfut_cookie);
							UserFactory.savePayPassword(result.ispasswordsetted);
							handler.sendEmptyMessage(6000);
						}
					}).start();

				} else {
					if (verifyCodeDialog != null
							&& verifyCodeDialog.isShowing()) {
						verifyCodeDialog.dismiss();
					}
					toast(result.error_reason);
				}
			} else {
				if (verifyCodeDialog != null && verifyCodeDialog.isShowing()) {
					verifyCodeDialog.dismiss();
				}
				toast("网络异常，请检查！");
			}

		}
	}

	/**
	 * Asks the server to send an SMS code to mobile and reports the outcome in a toast. A null
	 * result, including one caused by a caught exception, shows the connection failure message.
	 */
	private class getVeryCodeTask extends AsyncTask<Void, Void, LoupanResult> {

		@Override
		protected LoupanResult doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("mobilephone", mobile);
			map.put("messagename", "sendmobileloginvalid_2014");
			LoupanResult beanByPullXml = null;
			try {
				beanByPullXml = HttpApi.getBeanByPullXml(map,
						LoupanResult.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return beanByPullXml;
		}

		@Override
		protected void onPostExecute(LoupanResult result) {
			try {
				super.onPostExecute(result);
				if (result != null) {
					if ("100".equals(result.return_result)) {
						toast("获取成功,请查收短信！");
					} else {
						toast(result.error_reason);
					}
				} else {
					toast("抱歉，网络连接失败，请重试!");
				}
			} catch (Exception e) {
				return;
			}
		}
	}
}
