/*
 * Lets a user create, edit or delete their single room-for-rent listing: rent, room type, place
 * and free-text detail. onCreate builds the views and wires the listeners, then getstate fills the
 * form from the app-wide model ZsyApp.getZsyAppModel().czInfo when a listing exists and builds the
 * room-type picker. The place comes from the search and area screens through onActivityResult, or
 * from a device fix through the SolvivoLocationManager callbacks. Each source ends in
 * locationModel, which showPlace turns into display text. Saving copies the form into the shared
 * model, uploads it on a background task and moves on to the picture screen. Deleting calls the
 * server, resets the form, broadcasts the removal and closes the screen.
 */
package com.solvivo.zf.zsy.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.ZsyChuZuModel;
import com.solvivo.zf.entity.ZsyCzModel;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.manager.SolvivoLocationManager.SolvivoLocationListener;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.zsy.activity.manager.AddOrUpdateZfInfoManager;
import com.solvivo.zf.zsy.activity.manager.DeleteChuZuQiuZuManager;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.GAnalytics.Action;
import com.solvivo.zf.zsy.activity.manager.GAnalytics.Label;
import com.solvivo.zf.zsy.activity.manager.GAnalytics.Page;
import com.solvivo.zf.zsy.activity.manager.GetChuZuQiuZuMessageCountManager;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

/**
 * One onClick handles most views by switching on the view id, and the activity also receives the
 * location callbacks.
 */
