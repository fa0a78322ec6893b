/*
 * Shows the detail screen for one rental listing, fetched by the id passed in the launching
 * intent. onCreate shows a loading layout and starts LoadModelTask. When the fetch succeeds, the
 * model is stored and MODEL_LOADED is posted to the handler, which swaps in the detail layout,
 * binds and fills the views and wires the listeners. Whether the owner's phone and QQ are visible
 * depends on the owner's mobile setting and on follow state in both directions, so follow changes
 * from AttentionTask or from broadcasts re-run that check. A share popup offers Weibo, Qzone
 * (after a QQ OAuth check) and link copying, and a broadcast receiver keeps the message count,
 * follow icon and image list in step with other screens.
 */
package com.solvivo.zf.zsy.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
import com.solvivo.zf.entity.ZsyChuZuModel;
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
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.TongJiTask;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.manager.DetailActivityManager;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * One activity handles clicks, checkbox toggles and WeChat callbacks; every view click is
 * dispatched by view id through the single onClick and onCheckedChanged switches.
 */
public class ChuZuDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IWXAPIEventHandler {

	private LinearLayout ll_left_return;
	private RemoteImageView imageHeadPic;
	private TextView tvUserName;
	private ImageView imageGenderIcon;
	private TextView tvAgeGroup;
	private TextView tvExpectMoney;
	private TextView tvRentPlace;
	private TextView tvHouseType;
	private TextView tvRentInfo;
	private Button btnPhoneNumber;
	private Button btnQQ;
	private Button btnRentHouse;
	private RelativeLayout llImages;
	private LinearLayout ll_cz_info_line;
	private RemoteImageView imageViewFirst;
	private RemoteImageView imageViewSecond;
	private RemoteImageView imageViewThird;

	private LinearLayout llCzInfo;
	private LinearLayout llLine;
	private RelativeLayout rlContact;

	/**
	 * Performs the network calls for loading the listing, following or unfollowing, and recording
	 * a visit; it is created in onCreate before any task starts.
	 */
	private DetailActivityManager detailActivityManager;
	/**
	 * Taken from the "id" intent extra and reused when the refresh button repeats the fetch.
	 */
	private String chuZuId;
	/**
	 * Null until LoadModelTask succeeds; the receiver checks for null because it is registered
	 * before the model arrives.
	 */
	ZsyChuZuModel chuZuModel;

	private MessageReceiver receiver;
	private PopupWindow popupWindow;
	private OauthModel qqOauth;
	private Tencent mTencent;

	/**
	 * True only when the current viewer may see the owner's mobile; isOrNotShowMobile sets it, and
	 * it gates the phone dialog and the choice of contact dialog.
	 */
	private boolean isShowPhoneNumber = false;

	private static final int MODEL_LOADED = 100;
	/**
	 * Built in handleMessage() before any task runs, so onPostExecute and the QQ login callback
	 * always have a handler to post to.
	 */
	private Handler handler;

	private View topView;
	private ImageView ivShare;
	private LinearLayout llImageLayout;
	private IWXAPI api;

	private RelativeLayout mapLy;

	private PageLoadingView plv_loading;
	private Button btn_refresh;
	private LinearLayout ll_return_loading;
	private TextView tv_load_error;
	private TextView tv_loading;
	private TextView tv_QQ_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static self-reference, set for the activity's lifetime and cleared in onDestroy.
		chuZuDetailActivity = this;
		// The handler must exist before LoadModelTask can finish and post MODEL_LOADED.
		handleMessage();
		GAnalytics.showPageView(GAnalytics.Page.ZuFangDetail);
		// Only the loading layout is shown first; onloading binds its progress view, refresh
		// button and error text.
		setContentView(R.layout.zsy_loading_detail);
		
		onloading();
		
		chuZuId = getIntent().getStringExtra("id");
		detailActivityManager = new DetailActivityManager();
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		// The fetch runs off the UI thread, and its result comes back through onPostExecute on the
		// UI thread.
		new LoadModelTask().execute(chuZuId);

		// Registered while the loading layout is still shown, so broadcasts can arrive before the
		// detail views exist; onReceive returns early in that case.
		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("solvivo.cz.message.success");
		filter.addAction("action.attention.success");
		filter.addAction("action.cancel.attention");
		filter.addAction("action.delete.cz.image");
		registerReceiver(receiver, filter);

