/*
 * Order payload of public strings covering contract, project, house location, Amount, payment
 * settings, NotifyUrl and renter fields. Amount must be parsed before any arithmetic.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class Commission implements Serializable{
	
	public String result,message,city,TradeType,OrderID,ContractID,ProjName,ProjCode,BuildingNumber,UnitNumber,HouseNumber,Amount,
	EnablePayMethod,PayByType,PaymentMode,PaymentPartner,NotifyUrl,ExtraParam,RenterName,
	Title,BizCode,RenterUserID,RenterMobile;
}
