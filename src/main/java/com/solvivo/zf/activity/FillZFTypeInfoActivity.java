/*
 * Drives the second step of publishing a rental listing. It fills the form from the ZFDetail
 * passed in, lets the user pick the layout, shared-room type, area, rent, floors and amenities,
 * and validates them back into that same ZFDetail. From there the user can go on to the detail
 * step, publish at once, or save a local draft. Publishing first uploads local photos in
 * UpLoadPic, whose results gather in sbUrl and exceptionContent. It then chains to
 * submitDataToInternet for whole-unit rentals, UpLoadHouseInfo for shared ones, or EditHZHouseInfo
 * when editing from the house manager. Outcomes reach the UI through two Handlers, one built in
 * onResume, and through a publish broadcast that closes every registered instance of this screen.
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
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.RoomReleaseResult;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.entity.ZFRoomsets;
import com.solvivo.zf.manager.HousingReleaseOperationInterManager;
import com.solvivo.zf.manager.HousingReleaseOpertaionInterAsync;
import com.solvivo.zf.manager.UpLoadHouseInfoManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.BottomWheelViewDialog;
import com.solvivo.zf.view.Push_Bottom_Popwindow;
import com.solvivo.zf.view.ZfDialog;
import com.solvivo.zfb.login.LoginManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

import org.json.JSONObject;

/**
 * Holds the listing in zfdetail for the whole life of the screen; initData must run before
 * initViews and fillData, which read its fields directly.
 */
public class FillZFTypeInfoActivity extends BaseActivity {
	private LinearLayout ll_zz, ll_hz, ll_area, ll_rent, ll_house_describe;
	private TextView tv_room_nums, tv_parlor_nums, tv_toilet_nums, tv_hz_type_1, tv_hz_type;
	private TextView tv_rent, tv_area, tv_louceng, tv_zonliu;
	private EditText et_area, et_rent, et_louceng, et_zonliu;
	private TextView tv_house_detail, tv_next, tv_publish_now;
	private Push_Bottom_Popwindow zzBottom_Popwindow;
	/**
	 * Wheel choices for the whole-unit layout. A room entry at index i means i+1 rooms, while hall
	 * and toilet entries at index i mean i; getFlag and getNum map text values to these positions.
	 */
	private final String[] arrayroom = { "1室", "2室", "3室", "4室", "5室", "6室", "7室", "8室", "9室" };
	private final String[] arrayhall = { "0厅", "1厅", "2厅", "3厅", "4厅", "5厅", "6厅", "7厅", "8厅", "9厅" };
	private final String[] arraytoilet = { "0卫", "1卫", "2卫", "3卫", "4卫", "5卫", "6卫", "7卫", "8卫", "9卫" };
	/**
	 * Shared-room types shown in the bottom popup; tapping tv_one, tv_two or tv_three copies entry
	 * 0, 1 or 2 into tv_hz_type.
	 */
	private String arrayhztype[] = { "主卧", "次卧", "单间" };
	/**
	 * Amenity grid labels. Entry 0 is a heading cell that is drawn plain and cannot be toggled,
	 * and entries 1 to 8 line up with the slots of roomsets.
	 */
	private String arrayroomsets[] = { "室内配置", "冰箱", "电视", "洗衣机", "床", "空调", "宽带", "暖气", "热水器" };
	private GridView gridview_roomsets;
	private FinishReceiver receiver;
	/**
	 * Per-cell amenity state paired with arrayroomsets: 1 means selected, 0 not selected, and 2
	 * appears only in the heading slot. Being static, it is shared by every instance of this
	 * class, so initViews rewrites slots 1 to 8 on each creation.
	 */
	private static final int roomsets[] = { 2, 1, 1, 1, 1, 1, 1, 1, 1 };
	String activityName = null;
	String publishedZF = null;
	private DB db;
	private SharedPreferences share;
	/**
	 * Reused for both child screens, so extras put for one launch stay on it for the next.
	 */
	Intent intent = new Intent();
	private ZFDetail zfdetail, errorEntity;
	/**
	 * isSaveData holds the result of the latest saveHouseData or checkHouseData call and is read
	 * right after that call. isSaveDb turns true once saveLocalDb stores a draft and is not reset
	 * in this class.
	 */
	private boolean isSaveData = false, isSaveDb = false;
	private ArrayList<String> dataList = new ArrayList<String>();
	/**
	 * Set by the background step of UpLoadHouseInfo and read in its onPostExecute and by mHandler
	 * code 10.
	 */
	RoomReleaseResult resultUpLoad;
	private Dialog processDailog, processDailog2;
	/**
	 * The photo upload loops set this to the upload failure text. UpLoadPic treats any non-empty
	 * value as failure, and EditHZHouseInfo treats that exact text as failure.
	 */
	private String exceptionContent;
	/**
	 * Created in onResume on the main thread, so messages sent from background steps are handled
	 * on the UI thread.
	 */
	private Handler mHandler;
	ExecutorService exec;
	/**
	 * Collects uploaded local photos as url,caption; pairs. Each upload pass empties it first, and
	 * UpLoadPic strips the final semicolon.
	 */
	StringBuilder sbUrl = new StringBuilder();
	StringBuilder sbUrls;
	/**
	 * Used by UpLoadHouseInfo for the shared-rent publish call; the validation methods build their
	 * own local instance for countIntegrity.
	 */
	UpLoadHouseInfoManager picManager = new UpLoadHouseInfoManager();
	private String ProjCodeErrorMsg;
	/**
	 * Message codes for handler, alongside SUCCESS, FAIL and INTERNET_UNNORMAL declared further
	 * down. The String constants are the flags that submitDataToInternet passes from its
	 * background step to onPostExecute.
	 */
	private final static int SUBMIT_FULL = 102;
	private static final String SubmitFull = "Submit_Full";
	private final static int Proj_Code_Error = 103;
	private static final String ProjCodeError = "ProjCodeError";

