/*
 * Shows the details of one commission order that the launching screen passes in as a serialized
 * NewCommission extra. onCreate binds the views, hides the pay button and copies the lease order
 * id and pay status out of that extra. getInfo then picks a source: with no lease order id the
 * fields come straight from the extra, otherwise GetDetailListTask sends a
 * GetCommissionPaymentDetailForZFB request and fills the same views from the parsed
 * ObtainPayDetail. newCommission, LeaseOrderId and PayStatus must be set before getInfo or the
 * task runs, since both read them.
 */
package com.solvivo.zf.pay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.NewCommission;
import com.solvivo.zf.entity.ObtainPayDetail;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;

public class PayCommissionDetailList extends BaseActivity{
	private RelativeLayout fyj_rl_state;
	private TextView tv_list_state;
	private TextView tv_list_hetonghao;
	private TextView tv_list_xiaoqumingcheng;
	private TextView tv_list_loudonghao;
	private TextView tv_list_danyuanhao;
	private TextView tv_list_menpaihao;
	private TextView tv_list_zhifuyongjin;
	private TextView tv_list_shoukuanfang;
	private TextView tv_list_hetongliushuihao;
	private RelativeLayout fyj_rl_hetongliushuihao;
	
	
	
	/**付用金*/
	private Button btn_list_commit;
	int pageIndex = 1;
	int pageSize = 100;
	/**
	 * Set from the extra only when non-empty; while null or empty, getInfo shows local data and
	 * sends no request.
	 */
	private String LeaseOrderId;
	/**
	 * Only the value "0" is checked, and only in the local branch of getInfo.
	 */
	private String PayStatus;
	NewCommission newCommission;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_fu_yong_jin, 3);
		setHeaderBar("订单详情");
		initView();
		initData();
		// The launching screen must supply a NewCommission under the "NewCommission" key, because
		// its fields are read directly below.
		newCommission = (NewCommission) getIntent().getSerializableExtra("NewCommission");
		if (!StringUtils.isNullOrEmpty(newCommission.leaseorderid)) {
			LeaseOrderId = newCommission.leaseorderid;
		}
		if (!StringUtils.isNullOrEmpty(newCommission.paystatus)) {
			PayStatus = newCommission.paystatus;
		}	
		getInfo();
		onPreExecuteProgress();
		Analytics.showPageView("租房帮-"+Apn.version+"-A-佣金订单详情页");
	}
	private void initView() {
		fyj_rl_state = (RelativeLayout) findViewById(R.id.fyj_rl_state);
		tv_list_state = (TextView) findViewById(R.id.tv_list_state);
		tv_list_hetonghao = (TextView) findViewById(R.id.tv_list_hetonghao);
		tv_list_xiaoqumingcheng = (TextView) findViewById(R.id.tv_list_xiaoqumingcheng);
		tv_list_loudonghao = (TextView) findViewById(R.id.tv_list_loudonghao);
		tv_list_danyuanhao = (TextView) findViewById(R.id.tv_list_danyuanhao);
		tv_list_menpaihao = (TextView) findViewById(R.id.tv_list_menpaihao);
		tv_list_zhifuyongjin = (TextView) findViewById(R.id.tv_list_zhifuyongjin);
		tv_list_shoukuanfang = (TextView) findViewById(R.id.tv_list_shoukuanfang);
		btn_list_commit = (Button) findViewById(R.id.btn_list_commit);
		tv_list_hetongliushuihao = (TextView) findViewById(R.id.tv_list_hetongliushuihao);
		fyj_rl_hetongliushuihao = (RelativeLayout) findViewById(R.id.fyj_rl_hetongliushuihao);
	}

	private void initData() {
		// The state row is shown and the pay button hidden, so this screen only displays the
		// order.
		fyj_rl_state.setVisibility(View.VISIBLE);
		btn_list_commit.setVisibility(View.GONE);
	}
	private void getInfo() {
		// With no lease order id there is no server lookup: the serial number is fixed to "暂无" and
		// the other fields are copied from the extra.
		if (StringUtils.isNullOrEmpty(LeaseOrderId)) {
			onPostExecuteProgress();
			UtilsLog.i("zfb",newCommission.contractid);
			tv_list_hetongliushuihao.setText("暂无");
			if (!StringUtils.isNullOrEmpty(newCommission.contractid)) {
				tv_list_hetonghao.setText(newCommission.contractid);
			} else {
				tv_list_hetonghao.setText("暂无");
			}
			tv_list_xiaoqumingcheng.setText(newCommission.projname);
			tv_list_loudonghao.setText(newCommission.buildingnumber);
			tv_list_danyuanhao.setText(newCommission.unitnumber);
			tv_list_menpaihao.setText(newCommission.housenumber);
			// The amount gets a fixed "元" suffix, so an amount of 500 shows as "500元".
			tv_list_zhifuyongjin.setText(newCommission.amount + "元");

			// PayStatus "0" is checked first, then status "Payed"; any other combination leaves
			// the state label as the layout set it.
			if ("0".equals(PayStatus)) {
				tv_list_state.setText("待付款");
			} else if("Payed".equals(newCommission.status)){
				tv_list_state.setText("已付款");
			}
		} else {
			// The request runs off the UI thread, and the views are filled later in onPostExecute.
			new GetDetailListTask().execute();
		}

	}
	@Override
	protected void handleOnClickProgress() {
		super.handleOnClickProgress();
		// A retry builds a new task because an AsyncTask instance can be executed only once.
		new GetDetailListTask().execute();
	}

	/*** 获取 付用金详情列表数据 */
	private class GetDetailListTask extends AsyncTask<HashMap<String, String>, Void, ObtainPayDetail> {
		@Override
		protected ObtainPayDetail doInBackground(HashMap<String, String>... params) {
			// Stays null if building the map or the request throws, and onPostExecute treats null
			// as a load error.
			ObtainPayDetail obtainPayDetail = null;
			try {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("messagename", "GetCommissionPaymentDetailForZFB");
				// The varargs params are not used; every request value comes from the activity's
				// fields.
				map.put("LeaseOrderId", LeaseOrderId);
				map.put("tradeRentInfoId", newCommission.traderentinfoid);
				map.put("city", UtilsVar.CITY);
				map.put("userid", LoginManager.getPassportID());
				// The verify code is derived from the same passport id and city that are sent as
				// userid and city.
				map.put("verifyCode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
				map.put("appUserMobile", mApp.getUserInfo().phone);
				obtainPayDetail = HttpApi.getBeanByPullXml(map, ObtainPayDetail.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return obtainPayDetail;
		}

		@Override
		protected void onPostExecute(ObtainPayDetail result) {
			super.onPostExecute(result);
			// Any non-null reply ends the progress display, even when the server reports a
			// failure.
			if (result != null) {
				onPostExecuteProgress();
				// Only result "1" fills the views; any other value shows the server's Message as a
				// toast.
				if ("1".equals(result.result)) {
					ObtainPayDetail ObtainPayDetail = result;
					if (!StringUtils.isNullOrEmpty(ObtainPayDetail.OrderCode)) {
						tv_list_hetongliushuihao.setText(ObtainPayDetail.OrderCode);
					} else {
						tv_list_hetongliushuihao.setText("暂无");
					}
					if (!StringUtils.isNullOrEmpty(ObtainPayDetail.ContractNumber)) {
						tv_list_hetonghao.setText(ObtainPayDetail.ContractNumber);
					} else {
						tv_list_hetonghao.setText("暂无");
					}
					UtilsLog.i("zfb",ObtainPayDetail.OrderCode);
					tv_list_xiaoqumingcheng.setText(ObtainPayDetail.ProjName);
					tv_list_loudonghao.setText(ObtainPayDetail.BuildingNumber);
					tv_list_danyuanhao.setText(ObtainPayDetail.UnitNumber);
					tv_list_menpaihao.setText(ObtainPayDetail.HouseNumber);
					// The unit comes from CommissionType rather than the fixed "元" used in the
					// local branch.
					tv_list_zhifuyongjin.setText(ObtainPayDetail.CommissionAmount + ObtainPayDetail.CommissionType);

					// "0", "1" and "-1" map to unpaid, paid and cancelled; any other value leaves
					// the label unchanged.
					if ("0".equals(ObtainPayDetail.PayStatus)) {
						tv_list_state.setText("待付款");
					} else if ("1".equals(ObtainPayDetail.PayStatus)) {
						tv_list_state.setText("已付款");
					} else if ("-1".equals(ObtainPayDetail.PayStatus)) {
						tv_list_state.setText("已取消");
					}
				} else {
					toast(result.Message);
				}
			} else {
				onExecuteProgressError();
			}
		}
	}

	

}
