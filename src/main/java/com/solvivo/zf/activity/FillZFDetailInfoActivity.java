/*
 * Third step of a rental listing form: it fills the orientation, fitment, payment,
 * gender-requirement and floor fields from the listing passed in, validates them, and then either
 * saves a local draft or publishes or edits the listing on the server. The publish button runs
 * saveHouseDetail, then publishOrEditZF chooses among UpLoadPic, UpLoadHouseInfo, EditHZHouseInfo
 * and submitDataToInternet, and each chained task reports back through mHandler or handler. All
 * steps mutate the one shared zfdetail object, and uploaded image URLs collect in sbUrl before
 * they are copied into zfdetail.shinimgs. A successful publish sends PUBLISH_HOUSE_ACTION, which
 * FinishReceiver turns into finish() for every open instance of this screen.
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
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
 * 填写租房详细信息
 */
public class FillZFDetailInfoActivity extends BaseActivity {

	/**
	 * Action of the broadcast sent after a successful publish; each instance of this activity
	 * registers FinishReceiver for it in onCreate, so open instances close when any publish
	 * succeeds.
	 */
	private static final String PUBLISH_HOUSE_ACTION = "com.solvivo.action.publish.house";
	private TextView tv_tip, tv_towards, tv_towards_name, tv_fitment, tv_gender, tv_total_lc, tv_pay_style, tv_lc;
	private LinearLayout ll_towards, ll_fitment, ll_gender, ll_pay_style;
	private RelativeLayout rl_tip;
	private ImageView iv_tip_dele;
	private EditText et_total_lc, et_lc;
	private Button btn_save, btn_publish;
	private Push_Bottom_Popwindow genderBottom_Popwindow;
	/**
	 * Choices shown by the wheel dialogs and the gender popup; getNum matches the current TextView
	 * text against these entries to pick the wheel's start position, so a default written by
	 * initData is preselected only if it equals one of these strings.
	 */
	private String[] arraytowards = { "南北", "南", "东南", "东", "西南", "北", "西", "东西", "东北", "西北" }, arrayfitment = { "豪华装修",
			"精装修", "中装修", "简装修", "毛坯" }, arraypaystyle = { "押一付三", "押一付二", "押一付一", "半年付", "年付", "面议" }, arraygender = {
			"限男生", "限女生", "限夫妻", "性别不限" };
	/**
	 * Message codes for `handler`, posted from submitDataToInternet's onPostExecute; they are
	 * separate from the small codes 5, 9, 10 and 11 that mHandler handles.
	 */
	private static final int SUCCESS = 99;
	private static final int FAIL = 100;
	private static final int INTERNET_UNNORMAL = 101;
	private static final int SUBMIT_FULL = 102;
	private static final int Proj_Code_Error = 103;
	String activityName = null;
	String publishedZF = null;
	/**
	 * Result strings returned by submitDataToInternet's background step and mapped back to the
	 * message codes above; a null result maps to FAIL.
	 */
	private static final String ResultSuccess = "Result_Success";
	private static final String SubmitFull = "Submit_Full";
	private static final String InternetError = "Internet_Error";
	private static final String ProjCodeError = "ProjCodeError";
	/**
	 * zfdetail is the listing received through the intent and is changed in place by every step
	 * here; errorEntity keeps the server reply so the SUBMIT_FULL toast can show its message.
	 */
	private ZFDetail zfdetail, errorEntity;
	/**
	 * Recreated on every onResume; the upload tasks post to it, so it has to exist before a
	 * publish starts.
	 */
	private Handler mHandler;
	private SharedPreferences share;
	private String ProjCodeErrorMsg;
	Intent intent = new Intent();
	/**
	 * isSaveData is written by saveHouseDetail or checkHouseDetail and read right after them by
	 * the button handler; isSaveDb turns true only after saveLocalDb writes the draft and is not
	 * reset here.
	 */
	private boolean isSaveData = false, isSaveDb = false;// 判断字段是否为空
	private ArrayList<String> dataList = new ArrayList<String>();
	/**
	 * Set to a failure text by the upload helpers; a non-empty value makes UpLoadPic report
	 * failure and makes EditHZHouseInfo skip its request.
	 */
	private String exceptionContent;
	ExecutorService exec;
	/**
	 * Collects "url,description;" entries for newly uploaded images; UpLoadPic removes the final
	 * ';' and the text later becomes zfdetail.shinimgs.
	 */
	StringBuilder sbUrl = new StringBuilder();
	StringBuilder sbUrls;
	/**
	 * processDailog is rebuilt by each upload task; processDailog2 is built once in onCreate and
	 * shown and hidden around submitDataToInternet.
	 */
	private Dialog processDailog, processDailog2;
	UpLoadHouseInfoManager picManager = new UpLoadHouseInfoManager();
	RoomReleaseResult resultUpLoad;
	private DB db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fill_zf_detail_info, 1);
		// Building the dialog and dismissing it at once leaves a ready instance that
		// submitDataToInternet only has to show and dismiss.
		processDailog2 = Utils.showProcessDialog(mContext, "提交中...");
		processDailog2.dismiss();
		db = mApp.getDb();
		setHeaderBar("完善信息");
		// initData runs before initViews because fillData reads the defaults that initData writes
		// into zfdetail.
		initData();
		initViews();
		registerListener();
		receiver = new FinishReceiver();
		IntentFilter filter = new IntentFilter(PUBLISH_HOUSE_ACTION);
		registerReceiver(receiver, filter);
		Analytics.showPageView("租房帮-" + Apn.version + "-A-房源发布-步骤3页");
	}

	private void initData() {
		// zfdetail has to be present in the intent, since the default checks below dereference it.
		dataList = getIntent().getStringArrayListExtra("dataList");
		zfdetail = (ZFDetail) getIntent().getSerializableExtra("zfdetail");
		// Empty orientation, fitment or payment fields get a default that is also an entry of the
		// matching array, e.g. faceto "南" is index 1 of arraytowards, so the wheel opens on it.
		if (StringUtils.isNullOrEmpty(zfdetail.faceto)) {
			zfdetail.faceto = "南";
		}
		if (StringUtils.isNullOrEmpty(zfdetail.fitment)) {
			zfdetail.fitment = "简装修";
		}

		if (StringUtils.isNullOrEmpty(zfdetail.paytype)) {
			zfdetail.paytype = "押一付三";
		}
		// The gender requirement only applies to shared rentals ("合租"), so only those get the
		// "性别不限" default.
		if (!StringUtils.isNullOrEmpty(zfdetail.renttype)) {
			if ("合租".equals(zfdetail.renttype)) {
				if (StringUtils.isNullOrEmpty(zfdetail.rentgender)) {
					zfdetail.rentgender = "性别不限";
				}
			}
		}
		activityName = getIntent().getStringExtra("activityName");
		publishedZF = getIntent().getStringExtra("publishedZF");
	}

	private void initViews() {
		rl_tip = (RelativeLayout) findViewById(R.id.rl_tip);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		iv_tip_dele = (ImageView) findViewById(R.id.iv_tip_dele);

		ll_towards = (LinearLayout) findViewById(R.id.ll_towards);
		tv_towards_name = (TextView) findViewById(R.id.tv_towards_name);
		tv_towards = (TextView) findViewById(R.id.tv_towards);

		ll_fitment = (LinearLayout) findViewById(R.id.ll_fitment);
		tv_fitment = (TextView) findViewById(R.id.tv_fitment);

		ll_pay_style = (LinearLayout) findViewById(R.id.ll_pay_style);
		tv_pay_style = (TextView) findViewById(R.id.tv_pay_style);

		ll_gender = (LinearLayout) findViewById(R.id.ll_gender);
		tv_gender = (TextView) findViewById(R.id.tv_gender);

		tv_total_lc = (TextView) findViewById(R.id.tv_total_lc);
		et_total_lc = (EditText) findViewById(R.id.et_total_lc);

		tv_lc = (TextView) findViewById(R.id.tv_lc);
		et_lc = (EditText) findViewById(R.id.et_lc);

		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_save = (Button) findViewById(R.id.btn_save);
		// The draft-save button is hidden when an already published listing is edited or when
		// housestate is "5"; only publishing is offered then.
		if ("EditedZF".equals(publishedZF)
				|| (!StringUtils.isNullOrEmpty(zfdetail.housestate) && zfdetail.housestate.equals("5"))) {
			btn_save.setVisibility(View.GONE);
		}

		fillData(zfdetail);
	}

	/**
	 * Copies the listing into the form; a shared rental shows the gender row and relabels
	 * orientation as bedroom orientation, and a floor or total floor of "0" counts as unset and
	 * leaves the field empty, so the validators do not reject a zero the user never typed.
	 */
	private void fillData(ZFDetail detail) {
		if (zfdetail != null) {
			if (detail.renttype.equals("合租")) {
				ll_gender.setVisibility(View.VISIBLE);
				tv_towards_name.setText("卧室朝向");
				if (!StringUtils.isNullOrEmpty(detail.rentgender)) {
					tv_gender.setText(detail.rentgender.trim());
				}
			} else {
				ll_gender.setVisibility(View.GONE);
				tv_towards_name.setText("房屋朝向");
			}
			if (!StringUtils.isNullOrEmpty(detail.faceto)) {
				tv_towards.setText(detail.faceto.trim());
			}
			if (!StringUtils.isNullOrEmpty(detail.fitment)) {
				tv_fitment.setText(detail.fitment.trim());
			}
			if (!StringUtils.isNullOrEmpty(detail.paytype)) {
				tv_pay_style.setText(detail.paytype.trim());
			}
			if (!StringUtils.isNullOrEmpty(detail.floor) && !detail.floor.equals("0")) {
				et_lc.setText(detail.floor.trim());
			}
			if (!StringUtils.isNullOrEmpty(detail.totalfloor) && !detail.totalfloor.equals("0")) {
				et_total_lc.setText(detail.totalfloor.trim());
			}
		}
	}

	private void registerListener() {
		iv_tip_dele.setOnClickListener(onClicker);
		ll_towards.setOnClickListener(onClicker);
		ll_fitment.setOnClickListener(onClicker);
		ll_pay_style.setOnClickListener(onClicker);
		ll_gender.setOnClickListener(onClicker);

		btn_save.setOnClickListener(onBtnClicker);
		btn_publish.setOnClickListener(onBtnClicker);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Receives results of UpLoadPic and UpLoadHouseInfo: 5 is an image upload failure, 10
		// shows the server's message, 11 a generic failure and 9 success.
		mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 5:
					toast("图片上传失败");
					break;
				case 11:
					toast("抱歉，房源发布失败");
					break;
				case 10:
					toast(resultUpLoad.message);
					break;
				case 9:
					toast("房源发布成功");
					// housestate "9" is the marker saveLocalDb writes on drafts, so a listing
					// published from a draft removes the stored draft rows for the current city.
					if (!StringUtils.isNullOrEmpty(zfdetail.housestate) && zfdetail.housestate.equals("9")) {
						db.delete(ZFRoomsets.class, "city='" + UtilsVar.CITY + "'");
					}
					mApp.exits();
					break;
				default:
					break;
				}
			}
		};
	}

	/** 监听器 */
	private View.OnClickListener onClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_tip_dele:
				rl_tip.setVisibility(View.GONE);
				break;
			case R.id.ll_towards:
				// The last argument tells getFlag which field's fallback start position to use.
				bottomWheelDialog(arraytowards, tv_towards, 1);
				break;
			case R.id.ll_fitment:
				bottomWheelDialog(arrayfitment, tv_fitment, 2);
				break;
			case R.id.ll_pay_style:
				bottomWheelDialog(arraypaystyle, tv_pay_style, 3);
				break;
			case R.id.ll_gender:
				// Popup with the four gender choices; tv_one to tv_three pick the first three
				// entries and any other view picks the fourth, "性别不限".
				genderBottom_Popwindow = new Push_Bottom_Popwindow(mContext, arraygender, new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (view.getId() == R.id.tv_one) {
							tv_gender.setText(arraygender[0].trim());
							genderBottom_Popwindow.dismiss();
						} else if (view.getId() == R.id.tv_two) {
							tv_gender.setText(arraygender[1].trim());
							genderBottom_Popwindow.dismiss();
						} else if (view.getId() == R.id.tv_three) {
							tv_gender.setText(arraygender[2].trim());
							genderBottom_Popwindow.dismiss();
						} else {
							tv_gender.setText(arraygender[3].trim());
							genderBottom_Popwindow.dismiss();
						}
					}
				});
				genderBottom_Popwindow.showAtLocation(findViewById(R.id.ll_fill_house_info_detail2),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			default:
				break;
			}
		}
	};

	/** 监听器 */
	private View.OnClickListener onBtnClicker = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Saving a draft uses the looser checkHouseDetail; the draft is written only if
			// validation passed, and the app returns to tab 1 of MainTabActivity only if the
			// database write succeeded.
			case R.id.btn_save:
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房源发布-步骤3页", "点击", "保存");
				checkHouseDetail(zfdetail);
				IntentUtils.hideSoftKeyBoard(FillZFDetailInfoActivity.this);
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
				break;
			// Publishing uses the stricter saveHouseDetail, which also stores integrity as a
			// percentage text; e.g. "75%" becomes 75, below 80 asks for confirmation and 80 or
			// more publishes at once.
			case R.id.btn_publish:
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-房源发布-步骤3页", "点击", "发布");
				saveHouseDetail(zfdetail);
				IntentUtils.hideSoftKeyBoard(FillZFDetailInfoActivity.this);
				if (isSaveData) {
					int integrityInt = Integer.parseInt(zfdetail.integrity.replace("%", "").trim());
					if (integrityInt >= 80) {
						publishOrEditZF();
					} else {
						publish_dialog();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 发布对话框
	private void publish_dialog() {
		// Confirmation for a listing under 80% complete; cancel only closes the dialog and confirm
		// continues with publishOrEditZF.
		ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
		builder.setTitleImage(R.drawable.dialog_title_image);
		builder.setTitle("提示").setMessage("房源信息不足80%，会影响出租效果，确定要出租？")
				.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
						publishOrEditZF();
					}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Shows a bottom wheel dialog with data as the middle column and two empty entries in the
	 * outer columns; the start position comes from getFlag and the chosen middle value is written
	 * into tv_name.
	 */
	private void bottomWheelDialog(final String[] data, final TextView tv_name, int type) {
		String[] firstList = { "", "" };
		String[] thirdList = { "", "" };
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		BottomWheelViewDialog dialog = new BottomWheelViewDialog(mContext, new BottomWheelViewDialog.PrioListenerca() {
			@Override
			public void refreshTimeUI(String firstselected, String secondselected, String thirdselected,
					int first_current_position, int second_current_position, int third_current_position) {
				tv_name.setText(secondselected);
			}
		}, width, height, 0, getFlag(data, tv_name, type), 0, firstList, data, thirdList);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Start position of the wheel: orientation (type 1) starts at 1 when faceto is empty,
	 * otherwise at the index of the shown text, e.g. "东" gives 3; fitment (type 2) falls back to
	 * 3, which is "简装修"; type 3 falls back to 0, as do other types.
	 */
	private int getFlag(String[] data, TextView tv_name, int type) {
		int i = 0;
		if (type == 1) {
			if (StringUtils.isNullOrEmpty(zfdetail.faceto)) {
				i = 1;
			} else {
				i = getNum(data, tv_name, 1);
			}
		} else if (type == 2) {
			if (StringUtils.isNullOrEmpty(zfdetail.fitment)) {
				i = 3;
			} else {
				i = getNum(data, tv_name, 3);
			}
		} else if (type == 3) {
			if (StringUtils.isNullOrEmpty(zfdetail.fitment)) {
				i = 0;
			} else {
				i = getNum(data, tv_name, 0);
			}
		}
		return i;
	}

	/**
	 * Linear search for an exact match with the TextView's current text; any text not in data,
	 * such as a placeholder, returns def.
	 */
	private int getNum(String[] data, TextView tv_name, int def) {
		int i;
		for (i = 0; i < data.length; i++) {
			if (data[i].equals(tv_name.getText().toString())) {
				return i;
			}
		}
		return def;
	}

	private void saveHouseDetail(ZFDetail detail) {

		// Form values are copied into detail before validation, so the listing keeps them even
		// when a check below fails.
		detail.faceto = tv_towards.getText().toString();
		detail.floor = et_lc.getText().toString().trim(); // 楼层
		detail.totalfloor = et_total_lc.getText().toString().trim(); // 总楼层
		detail.fitment = tv_fitment.getText().toString();
		detail.paytype = tv_pay_style.getText().toString();
		if (detail.renttype.equals("合租")) {
			// The "请选择" placeholder is stripped so an unpicked gender is stored as empty text.
			detail.rentgender = tv_gender.getText().toString().replace("请选择", "");
		}
		// The title is held to at most 20 characters by dropping trailing parts: for a whole
		// rental the bathrooms and area go first, then the room layout, then the project name,
		// leaving only the rent type; for a shared rental the last fallback keeps rent type and
		// project name whatever their length.
		if ("合租".equals(detail.renttype)) {
			detail.title = detail.renttype + "  " + detail.projname + "  " + detail.hztype + "  " + detail.allacreage
					+ "平  性别要求" + detail.rentgender;
			if (detail.title.length() > 20) {
				detail.title = detail.renttype + "  " + detail.projname + "  " + detail.hztype;
				if (detail.title.length() > 20) {
					detail.title = detail.renttype + "  " + detail.projname;
				}
			}
		} else {
			detail.title = detail.renttype + "  " + detail.projname + "  " + detail.roomnum + "室" + detail.hallnum
					+ "厅  " + detail.toiletnum + "卫  " + detail.allacreage + "平";
			if (detail.title.length() > 20) {
				detail.title = detail.renttype + "  " + detail.projname + "  " + detail.roomnum + "室" + detail.hallnum
						+ "厅";
				if (detail.title.length() > 20) {
					detail.title = detail.renttype + "  " + detail.projname;
					if (detail.title.length() > 20) {
						detail.title = detail.renttype;
					}
				}
			}
		}

		// A floor of "0" or one with a leading zero such as "05" is rejected and returns early
		// with isSaveData false; the total floor gets the same rules below.
		if (!StringUtils.isNullOrEmpty(detail.floor)) {
			if (detail.floor.equals("0")) {
				toast("楼层数不能为0");
				isSaveData = false;
				return;
			} else if (detail.floor.startsWith("0")) {
				toast("楼层数不能以零开头");
				isSaveData = false;
				return;
			}
		}

		if (!StringUtils.isNullOrEmpty(detail.totalfloor)) {
			if (detail.totalfloor.equals("0")) {
				toast("总楼层数不能为0");
				isSaveData = false;
				return;
			} else if (detail.totalfloor.startsWith("0")) {
				toast("总楼层数不能以零开头");
				isSaveData = false;
				return;
			}
		}

		// Both values are parsed as integers, so the fields are expected to hold digits only;
		// floor 12 with total 10 is rejected, a single filled field is rejected, and two empty
		// fields pass.
		if (!StringUtils.isNullOrEmpty(detail.floor) && !StringUtils.isNullOrEmpty(detail.totalfloor)
				&& Integer.parseInt(detail.floor) > Integer.parseInt(detail.totalfloor)) {
			toast("总楼层数不能小于楼层数");
			isSaveData = false;
		} else if (StringUtils.isNullOrEmpty(detail.floor) && !StringUtils.isNullOrEmpty(detail.totalfloor)) {
			toast("楼层不能为空");
			et_lc.requestFocus();
			isSaveData = false;
		} else if (StringUtils.isNullOrEmpty(detail.totalfloor) && !StringUtils.isNullOrEmpty(detail.floor)) {
			toast("总楼层不能为空");
			et_total_lc.requestFocus();
			isSaveData = false;
		} else {
			// Integrity is recomputed only when validation passes, so the publish handler reads a
			// value matching the current form.
			zfdetail.integrity = new UpLoadHouseInfoManager().countIntegrity(detail);
			isSaveData = true;
		}
	}

	/**
	 * Draft-save variant of the checks: the same zero, leading-zero and floor-versus-total rules,
	 * but one filled field alone passes, the title is not rebuilt, the gender text is kept with
	 * any placeholder, and fitment and payment are copied only after the floor checks pass.
	 */
	private void checkHouseDetail(ZFDetail detail) {

		detail.faceto = tv_towards.getText().toString();

		detail.floor = et_lc.getText().toString().trim(); // 楼层
		if (!StringUtils.isNullOrEmpty(detail.floor)) {
			if (detail.floor.equals("0")) {
				toast("楼层数不能为0");
				isSaveData = false;
				return;
			} else if (detail.floor.startsWith("0")) {
				toast("楼层数不能以零开头");
				isSaveData = false;
				return;
			}
		}

		detail.totalfloor = et_total_lc.getText().toString().trim(); // 总楼层
		if (!StringUtils.isNullOrEmpty(detail.totalfloor)) {
			if (detail.totalfloor.equals("0")) {
				toast("总楼层数不能为0");
				isSaveData = false;
				return;
			} else if (detail.totalfloor.startsWith("0")) {
				toast("总楼层数不能以零开头");
				isSaveData = false;
				return;
			}
		}

		if (!StringUtils.isNullOrEmpty(detail.floor) && !StringUtils.isNullOrEmpty(detail.totalfloor)
				&& Integer.parseInt(detail.floor) > Integer.parseInt(detail.totalfloor)) {
			toast("总楼层数不能小于楼层数");
			isSaveData = false;
		} else {
			detail.fitment = tv_fitment.getText().toString();
			detail.paytype = tv_pay_style.getText().toString();
			if (detail.renttype.equals("合租")) {
				detail.rentgender = tv_gender.getText().toString();
			}
			zfdetail.integrity = new UpLoadHouseInfoManager().countIntegrity(detail);
			isSaveData = true;
		}
	}

	private void appendHttpUrlPicture() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).startsWith("http://")) {
				sb.append(dataList.get(i) + "," + null + ";");
				if (dataList.get(i).equals("camera_default")) {
					break;
				}
			}
		}
		if (!StringUtils.isNullOrEmpty(sbUrl.toString())) {
			sb.append(sbUrl.toString());
		}
		zfdetail.shinimgs = sb.toString();
	}

	/**
	 * This activity sends PUBLISH_HOUSE_ACTION itself after a success, so the receiver also closes
	 * the screen that published.
	 */
	class FinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (PUBLISH_HOUSE_ACTION.equals(action)) {
				finish();
			}
		}
	}

	private FinishReceiver receiver;

	/**
	 * Handles results of submitDataToInternet; on success it broadcasts the listing, removes the
	 * local draft when housestate is "9" and opens the success screen, and for SUBMIT_FULL it
	 * prefers the server's message over the fixed text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				Intent data = new Intent();
				data.putExtra("zfdetail", zfdetail);
				data.setAction(PUBLISH_HOUSE_ACTION);
				FillZFDetailInfoActivity.this.sendBroadcast(data);
				if (!StringUtils.isNullOrEmpty(zfdetail.housestate) && zfdetail.housestate.equals("9")) {
					db.delete(ZFRoomsets.class, "city='" + UtilsVar.CITY + "'");
				}
				Intent intent2 = new Intent(mContext, FillZFPublishSuccessActivity.class);
				intent2.putExtra("entity", zfdetail);
				toast("房源发布成功");
				intent2.putExtra("entity", zfdetail);
				finish();
				startActivityForAnima(intent2, getParent());
				break;
			case FAIL:
				toast("抱歉，房源发布失败");
				break;
			case INTERNET_UNNORMAL:
				toast(mApp.network_error);
				break;
			case SUBMIT_FULL:
				String msgg = "很抱歉，我们提供的5条出租的个人房源发布名额您已用满";
				if (errorEntity != null && !StringUtils.isNullOrEmpty(errorEntity.message)) {
					msgg = errorEntity.message;
				}
				toast(msgg);
				break;
			case Proj_Code_Error:
				toast(ProjCodeErrorMsg);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 该方法执行提交操作
	 * 
	 * @param flag
	 *            flag = 0 提交个人新房源，其他值调用 submitDeleasedNewHousesToInternet 提交
	 */
	private void submitDataToInternet(final String flag) {
		// The background step maps the reply code: "100" gives success, "116" a project error
		// carrying the server message or "请重新选择小区", and any other code SubmitFull with the reply
		// kept in errorEntity; a null reply stays null and becomes FAIL.
		new HousingReleaseOpertaionInterAsync<String>() {

			@Override
			protected void onPreExecute() {
				processDailog2.show();
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(String... params) {
				String result = null;
				// Connectivity is checked first; when offline, no request is made and the result
				// is InternetError.
				if (NetHelper.NetworkState(mContext)) {
					ZFDetail entity = null;
					if (params[0].equals("0")) {
						entity = HousingReleaseOperationInterManager.getInsatance().submitPersonNewHousesToInternet(
								zfdetail);
					} else {
						entity = HousingReleaseOperationInterManager.getInsatance().submitDeleasedNewHousesToInternet(
								zfdetail);
					}
					if (entity != null) {
						if (entity.code.equals("100")) {
							result = ResultSuccess;
						} else if (entity.code.equals("116")) {
							ProjCodeErrorMsg = StringUtils.isNullOrEmpty(entity.message) ? "请重新选择小区" : entity.message;
							result = ProjCodeError;
						} else {
							errorEntity = entity;
							result = SubmitFull;
						}
					}
				} else {
					result = InternetError;
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				processDailog2.dismiss();
				if (!StringUtils.isNullOrEmpty(result)) {
					if (result.equals(ResultSuccess)) {
						handler.sendEmptyMessage(SUCCESS);
					} else if (result.equals(SubmitFull)) {
						handler.sendEmptyMessage(SUBMIT_FULL);
					} else if (result.equals(InternetError)) {
						handler.sendEmptyMessage(INTERNET_UNNORMAL);
					} else if (result.equals(ProjCodeError)) {
						handler.sendEmptyMessage(Proj_Code_Error);
					}
				} else {
					handler.sendEmptyMessage(FAIL);
				}
				super.onPostExecute(result);
			};

		}.execute(flag);
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			// The receiver registered in onCreate is released here.
			unregisterReceiver(receiver);
		}
	}

	@Override
	protected void handleHeaderEvent(int mode) {
		if (mode == 0) {
			IntentUtils.hideSoftKeyBoard(this);
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back-key press is handled like the header back button, hiding the keyboard and
		// finishing with a slide animation; the key still goes on to super.
		if (event.getRepeatCount() == 0) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				handleHeaderEvent(0);
				break;

			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Chooses the submit path: an edit from the house manager uploads new images with UpLoadPic
	 * (which then runs EditHZHouseInfo) or goes straight to EditHZHouseInfo, and sets RESULT_OK
	 * when the task starts; otherwise images go through UpLoadPic first, while without images a
	 * shared rental uses UpLoadHouseInfo and a whole rental uses submitDataToInternet("0").
	 */
	private void publishOrEditZF() {

		zfdetail.shineiimg = ""; // 室内图
		zfdetail.titleimg = ""; // 验证图片
		if ("FDHouseManagerActivity".equals(activityName) && "EditedZF".equals(publishedZF)) {
			// True when dataList exists and is not the single "camera_default" marker, meaning
			// there are real images.
			if (dataList != null && !(dataList != null && dataList.size() == 1 && dataList.contains("camera_default"))) {
				new UpLoadPic().execute();
			} else {
				new EditHZHouseInfo().execute();
			}
			setResult(RESULT_OK);
		} else if (dataList != null && !(dataList != null && dataList.size() == 1 && dataList.contains("camera_default"))) {
			new UpLoadPic().execute();
		} else {
			if (!StringUtils.isNullOrEmpty(zfdetail.renttype) && zfdetail.renttype.equals("合租")) {
				new UpLoadHouseInfo().execute();
			} else {
				submitDataToInternet("0");
			}
		}
	}

	// 上传发布房源
	class UpLoadHouseInfo extends AsyncTask<Void, Void, RoomReleaseResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			processDailog = Utils.showProcessDialog(mContext, "正在提交...");
			processDailog.show();
		}

		@Override
		protected RoomReleaseResult doInBackground(Void... params) {
			RoomReleaseResult result = null;
			// The manager's reply goes into the resultUpLoad field rather than the return value,
			// and onPostExecute reads that field.
			resultUpLoad = picManager.upLoadHouseInfo(zfdetail);
			return result;
		}

		@Override
		protected void onPostExecute(RoomReleaseResult result) {
			super.onPostExecute(result);
			// Code "100" counts as success: the broadcast closes this screen, mHandler gets 9, and
			// the uploaded image list and new houseid are written into zfdetail; code "010" shows
			// the server's message and anything else a generic failure.
			if (resultUpLoad != null && resultUpLoad.code.equals("100")) {
				processDailog.dismiss();
				toast("房源发布成功！");
				Intent mIntent = new Intent(PUBLISH_HOUSE_ACTION);
				sendBroadcast(mIntent);
				mHandler.sendEmptyMessage(9);
				Intent intent = new Intent(mContext, FillZFPublishSuccessActivity.class);
				intent.putExtra("entity", zfdetail);
				if (sbUrl != null) {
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

	private void saveLocalDb(ZFDetail entity) {
		// housestate "9" marks a draft, which the publish and edit paths later check to delete it.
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
				// One draft is kept per city: existing rows for UtilsVar.CITY are deleted before
				// the new one is added, and isSaveDb becomes true only when both calls succeed.
				db.delete(ZFRoomsets.class, "city='" + UtilsVar.CITY + "'");
				db.add(entity, "ZFRoomsets");
				toast("保存成功");
				isSaveDb = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class UpLoadPic extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			processDailog = Utils.showProcessDialog(FillZFDetailInfoActivity.this, "正在上传图片...");
			processDailog.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean bool = false;
			zfdetail.topimage = "";
			zfdetail.shinimgs = "";
			exceptionContent = "";
			sbUrls = new StringBuilder();
			if (dataList != null && dataList.size() > 0) {
				share = getSharedPreferences("saveCover", MODE_PRIVATE);
				String picUrl = share.getString("urlName", null);
				exec = Executors.newFixedThreadPool(4);
				List<FutureTask<String>> list = new ArrayList<FutureTask<String>>();
				if ("FDHouseManagerActivity".equals(activityName)) {// 从房源管理进入：编辑或重新发布
					uploadEditOrRepublishHousePicture(picUrl, list);
				} else {
					uploadPublishHousePicture(picUrl, list);
				}
				// Drops the trailing separator, e.g. "u1,d1;u2,d2;" becomes "u1,d1;u2,d2".
				if (!StringUtils.isNullOrEmpty(sbUrl.toString()) && sbUrl.length() > 0) {
					sbUrl.deleteCharAt(sbUrl.length() - 1);
				}
				exec.shutdown();
				if (!StringUtils.isNullOrEmpty(exceptionContent)) {
					mHandler.sendEmptyMessage(5);
					bool = false;
				} else {
					if (zfdetail.renttype.equals("整租")) {
						mHandler.sendEmptyMessage(4);
					}
					bool = true;
				}
			}
			return bool;
		}

		/**
		 * 在房东相关页面上传图片调用，例如 发布房源（可能会编辑过）、编辑房源
		 * 
		 * @param picUrl
		 * @param list
		 */
		private void uploadEditOrRepublishHousePicture(String picUrl, List<FutureTask<String>> list) {
			ArrayList<String> editPicList = new ArrayList<String>();
			sbUrl.setLength(0);
			int i;
			for (i = 0; i < dataList.size(); i++) {
				if (picUrl.equals(dataList.get(i))) {
					zfdetail.topimage = dataList.get(i);
				}
				if (!dataList.get(i).startsWith("http://")) {
					if (dataList.get(i).equals("camera_default")) {
						break;
					} else {
						editPicList.add(dataList.get(i));
					}
				}
			}
			for (i = 0; i < editPicList.size(); i++) {
				String image = AlbumAndComera.getAlbumPaths(editPicList.get(i));
				FutureTask<String> ft = new FutureTask<String>(new GetPicUrl(image));
				list.add(ft);
				exec.submit(ft);
				try {
					// get() waits for this upload before the next one is submitted, so uploads run
					// one after another; an empty reply stops with failure, while an exception
					// records failure and the loop goes on.
					String pic = list.get(i).get();
					if (StringUtils.isNullOrEmpty(pic)) {
						exceptionContent = "图片上传失败";
						return;
					} else {
						if (picUrl.equals(editPicList.get(i))) {
							// GetPicUrl returns "url,name", so cutting at the last comma keeps the
							// URL; the description comes from the "saveTitle" preferences keyed by
							// the local path.
							zfdetail.topimage = pic.substring(0, pic.lastIndexOf(","));
						}
						String newUrl = pic.substring(0, pic.lastIndexOf(","));
						share = getSharedPreferences("saveTitle", MODE_PRIVATE);
						String describeContent = share.getString(editPicList.get(i), null);
						sbUrl.append(newUrl).append(",").append(describeContent).append(";");
					}
				} catch (Exception e) {
					exceptionContent = "图片上传失败";
					e.printStackTrace();
				}
			}
		}

		/**
		 * 在发布房源页面发布出租房源，上传图片调用
		 * 
		 * @param picUrl
		 *            从SP文件中读取
		 * @param list
		 */
		private void uploadPublishHousePicture(String picUrl, List<FutureTask<String>> list) {
			// A fresh publish clears earlier results so that a retry does not repeat URLs. The
			// edit path clears sbUrl in the same way.
			if (sbUrl.length() > 0) {
				sbUrl.delete(0, sbUrl.length());
			}
			// Unlike the edit helper, every entry before the marker is uploaded, and one task is
			// added per entry, so list index i matches dataList index i.
			for (int i = 0; i < dataList.size(); i++) {
				if (dataList.get(i).equals("camera_default")) {
					break;
				}
				String image = AlbumAndComera.getAlbumPaths(dataList.get(i));
				FutureTask<String> ft = new FutureTask<String>(new GetPicUrl(image));
				list.add(ft);
				exec.submit(ft);
				try {
					String pic = list.get(i).get();
					if (StringUtils.isNullOrEmpty(pic)) {
						exceptionContent = "图片上传失败";
						return;
					} else {
						if (picUrl.equals(dataList.get(i))) {
							zfdetail.topimage = pic.substring(0, pic.lastIndexOf(","));
						}
						String newUrl = pic.substring(0, pic.lastIndexOf(","));
						share = getSharedPreferences("saveTitle", MODE_PRIVATE);
						String describeContent = share.getString(dataList.get(i), null);
						sbUrl.append(newUrl).append(",").append(describeContent).append(";");
					}
				} catch (Exception e) {
					exceptionContent = "图片上传失败";
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			processDailog.dismiss();
			if (result != null) {
				if (result) {
					if ("FDHouseManagerActivity".equals(activityName) && "EditedZF".equals(publishedZF)) {// 编辑已发布的房源
						new EditHZHouseInfo().execute();
					} else {
						if ("FDHouseManagerActivity".equals(activityName) && "publishedZF".equals(publishedZF)) {
							appendHttpUrlPicture();
						} else {
							zfdetail.shinimgs = sbUrl.toString();
						}
						if (zfdetail.renttype.equals("整租")) {
							submitDataToInternet("0");
						} else if (zfdetail.renttype.equals("合租")) {// 上传合租房源信息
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
	 * Uploads one file through HttpApi.uploadFile; a reply starting with "http:" gets "," plus
	 * name appended, and any other reply or an exception returns the name field.
	 */
	class GetPicUrl implements Callable {
		public GetPicUrl(String path) {
			this.path = path;
		}

		private String path;

		private String name;

		@Override
		public String call() {
			try {
				String url = HttpApi.uploadFile(path);
				if (url.startsWith("http:")) {
					url += ("," + name);
					return url;
				}
			} catch (Exception e) {
				return name;
			}
			return name;
		}
	}

	/**
	 * 上传房源信息
	 * 
	 */
	public RoomReleaseResult upLoadHouseInfo(ZFDetail entity) {
		// 发布地址
		String url = "https://rentapp.example/zf/house/EditHouseinfo.api";
		// Request parameters are built from the listing: type is "1" for whole rentals and "2"
		// otherwise, and empty optional fields are either left out or sent with defaults that
		// match initData's, such as "南", "简装修", "押一付三" and "性别不限".
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("vcode", LoginManager.getVcode());
		maps.put("myuserid", LoginManager.getPassportID());

		if (entity.renttype.equals("整租")) {
			maps.put("type", "1");
		} else {
			maps.put("type", "2");
		}
		maps.put("renttype", "2");
		maps.put("houseid", entity.houseid);

		// Room type text maps to codes, e.g. "次卧" gives "2" and both "隔断间" and "隔断" give "4"; any
		// other text sends no roomtype.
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

		if (!StringUtils.isNullOrEmpty(entity.address)) {
			maps.put("address", entity.address);
		} else {
			maps.put("address", "   ");
		}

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
		// The building number is sent only when all three parts are present, joined with commas
		// such as "3,2,501"; otherwise ",," is sent.
		if (!StringUtils.isNullOrEmpty(entity.buildingnum) && !StringUtils.isNullOrEmpty(entity.buildingunit)
				&& !StringUtils.isNullOrEmpty(entity.buildinghousenum)) {
			String buid = entity.buildingnum + "," + entity.buildingunit + "," + entity.buildinghousenum;
			maps.put("buildingnumber", buid);
		} else {// "buildingnumber=,,"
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
		} else {// 没有住宅配套也传参
			maps.put("equitment", "");
		}

		maps.put("mobilephone", SolvivoApp.getSelf().getUserInfo().phone);
		maps.put("codeForconfirm", entity.messagecode);// 验证码
		maps.put("projname", entity.projname);// 小区名称
		maps.put("images", entity.shinimgs);
		maps.put("frontpage", entity.topimage);// 封面图
		if (!StringUtils.isNullOrEmpty(entity.isuse400)) {
			maps.put("isphoneservice", entity.isuse400);
		}
		if (!StringUtils.isNullOrEmpty(entity.purpose)) {
			maps.put("Purpose", entity.purpose);
		}
		maps.put("Authenticated", entity.authenticated);
		JSONObject jsonObject;
		RoomReleaseResult result = null;
		try {
			// The reply must hold "code", since getString throws without it, while message and
			// houseid are optional; any network or parse exception returns null, which callers
			// report as a network error.
			String houses = NetTools.getStringByUrl(url + Requests.editHouseBuildUrl(url, maps));
			jsonObject = new JSONObject(houses);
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
	 * 提交编辑后的房源
	 * 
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
			if (dataList != null && !(dataList != null && dataList.size() == 1 && dataList.contains("camera_default"))) {
				appendHttpUrlPicture();
				if ("图片上传失败".equals(exceptionContent)) {
					return result;
				} else {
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
			if (null != dialog && dialog.isShowing()) {
				dialog.dismiss();
			}

			// A null result means the request or parsing failed; code "100" removes the draft when
			// housestate is "9", flags the house manager page for refresh and returns to tab 1 of
			// MainTabActivity.
			if (result != null) {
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
}