	/**
	 * A single listener serves every clickable row and button; registerListener attaches it.
	 */
	private View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_zz:
				zz_BottomWheelDialog(arrayroom, arrayhall, arraytoilet, tv_room_nums, tv_parlor_nums, tv_toilet_nums);
				break;
			case R.id.ll_hz:
				Utils.hideSoftKeyBoard(FillZFTypeInfoActivity.this);
				// The popup is rebuilt on each tap, and a tap outside the three option rows only
				// closes it.
				zzBottom_Popwindow = new Push_Bottom_Popwindow(mContext, arrayhztype, new View.OnClickListener() {
					public void onClick(View v) {
						if (v.getId() == R.id.tv_one) {
							tv_hz_type.setText(arrayhztype[0].trim());
							zzBottom_Popwindow.dismiss();
						} else if (v.getId() == R.id.tv_two) {
							tv_hz_type.setText(arrayhztype[1].trim());
							zzBottom_Popwindow.dismiss();
						} else if (v.getId() == R.id.tv_three) {
							tv_hz_type.setText(arrayhztype[2].trim());
							zzBottom_Popwindow.dismiss();
						} else {
							zzBottom_Popwindow.dismiss();
						}
					}
				});
				zzBottom_Popwindow.showAtLocation(findViewById(R.id.ll_fill_house_ifon_type),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.ll_house_describe:
				intent.setClass(mContext, HouseDescribeActivity.class);
				intent.putExtra("zfdetail", zfdetail);
				// Request code 1 makes onActivityResult pick up the edited description.
				startActivityForResult(intent, 1);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.tv_next:
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房源发布-步骤2页", "点击", "继续完善信息");
				// saveHouseData validates the form, writes it into zfdetail and sets isSaveData;
				// only a fully valid form moves on to the detail step, with request code 2.
				saveHouseData(zfdetail);
				if (isSaveData) {
					intent.setClass(mContext, FillZFDetailInfoActivity.class);
					intent.putExtra("zfdetail", zfdetail);
					intent.putStringArrayListExtra("dataList", dataList);
					intent.putExtra("activityName", activityName);
					intent.putExtra("publishedZF", publishedZF);
					startActivityForResult(intent, 2);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
				break;
			case R.id.tv_publish_now:
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房源发布-步骤2页", "点击", "不完善了，现在去发布");
				saveHouseData(zfdetail);
				IntentUtils.hideSoftKeyBoard(FillZFTypeInfoActivity.this);
				if (isSaveData) {
					// integrity is a percent string from countIntegrity. For example, "85%" parses
					// to 85 and publishes at once, while "75%" first asks for confirmation in
					// publish_dialog.
					if (Integer.parseInt(zfdetail.integrity.replace("%", "").trim()) >= 80) {
						publishOrEditZF();
					} else {
						publish_dialog();
					}
				}
				break;
			}
		}
	};

	/**
	 * Turns the outcomes of submitDataToInternet into UI actions on the main thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				Intent data = new Intent();
				data.putExtra("zfdetail", zfdetail);
				// This broadcast reaches every registered FinishReceiver, including the one
				// belonging to this screen.
				data.setAction("com.solvivo.action.publish.house");
				sendBroadcast(data);
				toast("房源发布成功");
				// saveLocalDb sets housestate 9 on drafts, so a listing that started as a draft
				// drops the stored draft for the current city once it goes live.
				if (!StringUtils.isNullOrEmpty(zfdetail.housestate) && zfdetail.housestate.equals("9")) {
					db.delete(ZFRoomsets.class, "city='" + UtilsVar.CITY + "'");
				}
				Intent intent = new Intent(mContext, FillZFPublishSuccessActivity.class);
				intent.putExtra("entity", zfdetail);
				startActivityForAnima(intent, getParent());
				finish();
				break;
			case FAIL:
				toast("抱歉，房源发布失败");
				break;
			case INTERNET_UNNORMAL:
				toast(mApp.network_error);
				break;
			// 发布名额已满时的提示
			case SUBMIT_FULL:
				// Default text shown when the server rejects a submit without sending a message.
				String message = "很抱歉，我们提供的5条出租的个人房源发布名额您已用满";
				if (errorEntity != null && !StringUtils.isNullOrEmpty(errorEntity.message)) {
					message = errorEntity.message;
				}
				toast(message);
				break;
			case Proj_Code_Error:
				// ProjCodeErrorMsg is filled in the background step before this code is sent.
				toast(ProjCodeErrorMsg);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fill_zf_type_info, 1);
		// The dialog is built once and hidden at once, so submitDataToInternet can later show and
		// dismiss the same dialog.
		processDailog2 = Utils.showProcessDialog(mContext, "提交中...");
		processDailog2.dismiss();
		db = mApp.getDb();
		mApp.addActivity(this);
		// initData must come first because view setup reads zfdetail and publishedZF.
		initData();
		initViews();
		fillData();
		registerListener();
		// Closes this screen whenever a listing publish broadcast arrives; onDestroy unregisters
		// it.
		receiver = new FinishReceiver();
		IntentFilter filter = new IntentFilter("com.solvivo.action.publish.house");
		registerReceiver(receiver, filter);
		Analytics.showPageView("租房帮-" + Apn.version + "-A-房源发布-步骤2页");
	}

	private void initData() {
		// Takes the photo list, the listing and the caller markers from the launching intent.
		// Later steps use zfdetail without null checks.
		dataList = getIntent().getStringArrayListExtra("dataList");
		zfdetail = (ZFDetail) getIntent().getSerializableExtra("zfdetail");
		activityName = getIntent().getStringExtra("activityName");
		publishedZF = getIntent().getStringExtra("publishedZF");
	}

	private void initViews() {

		ll_zz = (LinearLayout) findViewById(R.id.ll_zz);
		tv_room_nums = (TextView) findViewById(R.id.tv_room_nums);
		tv_parlor_nums = (TextView) findViewById(R.id.tv_parlor_nums);
		tv_toilet_nums = (TextView) findViewById(R.id.tv_toilet_nums);

		ll_hz = (LinearLayout) findViewById(R.id.ll_hz);
		tv_hz_type_1 = (TextView) findViewById(R.id.tv_hz_type_1);
		tv_hz_type = (TextView) findViewById(R.id.tv_hz_type);

		ll_area = (LinearLayout) findViewById(R.id.ll_area);
		tv_area = (TextView) findViewById(R.id.tv_area);
		et_area = (EditText) findViewById(R.id.et_area);

		ll_rent = (LinearLayout) findViewById(R.id.ll_rent);
		tv_rent = (TextView) findViewById(R.id.tv_rent);
		et_rent = (EditText) findViewById(R.id.et_rent);

		tv_louceng = (TextView) findViewById(R.id.tv_louceng);
		tv_zonliu = (TextView) findViewById(R.id.tv_zonliu);
		et_louceng = (EditText) findViewById(R.id.et_louceng);
		et_zonliu = (EditText) findViewById(R.id.et_zonliu);

		ll_house_describe = (LinearLayout) findViewById(R.id.ll_house_describe);
		tv_house_detail = (TextView) findViewById(R.id.tv_house_detail);

		gridview_roomsets = (GridView) findViewById(R.id.gridview_roomsets);

		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_publish_now = (TextView) findViewById(R.id.tv_publish_now);

		if ("EditedZF".equals(publishedZF)
				|| (!StringUtils.isNullOrEmpty(zfdetail.housestate) && zfdetail.housestate.equals("5"))) {
			setHeaderBar("发布");
		} else {
			setHeaderBar("发布");
		}

		// 整租 (whole unit) shows the room, hall and toilet row; any other rent type shows the
		// shared-room type row.
		if (zfdetail != null) {
			if (!StringUtils.isNullOrEmpty(zfdetail.renttype) && zfdetail.renttype.equals("整租")) {
				ll_zz.setVisibility(View.VISIBLE);
				ll_hz.setVisibility(View.GONE);
			} else {
				ll_zz.setVisibility(View.GONE);
				ll_hz.setVisibility(View.VISIBLE);
			}
		}

		// When no amenities are stored, editing or republishing starts with every amenity off, and
		// a new listing starts with every amenity on.
		if (StringUtils.isNullOrEmpty(zfdetail.roomsets) || zfdetail.roomsets.length() <= 0) {
			if ("EditedZF".equals(publishedZF) || "publishedZF".equals(publishedZF)) {
				for (int i = 1; i < arrayroomsets.length; i++) {
					roomsets[i] = 0;
				}
			} else {
				for (int i = 1; i < arrayroomsets.length; i++) {
					roomsets[i] = 1;
				}
			}
		} else {
			// Stored amenities are a comma list such as "冰箱, 空调". Each trimmed name that matches a
			// label selects its slot, here slots 1 and 5, and unknown names are ignored.
			String[] strRoomsets = zfdetail.roomsets.split(",");
			for (int i = 1; i < arrayroomsets.length; i++) {
				roomsets[i] = 0;
			}

			for (int i = 0; i < strRoomsets.length; i++) {
				for (int j = 1; j < arrayroomsets.length; j++) {
					if (arrayroomsets[j].equals(strRoomsets[i].trim())) {
						roomsets[j] = 1;
					}
				}
			}
		}
		gridview_roomsets.setAdapter(new RoomsetsAdapter());
	}

	/**
	 * Copies stored values into the form. Number fields go through removeDecimalPoint, so an area
	 * of "35.50" shows as "35".
	 */
	private void fillData() {
		if (!StringUtils.isNullOrEmpty(zfdetail.renttype)) {
			if ("整租".equals(zfdetail.renttype)) {
				if (!StringUtils.isNullOrEmpty(zfdetail.roomnum)) {
					tv_room_nums.setText(zfdetail.roomnum.trim());
				}
				if (!StringUtils.isNullOrEmpty(zfdetail.hallnum)) {
					tv_parlor_nums.setText(zfdetail.hallnum.trim());
				}
				if (!StringUtils.isNullOrEmpty(zfdetail.toiletnum)) {
					tv_toilet_nums.setText(zfdetail.toiletnum.trim());
				}
			} else if ("合租".equals(zfdetail.renttype)) {
				if (!StringUtils.isNullOrEmpty(zfdetail.hztype)) {
					tv_hz_type.setText(zfdetail.hztype.trim());
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(zfdetail.allacreage)) {
			et_area.setText(removeDecimalPoint(zfdetail.allacreage.trim()));

		}
		if (!StringUtils.isNullOrEmpty(zfdetail.price)) {
			et_rent.setText(removeDecimalPoint(zfdetail.price.trim()));
		}
		if (!StringUtils.isNullOrEmpty(zfdetail.floor)) {
			et_louceng.setText(removeDecimalPoint(zfdetail.floor.trim()));
		}
		if (!StringUtils.isNullOrEmpty(zfdetail.totalfloor)) {
			et_zonliu.setText(removeDecimalPoint(zfdetail.totalfloor.trim()));
		}
		if (!StringUtils.isNullOrEmpty(zfdetail.description)) {
			// Only the first 10 characters of the description are shown, followed by an ellipsis.
			if (zfdetail.description.length() > 10) {
				tv_house_detail.setText(zfdetail.description.subSequence(0, 10) + "...");
			} else {
				tv_house_detail.setText(zfdetail.description.trim());
			}
		}

	}

	private void registerListener() {
		ll_zz.setOnClickListener(onClicker);
		ll_hz.setOnClickListener(onClicker);
		ll_house_describe.setOnClickListener(onClicker);
		// A transparent selector means a tap shows only the background swap below.
		gridview_roomsets.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview_roomsets.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Utils.hideSoftKeyBoard(FillZFTypeInfoActivity.this);
				TextView tv = (TextView) view;
				// Position 0 is the heading cell and is ignored. Any other tap flips the slot and
				// restyles the cell directly, without going through the adapter.
				if (position > 0) {
					if (roomsets[position] == 1) {
						tv.setBackgroundResource(R.drawable.shape_roomsets_gray);
						tv.setTextColor(Color.parseColor("#9d9f9e"));
						roomsets[position] = 0;
					} else {
						tv.setBackgroundResource(R.drawable.shape_roomsets_orange);
						tv.setTextColor(Color.parseColor("#f16041"));
						roomsets[position] = 1;
					}
				}
			}
		});
		tv_next.setOnClickListener(onClicker);
		tv_publish_now.setOnClickListener(onClicker);
	}

	/**
	 * Draws one TextView per amenity slot from arrayroomsets and roomsets, orange when the slot is
	 * selected and gray when it is not; the heading cell has no background.
	 */
	class RoomsetsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return roomsets.length;
		}

		@Override
		public Object getItem(int position) {
			return roomsets[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) LayoutInflater.from(mContext).inflate(R.layout.grid_roomsets_item, null);
			tv.setText(arrayroomsets[position]);
			if (position == 0) {
				tv.setBackgroundDrawable(null);
				tv.setTextColor(Color.parseColor("#9d9f9e"));
			} else {
				if (roomsets[position] == 1) {
					tv.setBackgroundResource(R.drawable.shape_roomsets_orange);
					tv.setTextColor(Color.parseColor("#f16041"));
				} else if (roomsets[position] == 0) {
					tv.setBackgroundResource(R.drawable.shape_roomsets_gray);
					tv.setTextColor(Color.parseColor("#9d9f9e"));
				}
			}
			return tv;
		}
	}

	/**
	 * 发布或编辑租房源信息
	 */
	private void publishOrEditZF() {
		// Clears shineiimg and titleimg, then picks the upload path. Photos count as present when
		// dataList is non-null and is not just the single camera_default placeholder; in that case
		// UpLoadPic runs first and chains to the matching submit.
		zfdetail.shineiimg = "";
		zfdetail.titleimg = "";
		// Editing an existing listing from the house manager ends in EditHZHouseInfo. setResult
		// runs at once, before the background work finishes.
		if ("FDHouseManagerActivity".equals(activityName) && "EditedZF".equals(publishedZF)) {
			if (dataList != null && (dataList == null || dataList.size() != 1 || !dataList.contains("camera_default"))) {
				new UpLoadPic().execute();
			} else {
				new EditHZHouseInfo().execute();
			}
			setResult(Activity.RESULT_OK);
		} else {
			if (dataList != null && (dataList == null || dataList.size() != 1 || !dataList.contains("camera_default"))) {
				new UpLoadPic().execute();
			} else {
				// Without photos, a shared rental goes through UpLoadHouseInfo and any other type
				// through submitDataToInternet with state 0, the personal submit.
				if (!StringUtils.isNullOrEmpty(zfdetail.renttype) && zfdetail.renttype.equals("合租")) {
					new UpLoadHouseInfo().execute();
				} else {
					submitDataToInternet("0");
				}
			}
		}
	}

	/**
	 * 完成度不足80%时的弹出框
	 */
	private void publish_dialog() {
		// Confirmation shown when integrity is under 80. Confirming calls publishOrEditZF, and
		// cancelling only closes the dialog.
		ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
		builder.setTitleImage(R.drawable.dialog_title_image);
		builder.setTitle("提示").setMessage("房源信息不足80%，会影响出租效果，确定要出租？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				publishOrEditZF();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Codes 5 and 9 to 11 come from UpLoadPic and UpLoadHouseInfo. Code 9 also drops the city
		// draft for housestate 9 and calls mApp.exits after the success toast.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 5:
					toast("图片上传失败");
					break;
				case 9:
					toast("房源发布成功");
					if (!StringUtils.isNullOrEmpty(zfdetail.housestate) && zfdetail.housestate.equals("9")) {
						db.delete(ZFRoomsets.class, "city='" + UtilsVar.CITY + "'");
					}
					mApp.exits();
					break;
				case 10:
					toast(resultUpLoad.message);
					break;
				case 11:
					toast("抱歉，房源发布失败");
					break;
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only request 1 from HouseDescribeActivity is handled. Its result replaces zfdetail as a
		// whole, and its housedetail is previewed, cut to 10 characters plus an ellipsis when
		// longer.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				zfdetail = (ZFDetail) intent.getSerializableExtra("zfdetail");
				if (!StringUtils.isNullOrEmpty(zfdetail.housedetail) && zfdetail.housedetail.length() > 10) {
					tv_house_detail.setText(zfdetail.housedetail.subSequence(0, 10) + "...");
				} else if (!StringUtils.isNullOrEmpty(zfdetail.housedetail)) {
					tv_house_detail.setText(zfdetail.housedetail);
				}
			}
			break;
		default:
			break;
		}
	}

	// 整租数目选择的滚轮选择器
	private void zz_BottomWheelDialog(String[] data1, String[] data2, String[] data3, final TextView tv_name1,
			final TextView tv_name2, final TextView tv_name3) {
		// The screen size goes to BottomWheelViewDialog together with the starting index of each
		// wheel from getFlag.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		BottomWheelViewDialog dialog = new BottomWheelViewDialog(mContext,
				new BottomWheelViewDialog.PrioListenerca() {

					@Override
					public void refreshTimeUI(String firstselected, String secondselected, String thirdselected,
							int first_current_position, int second_current_position, int third_current_position) {

						// The wheels return labels such as "3室"; only the number is kept in the
						// text views, and saveHouseData adds the unit back when building the
						// title.
						tv_name1.setText(firstselected.replace("室", ""));
						tv_name2.setText(secondselected.replace("厅", ""));
						tv_name3.setText(thirdselected.replace("卫", ""));
					}
				}, width, height, getFlag(data1, tv_name1, 1), getFlag(data2, tv_name2, 2), getFlag(data3, tv_name3, 3),
				data1, data2, data3);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		dialog.setCancelable(true);
		dialog.show();
	}

	private int getFlag(String[] data, TextView tv_name, int f) {
		// Picks the starting index of a wheel. When zfdetail holds no room, hall or toilet count,
		// the text views are not consulted and the defaults are 1, 2 and 1, which point at "2室",
		// "2厅" and "1卫". Otherwise getNum looks up the current text, and an empty text view gives
		// index 0.
		if (StringUtils.isNullOrEmpty(zfdetail.roomnum) && StringUtils.isNullOrEmpty(zfdetail.hallnum)
				&& StringUtils.isNullOrEmpty(zfdetail.toiletnum)) {
			if (f == 1) {
				return 1;
			} else if (f == 2) {
				return 2;
			} else if (f == 3) {
				return 1;
			}
		}

		if (!StringUtils.isNullOrEmpty(tv_name.getText().toString()) && data != null) {
			if (f == 1) {
				return getNum(data, tv_name, "室", 1);
			} else if (f == 2) {
				return getNum(data, tv_name, "厅", 2);
			} else if (f == 3) {
				return getNum(data, tv_name, "卫", 1);
			}
		}
		return 0;

	}

	private int getNum(String[] data, TextView tv_name, String str, int def) {
		int i;
		// Searches linearly for the text view value plus its unit; for example, "3" plus "室"
		// matches index 2 of arrayroom. With no match, the default index from the caller is
		// returned.
		for (i = 0; i < data.length; i++) {

			if (data[i].equals(tv_name.getText().toString() + str)) {
				return i;
			}
		}
		i = def;
		return i;
	}

	/**
	 * 获取室内配置信息
	 */
	private String getRoomsetd(int[] roomsets) {
		// Joins the selected amenity names and skips the heading slot, so slots 1 and 5 on give
		// "冰箱,空调" once the trailing comma is cut. With nothing selected, the result is an empty
		// string.
		StringBuilder sbRoomsets = new StringBuilder();
		for (int i = 1; i < roomsets.length; i++) {
			if (roomsets[i] == 1) {
				sbRoomsets.append(arrayroomsets[i] + ",");
			}
		}
		return !StringUtils.isNullOrEmpty(sbRoomsets.toString()) ? sbRoomsets.toString().substring(0,
				sbRoomsets.length() - 1) : "";
	}

	/**
	 * 填写信息保存数据
	 */
	private void saveHouseData(ZFDetail zfdetail) {
		// Full validation before continuing or publishing. It copies the form into the given
		// ZFDetail first, builds its title, then checks the fields in a fixed order and stops at
		// the first failure with a toast. Only a passing form gets its integrity recomputed and
		// isSaveData set to true.
		if ("合租".equals(zfdetail.renttype)) {
			zfdetail.hztype = tv_hz_type.getText().toString();
		} else {
			zfdetail.roomnum = tv_room_nums.getText().toString().trim();
			zfdetail.hallnum = tv_parlor_nums.getText().toString().trim();
			zfdetail.toiletnum = tv_toilet_nums.getText().toString().trim();
		}
		zfdetail.allacreage = et_area.getText().toString().trim();
		zfdetail.price = et_rent.getText().toString().trim();
		zfdetail.floor = et_louceng.getText().toString().trim();
		zfdetail.totalfloor = et_zonliu.getText().toString().trim();
		zfdetail.roomsets = getRoomsetd(roomsets);

		// 发布房源的标题规则
		if ("合租".equals(zfdetail.renttype)) {
			// A shared rental tries type, project, room type, area and gender requirement. If the
			// title runs past 20 characters it drops area and gender, then room type; the last
			// form is used even if it is still longer.
			if (!StringUtils.isNullOrEmpty(zfdetail.rentgender)) {
				zfdetail.title = zfdetail.renttype + "  " + zfdetail.projname + "  " + zfdetail.hztype + "  "
						+ zfdetail.allacreage + "平  性别要求" + zfdetail.rentgender;
			} else {
				zfdetail.title = zfdetail.renttype + "  " + zfdetail.projname + "  " + zfdetail.hztype;
			}
			if (zfdetail.title.length() > 20) {
				zfdetail.title = zfdetail.renttype + "  " + zfdetail.projname + "  " + zfdetail.hztype;
				if (zfdetail.title.length() > 20) {
					zfdetail.title = zfdetail.renttype + "  " + zfdetail.projname;
				}
			}
		} else {
			// A whole unit starts from type, project, layout and area. While the length exceeds 20
			// characters it falls back to type, project and rooms and halls, then type and
			// project, then the rent type alone.
			zfdetail.title = zfdetail.renttype + "  " + zfdetail.projname + "  " + zfdetail.roomnum + "室"
					+ zfdetail.hallnum + "厅  " + zfdetail.toiletnum + "卫  " + zfdetail.allacreage + "平";
			if (zfdetail.title.length() > 20) {
				zfdetail.title = zfdetail.renttype + "  " + zfdetail.projname + "  " + zfdetail.roomnum + "室"
						+ zfdetail.hallnum + "厅";
				if (zfdetail.title.length() > 20) {
					zfdetail.title = zfdetail.renttype + "  " + zfdetail.projname;
					if (zfdetail.title.length() > 20) {
						zfdetail.title = zfdetail.renttype;
					}
				}
			}
		}
		// The layout, or the shared-room type, must be filled before the remaining checks run.
		if (zfdetail.renttype.equals("整租")) {
			if ("".equals(zfdetail.roomnum) || "".equals(zfdetail.hallnum) || "".equals(zfdetail.toiletnum)) {
				toast("户型不能为空");
				isSaveData = false;
				return;
			}
		} else {
			if ("".equals(zfdetail.hztype)) {
				toast("出租类型不能为空");
				isSaveData = false;
				return;
			}
		}
		// Each branch below stops at the first rule that fails. Ranges are area 1 to 499, rent 100
		// to 99999, and floor and total floor 1 to 99; floor may not exceed total floor, so floor
		// 12 with a total of 6 is rejected.
		if ("".equals(zfdetail.allacreage)) {
			toast("建筑面积不能为空");
			isSaveData = false;
		} else if (tvVerifyNum(tv_area, zfdetail.allacreage, 1, 499, true)) {
			isSaveData = false;
		} else if ("".equals(zfdetail.price)) {
			toast("租金不能为空");
			isSaveData = false;
		} else if (StringUtils.isNullOrEmpty(zfdetail.description)) {
			toast("房源描述不能为空");
			isSaveData = false;
		} else if (zfdetail.description.trim().length() < 5) {
			toast("房源描述不能少于5个汉字");
			isSaveData = false;
		} else if (zfdetail.description.replace(" ", "").length() < 5) {
			toast("房源描述不能少于5个汉字");
			isSaveData = false;
		} else if ("".equals(zfdetail.floor)) {
			toast("楼层不能为空");
			isSaveData = false;
		} else if ("".equals(zfdetail.totalfloor)) {
			toast("总楼层不能为空");
			isSaveData = false;
		} else if (tvVerifyNum(tv_rent, zfdetail.price, 100, 99999, true)) {
			isSaveData = false;
		} else if (tvVerifyNum(tv_louceng, zfdetail.floor, 1, 99, true)) {
			isSaveData = false;
		} else if (tvVerifyNum(tv_zonliu, zfdetail.totalfloor, 1, 99, true)) {
			isSaveData = false;
		} else if (!StringUtils.isNullOrEmpty(zfdetail.floor) && !StringUtils.isNullOrEmpty(zfdetail.totalfloor)
				&& Integer.parseInt(zfdetail.floor) > Integer.parseInt(zfdetail.totalfloor)) {
			toast("总楼层数不能小于楼层数");
			isSaveData = false;
		} else {
			// integrity is refreshed only on success, and that value decides between direct
			// publish and the confirmation dialog.
			UpLoadHouseInfoManager picManager = new UpLoadHouseInfoManager();
			zfdetail.integrity = picManager.countIntegrity(zfdetail);
			isSaveData = true;
		}
	}

	/**
	 * 检查填写信息数据
	 */
	private void checkHouseData(ZFDetail zfdetail) {
		// A lighter check used by the header save. Empty fields are allowed, but any filled area,
		// rent, floor or total floor must fit the same ranges, rent and floors must not start with
		// zero, and floor may not exceed total floor. Later fields are read from the form only
		// after earlier ones pass, so a failure leaves them in zfdetail as they were.
		if ("合租".equals(zfdetail.renttype)) {
			zfdetail.hztype = tv_hz_type.getText().toString();
		} else {
			zfdetail.roomnum = tv_room_nums.getText().toString().trim();
			zfdetail.hallnum = tv_parlor_nums.getText().toString().trim();
			zfdetail.toiletnum = tv_toilet_nums.getText().toString().trim();
		}
		zfdetail.allacreage = et_area.getText().toString().trim();

		if (!StringUtils.isNullOrEmpty(zfdetail.allacreage) && tvVerifyNum(tv_area, zfdetail.allacreage, 1, 499, true)) {
			isSaveData = false;
		} else {
			zfdetail.price = et_rent.getText().toString().trim();
			if (!StringUtils.isNullOrEmpty(zfdetail.price)
					&& (tvVerify(tv_rent, zfdetail.price) || tvVerifyNum(tv_rent, zfdetail.price, 100, 99999, true))) {
				isSaveData = false;
			} else {
				zfdetail.floor = et_louceng.getText().toString().trim();
				if (!StringUtils.isNullOrEmpty(zfdetail.floor)
						&& (tvVerify(tv_louceng, zfdetail.floor) || tvVerifyNum(tv_louceng, zfdetail.floor, 1, 99, true))) {
					isSaveData = false;
				} else {
					zfdetail.totalfloor = et_zonliu.getText().toString().trim();
					if (!StringUtils.isNullOrEmpty(zfdetail.totalfloor)
							&& (tvVerify(tv_zonliu, zfdetail.totalfloor) || tvVerifyNum(tv_zonliu, zfdetail.totalfloor,
									1, 99, true))) {
						isSaveData = false;
					} else if (!StringUtils.isNullOrEmpty(zfdetail.floor) && !StringUtils.isNullOrEmpty(zfdetail.totalfloor)
							&& Integer.parseInt(zfdetail.floor) > Integer.parseInt(zfdetail.totalfloor)) {
						toast("总楼层数不能小于楼层数");
						isSaveData = false;
					} else {
						zfdetail.roomsets = getRoomsetd(roomsets);
						UpLoadHouseInfoManager picManager = new UpLoadHouseInfoManager();
						zfdetail.integrity = picManager.countIntegrity(zfdetail);
						isSaveData = true;
					}
				}
			}
		}
	}

	// 对传入的值去掉小数点
	private String removeDecimalPoint(String str) {
		// Cuts at the first dot without rounding, so "1999.9" becomes "1999"; a string without a
		// dot comes back unchanged.
		String s = str;
		if (str.contains(".")) {
			int b = str.indexOf(".");
			s = str.substring(0, b);
		}
		return s;
	}

	/**
	 * TextView验证
	 */
	private boolean tvVerify(TextView textView, String tvString) {
		// Returns true on a problem, after a toast that names the field from its label and a focus
		// request. A problem is an empty value, or an all-digit value starting with 0 such as
		// "0500".
		boolean result = true;
		String name = textView.getText().toString().trim().replace("　", "").replace(" ", "");
		if (StringUtils.isNullOrEmpty(tvString)) {
			toast(name + "不能为空");
			textView.requestFocus();
		} else if (StringUtils.isAllNumber(tvString) && tvString.startsWith("0")) {
			toast(name + "不能以零开头");
			textView.requestFocus();
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * TextView 验证 输入文本判断 isempty true 文本框为空要显示验证提示
	 */
	private boolean tvVerifyNum(TextView textView, String tvString, int minNum, int maxNum, boolean isempty) {
		// Returns true when the value breaks a rule, showing a toast and focusing the label. An
		// empty value fails only when isempty is true, and a maxNum of 0 applies only the lower
		// bound. Otherwise both bounds are inclusive, so rent 99 against 100 to 99999 fails and
		// 100 passes.
		boolean result = true;
		String name = textView.getText().toString().trim().replace("　", "");
		// A label with spaces between its characters is shortened to the plain word for the
		// message.
		if (name.equals("总  楼  层")) {
			name = "总楼层";
		}
		if (StringUtils.isNullOrEmpty(tvString)) {
			if (isempty) {
				toast(name + "不能为空");
				textView.requestFocus();
			} else {
				result = false;
			}
		} else if (maxNum == 0) {
			if (Integer.valueOf(tvString) < minNum) {
				toast("请输入的" + name + "数在" + minNum + "-" + maxNum + "之间");
				textView.requestFocus();
			} else {
				result = false;
			}
		} else if (Integer.valueOf(tvString) < minNum || Integer.valueOf(tvString) > maxNum) {
			toast("请输入的" + name + "数在" + minNum + "-" + maxNum + "之间");
			textView.requestFocus();
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * 将编辑或再次发布，图片全部为网络图片的传入返回的Url
	 */
	private void appendHttpUrlPicture() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).startsWith("http://")) {
				sb.append(dataList.get(i) + ",null;");
				if (dataList.get(i).equals("camera_default")) {
					break;// 在edit和发布房源中，拍照最后一个位置。
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(sbUrl.toString())) {
			sb.append(sbUrl.toString());
		}
		zfdetail.shinimgs = sb.toString();
	}

	/**
	 * 编辑租房
	 */
	public RoomReleaseResult upLoadHouseInfo(ZFDetail entity) {
		// Sends the edited listing to the edit endpoint and maps the reply. It runs on the calling
		// thread, so it is only called from a background step. Any failure gives null, which the
		// caller shows as a network error.
		String url = "https://rentapp.rental.example/zf/house/EditHouseinfo.api";
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("vcode", LoginManager.getVcode());
		maps.put("myuserid", LoginManager.getPassportID());
		// type is 1 for a whole unit and 2 for anything else.
		if (entity.renttype.equals("整租")) {
			maps.put("type", "1");
		} else {
			maps.put("type", "2");
		}

		// 是否是代理人房源
		if (StringUtils.isNullOrEmpty(entity.delegateid) || "0".equals(entity.delegateid)) {// 当不是代理人发房时
			maps.put("renttype", "2");
		} else {
			// An agent listing is sent as renttype 1 together with its delegateid.
			maps.put("renttype", "1");
			maps.put("delegateid", entity.delegateid);
		}

		maps.put("houseid", entity.houseid);

		// 判断出租类型
		if (!StringUtils.isNullOrEmpty(entity.hztype)) {
			if (entity.hztype.equals("主卧")) {
				maps.put("roomtype", "1");
			} else if (entity.hztype.equals("次卧")) {
				maps.put("roomtype", "2");
			} else if (entity.hztype.equals("床位")) {
				maps.put("roomtype", "3");
			} else if (entity.hztype.equals("隔断间") || entity.hztype.equals("隔断")) {
				maps.put("roomtype", "4");
			} else if (entity.hztype.equals("单间")) {
				maps.put("roomtype", "5");
			}
		}

		if (!StringUtils.isNullOrEmpty(entity.roomnum)) {
			maps.put("badrooms", entity.roomnum);
		}
		if (!StringUtils.isNullOrEmpty(entity.hallnum)) {
			maps.put("diningrooms", entity.hallnum);
		}
		if (!StringUtils.isNullOrEmpty(entity.toiletnum)) {
			maps.put("toilets", entity.toiletnum);
		}

		maps.put("square", entity.allacreage);
		maps.put("rent", entity.price);
		maps.put("projcode", entity.projcode);
		maps.put("city", entity.city);
		if (!StringUtils.isNullOrEmpty(entity.district)) {
			maps.put("district", entity.district);
		}
		if (!StringUtils.isNullOrEmpty(entity.comarea)) {
			maps.put("town", entity.comarea);
		}
		// Missing optional fields get fixed fallbacks: a blank address, south direction, simple
		// fitment and deposit-one-pay-three.
		if (!StringUtils.isNullOrEmpty(entity.address)) {
			maps.put("address", entity.address);
		} else {
			maps.put("address", "   ");
		}
		// housedetail, set by the describe screen and by saveLocalDb, takes priority over
		// description.
		if (!StringUtils.isNullOrEmpty(entity.housedetail)) {
			maps.put("description", entity.housedetail);
		} else {
			maps.put("description", entity.description);
		}
		if (!StringUtils.isNullOrEmpty(entity.faceto)) {
			maps.put("direction", entity.faceto);
		} else {
			maps.put("direction", "南");
		}
		if (!StringUtils.isNullOrEmpty(entity.fitment)) {
			maps.put("Fitment", entity.fitment);
		} else {
			maps.put("Fitment", "简装修");
		}
		if (!StringUtils.isNullOrEmpty(entity.paytype)) {
			maps.put("paycircle", entity.paytype);
		} else {
			maps.put("paycircle", "押一付三");
		}
		if (!StringUtils.isNullOrEmpty(entity.floor)) {
			maps.put("floor", entity.floor);
		}
		if (!StringUtils.isNullOrEmpty(entity.totalfloor)) {
			maps.put("totalfloor", entity.totalfloor);
		}
		// The building number is sent as number,unit,room only when all three parts are filled;
		// otherwise it is sent as two commas.
		if (!StringUtils.isNullOrEmpty(entity.buildingnum) && !StringUtils.isNullOrEmpty(entity.buildingunit)
				&& !StringUtils.isNullOrEmpty(entity.buildinghousenum)) {
			String buid = entity.buildingnum + "," + entity.buildingunit + "," + entity.buildinghousenum;
			maps.put("buildingnumber", buid);
		} else {
			maps.put("buildingnumber", ",,");
		}
		maps.put("contact", entity.chinesename);
		maps.put("gender", entity.gender);
		if (!StringUtils.isNullOrEmpty(entity.rentgender)) {
			maps.put("sharedSex", entity.rentgender);
		} else {
			maps.put("sharedSex", "性别不限");
		}

		if (!StringUtils.isNullOrEmpty(entity.roomsets)) {
			maps.put("equitment", entity.roomsets);
		} else {
			maps.put("equitment", "");
		}
		maps.put("mobilephone", SolvivoApp.getSelf().getUserInfo().phone);
		maps.put("codeForconfirm", entity.messagecode);
		maps.put("projname", entity.projname);

		maps.put("images", entity.shinimgs);
		maps.put("frontpage", entity.topimage);
		if (!StringUtils.isNullOrEmpty(entity.isuse400)) {
			maps.put("isphoneservice", entity.isuse400);
		}
		if (!StringUtils.isNullOrEmpty(entity.purpose)) {
			maps.put("Purpose", entity.purpose);
		}
		maps.put("Authenticated", entity.authenticated);

		RoomReleaseResult result;
		try {
			// Requests.editHouseBuildUrl builds the query string appended to the URL. getString
			// throws when code is missing, which also lands in the catch.
			String result1 = NetTools.getStringByUrl(url + Requests.editHouseBuildUrl(url, maps));
			JSONObject jsonObject = new JSONObject(result1);
			result = new RoomReleaseResult();
			result.code = jsonObject.getString("code");
			result.message = jsonObject.optString("message");
			result.houseid = jsonObject.optString("houseid");
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}

		return result;
	}

	/**
	 * Flags and message codes for submitDataToInternet; handler handles the int codes.
	 */
	private static final String Internet_Error = "Internet_Error";
	private static final int INTERNET_UNNORMAL = 101;
	private static final String Result_Success = "Result_Success";
	private static final int SUCCESS = 99;
	private static final int FAIL = 100;

	/**
	 * 提交数据到网络上面
	 */
	private void submitDataToInternet(final String state) {

		// Submits a whole-unit listing off the main thread. State "0" sends it as a personal
		// listing after setting username, and any other value uses the delegated submit. Reply
		// code 100 means success, 116 a project-code error whose message or a default is kept for
		// the toast, and any other code is stored in errorEntity and shown as the quota message;
		// no reply gives FAIL.
		new HousingReleaseOpertaionInterAsync<String>() {

			@Override
			protected void onPreExecute() {
				processDailog2.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String flag = null;
				// Without a network connection no request is made, and INTERNET_UNNORMAL is
				// posted.
				if (NetHelper.NetworkState(mContext)) {

					ZFDetail result = null;
					if (params[0].equals("0")) {
						zfdetail.username = mApp.getUserInfo().username;
						result = HousingReleaseOperationInterManager.getInsatance().submitPersonNewHousesToInternet(
								zfdetail);
					} else {
						result = HousingReleaseOperationInterManager.getInsatance().submitDeleasedNewHousesToInternet(
								zfdetail);
					}
					if (result != null) {
						if (result.code.equals("100")) {
							flag = Result_Success;
						} else if (result.code.equals("116")) {
							if (result.code.equals("116")) {
								flag = ProjCodeError;
								ProjCodeErrorMsg = !StringUtils.isNullOrEmpty(result.message) ? result.message
										: "请重新选择小区";
							}
						} else {
							errorEntity = result;
							flag = SubmitFull;
						}
					}
				} else {
					flag = Internet_Error;
				}
				return flag;
			}

			@Override
			protected void onPostExecute(String result) {
				// The background flag is turned into a handler message, so all UI work stays in
				// handleMessage.
				processDailog2.dismiss();
				if (!StringUtils.isNullOrEmpty(result)) {
					if (result.equals(Result_Success)) {
						handler.sendEmptyMessage(SUCCESS);
					} else if (result.equals(SubmitFull)) {
						handler.sendEmptyMessage(SUBMIT_FULL);
					} else if (result.equals(Internet_Error)) {
						handler.sendEmptyMessage(INTERNET_UNNORMAL);
					} else if (result.equals(ProjCodeError)) {
						handler.sendEmptyMessage(Proj_Code_Error);
					}

				} else {
					handler.sendEmptyMessage(FAIL);
				}
				super.onPostExecute(result);
			}

		}.execute(state);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Finishes this screen on the publish action, including when this same screen sent the
	 * broadcast on success.
	 */
	class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.solvivo.action.publish.house".equals(action)) {
				FillZFTypeInfoActivity.this.finish();
			}
		}
	}

	/**
	 * 合租租房的上传
	 */
	class UpLoadHouseInfo extends AsyncTask<Void, Void, RoomReleaseResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			processDailog = Utils.showProcessDialog(mContext, "正在提交...");
			processDailog.show();
		}

		/**
		 * The reply goes into the resultUpLoad field rather than the return value, so
		 * onPostExecute reads the field and ignores its argument.
		 */
		@Override
		protected RoomReleaseResult doInBackground(Void... params) {
			zfdetail.username = mApp.getUserInfo().username;
			resultUpLoad = picManager.upLoadHouseInfo(zfdetail);
			return null;
		}

		@Override
		protected void onPostExecute(RoomReleaseResult result) {
			super.onPostExecute(result);
			// Code 100 broadcasts the publish action, posts code 9 to mHandler, opens the success
			// screen and finishes. Code 010 shows the server message through code 10, and anything
			// else shows the failure toast through code 11.
			if (resultUpLoad != null && resultUpLoad.code.equals("100")) {
				processDailog.dismiss();
				toast("房源发布成功！");
				Intent mIntent = new Intent("com.solvivo.action.publish.house");
				sendBroadcast(mIntent);
				mHandler.sendEmptyMessage(9);
				Intent intent = new Intent(mContext, FillZFPublishSuccessActivity.class);
				intent.putExtra("entity", zfdetail);
				if (null != sbUrl) {
					zfdetail.shinimgs = sbUrl.toString();
				}
				zfdetail.houseid = resultUpLoad.houseid;
				startActivityForAnima(intent, getParent());
				finish();
			} else {
				if (resultUpLoad != null && resultUpLoad.code.equals("010")) {
					mHandler.sendEmptyMessage(10);
				} else {
					mHandler.sendEmptyMessage(11);
				}
				processDailog.dismiss();
			}

		}
	}

	/**
	 * 上传房源图片
	 */
	class UpLoadPic extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			processDailog = Utils.showProcessDialog(FillZFTypeInfoActivity.this, "正在上传图片...");
			processDailog.show();
			super.onPreExecute();
		}

		/**
		 * Resets the image fields and the failure text, then uploads photos through a pool of four
		 * threads; a null or empty list returns false. The cover path saved under urlName in the
		 * saveCover preferences marks which upload becomes topimage, and any failure posts code 5
		 * to mHandler.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			zfdetail.topimage = "";
			zfdetail.shinimgs = "";
			exceptionContent = "";
			sbUrls = new StringBuilder();
			if (null == dataList || dataList.size() <= 0) {
				return false;
			} else {
				share = getSharedPreferences("saveCover", Context.MODE_PRIVATE);
				String picUrl = share.getString("urlName", null);

				// Each task is awaited right after it is submitted, so uploads run one at a time
				// in list order despite the pool size.
				exec = Executors.newFixedThreadPool(4);
				List<FutureTask<String>> list = new ArrayList<FutureTask<String>>();

				if ("FDHouseManagerActivity".equals(activityName)) {
					uploadEditOrRepublishHousePicture(picUrl, list);
				} else {
					uploadPublishHousePicture(picUrl, list);
				}

				// Drops the trailing semicolon of the last url,caption; pair.
				if (!StringUtils.isNullOrEmpty(sbUrl.toString()) && sbUrl.length() > 0) {
					sbUrl.deleteCharAt(sbUrl.length() - 1);
				}
				exec.shutdown();
				if (!StringUtils.isNullOrEmpty(exceptionContent)) {
					mHandler.sendEmptyMessage(5);
					return false;
				} else {
					if (zfdetail.renttype.equals("整租")) {
						mHandler.sendEmptyMessage(4);
					}
					return true;
				}
			}
		}

		/**
		 * 将发布租房中的图片对其进行上传
		 * 
		 * @param picUrl
		 * @param list
		 */
		private void uploadPublishHousePicture(String picUrl, List<FutureTask<String>> list) {
			// Uploads local photos in order, up to the camera_default placeholder. Each success
			// appends its URL and the caption stored under the photo path in the saveTitle
			// preferences. An empty result stops the loop, while an exception marks failure and
			// the loop goes on.
			String name;
			if (sbUrl.length() > 0) {
				sbUrl.delete(0, sbUrl.length());
			}

			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).equals("camera_default")) {
					break;
				}
				String image = AlbumAndComera.getAlbumPaths(dataList.get(i));
				FutureTask<String> ft = new FutureTask<String>(new GetPicUrl(image));
				list.add(ft);
				exec.submit(ft);
				try {
					// list and dataList share indexes because each pass adds one task before any
					// placeholder break.
					name = list.get(i).get();
					if (!StringUtils.isNullOrEmpty(name)) {
						if (picUrl.equals(dataList.get(i))) {
							zfdetail.topimage = name.substring(0, name.lastIndexOf(","));
						}
						// Upload results come back as url,name, and cutting at the last comma
						// leaves the URL.
						String newUrl = name.substring(0, name.lastIndexOf(","));
						share = getSharedPreferences("saveTitle", Context.MODE_PRIVATE);
						String describeContent = share.getString(dataList.get(i), null);
						sbUrl.append(newUrl).append(",").append(describeContent).append(";");
					} else {
						exceptionContent = "图片上传失败";
						break;
					}
				} catch (Exception e) {
					exceptionContent = "图片上传失败";
					e.printStackTrace();
				}
			}
		}

		/**
		 * 将编辑租房或者再次发布租房中的本地图片和进行上传
		 * 
		 * @param picUrl
		 * @param list
		 */
		private void uploadEditOrRepublishHousePicture(String picUrl, List<FutureTask<String>> list) {
			String name;
			// sbUrl is a field that outlives a single run, so it is emptied before a new upload.
			if (sbUrl.length() > 0) {
				sbUrl.delete(0, sbUrl.length());
			}
			ArrayList<String> editPicList = new ArrayList<String>();
			for (int i = 0; i < dataList.size(); i++) {
				if (picUrl.equals(dataList.get(i))) {
					zfdetail.topimage = dataList.get(i);
				}
				if (!dataList.get(i).startsWith("http://")) {
					if (dataList.get(i).equals("camera_default")) {
						break;
					}
					editPicList.add(dataList.get(i));
				}
			}

			for (int i = 0; i < editPicList.size(); i++) {
				String image = AlbumAndComera.getAlbumPaths(editPicList.get(i));
				FutureTask<String> ft = new FutureTask<String>(new GetPicUrl(image));
				list.add(ft);
				exec.submit(ft);
				try {
					name = list.get(i).get();
					if (!StringUtils.isNullOrEmpty(name)) {
						// A local cover is replaced by its new URL.
						if (picUrl.equals(editPicList.get(i))) {
							zfdetail.topimage = name.substring(0, name.lastIndexOf(","));
						}
						String newUrl = name.substring(0, name.lastIndexOf(","));
						share = getSharedPreferences("saveTitle", Context.MODE_PRIVATE);
						String describeContent = share.getString(editPicList.get(i), null);
						sbUrl.append(newUrl).append(",").append(describeContent).append(";");
					} else {
						exceptionContent = "图片上传失败";
						break;
					}
				} catch (Exception e) {
					exceptionContent = "图片上传失败";
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A failed upload shows a toast. A successful one continues to the listing submit,
			// with editing from the house manager going to EditHZHouseInfo.
			processDailog.dismiss();
			if (null != result) {
				if (result) {
					if ("FDHouseManagerActivity".equals(activityName) && "EditedZF".equals(publishedZF)) {
						new EditHZHouseInfo().execute();
					} else {
						// Republishing from the house manager keeps remote photos alongside the
						// new uploads; other flows use only the new uploads. Then whole and shared
						// rentals go to their own submit paths.
						if ("FDHouseManagerActivity".equals(activityName) && "publishedZF".equals(publishedZF)) {
							appendHttpUrlPicture();
						} else {
							zfdetail.shinimgs = sbUrl.toString();
						}

						if (zfdetail.renttype.equals("整租")) {
							submitDataToInternet("0");
						} else if (zfdetail.renttype.equals("合租")) {
							new UpLoadHouseInfo().execute();
						}
					}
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
	 * Callable for one photo upload. A returned URL starting with http: comes back as the URL plus
	 * a comma and the name field. Any other outcome, including an exception, returns the name
	 * field alone, which the upload loops treat as failure when it is null or empty.
	 */
	class GetPicUrl implements Callable {
		private String name;
		private String path;

		public GetPicUrl(String path) {
			this.path = path;
		}

		@Override
		public String call() {
			try {
				String url = HttpApi.uploadFile(path);
				if (url.startsWith("http:")) {
					return url + "," + name;
				}
			} catch (Exception e) {
				UtilsLog.e("TAG", "e=" + e + "name=" + name);
				return name;
			}
			return name;
		}

	}

	/**
	 * 编辑合租租房 和 再次发布合租租房的上传
	 */
	class EditHZHouseInfo extends AsyncTask<Void, Void, RoomReleaseResult> {
		/**
		 * Progress dialog from Utils.showProcessDialog, closed in onPostExecute if it is still
		 * showing.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "正在更新...");
		}

		@Override
		protected RoomReleaseResult doInBackground(Void... params) {
			RoomReleaseResult result = null;
			// With photos, shinimgs is rebuilt from the remote URLs plus sbUrl, and the edit is
			// sent only if no upload failed. Without photos, both image fields are cleared before
			// sending.
			if (dataList != null && (dataList == null || dataList.size() != 1 || !dataList.contains("camera_default"))) {
				appendHttpUrlPicture();
				if (!"图片上传失败".equals(exceptionContent)) {
					result = upLoadHouseInfo(zfdetail);
				}
			} else {
				zfdetail.shinimgs = "";
				zfdetail.topimage = "";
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
				// On success, a listing that started as a draft (housestate 9) also drops the city
				// draft. The house manager page is flagged for refresh, and MainTabActivity opens
				// on tab index 1 with CLEAR_TOP.
				if ("100".equals(result.code)) {
					toast("房源更新成功!");
					if (!StringUtils.isNullOrEmpty(zfdetail.housestate) && zfdetail.housestate.equals("9")) {
						db.delete(ZFRoomsets.class, "city='" + UtilsVar.CITY + "'");
					}
					mApp.setPageRefresh("FDHouseManagerActivity", true);
					Intent intent = new Intent();
					intent.putExtra("index", 1);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(mContext, MainTabActivity.class);
					startActivityForAnima(intent);
				} else {
					toast("房源更新失败!");
				}
			} else {
				toast("抱歉，网络异常!");
			}
		}
	}

	@Override
	protected void handleHeaderEvent(int eventId) {
		// Event 0 is back: hide the keyboard, finish and slide out to the right.
		if (eventId == 0) {
			IntentUtils.hideSoftKeyBoard(this);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	/**
	 * 按下手机返回键时关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back, not a repeat, runs the back handling; the event still goes
		// on to super.
		if (event.getRepeatCount() == 0) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				handleHeaderEvent(0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void handleHeaderEvent() {
		// Header save runs the lenient check and stores a draft when it passes. Once any draft has
		// been stored from this screen, it returns to the house manager tab.
		Analytics.trackEvent("租房帮-" + Apn.version + "-A-房源发布-步骤2页", "点击", "保存");
		checkHouseData(zfdetail);// 检查填写信息数据
		IntentUtils.hideSoftKeyBoard(this);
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

	// 保存草稿到本地数据库
	private void saveLocalDb(ZFDetail entity) {
		// Marks the entity as a draft with housestate 9 and stamps the user, the city, a copy of
		// the description in housedetail, and the insert time in yyyy/MM/dd HH:mm:ss.
		entity.housestate = "9";
		entity.username = mApp.getUserInfo().username;
		entity.city = UtilsVar.CITY;
		entity.housedetail = entity.description;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		entity.inserttime = str;
		db = SolvivoApp.getSelf().getDb();
		if (entity != null) {
			try {
				// The existing draft for the city is deleted before adding, so these calls keep
				// one draft per city. A failure is only logged and leaves isSaveDb unchanged.
				db.delete(ZFRoomsets.class, "city='" + UtilsVar.CITY + "'");
				db.add(entity, "ZFRoomsets");
				toast("保存成功");
				isSaveDb = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
