/*
 * Shows rent query results for one residential project, given as the ZFDetail "zfdetail" extra.
 * From its projcode, init starts two AsyncTasks. ChartTask fetches monthly rent rows, which
 * ChartDisplay splits into three per-room series. InitializeData.getValues turns those series into
 * points for the LineGraphView, and the first row's prices fill the reference-rent labels. NumTask
 * fetches the listing count. Tapping a room row, or the list row, opens FDDistrictListActivity for
 * the same project; the publish button opens FillZFBasicInfoActivity.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.KeyValuePair;
import com.jjoe64.graphview.LineGraphView;
import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.FDChart;
import com.solvivo.zf.entity.PrivateConditionBean;
import com.solvivo.zf.entity.QueryResult2;
import com.solvivo.zf.entity.XQGraphZST;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 租金查询结果
 */
public class FDDistrictInfoActivity extends BaseActivity {
	LineGraphView mGraphView;
	private RelativeLayout  rl1,rl2,rl3,toListRL;
	private TextView mPriceOneTextView,mPriceTwoTextView,mPriceThreeTextView,mNumTextView,mDistrictName,title,fabu,btn_publish;
	private String id;
	private String name;
	private LinearLayout ll_header_right2,ll_header_left;

	/**
	 * One point is added per FDChart row, in reverse row order. ChartDisplay fills these lists and
	 * nothing here ever clears them.
	 */
	List<XQGraphZST> roomOne = new ArrayList<XQGraphZST>();// 一居室展示
	List<XQGraphZST> roomTwo = new ArrayList<XQGraphZST>();// 二居室展示
	List<XQGraphZST> roomThree = new ArrayList<XQGraphZST>();// 三居室展示
	/**
	 * These stay null when the matching room list is empty, so initGraph leaves that series off
	 * the graph.
	 */
	GraphView.GraphViewData[] values1, values2, values3;
	ZFDetail nqDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fddistrict_info);
		init();
		addListener();
	}

	private void init() {
		Analytics.showPageView("租房帮-" + Apn.version + "-A-租金查询结果页");
		rl1 = (RelativeLayout) findViewById(R.id.fd_info_rl1);
		rl2 = (RelativeLayout) findViewById(R.id.fd_info_rl2);
		rl3 = (RelativeLayout) findViewById(R.id.fd_info_rl3);
		ll_header_right2 = (LinearLayout) findViewById(R.id.ll_header_right2);
		ll_header_left=(LinearLayout)findViewById(R.id.ll_header_left);
		ll_header_right2.setVisibility(View.VISIBLE);
		fabu = (TextView) findViewById(R.id.tv_header_right2);
		fabu.setText("发布");
		fabu.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.tv_header_middle);
		title.setText("查询结果");
		mDistrictName = (TextView) findViewById(R.id.fd_district);
		// The caller must supply a "zfdetail" extra; its projcode and projname are read at once.
		nqDetail = (ZFDetail) getIntent().getSerializableExtra("zfdetail");
		id = nqDetail.projcode;
		name = nqDetail.projname;
		mDistrictName.setText("小区：" + name);
		toListRL=(RelativeLayout)findViewById(R.id.fd_toListRL);	
		// The tasks start before the graph and price views are looked up. This works because
		// onPostExecute runs on the main thread only after onCreate returns, and by then those
		// fields are set.
		if (!StringUtils.isNullOrEmpty(id)) {
			new ChartTask().execute(id);
			new NumTask().execute(id);
		}
		mGraphView = (LineGraphView) findViewById(R.id.fd_zx);
		mPriceOneTextView = (TextView) findViewById(R.id.fd_dis_price1);
		mPriceTwoTextView = (TextView) findViewById(R.id.fd_dis_price2);
		mPriceThreeTextView = (TextView) findViewById(R.id.fd_dis_price3);
		mNumTextView = (TextView) findViewById(R.id.fd_dis_num);
		btn_publish = (TextView) findViewById(R.id.btn_publish);
	}
	
	private void addListener() {
		// All three room listeners share one Intent. Each click overwrites "id", "name",
		// "zfdetail" and "room", so the last tapped row's room value is the one sent.
		final Intent i = new Intent(this, FDDistrictListActivity.class);
		rl1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-租金查询结果页", "点击", "居室参考租金");
				i.putExtra("id", id);
				i.putExtra("name", name);
				i.putExtra("room", "1");
				i.putExtra("zfdetail", nqDetail);
				startActivityForAnima(i);
			}
		});
		rl2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-租金查询结果页", "点击", "居室参考租金");
				i.putExtra("id", id);
				i.putExtra("name", name);
				i.putExtra("room", "2");
				i.putExtra("zfdetail", nqDetail);
				startActivityForAnima(i);
			}
		});
		rl3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-租金查询结果页", "点击", "居室参考租金");
				i.putExtra("id", id);
				i.putExtra("name", name);
				i.putExtra("zfdetail", nqDetail);
				i.putExtra("room", "3");
				startActivityForAnima(i);
			}
		});
		ll_header_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FDDistrictInfoActivity.this.finish();
			}
		});
		btn_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// A user who is not logged in gets the form with only an "activityName" extra,
				// started normally. A logged-in user gets it with the project detail, started for
				// result with request code 2047.
				if (!mApp.isLogin()) {
					intent.putExtra("activityName",
							"FDDistrictInfoActivity");
					intent.setClass(FDDistrictInfoActivity.this, FillZFBasicInfoActivity.class);
					startActivityForAnima(intent);
				} else {
					// 跳转到房源发布入口：
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-租金查询结果页", "点击",
							"发布");
					intent.putExtra("zfdetail", nqDetail);
					intent.setClass(FDDistrictInfoActivity.this, FillZFBasicInfoActivity.class);
					startActivityForResult(intent, 2047);
				}
			}
		});
		// Unlike the room rows, this intent carries no "room" extra.
		toListRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Analytics.trackEvent("租房帮-" + Apn.version + "-A-租金查询结果页", "点击",
				"居室参考租金");
			Intent intent = new Intent(FDDistrictInfoActivity.this, FDDistrictListActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("name", name);
			intent.putExtra("zfdetail", nqDetail);
			startActivity(intent);
			}
		});
	}

	/**
	 * Walks the rows from last to first, so rows [A, B, C] become series [C, B, A]. All three room
	 * series share the same month order.
	 */
	private void ChartDisplay(List<FDChart> cList) {
		for (int i = cList.size() - 1; i >= 0; i--) {
			XQGraphZST x = transformFormat(cList.get(i),1);
			roomOne.add(x);
			XQGraphZST x2 = transformFormat(cList.get(i),2);
			roomTwo.add(x2);
			XQGraphZST x3 = transformFormat(cList.get(i),3);
			roomThree.add(x3);
		}
		initGraph(roomOne, roomTwo, roomThree);
	}

	/**
	 * Picks the price field by room count. Any other i leaves price null, and getValues then skips
	 * that point.
	 */
	private XQGraphZST transformFormat(FDChart c, int i) {
		XQGraphZST x = new XQGraphZST();
		x.month = c.swatchmonth;
		if (i == 1) {
			x.price = c.priceroom1;
		} else if (i == 2) {
			x.price = c.priceroom2;
		} else if (i == 3) {
			x.price = c.priceroom3;
		}
		return x;
	}

	@SuppressWarnings("unused")
	private void initGraph(List<XQGraphZST> list1, List<XQGraphZST> list2,
			List<XQGraphZST> list3) {
		// Each series array is built only from a non-empty list. Otherwise the field keeps its
		// earlier value, null on first use.
		if (list1.size() > 0) {
			values1 = InitializeData.getValues(list1);
		}
		if (list2.size() > 0) {
			values2 = InitializeData.getValues(list2);
		}
		if (list3.size() > 0) {
			values3 = InitializeData.getValues(list3);
		}
		// 在graphView中绘制点
		if (values1 == null && values1 == null && values1 != null) {
		}
		mGraphView.setDataPointsRadius(15f);
		mGraphView.setLineOfThickness(5);// 设置曲线粗细
		mGraphView.setVerticalUnit("元/月");// 设置量词
		mGraphView.resetValues(values1, values2, values3);
		// 在获取到相应的数据绘图
		if (mGraphView.getValuesMaxLength() >= 5) {
			mGraphView.setScrollable(0, 5);
		} else {
			mGraphView.setScrollable(0, mGraphView.getValuesMaxLength());
		}
		mGraphView.setHorVerTextSize(45);
		// 清空绘图板、初始化
		mGraphView.setEmptyGraphView();
		mGraphView.initializeGraphView();
		// Series are added only after the reset and initialize calls. Each has a fixed colour:
		// light grey for 1居室, orange for 2居室 and grey for 3居室.
		if (values1 != null) {
			mGraphView.addSeries(Color.rgb(220, 220, 220), "1居室", values1);
		}
		if (values2 != null) {
			mGraphView.addSeries(Color.rgb(242, 92, 23), "2居室", values2);
		}
		if (values3 != null) {
			mGraphView.addSeries(Color.rgb(156, 153, 152), "3居室", values3);
		}
	}

	public static class InitializeData {
		/**
		 * Uses two passes. The first counts entries with both a month and a price so the array can
		 * be sized exactly; the second fills it.
		 */
		public static GraphViewData[] getValues2d(List<XQGraphZST> list) {
			int size = list.size();
			int sizes = 0;
			for (int i = 0; i < size; i++) {
				if (StringUtils.isNullOrEmpty(list.get(i).month)
						|| StringUtils.isNullOrEmpty(list.get(i).price)) {
					continue;
				}
				sizes++;
			}

			GraphViewData[] values = new GraphViewData[sizes];
			for (int i = 0, k = 0; i < size; i++) {
				if (StringUtils.isNullOrEmpty(list.get(i).month)
						|| StringUtils.isNullOrEmpty(list.get(i).price)) {
					continue;
				}
				// If the price does not parse, the point is kept with value 0 rather than dropped.
				double temp = 0;
				try {
					temp = Double.valueOf(list.get(i).price);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The key uses the original index i, so gaps stay visible. For a list of three
				// with the middle month empty, the keys are 0 and 2.
				values[k] = new GraphViewData(new KeyValuePair(i, list.get(i).month.replace('.', '-')), temp);
				k++;
			}
			return values;
		}

		/**
		 * Keeps only entries that are non-null, have a month and price, and have a price that
		 * parses. Key j counts only kept points, so keys are always consecutive from 0.
		 */
		public static GraphViewData[] getValues(List<XQGraphZST> list) {
			int size = list.size();
			List<GraphViewData> _values = new ArrayList<GraphViewData>();
			for (int i = 0, j = 0; i < size; i++) {
				if (list.get(i) == null || StringUtils.isNullOrEmpty(list.get(i).month)
						|| StringUtils.isNullOrEmpty(list.get(i).price)) {
					continue;
				}
				Double Y;
				String X = list.get(i).month.replace(".", "-");
				// Dots become dashes and only the first two dash parts are kept, so "a.b.c"
				// becomes "a-b". A month with no separator is used as is.
				String s[] = X.split("-");
				if (s.length > 1) {
					X = s[0] + "-" + s[1];
				}
				try {
					// Unlike getValues2d, a price that does not parse drops the point entirely.
					Y = Double.valueOf(list.get(i).price);
				} catch (Exception e) {
					continue;
				}

				_values.add(new GraphViewData(new KeyValuePair(j, X), Y));
				j++;
			}
			GraphViewData[] values = null;
			try {
				// If every entry is skipped, this returns an empty, non-null array, and initGraph
				// still adds that series.
				values = _values.toArray(new GraphViewData[0]);
			} catch (Exception e) {
			}
			return values;
		}
	}

	/**
	 * Fetches the project's monthly rent rows for the current city. Any exception is caught and
	 * yields null, and a null result shows nothing, not even the no-data toast.
	 */
	private class ChartTask extends AsyncTask<String, Void, QueryResult2<FDChart>> {
		private boolean isCancel;

		@Override
		protected QueryResult2<FDChart> doInBackground(String... params) {
			QueryResult2<FDChart> qr = null;
			try {
				if (!isCancel) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("messagename", "GetprojRentPrice");
					map.put("city",UtilsVar.CITY);
					map.put("newcode", params[0]);
					qr = HttpApi.getQueryResult2ByPullXml(map, "listinfo", FDChart.class);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return qr;
		}

		@Override
		protected void onPostExecute(QueryResult2<FDChart> result) {
			super.onPostExecute(result);
			if (result != null) {
				// Data is drawn only when errorcode is "100" and the list has rows. Any other
				// non-null reply shows the "暂无租金数据" toast.
				if ("100".equals(result.errorcode) && result.getList().size() > 0) {
					ChartDisplay(result.getList());
					// The labels use row 0, which ChartDisplay's reversal places at the end of
					// each series.
					mPriceOneTextView.setText("参考租金：" + result.getList().get(0).priceroom1 + "元/月");
					mPriceTwoTextView.setText("参考租金：" + result.getList().get(0).priceroom2 + "元/月");
					mPriceThreeTextView.setText("参考租金：" + result.getList().get(0).priceroom3 + "元/月");
				} else {
					toast("暂无租金数据");
				}
			}
		}
	}

	@Override
	protected void handleHeaderEvent() {
		// Opens the publish form directly, with no login check and no extras, unlike the
		// btn_publish handler.
		Intent intent = new Intent( FDDistrictInfoActivity.this, FillZFBasicInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * Asks for the rental listing count of the project code, passing fixed filter and ordering
	 * values. A failure is logged and returns null.
	 */
	private class NumTask extends AsyncTask<String, Void, PrivateConditionBean> {
		private boolean isCancel;

		@Override
		protected PrivateConditionBean doInBackground(String... params) {
			PrivateConditionBean bean = null;
			try {
				if (!isCancel) {
					HashMap<String, String> hashMap = new HashMap<String, String>();
					hashMap.put("messagename", "RentHousingCount");
					hashMap.put("projcodes", params[0]);
					hashMap.put("inc_ds", "1");
					hashMap.put("inc_dshz", "1");
					hashMap.put("orderby", "29");
					bean=HttpApi.getBeanByPullXml(hashMap, PrivateConditionBean.class);
				}
			} catch (Exception e) {
				Log.e("mytag", "Exception", e);
				e.printStackTrace();
			}
			return bean;
		}

		@Override
		protected void onPostExecute(PrivateConditionBean result) {
			super.onPostExecute(result);
			// A null reply leaves the count label unchanged.
			if (result!= null) {
				mNumTextView.setText("在租：" + result.allcount + "套");
			}
		}
	}
}