		regToWx();
	}

	private void handleMessage() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MODEL_LOADED:
					// The detail layout replaces the loading layout, so initView must run after
					// this line because findViewById searches only the current content view;
					// initData needs the bound views and the model, so the order of the calls that
					// follow matters.
					setContentView(R.layout.zsy_activity_chuzu_detail);
					initView();
					showTopView();
					initData();
					addListenter();
					initPhoneNumberDialog();
					// A visit is recorded only when the viewer is not the listing's owner.
					if (!ZsyApp.getZsyAppModel().user.userId.equals(chuZuModel.userModel.userId)) {
						new BrowseTask().execute(chuZuModel.userModel.userId);
					}
					break;
				// Posted after a Weibo login succeeds; it opens the share screen and dismisses the
				// popup.
				case ZsyConst.WEIBO_ACCESS_SUCCESS:
					skipShareActivityFromWeiBo();
					toast("新浪微博认证成功！");
					break;
				// Posted from the QQ login callback in clickLogQQ after the token has been saved.
				case ZsyConst.QQ_ACCESS_SUCCESS:
					skipShareActivityFromQQ();
					toast("QQ认证成功！");
					break;
				}
			}
		};
	}

	/**
	 * Every view field read by initData and the listeners stays null until this runs on
	 * MODEL_LOADED.
	 */
	private void initView() {
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		imageHeadPic = (RemoteImageView) findViewById(R.id.image_head_pic);
		tvUserName = (TextView) findViewById(R.id.tv_userName);
		imageGenderIcon = (ImageView) findViewById(R.id.image_gender_icon);
		tvAgeGroup = (TextView) findViewById(R.id.tv_age_group);
		tvExpectMoney = (TextView) findViewById(R.id.tv_expect_money);
		tvRentPlace = (TextView) findViewById(R.id.tv_rent_place);
		tvHouseType = (TextView) findViewById(R.id.tv_rent_house_type);
		tvRentInfo = (TextView) findViewById(R.id.tv_rent_info);
		btnPhoneNumber = (Button) findViewById(R.id.btn_phoneNumber);
		btnQQ = (Button) findViewById(R.id.btn_qq);
		btnRentHouse = (Button) findViewById(R.id.btn_rent_house);
		cbAttention = (CheckBox) findViewById(R.id.cb_attention);
		cbMessage = (CheckBox) findViewById(R.id.cb_message);
		cbContact = (CheckBox) findViewById(R.id.cb_contact);
		llImages = (RelativeLayout) findViewById(R.id.ll_images);
		imageViewFirst = (RemoteImageView) findViewById(R.id.image_house_info1);
		imageViewSecond = (RemoteImageView) findViewById(R.id.image_house_info2);
		imageViewThird = (RemoteImageView) findViewById(R.id.image_house_info3);
		llLine = (LinearLayout) findViewById(R.id.ll_qq_line);
		rlContact = (RelativeLayout) findViewById(R.id.rl_contact);
		ivShare = (ImageView) findViewById(R.id.iv_right_second);
		llImageLayout = (LinearLayout) findViewById(R.id.ll_image_layout);
		llCzInfo = (LinearLayout) findViewById(R.id.ll_cz_info);
		ll_cz_info_line = (LinearLayout) findViewById(R.id.ll_cz_info_line);
		tv_QQ_text = (TextView) findViewById(R.id.tv_QQ_text);
		mapLy = (RelativeLayout) findViewById(R.id.zsy_chuzu_detail_map);
	}

	/**
	 * Builds the title bar with the owner's trimmed name and a share icon in the second right
	 * slot; that icon is the ivShare view and also anchors the share popup.
	 */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = chuZuModel.userModel.username.trim();
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = R.drawable.top_right_share;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	private void initData() {
		// The owner gets no apply-for-house button on their own listing.
		if (chuZuModel.userModel.userId.equals(ZsyApp.getMyUserId())) {
			btnRentHouse.setVisibility(View.GONE);
		}
		setHeadImage();
		setHouseImages();
		tvUserName.setText(chuZuModel.userModel.username.trim());
		if (chuZuModel.userModel.gender.equals("男")) {
			imageGenderIcon.setImageResource(R.drawable.zsy_male_icon);
		} else {
			imageGenderIcon.setImageResource(R.drawable.zsy_female_icon);
		}
		tvAgeGroup.setText(chuZuModel.userModel.age + "后");
		tvExpectMoney.setText(chuZuModel.rent.trim());
		tvRentPlace.setText(chuZuModel.area.trim());
		// The location arrow is removed when coordinates are missing; the map click makes the same
		// check before opening the map.
		if (!isShowTurnToPlace(chuZuModel.xyValues)) {
			tvRentPlace.setCompoundDrawables(null, null, null, null);
		}
		tvHouseType.setText(chuZuModel.roomType.trim());
		if (StringUtils.isNullOrEmpty(chuZuModel.detail)) {
			llCzInfo.setVisibility(View.GONE);
			ll_cz_info_line.setVisibility(View.GONE);
		} else {
			tvRentInfo.setText(chuZuModel.detail.trim());
		}
		// Seeded from the server's isCollected flag; it must be set before isOrNotShowMobile runs,
		// because mobile setting 1 reads it.
		isAttention = chuZuModel.userModel.isCollected;
		if (isAttention) {
			setAttentionBackground();
		} else {
			setNotAttentionBackground();
		}
		// Seeded from the model; each message-success broadcast adds one and relabels the
		// checkbox.
		messageCount = chuZuModel.msgCount;
		cbMessage.setText("留言(" + messageCount + ")");
		isOrNotShowMobile();
		isOrNotShowQQ();
	}

	/**
	 * Both coordinates must be non-empty; for example xAxis "116.3" with an empty yAxis gives
	 * false, so the map cannot be opened.
	 */
	public boolean isShowTurnToPlace(ZsyXYCoord value) {
		return !StringUtils.isNullOrEmpty(value.xAxis) && !StringUtils.isNullOrEmpty(value.yAxis);
	}

	/**
	 * With no QQ, the label, divider and button are all hidden; otherwise the trimmed number
	 * becomes the button text that copyQQ later copies.
	 */
	private void isOrNotShowQQ() {
		if (StringUtils.isNullOrEmpty(chuZuModel.userModel.qq)) {
			llLine.setVisibility(View.GONE);
			tv_QQ_text.setVisibility(View.GONE);
			btnQQ.setVisibility(View.GONE);
		} else {
			tv_QQ_text.setVisibility(View.VISIBLE);
			btnQQ.setVisibility(View.VISIBLE);
			btnQQ.setText(chuZuModel.userModel.qq.trim());
		}
	}

	/**
	 * The owner always sees their own number, but without the action icon and with
	 * isShowPhoneNumber false, so tapping it opens no dialog. Other viewers are handled by the
	 * owner's setting, and a value other than 0, 1 or 2 leaves the button text and the flag as
	 * they were.
	 */
	private void isOrNotShowMobile() {
		if (ZsyApp.getZsyAppModel().user.userId.equals(chuZuModel.userModel.userId)) {
			rlContact.setVisibility(View.VISIBLE);
			btnPhoneNumber.setText(chuZuModel.userModel.mobile.trim());
			btnPhoneNumber.setCompoundDrawables(null, null, null, null);
			btnQQ.setCompoundDrawables(null, null, null, null);
			isShowPhoneNumber = false;
		} else {
			int setting = chuZuModel.userModel.mobileSetTing;
			switch (setting) {
			case 0:
				btnPhoneNumber.setText(chuZuModel.userModel.mobile.trim());
				isShowPhoneNumber = true;
				break;
			case 1:
				// Setting 1 shows the number only to viewers who follow the owner; after a follow
				// succeeds, isAttention turns true and re-running this method reveals the number.
				if (isAttention) {
					llLine.setVisibility(View.VISIBLE);
					btnPhoneNumber.setText(chuZuModel.userModel.mobile.trim());
					isShowPhoneNumber = true;
				} else {
					btnPhoneNumber.setText("关注Ta的人可见");
					btnPhoneNumber.setCompoundDrawables(null, null, null, null);
					isShowPhoneNumber = false;
				}
				break;
			case 2:
				// Setting 2 shows the number only when the owner follows the viewer; that flag
				// comes from the loaded model and nothing on this screen changes it.
				if (chuZuModel.userModel.isMeCollected) {
					btnPhoneNumber.setText(chuZuModel.userModel.mobile.trim());
					isShowPhoneNumber = true;
				} else {
					btnPhoneNumber.setText("Ta关注的人可见");
					btnPhoneNumber.setCompoundDrawables(null, null, null, null);
					isShowPhoneNumber = false;
				}
				break;
			}
		}
	}

	/**
	 * Shows the default head drawable for an empty image path; setImage also receives the same
	 * drawable as its fallback.
	 */
	private void setHeadImage() {
		if (StringUtils.isNullOrEmpty(chuZuModel.userModel.showImage)) {
			imageHeadPic.setImageResource(R.drawable.head);
		}
		imageHeadPic.setImage(chuZuModel.userModel.showImage, R.drawable.head, 100);
	}

	/**
	 * Shows up to three thumbnails and ignores any further images. Unused slots are made
	 * INVISIBLE, not GONE, so they keep their space; for example, deleting one of three images
	 * leaves the third slot invisible, and deleting the last one hides both image containers.
	 */
	private void setHouseImages() {
		List<String> imageList = chuZuModel.imageList;
		if (imageList == null || imageList.size() == 0) {
			llImages.setVisibility(View.GONE);
			llImageLayout.setVisibility(View.GONE);
		} else {
			int size = imageList.size();
			if (size == 1) {
				imageViewFirst.setVisibility(View.VISIBLE);
				imageViewFirst.setImage(imageList.get(0), R.drawable.zsy_rent_default_photo, 100);
				imageViewSecond.setVisibility(View.INVISIBLE);
				imageViewThird.setVisibility(View.INVISIBLE);
			} else if (size == 2) {
				imageViewFirst.setVisibility(View.VISIBLE);
				imageViewSecond.setVisibility(View.VISIBLE);
				imageViewFirst.setImage(imageList.get(0), R.drawable.zsy_rent_default_photo, 100);
				imageViewSecond.setImage(imageList.get(1), R.drawable.zsy_rent_default_photo, 100);
				imageViewThird.setVisibility(View.INVISIBLE);
			} else if (size >= 3) {
				imageViewFirst.setVisibility(View.VISIBLE);
				imageViewSecond.setVisibility(View.VISIBLE);
				imageViewThird.setVisibility(View.VISIBLE);
				imageViewFirst.setImage(imageList.get(0), R.drawable.zsy_rent_default_photo, 100);
				imageViewSecond.setImage(imageList.get(1), R.drawable.zsy_rent_default_photo, 100);
				imageViewThird.setImage(imageList.get(2), R.drawable.zsy_rent_default_photo, 100);
			}
		}
	}

	private void addListenter() {
		mapLy.setOnClickListener(this);
		ivShare.setOnClickListener(this);
		ll_left_return.setOnClickListener(this);
		btnPhoneNumber.setOnClickListener(this);
		btnQQ.setOnClickListener(this);
		btnRentHouse.setOnClickListener(this);
		cbAttention.setOnCheckedChangeListener(this);
		cbMessage.setOnCheckedChangeListener(this);
		cbContact.setOnCheckedChangeListener(this);
		imageHeadPic.setOnClickListener(this);
		// A tap released on the image row, outside the thumbnails, opens the viewer at the first
		// image; returning true consumes every touch on the row.
		llImages.setOnTouchListener(new View.OnTouchListener() {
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
		imageViewFirst.setOnClickListener(this);
		imageViewSecond.setOnClickListener(this);
		imageViewThird.setOnClickListener(this);
	}

	/**
	 * Also receives clicks from the loading screen (refresh, return) and from the share popup
	 * buttons, because showPopUpView and onloading register this activity as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:
			// Refresh is shown only on the loading layout after a failed fetch; it re-binds and
			// restarts the loading views, then repeats the fetch with the same id.
			onloading();
			new LoadModelTask().execute(chuZuId);
			break;
		case R.id.image_head_pic:
			if (!NetHelper.NetworkState(getApplicationContext())) {
				toast(mApp.network_error);
			} else {
				Intent mIntent = new Intent(this, MyselfActivity.class);
				mIntent.putExtra("personalPage", chuZuModel.userModel.userId);
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.zsy_chuzu_detail_map:
			// The map opens only when both coordinates exist, and it receives the whole model with
			// a "rentout" flag.
			if (isShowTurnToPlace(chuZuModel.xyValues)) {
				Intent mintent = new Intent();
				mintent.setClass(ChuZuDetailActivity.this, ZsyMapActivity.class);
				mintent.putExtra("rentout", chuZuModel);
				mintent.putExtra("flag", "rentout");
				startActivity(mintent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
			break;
		case R.id.image_house_info1:
			showImage(0);
			break;
		case R.id.image_house_info2:
			showImage(1);
			break;
		case R.id.image_house_info3:
			showImage(2);
			break;
		case R.id.btn_qq:
			// The QQ number is copied only by a viewer who is not the owner and only when the
			// listing has a QQ number.
			if (!ZsyApp.getZsyAppModel().user.userId.equals(chuZuModel.userModel.userId)) {
				if (!StringUtils.isNullOrEmpty(chuZuModel.userModel.qq)) {
					copyQQ();
				}
			}
			break;
		case R.id.btn_phoneNumber:
			// phoneNumberdialog is built in initPhoneNumberDialog on MODEL_LOADED, before the
			// button gets its listener.
			if (isShowPhoneNumber) {
				phoneNumberdialog.show();
			}
			break;
		case R.id.btn_rent_house:
			Intent intent = new Intent(ChuZuDetailActivity.this, ApplyHousingActivity.class);
			intent.putExtra("userData", chuZuModel);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.ApplyForHouse);
			break;
		case R.id.ll_left_return:
		case R.id.ll_return_loading:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.btn_share_weibo:
			GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.Share_ToSina);
			if (!NetHelper.NetworkState(getApplicationContext())) {
				toast(mApp.network_error);
			} else {
				// popupWindow was assigned in showPopUpView when the share icon was tapped, which
				// is the only way these buttons appear.
				shareToWeibo();
				popupWindow.dismiss();
			}
			break;
		case R.id.btn_share_qzone:
			GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.Share_ToTecent);
			if (!NetHelper.NetworkState(getApplicationContext())) {
				toast(mApp.network_error);
			} else {
				checkQQAccessInfo();
				popupWindow.dismiss();
			}
			break;
		case R.id.btn_share_copy:
			copyHrefAddress();
			popupWindow.dismiss();
			break;

		case R.id.iv_right_second:
			GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.Share_Myself);
			// A new popup view is inflated on each tap and replaces the previous popupWindow
			// reference.
			View popUpView = LayoutInflater.from(ChuZuDetailActivity.this).inflate(R.layout.zsy_share_popup_window,
					null);
			showPopUpView(popUpView, R.id.iv_right_second);
			break;
		}
	}

	/**
	 * Reached from the handler after Weibo authorisation; it opens the shared share screen in
	 * Weibo mode and closes the popup.
	 */
	private void skipShareActivityFromWeiBo() {
		Intent shareWeiBoIntent = new Intent(this, ShareActivity.class);
		shareWeiBoIntent.putExtra("share", "weibo");
		startActivity(shareWeiBoIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		popupWindow.dismiss();
	}

	private void skipShareActivityFromQQ() {
		Intent shareQzoneIntent = new Intent(this, ShareActivity.class);
		shareQzoneIntent.putExtra("share", "qzone");
		startActivity(shareQzoneIntent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		popupWindow.dismiss();
	}

	/**
	 * A new QQ login is started when the stored token is empty or when expires_in, treated as an
	 * absolute time in milliseconds, is earlier than now; otherwise the share screen opens
	 * directly.
	 */
	private void checkQQAccessInfo() {
		OauthModel qqOauthModel = UserFactory.getQQOauthModel();
		if (StringUtils.isNullOrEmpty(qqOauthModel.access_token) || System.currentTimeMillis() > qqOauthModel.expires_in) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",ShareApp.App());
			clickLogQQ();
		} else {
			skipShareActivityFromQQ();
		}
	}

	/**
	 * Copies a fixed download link to the clipboard; any exception is only printed, so the user
	 * then sees no toast.
	 */
	private void copyHrefAddress() {
		try {
			GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.Copy_LinkAddress);
			clipboardManager.setText("http://wap.rental-app.example/client/index.php?area=bj&from=&os=Android&s=&product=soufunrent&version=3g");
			toast("链接地址已复制，快去下载吧！");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A background drawable combined with outside-touchable and focusable lets a tap outside the
	 * popup dismiss it. Qzone and Weibo entries stay visible only when their audit result equals
	 * 1, while the copy-link button is always shown.
	 */
	private void showPopUpView(View popUpView, int id) {
		popupWindow = new PopupWindow(this);
		popupWindow.setContentView(popUpView);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(findViewById(id), 0, 0);
		Button btnShareWeiBo = (Button) popUpView.findViewById(R.id.btn_share_weibo);
		Button btnShareQzone = (Button) popUpView.findViewById(R.id.btn_share_qzone);
		LinearLayout ll_weibo = (LinearLayout) popUpView.findViewById(R.id.ll_weibo);
		LinearLayout ll_qzone = (LinearLayout) popUpView.findViewById(R.id.ll_qzone);
		if (UserFactory.getQQAuditResult() != 1) {
			ll_qzone.setVisibility(View.GONE);
			btnShareQzone.setVisibility(View.GONE);
		}
		if (UserFactory.getWeiBoAuditResult() != 1) {
			ll_weibo.setVisibility(View.GONE);
			btnShareWeiBo.setVisibility(View.GONE);
		}
		Button btnShareCopy = (Button) popUpView.findViewById(R.id.btn_share_copy);
		btnShareWeiBo.setOnClickListener(this);
		btnShareQzone.setOnClickListener(this);
		btnShareCopy.setOnClickListener(this);
	}

	/**
	 * Items for the phone button's dialog: index 0 calls the owner and index 1 opens an SMS.
	 */
	String[] phoneNumberDialogItems = { "给Ta打电话", "给Ta发短信" };
	private AlertDialog phoneNumberdialog;

	/**
	 * Each choice runs its action and then dismisses the dialog; the dialog is built once per
	 * load.
	 */
	private void initPhoneNumberDialog() {
		phoneNumberdialog = new AlertDialog.Builder(ChuZuDetailActivity.this).setSingleChoiceItems(
				phoneNumberDialogItems, 100, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							callPhone();
							break;
						case 1:
							sendMessage();
							break;
						}
						dialog.dismiss();
					}
				}).create();
	}

	String[] contactDialogItems = { "给Ta打电话", "给Ta发短信", "复制Ta的QQ号" };
	private AlertDialog contactDialog;

	/**
	 * The dialog matches what the viewer may use: phone only, phone and QQ, or QQ only. The caller
	 * runs this only when at least one of these is available, so one branch always assigns
	 * contactDialog, and rebuilding it on each tap picks up follow changes.
	 */
	private void initContactDialog() {
		if (StringUtils.isNullOrEmpty(chuZuModel.userModel.qq) && isShowPhoneNumber) {
			createNoQQContactDialog();
		} else if (!StringUtils.isNullOrEmpty(chuZuModel.userModel.qq) && isShowPhoneNumber) {
			createHaveQQAndPhoneContactDialog();
		} else if (!StringUtils.isNullOrEmpty(chuZuModel.userModel.qq) && !isShowPhoneNumber) {
			createNoPhoneHaveQQContactDialog();
		}
	}

	private void createNoPhoneHaveQQContactDialog() {
		// A single-item dialog, so the only index handled is 0, which copies the QQ number.
		String[] item = { "复制Ta的QQ号" };
		contactDialog = new AlertDialog.Builder(ChuZuDetailActivity.this).setSingleChoiceItems(item, 100,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							copyQQ();
							break;
						}
						dialog.dismiss();
					}
				}).create();
	}

	private void createNoQQContactDialog() {
		contactDialog = new AlertDialog.Builder(ChuZuDetailActivity.this).setSingleChoiceItems(phoneNumberDialogItems,
				100, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							callPhone();
							break;
						case 1:
							sendMessage();
							break;
						}
						dialog.dismiss();
					}
				}).create();
	}

	private void createHaveQQAndPhoneContactDialog() {
		// Three actions whose indexes match contactDialogItems: 0 calls, 1 sends an SMS, 2 copies
		// the QQ number.
		contactDialog = new AlertDialog.Builder(ChuZuDetailActivity.this).setSingleChoiceItems(contactDialogItems, 100,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							callPhone();
							break;
						case 1:
							sendMessage();
							break;
						case 2:
							copyQQ();
							break;
						}
						dialog.dismiss();
					}
				}).create();
	}

	/**
	 * Whether the viewer follows the owner; it decides mobile setting 1 and which request the
	 * attention checkbox sends.
	 */
	boolean isAttention;
	CheckBox cbAttention;
	CheckBox cbMessage;
	CheckBox cbContact;
	/**
	 * 0 means unfollow and 1 means follow; it is set just before AttentionTask starts and read
	 * again in both of the task's steps.
	 */
	private int type;

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_attention:
			if (chuZuModel.userModel.userId.equals(ZsyApp.getMyUserId())) {
				toast("自己不能关注自己！");
			} else {
				if (!NetHelper.NetworkState(getApplicationContext())) {
					toast(mApp.network_error);
				} else {
					// The current state picks the request; for example, when already following,
					// type 0 asks the server to unfollow.
					if (isAttention) {
						type = 0;
						new AttentionTask().execute();
					} else {
						type = 1;
						new AttentionTask().execute();
					}
				}
			}
			break;
		case R.id.cb_message:
			Intent zsyIntent = new Intent(this, ZsyLeaveMessageActivity.class);
			zsyIntent.putExtra("userData", chuZuModel);
			zsyIntent.putExtra("type", "cz");
			startActivity(zsyIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.LeaveMessage);
			break;
		case R.id.cb_contact:
			if (chuZuModel.userModel.userId.equals(ZsyApp.getMyUserId())) {
				toast("自己不能联系自己！");
			} else {
				// The contact dialog needs a visible phone or a QQ number; otherwise a toast
				// explains what the owner's mobile setting requires.
				if (isShowPhoneNumber || !StringUtils.isNullOrEmpty(chuZuModel.userModel.qq)) {
					initContactDialog();
					if (contactDialog != null) {
						contactDialog.show();
					}
				} else {
					setToast();
				}
			}
			break;
		}
	}

	/**
	 * Only settings 1 and 2 have an explanatory text; any other value leaves the text empty.
	 */
	private void setToast() {
		int setting = chuZuModel.userModel.mobileSetTing;
		String text = "";
		switch (setting) {
		case 1:
			text = "关注此用户后可查看手机号进行联系！";
			break;
		case 2:
			text = "被此用户关注后可查看手机号进行联系，你可以给Ta留言或发送邀请！";
			break;
		}
		toast(text);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		chuZuDetailActivity = null;
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Fetches the listing off the UI thread and decides on the UI thread between the error view,
	 * leaving the screen and binding the detail layout.
	 */
	class LoadModelTask extends AsyncTask<String, Void, ZsyChuZuModel> {

		@Override
		protected ZsyChuZuModel doInBackground(String... params) {
			String ID = params[0];
			ZsyChuZuModel model = detailActivityManager.getZsyChuZuModel(ID);
			return model;
		}

		@Override
		protected void onPostExecute(ZsyChuZuModel result) {
			super.onPostExecute(result);
			if (result != null) {
				// Code "000" and a null result both show the error text and the refresh button and
				// stop the animation; code "001" shows a not-found toast and closes the screen;
				// any other code is treated as a loaded listing.
				if ("000".equals(result.code)) {
					tv_load_error.setVisibility(View.VISIBLE);
					btn_refresh.setVisibility(View.VISIBLE);
					plv_loading.stopAnimation();
				} else if("001".equals(result.code)){
					toast("出租信息不存在！");
					ChuZuDetailActivity.this.finish();
					overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				} else{
					chuZuModel = result;
					handler.sendEmptyMessage(MODEL_LOADED);
				}
			} else {
				tv_load_error.setVisibility(View.VISIBLE);
				btn_refresh.setVisibility(View.VISIBLE);
				plv_loading.stopAnimation();
			}
		}
	}

	/**
	 * Sends the follow or unfollow request chosen by type. On success, isAttention flips and the
	 * icon changes; on failure, the previous state is restored. Phone and QQ visibility are then
	 * recomputed either way.
	 */
	class AttentionTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean isSuccess = detailActivityManager.setUserCollectedOrUncollected(chuZuModel.userModel.userId, type);
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			switch (type) {
			case 0:
				if (result) {
					setNotAttentionBackground();
					toast("取消关注成功！");
					isAttention = false;
				} else {
					toast("取消关注失败！");
					isAttention = true;
				}
				break;
			case 1:
				if (result) {
					setAttentionBackground();
					toast("关注成功");
					isAttention = true;
					GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.PayAttention);
				} else {
					toast("关注失败");
					isAttention = false;
				}
				break;
			}
			isOrNotShowMobile();
			isOrNotShowQQ();
		}

	}

	private int messageCount;

	/**
	 * Keeps this screen in step with actions taken on other screens: a new message, a follow or
	 * unfollow, or an image deleted in the image viewer.
	 */
	class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Until the detail layout is bound, there is nothing to update.
			if (cbMessage == null || chuZuModel == null) {
				return;
			}
			if ("solvivo.cz.message.success".equals(action)) {
				messageCount++;
				cbMessage.setText("留言(" + messageCount + ")");
			} else if ("action.attention.success".equals(action)) {
				isAttention = true;
				setAttentionBackground();
				isOrNotShowMobile();
				isOrNotShowQQ();
			} else if ("action.cancel.attention".equals(action)) {
				isAttention = false;
				setNotAttentionBackground();
				isOrNotShowMobile();
				isOrNotShowQQ();
			} else if ("action.delete.cz.image".equals(action)) {
				// The index defaults to 0 and is range-checked before removal; for example, index
				// 3 on a three-image list is ignored.
				int index = intent.getIntExtra("index", 0);
				if (chuZuModel != null && chuZuModel.imageList != null && index >= 0
						&& index < chuZuModel.imageList.size()) {
					chuZuModel.imageList.remove(index);
					setHouseImages();
				}
			}
		}
	}

	private void setNotAttentionBackground() {
		cbAttention.setButtonDrawable(R.drawable.zsy_bottom_not_attention_icon);
	}

	private void setAttentionBackground() {
		cbAttention.setButtonDrawable(R.drawable.zsy_bottom_attention_icon);
	}

	ClipboardManager clipboardManager;

	/**
	 * ACTION_CALL dials directly instead of opening the dialer. The statistics entry with
	 * phonetype "0" is sent only if startActivity did not throw, because both are in the same try
	 * block.
	 */
	private void callPhone() {
		try {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + chuZuModel.userModel.mobile));
			startActivity(intent);
			GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.Call);
			phoneTJ = getPhoneTongJ();
			phoneTJ.put("phonetype", "0");
			new TongJiTask().getInstance(phoneTJ);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private HashMap<String, String> phoneTJ;

	// phonetype:电话：0 短信：1
	private HashMap<String, String> getPhoneTongJ() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "phoneTongji");
		map.put("isAdPhone", "");
		map.put("housetype", "zsy");
		map.put("newcode", "");
		map.put("houseprice", chuZuModel.rent);
		map.put("houseX1", "");
		map.put("houseY1", "");
		map.put("people", chuZuModel.userModel.username);
		map.put("phone", chuZuModel.userModel.mobile);
		map.put("city", UtilsVar.CITY);
		return map;
	}

	/**
	 * Opens an SMS compose screen addressed to the owner's mobile, then logs statistics with
	 * phonetype "1".
	 */
	private void sendMessage() {
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + chuZuModel.userModel.mobile));
			startActivity(intent);
			GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.SendSms);
			phoneTJ = getPhoneTongJ();
			phoneTJ.put("phonetype", "1");
			new TongJiTask().getInstance(phoneTJ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the QQ button's text, which isOrNotShowQQ set to the owner's trimmed QQ number.
	 */
	private void copyQQ() {
		try {
			clipboardManager.setText(btnQQ.getText().toString());
			toast("已经复制此QQ号，您可以通过QQ或微信加Ta为好友，并进一步沟通哈！");
			GAnalytics.trackEvent(GAnalytics.Page.ZuFangDetail, GAnalytics.Action.Click, GAnalytics.Label.CopyQq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void clickLogQQ() {
		// Login starts only for an invalid session; when the session is already valid, nothing
		// happens.
		if (!mTencent.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					// On success the token is saved and QQ_ACCESS_SUCCESS is posted. The handler
					// then opens the share screen and dismisses the popup.
					qqOauth = QQInfoUtil.parserOauth(values);
					if (qqOauth != null) {
						qqOauth.appid = "YOUR_QQ_APP_ID";
						UserFactory.saveQQOauthModel(qqOauth);
						handler.sendEmptyMessage(ZsyConst.QQ_ACCESS_SUCCESS);
					} else {
						toast("QQ认证失败！");
					}
				}
			};
			mTencent.login(this, "all", listener);
		}
	}

	public static ChuZuDetailActivity chuZuDetailActivity;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 加载进度条
	 */

	public void onloading() {
		plv_loading = (PageLoadingView) findViewById(R.id.plv_loading);
		plv_loading.setVisibility(View.VISIBLE);
		plv_loading.startAnimation();
		ll_return_loading = (LinearLayout) findViewById(R.id.ll_return_loading);
		tv_loading = (TextView) findViewById(R.id.tv_title_loading);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		tv_load_error = (TextView) findViewById(R.id.tv_load_error);
		btn_refresh.setVisibility(View.GONE);
		tv_load_error.setVisibility(View.GONE);

		Intent intent = getIntent();
		if (StringUtils.isNullOrEmpty(intent.getStringExtra("name"))) {
			tv_loading.setText("出租详情");
		} else {
			tv_loading.setText(intent.getStringExtra("name"));
		}
		ll_return_loading.setOnClickListener(ChuZuDetailActivity.this);
		btn_refresh.setOnClickListener(ChuZuDetailActivity.this);
	}	

	public void shareToWeibo() {
		ShareToWeiBo shareToWeiBo = new ShareToWeiBo();
		shareToWeiBo.shareText(mContext,null);
	}

	/**
	 * Opens the image viewer at index i, passed in the model's time field. The ismyself flag tells
	 * the viewer whether the owner is looking, and the cast requires imageList to be an ArrayList
	 * at runtime.
	 */
	public void showImage(int i) {
		if (!NetHelper.NetworkState(getApplicationContext())) {
			toast(mApp.network_error);
		} else {
			DeleteImageModel deletemodle = new DeleteImageModel();
			deletemodle.id = chuZuModel.czId;
			deletemodle.myuserid = chuZuModel.userModel.userId;
			deletemodle.type = "cz";
			deletemodle.ismyself = ZsyApp.getZsyAppModel().user.userId.equals(chuZuModel.userModel.userId);
			deletemodle.imagelist = chuZuModel.imageListModels;
			deletemodle.time = i;
			Intent intent = new Intent(ChuZuDetailActivity.this, ShowHouseImagesActivity.class);
			intent.putExtra("images", (ArrayList<String>) chuZuModel.imageList);
			intent.putExtra("deletemodle", deletemodle);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}

	private void ShareToQQUser() {
		ShareToQQUserModel qqUser = new ShareToQQUserModel();
		qqUser.Title = "分享给你一个靠谱的室友";
		qqUser.Image_Url = chuZuModel.userModel.showImage;
		qqUser.Target_Url = "http://m.rental-app.example/client.jsp?city=sh&produce=soufunrent";
		qqUser.Summary = "期望租金：" + chuZuModel.rent.trim() + "\n期望地点：" + chuZuModel.area.trim();
		ShareToQQuser.share((android.app.Activity) mContext, qqUser);
	}

	/**
	 * Registers the app with WeChat using its app id and passes the launching intent to this
	 * activity's handler callbacks.
	 */
	private void regToWx() {
		api = WXAPIFactory.createWXAPI(this, WXConst.APP_ID, true);
		api.registerApp(WXConst.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	private void ShareToWX() {
		ShareToWXUserModel model = new ShareToWXUserModel();
		model.webPageUrl = "http://m.rental-app.example/client.jsp?city=sh&produce=soufunrent";
		model.title = "分享给你一个靠谱的室友";
		model.imageUrl = chuZuModel.userModel.showImage;
		model.description = "期望租金：" + chuZuModel.rent.trim() + "\n期望地点：" + chuZuModel.area.trim();
		ShareToWXUser.shareWebPage(model, api);
	}

	@Override
	public void onReq(BaseReq req) {

	}
	
	@Override
	public void onResp(BaseResp resp) {

	}

	/**
	 * Records that the viewer visited the owner; the result is only logged and changes nothing on
	 * screen.
	 */
	class BrowseTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			return detailActivityManager.setUserVisitedOrUnVisited(params[0]);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				UtilsLog.d("browse", "设置浏览成功");
			}else{
				UtilsLog.d("browse", "设置浏览失败");
			}
		}
	}
}
