/*
 * Runs the first of the four contract-signing screens, where the core lease terms are collected
 * into a ContractInfo: address, lease kind, purpose, occupants, rent, term, deposit and payment
 * split, start date, and which party pays each of twelve costs. onCreate reads the fromActivity
 * extra and takes one of four entry paths: a listing that first needs a real-name check, a listing
 * used directly, a saved contract fetched from the server, or a ContractInfo handed back from the
 * personnel step. Each path binds the views, fills them from its source and then registers
 * listeners. saveState copies the form back into contractInfo before a preview, a save or the move
 * to PersonnelInformation. The cost-share map, the picker positions and the server-assigned
 * TradeId are shared state that these steps read and update.
 */
package com.solvivo.zf.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.ContractInfo;
import com.solvivo.zf.entity.DirectDeliveryDTO;
import com.solvivo.zf.entity.DirectOtherDTO;
import com.solvivo.zf.entity.MyContract;
import com.solvivo.zf.entity.QueryTwo;
import com.solvivo.zf.entity.Result;
import com.solvivo.zf.entity.WalletPayResult;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.manager.MyAccountInternetManager;
import com.solvivo.zf.manager.SignContractManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.BottomChooseDialog;
import com.solvivo.zf.view.BottomChooseDialog.PrioListenerca;
import com.solvivo.zf.view.BottomWheelViewDialog;
import com.solvivo.zf.view.ZfDialogTwo;
import com.solvivo.zfb.login.LoginManager;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 合同详情页面
 * */
public class ContractDetailActivity extends BaseActivity {
	private TextView tv_title_inlayout;
	private TextView tv_backstep_inlayout;
	private TextView tv_cancel_inlayout;

	private EditText tv_house_site;
	private TextView tv_contract_type;// 合同类型

	private LinearLayout ll_structure_area;// 建筑面积
	private TextView tv_structure_area;
	private LinearLayout ll_room_type;// 出租房间类型
	private LinearLayout ll_roomate_count;// 合户数
	private EditText tv_roomate_count;// roommatecount
	private TextView tv_room_type;

	private LinearLayout ll_house_type;// 户型
	private TextView tv_house_type;

	private TextView tv_rent_type;// 租赁类型
	private RelativeLayout rl_live_count;// 居住人数
	private EditText tv_live_count;// 赋值给居住人数。

	private EditText et_rent_money;// 租金
	private TextView tv_rent_time;// 租期
	private TextView tv_payfor_type;// 付款方式
	private TextView tv_pay_type;
	private TextView tv_rent_calendar;// 起租日期
	private TextView tv_pay_calendar;// 付款日期

	private TextView tv_contract_preshow;// 合同预览
	private TextView tv_next_tip;// 下一步

	// 费用OwnerCostShare
	private CheckBox iv_water;// 水费
	private CheckBox iv_electric;// 电费
	private CheckBox iv_telephone;// 电话费
	private CheckBox iv_cable;// 有线电视费用
	private CheckBox iv_heatingFee;// 暖气费
	private CheckBox iv_gasCost;// 燃气费
	private CheckBox iv_propertyFee;// 物业费
	private CheckBox iv_rentalFee;// 租赁费用
	private CheckBox iv_healthFee;// 卫生费
	private CheckBox iv_internetCost;// 网络费用
	private CheckBox iv_parkingFee;// 车位费
	private CheckBox iv_repairCharge;// 维修费

	/**
	 * Holds the term label shown before the term picker opens, so the picker callback can tell
	 * whether the deposit and payment choice must be cleared.
	 */
	String period;// 记录timePeriod的值，判断用户是否已选择该值，同时刷新压付控件
	String wapUrl;
	String tradeId;

	/**
	 * One shared progress dialog, which whichever request task finishes dismisses; it is created
	 * just before each preview, save or delete request.
	 */
	private Dialog showProcessDialog;

	MyContract myContract;// 我的合同传过来的实体类
	ZFDetail zfDetail;// 房租详情传过来的实体类
	/**
	 * Starts empty for a new contract and is replaced whole when an existing contract arrives from
	 * an intent extra or from the server; saveState writes the form into it.
	 */
	ContractInfo contractInfo = new ContractInfo();// 传递给人信界面的实体类

