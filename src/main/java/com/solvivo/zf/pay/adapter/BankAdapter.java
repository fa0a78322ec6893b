/*
 * Supplies rows for a bank picker list. Each row shows one BankModel's icon resource and bank
 * name, using the list and inflater held by BaseListAdapter.
 */
package com.solvivo.zf.pay.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.BankModel;

import java.util.List;

/**
 * @Description: 银行列表适配器
 */
public class BankAdapter extends BaseListAdapter<BankModel> {

	public BankAdapter(Context context, List<BankModel> values) {
		super(context, values);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		// A new row is inflated on every call and convertView is not reused, so nothing from an
		// earlier row carries over.
		View view = mInflater.inflate(R.layout.pay_pop_bank_item, null);
		ImageView imgView = (ImageView) view.findViewById(R.id.iv_bank_icon);
		TextView tv_bank_name = (TextView) view.findViewById(R.id.tv_bank_name);
		BankModel bankModel = mValues.get(position);
		imgView.setImageResource(bankModel.resId);
		tv_bank_name.setText(bankModel.bankName);
		return view;
	}

}
