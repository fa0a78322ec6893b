package standin;

import static standin.WalletCalls.money;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Req;

/**
 * Stand-in backend: the kinds of rent order (table "rentorder", column delegation) besides the
 * ordinary one of WalletCalls. A self-signed order (3) and a contract order (2) are confirmed
 * (GetDeserveInfo, GetNormalDetailByDeserveId) and paid at the cashier like it; a contract order
 * needs the landlord's bank data first (SaveNormalOwner; QueryCardBin_V1 names a card's bank,
 * PayCityList the provinces and cities of table "city"). An old order (no delegation type) is paid
 * under its own id, cancelled while unpaid (UpdateOrderStatus), and a failed transfer to its
 * landlord is mended with new bank data (PayAgainPersonalOrder).
 */
class OrderCalls {
	/** entity.FZOrder of each kind, item "gethouserentorderlistres" of the order list. */
	static final Map<String, String> VIEWS = Map.of("1", WalletCalls.ORDER,
			"3", "delegationtype=delegation tradeid tradedeserveid=deserveid renttradedeserveid=deserveid projname rentprice=rental"
					+ " paycount renttime paystatus isfirstpay allpayment=due needpay payment=needpay houseimg iscontract='0' createtime",
			"2", "delegationtype=delegation tradeid tradedeserveid=deserveid renttradedeserveid=deserveid projnamedetail=address rental"
					+ " rentaltype='2' rentalcount=paycount paymentfromtotime paystatus isfirstpay allpayment=due needpay iscompleted"
					+ " ownername=payee ownercardnumber=card ownerbankname=bank ownerbankplace=place contractnumber=contract foregift=yamoney"
					+ " houseimg iscontract='0' createtime",
			"", "house_rent_order_id=deserveid projname house_address=address rental=rental1 rentaltype='2' date_start=start"
					+ " month_of_fee=paycount cost_total=needpay order_status payee payee_mobile_number=phone payee_card_identity=card"
					+ " payee_card_bank=bank payee_card_address=place lease foregift=yamoney1 rental_total date_pay=paymentfromtotime"
					+ " service_charge='0' issoufun='False' contract_num=contract paylogid notifyurlnew time_pay time_cancel=cancelled"
					+ " houseimg createtime");

	static void register(StandInServer s) {
		Store st = s.store;
		s.on("GetDeserveInfo", r -> {
			Map<String, String> o = WalletCalls.order(st, r.get("tradeDeserveID", ""), r.get("userId", ""));
			if (o == null || !"3".equals(o.get("delegation")))
				return new Xml().tag("result", "0").tag("message", "订单不存在").toString();
			Map<String, String> m = listed(st, o);
			return new Xml().tag("result", "1").tag("message", "成功").fields(m, "TradeId=tradeid TradeDeserveID=deserveid"
					+ " DeserveOrderNo=deserveid PayNo=payno CustomerName=customer CustomerPhone=customerphone HousePropertyAddress=address"
					+ " ProjName=projname LeaseTerm=lease StartDate=start Payment=rental YaMoney=yamoney PayCount=paycount"
					+ " ThisLeaseTermBegin=paymentfromtotime ThisLeaseTermEnd=paymenttotime OwnerName=owner OwnerPhone=ownerphone"
					+ " IsFirstPay=isfirstpay AllPayment=due ActPayment=needpay TradeRentContractID=contract InsertTime=createtime"
					+ " ActPayTime=time_pay").toString();
		});
		s.on("GetNormalDetailByDeserveId", r -> {
			Map<String, String> o = WalletCalls.order(st, r.get("deserveId", ""), r.get("userId", ""));
			if (o == null || !"2".equals(o.get("delegation")))
				return new Xml().tag("result", "0").tag("message", "订单不存在").toString();
			Map<String, String> m = listed(st, o);
			return new Xml().tag("result", "1").tag("message", "成功").fields(m, "tradeID=tradeid tradeDeserveID=deserveid"
					+ " contract_num=contract ContractNumber=contract projNameDetail=address leaseYear=years startDate=startday"
					+ " expirationDate=endday rentalType='2' rental yaCount=yacount rentalCount=paycount foregift=yamoney"
					+ " PaymentFromToTime=period needPay=needpay NeedPay=needpay AllPayment=due IsFirstPay=isfirstpay PayStatus=paystatus"
					+ " ownerName=payee ownerCardNumber=card ownerBankName=bank ownerBankPlace=place customerName=customer"
					+ " customerPhone=customerphone createTime=createtime").toString();
		});
		s.on("ConfirmRentPayDirect ConfirmRentPayForzfb_v1", r -> WalletCalls.confirm(st, r));
		s.on("SaveNormalOwner", r -> {
			Map<String, String> o = st.find("rentorder", "tradeid", r.get("tradeId", ""));
			String card = r.get("ownerCardNumber", "").replace(" ", ""), name = r.get("ownerName", "");
			String error = o == null || !o.get("userid").equals(r.get("userId")) || !"2".equals(o.get("delegation")) ? "订单不存在"
					: !name.matches("[\\u4e00-\\u9fa5·]{2,15}") ? "请填写正确的房东姓名" : !card.matches("\\d{16,19}") || !AccountCalls.luhn(card) ? "银行卡号有误"
					: r.get("ownerBankName") == null || r.get("ownerBankPlace") == null ? "请选择开户银行及所在地" : null;
			if (error != null)
				return new Xml().tag("result", "0").tag("message", error).toString();
			payee(o, name, WalletCalls.view(st, o).get("ownerphone"), card, r.get("ownerBankName"), r.get("ownerBankPlace"));
			return new Xml().tag("result", "1").tag("message", "保存成功").toString();
		});
		s.on("QueryCardBin_V1", r -> {
			String no = AccountCalls.param(r).getOrDefault("CardNo", "");
			for (Map<String, String> b : st.t("bank"))
				if (no.startsWith(b.get("prefix")))
					return AccountCalls.wallet(st, "success", "成功").tag("bank_name", b.get("name")).tag("bank_code", b.get("bankid"))
							.tag("card_no", no).tag("card_type", "借记卡").toString();
			return AccountCalls.wallet(st, "error", "未找到该卡所属银行").toString();
		});
		s.on("PayCityList", r -> {
			Map<String, List<String>> provinces = new LinkedHashMap<>();
			for (Map<String, String> c : st.t("city"))
				provinces.computeIfAbsent(c.get("province"), k -> new ArrayList<>()).add(c.get("name"));
			Xml x = new Xml();
			provinces.forEach((p, cities) -> {
				x.open("Item").tag("Name", p);
				for (String c : cities)
					x.open("City").tag("CityName", c).tag("CityActualName", c).close("City");
				x.close("Item");
			});
			return x.toString();
		});
		s.on("UpdateOrderStatus.aspx", r -> {
			Map<String, String> o = old(st, r.get("HouseRentOrderId", ""));
			boolean ok = o != null && "3".equals(r.get("OrderStatus")) && "0".equals(WalletCalls.view(st, o).get("order_status"))
					&& money(o.get("paid")).signum() == 0;
			if (ok)
				o.put("cancelled", st.date("0", "yyyy-MM-dd HH:mm:ss"));
			return new Xml().tag("result", ok ? "100" : "001").tag("message", ok ? "订单已取消" : "该订单不能取消").toString();
		});
		s.on("PayAgainPersonalOrder.aspx", r -> {
			Map<String, String> o = old(st, r.get("HouseRentOrderId", ""));
			String card = r.get("Payeecardidentity", "").replace(" ", "");
			String error = o == null || !o.get("userid").equals(r.get("userId")) || !"1".equals(o.get("fix")) ? "订单不需要修改"
					: !card.matches("\\d{16,19}") || !AccountCalls.luhn(card) ? "银行卡号有误"
					: r.get("Payee") == null || r.get("Payeecardbank") == null || r.get("Payeecardaddress") == null ? "房东信息不完整" : null;
			if (error != null)
				return new Xml().tag("result", "001").tag("message", error).toString();
			// the transfer to the landlord goes again, to the mended account
			payee(o, r.get("Payee"), r.get("Payeemobilenumber"), card, r.get("Payeecardbank"), r.get("Payeecardaddress"));
			return new Xml().tag("result", "100").tag("message", "修改成功").toString();
		});
	}

