/*
 * Holds a contract reply: result and message, then a name, an id and two party-sign strings for
 * each of the LeaseSign and RentSign sides, plus HtmlString and TradeNumber, all as public
 * Strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ContractModel implements Serializable {

    public String result;
    public String message;
    //承租人勾选电子签名处信息
    public String LeaseSignName;
    public String LeaseSignId;
    public String LeasePartySign;
    public String LeasePartySignHZ;
    //出租人勾选电子签名处信息
    public String RentSignName;
    public String RentSignId;
    public String RentPartySign;
    public String RentPartySignHZ;
    public String HtmlString;
    public String TradeNumber;


}