	/**
	 * The entry-path key read in onCreate; saveState also checks it to decide whether listing
	 * fields from zfDetail are copied into the contract.
	 */
	String fromActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each branch binds the views before filling them and registers listeners only after the
		// data is in place; an unrecognised value sets up no layout at all.
		fromActivity = getIntent().getStringExtra("fromActivity");
		zfDetail = (ZFDetail) getIntent().getSerializableExtra("HouseDetail");
		// From the house manager: the layout is set, but nothing is filled until CertificateAsync
		// reports whether the user is real-name verified.
		if ("FDHouseManagerActivity".equals(fromActivity)) {
			setView(R.layout.activity_contract_detial, 2);
			new CertificateAsync().execute();
		} else if ("PreContractHouseChoose".equals(fromActivity)) {
			// From the listing chooser there is no verification step, and the form is filled
			// straight from zfDetail.
			setContentView(R.layout.activity_contract_detial);
			initialize();
		} else if ("MyContractActivity".equals(fromActivity)) {
			// Views are bound now, but the data and the listeners wait for GetContractDetailAsync,
			// because the contract is held on the server.
			setView(R.layout.activity_contract_detial, 2);
			initView();
			myContract = (MyContract) getIntent().getSerializableExtra(
					"MyContract");
			new GetContractDetailAsync().execute();
		} else if ("PersonnelInformation".equals(fromActivity)) {
			// Returning from the personnel step: the contract and both item lists come back as
			// extras, so the form is refilled from contractInfo and not from a listing.
			setContentView(R.layout.activity_contract_detial);
			contractInfo = (ContractInfo) getIntent().getSerializableExtra(
					"ContractInfo");
			listDDTO = (ArrayList<DirectDeliveryDTO>) getIntent()
					.getSerializableExtra("ArrayListDirectDeliveryDTO");
			listODTO = (ArrayList<DirectOtherDTO>) getIntent()
					.getSerializableExtra("ArrayListDirectOtherDTO");
			initView();
			initData2();
			registerListener();
		}
		// Logged as a page view on every entry path, including an unrecognised one.
		Analytics.showPageView("租房帮-" + Apn.version
				+ "-A-自主签约页-（1/4）核心条款页");
	}

	private void initialize() {
		// An empty or "0" house id leads to finish with a toast; initView, initData1 and
		// registerListener follow that check in this order, so the fields exist before they are
		// filled and the defaults are set before listeners watch for changes.
		if (StringUtils.isNullOrEmpty(zfDetail.houseid)
				|| "0".equals(zfDetail.houseid)) {
			finish();
			toast("此房源为无效房源");
		}
		initView();
		initData1();
		registerListener();

	}

	/**
	 * Prompts for real-name verification before self-signing. Cancelling finishes this activity,
	 * and so does any other dismissal, because the dismiss listener calls finish. Confirming opens
	 * RealNameIdentifyActivity with the user's name and phone before finishing.
	 */
	private void showDialog(Context mContext) {
		ZfDialogTwo.Builder builder = new ZfDialogTwo.Builder(mContext);
		builder.setTitle("提示")
				.setMessage(
						"为了保障签约安全性，使用自主签约的用户需要完成实名认证。"
								+ "\n\n是否现在认证？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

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
								intent.putExtra("username",
										mApp.getUserInfo().username);
								intent.putExtra("telephone",
										mApp.getUserInfo().phone);
								intent.putExtra("fromActivity",
										"ContractDetailActivity");
								startActivityForAnima(intent, getParent());
								finish();
							}
						});
		Dialog dialog = builder.create();
		// Touching outside cannot close the prompt, so the user has to pick one of the two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				finish();
			}
		});

	}

	public void saveState() {
		// Listing data is copied only on the two listing entry paths, where TradeId is forced to
		// "0" for a new contract; contracts loaded from the server or passed back already carry
		// these fields, and they are left alone.
		if ("PreContractHouseChoose".equals(fromActivity)
				|| "FDHouseManagerActivity".equals(fromActivity)) {// 需要赋值的参数
			contractInfo.TradeId = "0";// 合同ID(新增时传0，编辑时传实际值)
			contractInfo.District = zfDetail.district;// 行政区
			contractInfo.Comarea = zfDetail.comarea;// 片区
			contractInfo.ProjName = zfDetail.projname;// 楼盘
			contractInfo.UnitNumber = zfDetail.unitnumber;// 单元
			contractInfo.HouseNumber = zfDetail.buildinghousenum;// 门牌
			contractInfo.Forward = zfDetail.forward;// 朝向
			contractInfo.Fitment = zfDetail.fitment;// 装修情况

			contractInfo.HouseRentId = zfDetail.houseid;// 房源ID

			// TradeType "1" is a whole-unit lease with room, hall and toilet counts, and "2" is a
			// shared lease with a room type; any other contract-type text writes neither.
			if ("整租".equals((String) tv_contract_type.getText())) {
				contractInfo.TradeType = "1";
				contractInfo.Room = zfDetail.room;// 室
				contractInfo.Hall = zfDetail.hall;// 厅
				contractInfo.Toilet = zfDetail.toilet;// 卫
			} else if ("合租".equals((String) tv_contract_type.getText())) {
				contractInfo.TradeType = "2";
				contractInfo.RoomType = zfDetail.rentway;// 出租房间类型
			}

			contractInfo.BuildArea = zfDetail.buildingarea;// 建筑面积
			contractInfo.HouseImgUrl = zfDetail.titleimg;// 房源图片
		}
		// The fields below come from the screen on every path, so the views must be bound and
		// filled before this method is called.
		contractInfo.HousePropertyAddress = tv_house_site.getText().toString();// 房产地址
		contractInfo.RoomMateCount = tv_roomate_count.getText().toString();// 合租户数
		// Purpose code "0" means residential and "1" commercial, the same codes initData2 reads
		// back; any other label writes no code.
		if ("居住".equals((String) tv_rent_type.getText())) {// 租赁用途
			contractInfo.LeasePurpose = "0";// 居住
		} else if ("商业".equals((String) tv_rent_type.getText())) {
			contractInfo.LeasePurpose = "1";// 商业
		}

		contractInfo.CheckInCount = String.valueOf(tv_live_count.getText());// 居住人数

		contractInfo.Payment = String.valueOf(et_rent_money.getText());// 月租金
		// Drops the two-character month suffix of the term label, so "12个月" becomes "12".
		if (!StringUtils.isNullOrEmpty((String) tv_rent_time.getText())) {
			String LeaseTerm = (String) tv_rent_time.getText();
			contractInfo.LeaseTerm = LeaseTerm.substring(0,
					LeaseTerm.length() - 2);// 租期，单位月
		}

		// The deposit and payment counts are written only after the wheel picker has been used on
		// this screen; otherwise values already in contractInfo, such as those of a loaded
		// contract, are kept.
		if (changeYaAndFu) {
			// position_ya equals the deposit count because deposit[k] reads 押k, so index 2 gives
			// "2".
			contractInfo.YaCount = String.valueOf(position_ya);// 押数YaCount
			contractInfo.PayCount = String.valueOf(fuCount);// 付数PayCount
		}

		if (!StringUtils.isNullOrEmpty((String) tv_rent_calendar.getText())) {
			contractInfo.StartDate = (String) tv_rent_calendar.getText();// 起租日期
		}

		boolean firstAppend1 = true;
		boolean firstAppend2 = true;
		buffer_landlord = new StringBuffer();
		buffer_renter = new StringBuffer();
		// Splits cost codes 1 to map.size() by their flag: true goes to the landlord list and
		// false to the tenant list, each joined by commas with no leading comma. With the defaults
		// from initData1, the owner list becomes "5,7,12" and the tenant list
		// "1,2,3,4,6,8,9,10,11". Both fill methods put keys 1 to 12 into the map, which this loop
		// relies on.
		for (int i = 1; i <= map.size(); i++) {
			if (map.get(i)) {
				if (firstAppend1) {
					buffer_landlord.append(i);
					firstAppend1 = false;
				} else {
					buffer_landlord.append("," + i);
				}
			} else {
				if (firstAppend2) {
					buffer_renter.append(i);
					firstAppend2 = false;
				} else {
					buffer_renter.append("," + i);
				}
			}
		}
		contractInfo.CostShareOwner = buffer_landlord.toString();// 1水费，2电费，3电话费，4有线电视费，5暖气费，6燃气费，7物业费，8租赁费用，9卫生费，10网络费用，11停车费，12维修费(可多值，逗号分隔)
		contractInfo.CostShareCust = buffer_renter.toString();// 1水费，2电费，3电话费，4有线电视费，5暖气费，6燃气费，7物业费，8租赁费用，9卫生费，10网络费用，11停车费，12维修费(可多值，逗号分隔，默认剩余将分摊给租客的费用)
	}

	/**
	 * The last date moved to in the date picker; month is zero-based, as DatePicker delivers it.
	 */
	int year;
	int month;
	int day;
	boolean isDateChanged;// 判断时间是否改变
	/**
	 * Created once and reused; each opening replaces its content and sets the picker up again.
	 */
	AlertDialog dateDialog;
	/**
	 * Payment options that countPay derives from the lease term; they feed the second column of
	 * the wheel picker.
	 */
	private String[] payForRent;
	StringBuffer buffer_landlord;
	StringBuffer buffer_renter;

	/**
	 * Lists the payment intervals that divide the term evenly: every divisor up to half the term,
	 * then the term itself. A 12-month term gives 付1, 付2, 付3, 付4, 付6, 付12. A 1-month term gives
	 * only 付1, since the loop does not run and the term is appended without a comma. For longer
	 * terms 1 always comes first, so no element begins with a comma.
	 */
	private String[] countPay(int nums) {
		StringBuffer b = new StringBuffer();
		for (int i = 1; i < nums / 2 + 1; i++) {
			if (nums % i == 0) {
				if (i == 1) {
					b.append("付" + i);
				} else {
					b.append(",付" + i);
				}
			}
		}
		if (nums == 1) {
			b.append("付" + nums);
		} else {
			b.append(",付" + nums);
		}
		return b.toString().split(",");
	}

	/**
	 * Option lists for the bottom pickers; createDialog tells them apart by array reference, so
	 * these exact arrays have to be passed in.
	 */
	private String[] rentType = { "居住", "商业" };
	/**
	 * Every label ends in the two characters 个月, which the parsing code strips to get the month
	 * count.
	 */
	private String[] rentPeriod = { "1个月", "2个月", "3个月", "6个月", "9个月", "12个月",
			"18个月", "24个月", "36个月" };
	/**
	 * Index k reads 押k, so the selected index also serves as the deposit count.
	 */
	private String[] deposit = { "押0", "押1", "押2", "押3", "押4", "押5", "押6", "押7",
			"押8", "押9", "押10", "押11", "押12" };

	boolean hasChooseTime = false;

	/**
	 * A single click handler, dispatched by view id, for the pickers, the preview and next
	 * buttons, and the title-bar back and cancel buttons.
	 */
	OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_rent_type:
				createDialog(rentType, null);
				break;
			case R.id.tv_rent_time:
				createDialog(rentPeriod, null);
				break;
			case R.id.tv_pay_type:
				// Payment options depend on the term, so a term must be chosen first; the month
				// count is parsed from the label by dropping 个月.
				if (!StringUtils.isNullOrEmpty((String) tv_rent_time.getText())) {
					int monthNum = Integer.parseInt(((String) tv_rent_time
							.getText())
							.trim()
							.substring(
									0,
									((String) tv_rent_time.getText()).trim()
											.length() - 2));
					payForRent = countPay(monthNum);
					Log.i("aaa", "monthNum=" + monthNum);
					Log.i("aaa", "payForRent=" + payForRent.toString());
					creatWheelDialog(deposit, payForRent, null);
				} else {
					toast("请先选择租期");
				}
				break;
			case R.id.tv_rent_calendar:
				changeDateDialog();
				break;
			// Preview saves the form and posts it in mode 0, which opens ContractPreviewActivity
			// on success; no field is validated first.
			case R.id.tv_contract_preshow:// 合同预览
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-自主签约页-（1/4）核心条款页", "点击", "合同预览");
				saveState();

				showProcessDialog = Utils.showProcessDialog(mContext, "加载中...");
				if (!showProcessDialog.isShowing()) {
					showProcessDialog.show();
				}

				new signContractAtk("获取预览合同失败", 0).execute();
				break;
			case R.id.tv_next_tip:// 下一步
				Analytics.trackEvent("租房帮-" + Apn.version
						+ "-A-自主签约页-（1/4）核心条款页", "点击", "下一步");
				// Validation runs in two stages, and each failure shows one toast and stops. The
				// first stage checks the address; for a shared lease it then requires a positive
				// roommate count; next it requires a purpose; and for residential use a positive
				// occupant count. Commercial use skips the occupant check.
				boolean goToNext = false;// 不参加楼号，楼层，朝向等的判断，传什么是什么，有什么传什么，若没有则传空
				boolean isFinished = false;
				if (!StringUtils.isNullOrEmpty(tv_house_site.getText()
						.toString())) {
					if ("合租".equals(tv_contract_type.getText())) {
						if (!StringUtils.isNullOrEmpty(tv_roomate_count
								.getText().toString())) {
							if (Integer.parseInt(tv_roomate_count.getText()
									.toString()) > 0) {
								if (!StringUtils
										.isNullOrEmpty((String) tv_rent_type
												.getText())) {
									if ("居住"
											.equals((String) tv_rent_type
													.getText())) {
										if (!StringUtils
												.isNullOrEmpty(String
														.valueOf(tv_live_count
																.getText()))) {
											if (Integer.parseInt(tv_live_count
													.getText().toString()) > 0) {
												goToNext = true;
											} else {
												toast("居住人数不能为0");
											}
										} else {
											toast("请填写居住人数");
										}
									} else {
										goToNext = true;
									}
								} else {
									toast("请选择出租类别");
								}
								// Logged whenever the roommate count is positive, whether or not
								// the later checks pass.
								Log.i("aaa",
										"tv_roomate_count="
												+ Integer
														.parseInt(tv_roomate_count
																.getText()
																.toString()));
							} else {
								toast("合租户数不能为0");
							}
						} else {
							toast("合租户数不能为空");
						}
					} else {
						if (!StringUtils
								.isNullOrEmpty((String) tv_rent_type.getText())) {
							if ("居住".equals((String) tv_rent_type.getText())) {
								if (!StringUtils.isNullOrEmpty(String
										.valueOf(tv_live_count.getText()))) {
									if (Integer.parseInt(tv_live_count
											.getText().toString()) > 0) {
										goToNext = true;
									} else {
										toast("居住人数不能为0");
									}
								} else {
									toast("请填写居住人数");
								}
							} else {
								goToNext = true;
							}
						} else {
							toast("请选择出租类别");
						}
					}
				} else {
					toast("请填写房源地址");
				}
				// The second stage requires the rent, term, payment choice and start date, in that
				// order; the form is saved only when all four are present.
				if (goToNext) {
					if (!StringUtils
							.isNullOrEmpty(String.valueOf(et_rent_money
									.getText()))) {
						if (!StringUtils
								.isNullOrEmpty((String) tv_rent_time.getText())) {
							if (!StringUtils
									.isNullOrEmpty((String) tv_pay_type
											.getText())) {
								if (!StringUtils
										.isNullOrEmpty((String) tv_rent_calendar
												.getText())) {
									saveState();
									isFinished = true;
								} else {
									toast("请选择起租日期");
								}
							} else {
								toast("请选择付款方式");
							}
						} else {
							toast("请选择租期");
						}
					} else {
						toast("请输入月租金");
					}
				}
				// Moves on to PersonnelInformation with the contract and both item lists, and
				// closes this screen.
				if (isFinished) {
					Intent intent = new Intent();
					intent.setClass(mContext, PersonnelInformation.class);
					intent.putExtra("ContractInfo", contractInfo);
					intent.putExtra("ListDirectDeliveryDTO", listDDTO);
					intent.putExtra("ListDirectOtherDTO", listODTO);
					startActivityForAnima(intent);
					finish();
				}

				break;
			case R.id.tv_backstep_inlayout:
				finish();
				break;
			case R.id.tv_cancel_inlayout:
				Analytics.trackEvent(
						"租房帮-" + Apn.version + "-A-自主签约页-（1/4）核心条款页", "点击",
						"取消");
				// Cancel asks the user to continue, abandon, or save and exit.
				cancelDialog();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Cost-share flags keyed by cost code 1 to 12, with the codes as listed in saveState; true
	 * means the landlord pays. MyOnCheckedChangeListener keeps the map in step with the
	 * checkboxes.
	 */
	private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	/**
	 * The preselected row handed to the single-column picker, copied from the position field of
	 * the list being shown.
	 */
	int position0 = 0;
	int position_type = 0;
	/**
	 * Index 5 in rentPeriod is 12个月.
	 */
	int position_period = 5;// 默认选中12个月
	/**
	 * The default deposit index 1 shows 押1; payment starts at the first option.
	 */
	int position_ya = 1;
	int position_fu = 0;

	/**
	 * Opens a bottom single-column picker sized to the screen for either rentType or rentPeriod,
	 * matched by reference equality. The callback writes the choice into its label and remembers
	 * the index for the next opening. For the purpose list it also shows or hides the occupant
	 * row. For the term list it recomputes the payment options and darkens the payment label.
	 */
	private void createDialog(String[] strings, List<String[]> filePath) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;

		if (strings.equals(rentType)) {
			position0 = position_type;
		} else if (strings.equals(rentPeriod)) {
			position0 = position_period;
			// Captured before the picker opens, so the callback can tell a new term from picking
			// the same term again.
			period = tv_rent_time.getText().toString();
		}

		BottomChooseDialog dialog = new BottomChooseDialog(mContext,
				new PrioListenerca() {
					@Override
					public void refreshTimeUI(String fistselectedate,
							String secondselectedate, int position,
							int position_after) {
						if (strings.equals(rentType)) {
							tv_rent_type.setText(fistselectedate);
							if ("居住".equals(fistselectedate)) {
								rl_live_count.setVisibility(View.VISIBLE);
							} else {
								rl_live_count.setVisibility(View.GONE);
							}
							position_type = position;
						} else if (strings.equals(rentPeriod)) {
							tv_rent_time.setText(fistselectedate);
							hasChooseTime = true;
							// 改变付款方式颜色
							tv_payfor_type.setTextColor(getResources().getColor(
									R.color.black));
							// Parses the month count from the chosen entry: position 3 is "6个月",
							// which gives 6.
							int monthNum = Integer.parseInt(rentPeriod[position]
									.substring(
											0,
											rentPeriod[position].length() - 2));

							// 计算可供选择的付数
							payForRent = countPay(monthNum);
							position_period = position;

							// A changed term clears the payment choice and resets the positions,
							// because the options change. Going from 12 to 9 months turns 付1..付12
							// into 付1, 付3, 付9, so a chosen 付4 would no longer be offered.
							if (!period.equals(fistselectedate)) {
								tv_pay_type.setText("");// 压付滚轮的滚轮数据需要改变，所以清空已选择的值
								position_ya = 1;
								position_fu = 0;
							}
						}
					}

				}, width, height, position0, 0, strings, filePath);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * The payment count as digits, cut from the wheel label ("付3" gives "3"); saveState writes it
	 * to PayCount.
	 */
	String fuCount = "";// 付数
	boolean changeYaAndFu = false;// 判断压付是否改变

	/**
	 * Opens a bottom wheel with deposit options in the first column and payment options in the
	 * second; the third column is null. It preselects the last positions chosen. On confirm the
	 * label joins the two picks (押1 and 付3 give 押1付3), the positions are stored for reopening, and
	 * the payment count is kept as digits.
	 */
	private void creatWheelDialog(String[] s, String[] strings,
			String[] thirdData) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;
		BottomWheelViewDialog dialog = new BottomWheelViewDialog(mContext,
				new BottomWheelViewDialog.PrioListenerca() {
					@Override
					public void refreshTimeUI(String firstselected,
							String secondselected, String thirdselected,
							int first_current_position,
							int second_current_position,
							int third_current_position) {
						changeYaAndFu = true;// 已经改变过
						tv_pay_type.setText(firstselected + secondselected);
						position_ya = first_current_position;
						position_fu = second_current_position;
						fuCount = secondselected.substring(1,
								secondselected.length());
					}
				}, width, height, position_ya, position_fu, 0, s, strings,
				thirdData);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialogstyle);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Walks the view tree depth-first and disables every TextView below root. EditText and
	 * CheckBox extend TextView, so they are disabled too; other widgets are left as they are.
	 */
	private void setDisabledTextViews(ViewGroup root) {
		int n = root.getChildCount();
		for (int x = 0; x < n; x++) {
			View v = root.getChildAt(x);
			if (v instanceof TextView) {
				v.setEnabled(false);
			} else if (v instanceof ViewGroup) {
				setDisabledTextViews((ViewGroup) v);
			}
		}
	}

	public void changeDateDialog() {
		// Shows a bottom date picker that starts on today's date at each opening. Confirm writes
		// the start date as zero-padded yyyy-MM-dd and the payment date as the day before it. When
		// the picker was not moved, today's date is used.
		if (dateDialog == null) {
			// The EditText is only the first content of the dialog; the real layout is installed
			// on the window after show.
			dateDialog = new AlertDialog.Builder(this).setView(new EditText(
					mContext)).create();
		}

		/** 弹出日期选择对话框 **/
		dateDialog.setCanceledOnTouchOutside(false);
		// The layout is set on the window after show, so it replaces the content the dialog built,
		// and the views below are looked up in it.
		dateDialog.show();
		Window window = dateDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.PopWindowBottomAnimation);
		window.setContentView(R.layout.layout_datepicker);
		LinearLayout ll_datepickerdialog = (LinearLayout) window
				.findViewById(R.id.ll_datepickerdialog);
		DatePicker datePicker = (DatePicker) ll_datepickerdialog
				.findViewById(R.id.datePicker);
		TextView tv_cancle = (TextView) ll_datepickerdialog
				.findViewById(R.id.tv_cancel);
		TextView tv_ensure = (TextView) ll_datepickerdialog
				.findViewById(R.id.tv_ensure);

		datePicker.setDescendantFocusability(
				DatePicker.FOCUS_BLOCK_DESCENDANTS); // 设置DatePicker显示
														// 把DatePicker的父控件设置屏蔽子控件获取焦点
		datePicker.init(Calendar.getInstance().get(Calendar.YEAR), Calendar
				.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(
				Calendar.DAY_OF_MONTH), new OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker datePicker, int selectedYear,
					int selectedMonth, int selectedDay) {
				isDateChanged = true;
				year = selectedYear;
				month = selectedMonth;
				day = selectedDay;
			}
		});
		tv_ensure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// month is zero-based, so one is added. The payment-date string is built without
				// padding, which getYesterday1 still parses.
				if (isDateChanged) {
					tv_rent_calendar.setText(year + "-"
							+ addZero(month + 1)
							+ "-" + addZero(day));
					tv_pay_calendar.setText(getYesterday1(year + "-"
							+ (month + 1) + "-" + day));
				} else {
					tv_rent_calendar.setText(Calendar.getInstance().get(
							Calendar.YEAR)
							+ "-"
							+ addZero(Calendar.getInstance().get(
									Calendar.MONTH) + 1)
							+ "-"
							+ addZero(Calendar.getInstance().get(
									Calendar.DAY_OF_MONTH)));
					tv_pay_calendar.setText(getYesterday1(Calendar
							.getInstance().get(Calendar.YEAR)
							+ "-"
							+ (Calendar.getInstance().get(Calendar.MONTH) + 1)
							+ "-"
							+ Calendar.getInstance().get(
									Calendar.DAY_OF_MONTH)));
				}

				// The changed flag is cleared only on confirm; cancelling keeps the last values
				// picked.
				isDateChanged = false;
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
	 * 退出提示
	 * */
	public void cancelDialog() {
		// Reuses a shared layout and hides its other sections to offer three exits: continue
		// signing, abandon, or save and exit.
		final Dialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(R.layout.layout_get_information_from_id);

		LinearLayout ll_getinfofromid = (LinearLayout) window
				.findViewById(R.id.ll_getinfofromid);
		TextView tv_question = (TextView) ll_getinfofromid
				.findViewById(R.id.tv_question);
		TextView tv_dismiss = (TextView) ll_getinfofromid
				.findViewById(R.id.tv_dismiss);
		TextView tv_contract1 = (TextView) ll_getinfofromid
				.findViewById(R.id.tv_contract1);
		TextView tv_contract2 = (TextView) ll_getinfofromid
				.findViewById(R.id.tv_contract2);

		LinearLayout ll_ask = (LinearLayout) ll_getinfofromid
				.findViewById(R.id.ll_ask);
		LinearLayout ll_acknowledge_leasee = (LinearLayout) ll_getinfofromid
				.findViewById(R.id.ll_acknowledge_leasee);

		ll_ask.setVisibility(View.GONE);
		ll_acknowledge_leasee.setVisibility(View.GONE);

		tv_question.setVisibility(View.VISIBLE);

		tv_contract1.setText("没啥事，继续签约");
		tv_contract1.setTextColor(getResources().getColor(R.color.orange));
		tv_contract1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent(
						"租房帮-" + Apn.version + "-A-自主签约页-（1/4）核心条款页", "点击",
						"继续签约");
				alertDialog.dismiss();
			}
		});

		tv_contract2.setText("放弃签约");
		tv_contract2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent(
						"租房帮-" + Apn.version + "-A-自主签约页-（1/4）核心条款页", "点击",
						"放弃签约");
				alertDialog.dismiss();
				// Abandon deletes the server copy only when a real TradeId exists, one returned by
				// an earlier save or preview; a contract whose TradeId is empty or "0" just
				// returns to the main tab at index 0.
				if (!StringUtils.isNullOrEmpty(contractInfo.TradeId)
						&& !"0".equals(contractInfo.TradeId)) {
					showProcessDialog = Utils.showProcessDialog(mContext,
							"加载中...");
					if (!showProcessDialog.isShowing()) {
						showProcessDialog.show();
					}
					new DeleteContractAsync().execute();
				} else {
					Intent intent = new Intent();
					intent.putExtra("index", 0);
					intent.setClass(mContext, MainTabActivity.class);
					startActivityForAnimaRight(intent);
					finish();
				}
			}
		});

		tv_dismiss.setText("保存并退出");
		tv_dismiss.setTextColor(getResources().getColor(R.color.black));
		tv_dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent(
						"租房帮-" + Apn.version + "-A-自主签约页-（1/4）核心条款页", "点击",
						"保存并退出");
				alertDialog.dismiss();
				showProcessDialog = Utils.showProcessDialog(mContext, "加载中...");
				if (!showProcessDialog.isShowing()) {
					showProcessDialog.show();
				}
				saveState();

				// Each item list is flattened into ItemName*Brand*Count entries joined by |, so
				// two items give A*B*1|C*D*2. The trailing separator left by the loop is removed,
				// and an empty list gives an empty string. A null list leaves its field as it was.
				if (listDDTO != null) {
					StringBuffer jiaju = new StringBuffer();
					if (listDDTO.size() > 0) {
						for (int i = 0; i < listDDTO.size(); i++) {
							jiaju.append(listDDTO.get(i).ItemName + "*"
									+ listDDTO.get(i).Brand + "*"
									+ listDDTO.get(i).Count + "|");
						}
					}
					if (jiaju.length() > 0) {
						jiaju.deleteCharAt(jiaju.length() - 1);
					}
					contractInfo.deliveryItems = jiaju.toString();// 交房物品ItemName*Brand*Count，同时多值用|分隔
				}
				if (listODTO != null) {
					StringBuffer feiyong = new StringBuffer();
					if (listODTO.size() > 0) {
						for (int i = 0; i < listODTO.size(); i++) {
							feiyong.append(listODTO.get(i).ItemName + "*"
									+ listODTO.get(i).FromDate + "*"
									+ listODTO.get(i).FromDegree + "|");
						}
					}
					if (feiyong.length() > 0) {
						feiyong.deleteCharAt(feiyong.length() - 1);
					}
					contractInfo.otherCostItems = feiyong.toString();// 其他费用ItemName*FromDate*FromDegree，同时多值用|分隔
				}
				// Mode 1: on success it shows a toast and returns to the main tab.
				new signContractAtk("保存失败，请重试", 1).execute();
			}
		});
	}

	/**
	 * 参数 时间 yyyy-MM-dd 返回前一天的日期 yyyy-MM-dd，解析失败返回空串
	 */
	public static String getYesterday1(String time) {
		// Parses with a ParsePosition, so a string that does not match gives a null Date, and the
		// exception that follows is caught. Unpadded month and day values parse too. One day is
		// removed as 86,400 seconds of epoch time, and the result is formatted in the same
		// pattern.
		String str = "";
		try {
			SimpleDateFormat adf = new SimpleDateFormat("yyyy-MM-dd");
			ParsePosition pos = new ParsePosition(0);
			Date d2 = adf.parse(time, pos);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			long myTime = (d2.getTime() / 1000) - 24 * 60 * 60;
			d2.setTime(myTime * 1000);
			str = sdf.format(d2);

		} catch (Exception ex) {
		}
		return str;
	}

	/**
	 * Pads a date part to two digits: 7 gives "07" and 12 gives "12".
	 */
	public String addZero(int i) {
		return i < 10 ? "0" + i : "" + i;
	}

	/**
	 * 从合同详情获取数据
	 * */
	private void initData2() {
		// Fills the form from contractInfo, for contracts loaded from the server or passed back
		// from the personnel step; the codes become labels again, the reverse of how saveState
		// writes them.
		if (!StringUtils.isNullOrEmpty(contractInfo.HousePropertyAddress)) {
			tv_house_site.setText(contractInfo.HousePropertyAddress);
		} else {
			tv_house_site.setText("暂无");
		}
		if ("1".equals(contractInfo.TradeType)) {
			tv_contract_type.setText("整租");
			ll_structure_area.setVisibility(View.VISIBLE);
			ll_room_type.setVisibility(View.GONE);
			ll_house_type.setVisibility(View.VISIBLE);
			ll_roomate_count.setVisibility(View.GONE);
			tv_structure_area.setText(contractInfo.BuildArea + "平米");
			tv_house_type.setText(contractInfo.Room + "室" + contractInfo.Hall
					+ "厅");
		} else if ("2".equals(contractInfo.TradeType)) {
			tv_contract_type.setText("合租");
			ll_structure_area.setVisibility(View.GONE);
			ll_room_type.setVisibility(View.VISIBLE);
			ll_house_type.setVisibility(View.GONE);
			ll_roomate_count.setVisibility(View.VISIBLE);
			tv_room_type.setText(contractInfo.RoomType);
			tv_roomate_count.setText(contractInfo.RoomMateCount);
		}
		if ("0".equals(contractInfo.LeasePurpose)) {
			tv_rent_type.setText("居住");
			rl_live_count.setVisibility(View.VISIBLE);
		} else if ("1".equals(contractInfo.LeasePurpose)) {
			tv_rent_type.setText("商业");
			rl_live_count.setVisibility(View.GONE);
		}
		tv_live_count.setText(contractInfo.CheckInCount);

		if (!StringUtils.isNullOrEmpty(contractInfo.Payment)) {
			// Drops a .00 cents suffix, so "3000.00" shows as "3000"; other decimals stay.
			et_rent_money.setText(contractInfo.Payment.replace(".00", ""));
		}
		// A term of zero or less leaves the label empty, so a term must be picked before payment
		// can be chosen.
		if (!StringUtils.isNullOrEmpty(contractInfo.LeaseTerm)
				&& Integer.parseInt(contractInfo.LeaseTerm) > 0) {
			tv_rent_time.setText(contractInfo.LeaseTerm + "个月");
			tv_payfor_type.setTextColor(getResources().getColor(R.color.black));// 改变付款方式颜色
		}
		if (!StringUtils.isNullOrEmpty(contractInfo.YaCount)
				&& !StringUtils.isNullOrEmpty(contractInfo.PayCount)) {
			// The payment label is rebuilt as 押 plus the deposit count and 付 plus the payment
			// count, the same form the wheel picker writes.
			tv_pay_type.setText("押" + contractInfo.YaCount + "付"
					+ contractInfo.PayCount);
		}
		tv_rent_calendar.setText(contractInfo.StartDate);
		if (!StringUtils.isNullOrEmpty(contractInfo.StartDate)) {
			tv_pay_calendar.setText(getYesterday1(contractInfo.StartDate));
		}
		// Every cost code starts as tenant-paid. Each code in CostShareOwner then checks its box
		// and sets its flag directly, because listeners are registered only after this method
		// runs.
		for (int i = 1; i < 13; i++) {
			map.put(i, false);
		}
		if (!StringUtils.isNullOrEmpty(contractInfo.CostShareOwner)) {
			String[] chooseYes = contractInfo.CostShareOwner.split(",");
			for (int i = 0; i < chooseYes.length; i++) {
				// Codes outside 1 to 12 match no branch and are ignored.
				int j = Integer.parseInt(chooseYes[i]);
				if (j == 1) {
					initMap(iv_water, 1);
				} else if (j == 2) {
					initMap(iv_electric, 2);
				} else if (j == 3) {
					initMap(iv_telephone, 3);
				} else if (j == 4) {
					initMap(iv_cable, 4);
				} else if (j == 5) {
					initMap(iv_heatingFee, 5);
				} else if (j == 6) {
					initMap(iv_gasCost, 6);
				} else if (j == 7) {
					initMap(iv_propertyFee, 7);
				} else if (j == 8) {
					initMap(iv_rentalFee, 8);
				} else if (j == 9) {
					initMap(iv_healthFee, 9);
				} else if (j == 10) {
					initMap(iv_internetCost, 10);
				} else if (j == 11) {
					initMap(iv_parkingFee, 11);
				} else if (j == 12) {
					initMap(iv_repairCharge, 12);
				}
			}
		}
	}

	/**
	 * Checks the box and records the landlord flag for code i together, so the view and the map
	 * agree.
	 */
	private void initMap(CheckBox view, int i) {
		view.setChecked(true);
		map.put(i, true);
	}

	/**
	 * 从房源传递过来的数据
	 * */
	private void initData1() {
		StringBuffer houseSite = new StringBuffer();
		// The address is built as project name plus building, unit and room numbers, with 0 for
		// any missing part; it is built only when the listing has an address, though the address
		// text itself is not used.
		if (!StringUtils.isNullOrEmpty(zfDetail.address)) {// 房源地址
			houseSite.append(zfDetail.projname);
			if (!StringUtils.isNullOrEmpty(zfDetail.block)) {
				houseSite.append(zfDetail.block + "号楼");
			} else {
				houseSite.append("0号楼");
			}
			if (!StringUtils.isNullOrEmpty(zfDetail.unitnumber)) {
				houseSite.append(zfDetail.unitnumber + "单元");
			} else {
				houseSite.append("0单元");
			}
			if (!StringUtils.isNullOrEmpty(zfDetail.newhall)) {
				houseSite.append(zfDetail.newhall + "室");
			} else {
				houseSite.append("0室");
			}

			tv_house_site.setText(houseSite.toString());
		} else {
			tv_house_site.setText("暂无");
		}
		tv_contract_type.setText(zfDetail.renttype);
		// Whole-unit listings show the area and the room, hall and toilet layout; any other rent
		// type gets the shared-lease rows.
		if ("整租".equals(zfDetail.renttype)) {
			ll_structure_area.setVisibility(View.VISIBLE);
			ll_room_type.setVisibility(View.GONE);
			ll_house_type.setVisibility(View.VISIBLE);
			ll_roomate_count.setVisibility(View.GONE);
			tv_structure_area.setText(zfDetail.buildingarea + "平米");
			StringBuffer house = new StringBuffer();
			if (!StringUtils.isNullOrEmpty(zfDetail.room)) {
				house.append(zfDetail.room + "室");
			} else {
				house.append("0室");
			}
			if (!StringUtils.isNullOrEmpty(zfDetail.hall)) {
				house.append(zfDetail.hall + "厅");
			} else {
				house.append("0厅");
			}
			if (!StringUtils.isNullOrEmpty(zfDetail.toilet)) {
				house.append(zfDetail.toilet + "卫");
			} else {
				house.append("0卫");
			}
			tv_house_type.setText(house);
		} else {
			ll_structure_area.setVisibility(View.GONE);
			ll_room_type.setVisibility(View.VISIBLE);
			ll_house_type.setVisibility(View.GONE);
			ll_roomate_count.setVisibility(View.VISIBLE);
			tv_room_type.setText(zfDetail.rentway);
			tv_roomate_count.setText(zfDetail.roommatecount);
		}
		if (!StringUtils.isNullOrEmpty(zfDetail.price)) {
			et_rent_money.setText(zfDetail.price.replace(".00", ""));
		}
		// Heating, property and repair fees (codes 5, 7 and 12) default to the landlord; the map
		// is set directly because listeners are attached only later.
		for (int i = 1; i < 13; i++) {
			// 暖气费、物业费、维修费默认由房东承担
			if (i == 5 || i == 7 || i == 12) {
				map.put(i, true);
			} else {
				map.put(i, false);
			}
		}
		iv_heatingFee.setChecked(true);
		iv_propertyFee.setChecked(true);
		iv_repairCharge.setChecked(true);
	}

	/**
	 * Binds every form view; it must run before any data fill or listener registration.
	 */
	private void initView() {
		tv_title_inlayout = (TextView) findViewById(R.id.tv_title_inlayout);
		tv_title_inlayout.setText("核心条款(1/4)");
		tv_backstep_inlayout = (TextView) findViewById(R.id.tv_backstep_inlayout);
		// The title-bar back step is hidden, so the screen is left through the cancel button or
		// the hardware back key.
		tv_backstep_inlayout.setVisibility(View.INVISIBLE);
		tv_cancel_inlayout = (TextView) findViewById(R.id.tv_cancel_inlayout);

		tv_house_site = (EditText) findViewById(R.id.tv_house_site);
		tv_contract_type = (TextView) findViewById(R.id.tv_contract_type);

		ll_structure_area = (LinearLayout) findViewById(R.id.ll_structure_area);
		tv_structure_area = (TextView) findViewById(R.id.tv_structure_area);

		ll_room_type = (LinearLayout) findViewById(R.id.ll_room_type);
		tv_room_type = (TextView) findViewById(R.id.tv_room_type);

		ll_house_type = (LinearLayout) findViewById(R.id.ll_house_type);
		tv_house_type = (TextView) findViewById(R.id.tv_house_type);

		ll_roomate_count = (LinearLayout) findViewById(R.id.ll_roomate_count);
		tv_roomate_count = (EditText) findViewById(R.id.tv_roomate_count);

		tv_rent_type = (TextView) findViewById(R.id.tv_rent_type);
		rl_live_count = (RelativeLayout) findViewById(R.id.rl_live_count);
		tv_live_count = (EditText) findViewById(R.id.tv_live_count);

		et_rent_money = (EditText) findViewById(R.id.et_rent_money);
		tv_rent_time = (TextView) findViewById(R.id.tv_rent_time);
		tv_payfor_type = (TextView) findViewById(R.id.tv_payfor_type);
		tv_pay_type = (TextView) findViewById(R.id.tv_pay_type);
		tv_rent_calendar = (TextView) findViewById(R.id.tv_rent_calendar);
		tv_pay_calendar = (TextView) findViewById(R.id.tv_pay_calendar);

		tv_contract_preshow = (TextView) findViewById(R.id.tv_contract_preshow);
		tv_next_tip = (TextView) findViewById(R.id.tv_next_tip);

		iv_water = (CheckBox) findViewById(R.id.iv_water);
		iv_electric = (CheckBox) findViewById(R.id.iv_electric);
		iv_telephone = (CheckBox) findViewById(R.id.iv_telephone);
		iv_cable = (CheckBox) findViewById(R.id.iv_cable);
		iv_heatingFee = (CheckBox) findViewById(R.id.iv_heatingFee);
		iv_gasCost = (CheckBox) findViewById(R.id.iv_gasCost);
		iv_propertyFee = (CheckBox) findViewById(R.id.iv_propertyFee);
		iv_rentalFee = (CheckBox) findViewById(R.id.iv_rentalFee);
		iv_healthFee = (CheckBox) findViewById(R.id.iv_healthFee);
		iv_internetCost = (CheckBox) findViewById(R.id.iv_internetCost);
		iv_parkingFee = (CheckBox) findViewById(R.id.iv_parkingFee);
		iv_repairCharge = (CheckBox) findViewById(R.id.iv_repairCharge);

	}

	/**
	 * Attaches the shared click handler, and gives each cost checkbox a listener that carries its
	 * cost code 1 to 12 in the order saveState uses.
	 */
	private void registerListener() {
		tv_backstep_inlayout.setOnClickListener(listener);
		tv_cancel_inlayout.setOnClickListener(listener);
		tv_rent_type.setOnClickListener(listener);
		tv_rent_time.setOnClickListener(listener);
		tv_pay_type.setOnClickListener(listener);
		tv_rent_calendar.setOnClickListener(listener);
		tv_contract_preshow.setOnClickListener(listener);
		tv_next_tip.setOnClickListener(listener);

		iv_water.setOnCheckedChangeListener(new MyOnCheckedChangeListener(1));
		iv_electric
				.setOnCheckedChangeListener(new MyOnCheckedChangeListener(2));
		iv_telephone
				.setOnCheckedChangeListener(new MyOnCheckedChangeListener(3));
		iv_cable.setOnCheckedChangeListener(new MyOnCheckedChangeListener(4));
		iv_heatingFee
				.setOnCheckedChangeListener(new MyOnCheckedChangeListener(5));
		iv_gasCost.setOnCheckedChangeListener(new MyOnCheckedChangeListener(6));
		iv_propertyFee
				.setOnCheckedChangeListener(new MyOnCheckedChangeListener(7));
		iv_rentalFee
				.setOnCheckedChangeListener(new MyOnCheckedChangeListener(8));
		iv_healthFee
				.setOnCheckedChangeListener(new MyOnCheckedChangeListener(9));
		iv_internetCost
				.setOnCheckedChangeListener(new MyOnCheckedChangeListener(10));
		iv_parkingFee
				.setOnCheckedChangeListener(new MyOnCheckedChangeListener(11));
		iv_repairCharge
				.setOnCheckedChangeListener(new MyOnCheckedChangeListener(12));
	}

	/**
	 * Set to "1" once the real-name prompt is shown, so back then finishes at once and does not
	 * offer to save.
	 */
	String onKey = "";

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// Back is always consumed here; other keys go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if ("1".equals(onKey)) {
				finish();
			} else {
				cancelDialog();
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	ArrayList<DirectDeliveryDTO> listDDTO = new ArrayList<DirectDeliveryDTO>();
	ArrayList<DirectOtherDTO> listODTO = new ArrayList<DirectOtherDTO>();

	/**
	 * Posts contractInfo to the signing service. COUNT sets the outcome on success: 0 opens the
	 * preview and 1 confirms the save and goes to the main tab.
	 */
	private class signContractAtk extends
			AsyncTask<Void, ContractInfo, Result> {
		private String showMsg;
		private int COUNT;

		private signContractAtk(String message, int COUNT) {
			super();
			showMsg = message;
			this.COUNT = COUNT;
		}

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			try {
				// A missing TradeId is sent as "0", the value used for a new contract.
				if (StringUtils.isNullOrEmpty(contractInfo.TradeId)) {
					contractInfo.TradeId = "0";
				}
				// Preview and save both send status 0.
				contractInfo.TradeStatus = "0";// 合同状态（0-预览，1-签约，2-取消）
				contractInfo.userId = mApp.getUserInfo().uid;// 登录用户ID
				contractInfo.appUserMobile = mApp.getUserInfo().phone;// 登录用户手机标识
				contractInfo.verifycode = VerifyCode.getVerifycode(mApp
						.getUserInfo().uid, UtilsVar.CITY);// 根据登录用户ＩＤ和城市生成的验证码,做接口的安全验证
				// The device IMEI is read from TelephonyManager; any exception here or in the
				// request leaves result null, which onPostExecute reports as a network problem.
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String Imei = tm.getDeviceId();// 手机IMEI,不可空
				contractInfo.ClientIMEI = Imei;// 手机IMEI,不可空

				result = HttpApi.getBeanByPost(null, new SignContractManager()
						.getParams(contractInfo), Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);
			if (showProcessDialog != null && showProcessDialog.isShowing()) {
				showProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					// Keeps the id returned by the server; later requests send it, and abandon
					// uses it to decide whether to delete.
					contractInfo.TradeId = result.TradeId;

					wapUrl = result.WapUrl;
					if (COUNT == 0) {
						Intent intent2 = new Intent();
						intent2.setClass(mContext, ContractPreviewActivity.class);
						intent2.putExtra("From", "ContractDetailActivity");
						intent2.putExtra("ContractInfo", contractInfo);
						intent2.putExtra("WapUrl", wapUrl);
						startActivityForAnima(intent2);
					} else if (COUNT == 1) {
						toast("合同已被保存到“我的合同”中，可随时完成签约");
						Intent intent = new Intent();
						intent.putExtra("index", 0);
						intent.setClass(mContext, MainTabActivity.class);
						startActivityForAnimaRight(intent);
						finish();
					}

				} else {
					// On a server-side failure, the server's message is shown as it stands.
					toast(result.message);
				}
			} else {
				toast("请检查网络");
			}
		}

	}

	// 租房-我的合同-联网获取合同详情
	private class GetContractDetailAsync
			extends
			AsyncTask<Void, Void, QueryTwo<DirectDeliveryDTO, DirectOtherDTO>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected QueryTwo<DirectDeliveryDTO, DirectOtherDTO> doInBackground(
				Void... params) {
			QueryTwo<DirectDeliveryDTO, DirectOtherDTO> queryMix = null;
			try {
				// Requests the contract by its tradeid, sending the passport id, verify code and
				// phone; the reply holds one ContractInfo bean under Items, plus lists of delivery
				// items and other costs.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetContract");
				map.put("city", UtilsVar.CITY);
				map.put("UserId", LoginManager.getPassportID());
				map.put(
						"verifycode",
						VerifyCode.getVerifycode(mApp.getUserInfo().uid,
								UtilsVar.CITY));// 根据登录用户ＩＤ和城市生成的验证码,做接口的安全验证
				map.put("appUserMobile", SolvivoApp.getSelf().getUserInfo().phone);// 登录用户手机标识
				map.put("tradeId", myContract.tradeid);

				queryMix = HttpApi.getNewQueryTwoBeanAndList(map,
						DirectDeliveryDTO.class, "DirectDeliveryDTO",
						DirectOtherDTO.class, "DirectOtherDTO",
						ContractInfo.class, "Items");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryMix;
		}

		@Override
		protected void onPostExecute(QueryTwo<DirectDeliveryDTO, DirectOtherDTO> result) {
			super.onPostExecute(result);
			onPostExecuteProgress();
			if (result != null) {
				// Only a bean result of "1" replaces contractInfo and the lists; otherwise a toast
				// is shown and the form stays unfilled, with no listeners attached.
				ContractInfo object = (ContractInfo) result.getBean();
				if ("1".equals(object.result)) {
					contractInfo = object;
					listDDTO = result.getFirstList();
					listODTO = result.getSecondList();
					// 联网获取房租id，如果id为0，表示为无效房源，直接退出，不显示
					if (StringUtils.isNullOrEmpty(contractInfo.HouseRentId)
							|| "0".equals(contractInfo.HouseRentId)) {
						finish();
						toast("此房源为无效房源");
					}
					initData2();// 需要在获取到数据后再赋值
					registerListener();// 需要在获取到数据后再执listener
				} else {
					toast("获取未完成合同失败");
				}
			} else {
				// A null reply goes to the base class error handling for the progress display.
				onExecuteProgressError();
			}
		}
	}

	private class CertificateAsync extends
			AsyncTask<Void, Void, WalletPayResult> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			onPreExecuteProgress();
		}

		@Override
		protected WalletPayResult doInBackground(Void... params) {
			// Asks the account service whether the user's ID card is verified; only the exact
			// string "true" in Content counts as verified.
			return MyAccountInternetManager.getInstance()
					.IsUserIdCardVerified();
		}

		@Override
		protected void onPostExecute(WalletPayResult result) {
			super.onPostExecute(result);
			onPostExecuteProgress();
			// A cancelled task changes nothing on the screen.
			if (!isCancelled()) {
				if (result != null) {
					// 已实名认证则继续，否则提示去认证
					if ("true".equals(result.Content)) {
						initialize();
					} else {
						showDialog(mContext);
						// From here on, back finishes the screen directly, since there is no
						// contract to save yet.
						onKey = "1";// back键直接退出
					}
				} else {
					onExecuteProgressError();
				}
			}

		}
	}

	/**
	 * Mirrors one cost checkbox into map under its fixed code, where checked means the landlord
	 * pays.
	 */
	class MyOnCheckedChangeListener implements OnCheckedChangeListener {

		int temp;

		public MyOnCheckedChangeListener(int site) {
			temp = site;
		}

		@Override
		public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
			if (isChecked) {
				map.put(temp, true);
			} else {
				map.put(temp, false);
			}

		}

	}

	/**
	 * 取消操作，删除之前保存的合同
	 * */
	public class DeleteContractAsync extends AsyncTask<Void, Void, Result> {

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			try {
				// Deletes the contract identified by contractInfo.TradeId for this user. Success
				// returns to the main tab; failure keeps the user here with the server message or
				// a fallback toast.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("city", UtilsVar.CITY);
				map.put("userId", mApp.getUserInfo().uid);// 登录用户ID
				map.put("verifycode", VerifyCode.getVerifycode(mApp
						.getUserInfo().uid, UtilsVar.CITY));
				map.put("appUserMobile", mApp.getUserInfo().phone);// 登录用户手机标识
				map.put("tradeId", contractInfo.TradeId);

				map.put("messagename", "DelContract");
				result = HttpApi.getBeanByPullXml(map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			// Dismisses the progress dialog opened by the abandon choice before the result is
			// handled.
			if (showProcessDialog != null && showProcessDialog.isShowing()) {
				showProcessDialog.dismiss();
			}
			if (result != null) {
				if ("1".equals(result.result)) {
					Intent intent = new Intent();
					intent.putExtra("index", 0);
					intent.setClass(mContext, MainTabActivity.class);
					startActivityForAnimaRight(intent);
					finish();
				} else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						toast(result.message);
					} else {
						toast("删除合同失败");
					}
				}
			} else {
				toast("网络连接异常，请稍后再试");
			}
		}
	}
}
