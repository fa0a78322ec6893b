/*
 * Shows bank cards as rows with bank name, bank logo, a masked card number and a selection state.
 * The row's look depends on the flag string: 3 gives the delete icon and background, 1 the
 * unselected one and 2 the selected one, and any other value leaves whatever the recycled view
 * last showed.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.GetBankList;

import java.util.List;

public class BankCardListAdapter extends BaseListAdapter<GetBankList> {

	public BankCardListAdapter(Context context, List<GetBankList> mValues) {
		super(context, mValues);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cashing_bank_card_item,
					null);
			ViewHolder vh = new ViewHolder();
			vh.mCardNoTV = (TextView) convertView
					.findViewById(R.id.banklist_cardno);
			vh.mChooseRel = (RelativeLayout) convertView
					.findViewById(R.id.banklist_chooseitem);
			vh.mNameTV = (TextView) convertView
					.findViewById(R.id.banklist_bankname);
			vh.mImage = (ImageView) convertView
					.findViewById(R.id.banklist_image);
			vh.mIconIV = (ImageView) convertView
					.findViewById(R.id.banklist_icon);
			convertView.setTag(vh);
		}
		// Read from the tag in both cases, since a freshly inflated view had its holder set just
		// above.
		ViewHolder vh = (ViewHolder) convertView.getTag();
		// flag is compared by calling equals on the entry's own value, so it must be non-null.
		if (mValues.get(position).flag.equals("3")) {
			vh.mIconIV.setImageResource(R.drawable.banklist_delete);
			vh.mChooseRel.setBackgroundResource(R.color.card_delete);
		} else if (mValues.get(position).flag.equals("1")) {
			vh.mIconIV.setImageResource(R.drawable.banklist_notchoose);
			vh.mChooseRel.setBackgroundResource(R.color.lightgray);
		} else if (mValues.get(position).flag.equals("2")) {
			vh.mIconIV.setImageResource(R.drawable.banklist_choose);
			vh.mChooseRel.setBackgroundResource(R.color.card_selected);
		}
		vh.mNameTV.setText(mValues.get(position).BankName);
		// Show the first and last four digits, mask the rest
		StringBuffer sb = new StringBuffer(mValues.get(position).CardNumber
				.substring(0, 4));
		// Stars fill every position between the first and last four, so 1234567812345678 becomes
		// 1234********5678. With 8 or fewer characters no stars are added, and CardNumber needs at
		// least four characters for the substrings.
		for (int i = 4; i < mValues.get(position).CardNumber.length() - 4; i++) {
			sb.append("*");
		}
		sb.append(mValues
				.get(position).CardNumber.substring(
						mValues.get(position).CardNumber.length() - 4,
						mValues.get(position).CardNumber.length()));
		vh.mCardNoTV.setText(sb);
		// The bank logo is loaded from the entry's Icon URL through the shared ImageLoader
		// instance.
		ImageLoader.getInstance().displayImage(mValues.get(position).Icon,
				vh.mImage);
		return convertView;
	}

	class ViewHolder {
		TextView mNameTV, mCardNoTV, mModeTV;
		ImageView mImage, mIconIV;
		RelativeLayout mChooseRel;
	}

}
