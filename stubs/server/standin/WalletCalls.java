package standin;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.StandInServer.Req;

/**
 * Stand-in backend: money. The pay password of a wallet (column paypwd of table "wallet"; the SMS
 * code that setting it needs comes from SendCAPTCHA/UserLogin of RoomieCalls, that of a reset from
 * table "sms"), the wallet's records (table "walletlog"), red packets (table "redpacket"), top-up
 * and withdrawal to a bound card, and paying rent orders (table "rentorder") with the balance
 * and/or an outside payment service. Every payment is a row of table "trade" (pending, then paid);
 * a payment through Alipay or LianLian is paid only when that service sends its notice to
 * trade_notify.api (the SDK stand-ins do so when a test sets them paid).
 */
class WalletCalls {
	static final String NOTIFY = "http://rentapp.example/zf/trade_notify.api";
	/** entity.RedEnvelope, item "bonus" of getBonus. */
	static final String BONUS = "bonus_id amount initialamount=amount activityname bonusdesc bonustype='00' uselimits='01' iswithdrawal='0'"
			+ " createtime date_expire";
	/** entity.FZOrder of a rent order (delegation type 1), item "gethouserentorderlistres"; OrderCalls has the other kinds. */
	static final String ORDER = "delegationtype=delegation renttradedeserveid=deserveid tradeid houseid projname housetitle=title houseimg"
			+ " rental rentaltype='2' rentalcount=paycount paymentfromtotime paystatus isfirstpay allpayment=due needpay"
			+ " isopenflat='0' iscontract='0' issoufun='True' createtime";
	/** entity.NewCommission, item "leasecommissiondto" of GetRentCommissionList (tenants), "item" of GetRentAndOrders (landlords). */
	static final String COMMISSION = "leaseorderid traderentinfoid commission projname buildingnumber unitnumber housenumber price"
			+ " pricetype='元/月' paystatus contractid=contract photourl inserttime";

