/*
 * Renders commission payment orders in a list. Rows with a lease order ID show the commission and
 * monthly rent, each with its unit suffix, plus a status taken from `paystatus`. Rows without one
 * show only the amount, always as paid. The last row hides its divider. A helper can wire a button
 * to open `FuYongJinActivity` with the lease order and trade rent info IDs.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.NewCommission;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.pay.FuYongJinActivity;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.List;

public class PayLeftAdapter extends BaseListAdapter<NewCommission> {
	/**
	 * Kept so the `click` helper can build its `Intent` and start the activity.
	 */
	private Context mContext;

	public PayLeftAdapter(Context context, List<NewCommission> list) {
		super(context, list);
		mContext = context;
	}

	public class viewHolder {
		TextView tv_xiaoquming, tv_menpaihao, tv_yuezujin, tv_state, tv_payjine, tv_needpay;
		LinearLayout ll_button;
		View v_divide_item;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		viewHolder holder = null;
		NewCommission info = mValues.get(position);
		if (convertView == null) {
			holder = new viewHolder();
			convertView = mInflater.inflate(R.layout.pay_left_item, null);
			holder.tv_xiaoquming = (TextView) convertView.findViewById(R.id.tv_xiaoquming);
			holder.tv_menpaihao = (TextView) convertView.findViewById(R.id.tv_menpaihao);
			holder.tv_yuezujin = (TextView) convertView.findViewById(R.id.tv_yuezujin);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_needpay = (TextView) convertView.findViewById(R.id.tv_needpay);
			holder.ll_button = (LinearLayout) convertView.findViewById(R.id.ll_button);
			holder.tv_payjine = (TextView) convertView.findViewById(R.id.tv_payjine);
			holder.v_divide_item = convertView.findViewById(R.id.v_divide_item);
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		// The divider is hidden only under the final row and restored on every other row, since a
		// recycled view may have been last.
		if (position == mValues.size() - 1) {
			holder.v_divide_item.setVisibility(View.GONE);
		} else {
			holder.v_divide_item.setVisibility(View.VISIBLE);
		}
		// Rows with a lease order ID are treated as commission orders. Other rows show `amount`
		// with a fixed paid status.
		if (!StringUtils.isNullOrEmpty(info.leaseorderid)) {
			if (!StringUtils.isNullOrEmpty(info.commissiontype)) {
				// The unit defaults to "元" when `commissiontype` is empty. For example, commission
				// "200" with no type gives "200元".
				holder.tv_needpay.setText(info.commission + info.commissiontype);
			} else {
				holder.tv_needpay.setText(info.commission + "元");
			}
			// Building, unit and house numbers are joined with no separator, so "3", "2" and "501"
			// display as "32501".
			holder.tv_menpaihao.setText(info.buildingnumber + info.unitnumber + info.housenumber);
			holder.tv_xiaoquming.setText(info.projname + "-");
			if (!StringUtils.isNullOrEmpty(info.pricetype)) {
				holder.tv_yuezujin.setText("月租金:" + info.price + info.pricetype);
			} else {
				holder.tv_yuezujin.setText("月租金:" + info.price + "元");
			}
			// Shown again here because the other branch hides it and a recycled row may carry that
			// state.
			holder.tv_yuezujin.setVisibility(View.VISIBLE);
			// 0未支付，1已支付，其余已取消
			if (info.paystatus.equals("0")) {
				holder.tv_state.setText("立即付款 >");
				holder.tv_state.setTextColor(Color.parseColor("#f16041"));
				holder.tv_payjine.setText("应付金额：");
			} else if (info.paystatus.equals("1")) {
				holder.tv_state.setText("已付款");
				holder.tv_state.setTextColor(Color.parseColor("#f16041"));
				holder.tv_payjine.setText("金额：");
			} else {
				// Any `paystatus` other than "0" or "1" is treated as cancelled and shown in grey.
				holder.tv_state.setText("已取消");
				holder.tv_state.setTextColor(Color.parseColor("#9d9f9e"));
				holder.tv_payjine.setText("金额：");
			}
		} else {
			holder.tv_needpay.setText(info.amount + "元");
			holder.tv_menpaihao.setText(info.buildingnumber + info.unitnumber + info.housenumber);
			holder.tv_xiaoquming.setText(info.projname + "-");
			// Rows without a lease order ID have no rent line, so it is hidden.
			holder.tv_yuezujin.setVisibility(View.GONE);
			holder.tv_state.setText("已付款");
			holder.tv_payjine.setText("金额：");
		}
		return convertView;
	}

	/**
	 * 跳转到佣金详细信息
	 */
	private void click(LinearLayout bt, final String leaseOrderId, final String TradeRentInfoId) {
		// On tap, opens `FuYongJinActivity` with both IDs under "LeaseOrderId" and
		// "TradeRentInfoId", then logs the "去付款" click.
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, FuYongJinActivity.class);
				intent.putExtra("LeaseOrderId", leaseOrderId);
				intent.putExtra("TradeRentInfoId", TradeRentInfoId);
				mContext.startActivity(intent);
				Analytics.trackEvent("" + "租房帮" + "-" + Apn.version + "-" + "佣金订单页", "点击", "去付款");
			}
		});
	}

}
