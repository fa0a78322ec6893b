/*
 * Shows the user's own rental listings as swipeable ViewPager pages, one inflated item per
 * ZFDetail, with dots marking the current page. GetHouseInfoTask loads the listings and initData
 * builds the pages. Every button goes through one click listener that picks the listing by the
 * pager's current index, so list and pageViews must keep the same size and order. Status changes,
 * stopping delegation, pushing to agents, pinning and refreshing run as AsyncTasks that patch the
 * current page on success. For delegated listings a Timer feeding the Handler counts down the
 * six-hour wait between pushes, and a broadcast receiver applies changes made on other screens.
 */
package com.solvivo.zf.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.RefreshHouse;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.zsy.activity.adapter.ViewPagerAdapter;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublishHouseActivity extends BaseActivity {

	/**
	 * Assigned the running instance in onCreate so other screens can reach it statically.
	 */
	public static PublishHouseActivity publishHouseActivity;
	/**
	 * Request codes passed to startActivityForResultAndAnima and matched in onActivityResult;
	 * REQUESTCODE_STICK has a case there that does nothing.
	 */
	private final static int REQUESTCODE_EDIT = 101;
	private final static int REQUESTCODE_ADJUST = 100;
	private final static int REQUESTCODE_STICK = 102;
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private UpdateHouseReceiver receiver;
	private ViewPager viewPager;
	LinearLayout ll_dots;
	ArrayList<View> pageViews;
	ViewPagerAdapter viewPagerAdapter;
	/**
	 * These view fields are reassigned by initChildView for every page inflated, so after initData
	 * they point at the last page built, not the visible one. Code that acts on the visible page
	 * looks its views up again from pageViews instead.
	 */
	RelativeLayout rl_house, rl_contact, rl_change_status,
			rl_continue_recommend, rl_timer, rl_entrust_agent, rl_edit;
	private RelativeLayout rl_stick;
	private ImageView iv_stick;
	ImageView iv_change_status, iv_edit;
	TextView tv_no_publish;
	RelativeLayout rl_content;
	View currentView;
	TextView tv_house_status, tv_recommend, tv_address, tv_price, tv_timer,
			tv_contact_num, tv_change_status, tv_entrust_num, tv_edit;
	private TextView tv_stick, tv_stick_text, tv_stick_count;
	RelativeLayout rl_refresh;
	private LinearLayout ll_stick_count;
	/**
	 * Single countdown timer shared by all pages; setTimer always cancels the old one before
	 * creating a replacement, so only one exists at a time.
	 */
	private Timer timer;
	/**
	 * Doubles as the Message.what for countdown ticks; the tick period itself is the literal 1000
	 * ms passed to schedule in setTimer.
	 */
	private static final int UPDATE_TIME = 1000;
	/**
	 * Six hours in milliseconds, 21,600,000, the wait enforced between two pushes of a delegated
	 * listing.
	 */
	private static final long RECOMMEND_TIME = 6 * 60 * 60 * 1000;// 6小时
	private LayoutInflater inflater;
	/**
	 * Listings in pager order; entry i belongs to pageViews entry i.
	 */
	private ArrayList<ZFDetail> list;
	/**
	 * Repaint thread started after a successful push; interrupted before it is replaced and in
	 * onDestroy.
	 */
	private Thread gameThread;

	/**
	 * Runs on the main thread and receives one UPDATE_TIME message per second from the Timer
	 * thread. Each tick takes 1000 ms off the remaining chart of the ZFDetail in msg.obj and
	 * writes the rest as HH:MM:SS into the tv_timer of the current page.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_TIME:
				ZFDetail zfDetail = (ZFDetail) msg.obj;
				// The Timer fires at delay 0, so the first value shown is already one second below
				// what setTimer stored.
				zfDetail.chart = zfDetail.chart - 1000;
				// Example: chart 3,724,000 ms gives hour 1, minute (3,724,000 - 3,600,000) /
				// 60,000 = 2 and second 3724 % 60 = 4, shown as 01:02:04.
				long hour = (zfDetail.chart / 1000 / 60 / 60);
				long minute = (zfDetail.chart - 60 * hour * 60 * 1000) / 1000
						/ 60;
				long second = (zfDetail.chart / 1000) % 60;
				// Hours always get one leading zero; chart starts no higher than RECOMMEND_TIME,
				// so hour is 0 to 5 and this always yields two digits.
				String str_hour = String.valueOf("0" + hour);
				String str_minute = String.valueOf(minute);
				if (minute < 10) {
					str_minute = "0" + str_minute;
				}
				String str_second = String.valueOf(second);
				if (second < 10) {
					str_second = "0" + str_second;
				}
				// Writes into whichever page is current, not a view tied to zfDetail; setTimer is
				// rerun on each page change to keep the countdown matched to the shown listing.
				int currentItem = viewPager.getCurrentItem();
				TextView tv_timer = (TextView) pageViews.get(currentItem)
						.findViewById(R.id.tv_timer);
				tv_timer.setText(str_hour + ":" + str_minute + ":" + str_second);
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up the pager and the placeholder views.
		setView(R.layout.publish_house_list, 3);
		inflater = LayoutInflater.from(mContext);
		setHeaderBar("管理房源");
		initViews();
		// Loading starts before the receiver is registered; pageViews and list stay null until
		// this task succeeds.
		new GetHouseInfoTask().execute();
		receiver = new UpdateHouseReceiver();
		// Actions handled by UpdateHouseReceiver: reload after publishing, replace an edited
		// listing, record a successful pin, and lower the agent count after cancellations.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.solvivo.action.publish.house");
		filter.addAction("com.solvivo.action.update.house");
		filter.addAction("action.house.promote.success");
		filter.addAction("com.solvivo.cancel.agent");
		registerReceiver(receiver, filter);
		publishHouseActivity = this;
		Analytics.showPageView("租房帮-" + Apn.version + "-A-个人管理房源-我的房源页");
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.house_viewpager);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		tv_no_publish = (TextView) findViewById(R.id.tv_no_publish);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
	}

	@SuppressLint("SimpleDateFormat")
	private void initData() {
		// Requires a non-empty list. Rebuilds every page, installs a new adapter and page
		// listener, starts the countdown for the current page, and draws dots only when there is
		// more than one listing.
		tv_no_publish.setVisibility(View.GONE);
		rl_content.setVisibility(View.VISIBLE);
		// A fresh list replaces earlier pages, so repeated loads do not append duplicates.
		pageViews = new ArrayList<View>();
		for (int i = 0; i < list.size(); i++) {
			addPageView(list.get(i));
		}
		setViewPagerAdapter();
		addPagerChangeListener();
		setTimer();
		if (list.size() > 1) {
			// setDots only appends, so the container is emptied first.
			ll_dots.removeAllViews();
			setDots(viewPager.getCurrentItem());
		}
	}

	private void addPageView(ZFDetail zfDetail) {
		// Order matters: initChildView points the shared view fields at this new page, then
		// addChildListener and initChildData work through those fields; the ZFDetail is stored as
		// the view's tag.
		View view = inflater.inflate(R.layout.publish_house_list_item, null);
		view.setTag(zfDetail);
		initChildView(view);
		addChildListener();
		initChildData(zfDetail, view);
		pageViews.add(view);
	}

	private void setViewPagerAdapter() {
		viewPagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(viewPagerAdapter);
	}

	private void addPagerChangeListener() {
		// On every page change the dots are redrawn and setTimer re-evaluates the countdown for
		// the newly shown listing.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				ll_dots.removeAllViews();
				setDots(index);
				setTimer();
				UtilsLog.e("index", "index=" + index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	// 动态添加小圆点
	private void setDots(int index) {
		// Appends one unselected dot per listing, then highlights the dot at index. The caller
		// must clear ll_dots first, and index must be below list.size() or getChildAt returns
		// null.
		for (int i = 0; i < list.size(); i++) {
			View view = inflater.inflate(R.layout.dot_item, null);
			ImageView iv_dot = (ImageView) view.findViewById(R.id.iv_dot);
			iv_dot.setImageResource(R.drawable.house_n);
			ll_dots.addView(view);
		}
		View childView = ll_dots.getChildAt(index);
		ImageView iv_dot = (ImageView) childView.findViewById(R.id.iv_dot);
		iv_dot.setImageResource(R.drawable.house_p);
	}

	private void initChildData(ZFDetail zfDetail, View view) {
		// Writes through the shared view fields, so initChildView must have run for the same view.
		tv_address.setText(zfDetail.projname);
		tv_price.setText(zfDetail.price + "元/月");
		// Three layouts: a delegateid that is non-empty and not "0" means a delegated listing;
		// otherwise sfhousestate "1" means a photographed listing; otherwise a plain personal
		// listing.
		if (!StringUtils.isNullOrEmpty(zfDetail.delegateid)
				&& !"0".equals(zfDetail.delegateid)) {// 如果存在经纪人委托
			setEntrustHouseData(zfDetail);
		} else if ("1".equals(zfDetail.sfhousestate)) {// 如果是实拍后个人管理房源(不存在经纪人委托)
			setPersonalFillHouseData(zfDetail, view);
		} else {// 普通独家房源无经纪人委托不存在实拍情况
			setPersonalGenaralHouseData(zfDetail, view);
		}
	}

	// 更新定时器
	@SuppressLint("SimpleDateFormat")
	private void setTimer() {
		// Only delegated listings get a countdown; for any other listing nothing below runs and
		// the existing timer is left as it is.
		int currentItem = viewPager.getCurrentItem();
		final ZFDetail zfDetail = list.get(currentItem);
		final View view = pageViews.get(currentItem);
		final RelativeLayout rl_continue_recommend = (RelativeLayout) view
				.findViewById(R.id.rl_continue_recommend);
		RelativeLayout rl_timer = (RelativeLayout) view
				.findViewById(R.id.rl_timer);
		TextView tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);
		int num = 0;
		if (!StringUtils.isNullOrEmpty(zfDetail.delegateid)
				&& !"0".equals(zfDetail.delegateid)) {
			// pushNum must be empty or an integer string, since parseInt throws on anything else;
			// empty counts as zero pushes.
			if (StringUtils.isNullOrEmpty(zfDetail.pushNum)) {
				num = 0;
			} else {
				num = Integer.parseInt(zfDetail.pushNum);
			}
			// After two or more pushes the push button is hidden instead of counting down.
			if (num >= 2) {
				rl_continue_recommend.setVisibility(View.GONE);
			} else {
				long currentTime = System.currentTimeMillis();
				// lastPushTime must match yyyy-MM-dd HH:mm:ss; if it fails to parse, chart stays 0
				// and the countdown branch runs with the full six hours.
				SimpleDateFormat format = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				long chart = 0;
				try {
					Date date = format.parse(zfDetail.lastPushTime);
					chart = currentTime - date.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (chart >= RECOMMEND_TIME) {// 如果当前时间离上次推送时间大于六个小时，就恢复继续推荐按钮
					rl_timer.setVisibility(View.GONE);
					tv_recommend.setTextColor(getResources().getColor(R.color.black));
					rl_continue_recommend.setClickable(true);
					if (timer != null) {
						timer.cancel();
					}
				} else {
					// Example: a push two hours ago gives chart 7,200,000, so 14,400,000 ms remain
					// and the first tick shows 03:59:59.
					zfDetail.chart = RECOMMEND_TIME - chart;
					tv_recommend.setTextColor(getResources().getColor( R.color.adjust_push_text_color));
					rl_timer.setVisibility(View.VISIBLE);
					rl_continue_recommend.setClickable(false);
					// The task carries this ZFDetail so the handler decrements the same object
					// held in list.
					TimerTask task = new TimerTask() {
						public void run() {
							Message msg = new Message();
							msg.what = UPDATE_TIME;
							msg.obj = zfDetail;
							handler.sendMessage(msg);
						}
					};
					// Cancelling first keeps a single ticking timer even when the user swipes
					// between delegated pages.
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					timer.schedule(task, 0, 1000);
				}
			}
		}
	}

	// 设置普通房源的数据
	private void setPersonalGenaralHouseData(ZFDetail zfDetail, View view) {
		// Plain personal listing: no push or agent rows, refresh shown, and the contact-record row
		// shown only when isuse400 is "1".
		rl_continue_recommend.setVisibility(View.GONE);
		rl_entrust_agent.setVisibility(View.GONE);
		rl_change_status.setVisibility(View.VISIBLE);
		rl_refresh.setVisibility(View.VISIBLE);
		tv_contact_num.setVisibility(View.GONE);
		if ("1".equals(zfDetail.isuse400)) {
			rl_contact.setVisibility(View.VISIBLE);
		} else {
			rl_contact.setVisibility(View.GONE);
		}
		tv_edit.setText("编辑房源");
		setHouseState(tv_house_status, tv_change_status, iv_change_status,
				zfDetail, view);

	}

	// 设置实拍后房源的数据
	private void setPersonalFillHouseData(ZFDetail zfDetail, View view) {
		// Photographed listing: the same rows as a plain one, but contact records always shown and
		// the edit button relabelled for price adjustment.
		rl_continue_recommend.setVisibility(View.GONE);
		rl_entrust_agent.setVisibility(View.GONE);
		rl_contact.setVisibility(View.VISIBLE);
		rl_change_status.setVisibility(View.VISIBLE);
		rl_refresh.setVisibility(View.VISIBLE);
		tv_contact_num.setVisibility(View.GONE);
		tv_edit.setText("调整价格");
		iv_edit.setImageResource(R.drawable.en_adjust_price_icon);
		setHouseState(tv_house_status, tv_change_status, iv_change_status,
				zfDetail, view);
	}

	// 设置经纪人委托房源数据
	private void setEntrustHouseData(ZFDetail zfDetail) {
		// Delegated listing: the status button becomes stop-delegation and refresh is hidden.
		// setHouseState is not called, so the pin views keep whatever state the layout gives them.
		rl_entrust_agent.setVisibility(View.VISIBLE);
		rl_contact.setVisibility(View.VISIBLE);
		rl_change_status.setVisibility(View.VISIBLE);
		tv_change_status.setText("停止委托");
		iv_change_status.setImageResource(R.drawable.iv_stop_delegate);
		tv_contact_num.setVisibility(View.GONE);
		rl_refresh.setVisibility(View.GONE);
		tv_entrust_num.setText(zfDetail.entrustNum);
		// An expired delegation also hides push and edit; otherwise the edit label depends on
		// whether the listing is photographed.
		if ("delegatetosoufunexpire".equals(zfDetail.delegatestate)) {// 委托过期不可编辑
			rl_continue_recommend.setVisibility(View.GONE);
			rl_edit.setVisibility(View.GONE);
			tv_house_status.setText("委托过期");
		} else {
			if ("1".equals(zfDetail.sfhousestate)) {// 实拍房源显示调整价格
				tv_edit.setText("调整价格");
				iv_edit.setImageResource(R.drawable.en_adjust_price_icon);
			} else {
				tv_edit.setText("编辑委托房源");
				iv_edit.setImageResource(R.drawable.en_edit_icon);
			}
			tv_house_status.setText("委托中");
		}
	}

	/**
	 * @param tv_house_status
	 *            房源当前状态
	 * @param tv_change_status
	 *            更改房源状态
	 * @param iv_change_status
	 *            更改状态图标
	 * @param zfDetail
	 *            房源信息
	 * @param view
	 *            当前item布局
	 */
	private void setHouseState(TextView tv_house_status,
			TextView tv_change_status, ImageView iv_change_status,
			ZFDetail zfDetail, View view) {

		// Looks the pin views up from the given page rather than using the shared fields, so it
		// also works on an already built page after a status change.
		LinearLayout ll_stick_count = (LinearLayout) view
				.findViewById(R.id.ll_stick_count);
		RelativeLayout rl_stick = (RelativeLayout) view
				.findViewById(R.id.rl_stick);
		TextView tv_stick_count = (TextView) view
				.findViewById(R.id.tv_stick_count);
		ImageView iv_stick = (ImageView) view.findViewById(R.id.iv_stick);
		TextView tv_stick = (TextView) view.findViewById(R.id.tv_stick);
		TextView tv_stick_text = (TextView) view
				.findViewById(R.id.tv_stick_text);

		// housestate "3" is rented: offer pause, plus cancel-pin with days left when ispromoting
		// is "1" or pin-now otherwise. "8" is off-shelf: offer re-rent and hide pin controls. Any
		// other value leaves these views unchanged.
		if ("3".equals(zfDetail.housestate)) {
			tv_house_status.setText("出租中");
			tv_change_status.setText("暂停出租");
			iv_change_status.setImageResource(R.drawable.en_stop_rent_icon);
			if (!StringUtils.isNullOrEmpty(zfDetail.ispromoting)&& zfDetail.ispromoting.equals("1")) {
				ll_stick_count.setVisibility(View.VISIBLE);
				tv_stick_count.setText("剩" + zfDetail.days + "天");
				rl_stick.setVisibility(View.VISIBLE);
				iv_stick.setImageResource(R.drawable.icon_cancel_stick);
				tv_stick.setText("取消置顶");
				tv_stick_text.setVisibility(View.GONE);
			} else {
				ll_stick_count.setVisibility(View.GONE);
				iv_stick.setImageResource(R.drawable.icon_stick);
				rl_stick.setVisibility(View.VISIBLE);
				tv_stick.setText("立即置顶");
				tv_stick_text.setVisibility(View.VISIBLE);
			}
		} else if ("8".equals(zfDetail.housestate)) {
			tv_house_status.setText("下架中");
			tv_change_status.setText("重新出租");
			iv_change_status.setImageResource(R.drawable.en_rent_icon);
			ll_stick_count.setVisibility(View.GONE);
			rl_stick.setVisibility(View.GONE);
		}
		// Pinning is hidden whenever StringUtils.isLuoDiCity is false for the listing's city,
		// overriding the branches above.
		if (!StringUtils.isLuoDiCity(zfDetail.city)) {
			rl_stick.setVisibility(View.GONE);
		}
		// postInvalidate requests a redraw and may be called from any thread.
		view.postInvalidate();
	}

	private void initChildView(View view) {
		// Reassigns every shared view field to children of the given page; later uses of these
		// fields act on this page until the next call.
		rl_house = (RelativeLayout) view.findViewById(R.id.rl_house);
		tv_house_status = (TextView) view.findViewById(R.id.tv_house_status);
		tv_address = (TextView) view.findViewById(R.id.tv_address);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		rl_continue_recommend = (RelativeLayout) view
				.findViewById(R.id.rl_continue_recommend);
		rl_timer = (RelativeLayout) view.findViewById(R.id.rl_timer);
		tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);
		tv_timer = (TextView) view.findViewById(R.id.tv_timer);
		rl_entrust_agent = (RelativeLayout) view
				.findViewById(R.id.rl_entrust_agent);
		tv_entrust_num = (TextView) view.findViewById(R.id.tv_entrust_num);
		rl_contact = (RelativeLayout) view.findViewById(R.id.rl_contact);
		tv_contact_num = (TextView) view.findViewById(R.id.tv_contact_num);
		rl_edit = (RelativeLayout) view.findViewById(R.id.rl_edit);
		iv_edit = (ImageView) view.findViewById(R.id.iv_edit);
		tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		rl_change_status = (RelativeLayout) view
				.findViewById(R.id.rl_change_status);
		iv_change_status = (ImageView) view.findViewById(R.id.iv_change_status);
		tv_change_status = (TextView) view.findViewById(R.id.tv_change_status);
		ll_stick_count = (LinearLayout) view.findViewById(R.id.ll_stick_count);
		rl_stick = (RelativeLayout) view.findViewById(R.id.rl_stick);
		tv_stick_count = (TextView) view.findViewById(R.id.tv_stick_count);
		iv_stick = (ImageView) view.findViewById(R.id.iv_stick);
		tv_stick = (TextView) view.findViewById(R.id.tv_stick);
		tv_stick_text = (TextView) view.findViewById(R.id.tv_stick_text);
		rl_refresh = (RelativeLayout) view.findViewById(R.id.rl_refresh);
	}

	private void addChildListener() {
		// All rows share onClickListener, which tells them apart by view id; this must run after
		// initChildView for the same page.
		rl_house.setOnClickListener(onClickListener);
		rl_continue_recommend.setOnClickListener(onClickListener);
		rl_entrust_agent.setOnClickListener(onClickListener);
		rl_contact.setOnClickListener(onClickListener);
		rl_edit.setOnClickListener(onClickListener);
		rl_change_status.setOnClickListener(onClickListener);
		rl_stick.setOnClickListener(onClickListener);
		rl_refresh.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The listing is picked by the pager's current index at click time.
			int currentItem = viewPager.getCurrentItem();
			ZFDetail zfDetail = list.get(currentItem);
			switch (v.getId()) {
			case R.id.rl_refresh:// 刷新房源
				refreshHouse(zfDetail);
				break;
			case R.id.rl_stick:
				// Cancelling a pin needs network and a confirmation; pinning first asks the server
				// whether the city supports it.
				if (!StringUtils.isNullOrEmpty(zfDetail.ispromoting)&& zfDetail.ispromoting.equals("1")) {// 已经置顶显示取消置顶按钮
					Analytics.trackEvent("租房帮-" + Apn.version
							+ "-A-个人管理房源-我的房源页", "点击", "取消置顶");
					if (Utils.isNetworkAvailable(mContext)) {
						showCancelStickDialog(zfDetail);
					} else {
						toast(mApp.network_error);
					}
				} else {
					Analytics.trackEvent("租房帮-" + Apn.version
							+ "-A-个人管理房源-我的房源页", "点击", "立刻置顶");
					new SupportTopTask().execute(zfDetail);
				}
				break;
			case R.id.rl_house:// 房源的详细信息
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-个人管理房源-我的房源页", "点击", "查看");
				// Copies values into the alternate field names of the same ZFDetail before passing
				// it on; the object in list is changed in place.
				zfDetail.allacreage = zfDetail.buildingarea;
				zfDetail.totalfloor = zfDetail.totlefloor;
				zfDetail.roomnum = zfDetail.room;
				zfDetail.hallnum = zfDetail.hall;
				zfDetail.faceto = zfDetail.forward;
				zfDetail.hztype = zfDetail.rentway;
				Intent detailIntent = new Intent(mContext,
						ZFDetailActivity.class);
				detailIntent.putExtra("entity", zfDetail);
				startActivityForAnima(detailIntent, getParent());
				break;
			case R.id.rl_contact:// 联系记录
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-绑定400个人管理房源-我的房源页", "点击", "联系记录");
				Intent contactIntent = new Intent(mContext,
						PublishHouseCantactActivity.class);
				contactIntent.putExtra("zfdetail", zfDetail);
				startActivityForAnima(contactIntent, getParent());
				break;
			case R.id.rl_continue_recommend:// 继续推荐
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-个人管理房源-我的房源页",
						"点击", "继续推荐");
				if (Utils.isNetworkAvailable(mContext)) {
					new RecommendTask().execute(zfDetail);
				} else {
					toast(mApp.network_error);
				}
				break;
			case R.id.rl_entrust_agent:// 已委托经纪人
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-个人管理房源-我的房源页",
						"点击", "已委托经纪人");
				Intent entrustIntent = new Intent(mContext,
						EntrustProgressActivity.class);
				entrustIntent.putExtra("zfdetail", zfDetail);
				startActivityForAnima(entrustIntent, getParent());
				break;
			case R.id.rl_edit: // 编辑房源
				// The initial 101 is always overwritten by one of the branches below.
				int requestCode = 101;
				Intent editIntent = new Intent();
				if ("1".equals(zfDetail.sfhousestate)) {// 上门拍摄
					Analytics.trackEvent("租房帮-" + Apn.version
							+ "-A-实拍后个人管理房源-我的房源页", "点击", "修改价格");
					editIntent.setClass(mContext, AdjustPriceActivity.class);
					requestCode = REQUESTCODE_ADJUST;
				} else {// 其他独家房源
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-个人管理房源-我的房源页",
							"点击", "编辑");
					editIntent.setClass(mContext, FillHouseInfoActivity.class);
					requestCode = REQUESTCODE_EDIT;
					// Same in-place copy into alternate field names, covering the fields the edit
					// form needs.
					zfDetail.roomnum = zfDetail.room;
					zfDetail.hallnum = zfDetail.hall;
					zfDetail.toiletnum = zfDetail.toilet;
					zfDetail.allacreage = zfDetail.buildingarea;
					zfDetail.housedetail = zfDetail.description;
					zfDetail.chinesename = zfDetail.contactperson;
					zfDetail.phone = zfDetail.mobilecode;
					zfDetail.totalfloor = zfDetail.totlefloor;
					zfDetail.hztype = zfDetail.rentway;
					zfDetail.faceto = zfDetail.forward;
					zfDetail.paytype = zfDetail.payinfo;
					zfDetail.gender = zfDetail.rentgender;
					zfDetail.buildingnum = zfDetail.block;
					zfDetail.buildingunit = zfDetail.unitnumber;
					zfDetail.buildinghousenum = zfDetail.newhall;
				}
				editIntent.putExtra("zfdetail", zfDetail);
				editIntent.putExtra("startFrom", "PublishInputActivity");
				startActivityForResultAndAnima(editIntent, requestCode);
				break;
			case R.id.rl_change_status:
				if (Utils.isNetworkAvailable(mContext)) {
					// Delegated listings can only stop delegation; a pinned personal listing needs
					// confirmation because pausing cancels the pin; otherwise the status flips at
					// once.
					if (!StringUtils.isNullOrEmpty(zfDetail.delegateid)&& !"0".equals(zfDetail.delegateid)) {
						showDelegateDialog(zfDetail);
						Analytics.trackEvent("租房帮-" + Apn.version
								+ "-A-委托管理房源-我的房源页", "点击", "停止委托");
					} else {
						if (!StringUtils.isNullOrEmpty(zfDetail.ispromoting)
								&& zfDetail.ispromoting.equals("1")) {
							showChangeStatusDialog(zfDetail);
						} else {
							new ChangeStatusTask().execute(zfDetail);
						}
					}
				} else {
					toast(mApp.network_error);
				}
				break;
			}
		}
	};

	// 暂停出租的dialog
	private void showChangeStatusDialog(final ZFDetail zfDetail) {
		// Confirming starts ChangeStatusTask for the given listing; cancelling only closes the
		// dialog.
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
		builder.setTitle("您确定要暂停出租吗？");
		builder.setMessage("您的房源正在置顶，暂停出租后置顶会被取消，剩余置顶天数的费用会退回您的资金账户");
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new ChangeStatusTask().execute(zfDetail);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 取消置顶的dialog
	private void showCancelStickDialog(final ZFDetail zfDetail) {
		// Confirming runs cancelStick; both buttons also log an analytics event.
		SolvivoDialog.Builder builder = new SolvivoDialog.Builder(mContext);
		builder.setTitle("您确定要取消置顶么？");
		builder.setMessage("取消置顶后，我们会将剩余置顶天数的费用退回到您的资金账号");
		builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				Analytics.trackEvent("租房帮-" + Apn.version+ "-A-个人管理房源-我的房源页", "点击","取消置顶-弹出框-确定");
				cancelStick(zfDetail);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Analytics.trackEvent("租房帮-" + Apn.version+ "-A-个人管理房源-我的房源页","点击", "取消置顶-弹出框-取消");
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	protected void handleHeaderEvent() {
		// The header action opens RentTypeActivity.
		Intent intent = new Intent(mContext, RentTypeActivity.class);
		startActivityForAnima(intent, getParent());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Assumes pageViews is populated; results always apply to the page that is current when
		// the result arrives.
		int currentItem = viewPager.getCurrentItem();
		View currentView = pageViews.get(currentItem);
		switch (requestCode) {
		case REQUESTCODE_ADJUST:
			// The adjusted price is applied whenever data comes back, regardless of resultCode, to
			// both the list entry and the visible price text.
			if (data != null) {
				String price = data.getStringExtra("price");
				list.get(currentItem).price = price;
				TextView tv_price = (TextView) currentView.findViewById(R.id.tv_price);
				tv_price.setText(price + "元/月");
			}
			break;
		case REQUESTCODE_EDIT:
			if (resultCode == RESULT_OK) {
				// A successful edit reloads all listings from the server and rebuilds the pager.
				new GetHouseInfoTask().execute();
			}
			break;
		case REQUESTCODE_STICK:
			break;
		}
	}

	@Override
	protected void handleOnClickProgress() {
		// Retrying from the progress or error state reloads the listings.
		super.handleOnClickProgress();
		new GetHouseInfoTask().execute();
	}

	class GetHouseInfoTask extends AsyncTask<Void, Void, QueryResult2<ZFDetail>> {
		/**
		 * Fetches the user's listings as XML under houselist. Any exception yields null and the
		 * error state; an empty list shows the no-listing message; otherwise list is refilled in
		 * place and initData rebuilds the pages.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected QueryResult2<ZFDetail> doInBackground(Void... params) {
			try {
				String url = "http://api.housing.example/zf/house/getmyhouse.api";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", mApp.getUserInfo().phone);
				map.put("city",  UtilsVar.CITY);
				map.put("vcode", ZsyApp.getVcode());
				map.put("myuserid", UserFactory.getPassportID());
				map.put("version", Apn.version);
				return HttpApi.getQueryResult2ByPullXml(url, map, "houselist",ZFDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(QueryResult2<ZFDetail> result) {
			super.onPostExecute(result);
			if (result != null) {
				onPostExecuteProgress();
				List<ZFDetail> houselist = result.getList();
				if (houselist == null || houselist.size() < 1) {
					tv_no_publish.setVisibility(View.VISIBLE);
					rl_content.setVisibility(View.GONE);
				} else {
					// list is created on first load and cleared on later loads, so the same object
					// is reused across reloads.
					if (list == null) {
						list = new ArrayList<ZFDetail>();
					} else {
						list.clear();
					}
					list.addAll(houselist);
					initData();
				}
				// The two-argument header form is set only once a response has arrived.
				setHeaderBar("管理房源", "发布");
			} else {
				onExecuteProgressError();
			}
		}

	}

	/**
	 * 解析出Json对象中的house
	 */
	private ArrayList<ZFDetail> parseHouseFromJson(JSONArray jsonArray,
			ArrayList<ZFDetail> list, int houseCount) throws JSONException {
		// Turns each JSON object into a ZFDetail, appends it to the given list and returns that
		// list. getString throws JSONException for a missing key, so every key read here,
		// including those whose values are discarded, must be present or the whole parse aborts.
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			if (jsonObject != null) {
				ZFDetail house = new ZFDetail();
				house.city = jsonObject.getString("city");
				house.houseid = jsonObject.getString("houseid");
				house.projcode = jsonObject.getString("projcode");
				house.projname = jsonObject.getString("projname");
				house.address = jsonObject.getString("address");
				// Re-decodes the address bytes, taken in the platform default charset, as UTF-8.
				house.address = EncodingUtils.getString(house.address.getBytes(),"UTF-8");
				UtilsLog.e("address", house.address);
				house.district = jsonObject.getString("district");
				house.comarea = jsonObject.getString("comarea");
				house.renttype = jsonObject.getString("renttype");
				house.purpose = jsonObject.getString("purpose");
				// Price is parsed as a float and truncated toward zero, so "1500.9" is stored as
				// "1500"; a non-numeric price throws NumberFormatException.
				int price = (int) Float.parseFloat(jsonObject.getString("price"));
				house.price = String.valueOf(price);
				house.hztype = jsonObject.getString("rentway");
				house.gender = jsonObject.getString("rentgender");
				house.phone = jsonObject.getString("mobilecode");
				jsonObject.getString("roommatecount");
				house.faceto = jsonObject.getString("forward");
				house.fitment = jsonObject.getString("fitment");
				house.paytype = jsonObject.getString("payinfo");
				house.allacreage = jsonObject.getString("buildingarea");
				house.roomnum = jsonObject.getString("room");
				house.hallnum = jsonObject.getString("hall");
				house.toiletnum = jsonObject.getString("toilet");
				house.floor = jsonObject.getString("floor");
				house.totalfloor = jsonObject.getString("totlefloor");
				house.title = jsonObject.getString("title");
				house.housedetail = jsonObject.getString("description");
				house.timediff = jsonObject.getString("registdate");
				jsonObject.getString("inserttime");
				house.hximgs = jsonObject.getString("huxingimg");
				house.topimage = jsonObject.getString("titleimg");
				house.shinimgs = jsonObject.getString("shineiimg");
				jsonObject.getString("checked");
				house.chinesename = jsonObject.getString("contactperson");
				jsonObject.getString("shangyongtype");
				jsonObject.getString("pumianjibietype");
				jsonObject.getString("wuyefei");
				house.delegateid = jsonObject.getString("delegateid");
				// zfhousetype is "0" only when delegateid is empty; a delegateid of "0" still
				// gives "1".
				if (StringUtils.isNullOrEmpty(house.delegateid)) {
					house.zfhousetype = "0";
				} else {
					house.zfhousetype = "1";
				}
				// Empty counts default to "0" so later integer parsing of entrustNum sees a
				// number.
				house.contactNum = jsonObject.getString("countof400");
				if (StringUtils.isNullOrEmpty(house.contactNum)) {
					house.contactNum = "0";
				}
				house.lastPushTime = jsonObject.getString("lastsend");
				house.pushNum = jsonObject.getString("countofsendtoagent");
				house.entrustNum = jsonObject.getString("countofagent");
				if (StringUtils.isNullOrEmpty(house.entrustNum)) {
					house.entrustNum = "0";
				}
				house.isuse400 = jsonObject.getString("isuse400");
				// The server's sfhousestate value is stored in isfiling.
				house.isfiling = jsonObject.getString("sfhousestate");
				house.housestate = jsonObject.getString("housestate");
				// An empty housestate becomes "offlease", which matches neither "3" nor "8" in
				// setHouseState.
				if (StringUtils.isNullOrEmpty(house.housestate)) {
					house.housestate = "offlease";
				}
				house.phonecode400 = jsonObject.getString("phone400");
				house.buildingnum = jsonObject.getString("block");
				house.buildingunit = jsonObject.getString("unitnumber");
				house.buildinghousenum = jsonObject.getString("newhall");
				// Every house gets the same houseCount passed by the caller.
				house.housecount = String.valueOf(houseCount);
				// Trimmed so the equals("1") checks elsewhere are not broken by surrounding
				// whitespace.
				house.ispromoting = jsonObject.getString("ispromoting").trim();
				Log.e("是否置顶", house.ispromoting);
				house.days = jsonObject.getString("days");
				list.add(house);
			}
		}
		return list;
	}

	@Override
	public void onDestroy() {
		// Stops the countdown timer and the repaint thread and unregisters the receiver registered
		// in onCreate.
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		if (gameThread != null) {
			gameThread.interrupt();
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	class ChangeStatusTask extends AsyncTask<ZFDetail, Void, Boolean> {
		/**
		 * Flips one listing between rented "3" and off-shelf "8" on the server, remembering the
		 * listing so onPostExecute can update it.
		 */
		private ZFDetail zfDetail;
		String message;

		@Override
		protected Boolean doInBackground(ZFDetail... params) {
			zfDetail = params[0];
			String url = "http://api.housing.example/zf/house/sethousestatus.api";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("vcode", ZsyApp.getVcode());
			map.put("myuserid", ZsyApp.getMyUserId());
			map.put("city", zfDetail.city);
			map.put("mobile", zfDetail.mobilecode);
			map.put("houseid", zfDetail.houseid);
			// isdelegate is "1" with the delegateid for delegated listings and "2" otherwise; a
			// housestate other than "3" or "8" is sent without rentstatus.
			if (!StringUtils.isNullOrEmpty(zfDetail.delegateid)
					&& !"0".equals(zfDetail.delegateid)) {
				map.put("delegateid", zfDetail.delegateid);
				map.put("isdelegate", "1");
			} else {
				map.put("isdelegate", "2");
			}
			if ("3".equals(zfDetail.housestate)) {
				map.put("rentstatus", "off");
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-个人管理房源-我的房源页",
						"点击", "下架");
			} else if ("8".equals(zfDetail.housestate)) {
				map.put("rentstatus", "on");
			}
			if (!StringUtils.isNullOrEmpty(zfDetail.ispromoting)
					&& zfDetail.ispromoting.equals("1")) {
				map.put("IsSetTop", "1");

			} else {
				map.put("IsSetTop", "0");

			}
			// The query from Requests.buildUrl is appended to the base URL; an empty response
			// counts as failure.
			String encodeUrl = NetTools.getStringByUrl(url+ Requests.buildUrl(url, map));
			if (!StringUtils.isNullOrEmpty(encodeUrl)) {
				JSONObject jsonObjectResult;
				try {
					jsonObjectResult = new JSONObject(encodeUrl);
					if (jsonObjectResult != null) {
						String code = jsonObjectResult.getString("code");
						// Only code "100" is success; any other code keeps the server message for
						// the failure toast, and a JSON error falls through to false.
						if ("100".equals(code)) {
							return true;
						} else {
							message = jsonObjectResult.getString("message");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the local state flips to match; going off-shelf also clears ispromoting,
			// and setHouseState redraws the page current when the task finishes.
			if (result) {
				View view = pageViews.get(viewPager.getCurrentItem());
				TextView tv_change_status = (TextView) view.findViewById(R.id.tv_change_status);
				TextView tv_house_state = (TextView) view.findViewById(R.id.tv_house_status);
				ImageView iv_change_status = (ImageView) view.findViewById(R.id.iv_change_status);
				if ("3".equals(zfDetail.housestate)) {
					zfDetail.housestate = "8";
					zfDetail.ispromoting = "0";
				} else if ("8".equals(zfDetail.housestate)) {
					zfDetail.housestate = "3";
				}
				setHouseState(tv_house_state, tv_change_status, iv_change_status, zfDetail, view);
				toast("更新成功");
			} else {
				if (!StringUtils.isNullOrEmpty(message)) {
					toast(message);
				}else{
					toast("更新失败");
				}
			}
		}

	}

	class ChangeDelegateStatusTask extends AsyncTask<ZFDetail, Void, Boolean> {
		/**
		 * Deletes a listing's delegation on the server; DelegateId is sent only when it is
		 * non-empty and not "0", and only code "100" is success.
		 */
		private ZFDetail zfDetail;

		@Override
		protected Boolean doInBackground(ZFDetail... params) {
			zfDetail = params[0];
			String url = "http://api.housing.example/zf/order/DeleteDelegateRelease.api";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("vcode", ZsyApp.getVcode());
			map.put("myuserid", ZsyApp.getMyUserId());
			map.put("UserId", ZsyApp.getMyUserId());
			map.put("City", zfDetail.city);
			if (!StringUtils.isNullOrEmpty(zfDetail.delegateid)&& !"0".equals(zfDetail.delegateid)) {
				map.put("DelegateId", zfDetail.delegateid);
			}
			String encodeUrl = NetTools.getStringByUrl(url+Requests.buildUrl(url, map));
			if (!StringUtils.isNullOrEmpty(encodeUrl)) {
				JSONObject jsonObjectResult;
				try {
					jsonObjectResult = new JSONObject(encodeUrl);
					if (jsonObjectResult != null) {
						String code = jsonObjectResult.getString("code");
						if ("100".equals(code)) {
							return true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// On success the entry at the pager's current index is removed and the pager rebuilt.
			// Example: three listings on index 2 leave two; 2 is not below 2, so page 1 is
			// selected. With one left the single page is rebuilt without dots; with none the
			// no-listing message shows.
			if (result) {
				toast("更新成功");
				int index = viewPager.getCurrentItem();
				list.remove(index);
				if (list.size() == 0) {
					tv_no_publish.setVisibility(View.VISIBLE);
					rl_content.setVisibility(View.GONE);
				} else if (list.size() > 1) {
					initData();
					if (index<list.size()){
						viewPager.setCurrentItem(index);
					}else{
						viewPager.setCurrentItem(index-1);
					}
				} else if (list.size() == 1) {
					// Mirrors initData for the one-page case but skips setDots and clears any dots
					// left from before.
					pageViews = new ArrayList<View>();
						addPageView(list.get(0));					
					setViewPagerAdapter();
					addPagerChangeListener();
					setTimer();
					ll_dots.removeAllViews();
					viewPager.setCurrentItem(0);
				}
		
			} else {
				toast("更新失败");
			}

		}

	}
	
	// 推荐
	class RecommendTask extends AsyncTask<ZFDetail, Void, Boolean> {

		/**
		 * Progress dialog shown for the duration of the push and dismissed before the result is
		 * handled.
		 */
		private Dialog dialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "正在推送...");
		}

		@Override
		protected Boolean doInBackground(ZFDetail... params) {
			// Asks the server to push the listing to agents again; delegateid is added when
			// non-empty, and only code "100" counts as success.
			String url = "http://api.housing.example/zf/house/SendHouseDelegateAgain.api";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("vcode", ZsyApp.getVcode());
			map.put("myuserid", ZsyApp.getMyUserId());
			map.put("city", params[0].city);
			map.put("houseid", params[0].houseid);
			if (!StringUtils.isNullOrEmpty(params[0].delegateid)) {
				map.put("delegateid", params[0].delegateid);
			}
			String jsonRes = NetTools.getStringByUrl(url+Requests.buildUrl(url, map));

			if (!StringUtils.isNullOrEmpty(jsonRes)) {
				JSONObject jsonObjectResult;
				try {
					jsonObjectResult = new JSONObject(jsonRes);
					if (jsonObjectResult != null) {
						String code = jsonObjectResult.getString("code");
						if ("100".equals(code)) {
							return true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result) {
				// Stores the current page in currentView, which GameThread repaints, and hides its
				// push button.
				currentView = pageViews.get(viewPager.getCurrentItem());
				RelativeLayout rl_continue_recommend = (RelativeLayout)currentView.findViewById(R.id.rl_continue_recommend);
				rl_continue_recommend.setVisibility(View.GONE);
				// Any earlier repaint thread is interrupted before a new one starts, so only the
				// newest keeps looping.
				if (gameThread != null) {
					gameThread.interrupt();
				}
				gameThread = new Thread(new GameThread());
				gameThread.start();
				toast("推送成功");
			} else {
				toast("推送失败，请重试");
			}
		}
	}

	// 定时重绘当前页面
	class GameThread implements Runnable {
		public void run() {
			// Calls postInvalidate on currentView every 100 ms until interrupted. An interrupt
			// during sleep clears the flag, so it is set again here; the loop posts one more
			// redraw and then exits.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				currentView.postInvalidate();
			}
		}
	}

	class UpdateHouseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread and applies changes from other screens to the current page
			// only.
			String action = intent.getAction();
			if ("com.solvivo.action.publish.house".equals(action)) {
				// A listing was published: reset the header and reload everything.
				setHeaderBar("管理房源");
				new GetHouseInfoTask().execute();

			} else if ("com.solvivo.action.update.house".equals(action)) {
				// The edited listing replaces the current entry; initChildView re-points the
				// shared fields at the current page so initChildData rewrites it, and the
				// listeners already on those views stay attached.
				ZFDetail zfDetail = (ZFDetail) intent.getSerializableExtra("zfdetail");
				int currentItem = viewPager.getCurrentItem();
				View view = pageViews.get(currentItem);
				list.set(currentItem, zfDetail);
				initChildView(view);
				initChildData(zfDetail, view);
			} else if ("com.solvivo.cancel.agent".equals(action)) {
				// Lowers the agent count by cancelcount: entrustNum "5" and cancelcount 2 show 3.
				// A missing extra reads as 0 and changes nothing; entrustNum must be an integer
				// string.
				int cancelCount = intent.getIntExtra("cancelcount", 0);
				int currentItem = viewPager.getCurrentItem();
				View view = pageViews.get(currentItem);
				ZFDetail zfDetail = list.get(currentItem);
				zfDetail.entrustNum = String.valueOf(Integer.parseInt(zfDetail.entrustNum) - cancelCount);
				TextView tv_entrust_num = (TextView) view.findViewById(R.id.tv_entrust_num);
				tv_entrust_num.setText(zfDetail.entrustNum);
			} else if ("action.house.promote.success".equals(action)) {
				int currentItem = viewPager.getCurrentItem();
				View currentView = pageViews.get(currentItem);
				ZFDetail zfDetail = list.get(currentItem);
				// Marks the current listing as pinned with the purchased days, whatever its
				// housestate.
				zfDetail.days = intent.getStringExtra("promotedays");
				zfDetail.ispromoting = "1";
				LinearLayout ll_stick_count = (LinearLayout) currentView.findViewById(R.id.ll_stick_count);
				TextView tv_stick_count = (TextView) currentView.findViewById(R.id.tv_stick_count);
				ImageView iv_stick = (ImageView) currentView.findViewById(R.id.iv_stick);
				TextView tv_stick = (TextView) currentView.findViewById(R.id.tv_stick);
				TextView tv_stick_text = (TextView) currentView.findViewById(R.id.tv_stick_text);
				ll_stick_count.setVisibility(View.VISIBLE);
				// A missing promotedays is stored and shown as 0; otherwise one day less than the
				// stored value is shown, so "30" displays 29 while days keeps "30".
				if (zfDetail.days == null) {
					zfDetail.days = "0";
					tv_stick_count.setText("剩" + zfDetail.days + "天");
				} else {
					int leftday = Integer.parseInt(zfDetail.days) - 1;
					tv_stick_count.setText("剩" + leftday + "天");
				}

				iv_stick.setImageResource(R.drawable.icon_cancel_stick);
				tv_stick.setText("取消置顶");
				tv_stick_text.setVisibility(View.GONE);
			}
		}
	}

	public void showDelegateDialog(final ZFDetail list_new) {
		// Confirming starts ChangeDelegateStatusTask for the given listing; both buttons close the
		// dialog and log the choice.
		SolvivoDialog.Builder b = new SolvivoDialog.Builder(mContext);
		b.setTitle("提示信息").setMessage("停止委托后，此条委托信息会被删除，您确定要停止委托吗？")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ChangeDelegateStatusTask().execute(list_new);
						dialog.dismiss();
						Analytics.trackEvent("租房帮-" + Apn.version + "-A-委托管理房源-我的房源页", "点击", "停止委托-弹出框-确定");
					}
				}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Analytics.trackEvent("租房帮-" + Apn.version + "-A-委托管理房源-我的房源页", "点击", "停止委托-弹出框-取消");
					}
				}).create();
		b.setCancelable(true);
		b.show();
	}

	class SupportTopTask extends AsyncTask<ZFDetail, Void, com.solvivo.zf.entity.Result> {
		/**
		 * Progress dialog shown while the server is asked whether pinning is offered; dismissed
		 * unconditionally in onPostExecute.
		 */
		Dialog dialog;
		private ZFDetail zfDetail;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = Utils.showProcessDialog(mContext, "加载中...");
		}

		@Override
		protected com.solvivo.zf.entity.Result doInBackground(ZFDetail... params) {
			com.solvivo.zf.entity.Result result = null;
			// Kept so the purchase screen can receive the listing.
			zfDetail=params[0];
			try {
				HashMap<String, String> maps = new HashMap<String, String>();
				// The IsBigCity query uses UtilsVar.CITY rather than the listing's own city.
				maps.put("messagename", "IsBigCity");
				maps.put("city", UtilsVar.CITY);
				maps.put("version", Apn.version);
				result = HttpApi.getBeanByPullXml(maps, com.solvivo.zf.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.zf.entity.Result result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				// settop "y" opens PurchaseListTopActivity with the listing and the server's
				// result value; any other value means pinning is not offered, and a null result is
				// reported as a network error.
				if (result.settop != null && "y".equals(result.settop) ) {
					Intent mIntent = new Intent(mContext,PurchaseListTopActivity.class);
					mIntent.putExtra("zfdetail",zfDetail);
					mIntent.putExtra("resultCode", result.result);
					startActivityForAnima(mIntent);
				} else {
					Toast.makeText(mContext, "该城市暂未开通置顶服务！", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(mContext, "网络链接异常，请稍后再试！", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	// 取消置顶
	private void cancelStick(final ZFDetail zfDetail) {
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				// Asks the server to cancel the listing's pin; only result "100" is success, and
				// any exception counts as failure.
				String url = "http://api.housing.example/zf/order/CancelPromotion.api";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city", zfDetail.city);
				map.put("houseid", zfDetail.houseid);
				map.put("userid", UserFactory.getPassportID());
				map.put("vcode", ZsyApp.getVcode());
				map.put("myuserid", ZsyApp.getMyUserId());
				Boolean isSuccess = false;
				com.solvivo.zf.entity.Result result;
				try {
					result = HttpApi.getBeanByPullXml(url, map,com.solvivo.zf.entity.Result.class);
					if (result != null) {
						if ("100".equals(result.result)) {
							isSuccess = true;
						} else
							isSuccess = false;
					}
				} catch (Exception e) {
					isSuccess = false;
					e.printStackTrace();
				}
				return isSuccess;
			}

			protected void onPostExecute(Boolean result) {
				if (result) {
					toast("取消置顶成功");
					// The listing at the current index is looked up again here, shadowing the
					// parameter, then its pin state is cleared and its pin row reverts to pin-now.
					int currentItem = viewPager.getCurrentItem();
					View currentView = pageViews.get(currentItem);
					ZFDetail zfDetail = list.get(currentItem);
					zfDetail.ispromoting = "0";
					LinearLayout ll_stick_count = (LinearLayout) currentView.findViewById(R.id.ll_stick_count);
					ImageView iv_stick = (ImageView) currentView.findViewById(R.id.iv_stick);
					TextView tv_stick = (TextView) currentView.findViewById(R.id.tv_stick);
					TextView tv_stick_text = (TextView) currentView.findViewById(R.id.tv_stick_text);
					ll_stick_count.setVisibility(View.GONE);
					iv_stick.setImageResource(R.drawable.icon_stick);
					tv_stick.setText("立即置顶");
					tv_stick_text.setVisibility(View.VISIBLE);
				}else{
					toast("取消置顶失败");
				}
			};
		}.execute();
	}
	
	//刷新房源
	private void refreshHouse(final ZFDetail zfDetail) {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				// Success means a non-null response whose trimmed state is "1"; only a toast
				// reports the outcome and the page is not redrawn.
				String url = "http://api.housing.example/zf/ComposeInterfce/RefreshHouse.aspx";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("vcode", ZsyApp.getVcode());
				map.put("myuserid", ZsyApp.getMyUserId());
				map.put("city", zfDetail.city);
				map.put("houseid", zfDetail.houseid);
				RefreshHouse res = null;
				try {
					res = HttpApi.getBeanByPullXml(url, map, RefreshHouse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res != null && res.state != null
						&& res.state.trim().equals("1");
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					toast("刷新成功！");
				} else {
					toast("对不起，刷新失败，请稍后重试.");
				}
			};
		}.execute();
	}

}
