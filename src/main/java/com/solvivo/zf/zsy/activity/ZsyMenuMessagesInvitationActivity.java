/*
 * Shows one invitation message. onCreate puts up a loading layout and starts InfoTask with the
 * intent's messageid and type extras, and the task fetches a ZsyMenuMessageInfo off the main
 * thread through ZsyMenuMessagesManager. On success onPostExecute posts the result to handler,
 * which swaps in the detail layout, binds views in initView and fills them in initData. On a null
 * result the loading screen shows its error text and refresh button, and refresh reruns the same
 * fetch. One shared click listener routes taps on the sender row, the message text, the house card
 * and the back controls, and the message text toggles between a short and a full view through
 * handler messages.
 */
package com.solvivo.zf.zsy.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.ZFDetailActivity;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyMenuMessageInfo;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.ZsyMenuMessagesManager;

public class ZsyMenuMessagesInvitationActivity extends BaseActivity {
	/**
	 * Message codes for handler: 100 carries a fetched result, 103 expands the message to the full
	 * view, and 104 collapses it back to the short view.
	 */
	private static final int NETWORK_USED = 100;
	private static final int ALLMESSAGES = 103;
	private static final int SHORTEDMESSAGES = 104;
	private TextView short_messages;
	private TextView normal_messages;
	private ScrollView normalView;
	private ScrollView shortView;
	private LinearLayout layout;
	private TextView name;
	private TextView age;
	private ImageView sex;
	/**
	 * Each screen keeps its own value. The fetch sets it, the click handlers read it, and
	 * onDestroy clears it.
	 */
	public ZsyMenuMessageInfo info;
	/**
	 * Intent extras passed as the two fetch arguments, messageid first. They are reread from the
	 * intent before every fetch.
	 */
	public String messageid;
	public String type;
	private LinearLayout ll_left_return;
	private RemoteImageView icon;
	private RelativeLayout roomLayout;
	private TextView tvInfo;
	private TextView tvPrice;
	private TextView tvHouseType;
	private LinearLayout ll_return_loading;
	private PageLoadingView plv_loading;
	private Button btn_refresh;
	private TextView tv_loading;
	private TextView tv_load_error;
	private ImageView line;
	private View topView;
	/**
	 * Runs on the main thread, so every layout swap and view update from the fetch or the toggle
	 * goes through here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NETWORK_USED:
				// The detail layout replaces the loading layout first, so the findViewById calls
				// in showTopView and initView find views in the new tree. info is stored before
				// initData so the toggle cases can reread the message later.
				setContentView(R.layout.zsy_menu_messages_invitation);
				showTopView();
				initView();
				info = (ZsyMenuMessageInfo) msg.obj;
				initData(info);
				break;
			case ALLMESSAGES:
				// Expanded state: hides the short text and its scroll view, shows the full ones,
				// and copies the message in when it is present.
				short_messages.setVisibility(View.GONE);
				shortView.setVisibility(View.GONE);
				normalView.setVisibility(View.VISIBLE);
				normal_messages.setVisibility(View.VISIBLE);
				if (info != null && !StringUtils.isNullOrEmpty(info.message)) {
					normal_messages.setText(info.message);
				}
				break;
			case SHORTEDMESSAGES:
				// Collapsed state mirrors the expanded case: the short views are shown and the
				// full ones hidden.
				short_messages.setVisibility(View.VISIBLE);
				shortView.setVisibility(View.VISIBLE);
				normalView.setVisibility(View.GONE);
				normal_messages.setVisibility(View.GONE);
				if (info != null && !StringUtils.isNullOrEmpty(info.message)) {
					short_messages.setText(info.message);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "邀请";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loading layout is shown first, and onloading binds its views. These stay the targets
		// of the error path in InfoTask.onPostExecute.
		setContentView(R.layout.zsy_loading_detail);
		GAnalytics.showPageView("找室友-3.1.0-A-详情-邀请页");
		onloading();

		type = getIntent().getStringExtra("type");
		messageid = getIntent().getStringExtra("messageid");
		new InfoTask().execute(messageid, type);

	}

	/**
	 * Resets the loading screen by restarting the animation and hiding the error text and refresh
	 * button, so the same call also serves as the reset when refresh is pressed.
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
		tv_loading.setText("邀请");
		ll_return_loading.setOnClickListener(onClickListener);
		btn_refresh.setOnClickListener(onClickListener);
	}

	private void initView() {
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		ll_left_return.setOnClickListener(onClickListener);
		icon = (RemoteImageView) findViewById(R.id.zsy_menu_messages_invitation_imageview);
		name = (TextView) findViewById(R.id.zsy_menu_messages_invitation_name);
		sex = (ImageView) findViewById(R.id.zsy_menu_messages_invitation_sex);
		age = (TextView) findViewById(R.id.zsy_menu_messages_invitation_age);
		short_messages = (TextView) findViewById(R.id.zsy_menu_messages_invitation_short_messages);
		normal_messages = (TextView) findViewById(R.id.zsy_menu_messages_invitation_normal_messages);
		normalView = (ScrollView) findViewById(R.id.zsy_normal_messages_invitation_scrollview);
		shortView = (ScrollView) findViewById(R.id.zsy_short_messages_invitation_scrollview);
		layout = (LinearLayout) findViewById(R.id.zsy_menu_messages_invitation_turn_to_persion_page);
		layout.setOnClickListener(onClickListener);
		short_messages.setOnClickListener(onClickListener);
		normal_messages.setOnClickListener(onClickListener);
		// The detail view starts collapsed, with the short text visible and the full text hidden.
		short_messages.setVisibility(View.VISIBLE);
		shortView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);
		normal_messages.setVisibility(View.GONE);

		roomLayout = (RelativeLayout) findViewById(R.id.ll_house_info);
		tvInfo = (TextView) findViewById(R.id.tv_zf_info);
		tvPrice = (TextView) findViewById(R.id.tv_price);
		tvHouseType = (TextView) findViewById(R.id.tv_house_type);
		line = (ImageView) findViewById(R.id.zsy_menu_messages_invitation_line);

	}

	/**
	 * Expects a non-null entity. An empty name clears the text, while an empty age leaves the
	 * layout's own value. Sex "1" picks the male icon and "0" the female one, and any other value
	 * leaves the icon unchanged.
	 */
	private void initData(ZsyMenuMessageInfo entity) {

		if (!StringUtils.isNullOrEmpty(entity.name)) {
			name.setText(entity.name);
		} else {
			name.setText("");
		}
		if (!StringUtils.isNullOrEmpty(entity.age)) {
			// A suffix is appended to the age value, so "90" is shown as "90后".
			age.setText(entity.age + "后");
		}
		if ("1".equals(entity.sex)) {

			sex.setBackgroundResource(R.drawable.zsy_male_icon);
		} else if ("0".equals(entity.sex)) {
			sex.setBackgroundResource(R.drawable.zsy_female_icon);
		}
		if (!StringUtils.isNullOrEmpty(entity.message)) {
			short_messages.setText(entity.message);
		}

		if (!StringUtils.isNullOrEmpty(entity.imageUrl)) {
			// A present image URL loads remotely with the head drawable as placeholder; without
			// one, the head drawable becomes the background.
			icon.setImage(entity.imageUrl, R.drawable.head, 10.0f);
		} else {
			icon.setBackgroundResource(R.drawable.head);
		}

		short_messages.setVisibility(View.VISIBLE);
		shortView.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.GONE);
		normal_messages.setVisibility(View.GONE);

