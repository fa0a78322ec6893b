package standin;

import static standin.WalletCalls.money;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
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
 * under its own id (at the cashier, or from the wallet by its coupon cashier), cancelled while unpaid (UpdateOrderStatus), and a failed transfer to its
 * landlord is mended with new bank data (PayAgainPersonalOrder). A tenant makes an old order of his
 * own by the form (CreateZuHouseRentOrder: the row holds its flat's fields) and a commission order
 * (AddOrder, table "commission"). Coupons (table "coupon": days of validity left; used 0 free, 2 held
 * for a payment, 1 used) are listed, held and freed, and one taken off a confirmed rent payment.
 */
class OrderCalls {
	/** entity.FZOrder of each kind, item "gethouserentorderlistres" of the order list. */
	static final Map<String, String> VIEWS = Map.of("1", WalletCalls.ORDER,
			"3", "delegationtype=delegation tradeid tradedeserveid=deserveid renttradedeserveid=deserveid projname rentprice=rental"
					+ " paycount renttime paystatus isfirstpay allpayment=due needpay payment=needpay houseimg iscontract='1'"
					+ " electroniccontractwapurl=econtract createtime",
			"2", "delegationtype=delegation tradeid tradedeserveid=deserveid renttradedeserveid=deserveid projnamedetail=address rental"
					+ " rentaltype='2' rentalcount=paycount paymentfromtotime=fromto paystatus isfirstpay allpayment=due needpay iscompleted"
					+ " startdate=start lease paytime=time_pay agentownerphone=ownerphone contract_num=contract"
					+ " ownername=payee ownercardnumber=card ownerbankname=bank ownerbankplace=place contractnumber=contract foregift=yamoney"
					+ " houseimg iscontract='0' createtime",
			"", "house_rent_order_id=deserveid tradeid projname house_address=address rental=rental1 rentaltype='2' date_start=start"
					+ " lodger_name=customer lodger_mobile_number=customerphone"
					+ " month_of_fee=paycount cost_total=needpay order_status payee payee_mobile_number=phone payee_card_identity=card"
					+ " payee_card_bank=bank payee_card_address=place lease foregift=yamoney1 rental_total date_pay=paymentfromtotime"
					+ " service_charge='0' issoufun='False' contract_num=contract paylogid notifyurlnew time_pay time_cancel=cancelled"
					+ " houseimg createtime");
	/** entity.CouponInfo, item "Item" of Get_User_Coupons_List. */
	static final String COUPON = "UID=id CouponSN=id Amount=amount Title=title ExpiryEnd=end Status=state User_Coupon_Status=statename Type='1'";
	/** entity.LeaseCoupon, item "leasecoupondto" of GetValidCoupons. */
	static final String LEASECOUPON = "couponid=id amount amountunit='元' validtime=end";
	static final String[] STATES = { "未使用", "冻结", "已使用", "已过期" };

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
		s.on("rentcontract.aspx", r -> {
			Map<String, String> o = st.find("rentorder", "deserveid", r.get("deserveId", ""));
			if (o == null || !"3".equals(o.get("delegation")))
				return "合同不存在";
			Map<String, String> m = listed(st, o);
			return "<html><body><h3>房屋租赁合同 " + Xml.esc(o.get("contract")) + "</h3><p>出租人：" + Xml.esc(m.get("owner")) + "</p><p>承租人："
					+ Xml.esc(m.get("customer")) + "</p><p>房屋：" + Xml.esc(m.get("address")) + "</p><p>租金：" + m.get("rental") + "元/月，租期"
					+ m.get("lease") + "个月，自" + m.get("startday") + "至" + m.get("endday") + "</p></body></html>";
		});
		// an order the tenant makes by the form, paid at the cashier under its own id
		s.on("CreateZuHouseRentOrder.aspx", r -> {
			Map<String, String> u = st.find("user", "userid", r.get("UserId", ""));
			BigDecimal total = money(r.get("Rental_total", "")), deposit = money(r.get("Foregift", "0"));
			int months = (int) Store.num(r.get("Month_of_fee", ""), 0), lease = (int) Store.num(r.get("Lease", ""), 0);
			long start = ago(st, r.get("Date_start", "")), from = ago(st, r.get("Date_pay", ""));
			boolean platform = "y".equals(r.get("ReceiveIsSF"));
			String card = r.get("Payee_card_identity", "").replace(" ", "");
			String error = u == null ? "请先登录" : r.get("projname") == null || r.get("House_address") == null ? "请填写房屋地址"
					: money(r.get("Rental", "")).signum() <= 0 || total.signum() <= 0 || deposit.signum() < 0 ? "金额有误"
					: months <= 0 || lease < 12 || start == Long.MIN_VALUE || from == Long.MIN_VALUE ? "租期有误"
					: platform ? r.get("contract_num") == null ? "请填写合同号" : null
					: r.get("Payee") == null || !card.matches("\\d{16,19}") || !AccountCalls.luhn(card) || r.get("Payee_card_bank") == null
							|| r.get("Payee_card_address") == null ? "房东信息不完整" : null;
			if (error != null)
				return new Xml().tag("result", "001").tag("message", error).toString();
			Map<String, String> o = new LinkedHashMap<>();
			String[] cols = { "deserveid", "O" + ++st.serial, "tradeid", "T" + st.serial, "userid", u.get("userid"), "houseid", "",
					"paycount", String.valueOf(months), "yacount", deposit.signum() > 0 ? "1" : "0", "yamoney", deposit.toPlainString(),
					"years", String.valueOf(lease / 12), "startdays", String.valueOf(start), "fromdays", String.valueOf(from),
					"due", total.add(deposit).toPlainString(), "paid", "0", "contract", r.get("contract_num", ""), "days", "0", "delegation", "",
					"projname", r.get("projname"), "title", r.get("projname"), "houseimg", "", "rental", money(r.get("Rental")).toPlainString(),
					"address", r.get("House_address"), "owner", platform ? "平台" : r.get("Payee"), "ownerphone", r.get("Payee_mobile_number", "") };
			for (int i = 0; i < cols.length; i += 2)
				o.put(cols[i], cols[i + 1]);
			payee(o, platform ? "" : r.get("Payee"), r.get("Payee_mobile_number", ""), platform ? "" : card, r.get("Payee_card_bank", ""),
					r.get("Payee_card_address", ""));
			st.t("rentorder").add(o);
			trade(st, o, WalletCalls.view(st, o));
			return new Xml().tag("result", "100").tag("message", "订单生成成功").tag("orderid", o.get("deserveid")).tag("bizid", "ZFRENT")
					.tag("type", "1").tag("personbizid", "ZFRENT").tag("persontype", "1").tag("servicecharge", "0.00")
					.tag("notifyUrl", WalletCalls.NOTIFY).tag("notifyurlNew", WalletCalls.NOTIFY).tag("notifySolvivoUrl", WalletCalls.NOTIFY).toString();
		});
		// a commission order the tenant makes by the form, paid at the commission cashier
		s.on("AddOrder", r -> {
			BigDecimal amount = money(r.get("Amount", ""));
			String error = st.find("user", "userid", r.get("userid", "")) == null ? "请先登录"
					: st.find("community", "projcode", r.get("ProjCode", "")) == null ? "该小区不存在"
					: r.get("BuildingNumber") == null || r.get("UnitNumber") == null || r.get("HouseNumber") == null ? "请填写房屋地址"
					: amount.compareTo(BigDecimal.TEN) < 0 || amount.compareTo(new BigDecimal(10000)) > 0 ? "佣金须为10-10000元"
					: r.get("RenterName") == null || r.get("RenterMobile") == null ? "请填写租客信息"
					: !"0".equals(r.get("PayByType")) && !"1".equals(r.get("PayByType")) ? "请选择付款方" : null;
			if (error != null)
				return new Xml().tag("result", "0").tag("message", error).toString();
			Map<String, String> c = new LinkedHashMap<>();
			String[] cols = { "leaseorderid", "L" + ++st.serial, "traderentinfoid", "TR" + st.serial, "userid", r.get("userid"), "houseid", "",
					"commission", amount.toPlainString(), "contract", r.get("ContractID", ""), "paystatus", "0", "days", "0",
					"projname", r.get("ProjName"), "buildingnumber", r.get("BuildingNumber"), "unitnumber", r.get("UnitNumber"),
					"housenumber", r.get("HouseNumber"), "price", "", "photourl", "", "rentername", r.get("RenterName"),
					"rentermobile", r.get("RenterMobile"), "payby", r.get("PayByType") };
			for (int i = 0; i < cols.length; i += 2)
				c.put(cols[i], cols[i + 1]);
			st.t("commission").add(c);
			Map<String, String> t = WalletCalls.trade(st, c.get("userid"), "commission", c.get("leaseorderid"), amount);
			return new Xml().tag("result", "1").tag("message", "提交订单成功").tag("OrderID", t.get("outtradeno")).tag("Amount", t.get("amount"))
					.tag("BizCode", "ZFCOMMISSION").tag("TradeType", "2").tag("PaymentMode", "1").tag("NotifyUrl", WalletCalls.NOTIFY)
					.tag("Title", c.get("projname") + c.get("buildingnumber") + "号楼" + c.get("unitnumber") + "单元" + c.get("housenumber"))
					.tag("ExtraParam", c.get("contract")).toString();
		});
		// coupons
		s.on("Get_User_Coupons_List", r -> {
			List<String> asked = List.of(r.get("usercoupon_status", "0").split(","));
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> c : st.all("coupon", "userid", r.get("user_id", "")))
				if (asked.contains(coupon(st, c).get("state")))
					mine.add(coupon(st, c));
			int size = (int) Store.num(r.get("pagesize", ""), 20), from = Math.min(mine.size(), ((int) Store.num(r.get("currentpage", ""), 1) - 1) * size);
			return new Xml().tag("issuccess", "T").tag("Count", mine.size()).tag("message", "成功")
					.items("Item", mine.subList(from, Math.min(mine.size(), from + size)), COUPON).toString();
		});
		s.on("GetValidCoupons", r -> {
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> c : st.all("coupon", "userid", r.get("userid", "")))
				if ("0".equals(coupon(st, c).get("state")))
					mine.add(coupon(st, c));
			return new Xml().tag("result", "1").tag("count", mine.size()).items("leasecoupondto", mine, LEASECOUPON).toString();
		});
		// UseCoupons holds free coupons for a payment; PayRentCallbackByGet uses them up (isSuccess 1) or frees them
		s.on("UseCoupons PayRentCallbackByGet", r -> {
			boolean hold = "UseCoupons".equals(r.get("messagename"));
			List<Map<String, String>> asked = new ArrayList<>();
			for (String id : r.get("couponIds", "").split(","))
				for (Map<String, String> c : st.all("coupon", "id", id))
					if (c.get("userid").equals(r.get("userid")) && coupon(st, c).get("state").equals(hold ? "0" : "1"))
						asked.add(c);
			boolean ok = !asked.isEmpty();
			for (Map<String, String> c : asked)
				c.put("used", hold ? "2" : "1".equals(r.get("isSuccess")) ? "1" : "0");
			return new Xml().tag("result", ok ? "1" : "0").tag("message", ok ? "成功" : "优惠券不可用").toString();
		});
	}

	/** The coupon with its state (0 free, 1 held, 2 used, 3 expired), its name and its last day. */
	static Map<String, String> coupon(Store st, Map<String, String> c) {
		Map<String, String> m = new LinkedHashMap<>(c);
		int state = Store.num(c.get("days"), 0) <= 0 ? 3 : "1".equals(c.get("used")) ? 2 : "2".equals(c.get("used")) ? 1 : 0;
		m.put("state", String.valueOf(state));
		m.put("statename", STATES[state]);
		m.put("amount", money(c.get("amount")).toPlainString());
		m.put("end", st.date(String.valueOf(-Store.num(c.get("days"), 0)), "yyyy-MM-dd 23:59:59"));
		return m;
	}

	/** The user's free coupon of the id, or null. */
	static Map<String, String> free(Store st, String userid, String id) {
		Map<String, String> c = st.find("coupon", "id", id);
		return c != null && c.get("userid").equals(userid) && "0".equals(coupon(st, c).get("state")) ? c : null;
	}

	/**
	 * ConfirmRentPayForZfb of an old order, from its coupon cashier (pay/PayFangzuOrderActivity): the whole
	 * payment, less the coupons held for it (UseCoupons), from the wallet that the cashier has just topped up;
	 * the order's own trade is paid and the coupons used.
	 */
	static String fromWallet(Store st, Map<String, String> o, Req r) {
		Map<String, String> m = WalletCalls.view(st, o), w = st.find("wallet", "userid", o.get("userid"));
		BigDecimal amount = money(r.get("Payment", "")), off = BigDecimal.ZERO;
		List<Map<String, String>> held = new ArrayList<>();
		for (Map<String, String> c : st.all("coupon", "userid", o.get("userid")))
			if ("1".equals(coupon(st, c).get("state"))) {
				held.add(c);
				off = off.add(money(c.get("amount")));
			}
		off = off.min(amount);
		String error = !o.get("tradeid").equals(r.get("TradeID")) ? "订单不存在" : !"0".equals(m.get("order_status")) ? "该订单已支付或已取消"
				: amount.compareTo(money(m.get("needpay"))) != 0 ? "支付金额有误"
				: w == null || amount.subtract(off).compareTo(money(w.get("balance"))) > 0 ? "余额不足" : null;
		if (error != null)
			return new Xml().tag("result", "0").tag("message", error).toString();
		Map<String, String> t = trade(st, o, m);
		t.put("amount", amount.subtract(off).toPlainString());
		t.put("discount", off.toPlainString());
		WalletCalls.pending(t, amount.subtract(off), BigDecimal.ZERO, "");
		WalletCalls.paid(st, t);
		for (Map<String, String> c : held)
			c.put("used", "1");
		return new Xml().tag("result", "1").tag("message", "支付成功").tag("PayLogId", t.get("id")).toString();
	}

	/** Days from the day (yyyy-MM-dd) to the server's today, or Long.MIN_VALUE for no day. */
	static long ago(Store st, String day) {
		try {
			return ChronoUnit.DAYS.between(LocalDate.parse(day.trim().substring(0, 10)), LocalDate.parse(st.date("0", "yyyy-MM-dd")));
		} catch (RuntimeException e) {
			return Long.MIN_VALUE;
		}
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
		m.put("fromto", from.substring(0, 10) + "~" + to.substring(0, 10));
		m.put("econtract", "http://m.rentapp.example/zf/rentcontract.aspx?deserveId=" + o.get("deserveid"));
		m.put("iscompleted", o.get("card").isEmpty() ? "0" : "1");
		BigDecimal deposit = money(o.get("yamoney"));
		m.put("rental1", four(money(m.get("rental"))));
		m.put("yamoney1", four(deposit));
		m.put("rental_total", four(money(o.get("due")).subtract(deposit)));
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

	/** An amount with four decimals, of which the old orders' screens cut two ("3200.0000" shows as 3200.00元). */
	static String four(BigDecimal amount) {
		return amount.setScale(4, RoundingMode.HALF_UP).toPlainString();
	}
}
