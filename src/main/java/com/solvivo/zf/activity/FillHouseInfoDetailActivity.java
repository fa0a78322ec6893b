/*
 * Lets the user complete the details of a rental listing that arrives as a ZFDetail under the
 * "zfdetail" extra. onCreate reads that object. initViews hides the rows that do not apply to its
 * rent type, and fillData copies its values onto the screen. Taps on the choice rows open
 * single-choice dialogs that write the picked label straight into a TextView, and some of these
 * dialogs chain into further dialogs. On save, getHouseData copies the screen back into the same
 * object and checks the floor fields; only when they pass does it return the object with result
 * code 2 and finish.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;

/**
 * 完善租房信息
 */
public class FillHouseInfoDetailActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Created fresh on each save in saveHouseDetail and filled at the end of getHouseData; it
	 * carries the result back only when validation passes.
	 */
	private Intent intent;
	private TextView tv_room_nums, tv_parlor_nums, tv_toilet_nums, tv_gender,
			tv_towards, tv_pay_style, tv_total_lc, tv_lc, tv_fitment;
	private Button btn_save;
	/**
	 * The listing being edited: fillData reads it, and getHouseData writes into this same object
	 * before putting it back under "zfdetail". When it is null, no row is filled and a save
	 * returns nothing while the screen stays open.
	 */
	private ZFDetail zfdetail;
	/**
	 * Choice labels for the room dialog. The picked text is shown as is, and getHouseData strips
	 * the 室 suffix, so "3室" is stored as "3". Rooms start at 1, while halls and toilets start at
	 * 0.
	 */
	private String[] arrayroom = { "1室", "2室", "3室", "4室", "5室", "6室", "7室",
			"8室", "9室" };
	private String[] arrayhall = { "0厅", "1厅", "2厅", "3厅", "4厅", "5厅", "6厅",
			"7厅", "8厅", "9厅" };
	private String[] arraytoilet = { "0卫", "1卫", "2卫", "3卫", "4卫", "5卫", "6卫",
			"7卫", "8卫", "9卫" };
	/**
	 * Labels in this and the following arrays are stored verbatim as field values. dialog
	 * preselects the entry equal to the current text, so a stored value is recognised only if it
	 * matches one of these strings exactly.
	 */
	private String[] arrayfitment = { "豪华装修", "精装修", "中装修", "简装修", "毛坯" };
	private String[] arraytowards = { "南北", "南", "东南", "东", "西南", "北", "西",
			"东西", "东北", "西北" };
	private String[] arraygender = { "限女生", "限男生", "限夫妻", "性别不限" };
	private String[] arraypaystyle = { "押一付三", "押一付二", "押一付一", "押一付半年",
			"押一付整年", "面议" };
	private EditText et_lc, et_total_lc, et_building_floor, et_building_num,
			et_building_unit;
	private View below_ll_building, below_ll_hx;
	private LinearLayout ll_hx, ll_building, ll_gender, ll_towards,
			ll_fitment, ll_pay_style;
	private LinearLayout ll_header_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.fill_house_info_detail, 1);
		// May be null when the caller passes no extra; initViews and saveHouseDetail both check
		// for that.
		zfdetail = (ZFDetail) this.getIntent().getSerializableExtra("zfdetail");
		initViews();
		registerListener();

		Analytics.showPageView("租房帮-" + com.solvivo.zf.net.Apn.version
				+ "-A-房源发布-完善信息页");
	}

	private void initViews() {
		tv_room_nums = (TextView) this.findViewById(R.id.tv_room_nums);
		tv_parlor_nums = (TextView) this.findViewById(R.id.tv_parlor_nums);
		tv_toilet_nums = (TextView) this.findViewById(R.id.tv_toilet_nums);
		tv_gender = (TextView) this.findViewById(R.id.tv_gender);
		tv_towards = (TextView) this.findViewById(R.id.tv_towards);
		tv_fitment = (TextView) this.findViewById(R.id.tv_fitment);
		tv_pay_style = (TextView) this.findViewById(R.id.tv_pay_style);
		tv_total_lc = (TextView) this.findViewById(R.id.tv_total_lc);
		tv_lc = (TextView) this.findViewById(R.id.tv_lc);
		et_lc = (EditText) this.findViewById(R.id.et_lc);
		et_total_lc = (EditText) this.findViewById(R.id.et_total_lc);
		et_building_floor = (EditText) this
				.findViewById(R.id.et_building_floor);
		et_building_num = (EditText) this.findViewById(R.id.et_building_num);
		et_building_unit = (EditText) this.findViewById(R.id.et_building_unit);
		btn_save = (Button) this.findViewById(R.id.btn_save);
		ll_hx = (LinearLayout) this.findViewById(R.id.ll_hx);
		ll_building = (LinearLayout) this.findViewById(R.id.ll_building);
		ll_gender = (LinearLayout) this.findViewById(R.id.ll_gender);
		ll_towards = (LinearLayout) this.findViewById(R.id.ll_towards);
		ll_fitment = (LinearLayout) this.findViewById(R.id.ll_fitment);
		ll_pay_style = (LinearLayout) this.findViewById(R.id.ll_pay_style);
		below_ll_building = this.findViewById(R.id.below_ll_building);
		below_ll_hx = this.findViewById(R.id.below_ll_hx);
		ll_header_left = (LinearLayout) this.findViewById(R.id.ll_header_left);
		setHeaderBar("", "完善信息", "");
		// 整租 hides the layout and gender rows, and any other rent type hides the building row and
		// its divider. renttype is read without a null check, so it must be set.
		if (zfdetail != null) {
			if (zfdetail.renttype.equals("整租")) {
				ll_hx.setVisibility(View.GONE);
				ll_gender.setVisibility(View.GONE);
			} else {
				ll_building.setVisibility(View.GONE);
				below_ll_building.setVisibility(View.GONE);
			}
			fillData(zfdetail);
		}
	}

	private void registerListener() {
		tv_room_nums.setOnClickListener(onClicker);
		tv_parlor_nums.setOnClickListener(onClicker);
		tv_toilet_nums.setOnClickListener(onClicker);
		ll_gender.setOnClickListener(onClicker);
		ll_towards.setOnClickListener(onClicker);
		ll_fitment.setOnClickListener(onClicker);
		ll_pay_style.setOnClickListener(onClicker);
		btn_save.setOnClickListener(onClicker);
		ll_header_left.setOnClickListener(onClicker);
	}

	/**
	 * One listener serves every clickable row and dispatches on the view id. Every case except
	 * orientation also logs an analytics event.
	 */
	View.OnClickListener onClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_room_nums:
				// Room choice chains onward: after a room is picked, the toilet dialog and then
				// the hall dialog are both opened from the same click.
				dialog(arrayroom, arraytoilet, arrayhall, tv_room_nums,
						tv_toilet_nums, tv_parlor_nums);
				Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
						+ "-A-发布房源-完善信息", "点击", "各个字段");
				break;
			case R.id.tv_parlor_nums:
				// Hall choice chains into the toilet dialog, so the user fills in the hall count
				// and then the toilet count.
				dialog(arrayhall, arraytoilet, tv_parlor_nums, tv_toilet_nums);
				Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
						+ "-A-发布房源-完善信息", "点击", "各个字段");
				break;
			case R.id.tv_toilet_nums:
				dialog(arraytoilet, tv_toilet_nums);
				Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
						+ "-A-发布房源-完善信息", "点击", "各个字段");
				break;
			case R.id.ll_gender:
				dialog(arraygender, tv_gender);
				Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
						+ "-A-发布房源-完善信息", "点击", "各个字段");
				break;
			case R.id.ll_towards:
				dialog(arraytowards, tv_towards);
				break;
			case R.id.ll_fitment:
				dialog(arrayfitment, tv_fitment);
				Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
						+ "-A-发布房源-完善信息", "点击", "各个字段");
				break;
			case R.id.ll_pay_style:
				dialog(arraypaystyle, tv_pay_style);
				Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
						+ "-A-发布房源-完善信息", "点击", "各个字段");
				break;
			// 保存
			case R.id.btn_save:
				// saveHouseDetail finishes the activity only when validation passes. The keyboard
				// is hidden and the event is logged either way.
				saveHouseDetail();
				IntentUtils.hideSoftKeyBoard(FillHouseInfoDetailActivity.this);
				FillHouseInfoDetailActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
						+ "-A-发布房源-完善信息", "点击", "保存");
				break;
			case R.id.ll_header_left:
				// Leaves without calling setResult, so edits made on this screen are not passed
				// back.
				finish();
				IntentUtils.hideSoftKeyBoard(FillHouseInfoDetailActivity.this);
				FillHouseInfoDetailActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_right_out);
				Analytics.trackEvent("租房帮-" + com.solvivo.zf.net.Apn.version
						+ "-A-发布房源-完善信息", "点击", "返回");
				break;
			default:
				break;
			}
		}
	};

	/* 填充页面 */
	private void fillData(ZFDetail details) {
		// Layout counts and gender are shown only for 合租. Each count gets its unit suffix back, so
		// a stored "2" appears as "2室".
		if (details.renttype.equals("合租")) {
			if (!StringUtils.isNullOrEmpty(details.roomnum)) {
				tv_room_nums.setText(details.roomnum + "室");
			}
			if (!StringUtils.isNullOrEmpty(details.hallnum)) {
				tv_parlor_nums.setText(details.hallnum + "厅");
			}
			if (!StringUtils.isNullOrEmpty(details.toiletnum)) {
				tv_toilet_nums.setText(details.toiletnum + "卫");
			}
			if (!StringUtils.isNullOrEmpty(details.gender)) {
				tv_gender.setText(details.gender.trim());
			} else {
				// This default is not one of arraygender, so the gender dialog then opens with its
				// first entry, 限女生, checked.
				tv_gender.setText("男女不限");
			}
		}

		tv_towards.setText(details.faceto);
		tv_fitment.setText(details.fitment);
		tv_pay_style.setText(details.paytype);

		// A floor of "0" is treated as unset and leaves the field empty, which matches
		// getHouseData rejecting 0.
		if (!StringUtils.isNullOrEmpty(details.floor)
				&& !details.floor.equals("0")) {
			et_lc.setText(details.floor);
		}
		if (!StringUtils.isNullOrEmpty(details.totalfloor)
				&& !details.totalfloor.equals("0")) {
			et_total_lc.setText(details.totalfloor);
		}

		// 整租时
		if (details.renttype.equals("整租")) {
			if (!StringUtils.isNullOrEmpty(details.buildingnum)
					&& !details.buildingnum.equals("0")) {
				et_building_num.setText(details.buildingnum);
			}
			if (!StringUtils.isNullOrEmpty(details.buildingunit)
					&& !details.buildingunit.equals("0")) {
				et_building_unit.setText(details.buildingunit);
			}
			if (!StringUtils.isNullOrEmpty(details.buildinghousenum)
					&& !details.buildinghousenum.equals("0")) {
				et_building_floor.setText(details.buildinghousenum);
			}
		}
	}

	/* 保存数据 */
	private void saveHouseDetail() {
		// The intent must exist before getHouseData runs, because that method puts the result into
		// it at its end.
		intent = new Intent();
		if (zfdetail != null) {
			getHouseData(zfdetail);
		}
	}

	private void getHouseData(ZFDetail details) {
		// Every field is written into details before any check, so a rejected save still leaves
		// the edited values in zfdetail.
		details.faceto = tv_towards.getText().toString();
		// Removes "请选择", so if the row still shows that prompt, fitment is stored without it.
		details.fitment = tv_fitment.getText().toString().replace("请选择", "");
		details.paytype = tv_pay_style.getText().toString();

		details.floor = et_lc.getText().toString().trim();
		details.totalfloor = et_total_lc.getText().toString().trim();

		// 整租填楼栋信息，合租填户型和性别
		if (details.renttype.equals("整租")) {
			// Building number and unit are stored untrimmed, unlike the house number below.
			details.buildingnum = et_building_num.getText().toString();
			details.buildingunit = et_building_unit.getText().toString();
			details.buildinghousenum = et_building_floor.getText().toString()
					.trim();
		} else {
			details.roomnum = tv_room_nums.getText().toString().replace("室", "");
			details.hallnum = tv_parlor_nums.getText().toString()
					.replace("厅", "");
			details.toiletnum = tv_toilet_nums.getText().toString().replace(
					"卫", "");
			// The gender label is written to both gender and rentgender.
			details.gender = details.rentgender = tv_gender.getText().toString();
		}
		/** 楼层验证 */
		if (details.floor.equals("0")) {
			toast("楼层不能为0！");
			return;
		} else if (details.floor.startsWith("0")) {
			toast("请输入正确楼层！");
			return;
		} else if (tvVerifyNum(tv_lc, details.floor, -9, 99, false)) {
			return;
		} else if (tvVerifyNum(tv_total_lc, details.totalfloor, 1, 99, false)) {
			return;
		}
		// The two floors may both be left empty, but one cannot be filled without the other. With
		// floor 5 and total 3 the first branch refuses; with floor -2 and total 10 all checks
		// pass.
		if (!StringUtils.isNullOrEmpty(details.floor)
				&& !StringUtils.isNullOrEmpty(details.totalfloor)
				&& Integer.parseInt(details.floor) > Integer
						.parseInt(details.totalfloor)) {
			toast("楼层数不能大于总楼层数！");
			return;
		} else if (StringUtils.isNullOrEmpty(details.floor)
				&& !StringUtils.isNullOrEmpty(details.totalfloor)) {
			toast("楼层不能为空！");
			et_lc.requestFocus();
			return;
		} else if (StringUtils.isNullOrEmpty(details.totalfloor)
				&& !StringUtils.isNullOrEmpty(details.floor)) {
			toast("总楼层不能为空！");
			et_total_lc.requestFocus();
			return;
		}
		intent.putExtra("zfdetail", zfdetail);
		// On a successful save, the caller receives result code 2 with the edited object under
		// "zfdetail".
		setResult(2, intent);
		this.finish();
	}

	/**
	 * Returns true when the value is rejected, which stops the caller. The label used in messages
	 * is the text of tv with full-width and normal spaces removed. An empty value is rejected only
	 * when everybody is true. End 0 means there is no upper bound; otherwise the value must lie in
	 * from..end inclusive. For example, with from -9, end 99 and value "120", it toasts 请输入-9到99的
	 * followed by the label.
	 */
	private boolean tvVerifyNum(TextView tv, String value, int from, int end,
			boolean everybody) {
		try {
			String str = tv.getText().toString().trim().replace("\u3000", "")
					.replace(" ", "");
			if (StringUtils.isNullOrEmpty(value)) {
				if (everybody) {
					toast(str + "不能为空!");
					tv.requestFocus();
					return true;
				} else {
					return false;
				}
			} else if (end == 0) {
				if (Integer.valueOf(value) < from) {
					toast("请输入大于" + from + "的" + str);
					tv.requestFocus();
					return true;
				} else {
					return false;
				}
			} else if (Integer.valueOf(value) < from
					|| Integer.valueOf(value) > end) {
				toast("请输入" + from + "到" + end + "的" + str);
				tv.requestFocus();
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any parse failure, for example "abc" or "-", is reported as rejected without a
			// toast.
			return true;
		}
	}

	/**
	 * Opens a single-choice dialog that preselects the entry equal to the current text. It falls
	 * back to the first entry when none matches or the text is empty. Picking an entry writes it
	 * into tv_name and closes the dialog.
	 */
	private void dialog(final String[] items, final TextView tv_name) {
		int flag = 0;
		if (!StringUtils.isNullOrEmpty(tv_name.getText().toString())
				&& items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(tv_name.getText().toString())) {
					flag = i;
					tv_name.setText(items[flag]);
					break;
				}
			}
		}
		new AlertDialog.Builder(mContext).setSingleChoiceItems(items, flag,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tv_name.setText(items[which]);
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * Works like the single form, but after a pick it also opens the single dialog for items1 and
	 * tv_name1.
	 */
	private void dialog(final String[] items, final String[] items1,
			final TextView tv_name, final TextView tv_name1) {
		int flag = 0;
		if (!StringUtils.isNullOrEmpty(tv_name.getText().toString())
				&& items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(tv_name.getText().toString())) {
					flag = i;
					tv_name.setText(items[flag]);
					break;
				}
			}
		}
		new AlertDialog.Builder(mContext).setSingleChoiceItems(items, flag,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tv_name.setText(items[which]);
						dialog.dismiss();
						FillHouseInfoDetailActivity.this.dialog(items1, tv_name1);
					}
				}).create().show();
	}

	/**
	 * Three-step form: a pick writes tv_name, then opens the dialog for items1 and tv_name1, and
	 * straight after it the one for items2 and tv_name2, so both follow-up dialogs are open at
	 * once.
	 */
	private void dialog(final String[] items, final String[] items1,
			final String[] items2, final TextView tv_name,
			final TextView tv_name1, final TextView tv_name2) {
		int flag = 0;
		if (!StringUtils.isNullOrEmpty(tv_name.getText().toString())
				&& items != null) {
			for (int i = 0; i < items.length; i++) {
				if (items[i].equals(tv_name.getText().toString())) {
					flag = i;
					tv_name.setText(items[flag]);
					break;
				}
			}
		}
		new AlertDialog.Builder(mContext).setSingleChoiceItems(items, flag,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						tv_name.setText(items[which]);
						dialog.dismiss();
						FillHouseInfoDetailActivity.this.dialog(items1, tv_name1);
						dialog.dismiss();
						FillHouseInfoDetailActivity.this.dialog(items2, tv_name2);
					}
				}).create().show();
	}
}
