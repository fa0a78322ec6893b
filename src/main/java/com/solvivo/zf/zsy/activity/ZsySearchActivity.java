/*
 * Runs the roommate search screen: the user picks a place from typed suggestions, the current
 * location, a district and commercial area popup, or a map point, then sets gender, rent type and
 * rent price, and the result is sent to RoomieHomeActivity. Each way of picking a place replaces
 * searchModel with a fresh ZsySearchModel whose modeltype names its source, sets JtSign and calls
 * setSearchSign to mark the matching tab. duqu restores the last saved search into model and the
 * widgets, and the find button falls back to model when nothing new was picked. GotoRoomie turns
 * the widgets into gender, rent type and price range fields, saves the model through UserFactory
 * and finishes. onCreate binds the views before registering listeners and restoring, since both
 * use them.
 */
package com.solvivo.zf.zsy.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.entity.LocationInfo;
import com.solvivo.zf.entity.QueryResult;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyAppModel;
import com.solvivo.zf.manager.SolvivoLocationManager;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.XmlPaseService;
import com.solvivo.zf.view.RangeSeekBar;
import com.solvivo.zf.view.SolvivoDialog;
import com.solvivo.zf.zsy.activity.adapter.ZsyComareaAdapter;
import com.solvivo.zf.zsy.activity.adapter.ZsyKeyWrodModel;
import com.solvivo.zf.zsy.activity.adapter.ZsySearchDistrictAdapter;
import com.solvivo.zf.zsy.activity.adapter.ZsySearchModel;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.GAnalytics.Action;
import com.solvivo.zf.zsy.activity.manager.GAnalytics.Label;
import com.solvivo.zf.zsy.activity.manager.GAnalytics.Page;
import com.solvivo.zf.zsy.activity.manager.UserFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 找室友—搜索页面
 */
