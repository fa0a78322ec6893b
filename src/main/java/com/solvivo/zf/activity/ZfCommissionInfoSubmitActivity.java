/*
 * Collects a rent-commission order from a form, checks it field by field, and sends it to the
 * server as an AddOrder request. The community is chosen in AboutCommunityActivity and comes back
 * through onActivityResult into commissionT, the same object that getAndCheckData fills from the
 * text fields. Pressing submit runs getAndCheckData first, and only if it passes starts
 * AddOrderTask. That task posts the fields of commissionT and, on a "1" result, merges them into
 * the response and opens PayCommissionActivity. A broadcast receiver registered in onCreate closes
 * this screen when the matching action arrives.
 */
package com.solvivo.zf.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.Commission;
import com.solvivo.zf.entity.XQDetail;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.pay.PayCommissionActivity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.view.DialogView;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填写订单信息页面
 */
public class ZfCommissionInfoSubmitActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_contract_num;// 合同编号
	private EditText et_xiaoqu_name;// 小区名称
	private EditText et_building_num;// 楼栋号
	private EditText et_unit_num;// 单元号
	private EditText et_house_num;// 门牌号
	private EditText et_pay_num;// 付佣金额度
	private EditText et_renter_name;// 租客的姓名
	private EditText et_renter_phone;// 手机号
	private Button btn_submit;// 提交

	/**
	 * The community picked in AboutCommunityActivity; each accepted result replaces it whole.
	 */
	private XQDetail xqDetail;
	/**
	 * The order being built: community fields come from onActivityResult, the rest from
	 * getAndCheckData, and AddOrderTask sends what it holds.
	 */
	private Commission commissionT;
	/**
	 * After a successful submit, holds the server's response with the form's details copied onto
	 * it; this object is passed to the payment screen.
	 */
	private Commission commissionB;
	/**
	 * Progress dialog shown in AddOrderTask.onPreExecute and dismissed in onPostExecute.
	 */
	private Dialog dialog = null;
	private final static int SELECT_PROJECT_REQUEST_CODE = 101;
	private LocalReciver mLocalReciver;
	private IntentFilter minIntentFilter;

	/**
	 * PayByType code set in doInBackground from payer: "0" for the landlord text, "1" for the
	 * renter text, "-1" otherwise.
	 */
	private String Payer;
	private TextView tv_choose_payer;
	private RelativeLayout rl_choose_payer;
	/**
	 * Options shown in the payer dialog; doInBackground compares the chosen text against these
	 * same strings, so a change here needs the matching change there.
	 */
	private final static String[] payers = { "房东", "租客" };
	/**
	 * Text of tv_choose_payer, captured on the UI thread when submit passes validation and read
	 * later by the background task.
	 */
	private String payer;

	protected void onCreate(Bundle savedInstanceState) {
		setView(R.layout.activity_pay_commission, 1);
		super.onCreate(savedInstanceState);
		setHeaderBar("付佣金");
		initView();
		initData();
		registListener();
		// The receiver stays registered for the activity's lifetime and is unregistered in
		// onDestroy.
		minIntentFilter = new IntentFilter();
		minIntentFilter.addAction("com.solvivo.com.PayCommissionActivity");
		mLocalReciver = new LocalReciver();
		registerReceiver(mLocalReciver, minIntentFilter);
	}

	private void initView() {
		et_contract_num = (EditText) findViewById(R.id.et_contract_num);
		et_xiaoqu_name = (EditText) findViewById(R.id.et_xiaoqu_name);
		et_building_num = (EditText) findViewById(R.id.et_building_num);
		et_unit_num = (EditText) findViewById(R.id.et_unit_num);
		et_house_num = (EditText) findViewById(R.id.et_house_num);
		et_pay_num = (EditText) findViewById(R.id.et_pay_num);
		et_renter_name = (EditText) findViewById(R.id.et_renter_name);
		et_renter_phone = (EditText) findViewById(R.id.et_renter_phone);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// TYPE_NULL stops typing into the community name, so its text comes only from the
		// selection result.
		et_xiaoqu_name.setInputType(InputType.TYPE_NULL);
		tv_choose_payer = (TextView) findViewById(R.id.tv_choose_payer);
		rl_choose_payer = (RelativeLayout) findViewById(R.id.rl_choose_payer);

	}

	private void initData() {
		xqDetail = new XQDetail();
		commissionB = new Commission();
		commissionT = new Commission();
		// RenterUserID is taken once, at creation, from the logged-in passport ID, and sent with
		// the order.
		commissionT.RenterUserID = LoginManager.getPassportID();

	}

	private void registListener() {
		btn_submit.setOnClickListener(this);
		et_xiaoqu_name.setOnClickListener(this);
		et_pay_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String price = s + "元";
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		rl_choose_payer.setOnClickListener(this);

	}

	/**
	 * Checks fields in screen order and stops at the first failure: it shows a toast, clears that
	 * field and focuses it. Returns true only when every check passes. Values are written to
	 * commissionT as they are read, so a failed run leaves the earlier fields updated. The
	 * contract number has only a length limit, so an empty one passes.
	 */
	private boolean getAndCheckData() {
		boolean result = false;
		commissionT.ContractID = et_contract_num.getText().toString();
		if (commissionT.ContractID.length() > 20) {
			toast("合同号不能超过20个字符");
		} else if (StringUtils.isNullOrEmpty(commissionT.ProjName)) {
			toast("请选择小区");
		} else if (StringUtils.isNullOrEmpty(commissionT.ProjCode)) {
			toast("该小区不存在");
		} else {
			et_xiaoqu_name.setText(commissionT.ProjName);

			commissionT.BuildingNumber = et_building_num.getText().toString();
			// Building, unit and house numbers take 1-20 characters of ASCII letters, digits and
			// hyphens via validateStrs; "3-A" passes, "3号" fails.
			if (StringUtils.isNullOrEmpty(commissionT.BuildingNumber) || (!validateStrs(commissionT.BuildingNumber))
					|| commissionT.BuildingNumber.length() < 1 || commissionT.BuildingNumber.length() > 20) {
				toast("请输入楼栋号1-20个数字");
				et_building_num.setText("");
				et_building_num.requestFocus();
			} else {
				commissionT.UnitNumber = et_unit_num.getText().toString();
				if (StringUtils.isNullOrEmpty(commissionT.UnitNumber) || (!validateStrs(commissionT.UnitNumber))
						|| commissionT.UnitNumber.length() < 1 || commissionT.UnitNumber.length() > 20) {
					toast("请输入单元号1-20个数字");
					et_unit_num.setText("");
					et_unit_num.requestFocus();
				} else {
					commissionT.HouseNumber = et_house_num.getText().toString();
					if (StringUtils.isNullOrEmpty(commissionT.HouseNumber) || (!validateStrs(commissionT.HouseNumber))
							|| commissionT.HouseNumber.length() < 1 || commissionT.HouseNumber.length() > 20) {
						toast("请输入门牌号1-20个数字");
						et_house_num.setText("");
						et_house_num.requestFocus();
					} else {
						commissionT.Amount = et_pay_num.getText().toString();
						// Short-circuit order means parseInt runs only after canParseInt accepts
						// the text. The range is inclusive: "10" and "10000" pass, "9" and "10001"
						// fail.
						if (StringUtils.isNullOrEmpty(commissionT.Amount)
								|| !StringUtils.canParseInt(commissionT.Amount)
								|| Integer.parseInt(commissionT.Amount) < 10 || Integer.parseInt(commissionT.Amount) > 10000) {
							toast("请输入正确的佣金（10-10000元）");
							et_pay_num.setText("");
							et_pay_num.requestFocus();
						} else {
							commissionT.RenterName = et_renter_name.getText().toString();
							// The name must be 2-5 characters, all inside the range validateStr
							// accepts; "张三" passes, "Tom" fails.
							if (StringUtils.isNullOrEmpty(commissionT.RenterName)
									|| (!validateStr(commissionT.RenterName)) || commissionT.RenterName.length() < 2
									|| commissionT.RenterName.length() > 5){
									toast("请输入正确的租客姓名（2-5个字）");
									et_renter_name.setText("");
									et_renter_name.requestFocus();
								}
							else {
								commissionT.RenterMobile = et_renter_phone.getText().toString();
								if (StringUtils.isNullOrEmpty(commissionT.RenterMobile)
										|| !StringUtils.validatePhoneNumber(commissionT.RenterMobile)){
										toast("请输入正确的联系方式");
										et_renter_phone.setText("");
										et_renter_phone.requestFocus();
									}
								else {
									result = true;
								}
							}
						}

					}

				}

			}

		}

		return result;
	}

	/**
	 * Clears the contract number both on screen and in commissionT, then puts focus back on the
	 * field.
	 */
	public void correct() {
		toast("请输入正确的合同编号", 0);
		et_contract_num.setText("");
		commissionT.ContractID = "";
		et_contract_num.requestFocus();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if (getAndCheckData()) {
				// Read here, on the UI thread, so the background task never touches the view.
				payer = tv_choose_payer.getText().toString();
				new AddOrderTask().execute();
			}
			break;
		case R.id.et_xiaoqu_name:
			// Opens the community picker with comefrom set to fromorder; the choice comes back in
			// onActivityResult under SELECT_PROJECT_REQUEST_CODE.
			Intent mIntent = new Intent(mContext, AboutCommunityActivity.class);
			mIntent.putExtra("comefrom", "fromorder");
			startActivityForResultAndAnima(mIntent, SELECT_PROJECT_REQUEST_CODE);
			break;
		case R.id.rl_choose_payer:
			DialogView dialogView = new DialogView(mContext);
			// The dialog is given tv_choose_payer, and submit later reads the chosen option from
			// that view.
			dialogView.dialogRadio(payers, tv_choose_payer, "付款方");
			break;
		default:
			break;
		}
		// Every click, handled above or not, is also passed on to BaseActivity.
		super.onClick(v);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Accepts only this request code, result code 8846 and non-null data; any other result
		// leaves commissionT unchanged.
		if (requestCode == SELECT_PROJECT_REQUEST_CODE && resultCode == 8846 && data != null) {
			xqDetail = (XQDetail) data.getSerializableExtra("xqdetail");
			commissionT.city = xqDetail.city;
			commissionT.ProjCode = xqDetail.projcode;
			commissionT.ProjName = xqDetail.projname;
			et_xiaoqu_name.setText(commissionT.ProjName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * matches() tests the whole string, so only exactly five ASCII digits pass.
	 */
	private boolean validateStrs2(String str) {// 5位数字
		Pattern pattern = Pattern.compile("[0-9]{5}");
		Matcher m = pattern.matcher(str);
		return m.matches();
	}

	/**
	 * Only exactly eight ASCII digits pass.
	 */
	private boolean validateStrs1(String str) {
		Pattern pattern = Pattern.compile("[0-9]{8}");
		Matcher m = pattern.matcher(str);
		return m.matches();
	}

	/**
	 * matches() tests the whole string, so one character outside letters, digits and hyphen
	 * rejects it; an empty string fails the +.
	 */
	private boolean validateStrs(String str) {
		Pattern pattern = Pattern.compile("[a-zA-Z0-9-]+$");
		Matcher m = pattern.matcher(str);
		return m.matches();
	}

	/**
	 * Every character must lie between U+4E00 and U+9FA5, the common CJK ideograph block; an empty
	 * string fails.
	 */
	private boolean validateStr(String str) {
		Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5]+$");
		Matcher m = pattern.matcher(str);
		return m.matches();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mLocalReciver != null) {
			unregisterReceiver(mLocalReciver);
		}
	}

	/**
	 * Sends the order off the UI thread, with the progress dialog covering the request.
	 */
	private class AddOrderTask extends AsyncTask<Void, Void, Commission> {

		@Override
		protected void onPreExecute() {
			dialog = Utils.showProcessDialog(mContext);
		}

		@Override
		protected Commission doInBackground(Void... params) {
			String url = "https://rentapp.example/zf/zfservice.jsp";
			// Maps the payer's display text to the PayByType code; no selection, or any other
			// text, gives "-1".
			if ("房东".equals(payer))
				Payer = "0";
			else if ("租客".equals(payer)) {
				Payer = "1";
			} else {
				Payer = "-1";
			}
			Commission result = null;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("messagename", "AddOrder");
			map.put("city", UtilsVar.CITY);
			map.put("userid", LoginManager.getPassportID());
			// The verify code is computed from the same passport ID and city that are sent as
			// userid and city.
			map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
			map.put("appUserMobile", mApp.getUserInfo().phone);

			map.put("ContractID", commissionT.ContractID);
			map.put("ProjName", commissionT.ProjName);
			map.put("ProjCode", commissionT.ProjCode);
			map.put("BuildingNumber", commissionT.BuildingNumber);
			map.put("UnitNumber", commissionT.UnitNumber);
			map.put("HouseNumber", commissionT.HouseNumber);
			map.put("Amount", commissionT.Amount);
			map.put("RenterUserID", commissionT.RenterUserID);
			map.put("RenterMobile", commissionT.RenterMobile);
			map.put("RenterName", commissionT.RenterName);
			map.put("PayByType", Payer);

			// Any exception is printed and leaves result null, which onPostExecute reports as a
			// network failure.
			try {
				result = HttpApi.getBeanByPullXml(url, map, Commission.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Commission result) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// A null response or empty result field counts as a network failure, "1" counts as
			// success, and any other value shows the server message or a generic failure toast.
			if (result != null && !StringUtils.isNullOrEmpty(result.result)) {
				if ("1".equals(result.result)) {
					// The form's details are copied onto the response object; Amount and other
					// response fields keep the values the server returned.
					UtilsVar.payLeft = true;
					commissionB = result;
					commissionB.city = commissionT.city;
					commissionB.ContractID = commissionT.ContractID;
					commissionB.BuildingNumber = commissionT.BuildingNumber;
					commissionB.HouseNumber = commissionT.HouseNumber;
					commissionB.UnitNumber = commissionT.UnitNumber;
					commissionB.ProjCode = commissionT.ProjCode;
					commissionB.ProjName = commissionT.ProjName;
					commissionB.RenterMobile = commissionT.RenterMobile;
					commissionB.RenterName = commissionT.RenterName;
					commissionB.RenterUserID = commissionT.RenterUserID;

					if (!StringUtils.isNullOrEmpty(result.message)) {
						toast(result.message);
					} else {
						toast("提交订单成功");
					}
					// commissionB is handed to the payment screen as the "commission" extra.
					startActivityForAnima(new Intent(mContext, PayCommissionActivity.class).putExtra("commission",
							commissionB));
				} else {
					if (!StringUtils.isNullOrEmpty(result.message)) {
						toast(result.message);
					} else {
						toast("订单提交失败");
					}
				}
			} else {
				toast("订单提交失败，请检查您的网络");
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Finishes this screen on any broadcast with the action registered in onCreate.
	 */
	class LocalReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
