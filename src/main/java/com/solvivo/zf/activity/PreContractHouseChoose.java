/*
 * Lets a user who has passed real-name verification pick one of their rented houses to start a
 * self-service contract. Each resume runs a chain: CertificateAsync checks verification and, on
 * success, starts GetHouseInfoTask, which merges at most one locally saved listing with the
 * server's house list. It keeps only entries whose housestate is "3" in rentHouseList and then
 * shows either that list or the empty-state layout. The handler is given to the list adapter and
 * records isSelectNum and toNext, and the confirm button reads both to open ContractDetailActivity
 * with the chosen house.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.adpater.PreContractHouseAdapter;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.LeaseContractDetail;
import com.solvivo.zf.entity.NewQuery;
import com.solvivo.zf.entity.QueryBeanTwoList;
import com.solvivo.zf.entity.WalletPayResult;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.entity.ZFRoomsets;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.NoScrollListView;
import com.solvivo.zf.view.ZfDialogTwo;
import com.solvivo.zfb.login.LoginManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 待签约房源选择页
 */

public class PreContractHouseChoose extends BaseActivity {
	private boolean isHaveZfInfo; // 用于判断用户发布过的是否另有租房信息
	private NewQuery<ZFDetail, LeaseContractDetail> nqInfo; // 存放从网络获取到的租房信息
	private LinearLayout ll_contract_house; // 用于显示当没有待签约房源时的提示布局
	private Button btn_control_house;  //前往掌房
	private ScrollView rl_contract_house; // 有待签约房源时的布局
	private Button btn_direct; // 提交按钮
	private NoScrollListView lv_contract_house; // 待签约房源列表容器
	private boolean toNext; // true时表示跳到合同详情
	private int isSelectNum; // 选中的是哪一个房源
	private DB db = mApp.getDb();
	private ArrayList<NewQuery<ZFDetail, LeaseContractDetail>> allInfoList; // 用于存放网络获取到的所有信息
	private ArrayList<NewQuery<ZFDetail, LeaseContractDetail>> rentHouseList = new ArrayList<NewQuery<ZFDetail, LeaseContractDetail>>(); // 用于存放得到的已租房源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_precontract_house, 3);
		setHeaderBar("待签约房源选择");
		initView();
		Analytics.showPageView("租房帮-" + Apn.version + "-A-自主签约页-待签约房源选择页");
	}

	// 再次进入此页面时，刷新
	@Override
	protected void onResume() {
		super.onResume();
		// The post-fetch step appends to rentHouseList, so without a fresh list every resume would
		// add the same rented houses again. The shown adapter keeps the previous list.
		rentHouseList = new ArrayList<NewQuery<ZFDetail, LeaseContractDetail>>(); // 开始前先将上一次获取到的已租房源清空
		// Reset so a selection from the previous visit cannot open a contract against the rebuilt
		// list; until the handler gets 1001 or 1002 again, confirm only prompts.
		toNext = false;
		// Runs on every resume, including the first one after onCreate, so coming back from
		// real-name verification checks the status again.
		new CertificateAsync().execute();
	}

	private void initView() {
		ll_contract_house = (LinearLayout) findViewById(R.id.ll_contract_house);
		btn_control_house=(Button)findViewById(R.id.btn_control_house);
		btn_control_house.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("index", 1);
				intent.setClass(mContext, MainTabActivity.class);
				startActivityForAnima(intent);
			}
		});
		rl_contract_house = (ScrollView) findViewById(R.id.rl_contract_house);
		lv_contract_house = (NoScrollListView) findViewById(R.id.lv_contract_house);
		btn_direct = (Button) findViewById(R.id.btn_direct);
		btn_direct.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// toNext and isSelectNum are written only by the handler's 1001 and 1002 cases,
				// and the handler goes to PreContractHouseAdapter along with rentHouseList, so
				// isSelectNum is read here as an index into that same list.
				if (toNext) {
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-自主签约页-待签约房源选择页", "点击", "确认");
					Intent intent = new Intent();
					intent.setClass(mContext, ContractDetailActivity.class);
					intent.putExtra("fromActivity", "PreContractHouseChoose");
					// The cast is checked at runtime, so ZFDetail must implement Serializable for
					// this extra to work.
					intent.putExtra("HouseDetail", (Serializable) rentHouseList.get(isSelectNum).getBean());
					startActivityForAnima(intent);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = 1000;
					handler.sendMessage(msg);
				}
			}
		});
	}

	// 为判断是否实名认证时做请求
	private class CertificateAsync extends AsyncTask<Void, Void, WalletPayResult> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// On the verified path the progress state is left running and GetHouseInfoTask closes
			// it; the other two paths in onPostExecute end it themselves.
			onPreExecuteProgress();
		}

		@Override
		protected WalletPayResult doInBackground(Void... params) {
			return MyAccountInternetManager.getInstance().IsUserIdCardVerified();
		}

		@Override
		protected void onPostExecute(WalletPayResult result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				if (result != null) {
					UtilsLog.i("aaa", result.toString());
					// Only the exact string "true" counts as verified; any other Content, null
					// included, leads to the dialog.
					if ("true".equals(result.Content)) {
						new GetHouseInfoTask().execute();
					} else {
						onPostExecuteProgress();
						showDialog(mContext);
					}
				} else {
					onExecuteProgressError();
					toast("网络链接异常,请稍后再试！");
				}
			}
		}
	}

	// 当未实名认证时弹框提示
	private void showDialog(final Context mContext) {
		// Both buttons end the page: 取消 calls finish() directly, and 立即认证 dismisses the dialog,
		// which fires the dismiss listener below and so also calls finish() after starting the
		// verification screen.
		ZfDialogTwo.Builder builder = new ZfDialogTwo.Builder(mContext);
		builder.setTitle("提示")
				.setMessage(
						"为了保障签约安全性，使用自主签约的用户需要完成实名认证。\n\n"
								+ "是否现在认证？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setPositiveButton("立即认证",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								Intent intent = new Intent(mContext,
										RealNameIdentifyActivity.class);
								intent.putExtra("username", mApp
										.getUserInfo().username);
								intent.putExtra("telephone", mApp
										.getUserInfo().phone);
								intent.putExtra("fromActivity",
										"PreContractHouseChoose");
								startActivityForAnima(intent, getParent());

							}
						});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		});
	}

	private class GetHouseInfoTask
			extends
			AsyncTask<Void, Void, QueryBeanTwoList<ZFDetail, ZFDetail, LeaseContractDetail, Object>> {

		@Override
		protected QueryBeanTwoList<ZFDetail, ZFDetail, LeaseContractDetail, Object> doInBackground(
				Void... params) {
			QueryBeanTwoList<ZFDetail, ZFDetail, LeaseContractDetail, Object> querybeanList = null;

			// Any exception while requesting or parsing is printed and leaves querybeanList null,
			// which onPostExecute handles as a network failure.
			try {
				String url = "https://rent.example/zf/house/getmyhouse.api";
				HashMap<String, String> params3 = new HashMap<String, String>();
				params3.put("mobile", mApp.getUserInfo().phone);
				params3.put("city", UtilsVar.CITY);
				params3.put("orgin", "1");
				params3.put("vcode", LoginManager.getVcode());
				params3.put("myuserid", LoginManager.getPassportID());
				params3.put("version", Apn.version);
				params3.put("DefaultTitleImg", "n");
				querybeanList = HttpApi
						.getNewQueryBeanAndTwoList(
								url,
								params3,
								"houselist", "LeaseContractDetail", null, ZFDetail.class,
								LeaseContractDetail.class, ZFDetail.class,null );

			} catch (Exception e) {
				e.printStackTrace();
			}
			return querybeanList;
		}

		@Override
		protected void onPostExecute(
				QueryBeanTwoList<ZFDetail, ZFDetail, LeaseContractDetail, Object> result) {
			super.onPostExecute(result);
			// Called before the null check, so allInfoList is rebuilt with at most one local entry
			// even when the request failed.
			getDbHouseInfo(); // 先获取保存在本地的租房房源信息其中一条
			// result为null时，代表请求失败，访问网络不成功
			if (result != null) {
				onPostExecuteProgress();
				ArrayList<NewQuery<ZFDetail, LeaseContractDetail>> houselist = result
						.getNewQueryList();
				// 本地和网络给出的房源列表数据不能同时为空
				if (allInfoList.size() < 1 && houselist != null
						&& houselist.size() < 1) {
					// Reached only with no local entry and an empty, non-null server list; a null
					// list with no local entry goes to the else branch, finds nothing to filter
					// and ends in the same empty layout.
					isHaveZfInfo = false;
					ll_contract_house.setVisibility(View.VISIBLE);
					rl_contract_house.setVisibility(View.GONE);
					btn_direct.setVisibility(View.GONE);
				} else {
					// 将从网络获取到的信息与从数据库中得到的房源信息整合到一个集合中
					if (houselist != null) {
						allInfoList.addAll(houselist);// 将房源数据添加到整合的租房房源列表中
					}
					// The local entry is built with housestate "9", so it counts toward the
					// emptiness check above but never enters rentHouseList. Example: the local
					// entry plus server states 3, 1, 3 gives two rented houses.
					for (int i = 0; i < allInfoList.size(); i++) {
						nqInfo = allInfoList.get(i);
						String state = nqInfo.getBean().housestate;
						if ("3".equals(state)) {
							rentHouseList.add(nqInfo);
						}
					}
					UtilsLog.e("aaaa", rentHouseList.toString());
					if (rentHouseList.size() < 1) { // 整理后的已租房集合数值小于1
						isHaveZfInfo = false;
						ll_contract_house.setVisibility(View.VISIBLE);
						rl_contract_house.setVisibility(View.GONE);
						btn_direct.setVisibility(View.GONE);
					} else {
						isHaveZfInfo = true;
						ll_contract_house.setVisibility(View.GONE);
						rl_contract_house.setVisibility(View.VISIBLE);
						btn_direct.setVisibility(View.VISIBLE);
						PreContractHouseAdapter adapter = new PreContractHouseAdapter(
								mContext, rentHouseList, handler);
						lv_contract_house.setAdapter(adapter);
					}
				}
			}
			// result 为null，代表访问网络不成功
			else {
				onExecuteProgressError();
			}
		}
	}

	// 转义SQL字符串中的单引号
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal, e.g. it's
		// becomes it''s; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Clears any earlier merge, then adds at most one entry: the first ZFRoomsets row returned for
	 * the current city and username, copied field by field into a ZFDetail so it fits the
	 * NewQuery<ZFDetail, ...> list.
	 */
	private void getDbHouseInfo() {
		if (allInfoList == null) {
			allInfoList = new ArrayList<NewQuery<ZFDetail, LeaseContractDetail>>();
		} else {
			allInfoList.clear();
		}
		db = SolvivoApp.getSelf().getDb();

		List<ZFRoomsets> dblist;
		try {
			// 从数据库中取到数据,并添加到房源集合中,取一条,显示
			dblist = db.queryAll(ZFRoomsets.class, "(city = '" + escapeSql(UtilsVar.CITY)
							+ "'" + " and username = '"
							+ escapeSql(mApp.getUserInfo().username) + "'" + ")");
			if (dblist != null && dblist.size() > 0) {
				ZFRoomsets dbZfInfo = dblist.get(0);
				ZFDetail zfDetail = new ZFDetail();
				zfDetail.housestate = "9"; // 9为数据库中保存房源的房源状态设定值
				zfDetail.username = dbZfInfo.username;
				zfDetail.shineiimg = dbZfInfo.shineiimg;
				zfDetail.titleimg = dbZfInfo.titleimg;
				zfDetail.projname = dbZfInfo.projname;
				zfDetail.renttype = dbZfInfo.renttype;
				zfDetail.contactperson = dbZfInfo.chinesename;
				zfDetail.gender = dbZfInfo.gender;
				zfDetail.mobilecode = dbZfInfo.phone;
				zfDetail.isuse400 = dbZfInfo.isuse400;
				zfDetail.room = dbZfInfo.roomnum;
				zfDetail.hall = dbZfInfo.hallnum;
				zfDetail.toilet = dbZfInfo.toiletnum;
				zfDetail.rentway = dbZfInfo.hztype;
				zfDetail.buildingarea = dbZfInfo.allacreage;
				zfDetail.price = dbZfInfo.price;
				zfDetail.Description = dbZfInfo.housedetail;
				zfDetail.roomsets = dbZfInfo.roomsets;
				zfDetail.forward = dbZfInfo.faceto;
				zfDetail.floor = dbZfInfo.floor;
				zfDetail.totlefloor = dbZfInfo.totalfloor;
				zfDetail.fitment = dbZfInfo.fitment;
				zfDetail.payinfo = dbZfInfo.paytype;
				zfDetail.rentgender = dbZfInfo.rentgender;
				zfDetail.integrity = dbZfInfo.integrity;
				zfDetail.registdate = dbZfInfo.inserttime;
				zfDetail.city = dbZfInfo.city;
				zfDetail.projcode = dbZfInfo.projcode;
				zfDetail.address = dbZfInfo.address;
				zfDetail.comarea = dbZfInfo.comarea;
				zfDetail.district = dbZfInfo.district;

				NewQuery<ZFDetail, LeaseContractDetail> nqInfo = new NewQuery<ZFDetail, LeaseContractDetail>();
				nqInfo.setBean(zfDetail);
				allInfoList.add(nqInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Created on the main thread during construction, so selection messages update toNext and
	 * isSelectNum on the same thread that reads them in the confirm click.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1000: // 表示没有手动设置，在点击确定时提示需要选择房源
				toast("请选择房源");
				break;
			case 1001: // 表示停留在那个item时，图标处于可选状态
				isSelectNum = msg.arg1;
				toNext = true;
				break;
			case 1002: // 用于取消勾选时使用 当arg2的值超过那个值时，表示所有房源都处在未选择的状态
				isSelectNum = msg.arg1;
				int listSize = msg.arg2;
				// Example: with 3 houses, arg1 2 and arg2 3 keeps toNext true with house 2
				// selected; arg1 3 and arg2 3 sets toNext false, so confirm prompts again.
				if (isSelectNum < listSize) {
					toNext = true;
				} else {
					toNext = false;
				}
				break;
			}
		};
	};
	// 按了手机上的back键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this page and consumes the key instead of passing it on to BaseActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