		// The house card is hidden only when both house ids are empty. Otherwise the entity is
		// stored as the card's tag so the click handler can read the ids back.
		if (StringUtils.isNullOrEmpty(entity.houseSrcId)
				&& StringUtils.isNullOrEmpty(entity.houseId)) {
			roomLayout.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		} else {
			roomLayout.setVisibility(View.VISIBLE);
			roomLayout.setTag(entity);
			tvHouseType.setText(entity.roomType);
			tvInfo.setText("出租" + entity.place);
			tvPrice.setText(entity.price + "元");
			line.setVisibility(View.VISIBLE);
		}
		// The listener is attached even when the card is hidden, but a view set to GONE receives
		// no taps.
		roomLayout.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.zsy_menu_messages_invitation_turn_to_persion_page:
				GAnalytics.trackEvent("找室友-3.1.0-A-详情-邀请页",
						GAnalytics.Action.Click, GAnalytics.Label.User_InvitePage);
				Intent mIntent = new Intent(ZsyMenuMessagesInvitationActivity.this, MyselfActivity.class);
				mIntent.putExtra("personalPage", info.id);
				startActivity(mIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;

			case R.id.zsy_menu_messages_invitation_short_messages:
				// Tapping the short text expands to the full message, and tapping the full text
				// collapses it. Both go through handler rather than changing views here.
				handler.sendEmptyMessage(ALLMESSAGES);

				break;

			case R.id.zsy_menu_messages_invitation_normal_messages:
				handler.sendEmptyMessage(SHORTEDMESSAGES);

				break;

			case R.id.ll_left_return:
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;

			case R.id.ll_house_info:
				Intent intent = new Intent();
				ZsyMenuMessageInfo entity = (ZsyMenuMessageInfo) v.getTag();
				// houseSrcId takes precedence: when it is set, ChuZuDetailActivity opens with it
				// as id. ZFDetailActivity opens only when houseSrcId is empty and houseId is set,
				// with the listing extras copied from the entity.
				if (!StringUtils.isNullOrEmpty(entity.houseSrcId)) {
					intent.putExtra("id", entity.houseSrcId);
					intent.setClass(getApplicationContext(),
							ChuZuDetailActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} else if (!StringUtils.isNullOrEmpty(entity.houseId)) {
					GAnalytics.trackEvent("找室友-3.1.0-A-详情-邀请页", GAnalytics.Action.Click, GAnalytics.Label.houseCade_InvitePage);
					intent.putExtra("houseid", entity.houseId);
					intent.putExtra("sfhouseid", entity.sfHouseid);
					intent.putExtra("housetype", entity.houseType);
					intent.putExtra("city", entity.city);
					intent.putExtra("isadphone", entity.isAdPhone);
					intent.putExtra("comefrom", entity.comeFrom);
					intent.setClass(getApplicationContext(),ZFDetailActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					
				}
				break;

			case R.id.ll_return_loading:
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case R.id.btn_refresh:
				// Refresh repeats the onCreate fetch sequence against the loading layout that is
				// still on screen.
				onloading();
				type = getIntent().getStringExtra("type");
				messageid = getIntent().getStringExtra("messageid");
				new InfoTask().execute(messageid, type);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		info=null;
		super.onDestroy();
	}

	/**
	 * Fetches the invitation with params[0] as the message id and params[1] as the type. A null
	 * result is treated as a failed load.
	 */
	class InfoTask extends AsyncTask<String, Void, ZsyMenuMessageInfo> {

		@Override
		protected ZsyMenuMessageInfo doInBackground(String... params) {
			ZsyMenuMessagesManager manager = new ZsyMenuMessagesManager();

			return manager.getInvitationInfo(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(ZsyMenuMessageInfo result) {

			// Success hands the result to handler as NETWORK_USED. Failure stops the spinner and
			// shows the error text and refresh button, leaving the loading layout in place.
			if (result != null) {
				Message msg = handler.obtainMessage();
				msg.obj = result;
				msg.what = NETWORK_USED;
				handler.sendMessage(msg);

				
			}else {
					tv_load_error.setVisibility(View.VISIBLE);
					btn_refresh.setVisibility(View.VISIBLE);
					plv_loading.stopAnimation();
				}

			super.onPostExecute(result);
		}

	}
}
