/*
 * Binds red envelopes to rows that show name, amount, remaining balance, usage range and validity
 * period. Count and items come from the redEnvelopes field, the same list handed to the base
 * class. Each text view is cleared and then filled only when its source field is non-empty. The
 * validity line is built from the date part of the get and expire times.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.RedEnvelope;
import com.solvivo.zf.utils.MyAccountUtils;
import com.solvivo.zf.utils.StringUtils;

import java.util.List;

/**
 * 红包列表的数据加载器
 */
public class RedPacketAdapter extends BaseListAdapter<RedEnvelope> {

    List<RedEnvelope> redEnvelopes;

    public RedPacketAdapter(Context context, List<RedEnvelope> redEnvelopes) {
	super(context, redEnvelopes);
	mContext = context;
	this.redEnvelopes = redEnvelopes;
    }

    @Override
    public int getCount() {
		// Reads redEnvelopes, so changes to that list show up after notifyDataSetChanged.
		return redEnvelopes.size();
    }

    @Override
    public RedEnvelope getItem(int position) {
    	return redEnvelopes.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }
    
    @Override
    protected View getItemView(View convertView, final int position) {
	ViewHolder holder;
	if (convertView == null) {
	    convertView = mInflater.inflate(R.layout.red_packet_list_item, null);
	    holder = new ViewHolder();
	    holder.tv_packet_name = (TextView) convertView.findViewById(R.id.tv_packet_name);
	    holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
	    holder.tv_validity_time = (TextView) convertView.findViewById(R.id.tv_validity_time);
	    holder.tv_balance = (TextView) convertView.findViewById(R.id.tv_balance);
	    holder.tv_range = (TextView) convertView.findViewById(R.id.tv_range);
	    holder.ll_range = (LinearLayout) convertView.findViewById(R.id.ll_range);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}

	// Reads from the adapter's own list, not from the base class's mValues.
	RedEnvelope redEnvelope = redEnvelopes.get(position);

	// Texts are cleared first, so empty fields do not keep a recycled row's previous text.
	holder.tv_packet_name.setText("");
	holder.tv_amount.setText("");
	holder.tv_balance.setText("");
	holder.tv_range.setText("");
	holder.tv_validity_time.setText("");
	if (!StringUtils.isNullOrEmpty(redEnvelope.activityname)) {
	    holder.tv_packet_name.setText(redEnvelope.activityname);
	}
	if (!StringUtils.isNullOrEmpty(redEnvelope.amount)) {
	    holder.tv_amount.setText(MyAccountUtils.getInstance().getExactMoneyFormat(redEnvelope.amount) + "元");
	}
	// The balance view also shows amount; no separate balance field is read here.
	if (!StringUtils.isNullOrEmpty(redEnvelope.amount)) {
	    holder.tv_balance.setText(MyAccountUtils.getInstance().getExactMoneyFormat(redEnvelope.amount) + "元");
	}

	if (!StringUtils.isNullOrEmpty(redEnvelope.bonusdesc)) {
	    holder.tv_range.setText(redEnvelope.bonusdesc);
	}
	// Both dates are needed. Each keeps only the text before its first space and turns hyphens
	// into dots, so "yyyy-MM-dd HH:mm:ss" values become "(yyyy.MM.dd-yyyy.MM.dd)".
	if (!StringUtils.isNullOrEmpty(redEnvelope.date_get) && !StringUtils.isNullOrEmpty(redEnvelope.date_expire)) {
		try{
			String date_get = redEnvelope.date_get.split(" ")[0];
			String date_expire = redEnvelope.date_expire.split(" ")[0];
			holder.tv_validity_time.setText("(" + date_get.replace("-", ".") + "-" + date_expire.replace("-", ".")+ ")");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	return convertView;
    }
    class ViewHolder {
	TextView tv_packet_name;
	TextView tv_amount;
	TextView tv_validity_time;
	TextView tv_balance;
	TextView tv_range;
	LinearLayout ll_range;
    }
}
