/*
 * Binds each FZOrder to a reusable rent-order row, choosing the title, rent, period, amount, state
 * label, coupon badge and action button from the order's delegationtype and its order_status or
 * paystatus codes. getItemView inflates a row once through initViewFangZu, caches its child views
 * in a ViewHolder tag, then lets initDataFangZu rewrite the row for the current position. Each
 * bind attaches new click listeners that capture that row's order. The action button goes through
 * FangZuOperationListener and turnToChoose to a payment, result, confirmation, change or
 * landlord-info screen. The contract button opens the order's contract page with the login cookie.
 */
package com.solvivo.zf.pay.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.activity.LandlordInfoActivity;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.FZOrder;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.pay.OrderConfirmActivity;
import com.solvivo.zf.pay.PayChangeDetailActivity;
import com.solvivo.zf.pay.PayFangzuActivity;
import com.solvivo.zf.pay.PayOrderActivity;
import com.solvivo.zf.pay.PayResultActivity;
import com.solvivo.zf.pay.PaySelfSignedActivity;
import com.solvivo.zf.pay.WithdrawWebActivity;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.MyAccountUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zfb.login.LoginManager;

import java.math.BigDecimal;
import java.util.List;

public class MyOrderListAdapter extends BaseListAdapter<FZOrder> {
	/**
	 * Business id set from outside through setBiziduse and null until then. It is sent with the
	 * landlord-info and change-detail intents, and it fills a null bizid on status-4 orders before
	 * they are passed on.
	 */
	String biziduse;

	/**
	 * Listeners read this field when clicked, not when the row is bound, so a later call also
	 * affects rows already on screen.
	 */
	public void setBiziduse(String biziduse) {
		this.biziduse = biziduse;
	}
	/**
	 * mValues, mContext and mInflater, used below but not declared here, come from the base class
	 * that receives these arguments.
	 */
	public MyOrderListAdapter(Context context,List<FZOrder> values) {
		super(context, values);
	}
	
