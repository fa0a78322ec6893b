/*
 * Shows the signed-in user's list of booked houses for viewing, split into a valid list whose rows
 * can be selected, deleted or booked for a viewing time, and an invalid list that can only be
 * opened or cleared as a whole. onStart fetches both lists with FetchDsHouseTask, whose
 * onPostExecute picks a layout by which list is empty and calls fillData to bind adapters. The
 * click handler reads the adapter's selection map by position, so validLists and that map must
 * stay index-aligned. Deletes go through RemoveSelectedHouseTask, which sends comma- and
 * pipe-joined id strings and then rechecks which sections to hide.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.InvalidPreHouseListAdapter;
import com.solvivo.zf.activity.adpater.PreHouseListAdapter;
import com.solvivo.zf.entity.InvalidPrebookHouseDetailDto;
import com.solvivo.zf.entity.PrebookHouseDetailDto;
import com.solvivo.zf.entity.PrebookHouseListDto;
import com.solvivo.zf.entity.QueryTwo;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.ConvertEntity;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.NoScrollListView;
import com.solvivo.zfb.login.LoginManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class PreHouseListActivity extends BaseActivity{
	private TextView select_all;
	private TextView delete;
	private NoScrollListView lv_effective_house;
	private TextView tv_uneffective_house;
	private TextView tv_clear_uneffective_house;
	private NoScrollListView lv_uneffective_house;
	private TextView tv_appointment_time;
	private RelativeLayout rl_uneffective_house;//失效房源的布局
	private List<PrebookHouseDetailDto> validLists = null;
	private PreHouseListAdapter adapter;
	private List<InvalidPrebookHouseDetailDto> invalidLists = null;
	private InvalidPreHouseListAdapter invalidAdapter;
	/**
	 * True while the select_all label is in its cancel state; flipped by the select_all click and
	 * by mHandler, and cleared in onStart.
	 */
	private boolean isAllSelect = false;
	private RelativeLayout rl_select_all_and_delet;//全选删除布局
	private View bottom_bottom_line;
	private ScrollView scroll_view_pre_houst_list;
	private LinearLayout ll_prebook_house_unhouse;
	private Button btn_quik_select_house;

	/**
	 * Message code handled by mHandler, which fillData hands to PreHouseListAdapter.
	 */
	public static final int CHECK_BOX_MESSAGE = 1111;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Keeps the select_all label in step with the adapter's static counters: with 3 rows,
			// selectNum 3 switches to the cancel state and unSelectNum 3 switches back; a mixed
			// count such as 2 of 3 leaves label and flag untouched.
			switch (msg.what) {
			case CHECK_BOX_MESSAGE:
				// The adapter check skips messages that arrive before fillData has bound an
				// adapter.
				if (adapter != null && validLists.size()>0) {
					if (PreHouseListAdapter.selectNum == validLists.size()) {
						select_all.setText("取消");
						isAllSelect = true;
					} else if (PreHouseListAdapter.unSelectNum == validLists.size()) {
						select_all.setText("全选");
						isAllSelect = false;
					}
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.zf_pre_house_list, 3);
		setHeaderBar("看房清单");
		setLeft_btn(false);
		initViews();
		registerListener();
		Analytics.showPageView("租房帮-"+Apn.version+"-A-预约清单-看房清单页");
	}

	/**
	 * Builds adapters only for non-empty lists, so an empty list leaves any earlier adapter in
	 * place; the invalid-list click listener is set again on every call.
	 */
	private void fillData() {
			if(validLists != null && validLists.size()>0){
				adapter = new PreHouseListAdapter(mHandler,this, validLists);
				lv_effective_house.setAdapter(adapter);
			}
			if(invalidLists!=null && invalidLists.size()>0){
				invalidAdapter = new InvalidPreHouseListAdapter(this, invalidLists);
				lv_uneffective_house.setAdapter(invalidAdapter);
			}
			//点击失效房源跳转到 即将失效页面 点击有效房源直接保持原样
			lv_uneffective_house.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					Intent intent = new Intent(mContext, AlmostHouseActivity.class);
					// Position i indexes invalidLists directly, so the list must be the same
					// object the adapter shows.
					intent.putExtra("entity", (Serializable) invalidLists.get(i));
					mContext.startActivity(intent);
					Analytics.trackEvent("租房帮-" + Apn.version + "-A-我的订单-房租列表页", "点击", "完成签约");
				}

			});
		}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the screen, so the list is fetched again each time and the
		// select-all state reset while the fetch runs.
		if(mApp.isLogin()){
			makeViewFocusTop();
			new FetchDsHouseTask().execute();
			isAllSelect = false;
			select_all.setText("全选");
		}else{
			//未登录，显示空清单页面
			onPreExecuteProgress();
			onPostExecuteProgress();
			ll_prebook_house_unhouse.setVisibility(View.VISIBLE);
			scroll_view_pre_houst_list.setVisibility(View.GONE);
			tv_appointment_time.setVisibility(View.GONE);
			bottom_bottom_line.setVisibility(View.GONE);
		}
	}

	/**
	 * 让第一个控件获取焦点
	 */
	private void makeViewFocusTop() {
		// requestFocus only succeeds in touch mode once the view is focusable in touch mode, so
		// both flags are set first.
		select_all.setFocusable(true);
		select_all.setFocusableInTouchMode(true);
		select_all.requestFocus();
	}

	private void initViews() {
		scroll_view_pre_houst_list = (ScrollView)findViewById(R.id.scroll_view_pre_houst_list);
		bottom_bottom_line = findViewById(R.id.bottom_bottom_line);
		select_all = (TextView) findViewById(R.id.select_all);
		delete = (TextView) findViewById(R.id.delete);
		lv_effective_house = (NoScrollListView) findViewById(R.id.lv_effective_house);
		tv_uneffective_house = (TextView) findViewById(R.id.tv_uneffective_house);
		tv_clear_uneffective_house = (TextView) findViewById(R.id.tv_clear_uneffective_house);
		lv_uneffective_house = (NoScrollListView) findViewById(R.id.lv_uneffective_house);
		tv_appointment_time = (TextView) findViewById(R.id.tv_appointment_time);
		rl_uneffective_house = (RelativeLayout) findViewById(R.id.rl_uneffective_house);
		rl_select_all_and_delet = (RelativeLayout) findViewById(R.id.relativeLayout2);
		ll_prebook_house_unhouse = (LinearLayout)findViewById(R.id.ll_prebook_house_unhouse);
		// The quick-select button lives inside the empty-list layout, so it is looked up there.
		btn_quik_select_house = (Button) ll_prebook_house_unhouse.findViewById(R.id.btn_quik_select_house);

	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			 case R.id.ll_left :
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
				 break;
			case R.id.btn_quik_select_house://快速选房
				intent.setClass(mContext,MainTabActivity.class);
				intent.putExtra("index", 0);
				startActivityForAnima(intent);
				break;
			// Walks validLists and keeps the checked rows: RoomId "0" means a whole house, added
			// to sbPre as "HouseId,"; any other RoomId goes to sbRoomIds as "HouseId,RoomId|".
			// Example: house 12 room 0 and house 15 room 3 checked give houseIdList "12", roomIds
			// "15,3", HouseCount 1, RoomCount 1.
			case R.id.tv_appointment_time: {
				StringBuilder sbPre = new StringBuilder();  //选中的正常房源id
				StringBuilder sbRoomIds = new StringBuilder();
				int RoomCount = 0;
				int HouseCount = 0;
				for (int i = 0; i < validLists.size(); i++) {
					if (PreHouseListAdapter.getIsSelected().get(i)) {
						PrebookHouseDetailDto prebook = validLists.get(i);
						if(!"0".equals(prebook.RoomId))
						{
							sbRoomIds.append(prebook.HouseId+","+prebook.RoomId);
							sbRoomIds.append("|");
							RoomCount++;
						}
						else
						{
							sbPre.append(prebook.HouseId);
							sbPre.append(",");
							HouseCount++;
						}
					}
				}
				// Both builders empty means no row was checked.
				if( sbPre.length() <= 0 && sbRoomIds.length()<= 0) {
					toast("请选择预约房源！");
				}else{
					if(sbPre.length() > 0)
					{
						// Drops the trailing separator; lastIndexOf finds the one appended last.
						sbPre.deleteCharAt(sbPre.lastIndexOf(","));
					}
					if(sbRoomIds.length() > 0)
					{
						sbRoomIds.deleteCharAt(sbRoomIds.lastIndexOf("|"));
					}
					intent.putExtra("houseIdList", sbPre.toString());
					intent.putExtra("roomIds",sbRoomIds.toString());
					intent.putExtra("RoomCount",RoomCount);
					intent.putExtra("HouseCount",HouseCount);
					intent.setClass(mContext, PreWatchingHouseTimeActivity.class);
					startActivityForAnima(intent,getParent());
				}
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-预约清单页","点击","预约选中的有效房源");
				break;
			}
			// Sets every position 0..size-1 in the adapter's map to the same value and redraws;
			// only valid rows are ever selected.
			case R.id.select_all:// 选中所有正常房源，预约时，不选择失效房源
				if (isAllSelect) {
					for (int i = 0; i < validLists.size(); i++) {
						adapter.getIsSelected().put(i, false);
					}
					dataChanged();
					isAllSelect = false;
					select_all.setText("全选");
				} else {
					for (int i = 0; i < validLists.size(); i++) {
						adapter.getIsSelected().put(i, true);
					}
					dataChanged();
					isAllSelect = true;
					select_all.setText("取消");
				}
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-预约清单页","点击","全选");
				break;
			case R.id.delete:// 删除
				// A negative network type is treated as offline; the check comes before any local
				// change, so nothing is removed while offline.
				if(Utils.getNetWorkType(mContext)<0){
					toast("请检查网络！");
				}else{
					StringBuilder sbRemove = new StringBuilder();  //正常房源选中需要删除的id
					StringBuilder sbRoomIds = new StringBuilder();
					// Runs backwards so validLists.remove(i) does not shift the rows not yet
					// visited; each checked entry is unset in the map before its row goes.
					for (int i = validLists.size() -1; i>= 0; i--) {
						if (PreHouseListAdapter.getIsSelected().get(i)) {
							PreHouseListAdapter.getIsSelected().put(i, false);
							PrebookHouseDetailDto prebook = validLists.get(i);
							if(!"0".equals(prebook.RoomId))
							{
								sbRoomIds.append(prebook.HouseId+","+prebook.RoomId);
								sbRoomIds.append("|");
							}
							else
							{
								sbRemove.append(prebook.HouseId);
								sbRemove.append(",");
							}
							// Rows leave the local list before the server answers, so the screen
							// updates at once and a failed request only shows a toast.
							validLists.remove(i);
						}
					}
					if (sbRemove.length() <= 0 && sbRoomIds.length()<= 0) {
						toast("请选择删除房源！");
					} else {
						if (sbRemove.length() > 0) {
							sbRemove.deleteCharAt(sbRemove.lastIndexOf(","));
						}
						if(sbRoomIds.length() > 0)
						{
							sbRoomIds.deleteCharAt(sbRoomIds.lastIndexOf("|"));
						}
						// Parameter order matters: house ids are read as params[0] and room ids as
						// params[1].
						new RemoveSelectedHouseTask().execute(sbRemove.toString(),sbRoomIds.toString());
						dataChanged();
					}
				}
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-预约清单页","点击","删除");
				break;
			// Sends every invalid row, not just selected ones, with the same id encoding; the list
			// is cleared and its section hidden without waiting for the reply.
			case R.id.tv_clear_uneffective_house://一键清空所有的失效房源
				if(Utils.getNetWorkType(mContext)<0){
					toast("请检查网络！");
				}else{
					StringBuilder sbInvalidDelet = new StringBuilder();  //失效房源id
					StringBuilder sbIvalidRoomIds = new StringBuilder();
					for (int i = 0; i < invalidLists.size(); i++) {
							InvalidPrebookHouseDetailDto invalidPrebook = invalidLists.get(i);
							if(!"0".equals(invalidPrebook.RoomId))
							{
								sbIvalidRoomIds.append(invalidPrebook.HouseId + "," + invalidPrebook.RoomId);
								sbIvalidRoomIds.append("|");
							}
							else
							{
								sbInvalidDelet.append(invalidPrebook.HouseId);
								sbInvalidDelet.append(",");
							}
						}
					if (sbInvalidDelet.length() > 0) {
						sbInvalidDelet.deleteCharAt(sbInvalidDelet.lastIndexOf(","));
					}
					if (sbIvalidRoomIds.length() > 0) {
						sbIvalidRoomIds.deleteCharAt(sbIvalidRoomIds.lastIndexOf("|"));
					}
					new RemoveSelectedHouseTask().execute(sbInvalidDelet.toString(), sbIvalidRoomIds.toString());
					invalidLists.clear();
					invalidAdapter.notifyDataSetChanged();
					rl_uneffective_house.setVisibility(View.GONE);
				}
				Analytics.trackEvent("租房帮-"+Apn.version+"-A-预约清单页", "点击", "清空失效房源");
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Redraws the valid list; it needs fillData to have created the adapter.
	 */
	public void dataChanged() {
		adapter.notifyDataSetChanged();
	}

	private void registerListener() {
		select_all.setOnClickListener(onClick);
		delete.setOnClickListener(onClick);
		tv_clear_uneffective_house.setOnClickListener(onClick);
		tv_appointment_time.setOnClickListener(onClick);
		btn_quik_select_house.setOnClickListener(onClick);
		//点击有效房源跳转到房源详情页
		lv_effective_house.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail page with the row converted into a browse entity, marked as
				// coming from "prebook".
				PrebookHouseDetailDto houseEntity = validLists.get(position);
				Intent intent = new Intent(PreHouseListActivity.this, ZFBusinessDetailActivity.class);
				intent.putExtra("comefrom", "prebook");
				intent.putExtra("browse_house", ConvertEntity.getBrowseFromPreBook(houseEntity));
				startActivityForAnima(intent);
			}

		});

	}

	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		new FetchDsHouseTask().execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it instead of the first one.
		setIntent(intent);
	}

	/**
	 * Loads both lists in the background and rebuilds the screen from the result.
	 */
	private class FetchDsHouseTask
			extends AsyncTask<String, Void, QueryTwo<InvalidPrebookHouseDetailDto, PrebookHouseDetailDto>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected QueryTwo<InvalidPrebookHouseDetailDto, PrebookHouseDetailDto> doInBackground(
				String... params) {
			QueryTwo<InvalidPrebookHouseDetailDto, PrebookHouseDetailDto> housesOne = null;
			// The request carries the message name, city, passport id, a verify code built from
			// that id and city, and the user's phone.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "GetAllPrebookHouses");
			map.put("city", UtilsVar.CITY);
			map.put("userId", LoginManager.getPassportID());
			map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
			map.put("appUserMobile", mApp.getUserInfo().phone);
			try {
				UtilsLog.e("TAG", "time1=" + System.currentTimeMillis());
				// The first entity class fills the invalid list and the second the valid list; any
				// exception is swallowed, so a failed request returns null.
				housesOne = HttpApi.getNewQueryTwoBeanAndList(map, InvalidPrebookHouseDetailDto.class,
						"InvalidPrebookHouseDetailDto", PrebookHouseDetailDto.class, "PrebookHouseDetailDto",
						PrebookHouseListDto.class, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return housesOne;
		}

		@Override
		protected void onPostExecute(QueryTwo<InvalidPrebookHouseDetailDto, PrebookHouseDetailDto> result) {
			super.onPostExecute(result);
			UtilsLog.e("TAG","time2="+System.currentTimeMillis());
			// The network is checked after the request; when offline the error state is shown
			// whatever the result holds.
			if(Utils.getNetWorkType(PreHouseListActivity.this.mContext) < 0)
			{
				toast("网络异常，请检查您的网络");
				onExecuteProgressError();
			}else{
				onPostExecuteProgress();
				if (result != null) {
					try {
						validLists = result.getSecondList();
						invalidLists = result.getFirstList();
						// Four layouts: both lists empty shows the empty page; only invalid rows
						// hides the select/delete bar and the valid list; only valid rows hides
						// the invalid section; both shows everything. The invalid count is written
						// as "N套".
						if(validLists.size() == 0 && invalidLists.size() == 0)//有效无效均为0
						{
							ll_prebook_house_unhouse.setVisibility(View.VISIBLE);
							scroll_view_pre_houst_list.setVisibility(View.GONE);
							bottom_bottom_line.setVisibility(View.GONE);
							tv_appointment_time.setVisibility(View.GONE);
						}else if(validLists.size() == 0 && invalidLists.size() > 0 ){ //有效房源为0，无效房源不为空
							ll_prebook_house_unhouse.setVisibility(View.GONE);
							rl_select_all_and_delet.setVisibility(View.GONE);
							lv_effective_house.setVisibility(View.GONE);
							scroll_view_pre_houst_list.setVisibility(View.VISIBLE);
							bottom_bottom_line.setVisibility(View.VISIBLE);
							tv_appointment_time.setVisibility(View.VISIBLE);
							rl_uneffective_house.setVisibility(View.VISIBLE);
							fillData();
							tv_uneffective_house.setText(invalidLists.size() + "套");
						}else if( validLists.size() > 0 && invalidLists.size() == 0)//只有有效房源
						{
							ll_prebook_house_unhouse.setVisibility(View.GONE);
							lv_uneffective_house.destroyDrawingCache();
							rl_uneffective_house.setVisibility(View.GONE);
							scroll_view_pre_houst_list.setVisibility(View.VISIBLE);
							rl_select_all_and_delet.setVisibility(View.VISIBLE);
							lv_effective_house.setVisibility(View.VISIBLE);
							bottom_bottom_line.setVisibility(View.VISIBLE);
							tv_appointment_time.setVisibility(View.VISIBLE);
							fillData();
						}else{//有效无效不空
							ll_prebook_house_unhouse.setVisibility(View.GONE);
							scroll_view_pre_houst_list.setVisibility(View.VISIBLE);
							lv_effective_house.setVisibility(View.VISIBLE);
							rl_uneffective_house.setVisibility(View.VISIBLE);
							rl_select_all_and_delet.setVisibility(View.VISIBLE);
							bottom_bottom_line.setVisibility(View.VISIBLE);
							tv_appointment_time.setVisibility(View.VISIBLE);
							fillData();
							tv_uneffective_house.setText(invalidLists.size() + "套");
							lv_uneffective_house.setPressed(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{//返回null时显示空清单页面
					ll_prebook_house_unhouse.setVisibility(View.VISIBLE);
					scroll_view_pre_houst_list.setVisibility(View.GONE);
					bottom_bottom_line.setVisibility(View.GONE);
					tv_appointment_time.setVisibility(View.GONE);
				}
			}
			UtilsLog.e("TAG","time3="+System.currentTimeMillis());
		}
	}

	/**
	 * 删除房源
	 */
	private class RemoveSelectedHouseTask extends
			AsyncTask<String, Void, com.solvivo.zf.entity.Result> {
		private boolean isCancel;

		@Override
		protected com.solvivo.zf.entity.Result doInBackground(String... params) {
			if (isCancel) {
				return null;
			}
			com.solvivo.zf.entity.Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "RemovePrebookHouse");
			map.put("city", UtilsVar.CITY);
			map.put("userId", LoginManager.getPassportID());
			map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
			map.put("appUserMobile", mApp.getUserInfo().phone);
			map.put("houseIds", params[0]);
			map.put("roomIds", params[1]);
			try {
				result = HttpApi.getBeanByPullXml(map, com.solvivo.zf.entity.Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(com.solvivo.zf.entity.Result result) {
			super.onPostExecute(result);
			// Skips all UI work once the activity is finishing.
			if (isCancel || isFinishing()) {
				return;
			}
			if (result != null) {
				// Result "1" is success; the server's message is shown as a toast in both cases.
				if ("1".equals(result.result)) {
					toast(result.message);
						Handler handler = new Handler();
						// After one second the visibility is rechecked from the lists already
						// trimmed locally: no valid rows left hides the select bar and valid list,
						// and both lists empty switches to the empty page; with valid rows left
						// nothing changes.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								 if(validLists.size() == 0 && invalidLists.size() != 0)
								{
									rl_select_all_and_delet.setVisibility(View.GONE);
									lv_effective_house.setVisibility(View.GONE);
								}else if(validLists.size() == 0 && invalidLists.size() == 0)
								{
									ll_prebook_house_unhouse.setVisibility(View.VISIBLE);
									scroll_view_pre_houst_list.setVisibility(View.GONE);
									bottom_bottom_line.setVisibility(View.GONE);
									tv_appointment_time.setVisibility(View.GONE);
								}
							}
						}, 1000);

				} else {
					toast(result.message);
				}
			} else {
				toast("网络异常，请检查网络！");
			}
		}

	}
}
