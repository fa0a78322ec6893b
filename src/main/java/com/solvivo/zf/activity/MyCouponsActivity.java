/*
 * Lists the user's coupons and lets them pick at most one whose amount is below the payment passed
 * in the ThisPayment extra. The choice is returned when the header button is pressed. getDataAsync
 * runs CouponsListTask, which fetches up to 1000 coupons in a single request. The task hides
 * frozen coupons other than the one named by the couponid extra, and restores the earlier pick
 * named by the selectedcouponid extra. isSelectedMap maps each position in couponList to its
 * checked state and goes to the adapter after every change; couponInfo and selectedcouponid hold
 * the current pick for handleHeaderEvent.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.MyCouponsAdapter;
import com.solvivo.zf.entity.CouponInfo;
import com.solvivo.zf.entity.Query;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zfb.login.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView lv_coupons_list;
	/**
	 * Never advanced in this class, so every load takes the page-one branches and refills
	 * couponList from scratch.
	 */
	private int pageIndex = 1;
	private MyCouponsAdapter couponsListAdapter;
	/** 优惠卷集合 */
	private List<CouponInfo> couponList;
	CouponInfo couponInfo;
	private CouponsListTask couponsListTask;
	private LinearLayout ll_couponCounts;//无代金券情况

	/**
	 * Both are refilled from intent extras each time the list arrives: couponid names the frozen
	 * coupon to keep, selectedcouponid the earlier pick, which taps then overwrite.
	 */
	String couponid=null;
	String selectedcouponid=null;
	/**
	 * Parsed as a float and compared with each coupon's Amount; when it is null or empty, taps
	 * change no selection.
	 */
	String thisPay;	//本次支付金额
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.my_coupons, 3);
        setHeaderBar("优惠券","确定");
		
		thisPay = getIntent().getStringExtra("ThisPayment");
		initViews();
		initData();
		getDataAsync();
		Analytics.showPageView("租房帮-"+Apn.version+"-A-优惠券页");
	}

	public void initViews(){
		lv_coupons_list = (ListView)findViewById(R.id.lv_coupons_list);
		ll_couponCounts = (LinearLayout) findViewById(R.id.ll_couponCounts);
		lv_coupons_list.setOnItemClickListener(this);
	}
	/**
	 * Keys are positions in couponList, so the map must be rebuilt whenever couponList changes, as
	 * the load path does after its removals.
	 */
	HashMap<Integer, Boolean> isSelectedMap = new HashMap<Integer, Boolean>();
	private void initSelectedState() {
		for (int i = 0; i < couponList.size(); i++) {
			isSelectedMap.put(i, false);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The amount check uses the tapped coupon, so it gives the same answer on every pass; when
		// it fails, the first pass shows a toast and returns before anything changes.
		for (int i = 0; i < couponList.size(); i++) {
			//参与选择的优惠券必须小于本次金额
			if(!StringUtils.isNullOrEmpty(thisPay)){
				if(Float.parseFloat(couponList.get(position).Amount)< Float.parseFloat(thisPay)){
					// Tapping the checked row clears the pick; tapping another row checks it and
					// unchecks every other row, so at most one is true. Example: thisPay "100",
					// row 2 with Amount "20" tapped: 20 < 100, row 2 flips and rows 0, 1 and 3
					// become false.
					if (position == i) {
						if (isSelectedMap.get(position)) {
							isSelectedMap.put(i, false);
							couponInfo = null;
							selectedcouponid = null;
						} else {
							isSelectedMap.put(i, true);
							couponInfo = couponList.get(position);
							selectedcouponid = couponInfo.UID;
						}
					} else {
						isSelectedMap.put(i, false);
					}
				}else {
					toast("优惠券金额需要小于本次支付金额");
					return;
				}
				
			}
		}
		couponsListAdapter.updateAdapter(isSelectedMap);
	}

	@Override
	protected void handleHeaderEvent() {
		// Code 1918 is returned whenever couponInfo or selectedcouponid is set, with the coupon
		// attached only when couponInfo is known; 1919 only when both are null.
		if (couponInfo != null) {
			Intent intent = new Intent();
			intent.putExtra("couponInfo", couponInfo);
			setResult(1918, intent);
		} else if( couponInfo == null && selectedcouponid != null){
			Intent intent = new Intent();
			setResult(1918, intent);
		}
		if( couponInfo == null && selectedcouponid == null){
			Intent intent = new Intent();
			setResult(1919, intent);	
		}
		finish();
		super.handleHeaderEvent();
	}
	private void initData() {
		couponList = new ArrayList<CouponInfo>();
		couponsListAdapter = new MyCouponsAdapter(MyCouponsActivity.this, couponList);
		lv_coupons_list.setAdapter(couponsListAdapter);
	}

	public void getDataAsync() {
		// Cancelling an earlier running task makes AsyncTask deliver its result to onCancelled
		// instead of onPostExecute, so it cannot overwrite the newer load.
		if (couponsListTask != null
				&& AsyncTask.Status.RUNNING.equals(couponsListTask.getStatus())) {
			couponsListTask.cancel(true);
		}
		couponsListTask = new CouponsListTask();
		couponsListTask.execute();
	}

	private class CouponsListTask extends AsyncTask<Void, Void, Query<CouponInfo>> {

		private boolean isCancle;

		@Override
		protected void onPostExecute(Query<CouponInfo> result) {
			super.onPostExecute(result);
			if (!isCancle && !isFinishing()) {
				if (result != null) {
					if (pageIndex == 1) {
						onPostExecuteProgress();
					}
					CouponInfo coupon = (CouponInfo) result.getBean();
					// The bean carries the call's status; only issuccess "T" counts as success,
					// and otherwise its message is shown.
					if ("T".equals(coupon.issuccess)) {
						// A Count of "0" shows the no-coupon layout in place of the list.
						if ("0".equals(coupon.Count)) {
							ll_couponCounts.setVisibility(View.VISIBLE);
							lv_coupons_list.setVisibility(View.GONE);
						}else {
							lv_coupons_list.setVisibility(View.VISIBLE);
							ll_couponCounts.setVisibility(View.GONE);
							if (pageIndex == 1) {
								couponList.clear();
							}
							couponList.addAll(result.getList()); 
							// Read after the list arrives, so the frozen filter and the restored
							// pick use the caller's values on every load.
							couponid = getIntent().getStringExtra("couponid");
							selectedcouponid = getIntent().getStringExtra("selectedcouponid");
							UtilsLog.e("zfb", "mcouponid--"+couponid+"--mselectedcouponid--"+selectedcouponid);
							if (!StringUtils.isNullOrEmpty(selectedcouponid)) {
								int positon=-1; //优惠卷下标
								List<CouponInfo> couponInfoList1 = result.getList();
								//选中上次选中的冻结优惠券，其他冻结优惠卷不显示
								for (int i = 0; i < couponInfoList1.size(); i++) {
									// Frozen entries (status "冻结") are removed from couponList
									// unless their UID equals couponid; with no couponid extra,
									// every frozen coupon is removed. The loop walks the response
									// list, so the removals don't shift the indices it uses.
									if("冻结".equals(couponInfoList1.get(i).User_Coupon_Status)&&!couponInfoList1.get(i).UID.equals(couponid)){
										couponList.remove(couponInfoList1.get(i));
									}
								}
								// Finds the earlier pick's index after the removals; if nothing
								// matches, positon stays -1 and couponInfo keeps its previous
								// value.
								for (int i = 0; i < couponList.size(); i++) {
									if(couponList.get(i).UID.equals(selectedcouponid)){
										positon=i;
										couponInfo = couponList.get(positon);
										break;
									}
								}
								// Rebuilt after the removals so the indices line up with
								// couponList, with at most one row marked selected.
								for (int i = 0; i < couponList.size(); i++) {
									if (positon == i) {
											isSelectedMap.put(i, true);
									}else {
										isSelectedMap.put(i, false);
									}
								}
								couponsListAdapter.updateAdapter(isSelectedMap);
								lv_coupons_list.setSelection(positon);
							}else {
								// Same frozen-coupon filter as the branch above.
								List<CouponInfo> couponInfoList1 = result.getList();
								//选中上次选中的冻结优惠券，其他冻结优惠卷不显示
								for (int i = 0; i < couponInfoList1.size(); i++) {
									if("冻结".equals(couponInfoList1.get(i).User_Coupon_Status)&&!couponInfoList1.get(i).UID.equals(couponid)){
										couponList.remove(couponInfoList1.get(i));
									}
								}
								// With no earlier pick, every row starts unchecked and couponInfo
								// is cleared.
								initSelectedState();
								couponsListAdapter.updateAdapter(isSelectedMap);
								couponInfo = null;
							}

						}
					} else {
						toast(coupon.message);
					}
				} else {
					onExecuteProgressError();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (pageIndex == 1) {
				onPreExecuteProgress();
			}
		}

		@Override
		protected Query<CouponInfo> doInBackground(Void... params) {
			// A local that shadows the couponList field; the field is only changed in
			// onPostExecute on the main thread.
			Query<CouponInfo> couponList = null;
			if (!isCancle) {
				try {
					// Parses the status bean and the Item rows from one response; any exception
					// leaves null, which onPostExecute shows as the error state.
					couponList = HttpApi.getBeanAndListByPullXml(
							getParams_2(), CouponInfo.class,
							"Item", CouponInfo.class, "root");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return couponList;
		}
	}

	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		getDataAsync();
	}

	public HashMap<String, String> getParams_2() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("messagename", "Get_User_Coupons_List");
		// A single page of up to 1000 rows, so one request fetches the whole list.
		hashMap.put("currentpage", "1");
		hashMap.put("pagesize", "1000");
		hashMap.put("user_id", LoginManager.getPassportID());
		hashMap.put("group_id", "30220");
		hashMap.put("group_sign_id", "30220");
		hashMap.put("call_time", TimeConversionUtils.getStringDateFor3Decimal());
		hashMap.put("platform", "APP"); 
		hashMap.put("origin", "租房帮");
		hashMap.put("usercoupon_status", "0,1");
		return hashMap;
	}
}
