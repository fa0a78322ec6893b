/*
 * Combines lease and party details with a payment record's own ids and times, plus result and
 * message, all as public strings the class never reads or checks.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class DirectDeserveInfoDto implements Serializable {

    public String BuildingNumber;
    public String CustomerName;
    public String CustomerPhone;
    public String HouseNumber;
    public String HousePropertyAddress;
    public String LeaseTerm;
    public String OwnerName;
    public String OwnerPhone;
    public String PayNo;
    public String Payment;
    public String ProjName;
    public String UnitNumber;
    public String ActPayment;
    public String StartDate;
    public String ThisLeaseTermBegin;
    public String ThisLeaseTermEnd;
    public String PayCount;
    public String YaMoney;
    public String District;
    public String AllPayment;


    /**
     * The ids below the blank lines identify the record itself; IsFirstPay and ActPayTime are
     * text, so any test on them must compare or parse strings.
     */
    public String TradeRentContractID;
    public String TradeDeserveID;
    public String ActPayTime;
    public String DeserveOrderNo;
    public String TradeId;
    public String InsertTime;
    public String IsFirstPay;
    public String result;
    public String message;
}
