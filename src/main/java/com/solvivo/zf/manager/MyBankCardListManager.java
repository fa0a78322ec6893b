/*
 * Fetches the user's bank cards as JSON and turns each entry into a BankCard. Returns null for an
 * empty reply, a code other than 100, or a malformed top level. An entry missing any field stops
 * parsing, and only the cards read before it are kept.
 */
package com.solvivo.zf.manager;

import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.entity.BankCard;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.Utils;
import com.solvivo.zf.utils.UtilsLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBankCardListManager {

	/**
	 * 获取绑定银行卡的信息
	 */
	public static ArrayList<BankCard> parseMyBnakCarsList() {
		ArrayList<BankCard> bankCards = null;
		// The vcode is appended right after the question mark, and then the output of
		// Utils.buildUrl for an empty map is added.
		String url = "http://rentapp.3g.fang.com/zf/wallet/GetBindedCardList.api?" + ZsyApp.getVcode();
		HashMap<String, String> mPlanValues = new HashMap<String, String>();
		url += Utils.buildUrl(url, mPlanValues);
		UtilsLog.d("url", url);
		String bankCardsJsonString = NetTools.getStringByUrl(url);
		if (StringUtils.isNullOrEmpty(bankCardsJsonString)) {
			return null;
		}
		try {
			JSONObject jobj = new JSONObject(bankCardsJsonString);
			if (jobj != null) {
				String code = jobj.getString("code");
				if ("100".equals(code)) {
					bankCards = new ArrayList<BankCard>();
					JSONArray cards = jobj.getJSONArray("cards");
					for (int i = 0; i < cards.length(); i++) {
						JSONObject cardObj = cards.getJSONObject(i);
						if (cardObj != null) {
							BankCard card = new BankCard();
							card.cardid = cardObj.getString("cardid");
							card.cardowner = cardObj.getString("cardowner");
							card.bank = cardObj.getString("bank");
							card.banksite = cardObj.getString("banksite");
							// The server's mobilenumber field is stored in photonumber.
							card.photonumber = cardObj.getString("mobilenumber");
							card.cardType = cardObj.getString("cardtype");
							card.cardidentity = cardObj.getString("cardidentity");
							// Only 1 counts as bound and any other integer gives false. A
							// non-integer value throws.
							int bind = cardObj.getInt("isbinded");
							if (bind == 1) {
								card.isbinded = true;
							} else {
								card.isbinded = false;
							}
							bankCards.add(card);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bankCards;
	}
}
