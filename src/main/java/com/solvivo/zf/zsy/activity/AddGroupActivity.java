/*
 * Screen for creating a new roommate group or editing the user's existing one, and for dissolving
 * that group and reaching its messages. onCreate binds the views, loads the stored group into the
 * fields, fetches its message count and registers a receiver that raises the count live. A place
 * is taken from the search or area screens via onActivityResult, or from the device location, and
 * kept in locationModel. Tapping complete validates the form, then runs the update task when
 * groupInfo is non-null and the add task otherwise. Results, and the state of the dissolve button,
 * pass through the shared handler on the main thread.
 */
package com.solvivo.zf.zsy.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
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
import com.solvivo.zf.entity.ZsyGroupModel;
import com.solvivo.zf.entity.ZsyLeaveMessageGroupModel;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.zsy.activity.manager.AddGroupManager;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.GroupDetailsManager;
import com.solvivo.zf.zsy.activity.manager.GroupMessagesUpdateManager;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zf.zsy.activity.service.IUpdateInfoManager;

/**
 * @Title修改小组信息
 * @Description修改小组信息
 */
public class AddGroupActivity extends BaseActivity implements View.OnClickListener,
		SolvivoLocationManager.SolvivoLocationListener {
	private View topView;
	private TextView topTitle,tv_process;
	private LinearLayout topBackLyout, topEditLyout;
	private ImageView topBackIView;
	private TextView topEditTView;
	private Button btnSearch, btnSelectArea, btnLocation, btnDismissGroup;
	private RelativeLayout rlPlace;
	private TextView tvPlace;
	private EditText etGroupName, etDetail, etPrice;
	private ImageButton btnDelete;
	private View.OnFocusChangeListener focusChangeListener;

	/**
	 * Message codes for handler: USED and UNUSED set the dissolve button and message_sign
	 * together, while FAIL and SUCCESS report the outcome of dismissGroup.
	 */
	private static final int DISMISS_GROUP_USED = 0x66;// 解散按钮可用
	private static final int DISMISS_GROUP_UNUSED = 0x67;// 解散按钮不可用
	private static final int DISMISS_GROUP_FAIL = 0x68;// 解散小组失败
	private static final int DISMISS_GROUP_SUCCESS = 0x69;// 解散小组成功

	/**
	 * Posted by updateGroupTask.onPostExecute, according to whether the server result is empty.
	 */
	private static final int UPDATE_GROUP_SUCCESS = 0x6A;// 更新小组成功
	private static final int UPDATE_GROUP_FAIL = 0x6B;// 更新小组失败

	/**
	 * Sentinel that background tasks return when there is no network, so onPostExecute can tell it
	 * apart from a server result.
	 */
	private static final String NETWORK = "NETWORK_UNUSED";
	/**
	 * Model built on each submit; AddGroupInfoTask.onPostExecute stores the returned id in it on
	 * success.
	 */
	private ZsyGroupModel groupModel;
	/**
	 * Place chosen on this screen; null until set by a search or area result or a location fix,
	 * cleared by btn_delete, and at submit filled from groupInfo if still null.
	 */
	private ZsyLocationModel locationModel;
	private SolvivoLocationManager locationManager;
	private InputMethodManager inputMethodManager;
	/**
	 * Group loaded from the app model in showGroupnfo; being non-null is what selects update over
	 * add on submit. It is static, so it is shared by every instance of this activity.
	 */
	private static ZsyGroupModel groupInfo;
	private LinearLayout btnGroupMessagesLayout;
	private TextView tvGroupMessages;
	/**
	 * Shown by setMessageCount; replaced by updateMessages and incremented by MessageReceiver.
	 */
	private int messageCount;
	private MessageReceiver messageReceiver;
	private boolean message_sign = false;// 是否已有小组，控制留言入口
	private static final String UPDATE_UI = "UPDATE_UI";// 更新小组信息
	/**
	 * Set on entering the complete branch and cleared in its finally block on every exit,
	 * including the early returns; further submits are held off by making topEditLyout
	 * unclickable.
	 */
	private boolean isBtnClicked = false;

	private AddGroupManager manager;

	/**
	 * Compared with the stored model in UPDATE_GROUP_SUCCESS to choose analytics events, then
	 * copied into it.
	 */
	private ZsyGroupModel entity;// 修改后提交的小组信息

	/**
	 * The order matters: showTopView and initView must bind the views before addListener and
	 * showGroupnfo use them, and the location listener is set so fixes started from btn_location
	 * call back into this activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsy_activity_add_group);
		showTopView();
		manager = new AddGroupManager();
		locationManager = mApp.getSolvivoLocationManager();
		locationManager.setSolvivoLocationListener(this);// 定位

		GAnalytics.showPageView("找室友-3.1.0-A-列表-小组信息页");

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		initView();
		addListener();
		showGroupnfo();

		// Lets a new message of type "xz" raise the count while this screen is open.
		registerReceiver();
	}

	/**
	 * Binds the title bar; both the back area and the right-hand complete area are routed to
	 * onClick.
	 */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		topTitle = (TextView) topView.findViewById(R.id.tv_title_middle);
		topBackLyout = (LinearLayout) topView.findViewById(R.id.ll_left_return);
		topBackIView = (ImageView) topView
				.findViewById(R.id.zsy_menu_messages_back_image);
		topEditLyout = (LinearLayout) topView
				.findViewById(R.id.ll_title_bar_right);
		topEditTView = (TextView) topView.findViewById(R.id.tv_title_complete);
		topTitle.setText("小组信息");
		topBackIView.setVisibility(View.VISIBLE);
		topBackLyout.setOnClickListener(this);
		topEditLyout.setOnClickListener(this);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSelectArea = (Button) findViewById(R.id.btn_select_area);
		btnLocation = (Button) findViewById(R.id.btn_location);
		etGroupName = (EditText) findViewById(R.id.et_groupName);
		etPrice = (EditText) findViewById(R.id.et_price);
		etDetail = (EditText) findViewById(R.id.et_detail);
		rlPlace = (RelativeLayout) findViewById(R.id.rl_place);
		tvPlace = (TextView) findViewById(R.id.tv_place);
		btnDelete = (ImageButton) findViewById(R.id.btn_delete);
		btnDismissGroup = (Button) findViewById(R.id.btn_dismiss_group);
		tvGroupMessages = (TextView) findViewById(R.id.tv_message);
		btnGroupMessagesLayout = (LinearLayout) findViewById(R.id.zsy_activity_group_messages_layout);
	}

	/**
	 * 显示小组信息
	 */
	private void showGroupnfo() {
		// Fields are filled only when the stored group has a group id; without one the form stays
		// empty and the dissolve button is disabled.
		groupInfo = ZsyApp.getZsyAppModel().myCreateGroupModel;
		if (groupInfo != null
				&& !StringUtils.isNullOrEmpty(groupInfo.groupId)) {
			etGroupName.setText(groupInfo.groupName);
			rlPlace.setVisibility(View.VISIBLE);
			etPrice.setText(groupInfo.price);
			tvPlace.setText(getOldPlace(groupInfo.locationModel));
			etDetail.setText(groupInfo.groupDetail);

			updateMessages(groupInfo.groupId);
			// The button state is applied when the handler processes this message after onCreate
			// returns, so it overrides the clickable state that setOnClickListener gave the button
			// in addListener.
			handler.sendEmptyMessage(DISMISS_GROUP_USED);
		} else {
			handler.sendEmptyMessage(DISMISS_GROUP_UNUSED);
		}
	}

	/**
	 * 获取当前小组的地址信息
	 * 
	 * @param locationModel
	 * @return
	 */
	private String getOldPlace(ZsyLocationModel locationModel) {
		String place = "";
		if (locationModel == null) {
			place = "";
		} else {
			switch (locationModel.type) {
			case 0:
				place = locationModel.community;
				break;
			case 1:
				place = locationModel.businessDistrict;
				break;
			case 2:
				place = locationModel.description;
				break;

			default:
				break;
			}
		}
		return place;
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		// Clears a field's hint on focus and restores it on blur only if the field is still empty,
		// so typed text never sits beside a hint.
		focusChangeListener = new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					switch (v.getId()) {
					case R.id.et_groupName:
						etGroupName.setHint("");
						break;
					case R.id.et_price:
						etPrice.setHint("");
						break;
					case R.id.et_detail:
						etDetail.setHint("");
						break;
					}
				} else {
					switch (v.getId()) {
					case R.id.et_groupName:
						if (StringUtils.isNullOrEmpty(etGroupName.getText()
								.toString()))
							etGroupName.setHint("小组名称");
						break;
					case R.id.et_price:
						if (StringUtils.isNullOrEmpty(etPrice.getText()
								.toString()))
							etPrice.setHint("填写期望租金");
						break;
					case R.id.et_detail:
						if (StringUtils.isNullOrEmpty(etDetail.getText()
								.toString()))
							etDetail.setHint("合租是种态度！说说你的房子，你对室友的要求……");
						break;
					}
				}
			}
		};

		btnSearch.setOnClickListener(this);
		btnSelectArea.setOnClickListener(this);
		btnLocation.setOnClickListener(this);
		btnDelete.setOnClickListener(this);
		btnDismissGroup.setOnClickListener(this);
		btnGroupMessagesLayout.setOnClickListener(this);

		etGroupName.setOnFocusChangeListener(focusChangeListener);
		etPrice.setOnFocusChangeListener(focusChangeListener);
		etDetail.setOnFocusChangeListener(focusChangeListener);
	}

	/**
	 * Handles every button and both title-bar areas; each screen opened for a place reports back
	 * through onActivityResult.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:// 搜索
			GAnalytics.trackEvent("找室友-3.1.0-A-列表-小组信息页",
					GAnalytics.Action.Click, GAnalytics.Label.Search);
			Intent searchIntent = new Intent(this, SearchActivity.class);
			// The request code is not checked later; onActivityResult goes only by resultCode 100
			// or 200.
			startActivityForResult(searchIntent, 0);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.btn_delete:// 删除地点
			// groupInfo.locationModel is cleared too, otherwise the submit fallback would restore
			// the old place.
			rlPlace.setVisibility(View.GONE);
			locationModel = null;
			if (groupInfo != null)
				groupInfo.locationModel = null;
			break;

		case R.id.ll_left_return:// 返回
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		// Validation runs in order (name, rent, place, detail, network), and the first failure
		// shows a toast and leaves the branch without sending anything.
		case R.id.ll_title_bar_right:// 完成
			try {
				if (isBtnClicked) {
					return;
				} else {
					isBtnClicked = true;
				}

				String groupName = etGroupName.getText().toString();
				if (StringUtils.isNullOrEmpty(groupName)) {
					toast("小组名称不能为空！");
					return;
				}

				String price = etPrice.getText().toString();
				if (StringUtils.isNullOrEmpty(price)) {
					toast("租金不能为空！");
					return;
				}

				// Non-numeric or out-of-int text makes parseInt throw, and the empty catch below
				// drops it silently. Examples: "49" and "20001" are rejected with a toast, while
				// "50" and "20000" pass.
				int p = Integer.parseInt(price);
				if (p < 50 || p > 20000) {
					toast("请输入50-20000的租金范围！");
					return;
				}

				// With no new place chosen, an existing group keeps its stored place.
				if (locationModel == null && groupInfo != null) {
					locationModel = groupInfo.locationModel;
				}

				// showPlace reads the fields of this.locationModel, which is the same object
				// passed here.
				if (StringUtils.isNullOrEmpty(showPlace(locationModel))) {
					toast("请选择小组地点！");
					return;
				}

				// The length limit applies to the trimmed text, so 201 characters fail while 200
				// characters with surrounding spaces pass.
				String detail = etDetail.getText().toString().trim();
				if (StringUtils.isNullOrEmpty(detail)) {
					detail = "";
				} else if (detail.trim().length() > 200) {
					toast("信息描述不能超过200个字符！");
					return;
				}

				groupModel = new ZsyGroupModel();
				groupModel.groupName = groupName;
				groupModel.price = price;
				if (locationModel != null)
					groupModel.locationModel = locationModel;
				// The id is carried only when the existing group has one, so the update call is
				// sent the group it changes.
				if (groupInfo != null
						&& !StringUtils.isNullOrEmpty(groupInfo.groupId))
					groupModel.groupId = groupInfo.groupId;
				groupModel.groupDetail = detail;

				// Checked after validation; on failure the complete area stays clickable so the
				// user can retry.
				if (!NetHelper.NetworkState(getApplicationContext())) {
					toast(mApp.network_error);
					return;
				}

				// entity is kept only for the update path, because UPDATE_GROUP_SUCCESS reads it
				// back.
				if (groupInfo != null) {
					entity = groupModel;
					new updateGroupTask().execute(groupModel);
				} else {
					new AddGroupInfoTask().execute(groupModel);
				}
				// Stays unclickable until a failure re-enables it, in AddGroupInfoTask or on
				// UPDATE_GROUP_FAIL; on success the activity finishes.
				topEditLyout.setClickable(false);
			} catch (Exception e) {
				// 租金格式不正确等异常直接忽略
			} finally {
				// Runs on every exit from the try, including each early return.
				isBtnClicked = false;
			}

			break;

		case R.id.btn_select_area:// 选择区域
			GAnalytics.trackEvent("找室友-3.1.0-A-列表-小组信息页",
					GAnalytics.Action.Click, GAnalytics.Label.District);
			Intent intent2 = new Intent(this, SelectAreaActivity.class);
			startActivityForResult(intent2, 0);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;

		case R.id.btn_location:// 附近
			GAnalytics.trackEvent("找室友-3.1.0-A-列表-小组信息页",
					GAnalytics.Action.Click, GAnalytics.Label.Nearby);
			// A cached location with a description is used at once; otherwise a fix is started
			// behind a progress dialog, and the result arrives in locationSuccess or
			// locationError.
			if (UtilsVar.locationInfo == null
					|| StringUtils.isNullOrEmpty(UtilsVar.locationInfo
							.getLocationDesc())) {
				showProcessDialogUpload("正在定位...");
				locationManager.startLocation();
			} else {
				// The fixed city must equal the selected city, or no place is added.
				if (!UtilsVar.LOCATION_CITY.equals(UtilsVar.CITY)) {
					toast("当前选择城市与定位城市不一致，请切换城市后重试！");
				} else {
					addLocationPlace();
				}
			}
			break;
		case R.id.btn_dismiss_group:// 解散小组
			// This button is made unclickable by DISMISS_GROUP_UNUSED whenever the stored group
			// lacks an id.
			dismissGroup(groupInfo.groupId);
			GAnalytics.trackEvent("找室友-3.1.0-A-列表-小组信息页",
					GAnalytics.Action.Click, GAnalytics.Label.GiveUp_Group);
			break;
		case R.id.zsy_activity_group_messages_layout:

			// message_sign is true only after DISMISS_GROUP_USED, that is, when a stored group
			// with an id was loaded.
			if (!message_sign) {
				toast("还没有留言信息哦！");
				return;
			}
			GAnalytics.trackEvent("找室友-3.1.0-A-列表-小组信息页",
					GAnalytics.Action.Click, GAnalytics.Label.LeaveMessage);
			ZsyLeaveMessageGroupModel messageModel = new ZsyLeaveMessageGroupModel();
			// The ids come from the "group" extra of the launching intent, not from groupInfo.
			ZsyGroupModel zsyGroupModel = (ZsyGroupModel) getIntent()
					.getSerializableExtra("group");
			messageModel.groupId = zsyGroupModel.groupId;
			messageModel.myid = zsyGroupModel.userId;
			Intent messageIntent = new Intent(this,
					ZsyLeaveMessageGroupActivity.class);
			messageIntent.putExtra("userData", messageModel);
			messageIntent.putExtra("different", "liebiao");
			startActivityForAnima(messageIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 添加当前位置信息
	 */
	private void addLocationPlace() {
		// Builds a type 2 place from the cached location, so showPlace returns its description.
		locationModel = new ZsyLocationModel();
		locationModel.type = 2;
		locationModel.city = UtilsVar.CITY;
		locationModel.longitude = String.valueOf(UtilsVar.locationInfo
				.getLongitude());
		locationModel.latitude = String
				.valueOf(UtilsVar.locationInfo.getLatitude());
		locationModel.description = UtilsVar.locationInfo.getLocationDesc();

		setLocationInfo();
	}

	/**
	 * Result codes 100 and 200 are handled the same way; a null intent or any other code leaves
	 * the place unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			switch (resultCode) {
			case 100:
				locationModel = (ZsyLocationModel) data
						.getSerializableExtra("locationModel");
				setLocation();
				break;

			case 200:
				locationModel = (ZsyLocationModel) data
						.getSerializableExtra("locationModel");
				setLocation();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 设置当前定位信息
	 */
	private void setLocationInfo() {
		// Drops everything up to and including the first "市", so "北京市朝阳区" is shown as "朝阳区"; an
		// empty place leaves the panel as it was.
		String place = showPlace(locationModel);
		if (!StringUtils.isNullOrEmpty(place)) {
			rlPlace.setVisibility(View.VISIBLE);
			if (place.contains("市"))
				place = place
						.substring(place.indexOf("市") + 1, place.length());
			tvPlace.setText(place);
		}
	}

	/**
	 * 设置当前位置
	 */
	private void setLocation() {
		// Shows the place unchanged, with no city stripping, unlike setLocationInfo.
		String place = showPlace(locationModel);
		if (!StringUtils.isNullOrEmpty(place)) {
			rlPlace.setVisibility(View.VISIBLE);
			tvPlace.setText(place);
		}
	}

	/**
	 * 显示当前位置
	 * 
	 * @param locationModel
	 * @return
	 */
	private String showPlace(ZsyLocationModel locationModel) {
		String place = "";
		if (locationModel == null) {
			place = "";
		} else {
			switch (locationModel.type) {
			case 0:
				place = this.locationModel.community;
				break;
			case 1:
				place = this.locationModel.businessDistrict;
				break;
			case 2:
				place = this.locationModel.description;
				break;
			default:
				break;
			}
		}
		return place;
	}

	/**
	 * 添加群信息
	 * 
	 */
	class AddGroupInfoTask extends AsyncTask<ZsyGroupModel, Void, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showUploadProcessDialog(mContext);
		}

		@Override
		protected String doInBackground(ZsyGroupModel... params) {
			return manager.addGroupInfo(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (!StringUtils.isNullOrEmpty(result)) {
				toast("上传成功！");
				// The finished model is saved as the user's own group and flagged as new before
				// the result is set.
				groupModel.groupId = result;
				groupModel.createrImage = ZsyApp.getZsyAppModel().user.showImage;
				UserFactory.saveMyCreateGroupModel(groupModel);
				ZsyApp.setCreateGroupNewOrNot(true);

				Intent intent = new Intent();
				intent.putExtra("groupModel", groupModel);
				// Result code 300 returns the saved model to the caller; the activity then opens
				// the picture screen for the new id with type "xz" and finishes.
				setResult(300, intent);

				Intent addPicIntent = new Intent(AddGroupActivity.this,
						ZsyAddPicActivity.class);
				addPicIntent.putExtra("id", result);
				addPicIntent.putExtra("type", "xz");
				startActivity(addPicIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				finish();
			} else {
				topEditLyout.setClickable(true);
				toast("上传失败！");
			}
		}
	}

	/**
	 * 获取留言信息
	 * 
	 * @param groupId
	 */
	private void updateMessages(final String groupId) {
		// An offline result (NETWORK) or an empty result gives a count of 0; any other result is
		// parsed as the count. An empty group id skips the request, leaving the label as laid out.
		try {
			if (!StringUtils.isNullOrEmpty(groupId)) {
				new IUpdateInfoManager() {
					@Override
					public void getUpdateInfo() {
					}

					@Override
					protected String doInBackground(String... params) {
						return NetHelper.NetworkState(getApplicationContext())
								? new GroupMessagesUpdateManager()
										.getaMessagesFromInternet(params[0])
								: NETWORK;
					}

					@Override
					protected void onPostExecute(String result) {
						if (!StringUtils.isNullOrEmpty(result)) {
							if (result.equals(NETWORK)) {
								messageCount = 0;
								setMessageCount();
							} else {
								messageCount = Integer.parseInt(result);
								setMessageCount();
							}
						} else {
							messageCount = 0;
							setMessageCount();
						}
					}
				}.execute(groupId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解散小组
	 * 
	 * @param groupId
	 */
	private void dismissGroup(final String groupId) {
		// The outcome goes to the handler from the background thread; the handler was created on
		// the main thread, so its toasts and finish run there. The task returns NETWORK only when
		// offline, so onPostExecute toasts only in that case.
		try {
			if (!StringUtils.isNullOrEmpty(groupId)) {
				new IUpdateInfoManager() {
					@Override
					public void getUpdateInfo() {
					}

					@Override
					protected String doInBackground(String... params) {
						String result = null;
						if (NetHelper
								.NetworkState(getApplicationContext())) {
							boolean flag = new GroupDetailsManager()
									.isDismissGroup(params[0]);
							if (flag) {
								handler.sendEmptyMessage(DISMISS_GROUP_SUCCESS);
							} else {
								handler.sendEmptyMessage(DISMISS_GROUP_FAIL);
							}
						} else {
							result = NETWORK;
						}
						return result;
					}

					@Override
					protected void onPostExecute(String result) {
						if (!StringUtils.isNullOrEmpty(result)
								&& NETWORK.equals(result))
							toast(mApp.network_error);
						super.onPostExecute(result);
					}
				}.execute(groupId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created during activity construction on the main thread, so every message, including those
	 * sent from background threads, is handled there.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DISMISS_GROUP_USED:
				btnDismissGroup.setBackgroundResource(R.drawable.btn_publish);
				btnDismissGroup.setClickable(true);
				message_sign = true;
				break;
			case DISMISS_GROUP_UNUSED:
				btnDismissGroup.setBackgroundResource(R.drawable.zsy_btn_gray);
				btnDismissGroup.setClickable(false);
				message_sign = false;
				break;
			case DISMISS_GROUP_FAIL:
				toast("小组解散失败！");
				break;
			// Clears the stored group, then broadcasts "action.dissolve.group" with the dissolved
			// group before closing.
			case DISMISS_GROUP_SUCCESS:
				toast("小组解散成功！");
				UserFactory.dissolveGroup();
				Intent i = new Intent();
				i.setAction("action.dissolve.group");
				i.putExtra("group", groupInfo);
				sendBroadcast(i);

				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			// Each analytics event fires only when a field changed. For example, stored price
			// "1500" and new "1800" fires the rent event, and an empty stored detail with a
			// non-empty new detail fires the input event.
			case UPDATE_GROUP_SUCCESS:
				toast("更新成功！");

				if (entity != null) {
					ZsyGroupModel model = ZsyApp.getZsyAppModel().myCreateGroupModel;
					if (!StringUtils.isNullOrEmpty(model.groupDetail)) {
						if (!model.groupDetail.equals(entity.groupDetail)) {
							GAnalytics.trackEvent("找室友-3.1.0-A-列表-小组信息页",
									GAnalytics.Action.Click,
									GAnalytics.Label.Click_InPut);

						}
					} else {
						if (!StringUtils.isNullOrEmpty(entity.groupDetail)) {
							GAnalytics.trackEvent("找室友-3.1.0-A-列表-小组信息页",
									GAnalytics.Action.Click,
									GAnalytics.Label.Click_InPut);

						}
					}

					if (!StringUtils.isNullOrEmpty(model.price)) {
						if (!model.price.equals(entity.price)) {
							GAnalytics.trackEvent("找室友-3.1.0-A-列表-小组信息页",
									GAnalytics.Action.Click,
									GAnalytics.Label.Click_ResetQiuZu_Rent);

						}
					} else {
						if (!StringUtils.isNullOrEmpty(entity.price)) {
							GAnalytics.trackEvent("找室友-3.1.0-A-列表-小组信息页",
									GAnalytics.Action.Click,
									GAnalytics.Label.Click_ResetQiuZu_Rent);

						}

					}

					// The address event also fires when a place is added where none was stored;
					// removing a place (new one null) fires nothing.
					if (model.locationModel != null
							&& entity.locationModel != null) {
						if (!model.locationModel.myequal(entity.locationModel)) {
							GAnalytics.trackEvent("找室友-3.1.0-A-列表-小组信息页",
									GAnalytics.Action.Click,
									GAnalytics.Label.Click_ResetQiuZu_Address);

						}
					} else {
						if (entity.locationModel != null) {
							GAnalytics.trackEvent("找室友-3.1.0-A-列表-小组信息页",
									GAnalytics.Action.Click,
									GAnalytics.Label.Click_ResetQiuZu_Address);

						}

					}

					// Only these four fields are copied; groupId and the other fields of the
					// stored model keep their values.
					model.groupName = entity.groupName;
					model.groupDetail = entity.groupDetail;
					model.price = entity.price;
					model.locationModel = entity.locationModel;

					UserFactory.saveMyCreateGroupModel(model);
					ZsyApp.setCreateGroupNewOrNot(true);
					Intent intent = new Intent();
					intent.setAction(UPDATE_UI);
					intent.putExtra("groupModel", model);
					// UPDATE_UI carries the saved model to any receiver that shows this group.
					sendBroadcast(intent);

					Intent addPicIntent = new Intent(AddGroupActivity.this,
							ZsyAddPicActivity.class);
					addPicIntent.putExtra("id", model.groupId);
					addPicIntent.putExtra("type", "xz");
					startActivity(addPicIntent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);

					finish();
				}

				break;
			case UPDATE_GROUP_FAIL:
				toast("更新失败！");
				topEditLyout.setClickable(true);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/*
	 * 定位成功回调
	 */
	@Override
	public void locationSuccess(LocationInfo info) {
		if (dialogs != null && dialogs.isShowing())
			dialogs.dismiss();
		if (info != null && !StringUtils.isNullOrEmpty(info.getCity())) {
			String city = info.getCity();
			UtilsVar.LOCATION = info.getLocationDesc();
			if (city.equals(UtilsVar.CITY)) {
				addLocationPlace();
			} else {
				toast("当前选择城市与定位城市不一致，请切换城市后重试！");
			}
		}
	}

	@Override
	public void locationError() {
		if (dialogs != null && dialogs.isShowing())
			dialogs.dismiss();
		toast("定位失败，您可以通过“搜索小区或选择区域”来设置地点");
	}

	/**
	 * Progress dialog for a location fix, shown by showProcessDialogUpload and closed by either
	 * location callback.
	 */
	private Dialog dialogs;

	/**
	 * 显示进度 Dialog
	 */
	public void showProcessDialogUpload(String str) {
		View dialogView = LayoutInflater.from(mApp).inflate(
				R.layout.process_dialog_voice, null);
		tv_process = (TextView) dialogView.findViewById(R.id.tv_process);
		dialogs = new Dialog(mContext, R.style.Theme_Light_Dialog);
		tv_process.setText(str);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		dialogs.setContentView(dialogView, params);
		dialogs.show();
	}

	/**
	 * 注册广播接收器
	 * 
	 * @category 注册广播接收器
	 */
	private void registerReceiver() {
		// Listens for "action.message.add" broadcasts.
		messageReceiver = new MessageReceiver();
		registerReceiver(messageReceiver, new IntentFilter(
				"action.message.add"));
	}

	/**
	 * 广播接收器
	 * 
	 */
	class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 信息流
			String action = intent.getAction();
			if ("action.message.add".equals(action)) {
				String type = intent.getStringExtra("type");
				if (!StringUtils.isNullOrEmpty(type) && "xz".equals(type)) {
					messageCount += 1;
					setMessageCount();
				}
			}
		}
	}

	/**
	 * 设置留言数量
	 */
	public void setMessageCount() {
		tvGroupMessages.setText("留言(" + messageCount + ")");
	}

	/**
	 * 修改当前小组信息
	 * 
	 */
	class updateGroupTask extends AsyncTask<ZsyGroupModel, Void, String> {

		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showUploadProcessDialog(mContext);
		}

		@Override
		protected String doInBackground(ZsyGroupModel... params) {
			return new GroupMessagesUpdateManager().updateGroupInfo(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.dismiss();
			if (!StringUtils.isNullOrEmpty(result)) {
				handler.sendEmptyMessage(UPDATE_GROUP_SUCCESS);
			} else {
				handler.sendEmptyMessage(UPDATE_GROUP_FAIL);
			}
			super.onPostExecute(result);
		}
	}
}