	/** The order as the list and the detail screens show it: the view of WalletCalls, the dates and amounts the other kinds read. */
	static Map<String, String> listed(Store st, Map<String, String> o) {
		Map<String, String> m = WalletCalls.view(st, o), u = st.find("user", "userid", o.get("userid"));
		String from = m.get("paymentfromtotime"), to = m.get("paymenttotime");
		m.put("customer", u.get("nickname"));
		m.put("customerphone", u.get("phone"));
		m.put("start", st.date(o.get("startdays"), "yyyy-MM-dd HH:mm:ss"));
		m.put("startday", m.get("start").substring(0, 10));
		m.put("endday", ContractCalls.end(m.get("startday"), String.valueOf(12 * (int) Store.num(o.get("years"), 1))));
		m.put("lease", String.valueOf(12 * (int) Store.num(o.get("years"), 1)));
		m.put("payno", o.get("startdays").equals(o.get("fromdays")) ? "1" : "2");
		m.put("period", from.substring(0, 10) + "至" + to.substring(0, 10));
		m.put("renttime", from.substring(0, 10).replace('-', '.') + "-" + to.substring(0, 10).replace('-', '.'));
		m.put("iscompleted", o.get("card").isEmpty() ? "0" : "1");
		BigDecimal deposit = money(o.get("yamoney"));
		m.put("rental1", one(money(m.get("rental"))));
		m.put("yamoney1", one(deposit));
		m.put("rental_total", one(money(o.get("due")).subtract(deposit)));
		m.put("notifyurlnew", WalletCalls.NOTIFY);
		for (Map<String, String> t : st.all("trade", "ref", o.get("deserveid")))
			if ("1".equals(t.get("status")))
				m.put("time_pay", t.get("time"));
		if ("".equals(o.get("delegation")) && "0".equals(m.get("order_status")))
			m.put("paylogid", trade(st, o, m).get("id"));
		return m;
	}

	/** The pending trade of an unpaid old order, under the order's own id (its cashier pays that id), made when first asked for. */
	static Map<String, String> trade(Store st, Map<String, String> o, Map<String, String> m) {
		for (Map<String, String> t : st.all("trade", "outtradeno", o.get("deserveid")))
			if ("0".equals(t.get("status")))
				return t;
		Map<String, String> t = WalletCalls.trade(st, o.get("userid"), "rent", o.get("deserveid"), money(m.get("needpay")));
		t.put("outtradeno", o.get("deserveid"));
		return t;
	}

	static Map<String, String> old(Store st, String id) {
		Map<String, String> o = st.find("rentorder", "deserveid", id);
		return o != null && o.get("delegation").isEmpty() ? o : null;
	}

	static void payee(Map<String, String> o, String name, String phone, String card, String bank, String place) {
		o.put("payee", name);
		o.put("phone", phone);
		o.put("card", card);
		o.put("bank", bank);
		o.put("place", place.trim()); // the picked province comes with the list's leading space
		o.put("fix", "");
	}

	/** An amount with one decimal, as the old orders' screens cut it ("3200.0" shows as 3200元). */
	static String one(BigDecimal amount) {
		return amount.setScale(1, RoundingMode.HALF_UP).toPlainString();
	}
}
