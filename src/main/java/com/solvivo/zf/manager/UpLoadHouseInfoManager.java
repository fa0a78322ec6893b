/*
 * Builds a rental listing submission from a ZFDetail form and sends it as a single blocking GET
 * request. It also scores how complete a listing is. upLoadHouseInfo copies each form field into a
 * string parameter map, filling blanks with empty strings or fixed defaults, and adds session
 * values from LoginManager. It then appends the encoded parameters to the base address and parses
 * the JSON reply into a RoomReleaseResult. countIntegrity is separate and reads only the entity:
 * it adds 5 points per filled field and per image, and returns a capped percentage string.
 */
package com.solvivo.zf.manager;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.entity.RoomReleaseResult;
import com.solvivo.zf.entity.ZFDetail;
import com.solvivo.zf.net.NetTools;
import com.solvivo.zf.net.Requests;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 上传房源数据
 */
public class UpLoadHouseInfoManager {

	/**
	 *  上传房源数据
	 * @param entity 表单数据集合
	 * @return 提交结果（code、message、houseid），失败时为 null
	 */
	public RoomReleaseResult upLoadHouseInfo(ZFDetail entity) {
		
		String url="http://api.example/zf/house/PublishPersonalHouse.api";
		// Parameters are collected as string pairs; most optional fields are written even when
		// blank, so their keys are always present in the query.
		Map<String, String> maps= new HashMap<String, String>();
		RoomReleaseResult result = null;
		
		// The session code and user id are read from LoginManager at call time, so the request
		// carries whatever login state exists at that moment.
		maps.put("vcode",LoginManager.getVcode());
		maps.put("myuserid", LoginManager.getPassportID());
		maps.put("UserName", entity.username);

		// renttype is dereferenced directly, so it must be non-null; any value other than 整租 is
		// sent as type 2.
		if(entity.renttype.equals("整租")){	
			maps.put("type", "1");
		}else{
			maps.put("type", "2");
		}

		// 户型
		if(!StringUtils.isNullOrEmpty(entity.hztype) && entity.hztype.equals("主卧")){	
			// The room label maps to codes 1 to 5; when hztype is blank or matches none of the
			// five labels, no roomtype key is added at all, unlike the other fields, which fall
			// back to an empty string.
			maps.put("roomtype", "1");
		}else if(!StringUtils.isNullOrEmpty(entity.hztype) && entity.hztype.equals("次卧")){	
			maps.put("roomtype", "2");
		}else if(!StringUtils.isNullOrEmpty(entity.hztype) && entity.hztype.equals("床位")){	
			maps.put("roomtype", "3");
		}else if(!StringUtils.isNullOrEmpty(entity.hztype) && entity.hztype.equals("隔断")){	
			maps.put("roomtype", "4");
		}else if(!StringUtils.isNullOrEmpty(entity.hztype) && entity.hztype.equals("单间")){	
			maps.put("roomtype", "5");
		}

		// Debug log of the three layout counts before they are copied.
		UtilsLog.e("TTT", "roomnum="+entity.roomnum+"/hallnum="+entity.hallnum+"/toiletnum="+entity.toiletnum);
		// 几室
		if(!StringUtils.isNullOrEmpty(entity.roomnum)){
			// The room, hall and toilet counts are passed through as raw strings with no numeric
			// check; a blank count becomes an empty string.
			maps.put("badrooms", entity.roomnum);
		}else{
			maps.put("badrooms","");
		}
		// 几厅
		if(!StringUtils.isNullOrEmpty(entity.hallnum)){
			maps.put("diningrooms", entity.hallnum);
		}else{
			maps.put("diningrooms","");
		}
		// 几卫
		if(!StringUtils.isNullOrEmpty(entity.toiletnum)){
			maps.put("toilets", entity.toiletnum);
		}else{
			maps.put("toilets","");
		}
		// 面积
		if(!StringUtils.isNullOrEmpty(entity.allacreage)){
			maps.put("square", entity.allacreage);
		}else{
			maps.put("square","");
		}
		// 租金
		if(!StringUtils.isNullOrEmpty(entity.price)){
			maps.put("rent", entity.price);
		}else{
			maps.put("rent","");
		}

		// 小区代码
		if(!StringUtils.isNullOrEmpty(entity.projcode)){
			maps.put("projcode", entity.projcode);
		}else{			
			maps.put("projcode","");
		}
		// 小区名称
		if(!StringUtils.isNullOrEmpty(entity.projname)){
			maps.put("projName", entity.projname);
		}else{
			maps.put("projName","");
		}
		// 房源城市
		if(!StringUtils.isNullOrEmpty(entity.city)){
			maps.put("city", entity.city);
		}else{			
			maps.put("city","");
		}
		// 房源区县
		if(!StringUtils.isNullOrEmpty(entity.district)){			
			maps.put("district", entity.district);
		}else{			
			maps.put("district","");
		}
		// 小区下区域
		if(!StringUtils.isNullOrEmpty(entity.comarea)){			
			maps.put("town", entity.comarea);
		}else{
			maps.put("town","");
		}
		// 房源地址
		if(!StringUtils.isNullOrEmpty(entity.address)){			
			maps.put("address", entity.address);
		}else{
			UtilsLog.e("TTT", "------------------------------------");
			// A missing address is replaced by a fixed placeholder text rather than an empty
			// string, and a separator line is logged.
			maps.put("address","暂无");
		}

		// 房源描述
		if(!StringUtils.isNullOrEmpty(entity.housedetail)){
			// housedetail is preferred; otherwise description is copied as is, which may itself be
			// null or empty.
			maps.put("description", entity.housedetail);
		}else{
			maps.put("description", entity.description);
		}

		// 朝向
		if(!StringUtils.isNullOrEmpty(entity.faceto)){			
			maps.put("direction", entity.faceto);
		}else{
			// Direction, fitment and payment cycle fall back to fixed defaults, so these three
			// parameters are never blank.
			maps.put("direction","南");
		}

		//装修类型
		if(!StringUtils.isNullOrEmpty(entity.fitment)){			
			maps.put("Fitment", entity.fitment);
		}else{
			maps.put("Fitment","简装修");
		}

		//付款方式
		if(!StringUtils.isNullOrEmpty(entity.paytype)){			
			maps.put("paycircle", entity.paytype);
		}else{
			maps.put("paycircle","押一付三");
		}

		//楼层
		if(!StringUtils.isNullOrEmpty(entity.floor)){			
			maps.put("floor", entity.floor);
		}else{
			maps.put("floor","");
		}

		//总楼层
		if(!StringUtils.isNullOrEmpty(entity.totalfloor)){			
			maps.put("totalfloor", entity.totalfloor);
		}else{
			maps.put("totalfloor","");
		}

		//房间号
		if(StringUtils.isNullOrEmpty(entity.buildingnum)){
			// The test is inverted here: a blank building number sends a fixed two-comma string,
			// otherwise the entered value.
			maps.put("buildingnumber",",,");
		}else{
			maps.put("buildingnumber",entity.buildingnum);
		}

		//联系人
		maps.put("contact", entity.chinesename);
		//性别
		maps.put("gender", entity.gender);
		//合租要求
		if(!StringUtils.isNullOrEmpty(entity.rentgender)){			
			maps.put("sharedSex", entity.rentgender);
		}else{					
			maps.put("sharedSex","不限");
		}

		//房间配套
		if(!StringUtils.isNullOrEmpty(entity.roomsets)){			
			maps.put("equitment", entity.roomsets);
		}else{
			maps.put("equitment","");
		}

		//联系方式
		if(!StringUtils.isNullOrEmpty(entity.phone)){			
			maps.put("mobilephone", entity.phone);
		}else{
			// When the form has no phone, the phone from the user info held by SolvivoApp is used
			// instead.
			maps.put("mobilephone",SolvivoApp.getSelf().getUserInfo().phone);
		}

		//验证码
		if(!StringUtils.isNullOrEmpty(entity.messagecode)){			
			maps.put("codeForconfirm", entity.messagecode);
		}else{
			maps.put("codeForconfirm","");
		}

		//是否开放400
		if(!StringUtils.isNullOrEmpty(entity.isuse400)){			
			maps.put("isphoneservice", entity.isuse400);
		}else{
			// The phone service flag defaults to "1" when unset.
			maps.put("isphoneservice","1");
		}

		//图片
		if(!StringUtils.isNullOrEmpty(entity.shinimgs)){			
			maps.put("images", entity.shinimgs);
		}else{
			maps.put("images","");
		}

		//封面图
		if(!StringUtils.isNullOrEmpty(entity.topimage)){			
			maps.put("frontpage", entity.topimage);
		}else{
			maps.put("frontpage","");
		}

		//实名制
		if(!StringUtils.isNullOrEmpty(entity.authenticated)){			
			maps.put("Authenticated", entity.authenticated);
		}else{
			maps.put("Authenticated","");
		}

		try {
			// The buildUrl result is appended straight to the base address, so it must carry the
			// whole query part; the call below blocks until the reply text arrives.
			String params=Requests.buildUrl(url, maps);
			String urlWithpara=url+params;
			
			String resultJson = NetTools.getStringByUrl(urlWithpara);
			JSONObject jsonObject = new JSONObject(resultJson);
			result = new RoomReleaseResult();
			// code and message are required: getString throws when either is absent, which lands
			// in the catch and yields null; houseid is optional and becomes "" when missing.
			result.code = jsonObject.getString("code");
			result.message = jsonObject.getString("message");
			result.houseid = jsonObject.optString("houseid");

		} catch (Exception e) 
		{
			// Any failure (network, empty body or malformed JSON) returns null, so callers must
			// treat null as a failed submission.
			e.printStackTrace();
			result = null;
		}

		return result;
	}
	/**
	 * 获取一个房源的分数信息 
	 */
	public String countIntegrity(ZFDetail zfDetail) {
		// A null detail yields an empty string rather than a percentage.
		String result = "";
		if (zfDetail == null) {
			return result;
		}
		// Every listing starts at 5 points before any field is checked.
		int socre = 5;
		if (!StringUtils.isNullOrEmpty(zfDetail.shineiimg)) {
			// Each ';'-separated image adds 5 points; split drops trailing empty pieces, so "a;b;"
			// counts as 2 images and adds 10.
			String[] arrayImgs = zfDetail.shineiimg.split(";");
			if (arrayImgs != null && arrayImgs.length > 0) {
				socre += (5 * arrayImgs.length);
			}
		}
		// 小区
		if (!StringUtils.isNullOrEmpty(zfDetail.projname)) {
			socre += 5;
		}
		// 发布类型
		if (!StringUtils.isNullOrEmpty(zfDetail.renttype)) {
			socre += 5;
		}
		// 姓名
		if (!StringUtils.isNullOrEmpty(zfDetail.chinesename)) {
			socre += 5;
		}
		// The second renttype check picks layout points. 合租 adds 5 each for hztype and rentgender
		// (up to 10). Any other type adds 5 only when rooms are set and not "0" and hall and
		// toilet counts are set.
		if (!StringUtils.isNullOrEmpty(zfDetail.renttype)) {
			if ("合租".equals(zfDetail.renttype)) {
				if (!StringUtils.isNullOrEmpty(zfDetail.hztype)) {
					socre += 5;
				}
				if (!StringUtils.isNullOrEmpty(zfDetail.rentgender)) {
					socre += 5;
				}
			} else {
				if (!StringUtils.isNullOrEmpty(zfDetail.roomnum)
						&& !"0".equals(zfDetail.roomnum)
						&& !StringUtils.isNullOrEmpty(zfDetail.hallnum)
						&& !StringUtils.isNullOrEmpty(zfDetail.toiletnum)) {
					socre += 5;
				}
			}
		}
		// 面积
		if (!StringUtils.isNullOrEmpty(zfDetail.allacreage)) {
			socre += 5;
		}
		// 租金
		if (!StringUtils.isNullOrEmpty(zfDetail.price)) {
			socre += 5;
		}
		// 描述
		if (!StringUtils.isNullOrEmpty(zfDetail.description)) {
			socre += 5;
		}//房源配套
		if (!StringUtils.isNullOrEmpty(zfDetail.roomsets)) {
			socre += 5;
		}
		// 朝向
		if (!StringUtils.isNullOrEmpty(zfDetail.faceto)) {
			socre += 5;
		}
		// 楼层
		if (!StringUtils.isNullOrEmpty(zfDetail.floor)
				&& !"0".equals(zfDetail.floor)) {
			// A floor of "0" earns nothing, and the same holds for the total floor below.
			socre += 5;
		}
		// 总楼层
		if (!StringUtils.isNullOrEmpty(zfDetail.totalfloor)
				&& !"0".equals(zfDetail.totalfloor)) {
			socre += 5;
		}
		// 装修
		if (!StringUtils.isNullOrEmpty(zfDetail.fitment)) {
			socre += 5;
		}
		// 付款方式
		if (!StringUtils.isNullOrEmpty(zfDetail.paytype)) {
			socre += 5;
		}
		// Example: 3 images plus every field filled for a whole rent gives 5+15+13×5 = 85,
		// returned as "85%". With 6 images the raw score is 100, and more images would exceed it,
		// so the cap keeps the result at 100.
		if (socre >= 100) {
			socre = 100;
		}
		return socre + "%";
	}
}
