/*
 * Shows a paged list of messages fetched from a server and caches the first page in the local
 * "zsyMenuMessages" table, which it shows instead when there is no network or the first-page fetch
 * fails. Each load runs in a fresh messagesTask for the page held in pageIndex. Its onPostExecute
 * replaces the list for page 1, appends for later pages, manages the footer "more" view and
 * advances pageIndex while fewer rows than totalCounts are shown. Background results reach the UI
 * as Handler message codes. Pull-to-refresh restarts at page 1, and scrolling to the bottom or
 * tapping the footer loads the next page.
 */
package com.solvivo.zf.zsy.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.ZsyLeaveMessageGroupModel;
import com.solvivo.zf.entity.ZsyMenuMessage;
import com.solvivo.zf.entity.ZsyMessageModel;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.DialogUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.view.ZsyPullToRefreshListView;
import com.solvivo.zf.zsy.activity.adapter.ZsyMenuMesssagesAdapter;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.ZsyMenuMessagesManager;
import com.solvivo.zf.zsy.activity.service.IUpdateInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页面
 */
public class ZsyMenuMessagesActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	private LayoutInflater layoutInflater;

	private TextView headTextView;
	private TextView headUpdateTextView;
	private ProgressBar headProgressBar;
	private ImageView headArrows;
	private View topView;
	private LinearLayout topBackLyout, topEditLyout;
	private ImageView topBackIView, topEditTView;
	private TextView bottomTextView, bottomActionTextView, bottomErrorTextView;
	private View headView, bottomView;
	private LinearLayout bottomNormalLy, bottomErrorLy;
	private ProgressBar bottomProgressBar;
	private Dialog processDialog;
	private SolvivoDialog dialog;
	private Context context;

	private TextView zsy_menu_messages_count;// 更新几条新消息
	private ZsyPullToRefreshListView refreshListView;
	private ZsyMenuMesssagesAdapter MessagesAdapter;
	/**
	 * Backs the adapter. A first page replaces this reference with the fetched list, and later
	 * pages are appended to it in place.
	 */
	private List<ZsyMenuMessage> MessagesEntities = new ArrayList<ZsyMenuMessage>();
	private String userId;
	private ZsyMenuMessagesManager messagesManager;
	private messagesTask task;
	/**
	 * pageIndex is the 1-based page the next task requests. totalCounts comes from the "counts"
	 * field of the first row of the latest response and decides whether more pages remain.
	 */
	private int pageIndex = 1, totalCounts;
	private DB database;
	/**
	 * Set in doInBackground and cleared at the end of onPostExecute, so the scroll listener does
	 * not start a second load while one is running.
	 */
	private boolean isLoading;
	/**
	 * Set true after each finished load. It is cleared once the scroll trigger fires, or when the
	 * whole list fits in 20 rows.
	 */
	private boolean page = false;// 是否允许滑动到底部时加载下一页
	private boolean touchstate = false;// 是否已滑动到列表底部
	private TextView notificationTextView;
	private int scrollPage = 0;// 滑动页面时的页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GAnalytics.showPageView("找室友-3.1.0-A-列表-消息页");

		context = this;
		layoutInflater = LayoutInflater.from(this);
		// Must run before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zsy_menu_messages);
		showTopView();

		messagesManager = new ZsyMenuMessagesManager();
		// 初始化控件
		initView();
		// Offline start goes straight to the cached rows through the handler; otherwise a
		// first-page task starts, and the SUCCESS message is a no-op in the handler.
		if (!NetHelper.NetworkState(getApplicationContext())) {
			handler.sendEmptyMessage(NETWORK_STATIS_FAIL);
		} else {
			task = new messagesTask();
			task.execute();
			handler.sendEmptyMessage(NETWORK_STATIS_SUCCESS);
		}

	}

	/**
	 * 加载顶部导航条
	 */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		topBackLyout = (LinearLayout) findViewById(R.id.ll_left_return);
		topBackIView = (ImageView) findViewById(R.id.zsy_menu_messages_back_image);

		topEditLyout = (LinearLayout) findViewById(R.id.ll_title_bar_right);
		topEditTView = (ImageView) findViewById(R.id.zsy_menu_messages_clear_all);

		topBackIView.setVisibility(View.VISIBLE);
		topBackLyout.setOnClickListener(this);
		topEditLyout.setOnClickListener(this);

	}

	/**
	 * 初始化
	 */
	private void initView() {
		zsy_menu_messages_count = (TextView) findViewById(R.id.zsy_menu_messages_count);
		zsy_menu_messages_count.setText("0");

		notificationTextView = (TextView) findViewById(R.id.zsy_menu_messages_notification_textview);
		// Stays hidden until an empty, offline or cleared state needs a message.
		notificationTextView.setVisibility(View.INVISIBLE);

		refreshListView = (ZsyPullToRefreshListView) findViewById(R.id.zsy_menu_messages_refresh_listview);
		initHeadListView();
		initBottomListView();
		refreshListView.setonRefreshListener(new ZsyPullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				notificationTextView.setVisibility(View.INVISIBLE);
				// Resetting to page 1 makes the next onPostExecute replace the list and the cache
				// rather than append.
				pageIndex = 1;
				bottomErrorLy.setVisibility(View.GONE);
				startAsyTask();
			}
		});

		refreshListView.setOnItemClickListener(this);
		refreshListView.setOnScrollListener(scrollListener);
	}

	/**
	 * 下拉刷新
	 */
	private void initHeadListView() {
		headView = findViewById(R.id.zsy_menu_messages_pull_header);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		headTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headUpdateTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		headArrows = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		// The header starts in its refreshing state because a load begins right away in onCreate;
		// onPostExecute hides it.
		headProgressBar.setVisibility(View.VISIBLE);
		headArrows.setVisibility(View.GONE);
		headTextView.setVisibility(View.VISIBLE);
		headUpdateTextView.setVisibility(View.GONE);
		headTextView.setText("正在刷新...");
	}

	/**
	 * 底部栏的加载更多
	 */
	private void initBottomListView() {
		// 动态加载xml文件
		bottomView = layoutInflater.inflate(R.layout.zsy_more, null);
		// 找到对应的控件
		bottomProgressBar = (ProgressBar) bottomView.findViewById(R.id.pb_loading);
		bottomTextView = (TextView) bottomView.findViewById(R.id.tv_more);
		// 获取整个底部布局，用于错误或者没数据情况的隐藏
		bottomNormalLy = (LinearLayout) bottomView.findViewById(R.id.ll_more);

		// The error layout lives inside the footer, so the "no records" message is shown as part
		// of the list.
		bottomErrorLy = (LinearLayout) bottomView.findViewById(R.id.ll_error);
		bottomErrorTextView = (TextView) bottomView.findViewById(R.id.tv_descrition);
		bottomActionTextView = (TextView) bottomView.findViewById(R.id.tv_action);
		bottomErrorLy.setVisibility(View.GONE);
	}

	/**
	 * 开始刷新
	 */
	private void startAsyTask() {
		try {
			// The running task is cancelled so that its isCancel flag makes it drop its result. A
			// new instance is needed because an AsyncTask can be executed only once.
			if (task != null && !task.isCancelled()) {
				task.cancel(true);
			}
			task = new messagesTask();
			task.execute();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 弹出确定删除消息框
	 */
	private void showDeleteDialog() {
		dialog = new SolvivoDialog.Builder(context).setIcon(R.drawable.dialog_alert_icon)// 图标
				.setMessage("确定要删除所有消息？")// 内容
				.setTitle(R.string.dialog_title)// 标题
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The confirm dialog is dismissed later, in the delete task's
						// onPreExecute.
						deleteMessageslocalAndInternet();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * 删除所有消息
	 */
	private void deleteMessageslocalAndInternet() {
		try {
			// Runs as an asynchronous task with a String result. null means offline or an
			// exception, "success" and "fail" mirror the server reply, and onPostExecute maps each
			// to a handler code.
			new IUpdateInfoManager() {
				@Override
				public void getUpdateInfo() {
				}

				protected void onPreExecute() {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					// A progress dialog is created and shown only while none exists yet.
					if (processDialog == null) {
						processDialog = DialogUtils.showProgressDialog(context);
						processDialog.show();
					}
					super.onPreExecute();
				};

				protected String doInBackground(String... params) {
					if (NetHelper.NetworkState(ZsyMenuMessagesActivity.this)) {
						try {
							// params[0] is the "1" passed to execute below.
							boolean result = ZsyMenuMessagesManager.MenuMessagesDeleteOneOrAllMessages(params[0], "");
							if (result) {
								database = SolvivoApp.getSelf().getDb();
								// The local table is cleared only after the server reports
								// success; the in-memory list is cleared on the main thread.
								database.delete("zsyMenuMessages", "");
								return "success";
							} else {
								return "fail";
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					return null;
				};

				@Override
				protected void onPostExecute(String result) {
					if (processDialog != null && processDialog.isShowing()) {
						processDialog.dismiss();
					}
					if (result == null) {
						handler.sendEmptyMessage(DELETE_NETWORK_FAIL);
					} else if (result.equals("success")) {
						handler.sendEmptyMessage(DELETE_SUCCESS);
					} else if (result.equals("fail")) {
						handler.sendEmptyMessage(DELETE_FIAL);
					}
					super.onPostExecute(result);
				}
			}.execute("1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message codes shared by the load task, the delete task and onCreate; the handler switches on
	 * them.
	 */
	private static final int NETWORK_STATIS_SUCCESS = 100;
	private static final int NETWORK_STATIS_FAIL = 101;
	private static final int UPDATE_COUNTS = 103;
	private static final int DELETE_NETWORK_FAIL = 105;
	private static final int DELETE_SUCCESS = 106;
	private static final int DELETE_FIAL = 107;
	/**
	 * Created on the main thread, so handleMessage runs there even when doInBackground posts to
	 * it.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case NETWORK_STATIS_SUCCESS:
				return;
			case NETWORK_STATIS_FAIL:
				try {
					// This path starts no task, so it hides the header itself and fills the list
					// from the cached table.
					database = SolvivoApp.getSelf().getDb();
					List<ZsyMenuMessage> entities = database.queryAll(ZsyMenuMessage.class, "zsyMenuMessages", "");
					long counts = database.getCount("zsyMenuMessages");
					headView.setVisibility(View.GONE);
					// An empty cache shows a count of 0 and a network message instead of a list.
					if (entities == null || entities.isEmpty()) {
						zsy_menu_messages_count.setText("0");
						notificationTextView.setVisibility(View.VISIBLE);
						notificationTextView.setText("网络不好，请稍后重试");
					} else {
						MessagesEntities.clear();
						MessagesEntities = entities;
						zsy_menu_messages_count.setText(counts + "");
						MessagesAdapter = new ZsyMenuMesssagesAdapter(mContext, MessagesEntities);
						refreshListView.setAdapter(MessagesAdapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			case DELETE_NETWORK_FAIL:
				toast(mApp.network_error);
				return;
			case DELETE_SUCCESS:
				// The list is cleared in place, so the existing adapter only needs a refresh.
				MessagesEntities.clear();
				// Assumes an adapter already exists; delete is offered only when the list is
				// non-empty.
				MessagesAdapter.notifyDataSetChanged();
				zsy_menu_messages_count.setText("0");
				bottomNormalLy.setVisibility(View.GONE);
				notificationTextView.setVisibility(View.VISIBLE);
				notificationTextView.setText("消息已清空，稍后请刷新查看新的消息！");
				return;
			case DELETE_FIAL:
				toast("删除失败，请稍后重试！");
				return;
			case UPDATE_COUNTS:
				int counts = (Integer) msg.obj;
				// For example, 150 shows "99+" and 42 shows "42".
				if (counts > 99) {
					zsy_menu_messages_count.setText("99+");
				} else {
					zsy_menu_messages_count.setText(counts + "");
				}
				ZsyConst.TOTALCOUNT = "0";
				return;

			default:
				return;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 异步任务
	 */
	class messagesTask extends AsyncTask<String, Void, ArrayList<ZsyMenuMessage>> {

		/**
		 * Checked at the start of doInBackground and in onPostExecute, so a replaced task has no
		 * effect on the list.
		 */
		private boolean isCancel;

		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

		protected void onPreExecute() {
			super.onPreExecute();
			// Only later pages show a spinner in the footer; page 1 relies on the pull header.
			if (pageIndex > 1) {
				bottomTextView.setText("正在加载...");
				bottomProgressBar.setVisibility(View.VISIBLE);
			} else {
				bottomProgressBar.setVisibility(View.GONE);
			}
			bottomErrorLy.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<ZsyMenuMessage> doInBackground(String... params) {
			if (isCancel) {
				return null;
			}
			try {
				isLoading = true;
				if (NetHelper.NetworkState(getApplicationContext())) {
					ArrayList<ZsyMenuMessage> messages = messagesManager.getAllTypeMessages(pageIndex);
					if (messages != null && messages.size() > 0) {
						// A non-numeric count throws, and the catch below turns that into a null
						// result, which is handled as a failed load.
						totalCounts = Integer.parseInt(messages.get(0).counts);
						Message msg = handler.obtainMessage();
						msg.obj = totalCounts;
						msg.what = UPDATE_COUNTS;
						handler.sendMessage(msg);
					}
					// An empty page is returned as it is, so onPostExecute takes its "no records"
					// path; only a failed call is null.
					return messages;
				} else {
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<ZsyMenuMessage> result) {
			super.onPostExecute(result);
			// The header and footer are reset before the cancel check, so a spinner never stays
			// visible after a stale task ends.
			headView.setVisibility(View.GONE);
			bottomProgressBar.setVisibility(View.GONE);
			bottomNormalLy.setVisibility(View.VISIBLE);
			bottomErrorLy.setVisibility(View.GONE);
			bottomActionTextView.setVisibility(View.GONE);
			bottomErrorTextView.setVisibility(View.GONE);
			// 任务已取消或窗口正在关闭时不再处理结果
			if (isCancel || isFinishing()) {
				return;
			}
			// 给ListView添加底部控件
			if (refreshListView.getFooterViewsCount() < 1) {
				refreshListView.addFooterView(bottomView);
			}
			// 当前任务结果不为空
			if (result != null) {
				final ArrayList<ZsyMenuMessage> entities = result;
				if (!entities.isEmpty() && entities.size() > 0) {
					// 第一页：更新本地缓存并重新设置列表
					if (1 == pageIndex) {
						// Page 1 overwrites the cache, so the offline fallback always shows the
						// most recent first page.
						try {
							database = SolvivoApp.getSelf().getDb();
							database.delete("zsyMenuMessages", "");
							database.addList(entities, "zsyMenuMessages");
						} catch (Exception e) {
							e.printStackTrace();
						}
						MessagesEntities = entities;
						MessagesAdapter = new ZsyMenuMesssagesAdapter(mContext, MessagesEntities);
						refreshListView.setAdapter(MessagesAdapter);
					} else if (pageIndex > 1) {
						// Appends only while the list is still short of the server total.
						if (MessagesEntities.size() < totalCounts) {
							// 默认显示加载更多
							bottomTextView.setText("点击查看更多");
							MessagesEntities.addAll(entities);
							MessagesAdapter.notifyDataSetChanged();
						}
					}
					// Example with totalCounts 45 and pages of 20: sizes 20 and 40 keep the footer
					// and advance pageIndex to 2 and then 3. Size 45 removes the footer and leaves
					// pageIndex at 3.
					if (MessagesEntities.size() >= totalCounts) {
						refreshListView.removeFooterView(bottomView);
					} else {
						// Removing before adding keeps exactly one footer instance at the end of
						// the list.
						refreshListView.removeFooterView(bottomView);
						refreshListView.addFooterView(bottomView);

						pageIndex++;
					}
				} else {
					if (1 == pageIndex) {
						LayoutParams params;
						Display display = getWindowManager().getDefaultDisplay();
						// The error layout fills nearly the whole screen (display height minus
						// 100). When the display width reads 0 it falls back to 480 by 600.
						if (display.getWidth() > 0) {
							params = new LayoutParams(display.getWidth(), display.getHeight() - 100);
						} else {
							params = new LayoutParams(480, 600);
						}
						bottomErrorLy.setLayoutParams(params);

						bottomErrorTextView.setText("没有符合条件的记录");
						bottomErrorTextView.setVisibility(View.VISIBLE);
						bottomActionTextView.setText("下拉刷新试试");
						bottomActionTextView.setVisibility(View.VISIBLE);
						bottomNormalLy.setVisibility(View.GONE);
						bottomErrorLy.setVisibility(View.VISIBLE);
						MessagesEntities.clear();
						MessagesAdapter = new ZsyMenuMesssagesAdapter(mContext, MessagesEntities);
						refreshListView.setAdapter(MessagesAdapter);
					} else if (refreshListView.getFooterViewsCount() > 0) {
						refreshListView.removeFooterView(bottomView);
					}
				}
			} else {

				// On a failed later page pageIndex is unchanged, so tapping the footer retries the
				// same page.
				if (pageIndex > 1) {
					bottomTextView.setText("加载失败");
				} else if (1 == pageIndex) {
					// On a failed first page the cached rows are used. The empty-state text
					// depends on whether the network is up now.
					try {
						database = SolvivoApp.getSelf().getDb();
						List<ZsyMenuMessage> entities = database.queryAll(ZsyMenuMessage.class, "zsyMenuMessages", "");
						long counts = database.getCount("zsyMenuMessages");
						if (entities == null || entities.isEmpty()) {
							MessagesEntities.clear();
							MessagesAdapter = new ZsyMenuMesssagesAdapter(mContext, MessagesEntities);
							refreshListView.setAdapter(MessagesAdapter);
							zsy_menu_messages_count.setText("0");
							bottomNormalLy.setVisibility(View.GONE);
							notificationTextView.setVisibility(View.VISIBLE);
							if (NetHelper.NetworkState(getApplicationContext())) {
								notificationTextView.setText("暂无消息，请稍后重试！");
							} else {
								notificationTextView.setText("网络不好，请稍后重试！");
							}

						} else {
							MessagesEntities.clear();
							MessagesEntities = entities;
							zsy_menu_messages_count.setText(counts + "");
							MessagesAdapter = new ZsyMenuMesssagesAdapter(mContext, MessagesEntities);
							refreshListView.setAdapter(MessagesAdapter);
							bottomNormalLy.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Reached by every non-cancelled task: it ends the pull refresh, re-enables scroll
			// loading and releases the loading flag.
			refreshListView.onRefreshComplete();
			page = true;
			isLoading = false;
		}
	}

	/**
	 * 按键触发的事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_return:
			// A non-empty "fromActivity" extra sends the user to RoomieHomeActivity with a left
			// slide; otherwise the activity just closes with a right slide.
			String flag = getIntent().getStringExtra("fromActivity");
			if (!StringUtils.isNullOrEmpty(flag)) {
				Intent intent = new Intent();
				intent.putExtra("shiyoutuijian", "shiyoutuijian");
				intent.setClass(this, RoomieHomeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			} else {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}

			break;
		case R.id.ll_title_bar_right:
			// Delete is offered only when the list is not empty.
			if (!MessagesEntities.isEmpty()) {
				showDeleteDialog();
			} else {
				toast("暂未有消息可供操作！");
			}
			break;
		default:
			break;
		}
		// BaseActivity still receives every click after the local handling.
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap on the error layout is ignored, while a tap on the footer loads the next page.
		if (bottomErrorLy.equals(view)) {
			return;
		} else if (bottomView.equals(view)) {
			startAsyTask();
			return;
		} else {
			if (!MessagesEntities.isEmpty() && MessagesEntities.size() >= position) {
				// Positions are offset by one, so position 1 maps to the first message.
				ZsyMenuMessage entity = MessagesEntities.get(position - 1);
				// Routes by messagetype: "yq" opens the invitation screen with the type and
				// messageid, "ly" opens a leave-message screen and "xz" opens group details. Any
				// other type does nothing.
				if (entity.messagetype.equals("yq")) {
					GAnalytics.trackEvent("找室友-3.1.0-A-列表-消息页", GAnalytics.Action.Click, GAnalytics.Label.Invite_MessagePage);
					Intent intent = new Intent(this, ZsyMenuMessagesInvitationActivity.class);
					if (entity.type.equals("qz")) {
						intent.putExtra("type", "qz");
					} else if (entity.type.equals("cz")) {
						intent.putExtra("type", "cz");
					} else if (entity.type.equals("fyyq")) {
						intent.putExtra("type", "fyyq");
					}
					intent.putExtra("messageid", entity.messageid);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

				} else if (entity.messagetype.equals("ly")) {
					GAnalytics.trackEvent("找室友-3.1.0-A-列表-消息页", GAnalytics.Action.Click, GAnalytics.Label.LeaveMessage_MessagePage);
					String lyid = entity.id;
					ZsyMessageModel model = new ZsyMessageModel();
					model.zfid = lyid;
					Intent intent = new Intent(this, ZsyLeaveMessageActivity.class);
					intent.putExtra("different", "liebiao");
					if (entity.type.equals("qz")) {
						model.type = "qz";
						intent.putExtra("userData", model);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else if (entity.type.equals("cz")) {
						model.type = "cz";
						intent.putExtra("userData", model);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					} else if (entity.type.equals("xz")) {
						ZsyLeaveMessageGroupModel groupModel = new ZsyLeaveMessageGroupModel();
						groupModel.groupId = entity.id;
						groupModel.myid = entity.userid;

						Intent intent2 = new Intent(this, ZsyLeaveMessageGroupActivity.class);
						intent2.putExtra("userData", groupModel);
						intent2.putExtra("different", "liebiao");
						startActivity(intent2);

						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}

				} else if (entity.messagetype.equals("xz")) {
					GAnalytics.trackEvent("找室友-3.1.0-A-列表-消息页", GAnalytics.Action.Click, GAnalytics.Label.Group_MessagePage);
					Intent intent = new Intent(this, GroupDetailsActivity.class);
					intent.putExtra("groupid", entity.id);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}
	}

	@Override
	public void handleOnClickMoreView() {
		startAsyTask();
	}

	OnScrollListener scrollListener = new OnScrollListener() {

		/* 滚动状态改变时调用 */
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads once per scroll stop, only when the last row is visible, no load is running
			// and the previous load has re-enabled paging.
			if (page && scrollState == SCROLL_STATE_IDLE && !isLoading && touchstate) {
				handleOnClickMoreView();
				page = false;

			}

		}

		/* 正在滚动时回调 */
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			refreshListView.setFirstItemIndex(firstVisibleItem);

			// Example: firstVisibleItem 15 and 7 visible gives 20, an exact multiple of 20, so
			// scrollPage is 1. With 16 it gives 21 and scrollPage 2.
			int page = firstVisibleItem + visibleItemCount - 2;
			if (page % 20 != 0) {
				scrollPage = page / 20 + 1;
			} else {
				if (firstVisibleItem == 0 && visibleItemCount == 2) {
					scrollPage = page / 20 + 1;
				} else {
					scrollPage = page / 20;
				}
			}
			touchstate = false;
			// touchstate marks that the last row is on screen. With 20 or fewer rows paging is
			// turned off, since everything is already shown.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
				if (totalItemCount <= 20) {
					ZsyMenuMessagesActivity.this.page = false;
				}
			}
		}
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, not key repeats. It is consumed and follows the
		// same route as the top back button.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			String flag = getIntent().getStringExtra("fromActivity");
			if (!StringUtils.isNullOrEmpty(flag)) {
				Intent intent = new Intent();
				intent.putExtra("shiyoutuijian", "shiyoutuijian");
				intent.setClass(this, RoomieHomeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				finish();
			} else {
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
