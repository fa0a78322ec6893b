/*
 * Screen for step three of four of contract signing, where the user builds two appendix tables:
 * handover items (name, brand, count) and other cost items (name, start date, start reading).
 * Incoming DTO lists from the Intent become Furniture_Fee rows in toShowFurniture and toShowFee,
 * and the recording arrays with listCommonFurniture and listCommonFee track which preset names are
 * picked in the grid dialogs. One shared dialog, completeInformationDialog, adds or edits a row
 * according to addflag, so addflag and the *ToChange snapshot fields must be set before it is
 * called. signcontract turns the rows back into DTO lists and pipe-joined strings on contractInfo.
 * signContractAtk posts those strings and then, depending on tiao, finishes or opens the preview;
 * going back returns the lists to the caller with result code 1990.
 */
package com.solvivo.zf.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.ContractInfo;
import com.solvivo.zf.entity.DirectDeliveryDTO;
import com.solvivo.zf.entity.DirectOtherDTO;
import com.solvivo.zf.entity.Furniture_Fee;
import com.solvivo.zf.entity.Result;
import com.solvivo.zf.manager.SignContractManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ZfDialog;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * All appendix state lives in fields of this activity and is shared by the anonymous listeners and
 * the three inner adapters, which read and change the same lists and flag arrays.
 */
public class OtherStipulation extends BaseActivity implements OnClickListener {

	private ImageButton ib_add_furniture, ib_add_fee;

	private AddFurnituresAdapter furnituresAdapter;

	private AddFeeAdapter feeAdapter;

	private ListView lv_furniture_added, lv_fee_added;

	/**
	 * Rows shown in the handover list, in display order; custom rows and preset rows are mixed
	 * here, and each preset row is the same object that is held in listCommonFurniture.
	 */
	private ArrayList<Furniture_Fee> toShowFurniture = new ArrayList<Furniture_Fee>();

	/**
	 * Preset handover rows currently chosen; rebuilt from recording whenever a grid selection is
	 * applied, and keeps the brand and count of entries that stay selected.
	 */
	private ArrayList<Furniture_Fee> listCommonFurniture = new ArrayList<Furniture_Fee>();

	/**
	 * Preset names shown in the grid; the last entry is the cell that opens the custom-add dialog,
	 * not a preset, and each index matches recording and both image arrays (11 entries each).
	 */
	private String[] furniture = { "电视", "衣柜", "冰箱", "床", "抽烟机", "椅子", "洗衣机", "餐桌", "空调", "沙发", "新增自定义" };

