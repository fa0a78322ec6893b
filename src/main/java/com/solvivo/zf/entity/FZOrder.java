/*
 * Holds one rental payment order as a flat set of public String fields: tenant and landlord
 * contacts, the house and its location, contract and trade ids, rent, deposit and fee amounts,
 * payee bank details, callback URLs, coupon use and order status. The class has no methods, so
 * amounts, dates and flags are all kept as text, and any parsing or validation is left to the code
 * that fills or reads them. Because it implements Serializable, an instance can be written out and
 * passed along whole.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class FZOrder implements Serializable {
	/**
	 * This constant keeps the serialized form stable; changing it makes objects written earlier
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 2120981608038504842L;
	public String customername;//客户姓名
	public String customerphone;//客户电话
    public String payment;//租金
    public String bizid;//合同id
    public String code;//支付业务码
    public String house_rent_order_id;//支付后返回的order_id
    public String city;
    public String district;
    public String comarea;
    public String projcode;
    public String projname;
    public String projnamedetail;
    public String housetitle;
    public String house_address;
    public String houseid;
    public String houseimg;
    public String unitmumber;//单元号
    /**
     * This field is separate from unitmumber above, and nothing copies a value from one to the
     * other, so the writer and the reader must use the same field.
     */
    public String unitnumber;
    public String housenumber;//房号
    public String buildingnumber;//楼号
    public String renttradedeserveid;
    public String isopenflat;
    public String agentownername;
    public String agentownerphone;
    public String rentalcount ;
	public String message;
	public String tradeid;
	public String type;
	public String count;
	public String password;
	public String walletid;
	/**押金*/
	public String yacount;
	/**付款周期月*/
	public String paycount;
	/**租期*/
	public String lease;
	/**服务费*/
	public String service_charge;
	public String rental;
	public String rental_total;
	public String discount_rate;
	public String expirationdate;//到期时间
	public String startdate;
	public String renttime;
	public String pay_by_cash;
	/**优惠券支付总额*/
	public String pay_by_bonus;
	public String pay_by_balance;
	public String foregift;//保证金
	public String notifyurl;//微信回调地址
	public String notifyurlnew;
	public String notifysoufunurl;
	/**
	 * 收款方姓名 （必填），注意：传入的内容需要转为Base64。
	 */
	public String payee;
	/**
	 * 收款方手机 （必填），注意：传入的内容需要转为Base64。
	 */
	public String payee_mobile_number;
	/**
	 * 收款方证件号码 （必填），注意：传入的内容需要转为Base64。
	 */
	public String payee_card_identity;
	/**
	 * 收款方收款银行（必填）
	 */
	public String payee_card_bank;
	/**
	 * 收款方收款账号 （必填），注意：传入的内容需要转为Base64。
	 */
	public String payee_card_address;
	
	public String date_start;
	public String date_pay;
	public String time_pay;
	public String time_cancel;
	public String iscompleted;
	/**是否可循环缴费：1-周期缴费，0-单次功能*/
	public String ispay;
	public String order_status;
	public String order_status_des;
	public String ordertype;
	public String cost_total;
	public String rentprice;
	public String month_of_fee;
	public String complete_date;
	public String lodger_name;
	public String lodger_mobile_number;
	public String moneytradeno;
	public String ownerbankname;
	public String ownerbankplace;
	public String ownercardnumber;
	public String ownername;
	public String createtime;
	/**
	 * createtime and create_time are distinct fields, and nothing here keeps them in step.
	 */
	public String create_time;
	public String update_time;
	
	public String banktradeid;
	public String tradedeserveid;
	public String issoufun;
	public String paylogid;
	public String couponcityname;
	public String couponcount;
	public String couponid;
	public String isusedcoupon;
	public String needpay;
	public String rentaltype;
	public String paytime;
	public String paymentfromtotime;
	public String allpayment;
	public String paystatus;
	public String isfirstpay;
	
	public String paymentmethod;
	public String contractnumber;
	public String contract_num;
	public String iscontract;
	public String delegationtype;
	public String electroniccontractwapurl;
}
