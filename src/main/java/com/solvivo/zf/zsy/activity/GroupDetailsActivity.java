/*
 * Shows one group's details, fetched by the "groupid" extra, and lets the current user join or
 * leave it, open its members, images and messages, or share it. onCreate shows a loading layout
 * and starts LoadingGroupInfoTask. Its result is stored in groupDetailModel and posted to the
 * handler, which swaps in the detail layout, binds the views, fills them through initData and then
 * loads the message preview. The join, exit and load tasks report to the UI as handler message
 * codes, and initData sets the role-dependent visibilities again from the model's creator and
 * member flags on each call. A broadcast receiver, registered in onCreate and removed in
 * onDestroy, reloads or patches the model when another screen changes the group, dissolves it or
 * deletes one of its images. Sharing goes through a popup with Weibo, QQ zone and copy-link
 * choices, and QQ authorization is done on demand.
 */
package com.solvivo.zf.zsy.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.DeleteImageModel;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyCzModel;
import com.solvivo.zf.entity.ZsyGroupModel;
import com.solvivo.zf.entity.ZsyLeaveMessageGroupModel;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.entity.ZsyQzModel;
import com.solvivo.zf.entity.ZsyXYCoord;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.share.ShareApp;
import com.solvivo.zf.share.qq.BaseUiListener;
import com.solvivo.zf.share.qq.OauthModel;
import com.solvivo.zf.share.qq.QQInfoUtil;
import com.solvivo.zf.share.qq.ShareToQQUserModel;
import com.solvivo.zf.share.qq.ShareToQQuser;
import com.solvivo.zf.share.weibo.ShareToWeiBo;
import com.solvivo.zf.share.wx.ShareToWXUser;
import com.solvivo.zf.share.wx.ShareToWXUserModel;
import com.solvivo.zf.share.wx.WXConst;
import com.solvivo.zf.utils.FaceParser;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.ZsyMessagesUtils;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.GroupDetailsManager;
import com.solvivo.zf.zsy.activity.manager.LeaveMessageActivityManager;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zf.zsy.activity.service.IUpdateInfoManager;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 小组详情，根据groupid显示详细信息
 */