	/**
	 * Selection flag per grid cell: 0 unselected, 1 selected. The last slot holds 5, so the 0 and
	 * 1 checks in the toggle, cancel and apply loops never treat the custom-add cell as a preset.
	 */
	private int[] recording = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5 };

	private int[] furImgIdselected = { R.drawable.television_selected, R.drawable.chest_selected, R.drawable.fridge_selected, R.drawable.bed_selected, R.drawable.exhaust_selected, R.drawable.chair_selected, R.drawable.wash_selected, R.drawable.desk_selected, R.drawable.aircondition_selected, R.drawable.sofa_selected,
			R.drawable.os_addmynew };

	private int[] furImgIdunselected = { R.drawable.television_unselected, R.drawable.chest_unselected, R.drawable.fridge_unselected, R.drawable.bed_unselected, R.drawable.exhaust_unselected, R.drawable.chair_unselected, R.drawable.wash_unselected, R.drawable.desk_unselected, R.drawable.aircondition_unselected, R.drawable.sofa_unselected,
			R.drawable.os_addmynew };

	/**
	 * Rows shown in the cost list; preset rows are shared objects with listCommonFee, as for the
	 * handover list.
	 */
	private ArrayList<Furniture_Fee> toShowFee = new ArrayList<Furniture_Fee>();

	private ArrayList<Furniture_Fee> listCommonFee = new ArrayList<Furniture_Fee>();

	/**
	 * Only three preset cost names, while the image arrays and recordingFee have four slots; loops
	 * over recordingFee reach index 3 only with value 5, which neither branch handles, so fee[3]
	 * is never read.
	 */
	private String[] fee = { "水费", "电费", "燃气费" };

	private int[] feeImgIdselected = { R.drawable.waterfee_selected, R.drawable.electricfee_selected, R.drawable.gasfee_selected, R.drawable.os_addmynew };

	private int[] feeImgIdunselected = { R.drawable.waterfee_unselected, R.drawable.electricfee_unselected, R.drawable.gasfee_unselected, R.drawable.os_addmynew };

	/**
	 * Selection flag per cost preset, same 0/1 convention as recording, with 5 in the slot of the
	 * custom-add cell.
	 */
	private int[] recordingFee = { 0, 0, 0, 5 };

	private TextView tv_title_inlayout, tv_time, tv_backstep_inlayout, tv_cancel_inlayout;

	private Button btn_pre_complete;

	/**
	 * Last value set by the count stepper, kept between 1 and 5 by its click handlers.
	 */
	private int newCount = 0;

	/**
	 * Scratch row rebuilt by each add path before it is filled and appended.
	 */
	private Furniture_Fee newF;

	/**
	 * Dialogs are created once and reused, so each later call shows the same instance with freshly
	 * set content.
	 */
	private Dialog showProcessDialog, feeDialog, furDialog;

	private AlertDialog comDialog, alertDialog, dateDialog;

	/**
	 * Snapshot of the row being edited, filled by the list row click handlers and read by modes 2
	 * and 3 of completeInformationDialog.
	 */
	private String nameToChange = null, countToChangeFur = null;
	private String countToChangeFee = null, brandToChange = null, timeToChange = null;
	/**
	 * Index of the row being edited in toShowFurniture or toShowFee; only valid while the edit
	 * dialog is open, since a delete shifts later rows.
	 */
	private int toShowFurId = 0, toShowFeeId = 0;
	/**
	 * True once the date picker has been moved since it was last opened; decides whether the
	 * confirm writes the picked date or today.
	 */
	private boolean isChanged = false;
	/**
	 * addflag selects the mode of completeInformationDialog: 0 add handover item, 1 add cost item,
	 * 2 edit handover item, 3 edit cost item. year, month and day hold the picked date, with month
	 * zero-based as the picker gives it.
	 */
	private int addflag = 0, year, month, day;
	private String TradeId, TradeRentContractID, WapUrl;
	/**
	 * After a successful submit: 0 finishes this screen, 1 opens the preview with From
	 * "OtherStipulation", any other value opens it with From "Other".
	 */
	private int tiao;
	private ContractInfo contractInfo;
	/**
	 * Start empty but are replaced by the Intent extras in onCreate and rebuilt by signcontract
	 * before being passed back.
	 */
	private List<DirectDeliveryDTO> listDDTO = new ArrayList<DirectDeliveryDTO>();
	private List<DirectOtherDTO> listODTO = new ArrayList<DirectOtherDTO>();

	/**
	 * Builds the UI, rebuilds rows from the DTO lists handed over by the previous step, then shows
	 * a prompt asking whether appendices are wanted.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_stipulation);
		mApp.addActivity(this);
		initViews();
		setListener();
		Intent intent = getIntent();
		contractInfo = (ContractInfo) intent.getSerializableExtra("ContractInfo");
		listDDTO = (ArrayList<DirectDeliveryDTO>) intent.getSerializableExtra("ListDirectDeliveryDTO");
		listODTO = (ArrayList<DirectOtherDTO>) intent.getSerializableExtra("ListDirectOtherDTO");
		// Each delivery DTO becomes a handover row; blank fields are left unset on the row rather
		// than copied as empty text.
		if (listDDTO != null && listDDTO.size() > 0) {
			for (int i = 0; i < listDDTO.size(); i++) {
				Furniture_Fee f = new Furniture_Fee();
				if (!StringUtils.isNullOrEmpty(listDDTO.get(i).ItemName)) {
					f.name = listDDTO.get(i).ItemName;
				}
				if (!StringUtils.isNullOrEmpty(listDDTO.get(i).Brand)) {
					f.brand = listDDTO.get(i).Brand;
				}
				if (!StringUtils.isNullOrEmpty(listDDTO.get(i).Count)) {
					f.count = listDDTO.get(i).Count;
				}
				toShowFurniture.add(f);
				// A row whose name equals a preset is also added to listCommonFurniture and
				// flagged in recording, so the grid opens with it selected and both lists share
				// the one object.
				for (int j = 0; j < furniture.length; j++) {
					if (listDDTO.get(i).ItemName.equals(furniture[j])) {
						listCommonFurniture.add(f);
						recording[j] = 1;
					}
				}
			}
		}
		// Each cost DTO becomes a cost row, with its date turned into the display form used by the
		// date dialog.
		if (listODTO != null && listODTO.size() > 0) {
			for (int i = 0; i < listODTO.size(); i++) {
				Furniture_Fee f = new Furniture_Fee();
				if (!StringUtils.isNullOrEmpty(listODTO.get(i).ItemName)) {
					f.feeName = listODTO.get(i).ItemName;
				}
				if (!StringUtils.isNullOrEmpty(listODTO.get(i).FromDate)) {
					// Keeps the part before the first space and replaces the separators at fixed
					// indexes 4 and 7, so it needs a two-digit month and day. Traced: "yyyy-MM-dd"
					// becomes "yyyy年MM-dd", then "yyyy年MM月dd", then "yyyy年MM月dd日".
					StringBuilder str = new StringBuilder(listODTO.get(i).FromDate.split(" ")[0]);
					str.deleteCharAt(4);
					str.insert(4, "年");
					str.deleteCharAt(7);
					str.insert(7, "月");
					// An 11-character value is the "yyyy-MM-dd-" form written by signcontract,
					// whose trailing dash sits at index 10 and is dropped before the day mark is
					// inserted there.
					if (str.length() == 11)
						str.deleteCharAt(10);
					str.insert(10, "日");
					f.timeFrom = str.toString();
				}
				if (!StringUtils.isNullOrEmpty(listODTO.get(i).FromDegree)) {
					f.countFrom = listODTO.get(i).FromDegree;
				}
				toShowFee.add(f);
				// Preset cost names are mirrored into listCommonFee and recordingFee the same way
				// as handover presets.
				for (int j = 0; j < fee.length; j++) {
					if (listODTO.get(i).ItemName.equals(fee[j])) {
						listCommonFee.add(f);
						recordingFee[j] = 1;
					}
				}
			}
		}
		// Adapters are attached only after both row lists are filled, so the first layout already
		// shows the incoming rows.
		furnituresAdapter = new AddFurnituresAdapter();
		lv_furniture_added.setAdapter(furnituresAdapter);
		feeAdapter = new AddFeeAdapter();
		lv_fee_added.setAdapter(feeAdapter);

		// The "下一步" button checks the incoming DTO lists, not the edited rows, and submits with
		// tiao 1 if every item has a name and a count or start date; "添加附录" only closes the prompt
		// so the user can edit.
		ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
		builder.setTitle("提示").setMessage("是否需要“房屋交验清单”或者“其他相关费用表”作为合同附件？").setNegativeButton("下一步", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				for (int i = 0; i < listDDTO.size(); i++) {
					if (StringUtils.isNullOrEmpty(listDDTO.get(i).ItemName)) {
						toast("请将必填项填写完整");
						dialog.dismiss();
						return;
					} else if (StringUtils.isNullOrEmpty(listDDTO.get(i).Count)) {
						toast("请将必填项填写完整");
						dialog.dismiss();
						return;
					}
				}
				// Cost items need a name and a start date; the start reading may be blank.
				for (int i = 0; i < listODTO.size(); i++) {
					if (StringUtils.isNullOrEmpty(listODTO.get(i).ItemName)) {
						toast("请将必填项填写完整");
						dialog.dismiss();
						return;
					} else if (StringUtils.isNullOrEmpty(listODTO.get(i).FromDate)) {
						toast("请将必填项填写完整");
						dialog.dismiss();
						return;
					}
				}
				// tiao is set before the task starts because onPostExecute reads it to choose
				// where to go.
				tiao = 1;
				new signContractAtk().execute();
				dialog.dismiss();
				Analytics.trackEvent(
						"租房帮" + "-" + Apn.version + "-" + "A-自主签约页-（3/4）其他条款-附录页", "点击", "下一步");
			}
		}).setPositiveButton("添加附录", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Analytics.trackEvent(
						"租房帮" + "-" + Apn.version + "-" + "A-自主签约页-（3/4）其他条款-附录页", "点击", "添加附录");
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		Analytics.showPageView("租房帮" + "-" + Apn.version + "-" + "A-自主签约页-（3/4）其他条款-附录页");
	}

	/**
	 * Looks up the views used by the listeners; the title text marks this as step 3 of 4.
	 */
	private void initViews() {
		ib_add_furniture = (ImageButton) findViewById(R.id.ib_add_furniture);
		ib_add_fee = (ImageButton) findViewById(R.id.ib_add_fee);
		lv_furniture_added = (ListView) findViewById(R.id.lv_furniture_added);
		lv_fee_added = (ListView) findViewById(R.id.lv_fee_added);
		tv_title_inlayout = (TextView) findViewById(R.id.tv_title_inlayout);
		tv_title_inlayout.setText("其他条款-附录(3/4)");
		btn_pre_complete = (Button) findViewById(R.id.btn_pre_complete);
		tv_backstep_inlayout = (TextView) findViewById(R.id.tv_backstep_inlayout);
		tv_cancel_inlayout = (TextView) findViewById(R.id.tv_cancel_inlayout);
	}

	/**
	 * All five clickable views share the one onClickListener, which switches on the view id.
	 */
	protected void setListener() {
		ib_add_furniture.setOnClickListener(onClickListener);
		ib_add_fee.setOnClickListener(onClickListener);
		btn_pre_complete.setOnClickListener(onClickListener);
		tv_backstep_inlayout.setOnClickListener(onClickListener);
		tv_cancel_inlayout.setOnClickListener(onClickListener);
	}

	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ib_add_furniture:
				addCommonFurnitureDialog();
				Analytics.trackEvent(
						"租房帮" + "-" + Apn.version + "-" + "A-自主签约页-（3/4）其他条款-附录页", "点击", "添加房屋交验单");
				break;
			case R.id.ib_add_fee:
				addCommonFeeDialog();
				Analytics.trackEvent(
						"租房帮" + "-" + Apn.version + "-" + "A-自主签约页-（3/4）其他条款-附录页", "点击", "添加相关费用");
				break;
			// Submits with tiao 1. When cost rows exist, every one needs a name and start date or
			// a toast is shown instead; with no cost rows the task runs whether or not handover
			// rows exist.
			case R.id.btn_pre_complete:
				tiao = 1;
				if (toShowFee.size() > 0) {
					boolean flag = true;
					for (int i = 0; i < toShowFee.size(); i++) {
						if (StringUtils.isNullOrEmpty(toShowFee.get(i).feeName) || StringUtils.isNullOrEmpty(toShowFee.get(i).timeFrom)) {
							flag = false;
							break;
						}
					}
					if (flag) {
						new signContractAtk().execute();
					} else {
						toast("请将必填项填写完整");
					}
				} else if (toShowFurniture.size() > 0) {
					new signContractAtk().execute();
				} else {
					new signContractAtk().execute();
				}
				break;
			// signcontract runs first so the DTO lists returned to the previous step hold the
			// current edits; the same extras and code 1990 are used by onKeyDown.
			case R.id.tv_backstep_inlayout:
				signcontract();
				Intent intent = new Intent();
				intent.putExtra("ContractInfo", contractInfo);
				intent.putExtra("ListDirectDeliveryDTO", (Serializable) listDDTO);
				intent.putExtra("ListDirectOtherDTO", (Serializable) listODTO);
				setResult(1990, intent);
				finish();
				Analytics.trackEvent(
						"租房帮" + "-" + Apn.version + "-" + "A-自主签约页-（3/4）其他条款-附录页", "点击", "上一步");
				break;
			// Opens the continue, abandon or save-and-exit choice.
			case R.id.tv_cancel_inlayout:
				cancel();
				Analytics.trackEvent(
						"租房帮" + "-" + Apn.version + "-" + "A-自主签约页-（3/4）其他条款-附录页", "点击", "取消");
				break;
			}
		}
	};

	/**
	 * Returns true when the typed name equals any entry of furniture, the custom-add label
	 * included: the confirm button is then disabled, every soft keyboard is hidden and the user is
	 * told to pick it in the grid. Returns false otherwise, and callers add the row only then.
	 */
	private boolean testEtFurnitureName(EditText et_name_of_furniture, Button btn_confirm1, EditText et_name_of_brand, ImageView tv_add, ImageView iv_subtract) {
		boolean result = true;
		for (int i = 0; i < furniture.length; i++) {
			if (et_name_of_furniture.getText().toString().equals(furniture[i])) {
				btn_confirm1.setBackgroundResource(R.drawable.shape_disappointment_bg);
				btn_confirm1.setEnabled(false);
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_name_of_furniture.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_name_of_brand.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(tv_add.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(iv_subtract.getWindowToken(), 0);
				toast("请在常用项中点选该名称");
				et_name_of_furniture.setEnabled(true);
				return result;
			}
		}
		return false;
	}

	/**
	 * Same check for cost names against fee. It reads the tv_time field, which
	 * completeInformationDialog sets in modes 1 and 3 before this can run.
	 */
	private boolean testEtFeeName(EditText et_name_of_fee, Button btn_confirm2, EditText et_count_from) {
		boolean result = true;
		for (int i = 0; i < fee.length; i++) {
			if (et_name_of_fee.getText().toString().equals(fee[i])) {
				btn_confirm2.setBackgroundResource(R.drawable.shape_disappointment_bg);
				btn_confirm2.setEnabled(false);
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_name_of_fee.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(et_count_from.getWindowToken(), 0);
				imm.hideSoftInputFromWindow(tv_time.getWindowToken(), 0);
				toast("请在常用项中点选该名称");
				et_name_of_fee.setEnabled(true);
				return result;
			}
		}
		return false;
	}

	/**
	 * Shared add or edit dialog for both lists. Content is set on the window after show(), so
	 * every call inflates new views and rebinds listeners; only what the branch for the current
	 * addflag writes carries over.
	 */
	private void completeInformationDialog() {
		if (comDialog == null) {
			// The EditText passed to setView gives the dialog an input view, so the window lets
			// the soft keyboard open for the text fields placed later by setContentView.
			comDialog = new AlertDialog.Builder(this).setView(new EditText(mContext)).create();
		}
		comDialog.setCanceledOnTouchOutside(false);
		comDialog.show();
		Window window = comDialog.getWindow();
		window.setContentView(R.layout.layout_complete_info);
		LinearLayout ll_complete_information = (LinearLayout) window.findViewById(R.id.ll_complete_information);
		final LinearLayout ll_add_furniture = (LinearLayout) ll_complete_information.findViewById(R.id.ll_add_furniture);
		final LinearLayout ll_add_fee = (LinearLayout) ll_complete_information.findViewById(R.id.ll_add_fee);
		final ImageView iv_add = (ImageView) ll_complete_information.findViewById(R.id.iv_add);
		final ImageView iv_subtract = (ImageView) ll_complete_information.findViewById(R.id.iv_subtract);
		final TextView tv_count = (TextView) ll_complete_information.findViewById(R.id.tv_count);
		// Mode 0: add a custom handover item; the furniture section is shown and the cost section
		// hidden.
		if (addflag == 0) {
			ll_add_furniture.setVisibility(View.VISIBLE);
			ll_add_fee.setVisibility(View.GONE);
			final EditText et_name_of_furniture = (EditText) ll_complete_information.findViewById(R.id.et_name_of_furniture);
			final EditText et_name_of_brand = (EditText) ll_complete_information.findViewById(R.id.et_name_of_brand);
			et_name_of_furniture.setFocusable(true);
			final Button btn_confirm1 = (Button) ll_complete_information.findViewById(R.id.btn_confirm1);
			Button btn_cancel1 = (Button) ll_complete_information.findViewById(R.id.btn_cancel1);
			// Confirm is enabled only while the name field holds text; a brand is optional.
			TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					btn_confirm1.setEnabled(false);
					btn_confirm1.setBackgroundResource(R.drawable.shape_disappointment_bg);
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (!StringUtils.isNullOrEmpty(s.toString())) {
						btn_confirm1.setEnabled(true);
						btn_confirm1.setBackgroundResource(R.drawable.shape_appointment_bg);
					} else {
						btn_confirm1.setEnabled(false);
						btn_confirm1.setBackgroundResource(R.drawable.shape_disappointment_bg);
					}
				}
			};
			et_name_of_furniture.addTextChangedListener(textWatcher);
			if (et_name_of_brand.hasFocus()) {
				et_name_of_furniture.setEnabled(false);
			}
			// The stepper parses the current count text and keeps it within 1 to 5; e.g. at 5 a
			// further add leaves 5, at 1 a subtract leaves 1.
			iv_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					newCount = Integer.parseInt(tv_count.getText().toString());
					if (newCount < 5) {
						newCount = newCount + 1;
						tv_count.setText(newCount + "");
					}
				}
			});
			iv_subtract.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					newCount = Integer.parseInt(tv_count.getText().toString());
					if (newCount > 1) {
						newCount = newCount - 1;
						tv_count.setText(newCount + "");
					}
				}
			});
			btn_cancel1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					comDialog.dismiss();
				}
			});
			// Preset names are refused by testEtFurnitureName and names already in the list are
			// refused with a toast, so each name appears once; otherwise the row is appended with
			// the stepper count.
			btn_confirm1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					newF = new Furniture_Fee();
					if (!testEtFurnitureName(et_name_of_furniture, btn_confirm1, et_name_of_brand, iv_add, iv_subtract)) {
						if (toShowFurniture.size() > 0) {
							for (int i = 0; i < toShowFurniture.size(); i++) {
								if (et_name_of_furniture.getText().toString().equals(toShowFurniture.get(i).name)) {
									toast("附录中已存在当前项");
									btn_confirm1.setBackgroundResource(R.drawable.shape_disappointment_bg);
									btn_confirm1.setEnabled(false);
									return;
								}
							}
						}
						newF.name = et_name_of_furniture.getText().toString();
						newF.count = tv_count.getText().toString();
						// A blank brand leaves brand null, which the list shows as an empty brand
						// cell and signcontract writes as an empty field.
						if (!StringUtils.isNullOrEmpty(et_name_of_brand.getText().toString())) {
							newF.brand = et_name_of_brand.getText().toString();
						}
						toShowFurniture.add(newF);
						furnituresAdapter.notifyDataSetChanged();
						comDialog.dismiss();
					}
				}
			});
		} else if (addflag == 1) {
			ll_add_furniture.setVisibility(View.GONE);
			ll_add_fee.setVisibility(View.VISIBLE);
			final EditText et_name_of_fee = (EditText) ll_complete_information.findViewById(R.id.et_name_of_fee);
			tv_time = (TextView) ll_complete_information.findViewById(R.id.tv_time);
			final EditText et_count_from = (EditText) ll_complete_information.findViewById(R.id.et_count_from);
			final Button btn_confirm2 = (Button) ll_complete_information.findViewById(R.id.btn_confirm2);
			Button btn_cancel2 = (Button) ll_complete_information.findViewById(R.id.btn_cancel2);
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			tv_time.setText(sdf.format(date));
			// Tapping the date opens the picker, which writes its result back into tv_time.
			tv_time.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeDateDialog();
				}
			});
			// Shared by the name and date fields; afterTextChanged looks only at the text of
			// whichever field just changed.
			TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					btn_confirm2.setBackgroundResource(R.drawable.shape_appointment_bg);
					btn_confirm2.setEnabled(true);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					btn_confirm2.setEnabled(false);
					btn_confirm2.setBackgroundResource(R.drawable.shape_disappointment_bg);
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (!StringUtils.isNullOrEmpty(s.toString())) {
						btn_confirm2.setEnabled(true);
						btn_confirm2.setBackgroundResource(R.drawable.shape_appointment_bg);
					} else {
						btn_confirm2.setEnabled(false);
						btn_confirm2.setBackgroundResource(R.drawable.shape_disappointment_bg);
					}
				}
			};
			et_name_of_fee.addTextChangedListener(textWatcher);
			tv_time.addTextChangedListener(textWatcher);
			if (et_count_from.hasFocus()) {
				et_name_of_fee.setEnabled(false);
			}
			// Filters the start reading as typed: at most three decimals, a leading "." becomes
			// "0.", and a leading 0 not followed by "." is cut to "0". Calling setText re-enters
			// this watcher, but the shortened text passes the checks, so it stops after one round.
			et_count_from.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Traced: "12.3456" has its dot at index 2 and length 7, so 7 - 1 - 2 = 4 is
					// over 3 and the text becomes "12.345".
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 3) {
							s = s.toString().subSequence(0, s.toString().indexOf(".") + 4);
							et_count_from.setText(s);
							et_count_from.setSelection(s.length());
						}
					}
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						et_count_from.setText(s);
						et_count_from.setSelection(2);
					}
					if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							et_count_from.setText(s.subSequence(0, 1));
							et_count_from.setSelection(1);
							return;
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			btn_cancel2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					comDialog.dismiss();
				}
			});
			// Preset names and names already in the cost list are refused; otherwise the row takes
			// the name and the date text as shown.
			btn_confirm2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					newF = new Furniture_Fee();
					if (!testEtFeeName(et_name_of_fee, btn_confirm2, et_count_from)) {
						if (toShowFee.size() > 0) {
							for (int i = 0; i < toShowFee.size(); i++) {
								if (toShowFee.get(i).feeName.equals(et_name_of_fee.getText().toString())) {
									toast("附录中已存在当前项");
									btn_confirm2.setBackgroundResource(R.drawable.shape_disappointment_bg);
									btn_confirm2.setEnabled(false);
									return;
								}
							}
						}
						newF.feeName = et_name_of_fee.getText().toString();
						newF.timeFrom = tv_time.getText().toString();
						// The reading is normalised so the integer digits plus decimals total 19:
						// up to 16 integer digits get 3 decimals, 17 get 2, 18 get 1, 19 or more
						// are kept as typed. E.g. "7" becomes "7.000" and "1.2" becomes "1.200" by
						// rounding half up; a blank reading leaves countFrom null.
						if (!StringUtils.isNullOrEmpty(et_count_from.getText().toString())) {
							String string = et_count_from.getText().toString();
							if (string.contains(".")) {
								int id = string.indexOf(".");
								if (string.substring(0, id).length() <= 16) {
									BigDecimal bd = new BigDecimal(string).setScale(3, BigDecimal.ROUND_HALF_UP);
									newF.countFrom = bd.toString();
								} else if (string.substring(0, id).length() == 17) {
									BigDecimal bd = new BigDecimal(et_count_from.getText().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
									newF.countFrom = bd.toString();
								} else if (string.substring(0, id).length() == 18) {
									BigDecimal bd = new BigDecimal(et_count_from.getText().toString()).setScale(1, BigDecimal.ROUND_HALF_UP);
									newF.countFrom = bd.toString();
								} else if (string.substring(0, id).length() >= 19) {
									newF.countFrom = et_count_from.getText().toString();
								}
							} else {
								if (string.length() <= 16) {
									newF.countFrom = string + ".000";
								} else if (string.length() == 17) {
									newF.countFrom = string + ".00";
								} else if (string.length() == 18) {
									newF.countFrom = string + ".0";
								} else if (string.length() >= 19) {
									newF.countFrom = string;
								}
							}
						}
						toShowFee.add(newF);
						feeAdapter.notifyDataSetChanged();
						comDialog.dismiss();
					}
				}
			});
		} else if (addflag == 2) {
			newF = new Furniture_Fee();
			ll_add_furniture.setVisibility(View.VISIBLE);
			ll_add_fee.setVisibility(View.GONE);
			final EditText et_name_of_furniture = (EditText) ll_complete_information.findViewById(R.id.et_name_of_furniture);
			final EditText et_name_of_brand = (EditText) ll_complete_information.findViewById(R.id.et_name_of_brand);
			et_name_of_furniture.setFocusable(true);
			final Button btn_confirm1 = (Button) ll_complete_information.findViewById(R.id.btn_confirm1);
			Button btn_cancel1 = (Button) ll_complete_information.findViewById(R.id.btn_cancel1);
			et_name_of_furniture.setText(nameToChange);
			et_name_of_furniture.setFocusable(false);
			// brandToChange is cleared to "" once shown so a later edit of a row without a brand
			// does not inherit it.
			if (!StringUtils.isNullOrEmpty(brandToChange)) {
				et_name_of_brand.setText(brandToChange);
				brandToChange = "";
			}
			// The count comes from the row, which is always 1 to 5 when set through the stepper or
			// the grid.
			tv_count.setText(countToChangeFur);
			btn_confirm1.setEnabled(true);
			btn_cancel1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					comDialog.dismiss();
				}
			});
			iv_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					newCount = Integer.parseInt(tv_count.getText().toString());
					if (newCount < 5) {
						newCount = newCount + 1;
						tv_count.setText(newCount + "");
					}
				}
			});
			iv_subtract.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					newCount = Integer.parseInt(tv_count.getText().toString());
					if (newCount > 1) {
						newCount = newCount - 1;
						tv_count.setText(newCount + "");
					}
				}
			});
			// Writes straight into the shared row object, so a preset row in listCommonFurniture
			// sees the same brand and count; a blank brand is stored as null.
			btn_confirm1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtils.isNullOrEmpty(et_name_of_brand.getText().toString())) {
						toShowFurniture.get(toShowFurId).brand = et_name_of_brand.getText().toString();
					} else {
						toShowFurniture.get(toShowFurId).brand = null;
					}
					toShowFurniture.get(toShowFurId).count = tv_count.getText().toString();
					for (int i = 0; i < listCommonFurniture.size(); i++) {
						if (nameToChange.equals(listCommonFurniture.get(i).name)) {
							if (!StringUtils.isNullOrEmpty(et_name_of_brand.getText().toString())) {
								toShowFurniture.get(toShowFurId).brand = et_name_of_brand.getText().toString();
							} else {
								toShowFurniture.get(toShowFurId).brand = null;
							}
						}
					}
					furnituresAdapter.notifyDataSetChanged();
					comDialog.dismiss();
					// Clears the snapshot so the next row clicked without a brand starts empty.
					brandToChange = null;
				}
			});
		} else if (addflag == 3) {
			newF = new Furniture_Fee();
			ll_add_furniture.setVisibility(View.GONE);
			ll_add_fee.setVisibility(View.VISIBLE);
			final EditText et_name_of_fee = (EditText) ll_complete_information.findViewById(R.id.et_name_of_fee);
			et_name_of_fee.setText(nameToChange);
			et_name_of_fee.setFocusable(false);
			tv_time = (TextView) ll_complete_information.findViewById(R.id.tv_time);
			if (!StringUtils.isNullOrEmpty(timeToChange)) {
				tv_time.setText(timeToChange);
				timeToChange = "";
			} else {
				// Calendar months are zero-based, hence the + 1 before padding.
				Calendar calendar = Calendar.getInstance();
				tv_time.setText(calendar.get(Calendar.YEAR) + "年" + addZero(calendar.get(Calendar.MONTH) + 1) + "月" + addZero(calendar.get(Calendar.DATE)) + "日");
			}
			final EditText et_count_from = (EditText) ll_complete_information.findViewById(R.id.et_count_from);
			// The reading is cleared to "" after prefill so an edit of a row without a reading
			// does not show this one.
			if (!StringUtils.isNullOrEmpty(countToChangeFee)) {
				et_count_from.setText(countToChangeFee);
				countToChangeFee = "";
			}
			final Button btn_confirm2 = (Button) ll_complete_information.findViewById(R.id.btn_confirm2);
			btn_confirm2.setEnabled(true);
			Button btn_cancel2 = (Button) ll_complete_information.findViewById(R.id.btn_cancel2);
			TextWatcher textWatcher = new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					btn_confirm2.setEnabled(true);
				}

				@Override
				public void afterTextChanged(Editable s) {
					if (!StringUtils.isNullOrEmpty(et_name_of_fee.getText().toString()) && !StringUtils.isNullOrEmpty(tv_time.getText().toString())) {
						btn_confirm2.setEnabled(true);
					} else {
						btn_confirm2.setEnabled(true);
					}
				}
			};
			tv_time.addTextChangedListener(textWatcher);
			tv_time.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeDateDialog();
				}
			});
			// Same decimal and leading-zero filter as in mode 1.
			et_count_from.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 3) {
							s = s.toString().subSequence(0, s.toString().indexOf(".") + 4);
							et_count_from.setText(s);
							et_count_from.setSelection(s.length());
						}
					}
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						et_count_from.setText(s);
						et_count_from.setSelection(2);
					}
					if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							et_count_from.setText(s.subSequence(0, 1));
							et_count_from.setSelection(1);
							return;
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			btn_cancel2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					comDialog.dismiss();
				}
			});
			// Applies the same 19-digit normalisation as mode 1 to the edited row, and a blank
			// reading now clears countFrom to null; the date is copied from tv_time.
			btn_confirm2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtils.isNullOrEmpty(et_count_from.getText().toString())) {
						String string = et_count_from.getText().toString();
						if (string.contains(".")) {
							int id = string.indexOf(".");
							if (string.substring(0, id).length() <= 16) {
								BigDecimal bd = new BigDecimal(string).setScale(3, BigDecimal.ROUND_HALF_UP);
								toShowFee.get(toShowFeeId).countFrom = bd.toString();
							} else if (string.substring(0, id).length() == 17) {
								BigDecimal bd = new BigDecimal(et_count_from.getText().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
								toShowFee.get(toShowFeeId).countFrom = bd.toString();
							} else if (string.substring(0, id).length() == 18) {
								BigDecimal bd = new BigDecimal(et_count_from.getText().toString()).setScale(1, BigDecimal.ROUND_HALF_UP);
								toShowFee.get(toShowFeeId).countFrom = bd.toString();
							} else if (string.substring(0, id).length() >= 19) {
								toShowFee.get(toShowFeeId).countFrom = et_count_from.getText().toString();
							}
						} else {
							if (string.length() <= 16) {
								toShowFee.get(toShowFeeId).countFrom = string + ".000";
							} else if (string.length() == 17) {
								toShowFee.get(toShowFeeId).countFrom = string + ".00";
							} else if (string.length() == 18) {
								toShowFee.get(toShowFeeId).countFrom = string + ".0";
							} else if (string.length() >= 19) {
								toShowFee.get(toShowFeeId).countFrom = string;
							}
						}
					} else {
						toShowFee.get(toShowFeeId).countFrom = null;
					}
					toShowFee.get(toShowFeeId).timeFrom = tv_time.getText().toString();
					// For preset names the date is also written to the listCommonFee entry with
					// that name, and the reading is written again to the edited row.
					for (int i = 0; i < listCommonFee.size(); i++) {
						if (nameToChange.equals(listCommonFee.get(i).feeName)) {
							listCommonFee.get(i).timeFrom = tv_time.getText().toString();
							if (!StringUtils.isNullOrEmpty(et_count_from.getText().toString())) {
								String string = et_count_from.getText().toString();
								if (string.contains(".")) {
									int id = string.indexOf(".");
									if (string.substring(0, id).length() <= 16) {
										BigDecimal bd = new BigDecimal(string).setScale(3, BigDecimal.ROUND_HALF_UP);
										toShowFee.get(toShowFeeId).countFrom = bd.toString();
									} else if (string.substring(0, id).length() == 17) {
										BigDecimal bd = new BigDecimal(et_count_from.getText().toString()).setScale(2, BigDecimal.ROUND_HALF_UP);
										toShowFee.get(toShowFeeId).countFrom = bd.toString();
									} else if (string.substring(0, id).length() == 18) {
										BigDecimal bd = new BigDecimal(et_count_from.getText().toString()).setScale(1, BigDecimal.ROUND_HALF_UP);
										toShowFee.get(toShowFeeId).countFrom = bd.toString();
									} else if (string.substring(0, id).length() >= 19) {
										toShowFee.get(toShowFeeId).countFrom = et_count_from.getText().toString();
									}
								} else {
									if (string.length() <= 16) {
										toShowFee.get(toShowFeeId).countFrom = string + ".000";
									} else if (string.length() == 17) {
										toShowFee.get(toShowFeeId).countFrom = string + ".00";
									} else if (string.length() == 18) {
										toShowFee.get(toShowFeeId).countFrom = string + ".0";
									} else if (string.length() >= 19) {
										toShowFee.get(toShowFeeId).countFrom = string;
									}
								}
							} else {
								toShowFee.get(toShowFeeId).countFrom = null;
							}
						}
					}
					feeAdapter.notifyDataSetChanged();
					// Clears the snapshot fields so a later edit starts from the row's own values.
					timeToChange = null;
					countToChangeFee = null;
					comDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Bottom-anchored date picker whose confirm writes into tv_time, so tv_time must already point
	 * at the date view of the open cost dialog.
	 */
	public void changeDateDialog() {
		Utils.hideSoftKeyBoard(OtherStipulation.this);
		if (dateDialog == null) {
			dateDialog = new AlertDialog.Builder(this).setView(new EditText(mContext)).create();
		}
		dateDialog.setCanceledOnTouchOutside(false);
		dateDialog.show();
		Window window = dateDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.PopWindowBottomAnimation);
		window.setContentView(R.layout.layout_datepicker);
		LinearLayout ll_datepickerdialog = (LinearLayout) window.findViewById(R.id.ll_datepickerdialog);
		DatePicker datePicker = (DatePicker) ll_datepickerdialog.findViewById(R.id.datePicker);
		// Blocking descendant focus keeps the picker's text fields from taking focus and opening
		// the keyboard.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		TextView tv_cancle = (TextView) ll_datepickerdialog.findViewById(R.id.tv_cancel);
		TextView tv_ensure = (TextView) ll_datepickerdialog.findViewById(R.id.tv_ensure);
		// The picker always starts at today, not at the date already shown in tv_time, and
		// isChanged is reset to match.
		isChanged = false;
		datePicker.init(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH), new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				isChanged = true;
				OtherStipulation.this.year = year;
				OtherStipulation.this.month = monthOfYear;
				OtherStipulation.this.day = dayOfMonth;
			}
		});
		tv_ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the picker was never moved, today is written, which is also where the picker
				// started.
				if (isChanged) {
					tv_time.setText(year + "年" + addZero(month + 1) + "月" + addZero(day) + "日");
				} else {
					tv_time.setText(Calendar.getInstance().get(Calendar.YEAR) + "年" + addZero(Calendar.getInstance().get(Calendar.MONTH) + 1) + "月" + addZero(Calendar.getInstance().get(Calendar.DATE)) + "日");
				}
				isChanged = false;
				dateDialog.dismiss();
			}

		});
		tv_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
			}
		});
	}

	/**
	 * Pads a day or month to two digits: 3 gives "03", 12 gives "12".
	 */
	public String addZero(int date) {
		String str;
		if (date < 10) {
			return str = "0" + date;
		} else {
			return str = date + "";
		}
	}

	/**
	 * Grid of preset handover items. Taps change recording at once; cancel restores recording from
	 * listCommonFurniture, and confirm applies it to the lists.
	 */
	private void addCommonFurnitureDialog() {
		if (furDialog == null) {
			furDialog = new AlertDialog.Builder(this).setView(new EditText(mContext)).create();
		}
		furDialog.setCanceledOnTouchOutside(false);
		furDialog.show();
		Window window = furDialog.getWindow();
		window.setContentView(R.layout.layout_dialog_common);
		LinearLayout ll_add_common = (LinearLayout) window.findViewById(R.id.ll_add_common);// Dialog的布局
		Button btn_cancel3 = (Button) ll_add_common.findViewById(R.id.btn_cancel3);// 取消按钮
		Button btn_confirm3 = (Button) ll_add_common.findViewById(R.id.btn_confirm3);// 确认按钮
		GridView gv_furnitures = (GridView) ll_add_common.findViewById(R.id.gv_furnitures);
		// A new adapter is made per opening so the grid draws from the current recording flags.
		CommonAdapter cAdapter = new CommonAdapter();
		gv_furnitures.setAdapter(cAdapter);
		btn_cancel3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops before the last slot so the 5 of the custom-add cell is kept.
				for (int i = 0; i < recording.length - 1; i++) {
					recording[i] = 0;
					for (int j = 0; j < listCommonFurniture.size(); j++) {
						if (furniture[i].equals(listCommonFurniture.get(j).name)) {
							recording[i] = 1;
							break;
						}
					}
				}
				furDialog.dismiss();
			}
		});
		btn_confirm3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Apply step: preset-named rows are taken out of toShowFurniture,
				// listCommonFurniture is rebuilt from recording, then appended back to the end of
				// the list.
				for (int i = 0; i < furniture.length; i++) {
					for (int j = 0; j < toShowFurniture.size(); j++) {
						if (toShowFurniture.get(j).name.equals(furniture[i])) {
							toShowFurniture.remove(j);
						}
					}
				}
				for (int i = 0; i < recording.length; i++) {
					if (recording[i] == 0) {
						for (int j = 0; j < listCommonFurniture.size(); j++) {
							if (listCommonFurniture.get(j).name.equals(furniture[i])) {
								listCommonFurniture.remove(j);
							}
						}
					} else if (recording[i] == 1) {
						boolean exists = false;
						for (int j = 0; j < listCommonFurniture.size(); j++) {
							if (furniture[i].equals(listCommonFurniture.get(j).name)) {
								exists = true;
								break;
							}
						}
						// A newly picked preset gets count "1" and no brand; a preset already
						// chosen keeps its existing object with its edited brand and count.
						if (!exists) {
							newF = new Furniture_Fee();
							newF.name = furniture[i];
							newF.count = "1";
							listCommonFurniture.add(newF);
						}
					}
				}
				// Preset rows move after custom rows. E.g. [custom A, TV] with fridge added
				// becomes [custom A, TV, fridge].
				toShowFurniture.addAll(listCommonFurniture);
				furnituresAdapter.notifyDataSetChanged();
				furDialog.dismiss();
			}
		});
	}

	/**
	 * Preset cost picker with three fixed tiles and an add-custom tile; tile taps flip
	 * recordingFee, cancel restores it from listCommonFee, and confirm applies it.
	 */
	private void addCommonFeeDialog() {
		if (feeDialog == null) {
			feeDialog = new AlertDialog.Builder(this).setView(new EditText(mContext)).create();
		}
		feeDialog.setCanceledOnTouchOutside(false);
		feeDialog.show();
		Window window = feeDialog.getWindow();
		window.setContentView(R.layout.layout_common_fee);
		LinearLayout ll_common_fee = (LinearLayout) window.findViewById(R.id.ll_common_fee);
		Button btn_cancel4 = (Button) ll_common_fee.findViewById(R.id.btn_cancel4);
		Button btn_confirm4 = (Button) ll_common_fee.findViewById(R.id.btn_confirm4);
		final ImageView iv_fee_of_water = (ImageView) ll_common_fee.findViewById(R.id.iv_fee_of_water);
		final ImageView iv_fee_of_gas = (ImageView) ll_common_fee.findViewById(R.id.iv_fee_of_gas);
		final ImageView iv_fee_of_electry = (ImageView) ll_common_fee.findViewById(R.id.iv_fee_of_electry);
		RelativeLayout rl_newadd = (RelativeLayout) ll_common_fee.findViewById(R.id.rl_newadd);
		RelativeLayout rl_gasfee = (RelativeLayout) ll_common_fee.findViewById(R.id.rl_gasfee);
		RelativeLayout rl_newrl_electricfeeadd = (RelativeLayout) ll_common_fee.findViewById(R.id.rl_electricfee);
		RelativeLayout rl_waterfee = (RelativeLayout) ll_common_fee.findViewById(R.id.rl_waterfee);
		// Icons follow recordingFee while any preset cost is chosen; otherwise all three show
		// unselected.
		if (listCommonFee.size() > 0) {
			for (int i = 0; i < recordingFee.length; i++) {
				if (recordingFee[0] == 0) {
					iv_fee_of_water.setBackgroundResource(feeImgIdunselected[0]);
				} else {
					iv_fee_of_water.setBackgroundResource(feeImgIdselected[0]);
				}
				if (recordingFee[1] == 0) {
					iv_fee_of_electry.setBackgroundResource(feeImgIdunselected[1]);
				} else {
					iv_fee_of_electry.setBackgroundResource(feeImgIdselected[1]);
				}
				if (recordingFee[2] == 0) {
					iv_fee_of_gas.setBackgroundResource(feeImgIdunselected[2]);
				} else {
					iv_fee_of_gas.setBackgroundResource(feeImgIdselected[2]);
				}
			}
		} else {
			iv_fee_of_water.setBackgroundResource(feeImgIdunselected[0]);
			iv_fee_of_electry.setBackgroundResource(feeImgIdunselected[1]);
			iv_fee_of_gas.setBackgroundResource(feeImgIdunselected[2]);
		}
		rl_waterfee.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordingFee[0] == 0) {
					recordingFee[0] = 1;
					iv_fee_of_water.setBackgroundResource(feeImgIdselected[0]);
				} else {
					recordingFee[0] = 0;
					iv_fee_of_water.setBackgroundResource(feeImgIdunselected[0]);
				}
			}
		});

		rl_newrl_electricfeeadd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordingFee[1] == 0) {
					recordingFee[1] = 1;
					iv_fee_of_electry.setBackgroundResource(feeImgIdselected[1]);
				} else {
					recordingFee[1] = 0;
					iv_fee_of_electry.setBackgroundResource(feeImgIdunselected[1]);
				}
			}
		});

		rl_gasfee.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordingFee[2] == 0) {
					recordingFee[2] = 1;
					iv_fee_of_gas.setBackgroundResource(feeImgIdselected[2]);
				} else {
					recordingFee[2] = 0;
					iv_fee_of_gas.setBackgroundResource(feeImgIdunselected[2]);
				}
			}
		});

		// The add-custom tile first applies the current selection like confirm, then opens
		// completeInformationDialog in mode 1 for a custom cost item.
		rl_newadd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < fee.length; i++) {
					for (int j = 0; j < toShowFee.size(); j++) {
						if (toShowFee.get(j).feeName.equals(fee[i])) {
							toShowFee.remove(j);
						}
					}
				}
				for (int i = 0; i < recordingFee.length; i++) {
					if (recordingFee[i] == 0) {
						for (int j = 0; j < listCommonFee.size(); j++) {
							if (listCommonFee.get(j).feeName.equals(fee[i])) {
								listCommonFee.remove(j);
							}
						}
					} else if (recordingFee[i] == 1) {
						boolean exists = false;
						for (int j = 0; j < listCommonFee.size(); j++) {
							if (fee[i].equals(listCommonFee.get(j).feeName)) {
								exists = true;
								break;
							}
						}
						if (!exists) {
							newF = new Furniture_Fee();
							newF.feeName = fee[i];
							listCommonFee.add(newF);
						}
					}
				}
				// Preset cost rows are appended after custom cost rows, as for handover rows.
				toShowFee.addAll(listCommonFee);
				feeAdapter.notifyDataSetChanged();
				// addflag must be set before the call, since completeInformationDialog picks its
				// branch from it.
				addflag = 1;
				completeInformationDialog();
				feeDialog.dismiss();
				Analytics.trackEvent(
						"租房帮" + "-" + Apn.version + "-" + "A-自主签约页-（3/4）其他条款-附录页", "点击", "添加相关费用-新增常用项");
			}
		});
		btn_cancel4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops before the last slot so the 5 of the custom-add tile is kept.
				for (int i = 0; i < recordingFee.length - 1; i++) {
					recordingFee[i] = 0;
					for (int j = 0; j < listCommonFee.size(); j++) {
						if (fee[i].equals(listCommonFee.get(j).feeName)) {
							recordingFee[i] = 1;
							break;
						}
					}
				}
				feeDialog.dismiss();
			}
		});
		// Same apply step as the add-custom tile, without opening the add dialog.
		btn_confirm4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < fee.length; i++) {
					for (int j = 0; j < toShowFee.size(); j++) {
						if (toShowFee.get(j).feeName.equals(fee[i])) {
							toShowFee.remove(j);
						}
					}
				}
				for (int i = 0; i < recordingFee.length; i++) {
					if (recordingFee[i] == 0) {
						for (int j = 0; j < listCommonFee.size(); j++) {
							if (listCommonFee.get(j).feeName.equals(fee[i])) {
								listCommonFee.remove(j);
							}
						}
					} else if (recordingFee[i] == 1) {
						boolean exists = false;
						for (int j = 0; j < listCommonFee.size(); j++) {
							if (fee[i].equals(listCommonFee.get(j).feeName)) {
								exists = true;
								break;
							}
						}
						if (!exists) {
							newF = new Furniture_Fee();
							newF.feeName = fee[i];
							listCommonFee.add(newF);
						}
					}
				}
				toShowFee.addAll(listCommonFee);
				feeAdapter.notifyDataSetChanged();
				feeDialog.dismiss();

			}
		});
	}

	/**
	 * Grid adapter over furniture: preset cells show the selected or unselected image from
	 * recording, and the last cell shows the add icon.
	 */
	class CommonAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return furniture.length;
		}

		@Override
		public Object getItem(int position) {
			return furniture[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext, R.layout.layout_gv_common_item, null);
				viewHolder = new ViewHolder();
				viewHolder.ll_fur_in_gv = (LinearLayout) convertView.findViewById(R.id.ll_fur_in_gv);
				viewHolder.tv_common_in_gv = (TextView) convertView.findViewById(R.id.tv_common_in_gv);
				viewHolder.iv_common_in_gv = (ImageView) convertView.findViewById(R.id.iv_common_in_gv);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			// The custom-add cell gets its icon as the image source; its recording value of 5
			// leaves its background to the layout.
			if (position == furniture.length - 1) {
				viewHolder.iv_common_in_gv.setImageResource(furImgIdselected[furImgIdselected.length - 1]);
			}
			if (recording[position] == 0) {
				viewHolder.iv_common_in_gv.setBackgroundResource(furImgIdunselected[position]);
			} else if (recording[position] == 1) {
				viewHolder.iv_common_in_gv.setBackgroundResource(furImgIdselected[position]);
			}
			viewHolder.tv_common_in_gv.setText(furniture[position]);
			viewHolder.ll_fur_in_gv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageView iv_common_in_gv = (ImageView) v.findViewById(R.id.iv_common_in_gv);
					// The custom-add cell applies the current selection to the lists, closes the
					// grid and opens mode 0; the toggle below then does nothing for it because its
					// flag is 5.
					if (position == furniture.length - 1) {
						for (int i = 0; i < furniture.length; i++) {
							for (int j = 0; j < toShowFurniture.size(); j++) {
								if (toShowFurniture.get(j).name.equals(furniture[i])) {
									toShowFurniture.remove(j);
								}
							}
						}
						for (int i = 0; i < recording.length; i++) {
							if (recording[i] == 0) {
								for (int j = 0; j < listCommonFurniture.size(); j++) {
									if (listCommonFurniture.get(j).name.equals(furniture[i])) {
										listCommonFurniture.remove(j);
									}
								}
							} else if (recording[i] == 1) {
								boolean exists = false;
								for (int j = 0; j < listCommonFurniture.size(); j++) {
									if (furniture[i].equals(listCommonFurniture.get(j).name)) {
										exists = true;
										break;
									}
								}
								if (!exists) {
									newF = new Furniture_Fee();
									newF.name = furniture[i];
									newF.count = "1";
									listCommonFurniture.add(newF);
								}
							}
						}
						toShowFurniture.addAll(listCommonFurniture);
						furnituresAdapter.notifyDataSetChanged();
						furDialog.dismiss();
						addflag = 0;
						completeInformationDialog();
						Analytics.trackEvent(
								"租房帮" + "-" + Apn.version + "-" + "A-自主签约页-（3/4）其他条款-附录页", "点击", "添加房屋交验单-新增常用项");
					}
					// Preset cells flip between 0 and 1 and swap the background; the lists change
					// only when the selection is applied.
					if (recording[position] == 0) {
						iv_common_in_gv.setBackgroundResource(furImgIdselected[position]);
						recording[position] = 1;
					} else if (recording[position] == 1) {
						iv_common_in_gv.setBackgroundResource(furImgIdunselected[position]);
						recording[position] = 0;
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_fur_in_gv;
			TextView tv_common_in_gv;
			ImageView iv_common_in_gv;
		}
	}

	/**
	 * List adapter over toShowFurniture; tapping a row opens mode 2 on it and the delete button
	 * asks for confirmation first.
	 */
	class AddFurnituresAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return toShowFurniture.size();
		}

		@Override
		public Object getItem(int position) {
			return toShowFurniture.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(OtherStipulation.this, R.layout.layout_for_furniture_add, null);
				viewHolder.ll_furniture = (LinearLayout) convertView.findViewById(R.id.ll_furniture);
				viewHolder.ib_delete = (ImageButton) convertView.findViewById(R.id.ib_delete);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_brand = (TextView) convertView.findViewById(R.id.tv_brand);
				viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			// Labels are padded with fixed spaces so the values line up across rows.
			viewHolder.tv_name.setText("名        称          " + toShowFurniture.get(position).name);
			viewHolder.tv_count.setText("数        量          " + toShowFurniture.get(position).count);
			if (!StringUtils.isNullOrEmpty(toShowFurniture.get(position).brand)) {
				viewHolder.tv_brand.setText("品        牌          " + toShowFurniture.get(position).brand);
			} else {
				viewHolder.tv_brand.setText("品        牌          ");
			}
			viewHolder.ll_furniture.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Snapshot of the tapped row for mode 2; the brand is copied only when
					// present, leaning on mode 2 having cleared the earlier value.
					addflag = 2;
					nameToChange = toShowFurniture.get(position).name;
					countToChangeFur = toShowFurniture.get(position).count;
					if (!StringUtils.isNullOrEmpty(toShowFurniture.get(position).brand)) {
						brandToChange = toShowFurniture.get(position).brand;
					}
					toShowFurId = position;
					completeInformationDialog();
				}
			});
			viewHolder.ib_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
					builder.setTitle("提示").setMessage("确认删除本项？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deleting a preset row clears its grid flag and drops it from
							// listCommonFurniture, so the grid and a later apply step no longer
							// bring it back.
							for (int i = 0; i < recording.length; i++) {
								if (toShowFurniture.get(position).name.equals(furniture[i])) {
									recording[i] = 0;
								}
							}
							for (int i = 0; i < listCommonFurniture.size(); i++) {
								if (toShowFurniture.get(position).name.equals(listCommonFurniture.get(i).name)) {
									listCommonFurniture.remove(i);
								}
							}
							// position comes from the getView call that bound this row;
							// notifyDataSetChanged rebinds the rows so later positions are
							// recaptured.
							toShowFurniture.remove(position);
							furnituresAdapter.notifyDataSetChanged();
							dialog.dismiss();
						}
					});
					Dialog dialog = builder.create();
					dialog.show();
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout ll_furniture;
			ImageButton ib_delete;
			TextView tv_name, tv_brand, tv_count;
		}
	}

	/**
	 * List adapter over toShowFee; tapping a row opens mode 3 and delete removes it after
	 * confirmation.
	 */
	class AddFeeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return toShowFee.size();
		}

		@Override
		public Object getItem(int position) {
			return toShowFee.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.layout_for_fee_add, null);
				viewHolder.ll_fee = (LinearLayout) convertView.findViewById(R.id.ll_fee);
				viewHolder.ib_delete = (ImageButton) convertView.findViewById(R.id.ib_delete);
				viewHolder.tv_fee_name = (TextView) convertView.findViewById(R.id.tv_fee_name);
				viewHolder.tv_time_from = (TextView) convertView.findViewById(R.id.tv_time_from);
				viewHolder.tv_count_from = (TextView) convertView.findViewById(R.id.tv_count_from);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tv_fee_name.setText("项        目          " + toShowFee.get(position).feeName);
			if (!StringUtils.isNullOrEmpty(toShowFee.get(position).timeFrom)) {
				viewHolder.tv_time_from.setText("起计时间          " + toShowFee.get(position).timeFrom);
			} else {
				viewHolder.tv_time_from.setText("起计时间          ");
			}
			if (!StringUtils.isNullOrEmpty(toShowFee.get(position).countFrom)) {
				viewHolder.tv_count_from.setText("起计底数          " + toShowFee.get(position).countFrom);
			} else {
				viewHolder.tv_count_from.setText("起计底数          ");
			}
			viewHolder.ll_fee.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Snapshot of the tapped cost row for mode 3; date and reading are copied only
					// when present.
					addflag = 3;
					nameToChange = toShowFee.get(position).feeName;
					if (!StringUtils.isNullOrEmpty(toShowFee.get(position).timeFrom)) {
						timeToChange = toShowFee.get(position).timeFrom;
					}
					if (!StringUtils.isNullOrEmpty(toShowFee.get(position).countFrom)) {
						countToChangeFee = toShowFee.get(position).countFrom;
					}
					toShowFeeId = position;
					completeInformationDialog();
				}
			});
			viewHolder.ib_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ZfDialog.Builder builder = new ZfDialog.Builder(mContext);
					builder.setTitle("提示").setMessage("确认删除本项？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deleting a preset cost clears its flag and drops it from
							// listCommonFee, as for handover rows.
							for (int i = 0; i < fee.length; i++) {
								if (toShowFee.get(position).feeName.equals(fee[i])) {
									recordingFee[i] = 0;
								}
							}
							for (int i = 0; i < listCommonFee.size(); i++) {
								if (toShowFee.get(position).feeName.equals(listCommonFee.get(i).feeName)) {
									listCommonFee.remove(i);
								}
							}
							toShowFee.remove(position);
							feeAdapter.notifyDataSetChanged();
							dialog.dismiss();
							// Clears any reading left in the snapshot so the next edit does not
							// prefill it.
							countToChangeFee = "";
						}
					});
					Dialog dialog = builder.create();
					dialog.show();

				}
			});
			return convertView;
		}

		class ViewHolder {
			private LinearLayout ll_fee;
			private ImageButton ib_delete;
			private TextView tv_fee_name, tv_time_from, tv_count_from;
		}
	}

	/**
	 * Rebuilds listDDTO and listODTO from the shown rows and writes two pipe-joined strings onto
	 * contractInfo; called before submitting and before returning to the previous step.
	 */
	protected void signcontract() {
		listDDTO = new ArrayList<DirectDeliveryDTO>();
		listODTO = new ArrayList<DirectOtherDTO>();
		StringBuffer jiaju = new StringBuffer();
		for (int i = 0; i < toShowFurniture.size(); i++) {
			DirectDeliveryDTO dd = new DirectDeliveryDTO();
			dd.ItemName = toShowFurniture.get(i).name;
			if (!StringUtils.isNullOrEmpty(toShowFurniture.get(i).brand)) {
				dd.Brand = toShowFurniture.get(i).brand;
				// Each handover item becomes "name*brand*count", with an empty brand as
				// "name**count". E.g. rows A (brand B, count 2) and C (no brand, count 1) give
				// "A*B*2|C**1" once the trailing pipe is dropped.
				jiaju.append(toShowFurniture.get(i).name + "*" + toShowFurniture.get(i).brand + "*" + toShowFurniture.get(i).count + "|");
			} else {
				jiaju.append(toShowFurniture.get(i).name + "**" + toShowFurniture.get(i).count + "|");
			}
			dd.Count = toShowFurniture.get(i).count;
			listDDTO.add(dd);
		}
		// Only the last separator is removed; an empty list gives "".
		if (jiaju.length() > 0)
			jiaju.deleteCharAt(jiaju.length() - 1);
		contractInfo.deliveryItems = jiaju.toString();
		StringBuffer feiyong = new StringBuffer();
		for (int i = 0; i < toShowFee.size(); i++) {
			DirectOtherDTO dod = new DirectOtherDTO();
			dod.ItemName = toShowFee.get(i).feeName;
			if (!StringUtils.isNullOrEmpty(toShowFee.get(i).timeFrom)) {
				// Replacing all three date marks with "-" turns "yyyy年MM月dd日" into "yyyy-MM-dd-",
				// the 11-character form onCreate strips back when the list returns.
				String time2 = toShowFee.get(i).timeFrom;
				time2 = time2.replace("年", "-");
				time2 = time2.replace("月", "-");
				time2 = time2.replace("日", "-");
				dod.FromDate = time2;
			}
			listODTO.add(dod);
			// Each cost item becomes "name*date*reading", and a missing date or reading leaves its
			// field empty, so every item keeps three fields.
			if (!StringUtils.isNullOrEmpty(toShowFee.get(i).timeFrom)) {
				String time = toShowFee.get(i).timeFrom;
				time = time.replace("年", "-");
				time = time.replace("月", "-");
				time = time.replace("日", "-");
				if (!StringUtils.isNullOrEmpty(toShowFee.get(i).countFrom)) {
					dod.FromDegree = toShowFee.get(i).countFrom;
					feiyong.append(toShowFee.get(i).feeName + "*" + time + "*" + toShowFee.get(i).countFrom + "|");
				} else {
					dod.FromDegree = toShowFee.get(i).countFrom;
					feiyong.append(toShowFee.get(i).feeName + "*" + time + "*|");
				}
			} else if (!StringUtils.isNullOrEmpty(toShowFee.get(i).countFrom)) {
				dod.FromDegree = toShowFee.get(i).countFrom;
				feiyong.append(toShowFee.get(i).feeName + "**" + toShowFee.get(i).countFrom + "|");
			} else {
				dod.FromDegree = toShowFee.get(i).countFrom;
				feiyong.append(toShowFee.get(i).feeName + "**|");
			}
		}
		if (feiyong.length() > 0)
			feiyong.deleteCharAt(feiyong.length() - 1);
		// Empty cost list stores "" on contractInfo.
		contractInfo.otherCostItems = feiyong.toString();
	}

	/**
	 * Submits the contract: shows a progress dialog, rebuilds the appendix data in the background,
	 * posts the parameters SignContractManager builds from contractInfo, and routes on the reply.
	 */
	private class signContractAtk extends AsyncTask<Void, Furniture_Fee, Result> {
		@Override
		protected void onPreExecute() {
			showProcessDialog = Utils.showProcessDialog(mContext, "请稍候");
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			try {
				signcontract();
				SignContractManager signContractManager = new SignContractManager();
				// Any exception leaves result null, which onPostExecute reports as a failed
				// request to retry.
				result = HttpApi.getBeanByPost(null, signContractManager.getParams(contractInfo), Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * The progress dialog is closed first; a result of "1" stores the returned TradeId on
		 * contractInfo, other results show the server message.
		 */
		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (showProcessDialog != null&&showProcessDialog.isShowing()) {
				showProcessDialog.dismiss();
			}
			if (result == null) {
				toast("请求失败，请重试");
			} else if ("1".equals(result.result)) {
				contractInfo.TradeId = result.TradeId;
				// tiao 0 is the save-and-exit path from cancel, which has already opened the main
				// screen; tiao 1 is the normal next-step path.
				if (tiao == 0) {
					finish();
				} else if (tiao == 1) {
					TradeRentContractID = result.TradeRentContractID;
					WapUrl = result.WapUrl;
					Intent intent = new Intent();
					intent.setClass(OtherStipulation.this, ContractPreviewActivity.class);
					intent.putExtra("ContractInfo", contractInfo);
					intent.putExtra("From", "OtherStipulation");
					intent.putExtra("WapUrl", WapUrl);
					intent.putExtra("TradeRentContractID", TradeRentContractID);
					startActivityForAnima(intent);
				}else {
					TradeRentContractID = result.TradeRentContractID;
					WapUrl = result.WapUrl;
					Intent intent = new Intent();
					intent.setClass(OtherStipulation.this, ContractPreviewActivity.class);
					intent.putExtra("ContractInfo", contractInfo);
					intent.putExtra("From", "Other");
					intent.putExtra("WapUrl", WapUrl);
					intent.putExtra("TradeRentContractID", TradeRentContractID);
					startActivityForAnima(intent);
				}
			} else {
				toast(result.message);
			}
		}
	}

	/**
	 * Exit menu with three choices: continue signing, give up, or save and exit; a new dialog is
	 * built on each call.
	 */
	private void cancel() {
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.layout_get_information_from_id);
		LinearLayout ll_getinfofromid = (LinearLayout) window.findViewById(R.id.ll_getinfofromid);
		TextView tv_dismiss = (TextView) ll_getinfofromid.findViewById(R.id.tv_dismiss);
		TextView tv_contract1 = (TextView) ll_getinfofromid.findViewById(R.id.tv_contract1);
		TextView tv_contract2 = (TextView) ll_getinfofromid.findViewById(R.id.tv_contract2);
		LinearLayout ll_ask = (LinearLayout) ll_getinfofromid.findViewById(R.id.ll_ask);
		LinearLayout ll_acknowledge_leasee = (LinearLayout) ll_getinfofromid.findViewById(R.id.ll_acknowledge_leasee);
		TextView tv_question = (TextView) ll_getinfofromid.findViewById(R.id.tv_question);
		ll_acknowledge_leasee.setVisibility(View.GONE);
		ll_ask.setVisibility(View.GONE);
		tv_question.setVisibility(View.VISIBLE);
		tv_contract1.setText("没啥事，继续签约");
		tv_contract1.setTextColor(Color.parseColor("#f16041"));
		tv_contract2.setText("放弃签约");
		tv_dismiss.setText("保存并退出");
		tv_dismiss.setTextColor(Color.BLACK);
		tv_contract1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
				Analytics.trackEvent(
						"租房帮" + "-" + Apn.version + "-" + "A-自主签约页-（3/4）其他条款-附录页", "点击", "继续签约");
			}
		});
		tv_contract2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A TradeId other than "0" means the contract exists on the server, so it is
				// deleted before going home; otherwise the main tab opens at once.
				if (!"0".equals(contractInfo.TradeId)) {
					new DeleteContractAsync().execute();
				} else {
					Intent intent = new Intent();
					intent.putExtra("index", 0);
					intent.setClass(OtherStipulation.this, MainTabActivity.class);
					startActivityForAnimaRight(intent);
					alertDialog.dismiss();
					finish();
				}
				Analytics.trackEvent(
						"租房帮" + "-" + Apn.version + "-" + "A-自主签约页-（3/4）其他条款-附录页", "点击", "放弃签约");
			}
		});
		tv_dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toast("合同已被保存到“我的合同”中，可随时完成签约");
				// Save and exit runs signcontract, starts the submit with tiao 0, and opens the
				// main tab at once without waiting for the reply; clearAllActivity closes the
				// earlier signing steps.
				signcontract();
				tiao=0;
				new signContractAtk().execute();
				Intent intent = new Intent();
				intent.putExtra("index", 0);
				intent.setClass(OtherStipulation.this, MainTabActivity.class);
				startActivityForAnimaRight(intent);
				mApp.clearAllActivity();
				alertDialog.dismiss();
				finish();
				Analytics.trackEvent(
						"租房帮" + "-" + Apn.version + "-" + "A-自主签约页-（3/4）其他条款-附录页", "点击", "保存并退出");
			}
		});
	}

	/**
	 * Deletes the server copy of the contract through the DelContract message and, on success,
	 * returns to the main tab at index 0.
	 */
	private class DeleteContractAsync extends AsyncTask<Void, Void, Result> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("city", UtilsVar.CITY);
			map.put("userId", mApp.getUserInfo().uid);
			// The verify code is computed from the user id and city, the same two values sent as
			// separate fields.
			map.put("verifycode", VerifyCode.getVerifycode(mApp.getUserInfo().uid, UtilsVar.CITY));
			map.put("appUserMobile", mApp.getUserInfo().phone);
			map.put("tradeId", contractInfo.TradeId);
			map.put("messagename", "DelContract");
			try {
				result = HttpApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			// A null result means the request threw, so a network error is shown and the user
			// stays on the menu.
			if (result != null) {
				if ("1".equals(result.result)) {
					TradeId = result.TradeId;
					Intent intent = new Intent();
					intent.putExtra("index", 0);
					intent.setClass(OtherStipulation.this, MainTabActivity.class);
					startActivityForAnimaRight(intent);
					alertDialog.dismiss();
					finish();
				} else {
					toast(result.message);
				}
			} else {
				toast("网络连接异常，请稍候再试");
			}
		}
	}

	/**
	 * First press of Back (repeat count 0) behaves like the back-step label: rebuild the DTO lists
	 * and return them with code 1990.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			signcontract();
			Intent intent = new Intent();
			intent.putExtra("ContractInfo", contractInfo);
			intent.putExtra("ListDirectDeliveryDTO", (Serializable) listDDTO);
			intent.putExtra("ListDirectOtherDTO", (Serializable) listODTO);
			setResult(1990, intent);
			finish();
		}
		return false;
	}
	 /**
	  * Closes a still-open progress dialog so it is not left attached to a destroyed activity
	  * window.
	  */
	 @Override
	public void onDestroy() {
		super.onDestroy();
		 if (showProcessDialog != null&&showProcessDialog.isShowing()) {
				showProcessDialog.dismiss();
			}
	}
}
