/*
 * Shows a group's leader and a paged, pull-to-refreshable member list. The lead task runs first on
 * the loading layout; its success posts LEADSUCCESS to the handler, which swaps in the member
 * layout, binds views and starts the first member page. The member task, the scroll listener,
 * pull-to-refresh and footer taps share pageIndex, GroupMembers, isLoading, page and touchstate to
 * decide which page to request next. When the current user is the leader, a long press deletes a
 * member on a worker thread and reports the result back through the handler. The leader is kept in
 * a static field that onDestroy clears.
 */
package com.solvivo.zf.zsy.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyGroupMemberModel;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.view.ZsyPullToRefreshListView;
import com.solvivo.zf.zsy.activity.adapter.GroupMemberListAdapter;
import com.solvivo.zf.zsy.activity.manager.GroupMemberManager;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberActivity extends BaseActivity implements View.OnClickListener {
	// 通知 activity 更新数据
	private static final int LEADSUCCESS = 100;
	/**
	 * Sent on the UI thread after a delete succeeds; msg.obj carries the removed member's image
	 * URL.
	 */
	private static final int DELETESUCCESS = 102;

	private static final int DELETEFAIL = 103;

	private ProgressBar bottomProgressBar;
	private TextView bottomTextView;
	private TextView bottomErrorTextView;
	private TextView bottomActionTextView;
	private LinearLayout bottomErrorLy;
	private LinearLayout bottomNormalLy;
	private ZsyPullToRefreshListView refreshListView;
	private LinearLayout lygroupHeadManLayout;// 小组组长模板
	private TextView ivHeadManSign;
	private RemoteImageView imageHeadManIcon;
	private TextView tvHeadManName;
	private ImageView ivHeadManSex;
	private ImageView ivHeadManRent;
	private ImageView ivHeadManWanted;
	private LinearLayout ll_left_return;
	/**
	 * Page number under the last visible row, recomputed on every scroll event from 20 rows per
	 * page.
	 */
	private int scrollPage;
	/**
	 * Next page to request: 1 means a fresh load that replaces the list, and larger values append.
	 * It only grows after a page arrives that still leaves members unloaded.
	 */
	private int pageIndex = 1;
	/**
	 * Set after each finished member load and cleared when the scroll listener starts the next
	 * one, so one idle scroll cannot request several pages.
	 */
	private boolean page = false;
	private String headId;
	/**
	 * Static, so it outlives this instance until onDestroy nulls it; it is written by the lead
	 * task and read by initHeadManData and the icon click.
	 */
	private static ZsyGroupMemberModel groupHeadMan;
	private ProgressBar headProgressBar;
	private ImageView headArrows;
	private TextView headTextView;
	private TextView headUpdateTextView;
	private View headView;
	private View topView;
	private View bottomView;
	/**
	 * True while the last list row, counting header and footer, is on screen; with page and
	 * isLoading it gates auto-loading.
	 */
	private boolean touchstate = false;
	private LayoutInflater layoutInflater;
	private TextView textView;
	private String groupId;
	private int groupTotalCounts;// 小组总成员数
	private GroupMemberListAdapter adapter;
	myOnItemClickListener listener = new myOnItemClickListener();
	/**
	 * Backs the adapter. Row ids are used as indexes into this list, and page 1 replaces the list
	 * object itself.
	 */
	private List<ZsyGroupMemberModel> GroupMembers = new ArrayList<ZsyGroupMemberModel>();
	private String userId;
	private downloadGroupMemberTask downloadTask;// 请求成员列表
	private downloadGroupLeadTask downloadLeadTask;// 请求组长信息
	private GroupMemberManager groupMemberManager;
	/**
	 * Set on the worker thread in doInBackground and cleared in onPostExecute, so the scroll
	 * listener does not start a load while one is running.
	 */
	private boolean isLoading;
	private PageLoadingView plv_loading;
	private Button btn_refresh;
	private LinearLayout ll_return_loading;
	private TextView tv_loading;
	private TextView tv_load_error;

	/**
	 * requestWindowFeature must come before setContentView, so the loading layout is set after it.
	 * onloading then binds that layout's views before any task can report into them. With no
	 * network the screen closes at once, and groupMemberManager is never created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layoutInflater = LayoutInflater.from(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zsy_loading_detail);
		onloading();
		groupId = getIntent().getStringExtra("groupid");
		userId = ZsyApp.getMyUserId();
		headId = getIntent().getStringExtra("id");
		if (!NetHelper.NetworkState(getApplicationContext())) {
			toast(mApp.network_error);
			finish();
		} else {
			groupMemberManager = new GroupMemberManager();
			downloadLeadTask = new downloadGroupLeadTask();
			downloadLeadTask.execute(groupId);
		}

	}

	/**
	 * 处理组长加载成功及删除成员结果的消息
	 */
	Handler handler = new Handler() {

		// The Handler is built with the activity on the main thread, so messages posted from the
		// worker delete thread are handled on the UI thread.
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			case LEADSUCCESS:
				// init replaces the content view, so views bound by onloading stop being shown
				// from here on.
				init();
				lygroupHeadManLayout.setVisibility(View.VISIBLE);
				initHeadManData();
				break;
			case DELETESUCCESS:
				toast("删除成功！");
				adapter.notifyDataSetChanged();
				// The message is queued, so this runs after the runnable that posted it has
				// removed the member; adding 1 gives the loaded count before the delete, e.g. 20
				// rows left 19, reported as 20.
				int number = GroupMembers.size() + 1;
				UtilsLog.i("删除操作后实际的小组成员数量", ":" + number);
				intent = new Intent();
				String url = (String) msg.obj;
				intent.putExtra("deletenumber", String.valueOf(number));
				intent.putExtra("delete", url);
				intent.setAction("groupdetail");
				sendBroadcast(intent);
				break;
			case DELETEFAIL:
				toast("删除失败！");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 界面初始化
	 */
	private void init() {
		// Must run only after the leader is loaded. The member task's callbacks write to the list,
		// header and footer views bound here.
		setContentView(R.layout.zsy_group_member);
		initView();
		showTopView();
		refreshListView
				.setonRefreshListener(new ZsyPullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						textView.setVisibility(View.INVISIBLE);
						// A pull resets paging, so the result replaces the whole list instead of
						// being appended.
						pageIndex = 1;
						bottomErrorLy.setVisibility(View.GONE);
						downloadTask();

					}
				});
		refreshListView.setOnItemClickListener(listener);
		refreshListView.setOnItemLongClickListener(myItemLongClickListener);
		refreshListView.setOnScrollListener(scrollListener);
		downloadTask = new downloadGroupMemberTask();
		downloadTask.execute(groupId);
	}

	/**
	 * Title bar with only a back button: no menu and no right-hand icons.
	 */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "小组成员";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	/**
	 * 实例化控件
	 */
	private void initView() {
		initGroupHeadManView();
		initHeadView();
		initBottomView();
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		// The back area and the leader icon both route to onClick, switched by view id.
		imageHeadManIcon.setOnClickListener(this);
		ll_left_return.setOnClickListener(this);
		refreshListView = (ZsyPullToRefreshListView) findViewById(R.id.group_member_refresh_listview);
		textView = (TextView) findViewById(R.id.group_member_listview_textview);
		textView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化小组组长控件
	 */
	private void initGroupHeadManView() {
		lygroupHeadManLayout = (LinearLayout) findViewById(R.id.ly_group_member_headman_member);
		imageHeadManIcon = (RemoteImageView) findViewById(R.id.image_group_member_headman);
		tvHeadManName = (TextView) findViewById(R.id.tv_group_member_headman_name);
		ivHeadManSex = (ImageView) findViewById(R.id.iv_group_member_headman_sex);
		ivHeadManRent = (ImageView) findViewById(R.id.iv_group_member_headman_rent_out);
		ivHeadManWanted = (ImageView) findViewById(R.id.iv_group_member_headman_wanted);
		ivHeadManSign = (TextView) findViewById(R.id.tv_group_member_headman_and);
		lygroupHeadManLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * 下拉刷新的头部控件
	 */
	private void initHeadView() {
		// The pull header starts in its refreshing state because the first member request starts
		// right after setup; onPostExecute hides it.
		headView = findViewById(R.id.group_member_pull_header);
		headProgressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		headTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		headUpdateTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);
		headArrows = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		headProgressBar.setVisibility(View.VISIBLE);
		headArrows.setVisibility(View.GONE);
		headTextView.setVisibility(View.VISIBLE);
		headUpdateTextView.setVisibility(View.GONE);
		headTextView.setText("正在刷新...");
	}

	/**
	 * 初始化底部更多
	 */
	private void initBottomView() {
		// The footer is inflated detached here. It is added to the list only in onPostExecute, and
		// row handlers recognise it by equals.
		bottomView = layoutInflater.inflate(R.layout.zsy_more, null);
		bottomProgressBar = (ProgressBar) bottomView.findViewById(R.id.pb_loading);
		bottomTextView = (TextView) bottomView.findViewById(R.id.tv_more);
		bottomNormalLy = (LinearLayout) bottomView.findViewById(R.id.ll_more);
		bottomErrorLy = (LinearLayout) bottomView.findViewById(R.id.ll_error);
		bottomErrorTextView = (TextView) bottomView
				.findViewById(R.id.tv_descrition);
		bottomActionTextView = (TextView) bottomView.findViewById(R.id.tv_action);
		bottomErrorLy.setVisibility(View.GONE);
	}

	/**
	 * 初始化组长数据
	 */
	private void initHeadManData() {
		// Any value other than "男" in memberSex picks the female icon, and a null memberSex would
		// throw here.
		if (groupHeadMan != null) {
			if (!StringUtils.isNullOrEmpty(groupHeadMan.memberImageUrl)) {
				imageHeadManIcon
						.setImage(groupHeadMan.memberImageUrl, R.drawable.head, 10.0F);
			} else {
				imageHeadManIcon.setBackgroundResource(R.drawable.head);
			}
			if (!StringUtils.isNullOrEmpty(groupHeadMan.memberName)) {
				tvHeadManName.setText(groupHeadMan.memberName);
			}
			if (groupHeadMan.memberSex.equals("男")) {
				ivHeadManSex.setBackgroundResource(R.drawable.zsy_male_icon);
			} else {
				ivHeadManSex.setBackgroundResource(R.drawable.zsy_female_icon);
			}
			// 有出租角标，可能同时有求租角标
			if (groupHeadMan.isRentOut) {
				ivHeadManRent.setVisibility(View.VISIBLE);
				ivHeadManRent.setBackgroundResource(R.drawable.chu);
				if (groupHeadMan.isWanted) {
					ivHeadManSign.setVisibility(View.VISIBLE);
					ivHeadManWanted.setVisibility(View.VISIBLE);
					ivHeadManSign.setText("&");
					ivHeadManWanted.setBackgroundResource(R.drawable.qiu);
				} else {
					ivHeadManSign.setVisibility(View.INVISIBLE);
					ivHeadManWanted.setVisibility(View.INVISIBLE);
				}
			} else if (groupHeadMan.isWanted) {// 只有求角标
				// With only the wanted flag, the first badge slot is reused to show the wanted
				// drawable.
				ivHeadManSign.setVisibility(View.INVISIBLE);
				ivHeadManRent.setVisibility(View.VISIBLE);
				ivHeadManWanted.setVisibility(View.INVISIBLE);
				ivHeadManRent.setBackgroundResource(R.drawable.qiu);
			} else {// 都没有
				ivHeadManRent.setVisibility(View.INVISIBLE);
				ivHeadManSign.setVisibility(View.INVISIBLE);
				ivHeadManWanted.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * 条目长按事件，组长可删除成员
	 */
	AdapterView.OnItemLongClickListener myItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		// Long pressing the footer reloads. Any other row opens a delete dialog only when headId
		// (the "id" extra) equals the current user's id; otherwise it returns false and does
		// nothing.
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, final long id) {
			if (!bottomErrorLy.equals(view)) {
				if (bottomView.equals(view)) {// 如果是底部更多View，重新请求
					downloadTask();
				} else {

					if (!StringUtils.isNullOrEmpty(headId)
							&& headId.equals(ZsyApp.getMyUserId())) {// 当前用户是组长

						final int nowPosition = position;
						// The adapter row id, not the list position, indexes GroupMembers for the
						// delete.
						final int myId = (int) id;
						UtilsLog.i("点击事件", "执行删除成员操作" + nowPosition + "实际位置：" + position
								+ "id:" + id);
						final SolvivoDialog dialog = new SolvivoDialog.Builder(
								mContext)
								.setIcon(R.drawable.dialog_alert_icon)
								.setMessage("您确认要删除成员么？")
								.setTitle(R.string.dialog_title)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// 判断网络是否可用
												if (NetHelper
														.NetworkState(getApplicationContext())) {
													// The id is read before the worker thread starts,
													// while the list still holds that row.
													final String deleteId = GroupMembers
															.get(myId).memberId;
													// The request runs off the main thread; the list
													// changes back on it.
													new Thread(new Runnable() {
														public void run() {
															boolean flag = groupMemberManager
																	.deleteGroupMember(
																			userId,
																			groupId,
																			deleteId);
															if (flag) {
																// The list and adapter are changed only on the UI
																// thread, and the removal follows sendMessage so the
																// message still reads the member's image URL.
																runOnUiThread(new Runnable() {
																	public void run() {
																		Message msg = handler
																				.obtainMessage();
																		msg.obj = GroupMembers
																				.get(myId).memberImageUrl;
																		msg.what = DELETESUCCESS;
																		handler.sendMessage(msg);
																		GroupMembers.remove(myId);
																		adapter
																				.notifyDataSetChanged();
																	}
																});
															} else {
																// The failure message reaches the UI thread through
																// the main-thread handler.
																handler.sendEmptyMessage(DELETEFAIL);
															}
														}
													}).start();
													// Without a network the dialog stays open and only a
													// toast appears.
													dialog.dismiss();
												} else {
													toast(mApp.network_error);
												}

											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();

											}
										}).create();
						dialog.show();
						// The long press that opens the dialog is consumed, so the row's click
						// does not follow it.
						return true;
					}
				}
			}
			// Not consuming the event lets a normal click or other handling go ahead.
			return false;
		}
	};
	/**
	 * 滑动监听事件
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page only when the list has come to rest at its end, no request is
			// running, and the last load has finished since the previous trigger.
			if (page && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading && touchstate) {
				handleOnClickMoreView();
				page = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 设置首项的索引
			refreshListView.setFirstItemIndex(firstVisibleItem);
			// Subtracting 2 drops the header and footer from the count. With first=10 and
			// visible=12, lastTotal=20, which divides evenly and gives page 1; with first=0 and
			// visible=12, lastTotal=10 and 10/20+1 gives page 1.
			int lastTotal = firstVisibleItem + visibleItemCount - 2;
			if (lastTotal % 20 != 0) {
				scrollPage = lastTotal / 20 + 1;
			} else if (firstVisibleItem == 0 && visibleItemCount == 2) {// 只显示头和底
				scrollPage = lastTotal / 20 + 1;
			} else {
				scrollPage = lastTotal / 20;
			}
			touchstate = false;
			// Reaching totalItemCount means the footer row is on screen.
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
			}
		}
	};

	/**
	 * 取消正在进行的请求并重新请求成员列表
	 */
	private void downloadTask() {
		// An AsyncTask instance can run only once, so any running task is cancelled and a fresh
		// one is made each time. Exceptions are printed and otherwise ignored.
		try {
			if (downloadTask == null || downloadTask.isCancelled()) {
			} else {
				downloadTask.cancel(true);
			}
			downloadTask = new downloadGroupMemberTask();
			downloadTask.execute(groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleOnClickMoreView() {
		downloadTask();
	}

	/**
	 * btn_refresh is only in the loading layout and retries the leader request; the other ids
	 * belong to the member layout.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_refresh:

			onloading();
			downloadLeadTask = new downloadGroupLeadTask();
			downloadLeadTask.execute(groupId);
			break;
		case R.id.image_group_member_headman:
			Intent intent = new Intent();
			// The leader's page opens only when a leader with a non-empty memberId is loaded;
			// otherwise the tap does nothing.
			if (groupHeadMan == null
					|| StringUtils.isNullOrEmpty(groupHeadMan.memberId)) {
			} else {
				intent.putExtra("personalPage", groupHeadMan.memberId);// 进入其他用户个人中心
				intent.setClass(mContext, MyselfActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
			break;
		case R.id.ll_left_return:
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		default:
			break;
		}
	};

	/**
	 * 条目点击事件
	 * 
	 */
	class myOnItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * The footer reloads the current page; other rows open that member's page, looked up by
		 * row id in GroupMembers.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent;
			if (!bottomErrorLy.equals(view)) {

				if (bottomView.equals(view)) {// 如果是底部更多View，重新请求
					downloadTask();
				} else {

					intent = new Intent();
					intent.putExtra("personalPage", GroupMembers.get((int) id).memberId);
					intent.setClass(mContext, MyselfActivity.class);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the static leader so the next instance does not show a stale one.
		groupHeadMan = null;
	}

	/**
	 * 通过网络获取小组成员列表，参数 [0] 为 groupId
	 */
	class downloadGroupMemberTask extends
			AsyncTask<String, Void, ArrayList<ZsyGroupMemberModel>> {
		/**
		 * Set once the task is cancelled; doInBackground checks it only on entry, and
		 * onPostExecute returns early when it is set.
		 */
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress spinner and "正在加载..." show only for follow-up pages; page 1 relies on
			// the pull header instead.
			if (pageIndex > 1) {
				bottomTextView.setText("正在加载...");
				bottomProgressBar.setVisibility(View.VISIBLE);
			} else {
				bottomProgressBar.setVisibility(View.GONE);
			}
			bottomErrorLy.setVisibility(View.GONE);
		}

		@Override
		protected ArrayList<ZsyGroupMemberModel> doInBackground(String... params) {
			// Returns null when the task was cancelled, the network is down, the call throws, or
			// the page has no rows; onPostExecute treats all of these as one failure.
			if (isCancel) {
				return null;
			}
			try {
				isLoading = true;
				if (NetHelper.NetworkState(getApplicationContext())) {
					ArrayList<ZsyGroupMemberModel> myMembers = groupMemberManager
							.getGroupMembers(params[0], pageIndex);
					if (myMembers != null && myMembers.size() > 0) {
						// The total member count is taken from the first row of each page and
						// later decides whether another page exists.
						groupTotalCounts = myMembers.get(0).memberTotalCounts;
						UtilsLog.i("首次请求小组信息成功", "success");
						UtilsLog.i("当前总数", "size：" + groupTotalCounts);
						return myMembers;
					} else {
						return null;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<ZsyGroupMemberModel> result) {
			super.onPostExecute(result);
			// The header and footer are reset before the cancel check, so even a dropped result
			// leaves no spinner running.
			headView.setVisibility(View.GONE);
			bottomProgressBar.setVisibility(View.GONE);
			bottomNormalLy.setVisibility(View.VISIBLE);
			bottomErrorLy.setVisibility(View.GONE);
			bottomActionTextView.setVisibility(View.GONE);
			bottomErrorTextView.setVisibility(View.GONE);

			if (isCancel || isFinishing()) {
				return;
			}

			// The footer is attached once, on the first result.
			if (refreshListView.getFooterViewsCount() < 1) {
				refreshListView.addFooterView(bottomView);
			}
			if (null != result) {
				ArrayList<ZsyGroupMemberModel> myMembers = result;
				if (!myMembers.isEmpty() && myMembers.size() > 0) {// 当请求数据不为空
					if (1 == pageIndex) {
						GroupMembers = myMembers;
						adapter = new GroupMemberListAdapter(mContext,
								GroupMembers);
						refreshListView.setAdapter(adapter);
					} else if (pageIndex > 1) {// 说明是更多
						// With a total of 45: page 1 gives 20 and pageIndex 2, page 2 gives 40 and
						// pageIndex 3, page 3 gives 45 and the footer is removed.
						if (GroupMembers.size() < groupTotalCounts) {
							bottomTextView.setText("点击查看更多");
							GroupMembers.addAll(myMembers);
							adapter.notifyDataSetChanged();
						}
					}

					if (GroupMembers.size() >= groupTotalCounts) {// 加载完毕，不再显示更多
						refreshListView.removeFooterView(bottomView);
					} else {
						// Removing and re-adding puts the footer back in place so the next page
						// can be requested from it.
						refreshListView.removeFooterView(bottomView);
						refreshListView.addFooterView(bottomView);
						pageIndex++;
					}
				} else {
					if (1 == pageIndex) {// 没有数据
						Display display = getWindowManager()
								.getDefaultDisplay();
						LinearLayout.LayoutParams layoutParams;
						// The empty-state block fills the screen width and the height minus 100px,
						// or 480x600 when the display reports a width of 0.
						if (display.getWidth() > 0) {
							layoutParams = new LinearLayout.LayoutParams(
									display.getWidth(), display.getHeight() - 100);
						} else {
							layoutParams = new LinearLayout.LayoutParams(480, 600);
						}
						bottomErrorLy.setLayoutParams(layoutParams);
						bottomErrorTextView.setText("没有符合条件的记录");
						bottomErrorTextView.setVisibility(View.VISIBLE);
						bottomActionTextView.setText("下拉刷新试试");
						bottomActionTextView.setVisibility(View.VISIBLE);
						bottomNormalLy.setVisibility(View.GONE);
						bottomErrorLy.setVisibility(View.VISIBLE);

						GroupMembers.clear();
						adapter = new GroupMemberListAdapter(mContext, GroupMembers);
						refreshListView.setAdapter(adapter);
					} else {// 已经读取完
						if (refreshListView.getFooterViewsCount() > 0) {
							refreshListView.removeView(bottomView);
						}
					}
				}
			} else {
				// A failed follow-up page keeps the loaded rows and only changes the footer text.
				if (pageIndex > 1) {
					bottomTextView.setText("加载失败");
				} else if (1 == pageIndex) {
					// A failed first page clears the list and shows a message that depends on
					// whether the network is up now.
					GroupMembers.clear();
					adapter = new GroupMemberListAdapter(mContext, GroupMembers);
					refreshListView.setAdapter(adapter);

					bottomNormalLy.setVisibility(View.GONE);
					textView.setVisibility(View.VISIBLE);
					if (NetHelper.NetworkState(getApplicationContext())) {
						textView.setText("暂无数据，稍后请重试！");
					} else {

						textView.setText("网络不好，稍后请重试！");
					}
				}
			}
			// Runs after every uncancelled result, so pull-to-refresh stops and the scroll
			// listener may trigger again.
			refreshListView.onRefreshComplete();
			page = true;
			isLoading = false;
		}

	}

	/**
	 * 通过网络获取小组组长信息，参数 [0] 为 groupId
	 */
	class downloadGroupLeadTask extends AsyncTask<String, Void, ZsyGroupMemberModel> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected ZsyGroupMemberModel doInBackground(String... params) {
			// params[0] is the group id passed to execute.
			String myGroupId = params[0];
			ZsyGroupMemberModel groupMember = groupMemberManager
					.getGroupHeadMan(myGroupId);

			return groupMember;
		}

		@Override
		protected void onPostExecute(ZsyGroupMemberModel result) {
			super.onPostExecute(result);
			// On failure the loading layout shows the error and a retry button. On success the
			// layout switch goes through the handler.
			if (result == null) {
				tv_load_error.setVisibility(View.VISIBLE);
				btn_refresh.setVisibility(View.VISIBLE);
				plv_loading.stopAnimation();
			} else {
				plv_loading.stopAnimation();
				groupHeadMan = result;
				handler.sendEmptyMessage(LEADSUCCESS);
			}

		}

	}

	/**
	 * Binds the loading layout's views and restarts its animation. It is called before each leader
	 * request, so the refresh button and error text are hidden again on retry.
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
		tv_loading.setText("小组成员");
		btn_refresh.setOnClickListener(this);

		// The loading screen's back area closes the activity even while a request is running.
		ll_return_loading.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GroupMemberActivity.this.finish();
				GroupMemberActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
			}
		});
	}
}
