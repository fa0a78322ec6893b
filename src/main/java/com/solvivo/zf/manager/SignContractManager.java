/*
 * Turns a ContractInfo into the string parameter map for a "SaveContract" request that signs a
 * rental contract. getParams copies each contract field under its request parameter name and adds
 * the current city and a fixed client source.
 */
package com.solvivo.zf.manager;

import android.content.Context;

import com.solvivo.zf.entity.ContractInfo;
import com.solvivo.zf.utils.UtilsVar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 签订出租合同
 *
 */
public class SignContractManager {

	private HashMap<String, String> map = new HashMap<String, String>();
	public Context context;

	public ContractInfo contractInfo;

	/** 获取封装参数 */
	public HashMap<String, String> getParams(ContractInfo contractInfo){
		
		// A fresh local map is built on each call, so a map returned earlier is not changed by a
		// later call.
		HashMap<String, String> map = new HashMap<String, String>();
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		
		 SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		 simpleDateFormat.format(System.currentTimeMillis());
		
		// The keys are the request parameter names exactly as written and are case-sensitive, so
		// renaming one changes the request.
		map.put("messagename", "SaveContract");
		// The city comes from the global UtilsVar.CITY at call time, not from contractInfo.
		map.put("city", UtilsVar.CITY);
		
		// Values are copied as they are. A null field becomes a null value, which HashMap accepts,
		// so any required-field checks must happen before this call.
		map.put("userId", contractInfo.userId);
		map.put("PurposeID", contractInfo.PurposeID);
		map.put("verifycode",contractInfo.verifycode);
		map.put("appUserMobile", contractInfo.appUserMobile);
		
		// The client source is fixed at "2" for every request built here.
		map.put("ClientSource", "2");
		map.put("ClientIMEI", contractInfo.ClientIMEI);
		
		map.put("TradeId", contractInfo.TradeId);
		map.put("TradeHouseId", contractInfo.TradeHouseId);
		map.put("TradeStatus", contractInfo.TradeStatus);
		map.put("TradeType", contractInfo.TradeType);
		map.put("BuildArea",contractInfo.BuildArea);
		map.put("District",contractInfo.District);
		map.put("Comarea", contractInfo.Comarea);
		map.put("ProjName", contractInfo.ProjName);
		map.put("BuildingNumber", contractInfo.BuildingNumber);
		map.put("UnitNumber", contractInfo.UnitNumber);
		map.put("HouseNumber", contractInfo.HouseNumber);
		map.put("Room", contractInfo.Room);
		map.put("Hall", contractInfo.Hall);
		map.put("Toilet", contractInfo.Toilet);
		map.put("Forward", contractInfo.Forward);
		map.put("Fitment", contractInfo.Fitment);
		map.put("RoomType", contractInfo.RoomType);
		map.put("HouseImgUrl", contractInfo.HouseImgUrl);
		
		map.put("HouseRentId", contractInfo.HouseRentId);
		map.put("Payment", contractInfo.Payment);

		map.put("LeaseTerm", contractInfo.LeaseTerm);
		map.put("YaCount", contractInfo.YaCount);
		map.put("PayCount", contractInfo.PayCount);
		// StartDate is passed through as the string already held in contractInfo.
		map.put("StartDate", contractInfo.StartDate);
		map.put("CostShareOwner", contractInfo.CostShareOwner);
		
		map.put("CostShareCust", contractInfo.CostShareCust);
		
		
		map.put("OwnerName", contractInfo.OwnerName);
		
		map.put("OwnerPhone", contractInfo.OwnerPhone);
		map.put("OwnCardType", contractInfo.OwnCardType);
		map.put("OwnCardNumber", contractInfo.OwnCardNumber);
		map.put("OwnerShipName", contractInfo.OwnerShipName);
		map.put("OwnerDirect", contractInfo.OwnerDirect);
		
		map.put("PropertyNumber", contractInfo.PropertyNumber);
		
		map.put("IsMortgage", contractInfo.IsMortgage);
		map.put("HousePropertyAddress", contractInfo.HousePropertyAddress);
		map.put("OwnAgentName", contractInfo.OwnAgentName);
		map.put("OwnAgentPhone", contractInfo.OwnAgentPhone);
		map.put("OwnAgentCardType", contractInfo.OwnAgentCardType);
		map.put("OwnAgentCardNumber", contractInfo.OwnAgentCardNumber);
		map.put("OwnDelLetterPic", contractInfo.OwnDelLetterPic);
		
		
		map.put("CheckInCount", contractInfo.CheckInCount);
		
		map.put("CustomerName", contractInfo.CustomerName);
		map.put("CustomerPhone", contractInfo.CustomerPhone);
		map.put("CusCardType", contractInfo.CusCardType);

		map.put("CusCardNumber", contractInfo.CusCardNumber);
		map.put("LeasePurpose", contractInfo.LeasePurpose);
		map.put("CusAgentName", contractInfo.CusAgentName);
		
		map.put("CusAgentPhone", contractInfo.CusAgentPhone);
		map.put("CusAgentCardNumber", contractInfo.CusAgentCardNumber);
		map.put("CusAgentCardType", contractInfo.CusAgentCardType);
		map.put("CusDelLetterPic", contractInfo.CusDelLetterPic);
		
		
		// The lower-case fields deliveryItems and otherCostItems are sent under capitalized keys.
		map.put("DeliveryItems", contractInfo.deliveryItems);
		map.put("SignatureOwner", contractInfo.SignatureOwner);
		map.put("SignatureCustomer", contractInfo.SignatureCustomer);
		map.put("OtherCostItems", contractInfo.otherCostItems);
		
		map.put("RoomMateCount", contractInfo.RoomMateCount);
		
		// EncData is copied unchanged, and no encryption happens in this method.
		map.put("EncData", contractInfo.EncData);

		return map;
	}

}
