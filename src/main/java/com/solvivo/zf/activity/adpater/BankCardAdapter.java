/*
 * Binds bank cards to list rows, showing each card's bank icon and name, the last four digits
 * behind a masked prefix, and a radio image on the one selected row. getCount, getItem and
 * getItemView all read the adapter's own card list; refreshListData puts new cards at its front
 * and changeSelected moves the selection, and both redraw the list.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.BankCard;
import com.solvivo.zf.utils.PayDataUtils;

import java.util.ArrayList;

/**
 * 银行卡列表适配器
 */
public class BankCardAdapter extends BaseListAdapter<BankCard> {
	private ArrayList<BankCard> bankCardList;

	public BankCardAdapter(Context context, ArrayList<BankCard> bankList) {
		super(context, bankList);
		this.mContext = context;
		this.bankCardList = bankList;
	}

	@Override
	public int getCount() {
		return this.bankCardList.size();
	}

	@Override
	public BankCard getItem(int position) {
		return this.bankCardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder viewHolder;
		// A new row caches its child views in a holder kept as the view's tag, so a recycled row
		// skips the lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.bank_card_list_item, null);
			viewHolder.iv_bank_icon = (ImageView) convertView
					.findViewById(R.id.iv_bank_icon);
			viewHolder.tv_bank_card_name = (TextView) convertView
					.findViewById(R.id.tv_bank_card_name);
			viewHolder.tv_bank_card_number = (TextView) convertView
					.findViewById(R.id.tv_bank_card_number);
			viewHolder.btn_bank_card = (ImageView) convertView
					.findViewById(R.id.btn_bank_card);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String[] bankNames = PayDataUtils.bankNames;
		// A bank not found in bankNames sets no icon, so a recycled row keeps its old one.
		for (int j = 0; j < bankNames.length; j++) {
			if (bankCardList.get(position).bank.equals(bankNames[j])) {
				viewHolder.iv_bank_icon
						.setBackgroundResource(PayDataUtils.bankResIds[j]);
			}
		}
		viewHolder.tv_bank_card_name.setText(bankCardList.get(position).bank);

		// Needs a card number of at least four characters; "6222001234567890" shows as "*** ***
		// *** 7890".
		String content = bankCardList.get(position).cardidentity.substring(
				bankCardList.get(position).cardidentity.length() - 4,
				bankCardList.get(position).cardidentity.length());
		viewHolder.tv_bank_card_number.setText("*** *** *** " + content);
		if (selectedId == position)
			viewHolder.btn_bank_card
					.setBackgroundResource(R.drawable.housing_release_radio_select);
		else
			viewHolder.btn_bank_card
					.setBackgroundResource(R.drawable.housing_release_radio_default);
		return convertView;
	}

	public ArrayList<BankCard> refreshListData(ArrayList<BankCard> bankCardList) {
		if (this.bankCardList != null) {
			int c = bankCardList.size();
			for (int i = 0; i < c; i++) {
				// Inserting at index i keeps the new cards in order ahead of the old ones: [A]
				// plus [B, C] gives [B, C, A].
				this.bankCardList.add(i, bankCardList.get(i));
			}
		} else {
			this.bankCardList = bankCardList;
		}
		BankCardAdapter.this.notifyDataSetChanged();
		return this.bankCardList;
	}

	/**
	 * Starts at 0, so the first row shows as selected.
	 */
	public int selectedId = 0;

	public void changeSelected(int positon) { // 刷新方法
		// Choosing the already selected row skips the redraw.
		if (positon != selectedId) {
			selectedId = positon;
			BankCardAdapter.this.notifyDataSetChanged();
		}
	}

	class ViewHolder {
		public ImageView iv_bank_icon, btn_bank_card;
		public TextView tv_bank_card_name, tv_bank_card_number;
	}
}
