/*
 * Shows the user's coupons in a list, choosing each row's background from two things: whether the
 * caller marks that position selected, and whether the coupon status is "冻结". Selection state
 * arrives through `updateAdapter`, which swaps in a new position-to-Boolean map and redraws.
 * `getItemView` unboxes the map's value for every position, so the map must be set, with an entry
 * for each position, before rows are drawn.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.CouponInfo;

import java.util.HashMap;
import java.util.List;

public class MyCouponsAdapter extends BaseListAdapter<CouponInfo> {
	private LayoutInflater mInflater;
	private Context mContext;
	private List<CouponInfo> mCouponInfo;
	/**
	 * A single holder field is shared across calls and reassigned on every `getItemView`.
	 */
	ViewHolder holder;
	HashMap<Integer, Boolean> selectMap = null;

	public MyCouponsAdapter(Context context, List<CouponInfo> values) {
		super(context, values);
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mCouponInfo = values;
	}

	public void updateAdapter(HashMap<Integer, Boolean> map) {
		selectMap = map;
		notifyDataSetChanged();
	}

	public int getCount() {
		// A null coupon list counts as empty.
		return mCouponInfo != null ? mCouponInfo.size() : 0;
	}

	public CouponInfo getItem(int position) {
		return mCouponInfo.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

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
		// There are four backgrounds in total: selected or not, each in a frozen and a normal
		// variant.
		if (selectMap.get(position)) {
			if (coupon.User_Coupon_Status.equals("冻结")) {
				holder.ll_coupon.setBackgroundResource(R.drawable.coupon_dongjie);
			} else {
				holder.ll_coupon.setBackgroundResource(R.drawable.coupon_zhong);
			}
		} else {
			if (coupon.User_Coupon_Status.equals("冻结")) {
				holder.ll_coupon.setBackgroundResource(R.drawable.coupon_frozen);
			} else {
				holder.ll_coupon.setBackgroundResource(R.drawable.coupon_notselected);

			}
		}
		// Amounts ending in "00" are shown as whole numbers. For example, "50.00" takes the text
		// before the dot, "50", and parses it to 50. "50.50" is shown unchanged. The whole-number
		// branch needs a dot in the string.
		if ("00".equals(coupon.Amount.substring(coupon.Amount.length() - 2))) {
			holder.tv_price.setText(Integer.valueOf(coupon.Amount.substring(0, coupon.Amount.indexOf(".")))
					.toString());
		} else {
			holder.tv_price.setText(coupon.Amount);
		}
		// A null or empty title is replaced by the default "付房租券", and that default is written
		// back into the coupon object itself.
		if (coupon.Title == null || "".equals(coupon.Title)) {
			coupon.Title = "付房租券";
		}
		holder.tv_name.setText(coupon.Title);
		// Only the first ten characters of `ExpiryEnd` are shown, so the value must be at least
		// that long.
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
