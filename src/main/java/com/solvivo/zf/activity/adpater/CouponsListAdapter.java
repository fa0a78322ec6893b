/*
 * Shows the user's coupons as coupons_item rows, coloring each row by status and formatting its
 * amount, title and expiry. It keeps its own reference to the list it gives the base class and
 * answers getCount and getItem from it. getItemView binds each row through a ViewHolder kept as
 * the view's tag.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.CouponInfo;

import java.util.List;

public class CouponsListAdapter extends BaseListAdapter<CouponInfo> {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<CouponInfo> mCouponInfo;

	public CouponsListAdapter(Context context, List<CouponInfo> values) {
		super(context, values);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mCouponInfo = values;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mCouponInfo != null ? mCouponInfo.size() : 0;
	}

	@Override
	public CouponInfo getItem(int position) {
		return mCouponInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared by all bind calls and reassigned each time, so it refers only to the row currently
	 * being bound.
	 */
	ViewHolder holder;
	@Override
	protected View getItemView(View convertView, int position) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.coupons_item, null);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_priceunit = (TextView) convertView.findViewById(R.id.tv_priceunit);
			holder.ll_coupon = (LinearLayout) convertView.findViewById(R.id.ll_coupon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CouponInfo coupon = mCouponInfo.get(position);

		int colorTitle;
		int colorDate;

		// Expired and used coupons share the overdue colors and differ only in background. Frozen
		// coupons and any other status use the normal colors, each with its own background.
		if (coupon.User_Coupon_Status.equals("已过期")) {
			colorTitle = getContext().getResources().getColor(R.color.coupon_overdue);
			colorDate = getContext().getResources().getColor(R.color.coupon_overdue);
			holder.ll_coupon.setBackgroundResource(R.drawable.coupon_overdue);
		} else if (coupon.User_Coupon_Status.equals("已使用")) {
			colorTitle = getContext().getResources().getColor(R.color.coupon_overdue);
			colorDate = getContext().getResources().getColor(R.color.coupon_overdue);
			holder.ll_coupon.setBackgroundResource(R.drawable.coupon_hasbeenused);
		} else if (coupon.User_Coupon_Status.equals("冻结")) {
			colorTitle = getContext().getResources().getColor(R.color.coupon_notselected_title);
			colorDate = getContext().getResources().getColor(R.color.coupon_notselected_date);
			holder.ll_coupon.setBackgroundResource(R.drawable.coupon_frozen);
		} else {
			colorTitle = getContext().getResources().getColor(R.color.coupon_notselected_title);
			colorDate = getContext().getResources().getColor(R.color.coupon_notselected_date);
			holder.ll_coupon.setBackgroundResource(R.drawable.coupon_notselected);
		}

		holder.tv_date.setTextColor(colorDate);
		holder.tv_name.setTextColor(colorTitle);
		holder.tv_price.setTextColor(colorTitle);
		holder.tv_priceunit.setTextColor(colorTitle);

		// Amounts ending in "00" drop their fractional part: "200.00" shows as "200", while
		// "199.50" is shown as is. Integer.valueOf also strips leading zeros, so "050.00" gives
		// "50".
		if ("00".equals(coupon.Amount.substring(coupon.Amount.length() - 2))) {
			holder.tv_price.setText(Integer.valueOf(coupon.Amount.substring(0, coupon.Amount.indexOf("."))).toString());
		} else {
			holder.tv_price.setText(coupon.Amount);
		}
		// A missing title is replaced on the coupon object itself, so later reads of Title see the
		// default.
		if (coupon.Title == null || "".equals(coupon.Title)) {
			coupon.Title = "付房租券";
		}
		holder.tv_name.setText(coupon.Title);
		// Shows the first ten characters of ExpiryEnd, which must be at least ten characters long.
		holder.tv_date.setText("有效期至" + coupon.ExpiryEnd.substring(0, 10));
		return convertView;
	}

	class ViewHolder {
		TextView tv_price;
		TextView tv_name;
		TextView tv_date;
		TextView tv_priceunit;
		LinearLayout ll_coupon;
	}
}
