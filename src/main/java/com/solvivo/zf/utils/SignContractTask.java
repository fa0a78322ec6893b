/*
 * Builds a request map from a ContractInfo, posts it in the background as a SaveContract message,
 * and stores the TradeId and WapUrl from the reply. Constructing the object starts the request at
 * once: the constructor fills map and then launches signContractAtk. Its doInBackground reads map,
 * and its onPostExecute writes the public fields back on the UI thread. A failed or null reply
 * leaves those fields untouched and shows a toast instead.
 */
package com.solvivo.zf.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.solvivo.zf.entity.ContractInfo;
import com.solvivo.zf.entity.Result;
import com.solvivo.zf.net.HttpApi;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class SignContractTask {
	private String result;
	/**
	 * The constructor replaces this before the task starts, and the background thread then reads
	 * it, so change it only before execute.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private String message;
	public Context context;
	public ContractInfo contractInfo;
	/**
	 * These stay null until onPostExecute gets a non-null Result, so a caller reading them right
	 * after construction sees null.
	 */
	public String TradeId;
	public String WapUrl;

	/**
	 * AsyncTask.execute must be called on the UI thread, so this constructor must be too; each
	 * instance sends the request exactly once.
	 */
	public SignContractTask(Context context, final ContractInfo contractInfo) {
		this.context = context;
		this.contractInfo = contractInfo;
		// Filled before execute, so the background thread sees the complete map.
		map = getParams(contractInfo);
		new signContractAtk().execute();
	}

	public HashMap<String, String> getParams(final ContractInfo contractInfo) {

		// A fresh map is built on each call, and each ContractInfo field is copied as it is;
		// HashMap keeps null values, so an unset field becomes a key mapped to null rather than
		// being left out.
		HashMap<String, String> map = new HashMap<String, String>();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");

		Date day = new Date(System.currentTimeMillis());
		SimpleDateFormat mdf = new SimpleDateFormat("yyyy-MM-dd");
		String StartDate = mdf.format(System.currentTimeMillis());
		// Key names are sent verbatim, so renaming one here changes the request itself.
		map.put("messagename", "SaveContract");
		map.put("city", contractInfo.city);
		map.put("userId", contractInfo.userId);
		map.put("PurposeID", contractInfo.PurposeID);
		map.put("verifycode", contractInfo.verifycode);
		map.put("appUserMobile", contractInfo.appUserMobile);
		// 手机客户端固定写 : 2
		map.put("ClientSource", "2");
		map.put("ClientIMEI", contractInfo.ClientIMEI);
		map.put("TradeType", contractInfo.TradeType);
		map.put("TradeStatus", contractInfo.TradeStatus);
		map.put("TradeId", contractInfo.TradeId);

		map.put("TradeHouseId", contractInfo.TradeHouseId);
		map.put("BuildArea", contractInfo.BuildArea);
		map.put("District", contractInfo.District);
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
		map.put("RoomType", contractInfo.RoomType);//房屋性质

		map.put("PayCount", contractInfo.PayCount);

		map.put("Payment", contractInfo.Payment);

		map.put("LeaseTerm", contractInfo.LeaseTerm);

		map.put("YaCount", contractInfo.YaCount);
		// 租赁开始日期
		map.put("StartDate", contractInfo.StartDate);
		map.put("CostShareOwner", contractInfo.CostShareOwner);// 水电分摊甲方
		map.put("CostShareCust", contractInfo.CostShareCust);// 水电分摊乙方

		// 户主信息
		map.put("OwnerName", contractInfo.OwnerName);
		map.put("OwnerPhone", contractInfo.OwnerPhone);
		map.put("OwnCardType", contractInfo.OwnCardType);
		map.put("OwnCardNumber", contractInfo.OwnCardNumber);
		map.put("OwnerShipName", contractInfo.OwnerShipName);
		map.put("OwnerDirect", contractInfo.OwnerDirect);

		map.put("PropertyNumber", contractInfo.PropertyNumber);
		map.put("IsMortgage", contractInfo.IsMortgage);
		map.put("HousePropertyAddress", contractInfo.HousePropertyAddress);

		// 甲方代理人信息
		map.put("OwnAgentName", contractInfo.OwnAgentName);
		map.put("OwnAgentPhone", contractInfo.OwnAgentPhone);
		map.put("OwnAgentCardType", contractInfo.OwnAgentCardType);
		map.put("OwnAgentCardNumber", contractInfo.OwnAgentCardNumber);
		map.put("OwnDelLetterPic", contractInfo.OwnDelLetterPic);// 甲方委托书
		map.put("CheckInCount", contractInfo.CheckInCount);// 入住人数

		// 乙方个人信息
		map.put("CustomerName", contractInfo.CustomerName);
		map.put("CustomerPhone", contractInfo.CustomerPhone);
		map.put("CusCardType", contractInfo.CusCardType);
		map.put("CusCardNumber", contractInfo.CusCardNumber);
		// 租房目的
		map.put("LeasePurpose", contractInfo.LeasePurpose);

		// 乙方代理人信息
		map.put("CusAgentName", contractInfo.CusAgentName);
		map.put("CusAgentPhone", contractInfo.CusAgentPhone);
		map.put("CusAgentCardNumber", contractInfo.CusAgentCardNumber);
		map.put("CusAgentCardType", contractInfo.CusAgentCardType);
		map.put("CusDelLetterPic", contractInfo.CusDelLetterPic);// 乙方委托书

		return map;
	}

	private class signContractAtk extends AsyncTask<Void, ContractInfo, Result> {

		@Override
		protected Result doInBackground(Void... params) {
			Result result = null;
			try {
				// Any exception here is printed and turned into a null result.
				result = HttpApi.getBeanByPost(null, map, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			super.onPostExecute(result);

			// Null covers both a thrown exception and a null returned by getBeanByPost. Any
			// non-null Result is accepted without checking its fields, so TradeId and WapUrl can
			// still end up null.
			if (result != null) {
				TradeId = result.TradeId;
				WapUrl = result.WapUrl;
			} else {
				Toast.makeText(context, "网络链接异常，请稍后再试！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
