package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Req;

/**
 * Stand-in backend: the rental contracts a landlord draws up and signs in the app. SaveContract
 * keeps each contract (table "contract": the fields the app sends, plus tradeid, userid and state
 * 0 draft, 5 signed, 2 cancelled); GetContract, the contract list, the signing template and the
 * contract page read it back; DelContract cancels a draft. mobile_info_2011 tells whether a phone
 * has an account (the tenant of a contract).
 */
class ContractCalls {
	/** entity.MyContract, item "directrentcontractdetail" of GetDirectRentContractList. */
	static final String ITEM = "tradeid houseimgurl=HouseImgUrl customername=CustomerName customerphone=CustomerPhone"
			+ " projname=ProjName room=Room hall=Hall roomtype=RoomType payment=Payment tradetype=TradeType startdate=StartDate"
			+ " expirationdate paymenttype iscommit iscontract wapurl savetime";
	/** Keys of SaveContract that belong to the request, not to the contract. */
	static final List<String> REQUEST = List.of("messagename", "verifycode", "wirelesscode", "city", "userId", "TradeId");

	static void register(StandInServer s) {
		Store st = s.store;
		s.on("SaveContract", r -> save(st, r));
		s.on("GetContract", r -> {
			Map<String, String> c = mine(st, r);
			if (c == null)
				return new Xml().open("Items").tag("result", "0").tag("message", "合同不存在").close("Items").toString();
			Xml x = new Xml().open("Items").tag("result", "1").tag("message", "成功").tag("TradeId", c.get("tradeid"));
			for (Map.Entry<String, String> e : c.entrySet())
				x.tag(e.getKey(), e.getValue());
			x.tag("deliveryItems", c.get("DeliveryItems")).tag("otherCostItems", c.get("OtherCostItems")).close("Items");
			items(x, "DirectDeliveryDTO", c.get("DeliveryItems"), "ItemName", "Brand", "Count");
			return items(x, "DirectOtherDTO", c.get("OtherCostItems"), "ItemName", "FromDate", "FromDegree").toString();
		});
		s.on("DelContract", r -> {
			Map<String, String> c = mine(st, r);
			String error = c == null ? "合同不存在" : "5".equals(c.get("state")) ? "已签约的合同不能删除" : null;
			if (error != null)
				return new Xml().tag("result", "0").tag("message", error).toString();
			c.put("state", "2");
			return new Xml().tag("result", "1").tag("message", "删除成功").tag("TradeId", c.get("tradeid")).toString();
		});
		s.on("GetDirectRentContractList", r -> {
			List<Map<String, String>> list = new ArrayList<>();
			for (Map<String, String> c : st.all("contract", "userid", r.get("userId", "")))
				if (!"2".equals(c.get("state")))
					list.add(0, row(c));
			int size = (int) Store.num(r.get("pageSize", ""), 20), from = ((int) Store.num(r.get("pageIndex", ""), 1) - 1) * size;
			return new Xml().tag("result", "1").tag("message", "成功").tag("count", list.size())
					.items("directrentcontractdetail", list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())), ITEM)
					.toString();
		});
		s.on("GetElectricHTMLTemplate", r -> {
			Map<String, String> c = mine(st, r);
			if (c == null)
				return new Xml().tag("result", "0").tag("message", "合同不存在").toString();
			return new Xml().tag("result", "1").tag("message", "成功").tag("HtmlString", page(c))
					.tag("RentPartySign", "出租人（签字）").tag("RentPartySignHZ", "出租人（签字）")
					.tag("LeasePartySign", "承租人（签字）").tag("LeasePartySignHZ", "承租人（签字）")
					.tag("RentSignName", c.get("OwnerName")).tag("RentSignId", c.get("OwnCardNumber"))
					.tag("LeaseSignName", c.get("CustomerName")).tag("LeaseSignId", c.get("CusCardNumber"))
					.tag("TradeNumber", c.get("contractno")).toString();
		});
		s.on("contract.aspx", r -> {
			Map<String, String> c = st.find("contract", "tradeid", r.get("tradeId", ""));
			return c == null ? "合同不存在" : page(c);
		});
		s.on("mobile_info_2011", r -> {
			Map<String, String> u = st.find("user", "phone", r.get("mobilephone", ""));
			return u == null ? new Xml().tag("return_result", "000").tag("error_reason", "该手机号未注册").toString()
					: new Xml().tag("return_result", "100").tag("mobilephone", u.get("phone")).tag("userid", u.get("userid"))
							.tag("username", u.get("phone")).toString();
		});
	}

	/** The contract the request's tradeId names, when it belongs to the request's user. */
	static Map<String, String> mine(Store st, Req r) {
		Map<String, String> c = st.find("contract", "tradeid", r.get("tradeId", ""));
		return c != null && c.get("userid").equals(r.first("userId", "UserId")) && !"2".equals(c.get("state")) ? c : null;
	}

	/** SaveContract: a new contract (TradeId 0) or changes to a draft; TradeStatus 5 signs it, which needs both signatures. */
	static String save(Store st, Req r) {
		String uid = r.get("userId", ""), id = r.get("TradeId", "0");
		Map<String, String> c = "0".equals(id) ? null : st.find("contract", "tradeid", id);
		Map<String, String> all = new LinkedHashMap<>(c == null ? Map.of() : c);
		r.p.forEach((k, v) -> {
			if (!REQUEST.contains(k) && !v.isEmpty() && !"null".equals(v))
				all.put(k, v);
		});
		boolean sign = "5".equals(r.get("TradeStatus"));
		String error = st.find("user", "userid", uid) == null ? "用户不存在"
				: !"0".equals(id) && (c == null || !c.get("userid").equals(uid) || "2".equals(c.get("state"))) ? "合同不存在"
				: c != null && "5".equals(c.get("state")) ? "合同已签约，不能修改"
				: all.get("HouseRentId") == null || all.get("Payment") == null ? "房源或租金不能为空"
				: sign && (all.get("SignatureOwner") == null || all.get("SignatureCustomer") == null) ? "双方签名不能为空"
				: sign && (all.get("CustomerName") == null || all.get("StartDate") == null || all.get("LeaseTerm") == null) ? "合同信息不完整"
				: null;
		if (error != null)
			return new Xml().tag("result", "0").tag("message", error).toString();
		if (c == null) {
			c = new LinkedHashMap<>();
			id = String.valueOf(++st.serial);
			c.put("tradeid", id);
			c.put("userid", uid);
			c.put("contractno", "HT" + st.date("0", "yyyyMMdd") + id);
			st.t("contract").add(c);
		}
		c.putAll(all);
		c.put("state", sign ? "5" : "0");
		c.put("savetime", st.date("0", sign ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm"));
		return new Xml().tag("result", "1").tag("message", sign ? "签约成功" : "保存成功").tag("TradeId", id)
				.tag("TradeRentContractID", c.get("contractno")).tag("WapUrl", url(c)).toString();
	}

	static String url(Map<String, String> c) {
		return "http://m.rentapp.example/zf/contract.aspx?tradeId=" + c.get("tradeid");
	}

	/** A contract as a list row: its state, the end of its term and the deposit and payment counts. */
	static Map<String, String> row(Map<String, String> c) {
		Map<String, String> m = new LinkedHashMap<>(c);
		boolean signed = "5".equals(c.get("state"));
		m.put("iscommit", signed ? "1" : "0");
		m.put("iscontract", signed ? "1" : "0");
		m.put("wapurl", url(c));
		m.put("paymenttype", c.get("YaCount") == null ? null : "押" + c.get("YaCount") + "付" + c.get("PayCount"));
		m.put("expirationdate", end(c.get("StartDate"), c.get("LeaseTerm")));
		return m;
	}

	/** The last day of a lease of the given months from the start day (yyyy-MM-dd), or null. */
	static String end(String start, String months) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cal = Calendar.getInstance();
			cal.setTime(f.parse(start));
			cal.add(Calendar.MONTH, Integer.parseInt(months));
			cal.add(Calendar.DAY_OF_MONTH, -1);
			return f.format(cal.getTime());
		} catch (Exception e) {
			return null;
		}
	}

	/** The "name*a*b|name*a*b" lists of a contract as items. */
	static Xml items(Xml x, String item, String list, String... tags) {
		if (list != null && !list.isEmpty())
			for (String one : list.split("\\|")) {
				String[] v = one.split("\\*", -1);
				x.open(item);
				for (int i = 0; i < tags.length; i++)
					x.tag(tags[i], i < v.length ? v[i] : "");
				x.close(item);
			}
		return x;
	}

	/** The contract page (XHTML, so that the XML type it is served with shows as a page). */
	static String page(Map<String, String> c) {
		StringBuilder b = new StringBuilder("<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta charset=\"utf-8\"/><title>房屋租赁合同</title></head><body>");
		b.append("<h3>房屋租赁合同 ").append(Xml.esc(c.get("contractno"))).append("</h3>");
		String[][] rows = { { "出租人", "OwnerName" }, { "承租人", "CustomerName" }, { "房屋地址", "HousePropertyAddress" },
				{ "月租金（元）", "Payment" }, { "租期（月）", "LeaseTerm" }, { "起租日期", "StartDate" }, { "押", "YaCount" },
				{ "付", "PayCount" }, { "房屋所有权证编号", "PropertyNumber" } };
		for (String[] row : rows)
			b.append("<p>").append(row[0]).append("：").append(Xml.esc(String.valueOf(c.getOrDefault(row[1], "")))).append("</p>");
		b.append("<p>出租人（签字）</p>").append(sign(c.get("SignatureOwner"))).append("<p>承租人（签字）</p>")
				.append(sign(c.get("SignatureCustomer")));
		return b.append("</body></html>").toString();
	}

	static String sign(String url) {
		return url == null ? "<p></p>" : "<p><img src=\"" + Xml.esc(url) + "\"/></p>";
	}
}
