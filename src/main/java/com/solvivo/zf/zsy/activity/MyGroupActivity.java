/*
 * Shows the groups the current user created and joined. The page first shows a loading layout
 * while LoadModelTask fetches group data in the background. The task then posts message 100 or 200
 * to the handler, which either swaps in the group layout and builds it or shows an error and a
 * refresh button. The page reads its data from ZsyApp's shared app model, and a registered
 * receiver rebuilds the list whenever a join, quit, dissolve or update broadcast arrives. The
 * destroyed flag stops late handler messages from touching views after onDestroy.
 */
package com.solvivo.zf.zsy.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyGroupModel;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.manager.UserFactory;
import com.solvivo.zf.zsy.activity.manager.WelcomeActivityManager;

import java.util.ArrayList;

/**
 * 我的小组页
 */
public class MyGroupActivity extends BaseActivity {
	/**
	 * Action of a broadcast that makes this page rebuild its group list; the receiver also listens
	 * for the join, quit and dissolve actions.
	 */
	private static final String UPDATE_GROUP_UI = "UPDATE_UI";

	private RemoteImageView ivHead;
	private TextView tvGroupName;
	private TextView tvGroupPrice;
	private TextView tvGroupPlace;
	private LinearLayout llJoinGroup;
	private LinearLayout ll_xiaozu;
	private RelativeLayout rlCreateGroup;
	private Button btn_create;
	private ScrollView sv;
	private RelativeLayout rl_back;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * True while the stored data holds a created group, and then the create button refuses to open
	 * the creation screen.
	 */
	private boolean sign = false;
	private View topView;
	private WelcomeActivityManager welcomeManager;// 面向接口管理类
	private LinearLayout ll_return_loading;
	private TextView tv_loading;
	private Button btn_refresh;
	private LinearLayout ll_back;
	private TextView tv_load_error;
	private PageLoadingView plv_loading;
	/**
	 * Set in onDestroy so that handler messages arriving after destruction are dropped.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsy_loading_detail);
		mContext = this;
		inflater = LayoutInflater.from(mContext);
		welcomeManager = new WelcomeActivityManager();
		// Loading views are bound from the loading layout before the task starts, because a failed
		// load reports its error on those views.
		onloading();
		new LoadModelTask().execute();
	}

	@Override
	protected void onResume() {
		// Rebuilds the page from the stored group data every time it becomes visible again after
		// it was built (receiver is set only then). Right after onCreate the LoadModelTask result
		// builds it.
		if (receiver != null) {
			handler.sendEmptyMessage(100);
		}
		super.onResume();
	}

	/* 显示顶部title */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "我的小组";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
		// The back button is looked up inside the title bar view, so this only works after the
		// mygroup layout has been set.
		ll_back = (LinearLayout) topView.findViewById(R.id.ll_left_return);
	}

	/**
	 * Message 100 replaces the loading layout and runs the whole build in order: title bar, view
	 * lookup, listeners, receiver, then data, where each step needs the views found before it.
	 * Message 200 keeps the loading layout and shows the error text and the refresh button.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case 100:
				setContentView(R.layout.mygroup);
				showTopView();
				findview();
				addlistener();
				addReceiver();
				setUserGroupModel();
				break;
			case 200:
				tv_load_error.setVisibility(View.VISIBLE);
				btn_refresh.setVisibility(View.VISIBLE);
				plv_loading.stopAnimation();
				break;
			}
		};
	};

	private void findview() {
		rlCreateGroup = (RelativeLayout) findViewById(R.id.rl_create_group);
		ivHead = (RemoteImageView) findViewById(R.id.iv_group);
		tvGroupName = (TextView) findViewById(R.id.tv_group_name);
		tvGroupPlace = (TextView) findViewById(R.id.tv_place);
		tvGroupPrice = (TextView) findViewById(R.id.tv_price);
		llJoinGroup = (LinearLayout) findViewById(R.id.ll_join_group);
		ll_xiaozu = (LinearLayout) findViewById(R.id.ll_xiaozu);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		btn_create = (Button) findViewById(R.id.btn_creategroup);
		sv = (ScrollView) findViewById(R.id.sv);
	}

	private void addlistener() {
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		rlCreateGroup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MyGroupActivity.this,
						GroupDetailsActivity.class);// 创建的小组
				// The tag holds the created group's id, set in setUserGroupModel.
				intent.putExtra("groupid", rlCreateGroup.getTag() + "");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});

		btn_create.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sign) {
					toast("您已创建了一个小组，不能再创建了呦！");
				} else {
					Intent intent = new Intent();
					intent.setClass(MyGroupActivity.this, AddGroupActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				}
			}
		});
	}

	/**
	 * 初始化用户小组数据
	 * 
	 * @return
	 */
	private String getUserGroupInfo() {
		// Returns "100" for success and "000" for failure, the codes LoadModelTask checks. Without
		// a network it still returns "100", so the page is built from whatever group data is
		// already stored.
		if (!NetHelper.NetworkState(getApplicationContext())) {
			return "100";
		} else {
			String url = "http://rental-api.example/GetXiaoZuListByUserID.api?"
					+ ZsyApp.getVcode() + "&userid="
					+ ZsyApp.getZsyAppModel().user.userId;
			String json = NetHelper.getJsonStringByGetLeave(url);
			if (!StringUtils.isNullOrEmpty(json)) {
				// Stored joined-group data is cleared only when a non-empty response arrived, just
				// before that response is parsed.
				UserFactory.clearJoinGroupInfo();
				// The manager's parse result picks the code, while an empty response falls through
				// to "000" below.
				return (welcomeManager.getUserGroupInfo(json)) ? "100" : "000";
			}
			return "000";
		}
	}

	private void setUserGroupModel() {
		// A created group counts only when its id is non-empty, and only then are sign and the
		// row's tag set.
		ZsyGroupModel model = ZsyApp.getZsyAppModel().myCreateGroupModel;
		if (model != null && !StringUtils.isNullOrEmpty(model.groupId)) {
			ll_xiaozu.setVisibility(View.VISIBLE);
			rlCreateGroup.setVisibility(View.VISIBLE);
			rlCreateGroup.setTag(model.groupId);
			ivHead.setImage(model.createrImage, R.drawable.head, 100);
			tvGroupName.setText(model.groupName);
			tvGroupPrice.setText(model.price + "元/月");
			tvGroupPlace.setText(showPlace(model.locationModel));
			sign = true;
		} else {
			sign = false;
			rlCreateGroup.setVisibility(View.GONE);
		}
		ArrayList<ZsyGroupModel> joinGroupModels = ZsyApp.getZsyAppModel().myJoinGroupModels;
		// Old rows are removed first, because this method runs again on every broadcast and resume
		// and would otherwise add duplicate rows.
		llJoinGroup.removeAllViews();
		if (joinGroupModels != null && joinGroupModels.size() > 0) {
			ll_xiaozu.setVisibility(View.VISIBLE);
			for (int i = 0; i < joinGroupModels.size(); i++) {
				ZsyGroupModel joinGroupModel = joinGroupModels.get(i);
				View view = inflater.inflate(R.layout.activity_join_group, null);
				// Each row carries its group id as a tag, so the touch handler can read the id
				// from the touched view.
				view.setTag(joinGroupModel.groupId);
				// 链接图片
				RemoteImageView ivHead = (RemoteImageView) view
						.findViewById(R.id.iv_group);
				ivHead.setImage(joinGroupModel.createrImage, R.drawable.head,
						100);
				// 小组名称
				TextView tvName = (TextView) view
						.findViewById(R.id.tv_join_group_name);
				tvName.setText(joinGroupModel.groupName);
				// 小组位置
				TextView tvPlace = (TextView) view
						.findViewById(R.id.tv_join_group_place);
				tvPlace.setText(showPlace(joinGroupModel.locationModel));
				// 小组价格
				TextView tvPrice = (TextView) view
						.findViewById(R.id.tv_join_group_price);
				tvPrice.setText(joinGroupModel.price + "元/月");

				view.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						String groupid = (String) v.getTag();
						// Action 1 is MotionEvent.ACTION_UP, so the details page opens when the
						// finger lifts. Returning true consumes every touch event on the row.
						if (1 == event.getAction()) {
							Intent intent = new Intent(MyGroupActivity.this,
									GroupDetailsActivity.class);// 加入的小组
							intent.putExtra("groupid", groupid);
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}
						return true;
					}
				});
				llJoinGroup.addView(view);
			}
		} else {
			// With no joined groups, only the joined list is hidden if a group was created. With
			// neither, the scroll view is hidden and the empty-state panel is shown.
			if (model != null && !StringUtils.isNullOrEmpty(model.groupId)) {
				llJoinGroup.setVisibility(View.GONE);
			} else {
				ll_xiaozu.setVisibility(View.GONE);
				sv.setVisibility(View.GONE);
				rl_back.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 返回显示的位置信息
	 * 
	 * @param model
	 * @return
	 */
	private String showPlace(ZsyLocationModel model) {
		String result = "";
		// A null model gives an empty string, and so does a type other than 0, 1 or 2.
		if (model == null) {
			result = "";
		} else {
			switch (model.type) {
			case 0:
				result = model.community;
				break;
			case 1:
				result = model.businessDistrict;
				break;
			case 2:
				// 去掉城市部分
				result = model.description;
				// Drops everything up to and including the first "市", so "A市B区" becomes "B区".
				if (result.contains("市")) {
					result = result.substring(result.indexOf("市") + 1,
							result.length());
				}
				break;
			}
		}
		return result;
	}

	/** 更新小组信息广播 **/
	private GroupReceiver receiver;

	public void addReceiver() {
		// 页面每次重建时只保留一个注册的广播接收者
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new GroupReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("action.join.group");
		filter.addAction("action.quit.group");
		filter.addAction("action.dissolve.group");
		filter.addAction(UPDATE_GROUP_UI);
		registerReceiver(receiver, filter);
	}

	class GroupReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every action the receiver listens for leads to the same rebuild from the stored
			// data.
			String action = intent.getAction();
			if ("action.join.group".equals(action)) {
				setUserGroupModel();
			} else if ("action.quit.group".equals(action)) {
				setUserGroupModel();
			} else if ("action.dissolve.group".equals(action)) {
				setUserGroupModel();
			} else if (UPDATE_GROUP_UI.equals(action)) {
				setUserGroupModel();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag makes queued handler messages return early.
		destroyed = true;
		// The receiver exists only after a successful build, so a failed load leaves nothing to
		// unregister.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	public void onloading() {
		// Rebinds the loading views each time it is called. Refresh calls it again, which works
		// because the loading layout is still on screen after a failure.
		plv_loading = (PageLoadingView) findViewById(R.id.plv_loading);
		plv_loading.setVisibility(View.VISIBLE);
		plv_loading.startAnimation();
		ll_return_loading = (LinearLayout) findViewById(R.id.ll_return_loading);
		tv_loading = (TextView) findViewById(R.id.tv_title_loading);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		tv_load_error = (TextView) findViewById(R.id.tv_load_error);
		btn_refresh.setVisibility(View.GONE);
		tv_load_error.setVisibility(View.GONE);
		tv_loading.setText("我的小组");
		ll_return_loading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		btn_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onloading();
				// Retries the whole load after the spinner restarts and the error views are hidden
				// again.
				new LoadModelTask().execute();
			}
		});
	}

	class LoadModelTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return getUserGroupInfo();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only "100" builds the page; any other result shows the error state.
			if ("100".equals(result)) {
				handler.sendEmptyMessage(100);
			} else {
				handler.sendEmptyMessage(200);
			}
		}
	}
}
