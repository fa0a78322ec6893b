/*
 * Carries the outcome of a payment request: result and message, pay log, trade and bank trade ids,
 * amount, payment type and mode, allowed pay methods, partner, origin, callback URL and extra
 * parameters. BalanceEnabled is a String here, unlike the int field of the same name in
 * FuYongJinInfo.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class IntentResult implements Serializable {
    public String result;
    public String message;
    public String PayLogId;
    public String PaymentType;
    public String Receiver;
    public String CouponCount;
    public String TradeType;
    public String Title;
    public String BizCode;
    public String Paymentmode;
    public String EnablePayMethod;
    public String Payment;
    public String BalanceEnabled;
    public String TradeID;
    public String OutTradeNo;
    public String ExtraParam;
    public String Origin;
    public String PaymentPartner;
    public String DelegationType;
    public String CallbackUrl;
    public String RentTradeDeserveID;
    public String BankTradeId;//平台交易单号
}
