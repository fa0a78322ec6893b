/*
 * Shows the current user's viewing schedule as two radio-button tabs, bookings in progress and
 * viewing reviews, over one pull-to-refresh list and one shared backing list. Checking a tab
 * resets paging, clears the list and starts that tab's AsyncTask. Each task sends a paged request
 * through HttpApi in the background, then on the UI thread fills the list, updates both tab labels
 * with counts and picks which empty-state panel to show. The field refresh records the active tab,
 * so pull-to-refresh, the retry hook and scroll-to-bottom loading all start the matching task.
 * Pages hold 20 rows, and only a full page arms loading of the next one.
 */
package com.solvivo.zf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.CommentAdapter;
import com.solvivo.zf.activity.adpater.MakeAppointmentAdapter;
import com.solvivo.zf.entity.LeaseBookingDetail;
import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.entity.QueryBeanTwoList;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.NewPullToRefreshListView;
import com.solvivo.zfb.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description:预约中的评价
 */
public class HouseRemarkActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * Set to this activity in onCreate and used for the inflater and for starting activities.
     */
    private Context context;
    // 预约中
    private ArrayList<NewQuery<LeaseBookingDetail, LeaseBookingDetail>> list1 = new ArrayList<NewQuery<LeaseBookingDetail, LeaseBookingDetail>>();
    // 预约中、看房评价的页码
    private int pageIndex1 = 1, pageIndex2 = 1;
    // 设置数据适配器
    private MakeAppointmentAdapter adapter;
    /**
     * Review-tab adapter; it wraps the same list1 as adapter, so clearing or refilling list1
     * changes whichever adapter the list view currently shows.
     */
    private CommentAdapter commentAdapter;
    private LinearLayout ll_CommentedCount;
    private LinearLayout ll_BookingCount;
    private LinearLayout ll_PendingCommentCount;
    private LinearLayout pay_list_total_ly;
    private RadioGroup radioGroup;
    private RadioButton leftRadioButton;
    private RadioButton lastRadioButton;
    private ImageView rightImage;
    private ImageView lastImage;
    private View headView;
    private TextView headTextView;
    private TextView headUpdateTextView;
    private TextView bottomTextView;
    private ProgressBar headProgressBar;
    private ImageView headArrows;
    /**
     * Set to true in a task's doInBackground and reset at the end of onPostExecute; the scroll
     * listener starts no fetch while it is true.
     */
    private boolean isLoading;
    private ProgressBar bottomProgressBar;
    private NewPullToRefreshListView listview;
    private View bottomView;
    private LinearLayout bottomNormalLy;
    private LinearLayout bottomErrorLy;
    private TextView bottomErrorTextView;
    private TextView bottomActionTextView;
    private LayoutInflater flater;
    // 预约
    private Button btn_yuyue;
    // 是否还有下一页
    private boolean page = false;
    // 是否滚动到底部
    private boolean touchstate = false;
    private int scrollPage = 0;
    // 1：预约中，2：看房评价
    private int refresh = 1;
    /**
     * Lets onStart skip its reload on the first start, when initView has already started the
     * booking fetch.
     */
    private boolean isFirstStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setView, because Android requires window features to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setView(R.layout.house_remark_layout, 3);
        setHeaderBar("", "看房日程", "", false, false);
        setLeft_btn(false);
        context = this;
        // The inflater must exist before initView, because initBottomView uses it to inflate the
        // list footer.
        flater = LayoutInflater.from(context);
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start initView has already started the booking fetch.
        if (mApp.isPageNeedRefresh("HouseRemarkActivity") && !isFirstStart) {
            // If the second tab was showing, checking the first one fires onCheckedChanged, which
            // runs rightControl and starts its own fetch, so none is started here.
            if (leftRadioButton.isChecked()) {
                new FetchData1AsyncTask().execute();
            } else {
                leftRadioButton.setChecked(true);
            }
        }
        // Reset after the check, so only the first onStart is skipped and every later one can
        // reload.
        isFirstStart = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A static flag is reset before the fetch, so each time it is set it causes one reload of
        // the review tab. The reload uses pageIndex2 as it stands and does not reset it to 1.
        if(UtilsVar.pingjiaRight){
            UtilsVar.pingjiaRight=false;
            new HouseRemarkActivity.FetchData2AsyncTask().execute();
        }
    }

    /**
     * @方法描述：页面控件初始化
     */
    private void initView() {
        btn_yuyue = (Button) findViewById(R.id.btn_yuyue);
        btn_yuyue.setOnClickListener(onClickListener);
        ll_CommentedCount = (LinearLayout) findViewById(R.id.ll_CommentedCount);
        ll_BookingCount = (LinearLayout) findViewById(R.id.ll_BookingCount);
        ll_PendingCommentCount = (LinearLayout) findViewById(R.id.ll_PendingCommentCount);
        pay_list_total_ly = (LinearLayout) findViewById(R.id.pay_list_total_ly);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        leftRadioButton = (RadioButton) findViewById(R.id.left_radiobtn);
        lastRadioButton = (RadioButton) findViewById(R.id.last_radiobtn);
        rightImage = (ImageView) findViewById(R.id.right_line);
        lastImage = (ImageView) findViewById(R.id.last_line);
        initHeadView();
        initBottomView();
        listview = (NewPullToRefreshListView) findViewById(R.id.listview);
        listview.setonRefreshListener(new NewPullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both indexes return to 1, so the refresh requests the first page and
                // onPostExecute replaces the list instead of appending to it.
                pageIndex1 = 1;
                pageIndex2 = 1;
                bottomErrorLy.setVisibility(View.GONE);
                if (refresh == 1) {
                    Analytics.trackEvent("租房帮-" + Apn.version + "-A-看房清单-预约中", "点击", "下拉刷新");
                    new FetchData1AsyncTask().execute();
                } else {
                    Analytics.trackEvent("租房帮-" + Apn.version + "-A-看房清单-看房评价", "点击", "下拉刷新");
                    new FetchData2AsyncTask().execute();
                }

            }
        });
        listview.setOnScrollListener(scrollListener);
        // Both adapters are built before the tab is checked below, because that check reaches
        // clear(), which notifies both of them.
        adapter = new MakeAppointmentAdapter(this, list1, 1);
        commentAdapter = new CommentAdapter(this, list1);
        radioGroup.setOnCheckedChangeListener(this);
        // The listener is set first, so checking this button fires onCheckedChanged, then
        // rightControl, which starts the first booking fetch.
        leftRadioButton.setChecked(true);
    }

    /**
     * Empties the shared list and notifies both adapters, since either one may be attached to the
     * list view.
     */
    public void clear() {
        list1.clear();
        adapter.notifyDataSetChanged();
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * 下拉状态提示栏
     */
    private void initHeadView() {
        // The header is preset to its refreshing look, with the spinner and text shown and the
        // arrow hidden; each task's onPostExecute hides it.
        headView = findViewById(R.id.pay_list_pull_header);
        headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
        headTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        headUpdateTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
        headArrows = (ImageView) headView.findViewById(R.id.head_arrowImageView);
        headProgressBar.setVisibility(View.VISIBLE);
        headArrows.setVisibility(View.GONE);
        headTextView.setVisibility(View.VISIBLE);
        headUpdateTextView.setVisibility(View.GONE);
        headTextView.setText("正在刷新...");
    }

    /**
     * 底部显示条
     */
    private void initBottomView() {
        // Inflated with no parent. onPostExecute adds it as a footer only while the list has none,
        // so it is attached once.
        bottomView = flater.inflate(R.layout.zsy_more, null);
        bottomProgressBar = (ProgressBar) bottomView.findViewById(R.id.pb_loading);
        bottomTextView = (TextView) bottomView.findViewById(R.id.tv_more);
        bottomTextView.setVisibility(View.GONE);
        bottomNormalLy = (LinearLayout) bottomView.findViewById(R.id.ll_more);
        bottomErrorLy = (LinearLayout) bottomView.findViewById(R.id.ll_error);
        bottomErrorTextView = (TextView) bottomView.findViewById(R.id.tv_descrition);
        bottomActionTextView = (TextView) bottomView.findViewById(R.id.tv_action);
        bottomErrorLy.setVisibility(View.GONE);
    }

    /**
     * 预约中页面预约按钮的监听事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_yuyue:
                    // Opens MainTabActivity with the extra "indes" set to 0.
                    Intent intent = new Intent(context, MainTabActivity.class);
                    intent.putExtra("indes", 0);
                    context.startActivity(intent);
                    Analytics.trackEvent("租房帮-" + Apn.version + "-A-看房清单-预约中页", "点击", "马上去预约");
                    break;
            }
        }
    };

    @Override
    protected void handleOnClickProgress() {
        super.handleOnClickProgress();
        // Retry hook from the base activity; it reruns the fetch for the tab that refresh marks as
        // active.
        if (refresh == 1) {
            new FetchData1AsyncTask().execute();
        } else {
            new FetchData2AsyncTask().execute();
        }

    }

    // 上拉加载
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Loading more needs four things together: the last page was full, scrolling has
            // stopped, no task is running, and the last row is in view.
            if (page && scrollState == SCROLL_STATE_IDLE) {
                if (!isLoading) {
                    if (touchstate == true) {
                        // An index above 1 only occurs after a full page has advanced it. For
                        // example, a first page of 20 rows moves pageIndex1 to 2, and the next
                        // idle scroll at the bottom then requests page 2.
                        if (pageIndex1 > 1 || pageIndex2 > 1) {
                            if (refresh == 1) {
                                new FetchData1AsyncTask().execute();
                            } else {
                                new FetchData2AsyncTask().execute();
                            }
                        }
                        // Clearing page blocks a second fetch from another idle event. Only a
                        // later full page sets it again.
                        page = false;
                    }

                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            listview.setFirstItemIndex(firstVisibleItem);
            touchstate = false;
            // The end of the list is visible when the first visible row plus the visible count
            // reaches the total. For example, first row 12 with 8 visible out of 20 gives 12 + 8 =
            // 20, so touchstate becomes true.
            if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                touchstate = true;
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int radioId = group.getCheckedRadioButtonId();
        pay_list_total_ly.setVisibility(View.VISIBLE);
        switch (radioId) {
            case R.id.left_radiobtn:
                // Paging state is reset for both tabs, so the newly selected tab starts again from
                // page 1 with loading of more pages disarmed.
                page = false;
                touchstate = false;
                scrollPage = 0;
                pageIndex1 = 1;
                pageIndex2 = 1;
                Analytics.showPageView("租房帮-" + Apn.version + "-A-看房记录-预约中");
                rightControl();
                break;
            case R.id.last_radiobtn:
                page = false;
                touchstate = false;
                scrollPage = 0;
                pageIndex1 = 1;
                pageIndex2 = 1;
                Analytics.showPageView("租房帮-" + Apn.version + "-A-看房记录-预约中");
                lastControl();
                break;

            default:
                break;
        }
    }

    /**
     * Shows the list container and hides all three empty-state panels; each task's onPostExecute
     * then decides which panel, if any, to show.
     */
    private void layout() {
        pay_list_total_ly.setVisibility(View.VISIBLE);
        ll_CommentedCount.setVisibility(View.GONE);
        ll_BookingCount.setVisibility(View.GONE);
        ll_PendingCommentCount.setVisibility(View.GONE);
    }

    /**
     * The list is cleared first, so rows from the other tab do not stay visible. refresh is set
     * before the fetch, so retries and scroll loads go to the booking task.
     */
    private void rightControl() {
        clear();
        layout();
        rightImage.setVisibility(View.VISIBLE);
        lastImage.setVisibility(View.INVISIBLE);
        refresh = 1;
        new FetchData1AsyncTask().execute();
    }

    /**
     * Mirrors rightControl for the review tab: it moves the underline to the last button, sets
     * refresh to 2 and starts the review fetch.
     */
    private void lastControl() {
        clear();
        layout();
        rightImage.setVisibility(View.INVISIBLE);
        lastImage.setVisibility(View.VISIBLE);
        refresh = 2;
        new FetchData2AsyncTask().execute();
    }

    private class FetchData1AsyncTask extends
            AsyncTask<Void, Void, QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object>> {

        /**
         * Set in onCancelled; onPostExecute checks it and skips updating the list for a cancelled
         * task.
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
            // Later pages show progress in the list footer. The first page uses the base
            // activity's full-page progress instead.
            if (pageIndex1 > 1) {
                bottomTextView.setText("正在加载...");
                bottomProgressBar.setVisibility(View.VISIBLE);
            } else {
                bottomProgressBar.setVisibility(View.GONE);
                onPreExecuteProgress();

            }
            bottomErrorLy.setVisibility(View.GONE);
        }

        @Override
        protected QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> doInBackground(
                Void... params) {
            try {
                String city = UtilsVar.CITY;
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("messagename", "GetBookingCheckList");
                map.put("city", city);
                map.put("userId", LoginManager.getPassportID());
                map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), city));
                map.put("appUserMobile", mApp.getUserInfo().phone);
                // The page size of 20 must match the 20 that onPostExecute compares the row count
                // against to decide whether another page exists.
                map.put("pageSize", "20");
                map.put("pageIndex", pageIndex1 + "");
                isLoading = true;
                QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> queryBeanAndList = HttpApi
                        .getNewQueryBeanAndTwoList(map, "LeaseBookingDetailDto", "BookHouseSummaryDto", null,
                                LeaseBookingDetail.class, LeaseBookingDetail.class, LeaseBookingDetail.class, null);
                return queryBeanAndList;
            } catch (Exception e) {
                // Any exception, for example a network failure, ends with a null result, which
                // onPostExecute handles as an error.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(
                QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> result) {
            super.onPostExecute(result);
            // These indicators are hidden before the cancel check, so they are cleared even when
            // the method returns early.
            headView.setVisibility(View.GONE);
            bottomProgressBar.setVisibility(View.GONE);
            bottomNormalLy.setVisibility(View.GONE);
            bottomErrorLy.setVisibility(View.GONE);
            bottomActionTextView.setVisibility(View.GONE);
            bottomErrorTextView.setVisibility(View.GONE);
            if (isCancel || isFinishing()) {
                return;
            }
            if (listview.getFooterViewsCount() < 1) {
                listview.addFooterView(bottomView);
            }
            if (result != null) {
                // Only a first-page load ends the base activity's full-page progress that
                // onPreExecute started.
                if (pageIndex1 == 1) {
                    onPostExecuteProgress();
                }
                LeaseBookingDetail b = result.getBean();
                // The filled-list branch runs only when the bean's result is "1". Any other value
                // sets both labels to zero and shows the no-bookings panel.
                if ("1".equals(b.result)) {
                    pay_list_total_ly.setVisibility(View.VISIBLE);
                    ll_CommentedCount.setVisibility(View.GONE);
                    ll_BookingCount.setVisibility(View.GONE);
                    ll_PendingCommentCount.setVisibility(View.GONE);
                    // Resets the refresh flag that onStart checks, so later starts do not refetch
                    // until the flag is set again.
                    mApp.setPageRefresh("HouseRemarkActivity", false);
                    int BookingCount = 0;
                    int PendingCommentCount = 0;
                    int CommentedCount = 0;
                    // All three counts must parse; otherwise they stay 0 and the labels are left
                    // as they were. For example, BookingCount "3" with an empty
                    // PendingCommentCount leaves BookingCount at 0, and the no-bookings panel
                    // shows.
                    if (StringUtils.canParseInt(b.CommentedCount) && StringUtils.canParseInt(b.BookingCount)
                            && StringUtils.canParseInt(b.PendingCommentCount)) {
                        BookingCount = Integer.parseInt(b.BookingCount);
                        PendingCommentCount = Integer.parseInt(b.PendingCommentCount);
                        CommentedCount = Integer.parseInt(b.CommentedCount);
                        leftRadioButton.setText("预约中（" + BookingCount + "）");
                        if (StringUtils.canParseInt(b.TenantCommentedCount) && StringUtils.canParseInt(b.TenantPendingCommentCount)) {
                            // The review label shows the sum of the two tenant counts. For
                            // example, 2 commented plus 3 pending gives a label count of 5.
                            lastRadioButton.setText("看房评价（" + (Integer.parseInt(b.TenantCommentedCount) + Integer.parseInt(b.TenantPendingCommentCount)) + "）");
                        }
                    }
                    // Whether the tab counts as empty is decided by the parsed BookingCount, not
                    // by how many rows came back.
                    if (BookingCount == 0) {
                        pay_list_total_ly.setVisibility(View.GONE);
                        ll_CommentedCount.setVisibility(View.GONE);
                        ll_BookingCount.setVisibility(View.VISIBLE);
                        ll_PendingCommentCount.setVisibility(View.GONE);
                    } else {
                        // The first page installs a fresh adapter and replaces the list contents.
                        // Later pages append to the same list, which the current adapter already
                        // wraps.
                        if (pageIndex1 == 1) {
                            adapter = new MakeAppointmentAdapter(HouseRemarkActivity.this, list1, 1);
                            listview.setAdapter(adapter);
                            list1.clear();
                            list1.addAll(result.getNewQueryList());
                        } else {
                            list1.addAll(result.getNewQueryList());
                        }

                        // A short page ends paging, while a full page advances the index to the
                        // next page. For example, 20 rows on page 1 gives pageIndex1 2 with page
                        // true, and 7 rows on page 2 gives page false with the index left at 2.
                        if (result.getNewQueryList().size() < 20) {
                            page = false;
                        } else {
                            page = true;
                            pageIndex1++;
                        }
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    leftRadioButton.setText("预约中（0）");
                    lastRadioButton.setText("看房评价（0）");
                    pay_list_total_ly.setVisibility(View.GONE);
                    ll_CommentedCount.setVisibility(View.GONE);
                    ll_BookingCount.setVisibility(View.VISIBLE);
                    ll_PendingCommentCount.setVisibility(View.GONE);
                }
            } else {
                // A null result sends the error to the base activity's handler, whichever page was
                // requested.
                onExecuteProgressError();
            }
            listview.onRefreshComplete();
            // Clearing this flag lets the scroll listener start the next page.
            isLoading = false;
        }
    }

    private class FetchData2AsyncTask extends
            AsyncTask<Void, Void, QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object>> {
        /**
         * Set in onCancelled; onPostExecute checks it and skips updating the list for a cancelled
         * task.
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
            // Later pages show progress in the list footer. The first page uses the base
            // activity's full-page progress instead.
            if (pageIndex2 > 1) {
                bottomTextView.setText("正在加载...");
                bottomProgressBar.setVisibility(View.VISIBLE);
            } else {
                bottomProgressBar.setVisibility(View.GONE);
                onPreExecuteProgress();

            }
            bottomErrorLy.setVisibility(View.GONE);

        }

        @Override
        protected QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> doInBackground(
                Void... params) {
            try {
                String city = UtilsVar.CITY;
                HashMap<String, String> map = new HashMap<String, String>();
                // Same request shape as the booking task, with a different message name and a
                // different key for the list data in the response.
                map.put("messagename", "Evaluation");
                map.put("city", city);
                map.put("userId", LoginManager.getPassportID());
                map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), city));
                map.put("appUserMobile", mApp.getUserInfo().phone);
                map.put("pageSize", "20");
                map.put("pageIndex", pageIndex2 + "");
                isLoading = true;
                QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> queryBeanAndList = HttpApi
                        .getNewQueryBeanAndTwoList(map, "EvaluationDetailDto", "BookHouseSummaryDto", null,
                                LeaseBookingDetail.class, LeaseBookingDetail.class, LeaseBookingDetail.class, null);
                return queryBeanAndList;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(
                QueryBeanTwoList<LeaseBookingDetail, LeaseBookingDetail, LeaseBookingDetail, Object> result) {
            super.onPostExecute(result);
            headView.setVisibility(View.GONE);
            bottomProgressBar.setVisibility(View.GONE);
            bottomNormalLy.setVisibility(View.GONE);
            bottomErrorLy.setVisibility(View.GONE);
            bottomActionTextView.setVisibility(View.GONE);
            bottomErrorTextView.setVisibility(View.GONE);
            // As in the booking task, the indicators above are hidden even when this early return
            // is taken.
            if (isCancel || isFinishing()) {
                return;
            }
            if (listview.getFooterViewsCount() < 1) {
                listview.addFooterView(bottomView);
            }
            if (result != null) {
                if (pageIndex2 == 1) {
                    onPostExecuteProgress();
                }
                LeaseBookingDetail b = result.getBean();
                // A result other than "1" sets both labels to zero and shows the pending-comment
                // panel instead of the no-bookings panel.
                if ("1".equals(b.result)) {
                    pay_list_total_ly.setVisibility(View.VISIBLE);
                    ll_CommentedCount.setVisibility(View.GONE);
                    ll_BookingCount.setVisibility(View.GONE);
                    ll_PendingCommentCount.setVisibility(View.GONE);
                    int BookingCount = 0;
                    int PendingCommentCount = 0;
                    int CommentedCount = 0;
                    if (StringUtils.canParseInt(b.CommentedCount) && StringUtils.canParseInt(b.BookingCount)
                            && StringUtils.canParseInt(b.PendingCommentCount)) {
                        BookingCount = Integer.parseInt(b.BookingCount);
                        PendingCommentCount = Integer.parseInt(b.PendingCommentCount);
                        CommentedCount = Integer.parseInt(b.CommentedCount);
                        leftRadioButton.setText("预约中（" + BookingCount + "）");
                        if (StringUtils.canParseInt(b.TenantCommentedCount) && StringUtils.canParseInt(b.TenantPendingCommentCount)) {
                            lastRadioButton.setText("看房评价（" + (Integer.parseInt(b.TenantCommentedCount) + Integer.parseInt(b.TenantPendingCommentCount)) + "）");
                        }

                    }
                    // This tab decides emptiness from the tenant counts rather than BookingCount,
                    // so the pending-comment panel shows when their sum is 0 or they are not
                    // integers.
                    if (!StringUtils.canParseInt(b.TenantCommentedCount) || !StringUtils.canParseInt(b.TenantPendingCommentCount)
                            || (Integer.parseInt(b.TenantCommentedCount) + Integer.parseInt(b.TenantPendingCommentCount)) == 0) {
                        pay_list_total_ly.setVisibility(View.GONE);
                        ll_CommentedCount.setVisibility(View.GONE);
                        ll_BookingCount.setVisibility(View.GONE);
                        ll_PendingCommentCount.setVisibility(View.VISIBLE);
                    } else {
                        // The first page installs a fresh CommentAdapter and replaces the shared
                        // list. Later pages append to the same list.
                        if (pageIndex2 == 1) {
                            commentAdapter = new CommentAdapter(HouseRemarkActivity.this, list1);
                            listview.setAdapter(commentAdapter);
                            list1.clear();
                            list1.addAll(result.getNewQueryList());
                        } else {
                            list1.addAll(result.getNewQueryList());
                        }
                        // A short page ends paging; a full page of 20 rows sets page and advances
                        // pageIndex2 to the next page.
                        if (result.getNewQueryList().size() < 20) {
                            page = false;
                        } else {
                            page = true;
                            pageIndex2++;
                        }
                    }
                    commentAdapter.notifyDataSetChanged();
                } else {
                    leftRadioButton.setText("预约中（0）");
                    lastRadioButton.setText("看房评价（0）");
                    pay_list_total_ly.setVisibility(View.GONE);
                    ll_CommentedCount.setVisibility(View.GONE);
                    ll_BookingCount.setVisibility(View.GONE);
                    ll_PendingCommentCount.setVisibility(View.VISIBLE);
                }
            } else {
                // A failed later page shows failure text in the footer and keeps the rows already
                // loaded. A failed first page goes to the base activity's error handler.
                if (pageIndex2 > 1) {
                    bottomTextView.setText("加载失败");
                } else if (1 == pageIndex2) {
                    onExecuteProgressError();
                }
            }
            listview.onRefreshComplete();
            isLoading = false;
        }
    }

    @Override
    protected void handleHeaderEvent() {
        super.handleHeaderEvent();
        // The header action opens ZfCommissionInfoSubmitActivity through the base activity's
        // startActivityForAnima.
        startActivityForAnima(new Intent(mContext, ZfCommissionInfoSubmitActivity.class));
    }
}