	static void register(StandInServer s) {
		Store st = s.store;
		// the pay password
		s.on("UserPayPasswordSet UserPayPasswordChange", r -> {
			Map<String, String> p = AccountCalls.param(r), w = st.find("wallet", "userid", p.get("PassportID"));
			boolean change = "UserPayPasswordChange".equals(r.get("messagename"));
			String pwd = p.get(change ? "NewPassword" : "Password"), had = w == null ? "" : w.getOrDefault("paypwd", "");
			String error = w == null ? "钱包不存在" : !change && !had.isEmpty() ? "已设置支付密码"
					: change && !had.equals(p.get("OldPassword")) ? "原支付密码错误" : pwd == null || !pwd.matches("\\d{6}") ? "支付密码须为6位数字" : null;
			if (error != null)
				return AccountCalls.wallet(st, "error", "操作失败：" + error).toString();
			w.put("paypwd", pwd);
			return AccountCalls.wallet(st, "success", "操作成功").toString();
		});
		s.on("UserPayPasswordVerify_V1.api", r -> {
			Map<String, String> p = AccountCalls.param(r), w = st.find("wallet", "userid", p.get("PassportID"));
			boolean ok = w != null && !w.getOrDefault("paypwd", "").isEmpty() && w.get("paypwd").equals(p.get("Password"));
			return json("Content", ok, "Message", ok ? "验证成功" : "支付密码错误");
		});
		s.on("VerifyCodeSend_V1", r -> {
			Map<String, String> p = AccountCalls.param(r), u = st.find("user", "userid", p.get("PassportID"));
			if (u == null || !u.get("phone").equals(p.get("MobilePhone")))
				return AccountCalls.wallet(st, "error", "手机号与账户不符").toString();
			LoginCalls.send(st, u.get("phone"), "paypwd", null);
			return AccountCalls.wallet(st, "success", "发送成功").toString();
		});
		s.on("UserPayPasswordReset_V1", r -> {
			Map<String, String> p = AccountCalls.param(r), u = st.find("user", "userid", p.get("PassportID"));
			Map<String, String> w = st.find("wallet", "userid", p.get("PassportID"));
			String pwd = p.getOrDefault("Password", "");
			String error = u == null || w == null ? "钱包不存在" : st.find("identity", "userid", u.get("userid")) == null ? "请先完成实名认证"
					: !LoginCalls.check(st, u.get("phone"), "paypwd", p.get("VerfiyCode")) ? "验证码错误"
					: !pwd.matches("\\d{6}") ? "支付密码须为6位数字" : null;
			if (error != null)
				return AccountCalls.wallet(st, "error", error).toString();
			w.put("paypwd", pwd);
			return AccountCalls.wallet(st, "success", "重置成功").toString();
		});
		// the wallet home: records and red packets
		s.on("GetIncomeAndOutcomeList_V1.api", r -> records(st, AccountCalls.param(r)));
		s.on("getBonus", r -> {
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> b : st.all("redpacket", "userid", r.get("userid", ""))) {
				Map<String, String> m = new LinkedHashMap<>(b);
				m.put("createtime", st.date(b.get("days"), "yyyy-MM-dd HH:mm:ss"));
				m.put("date_expire", st.date("-" + b.get("valid"), "yyyy-MM-dd HH:mm:ss"));
				mine.add(m);
			}
			return new Xml().tag("result", "100").tag("message", "成功").tag("count", mine.size()).items("bonus", mine, BONUS).toString();
		});
		// top-up and withdrawal
		s.on("PayInApplyWithFee_V1.api", r -> {
			Map<String, String> p = AccountCalls.param(r);
			BigDecimal amount = money(p.get("MoneyQuantity"));
			if (st.find("wallet", "userid", p.get("PassportID")) == null || amount.signum() <= 0)
				return json("Content", "error", "Message", "充值金额有误");
			Map<String, String> t = trade(st, p.get("PassportID"), "recharge", "", amount);
			pending(t, BigDecimal.ZERO, amount, "2".equals(p.get("Type")) ? "ytpay" : "alipay");
			return json("Content", enc(order(t)), "Message", "成功");
		});
		s.on("PayOutApplyWithFee_V1", r -> withdraw(st, AccountCalls.param(r)));
		// the old wallet screens (JSON; the user is the request's myuserid): records, bound cards, withdrawal
		s.on("GetWalletLogs.api", r -> logs(st, r));
		s.on("GetBindedCardList.api", r -> {
			List<Map<String, Object>> cards = new ArrayList<>();
			for (Map<String, String> c : st.all("bankcard", "userid", r.get("myuserid", "")))
				cards.add(card(c));
			return json("code", "100", "message", "成功", "cards", cards);
		});
		s.on("bindbankcard.api", r -> bind(st, r));
		s.on("GetServiceChargeRate.api", r -> own(st, r) == null ? json("code", "101", "message", "钱包不存在")
				: json("code", "100", "withdrawlservicechargerate", WITHDRAW_RATE.toPlainString()));
		s.on("JudgeWalletPassword.api", r -> {
			Map<String, String> w = own(st, r);
			if (w == null)
				return json("code", "101", "message", "钱包不存在", "wrongtime", "0");
			String today = st.date("0", "yyyy-MM-dd");
			int wrong = today.equals(w.get("wrongday")) ? Integer.parseInt(w.get("wrongtime")) : 0;
			boolean ok = wrong < 3 && !w.getOrDefault("paypwd", "").isEmpty() && w.get("paypwd").equals(r.get("password"));
			wrong = ok ? 0 : Math.min(3, wrong + 1); // wrong tries today; the third closes withdrawal for the day
			w.put("wrongday", today);
			w.put("wrongtime", String.valueOf(wrong));
			return json("code", ok ? "100" : "101", "message", ok ? "密码正确" : "支付密码错误", "wrongtime", String.valueOf(wrong));
		});
		s.on("WithdrawBalance.api", r -> {
			Map<String, String> w = own(st, r), card = null;
			for (Map<String, String> c : st.all("bankcard", "userid", r.get("UserId", "")))
				if (c.get("id").equals(r.get("CardId")) && c.get("cardnumber").equals(r.get("cardidentity")))
					card = c;
			BigDecimal amount = money(r.get("Amount", "")), fee = money(r.get("ServiceCharge", ""));
			String error = w == null || !w.get("userid").equals(r.get("UserId")) ? "钱包不存在"
					: w.getOrDefault("paypwd", "").isEmpty() || !w.get("paypwd").equals(r.get("password")) ? "支付密码错误"
					: card == null ? "请选择提现银行卡" : amount.signum() <= 0 ? "提现金额有误"
					: amount.compareTo(money(w.get("balance"))) > 0 ? "提现金额不能超过您的余额"
					: amount.compareTo(money(limit(st, w))) > 0 ? "提现金额超过当日可提现额度"
					: fee.compareTo(amount.multiply(WITHDRAW_RATE).setScale(2, RoundingMode.HALF_UP)) != 0 ? "手续费有误" : null;
			if (error != null)
				return json("code", "101", "message", error);
			withdraw(st, Map.of("PassportID", w.get("userid"), "UserBankCardID", card.get("id"), "MoneyQuantity", amount.toPlainString()));
			return json("code", "100", "message", "提现申请成功");
		});
		s.on("UserBankCardDelete_V1", r -> {
			Map<String, String> p = AccountCalls.param(r);
			boolean gone = st.t("bankcard").removeIf(c -> c.get("id").equals(p.get("ID")) && c.get("userid").equals(p.get("PassportID")));
			return AccountCalls.wallet(st, gone ? "success" : "error", gone ? "删除成功" : "银行卡不存在").toString();
		});
		// rent orders and their payment
		s.on("GetHouseRentOrderAndPayPaymentList", r -> {
			List<Map<String, String>> mine = st.all("rentorder", "userid", r.get("UserId", ""));
			Xml x = new Xml().tag("result", "100").tag("bizid", "ZFRENT").tag("type", "1").tag("personbizid", "ZFRENT")
					.tag("persontype", "1").tag("count", mine.size());
			for (Map<String, String> o : mine)
				x.item("gethouserentorderlistres", OrderCalls.listed(st, o), OrderCalls.VIEWS.get(o.get("delegation")));
			return x.toString();
		});
		s.on("GetPayDetailByPayId", r -> detail(st, r));
		s.on("UpdateIsAppCancel", r -> {
			Map<String, String> o = order(st, r.get("payId", ""), r.get("userid", ""));
			boolean ok = o != null && "0".equals(view(st, o).get("paystatus")) && money(o.get("paid")).signum() == 0;
			if (ok)
				o.put("cancelled", st.date("0", "yyyy-MM-dd HH:mm:ss"));
			return new Xml().tag("result", ok ? "1" : "0").tag("message", ok ? "订单已取消" : "该订单不能取消").toString();
		});
		s.on("ConfirmRentPayForZfb", r -> confirm(st, r));
		s.on("direct_pay_trade_create", r -> {
			Map<String, String> t = st.find("trade", "outtradeno", r.get("out_trade_no", ""));
			Map<String, String> w = st.find("wallet", "userid", r.get("user_id", ""));
			BigDecimal ask = money(r.get("trade_amount"));
			if (t == null || w == null || !t.get("userid").equals(w.get("userid")) || !"0".equals(t.get("status"))
					|| ask.compareTo(money(t.get("amount"))) > 0 || ask.compareTo("top".equals(t.get("kind")) ? LandlordCalls.least(st, t) : money(t.get("amount"))) < 0)
				return new Xml().tag("issuccess", "F").tag("message", "交易不存在或已支付").toString();
			t.put("tradeno", "P" + ++st.serial);
			return new Xml().tag("issuccess", "T").tag("trade_no", t.get("tradeno")).tag("out_trade_no", t.get("outtradeno"))
					.tag("pay_channel", "balance^alipay^ytpay").tag("pay_mode", "1").tag("user_balance", w.get("balance"))
					.tag("VerifyFlag", String.valueOf(st.find("identity", "userid", w.get("userid")) != null)).toString();
		});
		s.on("direct_pay_trade_submit", r -> submit(st, r));
		s.on("trade_notify.api", r -> {
			Map<String, String> t = st.find("trade", "outtradeno", r.get("out_trade_no", r.get("no_order", "")));
			if (t == null || !"0".equals(t.get("status")) || t.get("channel").isEmpty()
					|| money(r.get("total_fee", r.get("money_order", ""))).compareTo(money(t.get("cash"))) != 0)
				return "fail";
			return paid(st, t) ? "success" : "fail";
		});
		// the commission of a lease (table "commission"), paid like rent
		s.on("GetRentCommissionList GetRentAndOrders", r -> {
			List<Map<String, String>> mine = new ArrayList<>();
			for (Map<String, String> c : st.all("commission", "userid", r.get("userid", "")))
				mine.add(commission(st, c));
			return new Xml().tag("result", "100").tag("count", mine.size())
					.items("GetRentAndOrders".equals(r.get("messagename")) ? "item" : "leasecommissiondto", mine, COMMISSION).toString();
		});
		s.on("GetCommissionOrderDetail GetCommissionPaymentDetailForZFB ConfirmCommissionOrderForZFB", r -> {
			Map<String, String> c = st.find("commission", "leaseorderid", r.get("leaseOrderId", r.get("LeaseOrderId", "")));
			if (c == null || !c.get("userid").equals(r.get("userid")))
				return new Xml().tag("result", "0").tag("message", "订单不存在").tag("Message", "订单不存在").toString();
			Map<String, String> m = commission(st, c);
			Xml x = new Xml().tag("result", "1").fields(m, "ContractNumber=contract ContractCode=contract ProjName=projname"
					+ " BuildingNumber=buildingnumber UnitNumber=unitnumber HouseNumber=housenumber Receiver='平台' CommissionType='元'");
			if (r.get("messagename").startsWith("GetCommissionPayment"))
				return x.fields(m, "OrderCode=leaseorderid CommissionAmount=commission PayStatus=paystatus").toString();
			if (r.get("messagename").startsWith("GetCommission"))
				return x.fields(m, "Commission=commission Title='租房帮-付佣金'").toString();
			if (!"0".equals(c.get("paystatus")))
				return new Xml().tag("result", "0").tag("message", "该佣金已支付").toString();
			Map<String, String> t = trade(st, c.get("userid"), "commission", c.get("leaseorderid"), money(c.get("commission")));
			return x.tag("Commission", t.get("amount")).tag("BizCode", "ZFCOMMISSION").tag("TradeType", "2").tag("OutTradeNo", t.get("outtradeno"))
					.tag("CallbackUrl", NOTIFY).tag("Title", "租房帮-付佣金").tag("ExtraParam", c.get("contract")).tag("Paymentmode", "1").toString();
		});
		s.on("GetIncomeDetailInfo", r -> {
			Map<String, String> t = st.find("trade", "id", r.get("payLogId", ""));
			List<Map<String, String>> mine = st.all("trade", "userid", r.get("userid", ""));
			if (r.get("payLogId") == null && !mine.isEmpty()) // an order made by the form knows no payment id: the user's last payment
				t = mine.get(mine.size() - 1);
			if (t == null)
				return new Xml().tag("result", "0").tag("Message", "交易不存在").toString();
			boolean ok = "1".equals(t.get("status"));
			Map<String, String> o = st.find("rentorder", "deserveid", t.get("ref"));
			return new Xml().tag("result", "1").tag("Message", ok ? "支付成功" : "支付结果确认中").tag("IsPaySuccess", ok ? "1" : "0")
					.tag("IsPayed", o != null && "1".equals(view(st, o).get("paystatus")) ? "1" : "0").tag("TradeNo", t.get("tradeno"))
					.tag("RealPayAmount", t.get("amount")).tag("PayTime", t.get("time")).tag("MyMoneyIsSuccess", ok ? "1" : "0").toString();
		});
	}

	/** GetIncomeAndOutcomeList_V1: the user's wallet records since SearchDate, newest first, a page of them. */
	static String records(Store st, Map<String, String> p) {
		List<Map<String, Object>> all = new ArrayList<>();
		List<Map<String, String>> logs = st.all("walletlog", "userid", p.get("PassportID"));
		for (int i = logs.size() - 1; i >= 0; i--) {
			Map<String, String> l = logs.get(i);
			String time = l.get("time");
			if (time.compareTo(p.getOrDefault("SearchDate", "")) < 0)
				continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("SequenceID", l.get("id"));
			m.put("CityID", "");
			m.put("CreateTime", time);
			m.put("InOutType", l.get("inout"));
			m.put("Type", l.get("type"));
			m.put("Title", l.get("title"));
			m.put("Description", l.get("description"));
			m.put("MoneyQuantity", l.get("amount"));
			m.put("AfterBalanceQuantity", l.get("after"));
			all.add(m);
		}
		int size = (int) Store.num(p.get("PageSize"), 20), page = (int) Store.num(p.get("CurrentPage"), 1);
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("Count", all.size());
		out.put("Content", all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
		out.put("Message", "成功");
		return new Gson().toJson(out);
	}

	/** The daily withdrawal limit (the withdraw screen checks the same) and the service charge rate of a withdrawal. */
	static final BigDecimal DAILY_LIMIT = new BigDecimal("2000"), WITHDRAW_RATE = BigDecimal.ZERO;

	/** The wallet named by walletid when it is the requesting user's (myuserid), or null. */
	static Map<String, String> own(Store st, Req r) {
		Map<String, String> w = st.find("wallet", "walletid", r.get("walletid", ""));
		return w != null && w.get("userid").equals(r.get("myuserid")) ? w : null;
	}

	/** What the wallet may still withdraw today: the daily limit less today's withdrawals, at most the balance. */
	static String limit(Store st, Map<String, String> w) {
		BigDecimal left = DAILY_LIMIT;
		for (Map<String, String> d : st.all("withdraw", "userid", w.get("userid")))
			if (d.get("time").startsWith(st.date("0", "yyyy-MM-dd")))
				left = left.subtract(money(d.get("amount")));
		return left.max(BigDecimal.ZERO).min(money(w.get("balance"))).toPlainString();
	}

	/** GetWalletLogs: the wallet's records between starttime and endtime (yyyy-MM-dd; empty: open), newest first, a page of them. */
	static String logs(Store st, Req r) throws Exception {
		Map<String, String> w = own(st, r);
		if (w == null)
			return json("code", "101", "message", "钱包不存在");
		String from = r.get("starttime", ""), to = r.get("endtime", "");
		List<Map<String, String>> logs = st.all("walletlog", "userid", w.get("userid"));
		List<Map<String, Object>> out = new ArrayList<>();
		for (int i = logs.size() - 1; i >= 0; i--) {
			Map<String, String> l = logs.get(i);
			String day = l.get("time").substring(0, 10);
			if (day.compareTo(from) < 0 || !to.isEmpty() && day.compareTo(to) > 0)
				continue;
			boolean in = "1".equals(l.get("inout"));
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("changeamount", l.get("amount"));
			m.put("changetype", in ? "2" : "提现".equals(l.get("title")) ? "1" : "3"); // 1 withdrawal, 2 top-up, 3 payment
			m.put("eventtime", String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(l.get("time")).getTime()));
			m.put("from", in ? l.get("description") : "钱包余额");
			m.put("to", in ? "钱包余额" : l.get("description"));
			out.add(m);
		}
		int size = (int) Store.num(r.get("PageSize"), 20), page = Math.max(1, (int) Store.num(r.get("PageIndex"), 1));
		return json("code", "100", "message", "成功", "logs", out.subList(Math.min(out.size(), (page - 1) * size), Math.min(out.size(), page * size)));
	}

	/** A bound card (table "bankcard") as GetBindedCardList lists it. */
	static Map<String, Object> card(Map<String, String> c) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("cardid", c.get("id"));
		m.put("cardowner", c.get("realname"));
		m.put("bank", c.get("bankname"));
		m.put("banksite", c.getOrDefault("banksite", ""));
		m.put("mobilenumber", c.getOrDefault("mobile", ""));
		m.put("cardtype", c.getOrDefault("cardtype", "1"));
		m.put("cardidentity", c.get("cardnumber"));
		m.put("isbinded", 1);
		return m;
	}

	/** bindbankcard: binds a card in the holder's name (the verified one, if the user has it) to the user's account. */
	static String bind(Store st, Req r) {
		String uid = r.get("myuserid", ""), no = r.get("CardIdentity", "").replace(" ", ""), owner = r.get("CardOwner", "").trim(),
				bankname = r.get("Bank", "");
		Map<String, String> id = st.find("identity", "userid", uid), bank = st.find("bank", "name", bankname), byNumber = null;
		for (Map<String, String> b : st.t("bank"))
			if (no.startsWith(b.get("prefix")))
				byNumber = b;
		String error = st.find("user", "userid", uid) == null ? "用户不存在" : bankname.isEmpty() ? "请选择开户银行"
				: !owner.matches("[\\u4e00-\\u9fa5]{2,15}") || id != null && !id.get("realname").equals(owner) ? "持卡人须为您本人"
				: !no.matches("\\d{16,19}") || !AccountCalls.luhn(no) ? "银行卡号有误"
				: byNumber != null && !byNumber.get("name").equals(bankname) ? "卡号与开户银行不符"
				: !r.get("MobileNumber", "").matches("1\\d{10}") ? "手机号有误"
				: st.all("bankcard", "userid", uid).stream().anyMatch(c -> c.get("cardnumber").equals(no)) ? "该银行卡已绑定" : null;
		if (error != null)
			return json("code", "101", "message", error);
		Map<String, String> c = new LinkedHashMap<>();
		c.put("id", String.valueOf(++st.serial));
		c.put("userid", uid);
		c.put("bankid", bank == null ? "" : bank.get("bankid"));
		c.put("bankname", bankname);
		c.put("realname", owner);
		c.put("cardnumber", no);
		c.put("icon", bank == null ? "" : "http://img.rentapp.example/viewimage/bank/" + bank.get("bankid") + ".png");
		c.put("time", st.date("0", "yyyy-MM-dd HH:mm:ss"));
		c.put("banksite", r.get("BankSite", ""));
		c.put("mobile", r.get("MobileNumber"));
		c.put("cardtype", r.get("CardType", "1"));
		st.t("bankcard").add(c);
		return json("code", "100", "message", "绑定成功", "cardid", c.get("id"));
	}

	/** PayOutApplyWithFee_V1: takes the amount from the balance at once and keeps the request for the bank (table "withdraw"). */
	static String withdraw(Store st, Map<String, String> p) {
		String uid = p.get("PassportID");
		Map<String, String> w = st.find("wallet", "userid", uid), card = null;
		for (Map<String, String> c : st.all("bankcard", "userid", uid))
			if (c.get("id").equals(p.get("UserBankCardID")))
				card = c;
		BigDecimal amount = money(p.get("MoneyQuantity"));
		String error = w == null ? "钱包不存在" : card == null ? "请选择提现银行卡" : amount.signum() <= 0 ? "提现金额有误"
				: amount.compareTo(money(w.get("balance"))) > 0 ? "提现金额不能超过您的余额" : null;
		if (error != null)
			return AccountCalls.wallet(st, "error", error).toString();
		Map<String, String> out = new LinkedHashMap<>();
		out.put("id", String.valueOf(++st.serial));
		out.put("userid", uid);
		out.put("cardid", card.get("id"));
		out.put("cardnumber", card.get("cardnumber"));
		out.put("amount", amount.toPlainString());
		out.put("time", st.date("0", "yyyy-MM-dd HH:mm:ss"));
		st.t("withdraw").add(out);
		move(st, w, amount.negate(), "1", "提现", card.get("bankname") + "(尾号" + card.get("cardnumber").substring(card.get("cardnumber").length() - 4) + ")");
		return AccountCalls.wallet(st, "success", "提现申请成功").toString();
	}

	/** The order as the list and the detail show it: flat, this installment's period and what is still due. */
	static Map<String, String> view(Store st, Map<String, String> o) {
		Map<String, String> m = new LinkedHashMap<>(o), f = st.find("flat", "houseid", o.get("houseid"));
		BigDecimal due = money(o.get("due")), paid = money(o.get("paid"));
		if (f != null) { // an order the tenant made by the form (OrderCalls) holds these itself
			m.put("projname", f.get("projname"));
			m.put("title", f.get("title"));
			m.put("houseimg", f.get("titleimage"));
			m.put("rental", f.get("price"));
			m.put("owner", o.get("payee").isEmpty() ? f.get("cname") : o.get("payee"));
			m.put("ownerphone", st.find("user", "userid", f.get("owner")).get("phone"));
			m.put("address", f.get("address") + f.get("buildingnumber") + "号楼" + f.get("unitnumber") + "单元");
		}
		m.put("paymentfromtotime", st.date(o.get("fromdays"), "yyyy-MM-dd HH:mm:ss"));
		m.put("paymenttotime", LocalDate.parse(m.get("paymentfromtotime").substring(0, 10)).plusMonths((long) Store.num(o.get("paycount"), 0))
				+ " 00:00:00");
		m.put("createtime", st.date(o.get("days"), "yyyy-MM-dd HH:mm:ss"));
		m.put("needpay", due.subtract(paid).max(BigDecimal.ZERO).toPlainString());
		boolean cancelled = o.get("cancelled") != null, fix = "1".equals(o.get("fix")), done = paid.compareTo(due) >= 0;
		m.put("paystatus", cancelled ? "2" : fix ? "3" : done ? "1" : "0");
		m.put("order_status", cancelled ? "3" : fix ? "4" : done ? "2" : "0"); // of the orders without a delegation type
		m.put("isfirstpay", paid.signum() > 0 && paid.compareTo(due) < 0 ? "1" : "0");
		return m;
	}

	/** A commission with its flat's fields. */
	static Map<String, String> commission(Store st, Map<String, String> c) {
		Map<String, String> m = new LinkedHashMap<>(c), f = st.find("flat", "houseid", c.get("houseid"));
		if (f != null) { // one made by the form (AddOrder) holds these itself
			for (String k : new String[] { "projname", "buildingnumber", "unitnumber", "price" })
				m.put(k, f.get(k));
			m.put("housenumber", f.get("floor") + "01");
			m.put("photourl", f.get("titleimage"));
		}
		m.put("inserttime", st.date(c.get("days"), "yyyy-MM-dd HH:mm:ss"));
		return m;
	}

	/** GetPayDetailByPayId: the installment to pay now (entity.IntentFangzu). */
	static String detail(Store st, Req r) {
		Map<String, String> o = order(st, r.get("PayId", ""), r.get("userid", ""));
		if (o == null)
			return new Xml().tag("result", "0").tag("message", "订单不存在").toString();
		Map<String, String> v = view(st, o), u = st.find("user", "userid", o.get("userid"));
		String start = st.date(o.get("startdays"), "yyyy-MM-dd HH:mm:ss"), paytime = o.get("cancelled");
		for (Map<String, String> t : st.all("trade", "ref", o.get("deserveid")))
			if ("1".equals(t.get("status")))
				paytime = t.get("time");
		return new Xml().tag("result", "1").tag("message", "成功").tag("TradeID", o.get("tradeid")).tag("RentTradeDeserveID", o.get("deserveid"))
				.tag("CustomerName", u.get("nickname")).tag("CustomerPhone", u.get("phone")).tag("OwnerName", v.get("owner"))
				.tag("Payment", v.get("rental")).tag("Rental", "2").tag("LeaseTerm", o.get("years")).tag("StartDate", start).tag("ContractDate", start)
				.tag("LeaseTermMonth", String.valueOf((int) Store.num(o.get("years"), 1) * 12)).tag("PayTime", paytime)
				.tag("ExpirationDate", LocalDate.parse(start.substring(0, 10)).plusYears((long) Store.num(o.get("years"), 1)) + " 00:00:00")
				.tag("YaCount", o.get("yacount")).tag("YaMoney", o.get("yamoney")).tag("PayCount", o.get("paycount"))
				.tag("PaymentFromTime", v.get("paymentfromtotime")).tag("PaymentToTime", v.get("paymenttotime"))
				.tag("IsFirstPay", v.get("isfirstpay")).tag("AllPayment", o.get("due")).tag("ThisPayment", v.get("needpay"))
				.tag("NeedPay", v.get("needpay")).tag("PayStatus", v.get("paystatus")).tag("IsUsedCoupon", "0").tag("CouponCount", "0")
				.tag("ContractNumber", o.get("contract")).tag("TradeRentContractID", o.get("contract")).tag("PayNo", o.get("deserveid"))
				.tag("CreateTime", v.get("createtime")).toString();
	}

	/**
	 * ConfirmRentPayForZfb, ConfirmRentPayDirect, ConfirmRentPayForzfb_v1: a pending payment of the
	 * amount (at most what is still due) towards the order, less a coupon the user picked; a contract order needs its
	 * landlord's bank data first.
	 */
	static String confirm(Store st, Req r) {
		Map<String, String> o = order(st, r.first("DeserveId", "tradeDeserveID"), r.get("userId", ""));
		if (o != null && o.get("delegation").isEmpty()) // an old order's coupon cashier pays from the wallet it has topped up
			return OrderCalls.fromWallet(st, o, r);
		BigDecimal amount = money(r.get("Payment"));
		Map<String, String> coupon = o == null ? null : OrderCalls.free(st, o.get("userid"), r.get("couponId", ""));
		BigDecimal off = coupon == null ? BigDecimal.ZERO : money(coupon.get("amount"));
		String error = o == null || !o.get("tradeid").equals(r.get("TradeID")) ? "订单不存在" : !"0".equals(view(st, o).get("paystatus")) ? "该订单已支付或已取消"
				: "2".equals(o.get("delegation")) && o.get("card").isEmpty() ? "请先完善房东信息"
				: amount.signum() <= 0 || amount.compareTo(money(view(st, o).get("needpay"))) > 0 ? "支付金额有误"
				: r.get("couponId") != null && (coupon == null || off.compareTo(amount) >= 0) ? "优惠券不可用" : null;
		if (error != null)
			return new Xml().tag("result", "0").tag("message", error).toString();
		Map<String, String> t = trade(st, o.get("userid"), "rent", o.get("deserveid"), amount.subtract(off));
		if (coupon != null) {
			t.put("coupon", coupon.get("id"));
			t.put("discount", off.toPlainString());
		}
		return new Xml().tag("result", "1").tag("message", "成功").tag("Receiver", view(st, o).get("owner")).tag("BizCode", "ZFRENT")
				.tag("TradeType", "1").tag("CallbackUrl", NOTIFY).tag("Payment", amount.toPlainString()).tag("OutTradeNo", t.get("outtradeno"))
				.tag("ExtraParam", o.get("contract")).tag("DelegationType", o.get("delegation")).tag("TradeID", o.get("tradeid"))
				.tag("RentTradeDeserveID", o.get("deserveid")).tag("PayLogId", t.get("id")).tag("CouponCount", t.get("discount")).toString();
	}

	/** direct_pay_trade_submit: the balance part and the outside part; without an outside part the trade is paid at once. */
	static String submit(Store st, Req r) {
		Map<String, String> t = st.find("trade", "tradeno", r.get("trade_no"));
		Map<String, String> w = t == null ? null : st.find("wallet", "userid", t.get("userid"));
		BigDecimal balance = money(r.get("use_balance_amount")), cash = money(r.get("use_partner_amount"));
		String channel = r.get("pay_channel", "");
		String error = t == null || !t.get("userid").equals(r.get("user_id")) ? "交易不存在" : !"0".equals(t.get("status")) ? "该交易已支付"
				: balance.signum() < 0 || cash.signum() < 0 || balance.add(cash).compareTo(money(t.get("amount"))) != 0 ? "支付金额有误"
				: balance.signum() > 0 && !channel.contains("balance") || cash.signum() > 0 && !channel.matches(".*(alipay|ytpay|authpay).*") ? "支付方式有误"
				: balance.compareTo(money(w.get("balance"))) > 0 ? "余额不足" : null;
		if (error != null)
			return new Xml().tag("issuccess", "F").tag("message", error).toString();
		pending(t, balance, cash, cash.signum() == 0 ? "" : channel.replace("balance^", ""));
		if (cash.signum() == 0)
			paid(st, t);
		return new Xml().tag("issuccess", "T").tag("trade_no", t.get("tradeno")).tag("trade_state", t.get("status"))
				.tag("trade_param", cash.signum() == 0 ? null : order(t)).toString();
	}

	/** Marks the trade paid: its balance part leaves the wallet, a top-up enters it, rent, commission or top placement counts towards its order. */
	static boolean paid(Store st, Map<String, String> t) {
		Map<String, String> w = st.find("wallet", "userid", t.get("userid"));
		BigDecimal balance = money(t.get("balance"));
		if (balance.compareTo(money(w.get("balance"))) > 0)
			return false;
		if ("rent".equals(t.get("kind"))) {
			Map<String, String> o = st.find("rentorder", "deserveid", t.get("ref"));
			o.put("paid", money(o.get("paid")).add(money(t.get("amount"))).add(money(t.getOrDefault("discount", "0"))).toPlainString());
			if (t.get("coupon") != null) // the coupon covered the rest
				st.find("coupon", "id", t.get("coupon")).put("used", "1");
			if (balance.signum() > 0)
				move(st, w, balance.negate(), "2", "付房租", "租房帮付房租");
		} else if ("commission".equals(t.get("kind"))) {
			st.find("commission", "leaseorderid", t.get("ref")).put("paystatus", "1");
			if (balance.signum() > 0)
				move(st, w, balance.negate(), "2", "付佣金", "租房帮付佣金");
		} else if ("top".equals(t.get("kind"))) {
			LandlordCalls.paid(st, st.find("toporder", "orderid", t.get("ref")));
			if (balance.signum() > 0)
				move(st, w, balance.negate(), "2", "购买置顶", "租房帮-购买置顶");
		} else if ("recharge".equals(t.get("kind")))
			move(st, w, money(t.get("amount")), "1", "充值", "余额充值");
		t.put("status", "1");
		t.put("time", st.date("0", "yyyy-MM-dd HH:mm:ss"));
		return true;
	}

	/** Changes the balance and writes the wallet record (in: amount above 0). */
	static void move(Store st, Map<String, String> w, BigDecimal amount, String type, String title, String description) {
		BigDecimal after = money(w.get("balance")).add(amount);
		w.put("balance", after.toPlainString());
		Map<String, String> l = new LinkedHashMap<>();
		l.put("id", String.valueOf(++st.serial));
		l.put("userid", w.get("userid"));
		l.put("inout", amount.signum() > 0 ? "1" : "2");
		l.put("type", type);
		l.put("title", title);
		l.put("description", description);
		l.put("amount", amount.abs().toPlainString());
		l.put("after", after.toPlainString());
		l.put("time", st.date("0", "yyyy-MM-dd HH:mm:ss"));
		st.t("walletlog").add(l);
	}

	static Map<String, String> order(Store st, String deserveid, String userid) {
		Map<String, String> o = st.find("rentorder", "deserveid", deserveid);
		return o != null && o.get("userid").equals(userid) ? o : null;
	}

	static Map<String, String> trade(Store st, String userid, String kind, String ref, BigDecimal amount) {
		Map<String, String> t = new LinkedHashMap<>();
		t.put("id", String.valueOf(++st.serial));
		t.put("outtradeno", kind.equals("top") ? ref : (kind.equals("rent") ? "R" : "C") + st.serial);
		t.put("tradeno", "");
		t.put("userid", userid);
		t.put("kind", kind);
		t.put("ref", ref);
		t.put("amount", amount.toPlainString());
		t.put("status", "0");
		t.put("time", "");
		pending(t, BigDecimal.ZERO, amount, "");
		st.t("trade").add(t);
		return t;
	}

	static void pending(Map<String, String> t, BigDecimal balance, BigDecimal cash, String channel) {
		t.put("balance", balance.toPlainString());
		t.put("cash", cash.toPlainString());
		t.put("channel", channel);
	}

	/** The order string handed to the payment SDK for the trade's outside part: Alipay's key="value" pairs, LianLian's JSON. */
	static String order(Map<String, String> t) {
		String subject = "rent".equals(t.get("kind")) ? "租房付房租" : "commission".equals(t.get("kind")) ? "租房帮-付佣金"
				: "top".equals(t.get("kind")) ? "租房帮-购买置顶" : "租房帮APP余额充值";
		if (!"alipay".equals(t.get("channel")))
			return json("no_order", t.get("outtradeno"), "name_goods", subject, "money_order", t.get("cash"), "notify_url", NOTIFY,
					"busi_partner", "101001");
		return "out_trade_no=\"" + t.get("outtradeno") + "\"&subject=\"" + subject + "\"&total_fee=\"" + t.get("cash")
				+ "\"&notify_url=\"" + NOTIFY + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
	}

	static String json(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		return new Gson().toJson(m);
	}

	/** An amount in yuan with two decimals; text that is no number counts as -1. */
	static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim().replace(",", "")).setScale(2, RoundingMode.HALF_UP);
		} catch (RuntimeException e) {
			return BigDecimal.ONE.negate();
		}
	}

	/** DES/CBC with the app's key, uppercase hex: what utils.DESUtil.decodeDES reads. */
	static String enc(String text) throws Exception {
		byte[] key = AccountCalls.KEY.getBytes(StandardCharsets.UTF_8);
		Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DES"), new IvParameterSpec(key));
		return HexFormat.of().withUpperCase().formatHex(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}
}