public class UpdateChuZuInfoActivity extends BaseActivity implements OnClickListener, OnTouchListener,
		SolvivoLocationListener {
	/**
	 * Place currently chosen for the listing; null means none, which blocks saving. Its type
	 * selects the field showPlace reads: 0 community, 1 business district, 2 located description.
	 */
	private ZsyLocationModel locationModel;
	private TextView tvPlace;
	/**
	 * After getstate or a save this is the same object as the app-wide czInfo, so writing to it
	 * changes the shared model directly; it is null while no listing exists.
	 */
	private ZsyCzModel czModel;
	private EditText etRent;
	private EditText etDetail;
	private Button houseBtn;
	private Button dingweiBtn;
	private SolvivoDialog dialog;
	private ImageButton imageButtonDelete;
	private LinearLayout llMessage;
	private Button sousuoBtn, locationBtn;
	private RelativeLayout relativeLayout;
	private AlertDialog alertDialog;
	/**
	 * Order matters: the index passed to initDialog and the which value in its callback both map
	 * onto this array, so index 2 is the third entry.
	 */
	String[] items = { "主卧", "次卧", "隔断", "床位" };
	/**
	 * Progress dialog shown while waiting for a location fix; locationSuccess and locationError
	 * dismiss it.
	 */
	private Dialog dialogs;
	private TextView tv_process;
	/**
	 * Guards the save branch of onClick; its finally block clears the flag on every exit, early
	 * returns included.
	 */
	private boolean isBtnClicked = false;
	private LinearLayout topBackLyout, topEditLyout;
	private ImageView topBackIView;
	private TextView topTitle, topEditTView;
	private View topView;
	private Button btn_delete;
	private SolvivoLocationManager locationManager;

	private TextView tvMessage;
	private InputMethodManager inputMethodManager;
	private DeleteChuZuQiuZuManager chuZuQiuZuManager;
	private GetChuZuQiuZuMessageCountManager countManager;

	/**
	 * The managers are created with the activity so the delete and message-count background tasks
	 * can use them.
	 */
	public UpdateChuZuInfoActivity() {
		chuZuQiuZuManager = new DeleteChuZuQiuZuManager();
		countManager = new GetChuZuQiuZuMessageCountManager();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the value "edit" selects the profile page; any other value or a missing extra
		// counts as the welcome flow.
		String flag = getIntent().getStringExtra("fromPage");
		if ("edit".equals(flag)) {
			GAnalytics.showPageView(Page.AddQzDemandInProfile);
		} else {
			GAnalytics.showPageView(Page.AddQzDemandInWelcome);
		}

		setContentView(R.layout.activity_hire_information);
		locationManager = mApp.getSolvivoLocationManager();
		// Location results come back to this activity through locationSuccess and locationError.
		locationManager.setSolvivoLocationListener(this);
		showTopView();
		locationModel = new ZsyLocationModel();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// initView must run before addListener and getstate, which both use the views it looks up.
		initView();
		addListener();
		getstate();
	}

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		// 中间标题
		topTitle = (TextView) topView.findViewById(R.id.tv_title_middle);
		// 左图标
		topBackLyout = (LinearLayout) topView.findViewById(R.id.ll_left_return);
		topBackIView = (ImageView) topView.findViewById(R.id.zsy_menu_messages_back_image);
		// 右侧按钮
		topEditLyout = (LinearLayout) topView.findViewById(R.id.ll_title_bar_right);
		topEditTView = (TextView) topView.findViewById(R.id.tv_title_complete);
		// 显示标题
		topTitle.setText("出租信息");
		// 显示左侧返回图标
		topBackIView.setVisibility(View.VISIBLE);
		// 点击返回设置监听
		topBackLyout.setOnClickListener(this);
		// 右侧按钮设置监听
		topEditLyout.setOnClickListener(this);

	}

	private void initView() {
		houseBtn = (Button) findViewById(R.id.hire_style_btn);
		relativeLayout = (RelativeLayout) findViewById(R.id.zsy_choice_small_layout1);
		tvPlace = (TextView) findViewById(R.id.tv_choice_add1);
		imageButtonDelete = (ImageButton) findViewById(R.id.btn_delete_choice1);
		etRent = (EditText) findViewById(R.id.hire_price_et);
		etDetail = (EditText) findViewById(R.id.hire_write_et);
		sousuoBtn = (Button) findViewById(R.id.hire_adress_left_iv);
		locationBtn = (Button) findViewById(R.id.hire_adress_right_iv);
		dingweiBtn = (Button) findViewById(R.id.hire_adress_find_btn);
		houseBtn.setText("主卧");
		btn_delete = (Button) findViewById(R.id.hire_delete_btn);
		tvMessage = (TextView) findViewById(R.id.tv_message);
		llMessage = (LinearLayout) findViewById(R.id.ll_message);
	}

	/**
	 * Builds, but does not show, the single-choice room-type dialog, with flag as the preselected
	 * index into items; the room-type button shows it. Each choice sets the button text, which
	 * saving later copies into roomType, and logs a matching event.
	 */
	private void initDialog(final int flag) {
		alertDialog = new AlertDialog.Builder(UpdateChuZuInfoActivity.this).setTitle("请选择")
				.setSingleChoiceItems(items, flag, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							houseBtn.setText("主卧");
							if ("edit".equals(getIntent().getStringExtra("fromPage"))) {
								GAnalytics.trackEvent(Page.AddCzDemandInProfile, Action.Click, Label.RoomMaster);
							} else {
								GAnalytics.trackEvent(Page.AddCzDemandInWelcome, Action.Click, Label.RoomMaster);
							}
							break;
						case 1:
							houseBtn.setText("次卧");
							if ("edit".equals(getIntent().getStringExtra("fromPage"))) {
								GAnalytics.trackEvent(Page.AddCzDemandInProfile, Action.Click, Label.RoomSecond);
							} else {
								GAnalytics.trackEvent(Page.AddCzDemandInWelcome, Action.Click, Label.RoomSecond);
							}
							break;
						case 2:
							houseBtn.setText("隔断");
							if ("edit".equals(getIntent().getStringExtra("fromPage"))) {
								GAnalytics.trackEvent(Page.AddCzDemandInProfile, Action.Click, Label.RoomSingle);
							} else {
								GAnalytics.trackEvent(Page.AddCzDemandInWelcome, Action.Click, Label.RoomSingle);
							}
							break;
						case 3:
							houseBtn.setText("床位");
							if ("edit".equals(getIntent().getStringExtra("fromPage"))) {
								GAnalytics.trackEvent(Page.AddCzDemandInProfile, Action.Click, Label.RoomBed);
							} else {
								GAnalytics.trackEvent(Page.AddCzDemandInWelcome, Action.Click, Label.RoomBed);
							}
							break;
						default:
							break;
						}
						dialog.dismiss();
					}
				}).create();

	}

	private void addListener() {
		// The hint is cleared while the field has focus and restored on blur only if the field is
		// still empty. The event is logged on both gain and loss of focus.
		etRent.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				GAnalytics.trackEvent(Page.AddCzDemandInWelcome, Action.Click, Label.FillRent);
				if (hasFocus) {
					etRent.setHint("");
				} else if (!hasFocus && StringUtils.isNullOrEmpty(etRent.getText().toString())) {
					etRent.setHint("填写期望租金");
				}
			}
		});

		etDetail.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				GAnalytics.trackEvent(Page.AddCzDemandInWelcome, Action.Click, Label.TextBox);
				if (hasFocus) {
					etDetail.setHint("");
				} else if (!hasFocus && StringUtils.isNullOrEmpty(etDetail.getText().toString())) {
					etDetail.setHint("合租是种态度！说说你的房子，你对室友的要求……");
				}
			}
		});

		houseBtn.setOnClickListener(this);
		imageButtonDelete.setOnClickListener(this);
		dingweiBtn.setOnClickListener(this);
		llMessage.setOnClickListener(this);
		btn_delete.setOnClickListener(this);

		// The search and area screens share request code 0; onActivityResult tells their outcomes
		// apart by result code instead.
		sousuoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(UpdateChuZuInfoActivity.this, SearchActivity.class), 0);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				if ("edit".equals(getIntent().getStringExtra("fromPage"))) {
					// 出租部分---个人中心 点击搜索
					GAnalytics.trackEvent(Page.AddCzDemandInProfile, Action.Click, Label.Search);
				} else {
					// 出租部分---欢迎页填写页 点击搜索
					GAnalytics.trackEvent(Page.AddCzDemandInWelcome, Action.Click, Label.Search);
				}
			}

		});
		locationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(UpdateChuZuInfoActivity.this, SelectAreaActivity.class), 0);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				if ("edit".equals(getIntent().getStringExtra("fromPage"))) {
					// 出租部分---个人中心 点击区域
					GAnalytics.trackEvent(Page.AddCzDemandInProfile, Action.Click, Label.District);
				} else {
					// 出租部分---欢迎页填写页 点击区域
					GAnalytics.trackEvent(Page.AddCzDemandInWelcome, Action.Click, Label.District);
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_message:
			GAnalytics.trackEvent(Page.AddCzDemandInWelcome, Action.Click, Label.LeaveMessage);
			// Messages need a saved listing. Its id and fields are copied into a ZsyChuZuModel,
			// with the area as showPlace text, and passed to the message screen.
			if (czModel == null || ZsyApp.isChuZuInfoisNull()) {
				toast("您暂时还没有留言信息哦！");
			} else {
				ZsyChuZuModel chuZuModel = new ZsyChuZuModel();
				chuZuModel.userModel = ZsyApp.getZsyAppModel().user;
				chuZuModel.czId = czModel.zfId;
				chuZuModel.rent = czModel.rent;
				chuZuModel.roomType = czModel.roomType;
				chuZuModel.area = showPlace(czModel.location);
				chuZuModel.detail = czModel.detail;
				Intent zsyIntent = new Intent(UpdateChuZuInfoActivity.this, ZsyLeaveMessageActivity.class);
				zsyIntent.putExtra("userData", chuZuModel);
				zsyIntent.putExtra("type", "cz");
				startActivity(zsyIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.hire_adress_find_btn:
			if ("edit".equals(getIntent().getStringExtra("fromPage"))) {
				// 出租部分---个人中心 点击附近
				GAnalytics.trackEvent(Page.AddCzDemandInProfile, Action.Click, Label.Nearby);
			} else {
				// 出租部分---欢迎页填写页 点击附近
				GAnalytics.trackEvent(Page.AddCzDemandInWelcome, Action.Click, Label.Nearby);
			}
			// With no cached fix, a progress dialog is shown and a new fix is requested, answered
			// in locationSuccess or locationError. A cached fix is used only when the located city
			// equals the selected city.
			if (UtilsVar.locationInfo == null || StringUtils.isNullOrEmpty(UtilsVar.locationInfo.getLocationDesc())) {
				showProcessDialogUpload("正在定位...");
				locationManager.startLocation();
			} else {
				if (!UtilsVar.LOCATION_CITY.equals(UtilsVar.CITY)) {
					toast("当前选择城市与定位城市不一致，请切换城市后重试！");
				} else {
					addLocationPlace();
				}
			}
			break;
		case R.id.btn_delete_choice1:
			// Clearing locationModel makes showPlace return an empty string, so a later save stops
			// at the choose-a-place toast.
			relativeLayout.setVisibility(View.GONE);
			locationModel = null;
			break;
		case R.id.hire_style_btn:
			alertDialog.show();
			break;
		case R.id.hire_delete_btn:
			GAnalytics.trackEvent(Page.AddCzDemandInWelcome, Action.Click, Label.Click_Delete);
			deleteAlert();
			break;
		case R.id.ll_left_return:
			// The soft keyboard is hidden first, and only when a view holds focus, since
			// getCurrentFocus is null otherwise.
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.ll_title_bar_right:
			try {
				if (!isBtnClicked) {
					isBtnClicked = true;
					// Checks run in the order rent, place, detail; the first failure shows a toast
					// and returns before the shared model is touched.
					String rent = etRent.getText().toString();
					if (StringUtils.isNullOrEmpty(rent)) {
						toast("期望租金不能为空！");
						return;
					}
					// A non-numeric rent makes parseInt throw; the catch below only prints the
					// trace, so no toast is shown.
					int price = Integer.parseInt(rent);
					// Bounds are inclusive: 50 and 20000 pass, while 49 or 20001 are rejected.
					if (price < 50 || price > 20000) {
						toast("请输入50-20000的租金范围！");
						return;
					}
					if ("edit".equals(getIntent().getStringExtra("fromPage"))) {
						// 出租部分---个人中心 租金
						GAnalytics.trackEvent(Page.AddCzDemandInProfile, Action.Click, Label.Rent);
					} else {
						// 出租部分---欢迎页填写页 租金
						GAnalytics.trackEvent(Page.AddCzDemandInWelcome, Action.Click, Label.Rent);
					}
					String place = showPlace(locationModel);
					if (StringUtils.isNullOrEmpty(place)) {
						toast("请选择出租地点！");
						return;
					}
					if ("edit".equals(getIntent().getStringExtra("fromPage"))) {
						// 出租部分---个人中心 出租地点
						GAnalytics.trackEvent(Page.AddCzDemandInProfile, Action.Click, Label.ChuZuSite);
					} else {
						// 出租部分---欢迎页填写页 出租地点
						GAnalytics.trackEvent(Page.AddCzDemandInWelcome, Action.Click, Label.ChuZuSite);
					}
					// Detail is trimmed and optional: empty becomes "", and more than 200
					// characters after trimming is rejected, so 201 characters fails.
					String detail = etDetail.getText().toString().trim();
					if (StringUtils.isNullOrEmpty(detail)) {
						detail = "";
					} else {
						if (detail.trim().length() > 200) {
							toast("信息描述不能超过200个字符！");
							return;
						}
					}
					if ("edit".equals(getIntent().getStringExtra("fromPage"))) {
						// 出租部分---个人中心 文本框
						GAnalytics.trackEvent(Page.AddCzDemandInProfile, Action.Click, Label.TextBox);
					} else {
						// 出租部分---欢迎页填写页 文本框
						GAnalytics.trackEvent(Page.AddCzDemandInWelcome, Action.Click, Label.TextBox);
					}
					// From here the form is written into the shared model, which is created if
					// absent. This happens before the network check, so an offline attempt still
					// leaves the edited values in the app-wide model. Status is set to 0 on each
					// save.
					if (ZsyApp.getZsyAppModel().czInfo == null) {
						ZsyApp.getZsyAppModel().czInfo = new ZsyCzModel();
					}
					czModel = ZsyApp.getZsyAppModel().czInfo;
					czModel.detail = detail;
					czModel.location = locationModel;
					czModel.rent = String.valueOf(price);
					czModel.roomType = houseBtn.getText().toString();
					czModel.status = 0;

					if (!NetHelper.NetworkState(getApplicationContext())) {
						toast(mApp.network_error);
						return;
					}
					new AddOrUpdateChuZuInfoTask().execute((Void) null);
					// Disabling the title-bar button blocks a second upload until onPostExecute
					// enables it again, on success or failure.
					topEditLyout.setClickable(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isBtnClicked = false;
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a type-2 place from the global UtilsVar.locationInfo and the selected city, not from
	 * a callback argument, so that global must already hold the fix.
	 */
	private void addLocationPlace() {
		locationModel = new ZsyLocationModel();
		locationModel.type = 2;
		locationModel.city = UtilsVar.CITY;
		locationModel.longitude = String.valueOf(UtilsVar.locationInfo.getLongitude());
		locationModel.latitude = String.valueOf(UtilsVar.locationInfo.getLatitude());
		locationModel.description = UtilsVar.locationInfo.getLocationDesc();
		setLocation();
	}

	public void changeModle(ZsyCzModel model) {

		ZsyChuZuModel chuZuModel = new ZsyChuZuModel();
		chuZuModel.userModel = ZsyApp.getZsyAppModel().user;
		chuZuModel.czId = model.zfId;
	}

	/**
	 * Both result codes carry the chosen place under "locationModel". requestCode is ignored, and
	 * a null data intent changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (resultCode) {
			case 100:
				locationModel = (ZsyLocationModel) data.getSerializableExtra("locationModel");
				setLocation();
				break;
			case 200:
				locationModel = (ZsyLocationModel) data.getSerializableExtra("locationModel");
				setLocation();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The place row is shown only for non-empty text; otherwise the row keeps its earlier
	 * visibility and text.
	 */
	private void setLocation() {
		String place = showPlace(locationModel);
		if (!StringUtils.isNullOrEmpty(place)) {
			relativeLayout.setVisibility(View.VISIBLE);
			tvPlace.setText(place);
		}
	}

	/**
	 * Returns "" for a null model or an unknown type. For type 2, everything up to and including
	 * the first 市 is cut, so "A市B区C路" becomes "B区C路"; a description without 市 is kept whole.
	 */
	private String showPlace(ZsyLocationModel model) {
		String place = "";
		if (model == null)
			return place;
		else {
			switch (model.type) {
			case 0:
				place = model.community;
				break;
			case 1:
				place = model.businessDistrict;
				break;
			case 2:
				place = model.description;
				// 去掉“市”及之前的部分
				if (place.contains("市")) {
					place = place.substring(place.indexOf("市") + 1, place.length());
				}
				break;
			default:
				break;
			}
		}
		return place;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * Called once from onCreate. With no listing, the picker starts at index 0 and the delete
	 * button is greyed and not clickable. Otherwise the message count is fetched in the background
	 * and the form is filled from the shared model. The picker is built only when roomType equals
	 * one of the four items.
	 */
	private void getstate() {
		czModel = ZsyApp.getZsyAppModel().czInfo;
		if (czModel == null || ZsyApp.isChuZuInfoisNull()) {
			initDialog(0);
			btn_delete.setClickable(false);
			btn_delete.setBackgroundResource(R.drawable.zsy_btn_gray);
		} else {
			new getMsgCount().execute();

			if ("welcome".equals(getIntent().getStringExtra("fromPage"))) {
				toast("此用户存在出租信息，请重新编辑！");
			}
			etRent.setText(czModel.rent);
			etDetail.setText(czModel.detail);
			houseBtn.setText(czModel.roomType);
			if (!StringUtils.isNullOrEmpty(czModel.roomType)) {
				if (czModel.roomType.equals("主卧")) {
					initDialog(0);
				}
				if (czModel.roomType.equals("次卧")) {
					initDialog(1);
				}
				if (czModel.roomType.equals("隔断")) {
					initDialog(2);
				}
				if (czModel.roomType.equals("床位")) {
					initDialog(3);
				}
			}
			// The city is replaced by the value UserFactory.saveCzCity stored after the last
			// upload. For types other than 0 and 1 the raw description is shown, without the
			// prefix trimming that showPlace applies.
			czModel.location.city = UserFactory.getCzCity();
			String place = "";
			if (czModel.location.type == 0) {
				place = czModel.location.community;
			} else if (czModel.location.type == 1) {
				place = czModel.location.businessDistrict;
			} else {
				place = czModel.location.description;
			}
			// Reusing the stored location means a save without changing the place keeps the same
			// place object.
			locationModel = czModel.location;
			relativeLayout.setVisibility(View.VISIBLE);
			tvPlace.setText(place);
			btn_delete.setClickable(true);
			btn_delete.setBackgroundResource(R.drawable.btn_publish);
		}
	}

	/**
	 * Reads the delete request's code: true only when the server code is "100". Null, empty or
	 * any other code counts as failure, and hasCzInfo is left as it was.
	 */
	public boolean isdelete(String code) {
		boolean ischenggong = false;
		if (!StringUtils.isNullOrEmpty(code)) {
			if (code.equals("100")) {
				toast("删除成功！");
				ZsyApp.getZsyAppModel().hasCzInfo = false;
				ischenggong = true;
			} else {
				toast("删除失败！");
			}
		} else {
			toast("删除失败！");
		}
		return ischenggong;
	}

	/**
	 * Resets the form to its empty state and marks the app as holding no listing. It then
	 * broadcasts "action.delete.chuzu" so receivers elsewhere can react.
	 */
	public void deletestate() {
		etRent.setText(null);
		etDetail.setText(null);
		houseBtn.setText("主卧");
		relativeLayout.setVisibility(View.GONE);
		tvPlace.setText(null);
		btn_delete.setClickable(false);
		btn_delete.setBackgroundResource(R.drawable.zsy_btn_gray);
		czModel = null;
		ZsyApp.setChuZuInfoisNull(true);
		Intent intent = new Intent();
		intent.setAction("action.delete.chuzu");
		sendBroadcast(intent);
	}

	/**
	 * Confirming captures the listing id and deletes on a background thread. Only when isdelete
	 * accepts the server code does it reset the form, zero the message label and close; on failure
	 * the screen stays as it was.
	 */
	private void deleteAlert() {
		dialog = new SolvivoDialog(this);
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(this);
		builder.setTitle("提示信息");
		builder.setIcon(R.drawable.dialog_alert_icon);
		builder.setMessage("【是否删除此条信息】？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				final String zfId = czModel.zfId;
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						return chuZuQiuZuManager.DeleteChuZuInfo(zfId);
					}

					@Override
					protected void onPostExecute(String code) {
						if (isdelete(code)) {
							deletestate();
							setMessageCount("0");
							finish();
							overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
						}
					}
				}.execute();
				// The confirm dialog closes at once; the delete result is handled later in
				// onPostExecute.
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog = builder.create();
		dialog.show();

	}

	/**
	 * The label reads 留言(n); a successful delete sets n to 0.
	 */
	public void setMessageCount(String MsgCount) {
		tvMessage.setText("留言(" + MsgCount + ")");
	}

	/**
	 * The progress dialog is closed first, and a result without a city is ignored without a
	 * message. UtilsVar.LOCATION keeps the description, and the place is used only when the
	 * located city matches the selected city.
	 */
	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		if (dialogs != null && dialogs.isShowing()) {
			dialogs.dismiss();
		}
		if (locationInfo != null && !StringUtils.isNullOrEmpty(locationInfo.getCity())) {
			String locationCity = locationInfo.getCity();
			UtilsVar.LOCATION = locationInfo.getLocationDesc();
			if (locationCity.equals(UtilsVar.CITY)) {
				addLocationPlace();
			} else {
				toast("当前选择城市与定位城市不一致，请切换城市后重试！");
			}
		}
	}

	@Override
	public void locationError() {
		if (dialogs != null && dialogs.isShowing()) {
			dialogs.dismiss();
		}
		toast("定位失败，您可以通过“搜索小区或选择区域”来设置地点");
	}

	/**
	 * Each call makes a new dialog and stores it in dialogs, so only the latest one can be
	 * dismissed by the location callbacks.
	 */
	public void showProcessDialogUpload(String content) {
		View view = LayoutInflater.from(mApp).inflate(R.layout.process_dialog_voice, null);
		tv_process = (TextView) view.findViewById(R.id.tv_process);
		dialogs = new Dialog(mContext, R.style.Theme_Light_Dialog);
		tv_process.setText(content);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogs.setContentView(view, params);
		dialogs.show();
	}

	/**
	 * Uploads the shared listing model. A non-empty result is the listing id returned by the
	 * server, and an empty one counts as failure.
	 */
	class AddOrUpdateChuZuInfoTask extends AsyncTask<Void, Void, String> {
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showUploadProcessDialog(mContext);
		}

		@Override
		protected String doInBackground(Void... params) {
			return AddOrUpdateZfInfoManager.addOrUpdateChuZuInfo(czModel);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			// On success the id is stored on the shared model. It is then copied, with the other
			// fields and the current user, into a new model that UserFactory persists, along with
			// the listing's city that getstate reads back next time.
			if (!StringUtils.isNullOrEmpty(result)) {
				ZsyCzModel model = new ZsyCzModel();
				czModel.zfId = result;
				model.zfId = result;
				model.detail = czModel.detail;
				model.images = czModel.images;
				model.location = czModel.location;
				model.rent = czModel.rent;
				model.roomType = czModel.roomType;
				model.status = czModel.status;
				model.user = ZsyApp.getZsyAppModel().user;

				UserFactory.saveCzInfo(model);
				UserFactory.saveCzCity(czModel.location.city);
				ZsyApp.getUserCzInfo().user = ZsyApp.getZsyAppModel().user;
				// 有出租信息
				ZsyApp.setCzNewOrNot(true);
				toast("上传成功！");
				ZsyApp.setCzNewOrNot(true);
				ZsyApp.setChuZuInfoisNull(false);
				// 无来源页时按欢迎页流程进入添加图片页，否则先返回结果再按编辑流程进入添加图片页
				String fromPage = getIntent().getStringExtra("fromPage");
				if (StringUtils.isNullOrEmpty(fromPage)) {
					Intent intent = new Intent(UpdateChuZuInfoActivity.this, ZsyAddPicActivity.class);
					intent.putExtra("id", result);
					intent.putExtra("fromPage", "welcome");
					intent.putExtra("type", "cz");
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				} else {
					// The edit flow returns the updated model with result code 200 before handing
					// over to the picture screen.
					Intent data = new Intent();
					data.putExtra("model", czModel);
					setResult(200, data);

					Intent intent = new Intent(UpdateChuZuInfoActivity.this, ZsyAddPicActivity.class);
					intent.putExtra("id", result);
					intent.putExtra("fromPage", "edit");
					intent.putExtra("type", "cz");
					startActivity(new Intent(intent));
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					finish();
				}
			} else {
				toast("上传失败！");
			}
			topEditLyout.setClickable(true);
		}
	}

	/**
	 * Fetches the listing's message count; an empty result leaves the label as it is.
	 */
	class getMsgCount extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return countManager.GetMessageCount("cz");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (!StringUtils.isNullOrEmpty(result)) {
				setMessageCount(result);
			}
		}
	}
}