public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener,IWXAPIEventHandler {
	/**
	 * Current group snapshot: null until the first successful load and again after onDestroy.
	 * initData and most click handlers dereference it, and the detail layout's listeners are
	 * attached only after it has been set.
	 */
	private ZsyGroupModel groupDetailModel;
	/**
	 * WX API handle created in regToWx and used by ShareToWX.
	 */
	private IWXAPI api;
	private ImageView ivShare;// 分享按钮
	private ImageView ivExitGroup;// 小组操作窗口按钮
	private GroupDetailsManager groupDetailsManager;
	private TextView groupName;
	private TextView groupPlace;
	private TextView groupNumbers;
	private TextView groupRent;
	private TextView groupDescription;
	private Button groupMemberShowBottomMessagesBtn;
	private Button groupJoinGroupBtn;
	private LinearLayout groupDetailsjoinGroupLy;
	private LinearLayout groupDetailsBottomLy;
	private LinearLayout groupMemberLy;
	private LinearLayout groupDismissGroupLy;
	private LinearLayout groupExitGroupLy;
	private LinearLayout groupMessageLy;
	private LinearLayout groupMemberShowBottomMessagesLy;
	private TextView groupCounts;
	private RemoteImageView groupHeadImage;
	private RemoteImageView groupOnePic;
	private RemoteImageView groupTwoPic;
	private RemoteImageView groupThreePic;
	private RelativeLayout groupTwoPicRy;
	private RelativeLayout groupThreePicRy;
	private RelativeLayout groupDetailsMemberRy;
	private RelativeLayout groupOnePicRy;
	private RelativeLayout groupPlaceRy;
	private LinearLayout groupDetailImagesLy;
	private LinearLayout groupDetailsTotalMembers;
	private LinearLayout layout;
	private CheckBox groupDismissGroupCb;
	private CheckBox groupExitGroupCb;
	private CheckBox groupMessageCb;
	private Dialog dialog;
	private Dialog progressDialog;
	private LayoutInflater inflater;
	private LayoutInflater layoutInflater;
	private PopupWindow popupWindow;
	private PopupWindow exiteGroupPopWindow;
	/**
	 * Group id read from the launching intent's "groupid" extra and passed to the load, join, exit
	 * and message tasks.
	 */
	private String groupId;
	private View topView;
	private Button btn_refresh;
	/**
	 * Set to true only after a join succeeds. LoadingGroupInfoTask then posts JOINUPDATEUI instead
	 * of LOADING_SUCCESS, so the already inflated detail layout is redrawn in place and
	 * setContentView is not called again. Nothing in this class resets it, so later reloads in
	 * this activity take the same path.
	 */
	private boolean JOINGROUP = false;
	/**
	 * Current user's id from ZsyApp, sent with join requests and with message-preview fetches.
	 */
	private String nowUserId;
	/**
	 * Handler message codes, each handled by one case in handler.handleMessage.
	 */
	private static final int FIRST_GREETINHG_SUCCESS = 55;
	private static final int FIRST_GREETING_FAIL = 56;
	private static final int UPDATE_GROUP = 95;
	private static final int BROADCASTUI = 96;
	private static final int JOINUPDATEUI = 97;
	private static final int LOADING_FAIL = 99;
	private static final int LOADING_SUCCESS = 100;
	private static final int JOINGROUP_SUCCESS = 101;
	private static final int JOINGROUP_FAIL = 102;
	private static final int EXITGROUP_SUCCESS = 103;
	private static final int EXITGROUP_FAIL = 104;
	private static final String UPDATE_UI = "UPDATE_UI"; // 更新小组信息广播
	/**
	 * Sentinel that the join task's doInBackground returns when NetHelper reports no network.
	 * onPostExecute compares the result against it before it looks at the server codes.
	 */
	private static final String ERROR_NETWORK = "ERROR_NETWORK";
	/**
	 * Registered in onCreate through registerReceiver() and unregistered in onDestroy.
	 */
	MyReciver reciver;// 广播处理

	private LinearLayout ll_return_loading;
	private LinearLayout ll_left_return;// 返回按钮

	private LinearLayout lyShowTwoLeaveMessages, lyAddTwoLeaveMessages;
	private TextView tvGroupTwoLeaveMessages;

	// 初始化加载框控件
	private PageLoadingView plv_loading;
	private TextView tv_loading;
	private TextView tv_load_error;
	/**
	 * Copied from messageCount in initData. updateGroupMessages reads it to decide whether to
	 * fetch the preview.
	 */
	private int liuyancount = 0;// 记录旧的留言数

	// QQ
	private Tencent mTencent;
	/**
	 * Token parsed in clickLogQQ's completion callback and then saved through UserFactory.
	 */
	private OauthModel qqOauth;
	/**
	 * App id passed to Tencent.createInstance and also stored on the saved token.
	 */
	private static final String qqAppId = "YOUR_QQ_APP_ID";

	/**
	 * Text clipboard used by copyHrefAddress.
	 */
	ClipboardManager clipboardManager;

	/**
	 * Set to this activity in onCreate and used to build the progress dialogs.
	 */
	private Context mcontext;

	/**
	 * Snapshots of ZsyApp's czInfo and qzInfo. onResume and showDialog refresh them, and
	 * showDialog uses them to prefill the join greeting.
	 */
	ZsyCzModel czModel;
	ZsyQzModel qzModel;
	/**
	 * Most recent preview-fetch task; each updateGroupMessages call with a nonzero count replaces
	 * it.
	 */
	private UpdateGroupMessagesAsy updateGroupMessagesAsy;
	public static GroupDetailsActivity groupDetailsActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GAnalytics.showPageView("找室友-3.1.0-A-详情-小组详情页");
		layoutInflater = LayoutInflater.from(this);
		// The activity starts on the loading layout. onloading must come after setContentView
		// because it looks up the spinner, the refresh button and the error text inside that
		// layout.
		setContentView(R.layout.zsy_loading_detail);
		onloading();
		mcontext = this;
		registerReceiver();

		clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		groupId = getIntent().getStringExtra("groupid");

		nowUserId = ZsyApp.getMyUserId();
		groupDetailsManager = new GroupDetailsManager();

		// The result comes back on the main thread in LoadingGroupInfoTask.onPostExecute, which
		// posts LOADING_SUCCESS. The detail layout is inflated only at that point.
		LoadingGroupInfoTask task = new LoadingGroupInfoTask();
		task.execute(groupId);

		// Created and immediately dismissed so that progressDialog is non-null before any handler
		// case dismisses it. The join and exit tasks later replace it with a fresh dialog.
		progressDialog = Utils.showProcessDialog(mcontext, "更新中，请稍后...");
		progressDialog.dismiss();
		regToWx();// 注册微信分享

	}

	/**
	 * Listens for the four actions that MyReciver handles. The maximum priority only changes
	 * delivery order when a broadcast is sent as ordered.
	 */
	private void registerReceiver() {
		reciver = new MyReciver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("groupdetail");
		filter.addAction(UPDATE_UI);
		filter.addAction("action.dissolve.group");
		filter.addAction("action.delete.xz.image");
		filter.setPriority(Integer.MAX_VALUE);
		registerReceiver(reciver, filter);
	}

	/**
	 * Must run after setContentView(R.layout.zsy_group_detail) in the LOADING_SUCCESS case. Before
	 * that, these ids are not in the content view and findViewById returns null for them.
	 */
	private void initView() {
		groupHeadImage = (RemoteImageView) findViewById(R.id.image_group_detail_headman_pic);
		groupCounts = (TextView) findViewById(R.id.group_details_total_member_counts);
		groupName = (TextView) findViewById(R.id.tv_group_details_group_name);
		groupNumbers = (TextView) findViewById(R.id.tv_group_details_people_count);
		groupRent = (TextView) findViewById(R.id.tv_group_details_expect_rent);
		groupPlace = (TextView) findViewById(R.id.tv_group_details_place);
		groupDescription = (TextView) findViewById(R.id.tv_group_details_group_description);
		groupOnePic = (RemoteImageView) findViewById(R.id.image_group_details_group_one_pic);
		groupOnePicRy = (RelativeLayout) findViewById(R.id.image_group_details_group_one_pic_ry);
		groupTwoPic = (RemoteImageView) findViewById(R.id.image_group_details_group_two_pic);
		groupTwoPicRy = (RelativeLayout) findViewById(R.id.image_group_details_group_two_pic_ry);
		groupThreePic = (RemoteImageView) findViewById(R.id.image_group_details_group_three_pic);
		groupThreePicRy = (RelativeLayout) findViewById(R.id.image_group_details_group_three_pic_ry);
		groupMemberLy = (LinearLayout) findViewById(R.id.ly_group_details_group_members);
		groupDetailImagesLy = (LinearLayout) findViewById(R.id.ly_group_details_images);
		groupDetailsTotalMembers = (LinearLayout) findViewById(R.id.ly_total_group_details_member_images);
		groupDetailsMemberRy = (RelativeLayout) findViewById(R.id.ry_group_details_group_member_ry);
		groupDetailsjoinGroupLy = (LinearLayout) findViewById(R.id.ly_group_details_join_group);
		groupJoinGroupBtn = (Button) findViewById(R.id.btn_group_details_join_group);
		groupExitGroupLy = (LinearLayout) findViewById(R.id.ly_group_details_eixt_group);
		groupDismissGroupLy = (LinearLayout) findViewById(R.id.ly_group_details_dismiss_group);
		groupMessageLy = (LinearLayout) findViewById(R.id.ly_group_details_message);
		groupDetailsBottomLy = (LinearLayout) findViewById(R.id.ly_group_detail_bottom);
		groupMessageCb = (CheckBox) findViewById(R.id.cb_group_details_message);
		groupExitGroupCb = (CheckBox) findViewById(R.id.cb_group_details_exit_group);
		groupDismissGroupCb = (CheckBox) findViewById(R.id.cb_group_details_dismiss_group);
		groupMemberShowBottomMessagesLy = (LinearLayout) findViewById(R.id.ly_group_details_member_show_messages);
		groupMemberShowBottomMessagesBtn = (Button) findViewById(R.id.btn_group_details_member_show_messages);
		groupPlaceRy = (RelativeLayout) findViewById(R.id.zsy_group_details_place_layout);

		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		ivShare = (ImageView) findViewById(R.id.iv_right_first);
		ivExitGroup = (ImageView) findViewById(R.id.iv_right_second);

		// 显示两条留言板
		tvGroupTwoLeaveMessages = (TextView) findViewById(R.id.tv_group_details_title_two_leave_messages);
		lyShowTwoLeaveMessages = (LinearLayout) findViewById(R.id.ly_group_details_show_two_leave_messages);
		lyAddTwoLeaveMessages = (LinearLayout) findViewById(R.id.ly_group_details_add_two_leave_messages);
	}

	/**
	 * Sets up the title bar with a back arrow, the title and two right-hand icons. Their views,
	 * iv_right_first for share and iv_right_second for group operations, are looked up in
	 * initView.
	 */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "小组详情";
		titleBarEntity.right_first_id = R.drawable.top_right_share;
		titleBarEntity.right_second_id = R.drawable.zsy_group_details_exit_group_title_icon;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	/**
	 * Runs after the server confirms the exit through EXITGROUP_SUCCESS. It clears the local join
	 * record through UserFactory and broadcasts action.quit.group carrying the model. It then
	 * marks the model as non-member and lowers memberCount by one, so 4 members becomes 3, before
	 * initData redraws the screen in the outsider layout. Any exception is printed and the steps
	 * after it are skipped.
	 */
	private void quitGroupUpdateStateAndData() {

		try {
			UserFactory.quitGroup(groupId);
			Intent intent = new Intent();
			intent.setAction("action.quit.group");// 退出小组广播，修改状态
			intent.putExtra("group", groupDetailModel);// 退出小组的小组模型
			sendBroadcast(intent);

			groupDetailModel.isGroupMember = false;
			groupDetailModel.memberCount = groupDetailModel.memberCount - 1;
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Patches only the name, rent, place and description from a model sent with UPDATE_UI.
	 * groupDetailModel itself is not replaced, so later initData calls and shares still use the
	 * old values until a full reload.
	 */
	private void updateGroupBasicData(ZsyGroupModel entity) {
		groupName.setText(entity.groupName.trim());
		groupRent.setText(entity.price + "元/月");
		groupPlace.setText(showPlace(entity.locationModel));
		if (!StringUtils.isNullOrEmpty(entity.groupDetail)) {
			groupDescription.setText(entity.groupDetail);
		} else {
			groupDescription.setText("");
		}
	}

	/**
	 * 初始化小组数据
	 */
	private void initData() {
		// Redraws the whole detail from groupDetailModel, and does nothing when the model is null.
		// It is called after the first load, after a join reload, after a broadcast refresh and
		// after an exit. That is why each role branch sets visibilities explicitly rather than
		// relying on what the previous call left showing.
		if (groupDetailModel != null) {
			setGroupHeadImage();
			// Seeds the count that updateGroupMessages reads. initData runs before
			// updateGroupMessages in both the LOADING_SUCCESS and the JOINUPDATEUI cases.
			liuyancount = groupDetailModel.messageCount;
			groupName.setText(groupDetailModel.groupName.trim());
			groupNumbers.setText(String.valueOf(groupDetailModel.memberCount));
			groupRent.setText(groupDetailModel.price + "元/月");
			groupPlace.setText(showPlace(groupDetailModel.locationModel));
			if (!StringUtils.isNullOrEmpty(groupDetailModel.groupDetail)) {
				groupDescription.setText(groupDetailModel.groupDetail);
			} else {
				groupDescription.setText("");
			}
			// When either coordinate is missing, the place row loses its compound drawable. The
			// place-row click in onClick checks the same two fields and does nothing in that case.
			ZsyXYCoord coord = groupDetailModel.xyValues;
			if (StringUtils.isNullOrEmpty(coord.xAxis)
					|| StringUtils.isNullOrEmpty(coord.yAxis)) {
				groupPlace.setCompoundDrawables(null, null, null, null);
			}
			setGroupImages();

			// For a creator or member the avatar strip is rebuilt, and setGroupMemberImsge makes
			// groupDetailsTotalMembers visible again when memberCount is positive. For anyone else
			// the strip, its header and the exit icon are hidden.
			if (groupDetailModel.isGroupCreater || groupDetailModel.isGroupMember) {
				groupDetailsTotalMembers.setVisibility(View.GONE);
				setGroupMemberImsge();
			} else {
				ivExitGroup.setVisibility(View.GONE);
				groupMemberLy.setVisibility(View.GONE);
				groupDetailsTotalMembers.setVisibility(View.GONE);
			}

			// The creator layout shows the bottom bar with the message and group-settings entries,
			// with no exit entry and no join button. The member layout shows the message and exit
			// entries plus the member message button, with the bottom bar hidden. Outsiders get
			// the join button and no message preview.
			if (groupDetailModel.isGroupCreater) {
				groupMessageCb.setText(String.valueOf(String
						.valueOf("留言(" + groupDetailModel.messageCount)) + ")");

				// A positive count shows the preview header, so 3 gives "留言(3)". Zero hides the
				// preview, and a negative count leaves the visibility set by the previous pass.
				if (groupDetailModel.messageCount > 0) {
					tvGroupTwoLeaveMessages
							.setText(String.valueOf(String.valueOf("留言("
									+ groupDetailModel.messageCount)) + ")");
					lyShowTwoLeaveMessages.setVisibility(View.VISIBLE);
				} else if (groupDetailModel.messageCount == 0) {
					lyShowTwoLeaveMessages.setVisibility(View.GONE);
				}

				groupExitGroupLy.setVisibility(View.GONE);
				groupDismissGroupLy.setVisibility(View.VISIBLE);
				groupMessageLy.setVisibility(View.VISIBLE);
				groupDetailsjoinGroupLy.setVisibility(View.GONE);
				groupDetailsBottomLy.setVisibility(View.VISIBLE);
				groupMemberShowBottomMessagesLy.setVisibility(View.GONE);
				ivExitGroup.setVisibility(View.GONE);
			} else if (groupDetailModel.isGroupMember) {
				groupMessageCb.setText(String.valueOf(String
						.valueOf("留言(" + groupDetailModel.messageCount)) + ")");
				groupMemberShowBottomMessagesBtn.setText(String
						.valueOf(String.valueOf("留言("
								+ groupDetailModel.messageCount))
						+ ")");

				if (groupDetailModel.messageCount > 0) {
					tvGroupTwoLeaveMessages
							.setText(String.valueOf(String.valueOf("留言("
									+ groupDetailModel.messageCount)) + ")");
					lyShowTwoLeaveMessages.setVisibility(View.VISIBLE);
				} else if (groupDetailModel.messageCount == 0) {
					lyShowTwoLeaveMessages.setVisibility(View.GONE);
				}

				groupMessageLy.setVisibility(View.VISIBLE);
				groupExitGroupLy.setVisibility(View.VISIBLE);
				groupDismissGroupLy.setVisibility(View.GONE);
				groupDetailsjoinGroupLy.setVisibility(View.GONE);
				groupDetailsBottomLy.setVisibility(View.GONE);
				groupMemberShowBottomMessagesLy.setVisibility(View.VISIBLE);
				ivExitGroup.setVisibility(View.VISIBLE);

			} else {
				lyShowTwoLeaveMessages.setVisibility(View.GONE);
				groupDetailsBottomLy.setVisibility(View.GONE);
				groupDetailsjoinGroupLy.setVisibility(View.VISIBLE);
				ivExitGroup.setVisibility(View.GONE);
				groupMemberShowBottomMessagesLy.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示加入小组的dialog
	 */
	private void showDialog(final Context context) {
		// Builds the join dialog. Both buttons join the group through GroupMessageListener: one
		// sends an empty message and the other sends the text in the edit box.
		dialog = new Dialog(context, R.style.zsy_dialog);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.zsy_add_group_dialog, null);
		dialog.setContentView(layout);
		Button dismiss = (Button) layout
				.findViewById(R.id.zsy_add_group_dialog_dismiss_btn);
		Button commit = (Button) layout
				.findViewById(R.id.zsy_add_group_dialog_commit_btn);
		TextView introduce = (TextView) layout
				.findViewById(R.id.zsy_add_group_dialog_introduce_tv);
		EditText et = (EditText) layout
				.findViewById(R.id.zsy_add_group_dialog_input_et);
		dismiss.setText("直接进入小组");
		introduce.setText("新人报道，介绍一下你自己吧！");
		commit.setText("和小伙伴们打招呼");
		czModel = ZsyApp.getZsyAppModel().czInfo;
		qzModel = ZsyApp.getZsyAppModel().qzInfo;
		String gender = "";
		// Any gender string containing "男" picks the first label. Every other string, including an
		// empty one, picks the second.
		if (ZsyApp.getUserGender().contains("男")) {
			gender = "\"硬汉纸\"";
		} else {
			gender = "\"萌妹纸\"";
		}
		// The box is reset before the greeting is chosen from the four null combinations of the
		// two infos in ZsyApp. If no branch matches, the box stays empty.
		et.setText("");
		if (ZsyApp.isChuZuInfoisNull() && ZsyApp.isQiuZuInfoisNUll()) {
			et.setText("大家好," + "我是" + gender + "，很高兴可以和小伙伴一起合租房子！");
		} else if (czModel != null && !ZsyApp.isChuZuInfoisNull()
				&& qzModel != null && !ZsyApp.isQiuZuInfoisNUll()) {
			// Only the first entry of qzModel.locations is used for the place.
			et.setText("大家好，" + "我是" + gender + ",正在"
					+ showPlace(qzModel.locations.get(0))
					+ "等地求租，预算" + qzModel.rent + ",有没有小伙伴愿意一起合租？");
		} else if (czModel != null && !ZsyApp.isChuZuInfoisNull()
				&& ZsyApp.isQiuZuInfoisNUll()) {
			et.setText("大家好，" + "我是" + gender
					+ ",正在出租" + showPlace(czModel.location)
					+ czModel.roomType + "，租金" + czModel.rent + ",有没有小伙伴愿意租呢？");
		} else if (ZsyApp.isChuZuInfoisNull() && qzModel != null
				&& !ZsyApp.isQiuZuInfoisNUll()) {
			et.setText("大家好，" + "我是" + gender + ",正在"
					+ showPlace(qzModel.locations.get(0))
					+ "等地求租，预算" + qzModel.rent + ",有没有小伙伴愿意一起合租？");
		}
		GroupMessageListener listener = new GroupMessageListener(
				et);
		commit.setOnClickListener(listener);
		dismiss.setOnClickListener(listener);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.CENTER);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
		// The dialog width is 90% of the display width, so a 1080 px display gives 972 px. The
		// height keeps the layout's own value.
		lp.width = (int) (d.getWidth() * 0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Shared by both dialog buttons, and the view id decides whether the typed text is sent. The
	 * join button is disabled at once, and the join task's onPostExecute enables it again for the
	 * outcomes it recognizes, so a second join cannot start from this button while one is pending.
	 */
	class GroupMessageListener implements android.view.View.OnClickListener {

		private EditText et;

		public GroupMessageListener(EditText mEdit) {
			et = mEdit;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zsy_add_group_dialog_dismiss_btn:// 直接进入小组
				addGroupandLeaveMessage(groupId, nowUserId, "");
				dialog.dismiss();
				groupJoinGroupBtn.setClickable(false);
				break;
			case R.id.zsy_add_group_dialog_commit_btn:// 给小组留言
				addGroupandLeaveMessage(groupId, nowUserId, et.getText().toString());
				dialog.dismiss();
				groupJoinGroupBtn.setClickable(false);
				break;
			default:
				break;
			}
		}

	}

	@Override
	protected void onResume() {
		// Reloads both info snapshots from ZsyApp each time the screen comes back to the
		// foreground.
		czModel = ZsyApp.getZsyAppModel().czInfo;
		qzModel = ZsyApp.getZsyAppModel().qzInfo;
		super.onResume();
	}

	/**
	 * Sends the join request with an optional greeting on an IUpdateInfoManager task. The execute
	 * arguments arrive as params[0..2] in the order group id, user id, text. In onPostExecute,
	 * null posts JOINGROUP_FAIL, ERROR_NETWORK shows the network toast, "100" sets JOINGROUP and
	 * posts JOINGROUP_SUCCESS, and "111" shows the already-a-member toast.
	 */
	private void addGroupandLeaveMessage(String groupIdstr, String myusIdstr,
			String stringEdit) {
		try {
				new IUpdateInfoManager() {

					@Override
					protected void onPreExecute() {
						// A new dialog replaces the field, so the handler cases that follow this
						// join dismiss this dialog.
						progressDialog = Utils.showProcessDialog(mcontext, "更新中，请稍后...");
						progressDialog.show();
						super.onPreExecute();
					}

					@Override
					public void getUpdateInfo() {
					}

					@Override
					protected String doInBackground(String... params) {
						// Checked on the worker thread. With no network the request is skipped and
						// the sentinel is returned instead.
						if (NetHelper.NetworkState(getApplicationContext())) {
							String userIdstr = new GroupDetailsManager().newApplyToGroupAndLeaveMessages
									(params[0], params[1], params[2]);
							return userIdstr;
						} else {
							return ERROR_NETWORK;
						}
					}

					@Override
					protected void onPostExecute(String userIdstr) {
						if (userIdstr == null) {
							handler.sendEmptyMessage(JOINGROUP_FAIL);
							groupJoinGroupBtn.setClickable(true);
						} else if (userIdstr.equals(ERROR_NETWORK)) {
							progressDialog.dismiss();
							toast(mApp.network_error);
							groupJoinGroupBtn.setClickable(true);
						} else if (userIdstr.equals("100")) {
							// Set before posting so that the reload started by JOINGROUP_SUCCESS
							// takes the in-place JOINUPDATEUI path.
							JOINGROUP = true;
							handler.sendEmptyMessage(JOINGROUP_SUCCESS);
							groupJoinGroupBtn.setClickable(true);
						} else if (userIdstr.equals("111")) {
							progressDialog.dismiss();
							toast("已是小组成员！");
							groupJoinGroupBtn.setClickable(true);
						}
					}

				}.execute(groupIdstr, myusIdstr, stringEdit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires the detail layout's controls, with each click listener pointing at this activity's
	 * onClick. It is called only from LOADING_SUCCESS, after initView has found the views.
	 */
	private void addListener() {
		ivShare.setOnClickListener(this);
		ivExitGroup.setOnClickListener(this);
		ll_left_return.setOnClickListener(this);
		groupJoinGroupBtn.setOnClickListener(this);
		groupPlaceRy.setOnClickListener(this);
		groupMemberShowBottomMessagesBtn.setOnClickListener(this);
		groupMessageLy.setOnClickListener(this);
		groupDismissGroupLy.setOnClickListener(this);
		groupExitGroupLy.setOnClickListener(this);
		groupHeadImage.setOnClickListener(this);
		// Uses a touch listener rather than a click listener. Returning true for every event,
		// ACTION_DOWN included, keeps the gesture coming to this listener. The member list opens
		// on ACTION_UP with the creator's userId and the group id.
		groupDetailsMemberRy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (!NetHelper
							.NetworkState(getApplicationContext())) {
						toast(mApp.network_error);
					} else {
						Intent intent = new Intent(
								GroupDetailsActivity.this,
								GroupMemberActivity.class);
						intent.putExtra("id", groupDetailModel.userId);
						intent.putExtra("groupid", groupId);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
					break;

				default:
					break;
				}
				return true;
			}
		});
		// Any touch released on the image strip opens the viewer at index 0.
		groupDetailImagesLy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					showImage(0);
					break;

				default:
					break;
				}
				return true;
			}
		});

		groupOnePicRy.setOnClickListener(this);
		groupTwoPicRy.setOnClickListener(this);
		groupThreePicRy.setOnClickListener(this);
	}

	/**
	 * Shows up to three thumbnails from groupImages. Unused slots are set INVISIBLE rather than
	 * GONE, so they still take up their space. For example, 2 images fill slots one and two and
	 * hide slot three, and 5 images show only the first three. A null or empty list hides the
	 * whole strip. The delete-image broadcast also calls this after it removes an entry.
	 */
	private void setGroupImages() {
		ArrayList<String> groupImages = groupDetailModel.groupImages;
		if (null != groupImages && groupImages.size() > 0) {
			groupDetailImagesLy.setVisibility(View.VISIBLE);
			int size = groupImages.size();
			if (size == 1) {
				groupOnePicRy.setVisibility(View.VISIBLE);
				groupOnePic.setVisibility(View.VISIBLE);
				groupOnePic.setImage(groupImages.get(0),
						R.drawable.zsy_rent_default_photo, 10f);
				groupTwoPic.setVisibility(View.INVISIBLE);
				groupTwoPicRy.setVisibility(View.INVISIBLE);
				groupThreePic.setVisibility(View.INVISIBLE);
				groupThreePicRy.setVisibility(View.INVISIBLE);
			} else if (size == 2) {
				groupOnePicRy.setVisibility(View.VISIBLE);
				groupTwoPicRy.setVisibility(View.VISIBLE);
				groupOnePic.setVisibility(View.VISIBLE);
				groupTwoPic.setVisibility(View.VISIBLE);
				groupOnePic.setImage(groupImages.get(0),
						R.drawable.zsy_rent_default_photo, 10f);
				groupTwoPic.setImage(groupImages.get(1),
						R.drawable.zsy_rent_default_photo, 10f);
				groupThreePic.setVisibility(View.INVISIBLE);
				groupThreePicRy.setVisibility(View.INVISIBLE);
			} else if (size >= 3) {
				groupOnePicRy.setVisibility(View.VISIBLE);
				groupTwoPicRy.setVisibility(View.VISIBLE);
				groupThreePicRy.setVisibility(View.VISIBLE);
				groupOnePic.setVisibility(View.VISIBLE);
				groupTwoPic.setVisibility(View.VISIBLE);
				groupThreePic.setVisibility(View.VISIBLE);
				groupOnePic.setImage(groupImages.get(0),
						R.drawable.zsy_rent_default_photo, 10f);
				groupTwoPic.setImage(groupImages.get(1),
						R.drawable.zsy_rent_default_photo, 10f);
				groupThreePic.setImage(groupImages.get(2),
						R.drawable.zsy_rent_default_photo, 10f);
			}
		} else if (null == groupImages || groupImages.size() == 0) {
			groupDetailImagesLy.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the local head drawable when the creator image url is null or empty. Otherwise it loads
	 * the url remotely, with the same drawable as placeholder.
	 */
	private void setGroupHeadImage() {
		if (StringUtils.isNullOrEmpty(groupDetailModel.createrImage)) {
			groupHeadImage.setImageResource(R.drawable.head);
		} else {
			groupHeadImage.setImage(groupDetailModel.createrImage,
					R.drawable.head,10f);
		}
	}

	/**
	 * 设置已加入小组的成员头像
	 */
	private void setGroupMemberImsge() {
		// Rebuilds the avatar row from scratch; removeAllViews stops repeated initData calls from
		// stacking rows. The creator's avatar comes first, then the memberImages entries, then
		// blank placeholders.
		groupMemberLy.removeAllViews();
		// A count of zero or less adds nothing, and both containers keep the visibility the caller
		// set.
		int count = groupDetailModel.memberCount;
		ArrayList<String> members = null;
		if (groupDetailModel.memberImages != null) {
			members = groupDetailModel.memberImages;
		}
		groupCounts.setText("小组成员("
				+ String.valueOf(groupDetailModel.memberCount) + "人)");
		// A count of 1 shows only the creator's avatar, whatever memberImages holds.
		if (count == 1) {
			groupMemberLy.setVisibility(View.VISIBLE);
			groupDetailsTotalMembers.setVisibility(View.VISIBLE);
			RelativeLayout imageLayout = getGroupMemberLinearLayout(groupDetailModel.createrImage);
			imageLayout.setPadding(0, 0, 20, 0);
			groupMemberLy.addView(imageLayout);
		} else if (count != 1 && count > 0) {
			groupDetailsTotalMembers.setVisibility(View.VISIBLE);
			groupMemberLy.setVisibility(View.VISIBLE);

			// Up to three members, the row pads with blanks to count slots. For example, count 3
			// with one image gives the creator, that image and 3 - (1 + 1) = 1 blank. An image
			// list longer than count - 1 is shown in full with no blanks.
			if (count > 0 && count <= 3) {
				RelativeLayout imageLayout = getGroupMemberLinearLayout(groupDetailModel.createrImage);
				imageLayout.setPadding(0, 0, 20, 0);
				groupMemberLy.addView(imageLayout);

				if (null != members) {
					for (int i = 0; i < members.size(); i++) {
						imageLayout = getGroupMemberLinearLayout(members.get(i));
						imageLayout.setPadding(0, 0, 20, 0);
						groupMemberLy.addView(imageLayout);
					}
					int number = count - (members.size() + 1);
					if (number > 0) {
						for (int i = 0; i < number; i++) {
							imageLayout = getGroupMemberLinearLayout("");
							imageLayout.setPadding(0, 0, 20, 0);
							groupMemberLy.addView(imageLayout);
						}
					}
				} else {
					for (int i = 0; i < count - 1; i++) {
						imageLayout = getGroupMemberLinearLayout("");
						imageLayout.setPadding(0, 0, 20, 0);
						groupMemberLy.addView(imageLayout);
					}
				}
			} else if (count > 3) {
				RelativeLayout imageLayout = getGroupMemberLinearLayout(groupDetailModel.createrImage);
				imageLayout.setPadding(0, 0, 20, 0);
				groupMemberLy.addView(imageLayout);
				if (null != members) {
					int length = members.size();
					if (length <= 3) {
						for (int i = 0; i < length; i++) {
							imageLayout = getGroupMemberLinearLayout(members
									.get(i));
							imageLayout.setPadding(0, 0, 20, 0);
							groupMemberLy.addView(imageLayout);
						}
						int number = 4 - (length + 1);
						if (number > 0) {
							for (int i = 0; i < number; i++) {
								imageLayout = getGroupMemberLinearLayout("");
								imageLayout.setPadding(0, 0, 20, 0);
								groupMemberLy.addView(imageLayout);
							}
						}
					} else {
						for (int i = 0; i < 3; i++) {
							imageLayout = getGroupMemberLinearLayout(members
									.get(i));
							imageLayout.setPadding(0, 0, 20, 0);
							groupMemberLy.addView(imageLayout);
						}
					}
				} else {
					for (int i = 0; i < 3; i++) {
						imageLayout = getGroupMemberLinearLayout("");
						imageLayout.setPadding(0, 0, 20, 0);
						groupMemberLy.addView(imageLayout);
					}
				}
			}
		}
	}

	/**
	 * Picks the location text by type: 0 gives the community, 1 the business district and 2 the
	 * description. A null model or any other type gives an empty string.
	 */
	private String showPlace(ZsyLocationModel model) {
		String place = "";
		if (model == null) {
			return place;
		}
		switch (model.type) {
		case 0:
			place = model.community;
			break;
		case 1:
			place = model.businessDistrict;
			break;
		case 2:
			place = model.description;
			break;
		}
		return place;
	}

	/**
	 * Inflates one avatar cell. A null or empty url leaves whatever image the layout defines,
	 * which is how the blank placeholders are made.
	 */
	private RelativeLayout getGroupMemberLinearLayout(String url) {
		RelativeLayout layout = (RelativeLayout) layoutInflater.inflate(
				R.layout.zsy_group_detail_member_imageview, null);
		RemoteImageView image = (RemoteImageView) layout
				.findViewById(R.id.imag_group_detail_downingimage);
		if (!StringUtils.isNullOrEmpty(url)) {
			image.setImage(url, R.drawable.head, 10f);
		}
		return layout;
	}

	/**
	 * Single dispatcher, keyed by view id, for the loading layout, the detail layout and both
	 * popups. Several cases read groupDetailModel directly; their views get listeners only after a
	 * successful load.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 刷新按钮
		case R.id.btn_refresh: {
			// Goes back to the spinner state and starts a fresh load, whose result then follows
			// LoadingGroupInfoTask's usual paths.
			onloading();
			LoadingGroupInfoTask task = new LoadingGroupInfoTask();
			task.execute(groupId);
			break;
		}
		// 退出小组
		case R.id.zsy_group_deatils_exit_group_dialog_btn:
			// The popup closes either way. groupExitGroupLy becomes clickable again here on the
			// no-network path, and in ExitGroupAsy otherwise.
			exiteGroupPopWindow.dismiss();
			if (!NetHelper.NetworkState(getApplicationContext())) {
				toast(mApp.network_error);
				groupExitGroupLy.setClickable(true);
			} else {
				exitGroupNetwrok();
			}
			break;
		case R.id.image_group_detail_headman_pic: // 跳转至个人主页
			if (!NetHelper.NetworkState(getApplicationContext())) {
				toast(mApp.network_error);
			} else {
				Intent mIntent = new Intent(GroupDetailsActivity.this,
						MyselfActivity.class);
				mIntent.putExtra("personalPage", groupDetailModel.userId);
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.zsy_group_details_place_layout: {// 跳转至地图详情页
			// Opens the map only when both coordinates are present, the same check initData uses
			// to remove the place row's icon.
			ZsyXYCoord coord = groupDetailModel.xyValues;
			if (!StringUtils.isNullOrEmpty(coord.yAxis)
					&& !StringUtils.isNullOrEmpty(coord.xAxis)) {
				Intent intent = new Intent();
				intent.setClass(GroupDetailsActivity.this, ZsyMapActivity.class);
				intent.putExtra("group", groupDetailModel);
				intent.putExtra("flag", "group");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		}

		case R.id.image_group_details_group_one_pic_ry:
			showImage(0);
			break;
		case R.id.image_group_details_group_two_pic_ry:
			showImage(1);
			break;
		case R.id.image_group_details_group_three_pic_ry:
			showImage(2);
			break;
		case R.id.btn_group_details_join_group:
			showDialog(GroupDetailsActivity.this);
			break;
		case R.id.btn_group_details_member_show_messages: {
			Intent intent = new Intent();
			intent.setClass(GroupDetailsActivity.this,
					ZsyLeaveMessageGroupActivity.class);
			intent.putExtra("group", groupDetailModel);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
		case R.id.ly_group_details_message: {
			Intent intent = new Intent();
			intent.setClass(GroupDetailsActivity.this,
					ZsyLeaveMessageGroupActivity.class);
			intent.putExtra("group", groupDetailModel);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
		case R.id.ly_group_details_dismiss_group: {// 跳转到更改小组信息界面
			GAnalytics.trackEvent("找室友-3.1.0-A-详情-小组详情页", GAnalytics.Action.Click,
					GAnalytics.Label.Click_SetGroup);
			Intent intent = new Intent();
			intent.setClass(GroupDetailsActivity.this, AddGroupActivity.class);
			intent.putExtra("group", groupDetailModel);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		}
		case R.id.ll_left_return:// 返回按钮
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.iv_right_first: {// 分享
			GAnalytics.trackEvent("找室友-3.1.0-A-详情-小组详情页", GAnalytics.Action.Click,
					GAnalytics.Label.Share_Myself);
			View popUpView = LayoutInflater.from(this).inflate(
					R.layout.zsy_share_popup_window, null);
			showPopUpView(popUpView, R.id.iv_right_first);
			break;
		}
		case R.id.iv_right_second:// 小组操作窗口
			showExitGroupPopWindow();
			break;
		case R.id.ll_return_loading:// 加载框点击返回
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		// 分享弹框监听
		// 微博分享按钮
		case R.id.btn_share_weibo:
			// The Weibo and QQ zone cases dismiss the popup only after the network check passes,
			// so after a network toast the popup stays open. Copy always dismisses it.
			GAnalytics.trackEvent("找室友-3.1.0-A-详情-小组详情页", GAnalytics.Action.Click,
					GAnalytics.Label.Share_ToSina);
			if (!NetHelper
					.NetworkState(getApplicationContext())) {
				toast(mApp.network_error);
			}else {
			 shareToWeibo();
			popupWindow.dismiss();
			}
			break;
		// QQ空间分享按钮
		case R.id.btn_share_qzone:
			GAnalytics.trackEvent("找室友-3.1.0-A-详情-小组详情页", GAnalytics.Action.Click,
					GAnalytics.Label.Share_ToTecent);
			if (!NetHelper
					.NetworkState(getApplicationContext())) {
				toast(mApp.network_error);
			}else {
			 // checkQQAccessInfo either opens the share page at once or starts a QQ login, whose
			 // success arrives as QQ_ACCESS_SUCCESS.
			 checkQQAccessInfo();
			popupWindow.dismiss();
			}
			break;
		// 复制按钮
		case R.id.btn_share_copy:
			GAnalytics.trackEvent("找室友-3.1.0-A-详情-小组详情页", GAnalytics.Action.Click,
					GAnalytics.Label.Copy_LinkAddress);
			copyHrefAddress();
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * 退出小组
	 */
	private void exitGroupNetwrok() {
		// Starts ExitGroupAsy, whose result is delivered as EXITGROUP_SUCCESS or EXITGROUP_FAIL.
		try {
				new ExitGroupAsy().execute(groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 微博转分享界面
	 */
	private void skipShareActivityFromWeiBo() {
		// Opens ShareActivity in weibo mode and closes the share popup; it is called from the
		// WEIBO_ACCESS_SUCCESS handler case.
		Intent shareWeiBoIntent = new Intent(this, ShareActivity.class);
		shareWeiBoIntent.putExtra("share", "weibo");
		startActivity(shareWeiBoIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		popupWindow.dismiss();
	}

	/**
	 * QQ跳转分享页
	 */
	private void skipShareActivityFromQQ() {
		// Opens ShareActivity in qzone mode. It is reached directly when the saved token is still
		// valid, or after a login through QQ_ACCESS_SUCCESS.
		Intent shareQzoneIntent = new Intent(this, ShareActivity.class);
		shareQzoneIntent.putExtra("share", "qzone");
		startActivity(shareQzoneIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		popupWindow.dismiss();
	}

	/***
	 * 检查QQ授权信息，无效时重新登录
	 */
	private void checkQQAccessInfo() {
		// expires_in is compared with System.currentTimeMillis(), so it is treated as an absolute
		// expiry time in milliseconds. The saved token is reused only when it is non-empty and
		// that time has not passed. Otherwise a Tencent instance is created here first, because
		// clickLogQQ uses mTencent.
		OauthModel qqOauthModel = UserFactory.getQQOauthModel();
		if (!StringUtils.isNullOrEmpty(qqOauthModel.access_token)
				&& System.currentTimeMillis() <= qqOauthModel.expires_in) {
			skipShareActivityFromQQ();
		} else {
			mTencent = Tencent.createInstance(qqAppId,
					ShareApp.App());
			clickLogQQ();
		}
	}

	/**
	 * 复制下载链接地址到剪贴板
	 */
	private void copyHrefAddress() {
		// Puts a fixed download link on the clipboard and confirms with a toast. A failure is only
		// printed.
		try {
			clipboardManager.setText("http://wap.rentapp.example/client/index.php?area=bj&from=&os=Android&s=&product=rentapp&version=3g");
			toast("链接地址已复制，快去下载吧！");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 根据ID显示popwindow
	 */
	private void showPopUpView(View popUpView, int id) {
		// Anchors a new share popup under the view with the given id. The empty BitmapDrawable
		// background, together with outside-touchable and focusable, lets a tap outside or the
		// back key close the popup.
		popupWindow = new PopupWindow(GroupDetailsActivity.this);
		popupWindow.setContentView(popUpView);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(findViewById(id), 0, 0);
		Button btnShareWeiBo = (Button) popUpView
				.findViewById(R.id.btn_share_weibo);
		Button btnShareQzone = (Button) popUpView
				.findViewById(R.id.btn_share_qzone);
		LinearLayout ll_weibo = (LinearLayout) popUpView
				.findViewById(R.id.ll_weibo);
		LinearLayout ll_qzone = (LinearLayout) popUpView
				.findViewById(R.id.ll_qzone);
		// Each share target is shown only when its UserFactory audit result equals 1. Hidden
		// buttons keep their listeners but cannot be tapped.
		if (1 != UserFactory.getQQAuditResult()) {
			ll_qzone.setVisibility(View.GONE);
			btnShareQzone.setVisibility(View.GONE);
		}
		if (1 != UserFactory.getWeiBoAuditResult()) {
			ll_weibo.setVisibility(View.GONE);
			btnShareWeiBo.setVisibility(View.GONE);
		}
		Button btnShareCopy = (Button) popUpView
				.findViewById(R.id.btn_share_copy);
		btnShareWeiBo.setOnClickListener(this);
		btnShareQzone.setOnClickListener(this);
		btnShareCopy.setOnClickListener(this);
	}

	/**
	 * 显示小组群操作窗口
	 */
	private void showExitGroupPopWindow() {
		// Builds a new operations popup on each call and anchors it under iv_right_second. Its
		// button routes to onClick, which dismisses it through exiteGroupPopWindow.
		View view = LayoutInflater.from(GroupDetailsActivity.this).inflate(
				R.layout.zsy_group_datail_exit_group_operation_dialog, null);
		exiteGroupPopWindow = new PopupWindow(GroupDetailsActivity.this);
		exiteGroupPopWindow.setContentView(view);
		exiteGroupPopWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		exiteGroupPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		exiteGroupPopWindow.setBackgroundDrawable(new BitmapDrawable());
		exiteGroupPopWindow.setFocusable(true);
		exiteGroupPopWindow.setOutsideTouchable(true);
		exiteGroupPopWindow.showAsDropDown(findViewById(R.id.iv_right_second),
				0, 0);
		Button exitGroup = (Button) view
				.findViewById(R.id.zsy_group_deatils_exit_group_dialog_btn);
		exitGroup.setOnClickListener(this);
	}

	/**
	 * Main-thread dispatcher for task results and broadcasts. LOADING_SUCCESS is the first-load
	 * path that swaps in the detail layout, and JOINUPDATEUI redraws the existing layout after a
	 * join.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FIRST_GREETINHG_SUCCESS:
				toast("打招呼成功！");
				dialog.dismiss();
				break;
			case FIRST_GREETING_FAIL:
				toast(mApp.network_error);
				break;

			case UPDATE_GROUP:
				ZsyGroupModel entity = (ZsyGroupModel) msg.obj;
				updateGroupBasicData(entity);
				break;
			case BROADCASTUI:
				UpdateGroupInfoTask update = new UpdateGroupInfoTask();
				update.execute(groupId);
				break;
			case JOINUPDATEUI:
				initData();
				updateGroupMessages();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case LOADING_FAIL:
				GroupDetailsActivity.this.finish();
				break;
			// 加入数据后展示UI
			case LOADING_SUCCESS:
				// The order matters. The layout must be set before initView finds its views, and
				// addListener needs those views. initData must fill the views and set liuyancount
				// before updateGroupMessages reads the count.
				setContentView(R.layout.zsy_group_detail);
				initView();
				showTopView();
				initData();
				addListener();
				updateGroupMessages();// 显示留言组件
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			// 加入成功
			case JOINGROUP_SUCCESS:
				toast("加入小组成功！");
				// Reloads the group, and because JOINGROUP is already true the result posts
				// JOINUPDATEUI. The save and broadcast below run at once, using the model held
				// before that reload returns.
				LoadingGroupInfoTask update1 = new LoadingGroupInfoTask();
				update1.execute(groupId);
				try {
					UserFactory.saveJoinGroupInfo(groupDetailModel);
					Intent intent = new Intent();
					intent.setAction("action.join.group");
					sendBroadcast(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case JOINGROUP_FAIL:
				// progressDialog here is the one the join task created in onPreExecute.
				progressDialog.dismiss();
				toast("加入小组失败！");
				break;
			// 退出成功
			case EXITGROUP_SUCCESS:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				toast("退出小组成功！");
				quitGroupUpdateStateAndData();// 更新退出小组
				break;
			case EXITGROUP_FAIL:
				toast("退出小组失败！");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case ZsyConst.WEIBO_ACCESS_SUCCESS:// 微博认证成功
				skipShareActivityFromWeiBo();
				toast("新浪微博认证成功！");
				break;
			case ZsyConst.QQ_ACCESS_SUCCESS:// QQ认证成功
				skipShareActivityFromQQ();
				toast("QQ认证成功！");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts a QQ login only when mTencent has no valid session. With a valid session it does
	 * nothing, so no share page opens from this path.
	 */
	private void clickLogQQ() {
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					qqOauth = QQInfoUtil.parserOauth(values);
					if (null != qqOauth) {
						// The app id is stored with the token before saving. Success is handled by
						// handler case QQ_ACCESS_SUCCESS, which opens the share page.
						qqOauth.appid = qqAppId;
						UserFactory.saveQQOauthModel(qqOauth);
						handler.sendEmptyMessage(ZsyConst.QQ_ACCESS_SUCCESS);
					} else {
						// A token that fails to parse only shows a toast, and nothing is saved.
						toast("QQ认证失败！");
					}
				}
			};
			mTencent.login(this, "all", listener);
		}
	}


	/**
	 * Returns false when the user is the creator or a member, and true after a refusal toast
	 * otherwise. Callers go ahead only on false.
	 */
	private boolean ismember() {
		if (groupDetailModel.isGroupCreater || groupDetailModel.isGroupMember) {
			return false;
		} else {
			toast("不是本小组成员，无法查看信息！");
			return true;
		}
	}

	/**
	 * Fills the message preview. A nonzero liuyancount sets the header to the "留言板（n）" form,
	 * replacing initData's "留言(n)" text, and starts a fetch. A zero count hides the preview and
	 * starts nothing.
	 */
	public void updateGroupMessages() {

		if (liuyancount != 0) {
			tvGroupTwoLeaveMessages.setText(String.valueOf("留言板（" + liuyancount
					+ "）"));
			updateGroupMessagesAsy = new UpdateGroupMessagesAsy();
			// The arguments reach doInBackground as params[0], the user id, and params[1], the
			// group id.
			updateGroupMessagesAsy.execute(nowUserId, groupId);
		} else {
			lyShowTwoLeaveMessages.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the preview off the main thread. An exception from the manager is printed and leaves
	 * a null result, and a null result hides the section.
	 */
	private class UpdateGroupMessagesAsy extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			LeaveMessageActivityManager lm = new LeaveMessageActivityManager();
			Object infoList = null;
			try {

				infoList = lm.getOneGroupLeaveMessage(params[0], params[1], 1,
						2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return infoList;
		}

		@Override
		protected void onPostExecute(Object object) {
			super.onPostExecute(object);
			if (null == object) {
				lyShowTwoLeaveMessages.setVisibility(View.GONE);
			} else {
				lyShowTwoLeaveMessages.setVisibility(View.VISIBLE);
				// Cleared first so that a repeat fetch replaces the rows rather than adding to
				// them.
				lyAddTwoLeaveMessages.removeAllViews();
				ZsyLeaveMessageGroupModel leaveMessages = (ZsyLeaveMessageGroupModel) object;
				// Adds one row for each entry in leaveMessages.list, however many the manager
				// returned.
				for (int i = 0; i < leaveMessages.list.size(); i++) {
					final ZsyLeaveMessageGroupModel info;

					info = leaveMessages.list.get(i);

					View view = layoutInflater.inflate(
							R.layout.zsy_groupdetail_liuyan_item, null);
					view.setTag(i);
					TextView tv_nickName = (TextView) view
							.findViewById(R.id.listView_item_tv_name);
					TextView tv_leave_content = (TextView) view
							.findViewById(R.id.listView_item_tv_detail);
					RemoteImageView riv_image = (RemoteImageView) view
							.findViewById(R.id.listview_item_image);
					RelativeLayout rl_houseimage = (RelativeLayout) view.findViewById(R.id.rl_houseimage);

					tv_nickName.setText(info.userName);
					// Image messages show a fixed "[图片]" label. Text is shortened with
					// getFixedLengthContent before the face spans are added.
					if (info.msgType.equals("img")) {
						tv_leave_content.setText("[图片]");
					} else {
						CharSequence content = FaceParser
								.addFaceSpans(ZsyMessagesUtils
										.getFixedLengthContent(info.groupContent));
						tv_leave_content.setText(content);
					}
					String imageUrl = info.userImage;
					if (!StringUtils.isNullOrEmpty(imageUrl)) {
						// userImage is first tried as a local file path. If it does not decode,
						// the same string is loaded remotely and rl_houseimage is shown.
						Bitmap bitmap = BitmapFactory.decodeFile(imageUrl);
						if (bitmap != null) {
							riv_image.setImageBitmap(bitmap);
						} else {
							rl_houseimage.setVisibility(View.VISIBLE);
							riv_image.setImage(imageUrl, R.drawable.head, 10f);
							UtilsLog.i("url", imageUrl);
						}
					} else {
						riv_image.setImageResource(R.drawable.head);
					}
					// 设置留言列表的点击事件
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Only creators and members open the message page with this row's
							// entry; for anyone else ismember shows the refusal toast.
							if (!ismember()) {
								Intent zsyIntent = new Intent(
										GroupDetailsActivity.this,
										ZsyLeaveMessageGroupActivity.class);
								zsyIntent.putExtra("userData", info);
								zsyIntent.putExtra("different", "liebiao");
								startActivity(zsyIntent);
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							}
						}
					});
					lyAddTwoLeaveMessages.addView(view);
				}
			}
		}
	}

	/**
	 * Runs on the main thread when a registered action arrives. Each action is matched by its own
	 * if, and the work is posted to the handler or done in place.
	 */
	class MyReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A refresh request: BROADCASTUI reloads the group through UpdateGroupInfoTask, which
			// redraws with initData.
			if (intent.getAction().equals("groupdetail")) {
				Message msg = handler.obtainMessage(BROADCASTUI);
				msg.sendToTarget();
			}
			if (intent.getAction().equals("action.dissolve.group")) {
				GroupDetailsActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
			// Only a ZsyGroupModel extra is applied; any other extra, or none, is ignored.
			if (intent.getAction().equals(UPDATE_UI)) {
				Object extra = intent.getSerializableExtra("groupModel");
				if (extra instanceof ZsyGroupModel) {
					ZsyGroupModel entity = (ZsyGroupModel) extra;
					Message msg = handler.obtainMessage(UPDATE_GROUP, entity);
					msg.sendToTarget();
				}
			}
			//删除现状图片
			if("action.delete.xz.image".equals(intent.getAction())){
				// A missing index defaults to 0. An out-of-range index, a null model or a null
				// image list is ignored.
				int index=intent.getIntExtra("index", 0);
				if (groupDetailModel != null && groupDetailModel.groupImages != null
						&& index >= 0 && index < groupDetailModel.groupImages.size()) {
					groupDetailModel.groupImages.remove(index);
					setGroupImages();
				}
			}
		}
	}

	/**
	 * Unregisters the receiver registered in onCreate and drops the model and ids.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		groupDetailModel = null;
		groupId = null;
		nowUserId = null;
		if(reciver!=null){
			unregisterReceiver(reciver);
		}
		if (progressDialog != null) {
			progressDialog = null;
		}
	}

	/**
	 * Asks groupDetailsManager to leave the group, with doInBackground reading the groupId field
	 * rather than params. true posts EXITGROUP_SUCCESS and false posts EXITGROUP_FAIL; both
	 * outcomes make the exit row clickable again.
	 */
	class ExitGroupAsy extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			progressDialog = Utils.showProcessDialog(
					GroupDetailsActivity.this, "退出中...");
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// 退出小组
			return groupDetailsManager.isExitGroup(groupId);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				handler.sendEmptyMessage(EXITGROUP_SUCCESS);
				groupExitGroupLy.setClickable(true);
			} else {
				handler.sendEmptyMessage(EXITGROUP_FAIL);
				groupExitGroupLy.setClickable(true);
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 根据groupid获得详细群信息
	 * 
	 */
	class LoadingGroupInfoTask extends AsyncTask<String, Void, ZsyGroupModel> {

		/**
		 * Fetches the group through groupDetailsManager on a worker thread.
		 */
		@Override
		protected ZsyGroupModel doInBackground(String... params) {
			ZsyGroupModel entity = groupDetailsManager.getGroupDetailsModel(params[0]);
			return entity;
		}

		@Override
		protected void onPostExecute(ZsyGroupModel result) {
			super.onPostExecute(result);
			// Code "100" stores the model and posts LOADING_SUCCESS, or JOINUPDATEUI after a join.
			// "001" shows a toast and closes the activity. A null result or any other code shows
			// the loading layout's error text and refresh button and stops the spinner.
			if (result != null
					&& result.code.equals("100")) {
				if (JOINGROUP) {
					groupDetailModel = result;
					handler.sendEmptyMessage(JOINUPDATEUI);
				} else {
					groupDetailModel = result;
					handler.sendEmptyMessage(LOADING_SUCCESS);
				}
			} else if (result != null
					&& result.code.equals("001")) {
				toast("小组不存在！");
				GroupDetailsActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				tv_load_error.setVisibility(View.VISIBLE);
				btn_refresh.setVisibility(View.VISIBLE);
				plv_loading.stopAnimation();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 刷新小组信息
	 */
	class UpdateGroupInfoTask extends AsyncTask<String, Void, ZsyGroupModel> {

		/**
		 * Runs the same fetch as LoadingGroupInfoTask, for broadcast refreshes. A result is
		 * accepted only when it has a non-empty groupId; code is not checked. It is drawn directly
		 * through initData rather than through the handler.
		 */
		@Override
		protected ZsyGroupModel doInBackground(String... params) {
			ZsyGroupModel entity = groupDetailsManager.getGroupDetailsModel(params[0]);
			return entity;
		}

		@Override
		protected void onPostExecute(ZsyGroupModel result) {
			super.onPostExecute(result);
			if (result != null && result != null
					&& !StringUtils.isNullOrEmpty(result.groupId)) {
				groupDetailModel = result;
				initData();
			}
		}
	}

	/**
	 * 显示加载界面
	 */
	public void onloading() {
		// Looks these views up in the current content view, so it needs the loading layout to be
		// shown. It restarts the spinner and hides the error text and the refresh button.
		plv_loading = (PageLoadingView) findViewById(R.id.plv_loading);
		plv_loading.setVisibility(View.VISIBLE);
		plv_loading.startAnimation();
		ll_return_loading = (LinearLayout) findViewById(R.id.ll_return_loading);
		tv_loading = (TextView) findViewById(R.id.tv_title_loading);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		tv_load_error = (TextView) findViewById(R.id.tv_load_error);
		btn_refresh.setVisibility(View.GONE);
		tv_load_error.setVisibility(View.GONE);
		tv_loading.setText("小组详情");
		ll_return_loading.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
	}

	/**
	 * Hands text sharing to ShareToWeiBo, passing mContext and null as the second argument.
	 */
	public void shareToWeibo() {
		ShareToWeiBo shareToWeiBo = new ShareToWeiBo();
		shareToWeiBo.shareText(mContext, null);
	}

	/**
	 * 显示大图
	 */
	public void showImage(int id) {
		// Opens the full-size viewer with the group's image list at the given index. The
		// DeleteImageModel carries the group id, the owner id, the creator flag, type "xz" and the
		// index in its time field.
		if (!NetHelper.NetworkState(getApplicationContext())) {
			toast(mApp.network_error);
		} else {
			DeleteImageModel deletemodle = new DeleteImageModel();
			deletemodle.id = groupDetailModel.groupId;
			deletemodle.myuserid=groupDetailModel.userId;
			deletemodle.ismyself = groupDetailModel.isGroupCreater;
			deletemodle.type = "xz";
			deletemodle.time = id;
			Intent intent = new Intent(GroupDetailsActivity.this,
					ShowHouseImagesActivity.class);
			intent.putExtra("images", groupDetailModel.groupImages);
			intent.putExtra("deletemodle", deletemodle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}

	// 分享给QQ用户
	private void ShareToQQUser() {
		// Builds a QQ share from the creator's image, a fixed target page, and a summary of rent
		// and place from groupDetailModel; for example, price 2000 gives "期望租金：2000元/月".
		ShareToQQUserModel shareToQQUserModel = new ShareToQQUserModel();
		shareToQQUserModel.Title = "分享给你一个靠谱的室友";
		shareToQQUserModel.Image_Url = groupDetailModel.createrImage;
		shareToQQUserModel.Target_Url = "http://m.rentapp.example/client.jsp?city=sh&produce=rentapp";
		shareToQQUserModel.Summary = "期望租金：" + groupDetailModel.price
				+ "元/月" + "\n" + "期望地点：" + showPlace(groupDetailModel.locationModel);
		ShareToQQuser.share((android.app.Activity) mContext, shareToQQUserModel);
	}

	/**
	 * Creates and registers the WX API with WXConst.APP_ID, then hands it the launching intent
	 * with this activity as the event handler. onReq and onResp are empty, so any callback is
	 * ignored.
	 */
	private void regToWx() {
		api = WXAPIFactory.createWXAPI(this, WXConst.APP_ID, true);
		api.registerApp(WXConst.APP_ID);
		api.handleIntent(getIntent(), this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		
	}
	@Override
	public void onResp(BaseResp resp) {
		
	}
	/**
	 * Shares the same title, page, image and rent and place text as the QQ share, as a web page
	 * through api, which regToWx sets in onCreate.
	 */
	private void ShareToWX() {
		ShareToWXUserModel wxmodel = new ShareToWXUserModel();
		wxmodel.webPageUrl = "http://m.rentapp.example/client.jsp?city=sh&produce=rentapp";
		wxmodel.title = "分享给你一个靠谱的室友";
		wxmodel.imageUrl = groupDetailModel.createrImage;
		wxmodel.description = "期望租金：" + groupDetailModel.price
				+ "元/月" + "\n" + "期望地点：" + showPlace(groupDetailModel.locationModel);
		ShareToWXUser.shareWebPage(wxmodel, api);
	}
}