public class ZsySearchActivity extends BaseActivity implements
		SolvivoLocationManager.SolvivoLocationListener {

	private EditText et_keyword;
	private TextView tv_keyword_cancel, tv_district, tv_rent_price;
	private ImageView iv_delete;
	private RadioGroup rg_rent, rg_gender;
	private Button btn_reset, btn_address;
	private LinearLayout ll_left_return, ll_xz, ll_wxz, ll_didian;
	private RelativeLayout rl_district, rl_zujin, rl_near, rl_map, rl_search;
	private View ll_bottom, ll_keyword_result, view_hide, view_hide_1,
			ll_keyword_result_allresults;
	private View v_dw, v_qy, v_dt;
	private InputMethodManager inputMethodManager;
	private ScrollView sv_rootview;
	private RangeSeekBar<Integer> rsb_price;
	private ZsyKeyWrodModel keyModel;
	/**
	 * searchModel holds the choice being built on this screen and is replaced whole by each place
	 * source; onCreate creates it before onResume first reads it.
	 */
	private ZsySearchModel searchModel, sModel1, sModel2, sModel3, sModel4;
	/**
	 * Kept on mApp, so the district and area last picked in the popup outlast the popup itself.
	 */
	private Sift sift;
	private SharedPreferences mSharedPreferences;
	/**
	 * The last district's commercial-area entries, split on ';', read by row position in the
	 * right-hand list.
	 */
	private String[] comareas;
	private List<Comarea> cityList;
	private DB mDb;
	/**
	 * While false, a text change in et_keyword starts no suggestion lookup; code that writes the
	 * field itself clears it first, and afterTextChanged sets it back to true after that one
	 * change.
	 */
	private boolean isSearch = true;
	private boolean isClose = true;
	private Context mContext;
	/**
	 * Last saved search restored by duqu; the find button uses it when searchModel has no
	 * modeltype.
	 */
	private ZsySearchModel model = new ZsySearchModel();
	private ZsyAppModel appModel;
	private ArrayList<ZsyKeyWrodModel> searchList;
	/**
	 * City name whose district data is loaded; getCityList reloads only when this is empty or
	 * differs from the switched city.
	 */
	private String currentCity;
	private SolvivoLocationManager locationManager;
	private Dialog dialogs;
	private TextView tv_process;
	/**
	 * True when btn_address holds a chosen place; setSearchSign shows the place row and its marker
	 * only while this is set.
	 */
	private boolean JtSign = false;
	private LayoutInflater layoutInflater;
	private LayoutInflater mInflater;
	private View topView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adjust-resize keeps the form above the keyboard, and the hidden state keeps the keyboard
		// closed when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);// 输入法的弹出方式
		setView(R.layout.activity_zsy_search, 0);
		showTopView();
		mSharedPreferences = getSharedPreferences("sousuostate",
				Context.MODE_PRIVATE);
		locationManager = mApp.getSolvivoLocationManager();
		// Registers this activity for location callbacks, which the nearby row relies on after
		// startLocation.
		locationManager.setSolvivoLocationListener(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mContext = this;
		mInflater=LayoutInflater.from(mContext);
		mDb = mApp.getDb();
		layoutInflater = LayoutInflater.from(mContext);
		// Views are bound first because registerListener and duqu both use them; duqu runs last so
		// the restored values land on fully wired widgets.
		initViews();
		getCityList();
		registerListener();
		keyModel = new ZsyKeyWrodModel();
		searchModel = new ZsySearchModel();
		duqu();
	}

	/**封装titlebar**/
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity=new TitleBarEntity();
		titleBarEntity.left_return=true;
		titleBarEntity.left_menu=false;
		titleBarEntity.title="搜索";
		titleBarEntity.right_first_id=0;
		titleBarEntity.right_second_id=0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 当前城市!=切换的城市
		if (!ZsyApp.getSwitchedCity().equals(currentCity)) {
			if (StringUtils.isNullOrEmpty(searchModel.xianshi)) {
				searchModel = new ZsySearchModel();
				setSearchSign(4);// all false
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both launches use request code 100, so only the result code picks the branch: 1000
		// carries a 'price' label for tv_rent_price, 2000 carries a map point as x and y with its
		// description as location.
		if (resultCode == 1000) {
			String price = data.getExtras().getString("price");
			tv_rent_price.setText(price);
		}
		// 地图点选页面
		else if (resultCode == 2000) {
			searchModel = new ZsySearchModel();
			searchModel.modeltype = "dt";
			searchModel.x1 = data.getExtras().getString("x");
			searchModel.y1 = data.getExtras().getString("y");
			searchModel.xianshi = data.getExtras().getString("location");
			btn_address.setText(searchModel.xianshi);
			JtSign = true;
			setSearchSign(3);
		}
	}

	private void registerListener() {
		ViewListener viewListener = new ViewListener();
		et_keyword.addTextChangedListener(viewListener);
		et_keyword.setOnEditorActionListener(viewListener);
		iv_delete.setOnClickListener(onClickListener);
		tv_keyword_cancel.setOnClickListener(onClickListener);
		rl_district.setOnClickListener(onClickListener);
		rl_near.setOnClickListener(onClickListener);
		view_hide.setOnClickListener(onClickListener);
		btn_reset.setOnClickListener(onClickListener);
		ll_left_return.setOnClickListener(onClickListener);
		rl_zujin.setOnClickListener(onClickListener);
		rl_map.setOnClickListener(onClickListener);
		rg_gender.setOnCheckedChangeListener(viewListener);
		rg_rent.setOnCheckedChangeListener(viewListener);
		// Touching the suggestion area closes the keyboard; returning false still lets the touch
		// reach the rows.
		ll_keyword_result.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				inputMethodManager.hideSoftInputFromWindow(
						et_keyword.getWindowToken(), 0);
				return false;
			}
		});
	}

	private void initViews() {
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		rl_district = (RelativeLayout) findViewById(R.id.rl_district);
		tv_district = (TextView) findViewById(R.id.tv_district);
		rg_rent = (RadioGroup) findViewById(R.id.rg_rent);
		rg_gender = (RadioGroup) findViewById(R.id.rg_gender);
		tv_rent_price = (TextView) findViewById(R.id.tv_rent_price);
		view_hide = findViewById(R.id.view_hide);
		view_hide_1 = findViewById(R.id.view_hide_1);
		ll_keyword_result = findViewById(R.id.ll_keyword_result);// 输入联想词
		ll_keyword_result_allresults = findViewById(R.id.ll_keyword_result_allresults);
		ll_bottom = findViewById(R.id.ll_bottom);
		et_keyword = (EditText) findViewById(R.id.et_keyword);
		tv_keyword_cancel = (TextView) findViewById(R.id.tv_keyword_cancel);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		sv_rootview = (ScrollView) findViewById(R.id.sv_rootview);
		btn_reset = (Button) findViewById(R.id.btn_reset);
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		rl_zujin = (RelativeLayout) findViewById(R.id.rl_zujin);
		rl_near = (RelativeLayout) findViewById(R.id.rl_near);
		ll_wxz = (LinearLayout) findViewById(R.id.ll_wxz);
		ll_xz = (LinearLayout) findViewById(R.id.ll_xz);
		ll_didian = (LinearLayout) findViewById(R.id.ll_didian);
		v_dt = findViewById(R.id.v_dt);
		v_dw = findViewById(R.id.v_dw);
		v_qy = findViewById(R.id.v_qy);
		rl_map = (RelativeLayout) findViewById(R.id.rl_map);
		// 地址选中（位置，非地址）
		btn_address = (Button) findViewById(R.id.btn_didian);
	}

	// 联想结果
	public void searchAddView(LinearLayout ll_search, View ll_bottom) {
		// Old rows are cleared and the list hidden first, so an empty result or empty field leaves
		// only the form (ll_bottom) showing.
		ll_keyword_result.setVisibility(View.GONE);
		ll_search.removeAllViews();
		String keywordStr = et_keyword.getText().toString();
		if (searchList == null || searchList.size() <= 0
				|| StringUtils.isNullOrEmpty(keywordStr)) {
			ll_bottom.setVisibility(View.VISIBLE);
			return;
		}
		ll_keyword_result.setVisibility(View.VISIBLE);
		ll_bottom.setVisibility(View.GONE);
		// Each row captures its item's fields in final locals, so the click still works after
		// onPostExecute empties searchList.
		for (int i = 0; i < searchList.size(); i++) {
			View item = layoutInflater.inflate(
					R.layout.zsy_search_keyword_item, null);
			TextView tv_name = (TextView) item.findViewById(R.id.tv_name);
			tv_name.setText(searchList.get(i).projname);
			ll_search.addView(item);
			String typeCategory = searchList.get(i).category;
			final String projectId = searchList.get(i).id;
			final String projname = searchList.get(i).projname;
			final String district = searchList.get(i).district;
			final String comerce = searchList.get(i).comerce;
			item.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					inputMethodManager.hideSoftInputFromWindow(
							et_keyword.getWindowToken(), 0);
					return false;
				}
			});
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Setting the text below fires the watcher; clearing isSearch stops it from
					// starting another lookup for the chosen name.
					isSearch = false;// 是否联想模糊词状态，初始true为可联想
					et_keyword.setText(projname);
					ll_keyword_result.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);
					// Picking a suggestion makes a 'xiaoqu' search keyed by project id; JtSign
					// false and sign 4 hide the place row, since the keyword field now shows the
					// name.
					searchModel = new ZsySearchModel();
					searchModel.modeltype = "xiaoqu";
					searchModel.projcodes = projectId;
					searchModel.comarea = comerce;
					searchModel.district = district;
					searchModel.xianshi = projname;
					JtSign = false;
					setSearchSign(4);// all false
				}
			});
		}
	}

	// 跳转至找室友主页面 RoomieHomeActivity
	public final void GotoRoomie() {
		// 性别
		if (rg_gender.getCheckedRadioButtonId() == R.id.rb_gender_man) { // 男
			// Gender code is '1' for the man button, '0' for the woman button, and empty for no
			// limit or no selection.
			searchModel.gender = "1";
		} else if (rg_gender.getCheckedRadioButtonId() == R.id.rb_gender_woman) {
			searchModel.gender = "0";
		} else {
			// 性别不限
			searchModel.gender = "";
		}

		// 租住类型
		if (rg_rent.getCheckedRadioButtonId() == R.id.rb_rent_qiuzu) {
			// The three rent buttons map to 'qz', 'cz' and 'xz'; anything else sends an empty
			// type.
			searchModel.renttype = "qz";
		} else if (rg_rent.getCheckedRadioButtonId() == R.id.rb_rent_chuzu) {
			searchModel.renttype = "cz";
		} else if (rg_rent.getCheckedRadioButtonId() == R.id.rb_rent_xiaozu) {
			searchModel.renttype = "xz";
		} else {
			// 租住类型不限
			searchModel.renttype = "";
		}

		// 价格选中
		if (!tv_rent_price.getText().toString().equals("不限")) {// 去掉单位和“以下”“以上”，解析出价格区间
			// The unit and the below/above words are stripped, then the text is split at its last
			// '-': '1000-2000元/月' gives 1000 to 2000, a lone '1500' gives 0 to 1500, and a lone
			// '3000' gives 3000 to 500000 whichever word followed it.
			String str = tv_rent_price.getText().toString().replace("元/月", "")
					.replace("以下", "").replace("以上", "");
			if (!StringUtils.isNullOrEmpty(str)) {
				if (str.indexOf("-") == -1) {
					if (str.equals("3000")) {
						searchModel.pricemin = "3000";
						searchModel.pricemax = "500000";
					} else {
						searchModel.pricemin = "0";
						searchModel.pricemax = str;
					}
				} else {
					searchModel.pricemin = str
							.substring(0, str.lastIndexOf("-"));
					searchModel.pricemax = str.substring(
							str.lastIndexOf("-") + 1, str.length());
				}
			}
		} else {
			// 价格不限
			searchModel.pricemin = "";
			searchModel.pricemax = "";
		}
		// The raw label is kept as well so duqu can put it straight back into tv_rent_price.
		searchModel.price = tv_rent_price.getText().toString();
		// The switched city is stored so duqu can tell whether the saved search still applies.
		searchModel.city = citystate(1);
		// Saving before leaving makes this the model duqu restores the next time the screen opens.
		UserFactory.saveSearchdata(searchModel);
		Intent intent = new Intent(ZsySearchActivity.this,RoomieHomeActivity.class);
		intent.putExtra("ZsySearchModle", searchModel);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so returning from RoomieHomeActivity
		// does not land here.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * 显示商圈|区县popWindow
	 */
	public void showPopupWindow() {
		// setPopup already shows the window; adapters and click handlers are attached after it is
		// visible.
		View popView = mInflater.inflate(R.layout.zsy_search_pop, null);
		final PopupWindow popupWindow = setPopup(popView);
		final ListView left = (ListView) popView.findViewById(R.id.lv_left);
		final ListView right = (ListView) popView.findViewById(R.id.lv_right);
		final ZsyComareaAdapter leftadapter = new ZsyComareaAdapter(mContext, cityList);
		left.setAdapter(leftadapter);
		left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArrayList<String> comareaList=new ArrayList<String>();
				String comareaStr=cityList.get(position).comarea;
				// Marks the tapped district in the left adapter and redraws that list.
				leftadapter.setDistrictId(position);
				leftadapter.notifyDataSetInvalidated();
				if (!StringUtils.isNullOrEmpty(comareaStr)) {
					// The district's comarea text is bracketed and ';'-separated, so
					// '[不限;A,1;B,2]' becomes three right-hand rows.
					comareaStr=comareaStr.replace("[", "").replace("]", "").trim();
					comareas=comareaStr.split(";");
					List<String> comareaList1 = Arrays.asList(comareas);
					ZsySearchDistrictAdapter leftadapter = new ZsySearchDistrictAdapter(mContext, comareaList1);
					right.setAdapter(leftadapter);
					// sift.district is set only when the district has areas; otherwise it keeps
					// its earlier value.
					sift.district = cityList.get(position).district;
				}
				right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// '不限' clears the area, any other row keeps the text before its first ','
						// so 'A,1' gives 'A', and an empty row leaves sift.comarea unchanged.
						if (!StringUtils.isNullOrEmpty(comareas[position])) {
							if ("不限".equals(comareas[position])) {
								sift.comarea = "";
							} else {
								sift.comarea = comareas[position].split(",")[0];
							}
						}
						//商圈
						if (!StringUtils.isNullOrEmpty(sift.comarea)) {
							searchModel = new ZsySearchModel();
							searchModel.district = sift.district;
							searchModel.comarea = sift.comarea;
							searchModel.modeltype = "quyu";
							//在上一级地址填写区县,这一级填写商圈
							searchModel.xianshi = sift.district+sift.comarea;
							btn_address.setText(searchModel.xianshi);
							JtSign = true;
							setSearchSign(2);
						}
						//区县
						else if (!StringUtils.isNullOrEmpty(sift.district)) {
							if ("不限".equals(comareas[position])) {
								tv_district.setText(sift.district+"-不限");
							} else {
								tv_district.setText(sift.district);
							}
						}
						popupWindow.dismiss();
					}
				});
			}

		});
	}

	/**
	 * 创建POPUPWINDOW
	 */
	private PopupWindow setPopup(View popView) {
		final PopupWindow popupWindow = new PopupWindow(mContext);
		// The background drawable, outside-touchable and focusable settings let a touch outside
		// the window or the back key dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(SolvivoApp.WIDTH);
		popupWindow.setHeight(LayoutParams.FILL_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popView);
		// Anchored directly under the title bar, at full screen width and fill-parent height.
		popupWindow.showAsDropDown(findViewById(R.id.top_view), 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
		return popupWindow;
	}

	// 读取用户历史保存数据，进行展示
	private void duqu() {
		// Restores into model rather than searchModel, so the find button can tell a new pick
		// (searchModel.modeltype set) from the saved one.
		model = UserFactory.getSearchModel();
		// A saved search applies only to the city it was made in; otherwise it is wiped and the
		// markers hidden.
		if (ZsyApp.getSwitchedCity().equals(model.city)) {
			if ("xiaoqu".equals(model.modeltype)) {
				// Cleared so writing the saved name does not start a suggestion lookup.
				isSearch = false;
				et_keyword.setText(model.xianshi);
				isSearch = true;
			} else if (!StringUtils.isNullOrEmpty(model.xianshi)) {
				btn_address.setText(model.xianshi);
				JtSign = true;
			} else {
				JtSign = false;
			}
			// The price label is restored as text; GotoRoomie parses it again on the next search.
			tv_rent_price.setText(model.price);
			if (!StringUtils.isNullOrEmpty(model.gender)) {
				if (model.gender.equals("0")) {
					rg_gender.check(R.id.rb_gender_woman);
				} else if (model.gender.equals("1")) {
					rg_gender.check(R.id.rb_gender_man);
				}
			} else {
				// An empty gender selects the no-limit button; a code other than '0' or '1' leaves
				// the group unchanged, and the rent group below follows the same rule.
				rg_gender.check(R.id.rb_gender_bx);
			}
			if (!StringUtils.isNullOrEmpty(model.renttype)) {
				if (model.renttype.equals("qz")) {
					rg_rent.check(R.id.rb_rent_qiuzu);
				} else if (model.renttype.equals("cz")) {
					rg_rent.check(R.id.rb_rent_chuzu);
				} else if (model.renttype.equals("xz")) {
					rg_rent.check(R.id.rb_rent_xiaozu);
				}
			} else {
				rg_rent.check(R.id.rb_rent_bx);
			}
			if (!StringUtils.isNullOrEmpty(model.modeltype)) {
				String search_way = model.modeltype;
				// 'dingwei', 'shaixuan' and 'xiaoqu' all mark the location tab; 'quyu' marks the
				// district tab and 'dt' the map tab.
				if (search_way.equals("dingwei")) { // 定位
					setSearchSign(1);
				} else if (search_way.equals("shaixuan")) {
					setSearchSign(1);
				} else if (search_way.equals("quyu")) { // 区域
					setSearchSign(2);
				} else if (search_way.equals("dt")) { // 地图
					setSearchSign(3);
				} else if (search_way.equals("xiaoqu")) {
					setSearchSign(1);
				}
			} else {
				setSearchSign(4);// all false
			}
		} else {// 清除用户保存的SearchModel数据
			UserFactory.cleanSearchdata();
			model = new ZsySearchModel();
			setSearchSign(4);// all false
		}
	}

	@Override
	public void locationSuccess(LocationInfo locationInfo) {
		// The progress dialog opened by the nearby row is closed whether or not a city came back.
		if (dialogs != null && dialogs.isShowing()) {
			dialogs.dismiss();
		}
		if (locationInfo != null && locationInfo.getCity() != null) {
			UtilsVar.LOCATION = locationInfo.getLocationDesc();
			// When the located city differs from UtilsVar.CITY the user is asked to switch;
			// declining leaves the place unset.
			if (!locationInfo.getCity().equals(UtilsVar.CITY)) {
				new SolvivoDialog(mContext, true,
						new DialogInterface.OnCancelListener() {
							public void onCancel(DialogInterface dialog) {
								dialog.dismiss();
							}
						});
				SolvivoDialog.Builder builder = new SolvivoDialog.Builder(
						mContext);
				builder.setTitle("提示信息")
						.setMessage(
								"是否从【" + UtilsVar.CITY + "】切换到【"
										+ locationInfo.getCity() + "】？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {

										// The located name, with '市' removed by citystate(0) and
										// single quotes doubled inside the SQL literal, finds the
										// CityInfo row; with no match nothing switches and the
										// dialog just closes.
										CityInfo info = mApp.getDb().queryObj(
												CityInfo.class,
												"cn_city='" + citystate(0).replace("'", "''")
														+ "'");

										if (info != null) {
											mApp.getCitySwitchManager()
													.switchCity(info);
											XmlPaseService xmlPaseService = new XmlPaseService(
													citystate(0));
											searchNearby();
										}
										dialog.dismiss();
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								}).create();
				builder.setCancelable(true);
				builder.show();
			} else {
				// Same city, so the stored fix is used directly.
				searchNearby();
			}
		}
	}

	/** Makes the current location the search point. */
	private void searchNearby() {
		// searchModel is replaced before the description is checked, so even on failure it carries
		// modeltype 'dingwei', which the find button treats as a pick.
		searchModel = new ZsySearchModel();
		searchModel.modeltype = "dingwei";
		searchModel.x1 = UtilsVar.LOCATION_X;
		searchModel.y1 = UtilsVar.LOCATION_Y;
		searchModel.xianshi = UtilsVar.LOCATION;
		if (!StringUtils.isNullOrEmpty(searchModel.xianshi)) {
			btn_address.setText(searchModel.xianshi);
			JtSign = true;
			setSearchSign(1);// 定位 为定位模块
		} else {
			toast("获取定位位置失败，请稍候重试！");
		}
	}

	@Override
	public void locationError() {
		// Clearing the description makes a later searchNearby report failure instead of reusing an
		// old place.
		UtilsVar.LOCATION = "";
		if (dialogs != null && dialogs.isShowing()) {
			dialogs.dismiss();
		}
		toast("定位失败，您可以通过“选择区域”来设置地点。");
	}

	/**
	 * 定位城市名称
	 * 
	 * @param state
	 *            0为定位的城市，1为切换的城市
	 */
	public String citystate(int state) {
		// Returns the located city for state 0, the switched city for any other state, or a fixed
		// placeholder when unknown, so callers can compare with equals without null checks; two
		// unknown cities therefore compare equal.
		String city = null;
		if (state == 0) {
			if (!StringUtils.isNullOrEmpty(UtilsVar.locationInfo.getCity())) {
				city = UtilsVar.locationInfo.getCity();
				// Every '市' character is removed before the name is compared or looked up.
				if (city.indexOf("市") != -1) {
					city = city.replace("市", "");
				}
			}
		} else {
			if (!StringUtils.isNullOrEmpty(ZsyApp.getSwitchedCity())) {
				city = ZsyApp.getSwitchedCity();
			}
		}
		if (city == null) {
			city = "城市为null";
		}
		return city;
	}

	public void showProcessDialogUpload(String message) {
		LayoutInflater factory = LayoutInflater.from(mApp);
		View v = factory.inflate(R.layout.process_dialog_voice, null);
		tv_process = (TextView) v.findViewById(R.id.tv_process);
		// Kept in dialogs so locationSuccess and locationError can dismiss it.
		dialogs = new Dialog(mContext, R.style.Theme_Light_Dialog);
		tv_process.setText(message);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialogs.setContentView(v, params);
		dialogs.show();
	}

	/**
	 * 设置搜索方式（定位、区域、地图）的选中标记
	 * 
	 * @param id
	 *            1为定位，2为区域，3为地图，其他为全部隐藏
	 */
	public void setSearchSign(int id) {
		// Cases 1 to 3 show the place row only while JtSign is set and give the chosen tab the
		// zsy_search_xz marker and the other two zsy_search_wxz; 4 and any other value only hide
		// the place row and leave the markers as they were.
		switch (id) {
		case 1: // 定位
			if (JtSign) {
				ll_didian.setVisibility(View.VISIBLE);
				ll_xz.setVisibility(View.VISIBLE);
			} else {
				ll_didian.setVisibility(View.GONE);
				ll_xz.setVisibility(View.GONE);
			}
			v_dw.setBackgroundResource(R.drawable.zsy_search_xz);
			v_qy.setBackgroundResource(R.drawable.zsy_search_wxz);
			v_dt.setBackgroundResource(R.drawable.zsy_search_wxz);
			break;
		case 2: // 区域
			ll_xz.setVisibility(View.VISIBLE);
			if (JtSign) {
				ll_didian.setVisibility(View.VISIBLE);
				ll_xz.setVisibility(View.VISIBLE);
			} else {
				ll_didian.setVisibility(View.GONE);
				ll_xz.setVisibility(View.GONE);
			}

			v_dw.setBackgroundResource(R.drawable.zsy_search_wxz);
			v_qy.setBackgroundResource(R.drawable.zsy_search_xz);
			v_dt.setBackgroundResource(R.drawable.zsy_search_wxz);
			break;
		case 3: // 地图
			if (JtSign) {
				ll_didian.setVisibility(View.VISIBLE);
				ll_xz.setVisibility(View.VISIBLE);
			} else {
				ll_didian.setVisibility(View.GONE);
				ll_xz.setVisibility(View.GONE);
			}

			v_dw.setBackgroundResource(R.drawable.zsy_search_wxz);
			v_qy.setBackgroundResource(R.drawable.zsy_search_wxz);
			v_dt.setBackgroundResource(R.drawable.zsy_search_xz);
			break;
		case 4: // 全部隐藏
			ll_xz.setVisibility(View.GONE);
			ll_didian.setVisibility(View.GONE);
			break;
		default:
			ll_xz.setVisibility(View.GONE);
			ll_didian.setVisibility(View.GONE);
			break;
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		private Intent intent;

		@Override
		public void onClick(View v) {
			try {
				// Every click first closes the keyboard.
				inputMethodManager.hideSoftInputFromWindow(
						et_keyword.getWindowToken(), 0);
				switch (v.getId()) {
				case R.id.tv_keyword_cancel:
					GAnalytics.trackEvent(Page.Search, Action.Click,Label.Cancel);				
					et_keyword.setText("");
					iv_delete.setVisibility(View.GONE);
					view_hide.setVisibility(View.GONE);
					ll_keyword_result.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);
					if (!isClose) {
						inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					}
					break;
				case R.id.rl_near:
					// If the located and switched cities differ, a fresh fix is requested and
					// locationSuccess carries on; otherwise the stored fix is used at once.
					if (!citystate(0).equals(citystate(1))) {
						showProcessDialogUpload("正在定位...");
						locationManager.startLocation();
						GAnalytics.trackEvent(Page.Search, Action.Click,Label.Nearby);	
					} else {
						GAnalytics.trackEvent(Page.Search, Action.Click,Label.Nearby);	
						searchNearby();
					}
					break;
				case R.id.iv_delete:
					et_keyword.setText("");
					iv_delete.setVisibility(View.GONE);
					break;
				case R.id.ll_left_return:
					finish();
					overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
					break;
				case R.id.rl_map:	
					intent = new Intent();
					intent.setClass(ZsySearchActivity.this,ZsySearchMapActivity.class);
					// The result comes back through onActivityResult, which branches on the result
					// code.
					startActivityForResult(intent, 100);
					break;
				case R.id.rl_zujin: // 租金
					GAnalytics.trackEvent(Page.Search, Action.Click,Label.Rent);				
					intent = new Intent(ZsySearchActivity.this,ZsyPriceActivity.class);
					startActivityForResult(intent, 100);
					break;
				case R.id.rl_district:
					// Reloads when the city changed; after the call in onCreate cityList is never
					// null, so isEmpty cannot hit null here.
					getCityList();
					GAnalytics.trackEvent(Page.Search, Action.Click,Label.District);				
					if (cityList.isEmpty()) {
						toast("暂无区县商圈可提供！");
					} else {
						showPopupWindow();
					}
					break;
				case R.id.btn_reset: // 查找
					GAnalytics.trackEvent(Page.Search, Action.Click,Label.Filter);	
					// A new pick in searchModel is sent as is. Otherwise the saved model is used;
					// if that has no modeltype either, differing located and switched cities send
					// it with an empty modeltype, while matching cities build a 'shaixuan' search
					// from the stored location.
					if (StringUtils.isNullOrEmpty(searchModel.modeltype)) {
						if (StringUtils.isNullOrEmpty(model.modeltype)) {
							// 定位城市与切换城市不同时，不使用定位位置
							if (!citystate(0).equals(citystate(1))) {
								searchModel = model;
								searchModel.modeltype = "";
								GotoRoomie();
							} else {
								searchModel = new ZsySearchModel();
								searchModel.modeltype = "shaixuan";
								searchModel.x1 = UtilsVar.LOCATION_X;
								searchModel.y1 = UtilsVar.LOCATION_Y;
								searchModel.xianshi = UtilsVar.LOCATION;
								btn_address.setText(searchModel.xianshi);
								JtSign = true;
								setSearchSign(1);
								GotoRoomie();
							}
						} else {
							searchModel = model;
							GotoRoomie();
						}
					} else {
						GotoRoomie();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Fetches keyword suggestions for currentCity off the main thread and renders them as rows in
	 * onPostExecute.
	 */
	private class KeywordTask extends
			AsyncTask<String, Void, QueryResult<ZsyKeyWrodModel>> {

		private boolean isCancel;

		@Override
		protected QueryResult<ZsyKeyWrodModel> doInBackground(String... params) {
			QueryResult<ZsyKeyWrodModel> queryResult = null;
			// isCancel is set in onCancelled; once set, no request is made and null is returned.
			if (!isCancel) {
				HashMap<String, String> maps = new HashMap<String, String>();
				try {
					maps.put("messagename", "zidonghouse");
					maps.put("city", currentCity);
					// Keyword, purpose and the fixed type are sent only for the two-argument call
					// that the text watcher makes.
					if (2 == params.length) {
						maps.put("keyword", params[0]);
						maps.put("purpose", params[1]);
						maps.put("type", "出租");
					}
					// Each 'hit' element of the XML reply becomes a ZsyKeyWrodModel; any exception
					// is logged and null returned, which onPostExecute reports with a toast.
					queryResult = HttpApi.getQueryResultByPullXml(maps, "hit",
							ZsyKeyWrodModel.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return queryResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(QueryResult<ZsyKeyWrodModel> result) {
			super.onPostExecute(result);
			if (result != null) {
				searchList = result.getList();
				searchAddView((LinearLayout) ll_keyword_result_allresults,ll_bottom);
			} else {
				toast("暂无数据，请稍后重试！");
			}
			// The rows already hold their data, so the list is emptied after drawing.
			if (searchList != null && searchList.size() > 0) {
				searchList.clear();
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}
	}

	/**
	 * Requests a string from the server under a fixed message name and returns it, or null if the
	 * call throws.
	 */
	private class StartLocationTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "zsysheach_location_cityout");
			String result = null;
			try {
				result = HttpApi.getStringHuoYue(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	private class ViewListener implements TextWatcher,
			RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each non-empty change starts a new KeywordTask with the whole text and purpose '住宅';
			// an empty field hides the suggestions and restores the hint.
			if (isSearch) {
				KeywordTask keywordTask = new KeywordTask();
				if (!StringUtils.isNullOrEmpty(et_keyword.getText().toString())) {
					iv_delete.setVisibility(View.VISIBLE);
					tv_keyword_cancel.setVisibility(View.VISIBLE);
					et_keyword.setHint("");
					keywordTask.execute(s.toString(), "住宅");
				} else {
					keywordTask.cancel(true);
					iv_delete.setVisibility(View.GONE);
					tv_keyword_cancel.setVisibility(View.GONE);
					ll_keyword_result.setVisibility(View.GONE);
					ll_bottom.setVisibility(View.VISIBLE);
					et_keyword.setHint(getResources().getString(
							R.string.input_keyword));
				}
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			GAnalytics.trackEvent(Page.Search, Action.Click,Label.InputField);	
			// Runs after every change, so isSearch cleared before a programmatic setText is back
			// on for the next user edit.
			isSearch = true;
		}
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			inputMethodManager.hideSoftInputFromWindow(
					et_keyword.getWindowToken(), 0);
			RadioButton tempButton;
			// Restyles every button in the group: the checked one gets the 'on' drawable for its
			// position (left for no limit, then middle or right) and white text, and the rest get
			// the plain drawable and black text.
			for (int i = 0; i < group.getChildCount(); i++) {
				tempButton = (RadioButton) group.getChildAt(i);
				if (tempButton.isChecked()) {
					if (checkedId == R.id.rb_gender_bx
							|| checkedId == R.id.rb_rent_bx) { // 左按钮
						tempButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.zsy_search_left_on));
					} else if (checkedId == R.id.rb_gender_man) { // 男
						GAnalytics.trackEvent(Page.Search, Action.Click,Label.Boy);	
						tempButton.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.zsy_search_middle_on));
					} else if (checkedId == R.id.rb_rent_qiuzu) { // 求租
						GAnalytics.trackEvent(Page.Search, Action.Click,Label.QiuZu);	
						tempButton.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.zsy_search_middle_on));
					} else if (checkedId == R.id.rb_gender_woman) {
						GAnalytics.trackEvent(Page.Search, Action.Click,Label.Girl);	
						tempButton.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.zsy_search_right_on));
					} else if (checkedId == R.id.rb_rent_chuzu) {
						GAnalytics.trackEvent(Page.Search, Action.Click,Label.ChuZu);	
						tempButton.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.zsy_search_middle_on));
					} else if (checkedId == R.id.rb_rent_xiaozu) { // 小组
						GAnalytics.trackEvent(Page.Search, Action.Click,Label.Group);	
						tempButton.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.zsy_search_right_on));
					}
					tempButton.setTextColor(getResources().getColor(R.color.white));
				} else {
					if (tempButton.getId() == R.id.rb_gender_bx
							|| tempButton.getId() == R.id.rb_rent_bx) {
						tempButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.zsy_search_left));
					} else if (tempButton.getId() == R.id.rb_gender_man
							|| tempButton.getId() == R.id.rb_rent_qiuzu
							|| tempButton.getId() == R.id.rb_rent_chuzu) {
						tempButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.zsy_search_middle));
					} else if (tempButton.getId() == R.id.rb_gender_woman
							|| tempButton.getId() == R.id.rb_rent_xiaozu) {
						tempButton.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.zsy_search_right));
					}
					tempButton.setTextColor(getResources().getColor(R.color.black));
				}
			}
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// IME_NULL arrives for the Enter key; returning false lets the editor keep its default
			// handling.
			if (actionId == EditorInfo.IME_NULL) { // 键盘回车键
				handleHeaderEvent();
			}
			return false;
		}
	}

	// 获取城市列表
	public void getCityList() {
		// Runs only on first use or after a city switch, so repeated taps on the district row do
		// not query again.
		if (StringUtils.isNullOrEmpty(currentCity)
				|| !ZsyApp.getSwitchedCity().equals(currentCity)) {
			CityInfo info = mApp.getCitySwitchManager().getCityInfo(ZsyApp.getSwitchedCity());
			currentCity = info != null ? info.cn_city : null;
			GAnalytics.showPageView(Page.Search);	
			if (!StringUtils.isNullOrEmpty(currentCity)) {
				// Loads the city's district rows, with single quotes doubled inside the SQL
				// literal, ordered by sort as a number so '10' comes after '9'.
				cityList = mDb.queryAll(Comarea.class, " city='" + currentCity.replace("'", "''")
						  + "' order by CAST(sort AS INTEGER) asc");
			}
			// A missing city, an isLuodi of '0', or no rows all give an empty list, which the
			// district row reports with a toast.
			if (info == null || "0".equals(info.isLuodi) || cityList == null
					|| cityList.size() <= 0) {
				cityList = new ArrayList<Comarea>();
			}
			// sift lives on mApp and is created there once if it is absent.
			sift = mApp.getSift();
			if (sift == null) {
				sift = new Sift();
				mApp.setSift(sift);
			}
		}
	}

}
