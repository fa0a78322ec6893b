/*
 * Fills each row of the account's income and expense list from one Payment record. Rows are reused
 * through a ViewHolder kept in the view tag. Each row shows the event time converted from
 * milliseconds, a label chosen by ChangeType, and the amount with a sign in front of it.
 */
package com.solvivo.zf.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.Payment;
import com.solvivo.zf.utils.TimeConversionUtils;

import java.util.List;

/**
 * 我的账户 收支明细，提现 收支明细
 */
public class MyAccountPaymentAdapter extends BaseListAdapter<Payment> {

	public MyAccountPaymentAdapter(Context context, List<Payment> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {

		ViewHolder viewHolder;
		// A null convertView means no row is free for reuse, so the layout is inflated and its
		// four text views are looked up once and cached in the tag. A reused row gets them back
		// from getTag instead.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.activity_my_account_payment_listview_item, null);
			viewHolder.time = (TextView) convertView.findViewById(R.id.my_account_payment_listview_item_time);
			viewHolder.type = (TextView) convertView.findViewById(R.id.my_account_payment_listview_item_type);
			viewHolder.turnover = (TextView) convertView.findViewById(R.id.my_account_payment_listview_item_turnover);
			viewHolder.balance = (TextView) convertView.findViewById(R.id.my_account_payment_listview_item_balance);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// 1：提现，2：充值， 3：支付 支出，则“-”；收入，则“+”
		Payment entity = mValues.get(position);

		viewHolder.time.setText(TimeConversionUtils.getDateFromMillseconds(entity.EventTime));
		String type = entity.ChangeType;
		// ChangeType "1" (withdrawal) and "3" (payment) put "-" before the amount, and "2"
		// (top-up) puts "+". For example, type "2" with ChangeAmount 50 shows "+50". Any other
		// value leaves the type and amount text untouched.
		if (type.equals("1")) {
			viewHolder.type.setText("提现");
			viewHolder.turnover.setText("-" + entity.ChangeAmount);
		}else if (type.equals("2")) {
			viewHolder.type.setText("充值");
			viewHolder.turnover.setText("");
			viewHolder.turnover.setText("+" + entity.ChangeAmount);
		}else if (type.equals("3")) {
			viewHolder.type.setText("支付");
			viewHolder.turnover.setText("-" + entity.ChangeAmount);
			viewHolder.balance.setText("0");//可用余额显示为0
		}

		return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView type;
		TextView turnover;
		TextView balance;

	}

}
