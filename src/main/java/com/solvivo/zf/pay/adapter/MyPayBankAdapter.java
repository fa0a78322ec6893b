/*
 * Shows banks as rows with icon and name, and highlights one chosen row. Callers record the chosen
 * position through set. getItemView then paints that row white and the others grey, reusing
 * recycled rows through a ViewHolder kept in the view's tag.
 */
package com.solvivo.zf.pay.adapter;

import android.content.Context;
import android.graphics.Color;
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
public class MyPayBankAdapter extends BaseListAdapter<BankModel> {
	/**
	 * Index of the highlighted row; -1 means no row is highlighted.
	 */
	private int selection = -1;
	public MyPayBankAdapter(Context context, List<BankModel> values) {
		super(context, values);
	}
	/**
	 * Only stores the index; rows change colour the next time getItemView runs for them.
	 */
	public void set(int position) {
		selection = position;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in its tag, so view lookups happen once
		// per inflated row.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.activity_my_account_pay_pop_bank_item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_bank_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		BankModel bankModel = mValues.get(position);
		viewHolder.icon.setImageResource(bankModel.resId);
		viewHolder.name.setText(bankModel.bankName);
		
		// Both branches set a colour because a recycled row may still carry an earlier row's
		// background. With selection 2, row 2 turns white and rows 0, 1 and 3 turn grey.
		if(selection != -1 && selection==position){
			 convertView.setBackgroundColor(Color.parseColor("#ffffff"));  
		}else{
			convertView.setBackgroundColor(Color.parseColor("#EEECED"));  
		}

		return convertView;
	}
	/**
	 * 优化listview
	 */
	class ViewHolder {
		ImageView icon; // 银行图标
		TextView name; // 银行名称
	}
}
