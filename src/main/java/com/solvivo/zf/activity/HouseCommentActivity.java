/*
 * Shows a list of ZFComment entries passed in through the "CommentList" intent extra, and holds a
 * paging path that asks the server for more entries, 20 per page. onCreate builds the title bar, a
 * pull header and an inflated footer, then date() binds the passed list or turns the footer into a
 * full-screen empty notice. The scroll listener starts FetchDataAsyncTask only when the page flag
 * is set, the list is idle at its last row and no load is running. onPostExecute replaces or
 * extends the list, advances pageIndex while rows remain, and sets the page flag again. pageIndex,
 * counts, list, adapter and the footer views are shared by the task's callbacks and the listener.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.HouseCommentAdapter;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.ZFComment;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.view.NewPullToRefreshListView;
import com.solvivo.zfb.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**********************************************************************************************
 * 类: 房源点评页
 ***********************************************************************************************/
public class HouseCommentActivity extends BaseActivity {
	/** 全局Context */
	private Context context;
	/** 页面返回按钮 */
	private LinearLayout back_operation;
	/** 标题 */
	private TextView title;
	/** 按钮名称 */
	private TextView title_one;
	/** 点评列表 */
	private List<ZFComment> list = new ArrayList<ZFComment>();
	/** 适配器 */
	private HouseCommentAdapter adapter;
	/** 页码 */
	private int pageIndex = 1;
	/** 是否请求网络的标记 */
	private boolean page = false;
	/** 滑动状态 */
	private boolean touchstate = false;
	/** 滑动页数 */
	private int scrollPage = 0;
	/** 数据总数 */
	private int counts = 0;
	private LayoutInflater flater;
	private LinearLayout bottomNormalLy, bottomErrorLy;
	private View headView, bottomView;
	private ImageView headArrows;
	private ProgressBar headProgressBar, bottomProgressBar;
	private TextView headTextView, headUpdateTextView, bottomTextView,
			bottomErrorTextView, bottomActionTextView;
	/**
	 * Set true inside doInBackground just before the request and false at the end of
	 * onPostExecute; while true, the scroll listener starts no new task.
	 */
	private boolean isLoading;
	/** 页面的自定义下拉listview */
	private NewPullToRefreshListView listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.house_comment_layout);
		context = this;
		// Must be set before initView, since initBottomView inflates the footer with it.
		flater = LayoutInflater.from(context);
		initView();
		list = (List<ZFComment>) getIntent().getSerializableExtra("CommentList");
		// Runs after initView because it needs listview, the footer views and headView.
		date();
	}

	/**
	 * Binds the intent's list to the list view; when that list is empty, the footer is added as
	 * the only row and shows the no-comments message in its error layout.
	 */
	private void date() {
		if (list.isEmpty() || list.size() <= 0) {
			listview.addFooterView(bottomView);
			Display display = getWindowManager().getDefaultDisplay();
			LayoutParams params = null;
			// The error layout fills the screen minus 100 px, e.g. 1080 x 1920 gives 1080 x 1820;
			// a width of 0 or less falls back to a fixed 480 x 600.
			if (display.getWidth() > 0) {
				params = new LayoutParams(display.getWidth(),
						display.getHeight() - 100);
			} else {
				params = new LayoutParams(480, 600);
			}
			bottomErrorLy.setLayoutParams(params);
			bottomErrorTextView.setText("暂无房源点评");
			bottomErrorTextView.setVisibility(View.VISIBLE);
			bottomActionTextView.setText("");
			bottomActionTextView.setVisibility(View.VISIBLE);
			bottomNormalLy.setVisibility(View.GONE);
			bottomErrorLy.setVisibility(View.VISIBLE);
			list.clear();
			adapter = new HouseCommentAdapter(mContext, list);
			listview.setAdapter(adapter);
		} else {
			adapter = new HouseCommentAdapter(mContext, list);
			listview.setAdapter(adapter);
		}
		// Hidden because initHeadView left it in the refreshing look and the first rows come from
		// the intent, not from a load.
		headView.setVisibility(View.GONE);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		back_operation = (LinearLayout) findViewById(R.id.ll_left_return);
		title = (TextView) findViewById(R.id.tv_title_middle);
		title_one = (TextView) findViewById(R.id.tv_right);
		title_one.setVisibility(View.INVISIBLE);
		title.setText("房源点评");
		initHeadView();
		initBottomView();
		back_operation.setOnClickListener(this);
		listview = (NewPullToRefreshListView) findViewById(R.id.listview);
		listview.setOnScrollListener(scrollListener);
	}

	/**
	 * Presets the layout's pull header to the refreshing look: spinner and "正在刷新..." shown, arrow
	 * and last-update text hidden.
	 */
	private void initHeadView() {
		headView = findViewById(R.id.pay_list_pull_header);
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

	private void initBottomView() {
		// Inflated with no parent, so it appears only after addFooterView attaches it to the list.
		bottomView = flater.inflate(R.layout.zsy_more, null);
		bottomProgressBar = (ProgressBar) bottomView.findViewById(R.id.pb_loading);
		bottomTextView = (TextView) bottomView.findViewById(R.id.tv_more);
		bottomNormalLy = (LinearLayout) bottomView.findViewById(R.id.ll_more);
		bottomErrorLy = (LinearLayout) bottomView.findViewById(R.id.ll_error);
		bottomErrorTextView = (TextView) bottomView.findViewById(R.id.tv_descrition);
		bottomActionTextView = (TextView) bottomView.findViewById(R.id.tv_action);
		bottomErrorLy.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_return:
			finish();
			// Called after finish so the closing screen uses the right-slide animation.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		}
	}

	private class FetchDataAsyncTask extends
			AsyncTask<Void, Void, QueryResult2<ZFComment>> {
		private boolean isCancel;

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// The flag makes onPostExecute return before it touches the list or the footer.
			cancel(true);
			isCancel = true;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only later pages show the footer spinner and "正在加载..."; a first-page load hides the
			// footer spinner.
			if (pageIndex > 1) {
				bottomTextView.setText("正在加载...");
				bottomProgressBar.setVisibility(View.VISIBLE);
			} else {
				bottomProgressBar.setVisibility(View.GONE);
			}
			bottomErrorLy.setVisibility(View.GONE);
			
		}

		@Override
		protected QueryResult2<ZFComment> doInBackground(Void... params) {
			QueryResult2<ZFComment> commentcheck;
			try {
				String cityname = UtilsVar.CITY;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetCommentCheckList");
				map.put("city", cityname);
				map.put("userId", LoginManager.getPassportID());
				map.put(
						"verifyCode",
						VerifyCode.getVerifycode(LoginManager.getPassportID(),
								cityname));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				map.put("pageSize", "20");
				map.put("pageIndex", pageIndex + "");
				isLoading = true;
				// Parses the "Items" elements of the reply into ZFComment rows. The request sends
				// the city, the passport ID, a verify code built from both, the user's phone, a
				// page size of 20 and the current pageIndex.
				commentcheck = HttpApi.getQueryResult2ByPullXml(map, "Items",
						ZFComment.class);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a missing user info, becomes null, which onPostExecute
				// treats as a failed load.
				commentcheck = null;
			}
			return commentcheck;
		}

		@Override
		protected void onPostExecute(QueryResult2<ZFComment> result) {
			super.onPostExecute(result);
			// The footer is reset before the early return, so a cancelled load does not leave the
			// spinner running.
			headView.setVisibility(View.GONE);
			bottomProgressBar.setVisibility(View.GONE);
			bottomNormalLy.setVisibility(View.VISIBLE);
			bottomErrorLy.setVisibility(View.GONE);
			bottomActionTextView.setVisibility(View.GONE);
			bottomErrorTextView.setVisibility(View.GONE);
			if (isCancel || isFinishing()) {
				return;
			}
			// An earlier page may have removed the footer; it is put back so the status text below
			// can show.
			if (listview.getFooterViewsCount()<1) {
				listview.addFooterView(bottomView);
			}
			if (result != null) {
				// The total of rated viewings, which the list pages through.
				if (StringUtils.canParseInt(result.commentedcount)) {
					// If the count cannot be parsed, counts keeps its previous value, 0 at the
					// start.
					counts = Integer.parseInt(result.commentedcount);
				}
				if (!result.getList().isEmpty() && result.getList().size() > 0) {
					// The first page replaces the list and adapter outright.
					if (1 == pageIndex) {
						list = result.getList();
						adapter = new HouseCommentAdapter(mContext,
								result.getList());
						listview.setAdapter(adapter);
					} else if (pageIndex > 1) {
						// Rows are appended only while fewer than counts are held, so no extra
						// rows are added past the total.
						if(list.size() < counts){
							bottomTextView.setText("点击查看更多");
							list.addAll(result.getList());
							adapter.notifyDataSetChanged();
						}
						
					}
					// With counts 45: page 1 brings 20, so the footer stays and pageIndex becomes
					// 2; page 2 makes 40 and pageIndex 3; page 3 makes 45, which reaches counts,
					// so the footer is removed.
					if(list.size() >= counts){
						listview.removeFooterView(bottomView);
					} else {
						// Removing before adding keeps a single copy of the footer, placed last.
						listview.removeFooterView(bottomView);
						listview.addFooterView(bottomView);
						pageIndex++;
					}
				} else {
					// An empty first page shows the full-screen "no matching records" notice with
					// a pull-to-refresh hint.
					if (1 == pageIndex) {
						Display display = getWindowManager()
								.getDefaultDisplay();
						LayoutParams params = null;
						if (display.getWidth() > 0) {
							params = new LayoutParams(display.getWidth(),
									display.getHeight() - 100);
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
						list.clear();
						adapter = new HouseCommentAdapter(mContext, list);
						listview.setAdapter(adapter);
					} else {
						// An empty later page means nothing more to load, so the footer goes.
						if (listview.getFooterViewsCount() > 0) {
							listview.removeFooterView(bottomView);
						}
					}
				}
			} else {
				// A failed later page keeps the rows and shows "加载失败" in the footer; a failed
				// first page shows the same empty notice as an empty reply.
				if (pageIndex > 1) {
					bottomTextView.setText("加载失败");
				} else if (1 == pageIndex) {
					Display display = getWindowManager().getDefaultDisplay();
					LayoutParams params = null;
					if (display.getWidth() > 0) {
						params = new LayoutParams(display.getWidth(),
								display.getHeight() - 100);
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
					list.clear();
					adapter = new HouseCommentAdapter(mContext, list);
					listview.setAdapter(adapter);
				}
			}
			listview.onRefreshComplete();
			// Re-arms the scroll listener, which clears this flag again when it starts a load.
			page = true;
			isLoading = false;
		}
	}

	OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (page == true && scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& !isLoading && touchstate ==true) {
				new FetchDataAsyncTask().execute();
				page = false;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			listview.setFirstItemIndex(firstVisibleItem);
			// Turns the bottom visible row into a page number: first 20 and visible 7 give 25 and
			// page 2; first 15 and visible 7 give 20, an exact multiple, so page 1. First 0 and
			// visible 2 give 0, which is forced to page 1.
			int round = firstVisibleItem + visibleItemCount  - 2;
			if (round%20 != 0) {
				scrollPage = round/20 + 1;
			} else {
				if ((firstVisibleItem == 0)&&(visibleItemCount == 2)) {
					scrollPage = round/20 + 1;
				} else {
					scrollPage = round/20;
				}
			} 
			touchstate = false;
			// touchstate is true only while the last row is on screen, which is when a scroll stop
			// may load the next page.
			if (firstVisibleItem + visibleItemCount >= totalItemCount ) {
				touchstate = true;
				// With 20 rows or fewer loaded, the page flag is cleared, so reaching the end
				// starts no load.
				if(totalItemCount <= 20 ){
					page = false;
				}
			}
		}
	};
}