	@Override
	protected View getItemView(View convertView, int position) {
		// position indexes mValues directly, so it must lie within the list's current size.
		FZOrder entity = mValues.get(position);
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a new row is inflated and
		// tagged with its holder. Otherwise the holder stored on the recycled row is reused, which
		// is why initDataFangZu resets the views a previous order may have changed.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = initViewFangZu(viewHolder,convertView);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		initDataFangZu(entity,viewHolder);

		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	class ViewHolder {
		LinearLayout rl_intent;
		TextView tv_projname, tv_rental, tv_state, tv_city,
				tv_paymentfromtotime, tv_needpay, tv_waitpay,tv_payjine;
		ImageView iv_image, coupon_iv_image;
		LinearLayout ll_wait_pay;
		Button btn_intent;
		Button btn_dianzihetong;
	}

	/**
	 * The incoming convertView is ignored and replaced. The layout is inflated without a parent,
	 * each child is looked up into the holder, and the row is tagged with it.
	 */
	public View initViewFangZu(ViewHolder viewHolder,View convertView) {
		convertView = mInflater.inflate(R.layout.pay_list_item,
				null);
		viewHolder.rl_intent = (LinearLayout) convertView.findViewById(R.id.rl_intent);
		viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
		viewHolder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
		viewHolder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
		viewHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
		viewHolder.tv_rental = (TextView) convertView.findViewById(R.id.tv_rental);
		viewHolder.tv_paymentfromtotime = (TextView) convertView.findViewById(R.id.tv_paymentfromtotime);
		viewHolder.tv_needpay = (TextView) convertView.findViewById(R.id.tv_needpay);
		viewHolder.tv_payjine = (TextView) convertView.findViewById(R.id.tv_payjine);
		viewHolder.ll_wait_pay = (LinearLayout) convertView.findViewById(R.id.ll_wait_pay);
		viewHolder.tv_waitpay = (TextView) convertView.findViewById(R.id.tv_waitpay);
		viewHolder.btn_intent = (Button) convertView.findViewById(R.id.btn_intent);
		viewHolder.coupon_iv_image = (ImageView) convertView.findViewById(R.id.iv_coupon);
		viewHolder.btn_dianzihetong = (Button) convertView.findViewById(R.id.btn_dianzihetong);
		// getItemView reads this tag back when the row is recycled, so every holder field must be
		// filled before this point.
		convertView.setTag(viewHolder);
		return convertView;
	}

	public void initDataFangZu(FZOrder entity,ViewHolder viewHolder) {
		// Resets the amount colour because the first-payment branches below switch it to black,
		// and a recycled row would otherwise keep that colour for an unrelated order.
		viewHolder.tv_needpay.setTextColor(mContext.getResources().getColor(R.color.orange_color));
		// New listeners are created on every bind so a recycled row acts on the order it shows
		// now, not the one it showed before.
		FangZuOperationListener buttonListener = new FangZuOperationListener(entity);
		viewHolder.btn_intent.setOnClickListener(buttonListener);
		//合同
		ContractOperationListener buttonClick = new ContractOperationListener(entity);
		viewHolder.btn_dianzihetong.setOnClickListener(buttonClick);
		// The coupon badge, action button and wait-pay block start hidden; each branch below shows
		// only what its status needs.
		viewHolder.coupon_iv_image.setVisibility(View.GONE);
		viewHolder.btn_intent.setVisibility(View.GONE);
		viewHolder.ll_wait_pay.setVisibility(View.GONE);

		// Asks for a 128x128 variant of the house image. An empty path, a non-image path or either
		// of two fixed URLs shows the local default drawable; any other path is loaded with a
		// loading drawable shown meanwhile.
		String img = StringUtils.getImgPath(entity.houseimg, 128, 128);
		if (!StringUtils.isNullOrEmpty(img)&& AlbumAndComera.isImage(img)) {
			if (img.equals("http://img.example/viewimage/rent/image/usercenter/egimg/128x128.gif") 
					|| img.equals("http://img.example/rent/image/usercenter/egimg.gif")) {
				viewHolder.iv_image.setImageResource(R.drawable.sf_fy_lb_pic);
			} else {
				ImageLoaderUtils.displayImage(img, viewHolder.iv_image,R.drawable.image_loding);
			}
		} else {
			viewHolder.iv_image.setImageResource(R.drawable.sf_fy_lb_pic);
		}
		// The contract button appears only when iscontract is exactly "1".
		viewHolder.btn_dianzihetong.setVisibility(View.GONE);
		if(!StringUtils.isNullOrEmpty(entity.iscontract)&& entity.iscontract.equals("1")){
			viewHolder.btn_dianzihetong.setVisibility(View.VISIBLE);
		}
		
		// Orders without delegationtype use order_status with the date_start and month_of_fee
		// fields. Delegated orders branch on type "3", "1" or "2" and use paystatus.
		if (StringUtils.isNullOrEmpty(entity.delegationtype)) {
			viewHolder.tv_projname.setText(entity.projname+"-"+entity.house_address);
			// Only the first two characters of the global city name are shown. A shorter or empty
			// name leaves tv_city as it was.
			if (!StringUtils.isNullOrEmpty(UtilsVar.CITY)&& UtilsVar.CITY.length() >= 2) {
				viewHolder.tv_city.setText(UtilsVar.CITY.substring(0, 2));
			}
			// rental must parse as a BigDecimal. The unit suffix comes from change(rentaltype) and
			// is empty when rentaltype is empty or unmapped.
			viewHolder.tv_rental.setText("租金"+ Utils.switchDecimalToStr(new BigDecimal(entity.rental)) + change(entity.rentaltype));
			// date_start must have at least ten characters. Its date part has hyphens swapped for
			// dots, so yyyy-MM-dd becomes yyyy.MM.dd. The end date comes from TimeConversionUtils
			// given the integer month_of_fee and the full date_start.
			String startTime = entity.date_start.substring(0, 10).replaceAll("\\-", ".");
			int month_of_fee= Integer.parseInt(entity.month_of_fee);
			String endTime=TimeConversionUtils.getAfterNowTimeDate(month_of_fee, entity.date_start);
			viewHolder.tv_paymentfromtotime.setText(entity.month_of_fee + "个月房租 (" + startTime + "-" + endTime + ")");
			viewHolder.tv_needpay.setText(MyAccountUtils.getInstance().getExactMoney(new BigDecimal(entity.cost_total))+ "元");
			String status = entity.order_status;
			// "0" and "1" are awaiting payment with a pay button, "2" is paid, "8" and "10" are
			// completed, and "3" and "6" are cancelled. "4" is awaiting landlord-info change with
			// a modify button when payee_card_identity is present; otherwise it is payable again.
			if ("0".equals(status) || "1".equals(status)) {
				viewHolder.btn_intent.setVisibility(View.VISIBLE);
				viewHolder.btn_intent.setText("付款");
				viewHolder.tv_state.setText("待付款");
			} else if ("2".equals(status)) {
				viewHolder.btn_intent.setVisibility(View.GONE);
				viewHolder.tv_state.setText("已付款");
			}else if ("10".equals(status) || "8".equals(status)) {
				viewHolder.btn_intent.setVisibility(View.GONE);
				viewHolder.tv_state.setText("交易成功");
			} else if ("3".equals(status) || "6".equals(status)) {
				viewHolder.btn_intent.setVisibility(View.GONE);
				viewHolder.tv_state.setText("已取消");
			} else if ("4".equals(status)&& !StringUtils.isNullOrEmpty(entity.payee_card_identity)) {//付款途中发生房东信息修改
				viewHolder.btn_intent.setVisibility(View.VISIBLE);
				viewHolder.btn_intent.setText("修改");
				viewHolder.tv_state.setText("待修改");
			} else if ("4".equals(status)&& StringUtils.isNullOrEmpty(entity.payee_card_identity)) {
				viewHolder.btn_intent.setVisibility(View.VISIBLE);
				viewHolder.btn_intent.setText("付款");
				viewHolder.tv_state.setText("待付款");
			}
			// The amount-due label is used only for codes 0 and 1. Status-4 rows get the plain
			// amount label even when they show a pay button.
			if ("0".equals(status) || "1".equals(status)){
				viewHolder.tv_payjine.setText("应付金额：");
			}else{
				viewHolder.tv_payjine.setText("金额：");
			}
			
		}else if (!StringUtils.isNullOrEmpty(entity.delegationtype)) {
			if (entity.delegationtype.equals("3")) {
				// 线上签约订单
				viewHolder.tv_projname.setText(entity.projname);
				if (!StringUtils.isNullOrEmpty(UtilsVar.CITY)&& UtilsVar.CITY.length() >= 2) {
					viewHolder.tv_city.setText(UtilsVar.CITY.substring(0, 2));
				}
				// Online-signed orders take rent from rentprice, always labelled per month, and
				// show renttime as given instead of computing an end date. paystatus must be
				// non-null from here on, since equals is called on it.
				viewHolder.tv_rental.setText("租金"+ Utils.switchDecimalToStr(new BigDecimal(entity.rentprice))+ "元/月");
				viewHolder.tv_paymentfromtotime.setText(entity.paycount+ "个月房租 (" + entity.renttime + ")");
				// Both "0" and "100" count as awaiting payment, and "1" is paid.
				if (entity.paystatus.equals("0")|| entity.paystatus.equals("100")) {
					viewHolder.tv_state.setText("待付款");
					viewHolder.btn_intent.setText("付款");
					viewHolder.btn_intent.setVisibility(View.VISIBLE);
				} else if (entity.paystatus.equals("1")) {
					viewHolder.tv_state.setText("已付款");
					viewHolder.btn_intent.setVisibility(View.GONE);
				}
				if (entity.paystatus.equals("0")|| entity.paystatus.equals("100")) {
					viewHolder.tv_payjine.setText("应付金额：");
					// With isfirstpay "1" the main amount shows allpayment in black and the extra
					// row shows needpay. Otherwise only payment is shown. Orders not awaiting
					// payment show allpayment.
					if("1".equals(entity.isfirstpay)){
						viewHolder.ll_wait_pay.setVisibility(View.VISIBLE);
						viewHolder.tv_needpay.setTextColor(Color.BLACK);
						viewHolder.tv_needpay.setText(entity.allpayment + "元");
						viewHolder.tv_waitpay.setText(entity.needpay + "元");
					}else{
						viewHolder.ll_wait_pay.setVisibility(View.GONE);
						viewHolder.tv_needpay.setText(entity.payment + "元");
					}
				}else{
					viewHolder.tv_payjine.setText("金额：");
					viewHolder.tv_needpay.setText(entity.allpayment + "元");
				}
				
			} else if (entity.delegationtype.equals("1")) {
				// 普通单
				viewHolder.tv_projname.setText(entity.housetitle);	//小区名称
				if (!StringUtils.isNullOrEmpty(UtilsVar.CITY)&& UtilsVar.CITY.length() >= 2) {
					viewHolder.tv_city.setText(UtilsVar.CITY.substring(0, 2));
				}
				viewHolder.tv_rental.setText("租金"+ Utils.switchDecimalToStr(new BigDecimal(entity.rental))+ change(entity.rentaltype));
				String startTime = "", endTime = "";
				String start = "";
				// The period line is cleared first because it is filled only when
				// paymentfromtotime is present. That value must then have at least 19 characters.
				// Its first 10 become the dotted start date and its first 19, with the integer
				// rentalcount, give the end date.
				viewHolder.tv_paymentfromtotime.setText("");
				if (!StringUtils.isNullOrEmpty(entity.paymentfromtotime)) {
					startTime = entity.paymentfromtotime.substring(0, 10).replaceAll("\\-", ".");
					start = entity.paymentfromtotime.substring(0, 19);
					int month_of_fee= Integer.parseInt(entity.rentalcount);
					endTime=TimeConversionUtils.getAfterNowTimeDate(month_of_fee, start);
					viewHolder.tv_paymentfromtotime.setText(entity.rentalcount + "个月房租 (" + startTime + "-" + endTime + ")");
				}
				// Type 1 adds "10" as completed and "2" as cancelled. Button visibility is decided
				// separately below, so both "0" and "100" rows get a pay button.
				if (entity.paystatus.equals("0")|| entity.paystatus.equals("100")) {
					viewHolder.tv_state.setText("待付款");
					viewHolder.btn_intent.setText("付款");
				}else if (entity.paystatus.equals("1")) {
					viewHolder.tv_state.setText("已付款");

				}else if (entity.paystatus.equals("10")){
					viewHolder.tv_state.setText("交易成功");
				}else if (entity.paystatus.equals("2")){
					viewHolder.tv_state.setText("已取消");
				}
				if (entity.paystatus.equals("0")|| entity.paystatus.equals("100")) {
					viewHolder.tv_payjine.setText("应付金额：");
					if("1".equals(entity.isfirstpay)){
						viewHolder.ll_wait_pay.setVisibility(View.VISIBLE);
						viewHolder.tv_needpay.setTextColor(Color.BLACK);
						viewHolder.tv_needpay.setText(entity.allpayment + "元");
						viewHolder.tv_waitpay.setText(entity.needpay + "元");
					}else{
						viewHolder.ll_wait_pay.setVisibility(View.GONE);
						// Unlike online-signed orders, the amount shown when it is not a first
						// payment is needpay rather than payment.
						viewHolder.tv_needpay.setText(entity.needpay + "元");
					}
				}else{
					viewHolder.tv_payjine.setText("金额：");
					viewHolder.tv_needpay.setText(entity.allpayment + "元");
				}
				if(entity.paystatus.equals("0")||entity.paystatus.equals("100")){	//待付款
					viewHolder.btn_intent.setVisibility(View.VISIBLE);
				}else{
					viewHolder.btn_intent.setVisibility(View.GONE);
				}
				// The coupon badge is green only for paystatus "0" and grey only for "1". A coupon
				// order in any other state, "100" included, shows no badge.
				if (!StringUtils.isNullOrEmpty(entity.couponid)&&entity.paystatus.equals("0")) {//可用的绿色优惠券
					viewHolder.coupon_iv_image.setVisibility(View.VISIBLE);
					viewHolder.coupon_iv_image.setBackgroundResource(R.drawable.coupon_green);
				}else if(!StringUtils.isNullOrEmpty(entity.couponid)&&entity.paystatus.equals("1")){//已支付的灰色优惠券
					viewHolder.coupon_iv_image.setVisibility(View.VISIBLE);
					viewHolder.coupon_iv_image.setBackgroundResource(R.drawable.coupon_gray);
				}else{	//不是优惠券
					viewHolder.coupon_iv_image.setVisibility(View.GONE);
				}
			} else if (entity.delegationtype.equals("2")) {
				// 合同单
				viewHolder.tv_projname.setText(entity.projnamedetail);
				if (!StringUtils.isNullOrEmpty(UtilsVar.CITY)&& UtilsVar.CITY.length() >= 2) {
					viewHolder.tv_city.setText(UtilsVar.CITY.substring(0, 2));
				}
				// Contract orders reuse the ordinary-order rent and period logic but are titled
				// with projnamedetail.
				viewHolder.tv_rental.setText("租金"+ Utils.switchDecimalToStr(new BigDecimal(entity.rental))+ change(entity.rentaltype));
				String startTime = "", endTime = "";
				String start = "";
				viewHolder.tv_paymentfromtotime.setText("");
				if (!StringUtils.isNullOrEmpty(entity.paymentfromtotime)) {
					startTime = entity.paymentfromtotime.substring(0, 10).replaceAll("\\-", ".");
					start = entity.paymentfromtotime.substring(0, 19);
					int month_of_fee= Integer.parseInt(entity.rentalcount);
					endTime=TimeConversionUtils.getAfterNowTimeDate(month_of_fee, start);
					viewHolder.tv_paymentfromtotime.setText(entity.rentalcount + "个月房租 (" + startTime + "-" + endTime + ")");
				}
				// Type 2 also handles "3" with a modify button, which turnToChoose sends to the
				// landlord-info screen.
				if (entity.paystatus.equals("0")|| entity.paystatus.equals("100")) {//待付款
					viewHolder.tv_state.setText("待付款");
					viewHolder.btn_intent.setVisibility(View.VISIBLE);
					viewHolder.btn_intent.setText("付款");
				} else if (entity.paystatus.equals("1")) {
					viewHolder.btn_intent.setVisibility(View.GONE);
					viewHolder.tv_state.setText("已付款");
				} else if (entity.paystatus.equals("10")) {
					viewHolder.btn_intent.setVisibility(View.GONE);
					viewHolder.tv_state.setText("交易成功");
				} else if (entity.paystatus.equals("2")) {
					viewHolder.btn_intent.setVisibility(View.GONE);
					viewHolder.tv_state.setText("已取消");
				}else if (entity.paystatus.equals("3")) {	//待修改
					viewHolder.btn_intent.setVisibility(View.VISIBLE);
					viewHolder.btn_intent.setText("修改");
					viewHolder.tv_state.setText("待修改");
				}
				if (entity.paystatus.equals("0")|| entity.paystatus.equals("100")) {
					viewHolder.tv_payjine.setText("应付金额：");
					if("1".equals(entity.isfirstpay)){
						viewHolder.ll_wait_pay.setVisibility(View.VISIBLE);
						viewHolder.tv_needpay.setTextColor(Color.BLACK);
						viewHolder.tv_needpay.setText(entity.allpayment + "元");
						viewHolder.tv_waitpay.setText(entity.needpay + "元");
					}else{
						viewHolder.ll_wait_pay.setVisibility(View.GONE);
						viewHolder.tv_needpay.setText(entity.needpay + "元");
					}
				}else{
					viewHolder.tv_payjine.setText("金额：");
					viewHolder.tv_needpay.setText(entity.allpayment + "元");
				}
				if (!StringUtils.isNullOrEmpty(entity.couponid)&&entity.paystatus.equals("0")) {//可用的绿色优惠券
					viewHolder.coupon_iv_image.setVisibility(View.VISIBLE);
					viewHolder.coupon_iv_image.setBackgroundResource(R.drawable.coupon_green);
				}else if(!StringUtils.isNullOrEmpty(entity.couponid)&&entity.paystatus.equals("1")){//已支付的灰色优惠券
					viewHolder.coupon_iv_image.setVisibility(View.VISIBLE);
					viewHolder.coupon_iv_image.setBackgroundResource(R.drawable.coupon_gray);
				}else{	//不是优惠券
					viewHolder.coupon_iv_image.setVisibility(View.GONE);
				}
			}
		}
		
	}

	/**
	 * Keeps the order bound at bind time, so a click acts on that order even after the row is
	 * rebound for another.
	 */
	class FangZuOperationListener implements android.view.View.OnClickListener {
		private FZOrder entity;

		public FangZuOperationListener(FZOrder entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = null;
			//无委托类型的房租订单
			if (StringUtils.isNullOrEmpty(entity.delegationtype) && !StringUtils.isNullOrEmpty(entity.house_rent_order_id)) {
				String status=entity.order_status;
				if("0".equals(status) || "1".equals(status)){	//待付款
					intent = new Intent(mContext,PayOrderActivity.class);
					intent.putExtra("order", entity);
					Analytics.trackEvent("租房帮"+"-"+Apn.version+"-A-我的订单-房租列表页",
							"点击", "付款");
				}else if("4".equals(status)&& !StringUtils.isNullOrEmpty(entity.payee_card_identity)){//付款途中发生房东信息修改
					intent = new Intent(mContext,PayChangeDetailActivity.class);
					// A null bizid is set from biziduse on the shared list object before it is
					// added to the intent, so the change screen gets an id either way.
					if(entity.bizid==null){
						entity.bizid=biziduse;
					}
					intent.putExtra("biziduse", biziduse);
					intent.putExtra("order", entity);
					Analytics.trackEvent("租房帮"+"-"+Apn.version+"-A-我的订单-房租列表页",
							"点击", "修改房东信息");
				}else if("4".equals(status)&& StringUtils.isNullOrEmpty(entity.payee_card_identity)){
					intent = new Intent(mContext,PayOrderActivity.class);
					intent.putExtra("order", entity);
					Analytics.trackEvent("租房帮"+"-"+Apn.version+"-A-我的订单-房租列表页",
							"点击", "付款");
				}
				mContext.startActivity(intent);
			//有委托类型的订单
			}else if(!StringUtils.isNullOrEmpty(entity.delegationtype)){
				// paystatus "100" on any delegated order opens the result screen; every other code
				// is left to turnToChoose.
				if ("100".equals(entity.paystatus)) {
					intent = new Intent(mContext, PayResultActivity.class);
					intent.putExtra("order", entity);
					mContext.startActivity(intent);
				} else {
					turnToChoose(entity);
				}
			}
			// 切换动画
			((Activity) mContext).overridePendingTransition(
					R.anim.push_left_in, R.anim.push_left_out);
		}

	}

	/**
	 * Routes a delegated order by type. Only paystatus "0" launches a screen, plus "3" for
	 * contract orders, and each launch records a click event. mContext must be an Activity, and
	 * the slide transition is applied even when nothing was launched.
	 */
	private void turnToChoose(FZOrder entity) {
		Intent intent = null;
		if (!StringUtils.isNullOrEmpty(entity.delegationtype)) {
			if (entity.delegationtype.equals("3")) {
				// 线上签约
				if ("0".equals(entity.paystatus)) {
					intent = new Intent(mContext,PaySelfSignedActivity.class);
					intent.putExtra("order", entity);
					mContext.startActivity(intent);
					Analytics.trackEvent("租房帮"+"-"+Apn.version+"-A-我的订单-房租列表页",
							"点击", "付款");
				}
			} else if (entity.delegationtype.equals("1")) {
				// 普通单
				if ("0".equals(entity.paystatus)) {
					intent = new Intent(mContext, PayFangzuActivity.class);
					intent.putExtra("order", entity);
					mContext.startActivity(intent);
					Analytics.trackEvent("租房帮"+"-"+Apn.version+"-A-我的订单-房租列表页",
							"点击", "付款");
				}
			} else if (entity.delegationtype.equals("2")) {
				// 合同单
				if ("0".equals(entity.paystatus)) {	//待付款
					// A contract order awaiting payment goes to the confirmation screen when
					// paymentmethod is "7" or iscompleted is "1". Otherwise it goes to the
					// landlord-info screen with biziduse.
					if(!StringUtils.isNullOrEmpty(entity.paymentmethod)&&"7".equals(entity.paymentmethod)){
						intent = new Intent(mContext, OrderConfirmActivity.class);
						intent.putExtra("order", entity);
						mContext.startActivity(intent);
					}else if("1".equals(entity.iscompleted)){ //订单完成
						intent = new Intent(mContext, OrderConfirmActivity.class);
						intent.putExtra("order", entity);
						mContext.startActivity(intent);
					}else{
						intent = new Intent(mContext, LandlordInfoActivity.class);
						intent.putExtra("order", entity);
						intent.putExtra("biziduse", biziduse);
						mContext.startActivity(intent);
					}
					Analytics.trackEvent("租房帮"+"-"+Apn.version+"-A-我的订单-房租列表页",
							"点击", "付款");
				} else if ("3".equals(entity.paystatus)) {
					intent = new Intent(mContext, LandlordInfoActivity.class);
					intent.putExtra("order", entity);
					intent.putExtra("biziduse", biziduse);
					mContext.startActivity(intent);
					Analytics.trackEvent("租房帮"+"-"+Apn.version+"-A-我的订单-房租列表页",
							"点击", "付款");
				}
			}
		}
		((Activity) mContext).overridePendingTransition(
				R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Maps a numeric rentaltype to a rent-unit suffix: 0 per year, 1 per quarter, 2 per month, 3
	 * per day, 4 per hour. So "2" gives 元/月. Empty input or any other number gives "", and
	 * non-numeric input throws NumberFormatException from parseInt.
	 */
	public String change(String i) {
		String s = "";
		if (StringUtils.isNullOrEmpty(i))
			return s;
		switch (Integer.parseInt(i)) {
		case 0:
			s = "元/年";
			break;
		case 1:
			s = "元/季";
			break;
		case 2:
			s = "元/月";
			break;
		case 3:
			s = "元/天";
			break;
		case 4:
			s = "元/时";
			break;
		default:
			break;
		}
		return s;
	}
	/**
	 * Opens the order's electroniccontractwapurl in WithdrawWebActivity under the
	 * electronic-contract title. It passes the cookie from LoginManager as the sfut_cookie extra,
	 * then records the click.
	 */
	class ContractOperationListener implements android.view.View.OnClickListener {
		private FZOrder entity;

		public ContractOperationListener(FZOrder entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {
			String sfut_cookie = LoginManager.getCookie();
			Intent intent = new Intent(mContext, WithdrawWebActivity.class);
			String withdrawUrl = entity.electroniccontractwapurl;
			intent.putExtra("title", "电子合同");
			intent.putExtra("sfut_cookie", sfut_cookie);
			intent.putExtra("wapUrl", withdrawUrl);
			mContext.startActivity(intent);
			Analytics.trackEvent("租房帮"+"-"+Apn.version+"-A-我的订单-房租列表页",
					"点击", "电子合同");
		}
	}
}
