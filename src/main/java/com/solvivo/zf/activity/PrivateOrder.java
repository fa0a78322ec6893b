/*
 * Lets the user build a rental order from five filters, each picked in a bottom dialog, and then
 * opens PrivateConditionActivity with the chosen labels. The filters are district with area, rent
 * type, price band, room layout and listing source. Choices live in five TextView labels and in
 * one preferences file reached through two handles. The 1/2 position keys record the last placed
 * order, and the 3/4 keys track browsing since then. onResume restores or wipes these, depending
 * on whether the saved city matches the current one.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.BottomChooseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 私人订制
 * 
 */
public class PrivateOrder extends BaseActivity {
	private ImageView	iv_back;
	private TextView	tv_choose_site, tv_choose_type, tv_choose_rent,
			tv_choose_room, tv_text_room, tv_news_from;
	private Button		btn_order_rightnow;
	/**
	 * Hold the five labels copied from the TextViews when an order is placed; they start empty.
	 */
	private String		site		= "";
	private String		type		= "";
	private String		rent		= "";
	private String		room		= "";
	private String		from		= "";
	/**
	 * createDialog and refreshTimeUI match these option arrays by reference, since arrays keep
	 * identity equals, so a copy with the same strings would match no branch. Index 0 of each is
	 * '不限', the no-filter value.
	 */
	private String[]	TYPE		= { "不限", "整租", "合租" };
	private String[]	PRICE		= { "不限", "500元/月以下", "500-1000元/月",
			"1000-2000元/月", "2000-3000元/月", "3000-5000元/月", "5000-8000元/月",
			"8000-10000元/月", "10000元/月以上" };
	private String[]	ROOMTYPE	= { "不限", "1居", "2居", "3居", "4居+" };
	private String[]	ROOMTYPE2	= { "不限", "主卧", "次卧", "单间" };
	private String[]	NEWSFROM	= { "不限", "个人", "房天下自营" };
	/**
	 * Both handles open the same 'showRecommend' file, but each edit() call returns a separate
	 * editor. Puts through et therefore stay pending until et.commit(), even when editor has been
	 * committed.
	 */
	SharedPreferences	preferences, preferences2;
	SharedPreferences.Editor	et;
	SharedPreferences.Editor	editor;
	String				ordersite, ordertype, orderrent, orderroom, orderfrom;
	/**
	 * Rebuilt on each getDistricts call; createDialog recognises the district dialog by comparing
	 * against this exact array instance.
	 */
	String[]					strDistricts;
	/**
	 * Area names per district, index-aligned with strDistricts because both are built from the
	 * same cityList.
	 */
	List<String[]>			lsitComareas;
	List<Comarea>			cityList	= null;
	/**
	 * Until the first dialog opens, dialogs start from the 1/2 keys and onResume may restore saved
	 * labels. Once set true, dialogs read the 3/4 keys and onResume leaves the labels alone.
	 */
	public boolean			isChoose	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_private_order, 0);

		preferences = mContext.getSharedPreferences("showRecommend", MODE_PRIVATE);
		et = preferences.edit();
		preferences2 = mContext.getSharedPreferences("showRecommend", MODE_PRIVATE);
		editor = preferences2.edit();
		// initView must run before registerListener, which attaches the listener to the views it
		// looks up.
		initView();
		initData();
		registerListener();
		Analytics.showPageView("租房帮-" + com.solvivo.zf.net.Apn.version + "-A-私人订制页");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A missing city reads as '北京', so a first run in that city takes the restore branch with
		// every label defaulting to '不限'.
		String city = preferences.getString("city", "北京");
		if (city.equals(UtilsVar.CITY)) {
			ordersite = preferences.getString("ordersite", "不限");
			ordertype = preferences.getString("ordertype", "不限");
			orderrent = preferences.getString("orderrent", "不限");
			orderroom = preferences.getString("orderroom", "不限");
			orderfrom = preferences.getString("orderfrom", "不限");
			// Saved labels are shown only after an order has cleared showRecommend and before any
			// dialog has set isChoose; otherwise the labels on screen stay.
			if (preferences.getBoolean("showRecommend", true) || isChoose) {
			} else {
				tv_choose_site.setText(ordersite);
				tv_choose_type.setText(ordertype);
				tv_choose_rent.setText(orderrent);
				tv_choose_room.setText(orderroom);
				tv_news_from.setText(orderfrom);
			}
		} else {
			// A city switch drops the cached districts and wipes the saved order, so positions
			// into the old city's lists are not reused.
			cityList = null;
			tv_choose_site.setText("不限");
			tv_choose_type.setText("不限");
			tv_choose_rent.setText("不限");
			tv_choose_room.setText("不限");
			tv_news_from.setText("不限");
			// The reset writes the labels and flag through et and zeroes the 3/4 positions through
			// editor. Of the 1/2 position keys, only Site1 and Site2 are zeroed.
			et.putBoolean("showRecommend", true);
			et.putString("ordersite", "不限");
			et.putString("ordertype", "不限");
			et.putString("orderrent", "不限");
			et.putString("orderroom", "不限");
			et.putString("orderfrom", "不限");
			et.putInt("Site1", 0);
			et.putInt("Site2", 0);
			et.commit();

			editor.putInt("site3", 0);
			editor.putInt("site4", 0);
			editor.putInt("type3", 0);
			editor.putInt("type4", 0);
			editor.putInt("price3", 0);
			editor.putInt("price4", 0);
			editor.putInt("romeType3", 0);
			editor.putInt("romeType4", 0);
			editor.putInt("from3", 0);
			editor.putInt("from4", 0);
			editor.commit();
		}

	}

	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_choose_site = (TextView) findViewById(R.id.tv_choose_site);
		tv_choose_type = (TextView) findViewById(R.id.tv_choose_type);
		tv_choose_rent = (TextView) findViewById(R.id.tv_choose_rent);
		tv_choose_room = (TextView) findViewById(R.id.tv_choose_room);
		tv_text_room = (TextView) findViewById(R.id.tv_text_room);
		tv_news_from = (TextView) findViewById(R.id.tv_news_from);
		btn_order_rightnow = (Button) findViewById(R.id.btn_order_rightnow);

	}

	private void initData() {
		// Loads the current city's districts ordered by the numeric value of sort; getDistricts
		// reloads them again before each district dialog.
		cityList = SolvivoApp.getSelf().getDb()
				.queryAll(
						Comarea.class,
						" city='" + UtilsVar.CITY
								+ "' order by CAST(sort AS INTEGER) asc");
	}

	private void registerListener() {
		iv_back.setOnClickListener(listener);
		tv_choose_site.setOnClickListener(listener);
		tv_choose_type.setOnClickListener(listener);
		tv_choose_rent.setOnClickListener(listener);
		tv_choose_room.setOnClickListener(listener);
		tv_news_from.setOnClickListener(listener);
		btn_order_rightnow.setOnClickListener(listener);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.tv_choose_site:
				// Arguments evaluate left to right, so getDistricts refreshes cityList and
				// strDistricts before getComareas splits the same list.
				createDialog(getDistricts(), getComareas());
				Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
						+ "-A-私人订制-条件筛选", "点击", "地点");
				break;
			case R.id.tv_choose_type:
				createDialog(TYPE, null);
				Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
						+ "-A-私人订制-条件筛选", "点击", "类型");
				break;
			case R.id.tv_choose_rent:
				createDialog(PRICE, null);
				Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
						+ "-A-私人订制-条件筛选", "点击", "租金");
				break;
			case R.id.tv_choose_room:
				// The room list follows the type label: '合租' offers room kinds, and any other type
				// offers bedroom counts.
				if ("合租".equals(tv_choose_type.getText())) {
					createDialog(ROOMTYPE2, null);
				} else {
					createDialog(ROOMTYPE, null);
				}
				Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
						+ "-A-私人订制-条件筛选", "点击", "居室");
				break;
			case R.id.tv_news_from:
				createDialog(NEWSFROM, null);
				Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
						+ "-A-私人订制-条件筛选", "点击", "来源");
				break;
			// Serves the order button and any other view id that reaches this listener.
			default:
				site = tv_choose_site.getText().toString();
				type = tv_choose_type.getText().toString();
				rent = tv_choose_rent.getText().toString();
				room = tv_choose_room.getText().toString();
				from = tv_news_from.getText().toString();
				// An order needs at least one filter other than '不限'; the analytics event below is
				// sent either way.
				if (site.equals("不限") && type.equals("不限")
						&& rent.equals("不限") && room.equals("不限")
						&& from.equals("不限")) {
					toast("请选择订制内容");
				} else {
					intent.setClass(mContext, PrivateConditionActivity.class);
					intent.putExtra("site", site);
					intent.putExtra("type", type);
					intent.putExtra("rent", rent);
					intent.putExtra("room", room);
					intent.putExtra("from", from);
					startActivityForAnima(intent, getParent());
					// Storing the labels with showRecommend false and the current city lets
					// onResume show this order again while the city is unchanged.
					et.putBoolean("showRecommend", false);
					et.putString("city", UtilsVar.CITY);
					et.putString("ordersite", site);
					et.putString("ordertype", type);
					et.putString("orderrent", rent);
					et.putString("orderroom", room);
					et.putString("orderfrom", from);
					et.commit();
				}
				Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
						+ "-A-私人订制-条件筛选", "点击", "立即订制");
				break;
			}
		}
	};

	private void createDialog(final String[] firstItems,
			List<String[]> secondItems) {
		// 取得屏幕宽高
		DisplayMetrics dm = new DisplayMetrics();
		// mContext must be an Activity for this cast; the screen width and height are handed to
		// the dialog.
		@SuppressWarnings("static-access")
		Activity dd = (Activity) mContext;
		dd.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 宽度
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int position1 = 0;
		int position2 = 0;
		// Only the first dialog opened in this instance starts from the last order's positions.
		// isChoose then flips, so every later dialog, of any kind, reads the 3/4 keys.
		if (!isChoose) {
			// equals here is reference identity, so only the arrays held in these fields select a
			// branch.
			if (firstItems.equals(strDistricts)) {
				position1 = preferences.getInt("Site1", 0);
				position2 = preferences.getInt("Site2", 0);
			} else if (firstItems.equals(TYPE)) {
				position1 = preferences.getInt("Type1", 0);
				position2 = preferences.getInt("Type2", 0);
			} else if (firstItems.equals(PRICE)) {
				position1 = preferences.getInt("Price1", 0);
				position2 = preferences.getInt("Price2", 0);
			} else if (firstItems.equals(ROOMTYPE) || firstItems.equals(ROOMTYPE2)) {
				position1 = preferences.getInt("RomeType1", 0);
				position2 = preferences.getInt("RomeType2", 0);
			} else if (firstItems.equals(NEWSFROM)) {
				position1 = preferences.getInt("From1", 0);
				position2 = preferences.getInt("From2", 0);
			}
			isChoose = true;
		} else {
			if (firstItems.equals(strDistricts)) {
				position1 = preferences2.getInt("site3", 0);
				position2 = preferences2.getInt("site4", 0);
			} else if (firstItems.equals(TYPE)) {
				position1 = preferences2.getInt("type3", 0);
				position2 = preferences2.getInt("type4", 0);
			} else if (firstItems.equals(PRICE)) {
				position1 = preferences2.getInt("price3", 0);
				position2 = preferences2.getInt("price4", 0);
			} else if (firstItems.equals(ROOMTYPE) || firstItems.equals(ROOMTYPE2)) {
				position1 = preferences2.getInt("romeType3", 0);
				position2 = preferences2.getInt("romeType4", 0);
			} else if (firstItems.equals(NEWSFROM)) {
				position1 = preferences2.getInt("from3", 0);
				position2 = preferences2.getInt("from4", 0);
			}
		}
		BottomChooseDialog dialog = new BottomChooseDialog(this,
				new BottomChooseDialog.PrioListenerca() {

					// Receives the chosen first-column text and both indexes; the second-column
					// text is never read.
					@Override
					public void refreshTimeUI(String fistselectedate,
							String secondselectedate, int position,
							int position_after) {
						if (firstItems.equals(strDistricts)) {
							// Any district but '不限' is labelled with its area from lsitComareas at
							// the same indexes. For example, position 2 and position_after 1 give
							// strDistricts[2], a space, then that district's entry at index 1.
							if ("不限".equals(fistselectedate)) {
								tv_choose_site.setText(fistselectedate);
							} else {
								tv_choose_site.setText(fistselectedate + " "
										+ lsitComareas.get(position)[position_after]);
							}
							et.putInt("Site1", position);
							et.putInt("Site2", position_after);
							et.putString("city", UtilsVar.CITY);
							editor.putInt("site3", position);
							editor.putInt("site4", position_after);
						} else if (firstItems.equals(TYPE)) {
							// The old type label is read before it is overwritten, so a change of
							// type can be detected.
							String apartment = tv_choose_type.getText().toString();
							tv_choose_type.setText(fistselectedate);
							if (fistselectedate.equals("合租")) {
								tv_text_room.setText("房间：");
							} else {
								tv_text_room.setText("居室：");
							}
							// A type change switches the room list, so the room label resets. Only
							// the first room position is zeroed in each key set.
							if (!fistselectedate.equals(apartment)) {
								tv_choose_room.setText("不限");
								et.putInt("RomeType1", 0);
								editor.putInt("romeType3", 0);
							}
							et.putInt("Type1", position);
							et.putInt("Type2", position_after);
							editor.putInt("type3", position);
							editor.putInt("type4", position_after);
						} else if (firstItems.equals(PRICE)) {
							tv_choose_rent.setText(fistselectedate);
							et.putInt("Price1", position);
							et.putInt("Price2", position_after);
							editor.putInt("price3", position);
							editor.putInt("price4", position_after);
						} else if (firstItems.equals(ROOMTYPE) || firstItems.equals(ROOMTYPE2)) {
							tv_choose_room.setText(fistselectedate);
							et.putInt("RomeType1", position);
							et.putInt("RomeType2", position_after);
							editor.putInt("romeType3", position);
							editor.putInt("romeType4", position_after);
						} else if (firstItems.equals(NEWSFROM)) {
							tv_news_from.setText(fistselectedate);
							et.putInt("From1", position);
							et.putInt("From2", position_after);
							editor.putInt("from3", position);
							editor.putInt("from4", position_after);
						}
						Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
								+ "-A-私人订制-条件筛选", "点击", fistselectedate);
						// Only editor is committed here; the 1/2 keys put through et are written
						// when et.commit() runs on ordering or on the city reset.
						editor.commit();
					}
				}, width, height, position1, position2, firstItems, secondItems);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
		window.setWindowAnimations(R.style.dialogstyle); // 添加动画
		dialog.setCancelable(true);
		dialog.show();
	}

	private String[] getDistricts() {
		strDistricts = null;
		cityList = SolvivoApp.getSelf().getDb()
				.queryAll(
						Comarea.class,
						" city='" + UtilsVar.CITY
								+ "' order by CAST(sort AS INTEGER) asc");
		// A missing or empty result becomes a one-entry '不限' list. Otherwise '不限' is inserted at
		// index 0 unless already there, so index 0 always means no district filter and is never
		// duplicated.
		if (cityList == null || (cityList != null && cityList.size() == 0)) {
			Comarea c = new Comarea();
			c.district = "不限";
			cityList = new ArrayList<Comarea>();
			cityList.add(0, c);
		} else if (cityList != null && !"不限".equals(cityList.get(0).district)) {
			Comarea c = new Comarea();
			c.district = "不限";
			cityList.add(0, c);
		}
		if (cityList != null && cityList.size() > 0) {
			int length = cityList.size();
			strDistricts = new String[length];
			for (int i = 0; i < length; i++) {
				strDistricts[i] = cityList.get(i).district;
			}
		}
		return strDistricts;
	}

	private List<String[]> getComareas() {
		lsitComareas = new ArrayList<String[]>();
		// cityList is normally set just before by getDistricts; the query runs only if onResume
		// cleared it and nothing reloaded it.
		if (cityList == null) {
			cityList = SolvivoApp.getSelf().getDb()
					.queryAll(
							Comarea.class,
							" city='" + UtilsVar.CITY
									+ "' order by CAST(sort AS INTEGER) asc");
		}
		// Adds one entry per district, the prepended '不限' included, so indexes line up with
		// strDistricts.
		for (Comarea comarea : cityList) {
			String comareaStr = comarea.comarea;
			if (!StringUtils.isNullOrEmpty(comareaStr)) {
				// The leading '不限,' entry gives every area list a no-filter first choice. Brackets
				// are stripped, parts split on ';', and each keeps the text before its first
				// comma. For 'A,1;B,2' the parts are '不限,', 'A,1' and 'B,2', giving
				// {'不限','A','B'}; a trailing ';' adds nothing because split drops trailing
				// empties.
				String[] data = ("不限,;" + comareaStr).replace("[", "")
						.replace("]", "").trim().split(";");
				int length = data.length;
				String[] strscomarea = new String[length];
				for (int index = 0; index < length; index++) {
					strscomarea[index] = data[index].split(",")[0];
				}
				lsitComareas.add(strscomarea);
			} else {
				// A district without areas gets a single "不限" entry, added in its own place in
				// the list.
				lsitComareas.add(new String[] { "不限" });
			}
		}
		return lsitComareas;
	}
}
