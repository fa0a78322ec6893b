/*
 * Holds one rental agreement's terms and payment progress: customer and owner contacts, rent,
 * lease term and deposit, start, due and payment dates, the amount currently due, coupon use, pay
 * status, and result and message strings. Every value, money and dates included, is text, so sums
 * or date comparisons need parsing first. No serialVersionUID is declared, so the JVM derives one
 * from the fields, and adding or removing a field stops older serialized copies from being read.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 诚意租房实体类
 */
public class IntentFangzu implements Serializable {
    public String CustomerName; //客户姓名
    public String CustomerPhone; //客户电话
    public String Payment; //租金
    public String PayedPayment; //已交租
    public String Rental; //租期
    public String PayTime; //交租时间
    public String StartDate; //开始时间
    public String ExpirationDate; //到期时间
    public String RentTradeDeserveID; //转租交易id
    public String PropertyAddress;
    public String ContractDate;
    public String ContractNumber; //诚意合同编号
    public String ReceivePay; //预计收款
    public String AllPayment; //转祖总租金
    public String OwnerName;
    public String OwnerPhone;
    public String LeaseTerm;//租期
    public String LeaseTermMonth; //最低租期
    public String YaCount; //应交押金
    public String YaMoney; //押金
    public String TradeID;//交易ID
    public String IsFirstPay;//是否付过首付款
    public String ThisPayment;//当前应付款
    public String NeedPay;//当前应付款
    public String PaymentFromTime;//缴费日期
    public String PaymentToTime;//缴费日期
    public String PayStatus;//缴费状态
    public String CouponId;
    public String CouponCount;
    public String IsUsedCoupon;
    public String PaymentFromToTime;//缴费日期
    public String PayCount;
    public String TradeRentContractID;
    public String PayNo;
    public String CreateTime;
    public String message;
    public String result;
}
