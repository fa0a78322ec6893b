/*
 * Holds fixed bank and province-city tables as parallel arrays and turns them into shared static
 * model lists. initData fills bankModels by pairing each entry of bankNames with the drawable at
 * the same index in bankResIds. It then rebuilds provinceModels by pairing each entry of
 * chinaProvinces with the city row at the same index in chinaCities. Both lists are static and
 * shared by every caller, so initData must run before any code reads them.
 */
package com.solvivo.zf.utils;

import com.solvivo.zf.R;
import com.solvivo.zf.entity.BankModel;
import com.solvivo.zf.entity.ProvinceModel;

import java.util.ArrayList;
import java.util.Arrays;

public class PayDataUtils {

	/**
	 * Filled only by initBankModels, with one BankModel per bank name.
	 */
	public static ArrayList<BankModel> bankModels = new ArrayList<BankModel>();
	public static ArrayList<ProvinceModel> provinceModels = new ArrayList<ProvinceModel>();

	/**
	 * Entry i here gets its icon from entry i of bankResIds, so the two arrays must keep the same
	 * order.
	 */
	public static String[] bankNames = { "中国银行", "招商银行", "中国工商银行", "中国农业银行",
			"浦发银行", "中国邮政储蓄银行", "交通银行", "兴业银行", "中国光大银行", "中国民生银行", "中国建设银行" };

	/**
	 * Must have at least as many entries as bankNames, because initBankModels reads bankResIds[i]
	 * for every name index.
	 */
	public static int[] bankResIds = { R.drawable.bank_zhong_guo_yinhang_icon,
			R.drawable.bank_zhao_shang_yinhang_icon,
			R.drawable.bank_gong_shang_yinhang_icon,
			R.drawable.bank_nong_ye_yinhang_icon,
			R.drawable.bank_shanghai_pu_dong_fazhan_yinhang_icon,
			R.drawable.bank_you_zheng_yinhang_icon,
			R.drawable.bank_jiao_tong_yinhang_icon,
			R.drawable.bank_xing_ye_yinhang_icon,
			R.drawable.bank_zhong_guo_guang_da_yinhang_icon,
			R.drawable.bank_zhongguo_min_sheng_yinhang_icon,
			R.drawable.bank_jian_she_yinhang_icon };

	/** 省份, and for each the cities that banks have branches in (same order). */
	public static String[] chinaProvinces = {
			"北京", "天津", "上海", "重庆", "河北", "山西", "内蒙古", "辽宁", "吉林", "黑龙江", "江苏", "浙江", "安徽",
			"福建", "江西", "山东", "河南", "湖北", "湖南", "广东", "广西", "海南", "四川", "贵州", "云南", "西藏",
			"陕西", "甘肃", "青海", "宁夏", "新疆", "香港", "澳门", "台湾" };
	/**
	 * Both arrays hold 34 entries. initProvinceModels reads chinaCities[i] for each province
	 * index, so a province added without a matching row here throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String[][] chinaCities = {
			{ "北京" },
			{ "天津" },
			{ "上海" },
			{ "重庆" },
			{ "石家庄", "唐山", "保定", "邯郸", "廊坊" },
			{ "太原", "大同", "运城" },
			{ "呼和浩特", "包头", "赤峰" },
			{ "沈阳", "大连", "鞍山" },
			{ "长春", "吉林" },
			{ "哈尔滨", "大庆", "齐齐哈尔" },
			{ "南京", "苏州", "无锡", "常州", "南通", "徐州" },
			{ "杭州", "宁波", "温州", "绍兴", "嘉兴" },
			{ "合肥", "芜湖", "蚌埠" },
			{ "福州", "厦门", "泉州" },
			{ "南昌", "赣州", "九江" },
			{ "济南", "青岛", "烟台", "潍坊" },
			{ "郑州", "洛阳", "开封" },
			{ "武汉", "宜昌", "襄阳" },
			{ "长沙", "株洲", "岳阳" },
			{ "广州", "深圳", "东莞", "佛山", "珠海" },
			{ "南宁", "桂林", "柳州" },
			{ "海口", "三亚" },
			{ "成都", "绵阳", "南充" },
			{ "贵阳", "遵义" },
			{ "昆明", "大理" },
			{ "拉萨" },
			{ "西安", "宝鸡", "咸阳" },
			{ "兰州", "天水" },
			{ "西宁" },
			{ "银川" },
			{ "乌鲁木齐", "克拉玛依" },
			{ "香港" },
			{ "澳门" },
			{ "台北", "高雄" } };

	public static void initData() {
		initBankModels();
		initProvinceModels();
	}

	public static void initBankModels() {
		for (int i = 0, length = bankNames.length; i < length; i++) {
			BankModel bankModel = new BankModel(bankResIds[i], bankNames[i]);
			bankModels.add(bankModel);
		}
	}

	public static void initProvinceModels() {
		// Clearing first means a second call rebuilds the list instead of doubling it.
		provinceModels.clear();
		for (int i = 0; i < chinaProvinces.length; i++) {
			// The cities are copied into a new ArrayList because Arrays.asList returns a
			// fixed-size view backed by the shared array. That view would reject add and remove,
			// and would write changes through to chinaCities.
			provinceModels.add(new ProvinceModel(chinaProvinces[i], new ArrayList<String>(Arrays.asList(chinaCities[i]))));
		}
	}

	private static String getSignType() {
		String sign_type = "sign_type=\"RSA\"";
		return sign_type;
	}
}
