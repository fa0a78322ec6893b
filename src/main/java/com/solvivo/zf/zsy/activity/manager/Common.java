/*
 * Converts location lists to and from the compact string form used in request parameters, which is
 * groups such as "(type,field,...)" joined by "|". Parsing and building use the same field order
 * for each type, so the list parser reverses the list builder for values that contain no comma,
 * parenthesis or "|". The single-item helpers wrap those two list methods.
 */
package com.solvivo.zf.zsy.activity.manager;

import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Common {
	public static List<String> getListFromString(String str , String splitStr){
		// splitStr is a regular expression, and Arrays.asList returns a fixed-size list backed by
		// the array, so add and remove throw.
		return Arrays.asList(str.split(splitStr));
	}
	
	
	/**
	 * 从位置信息字符串中获得位置信息列表
	 * */
	public static List<ZsyLocationModel> getLocationModelListFromString(String loc){
		if(StringUtils.isNullOrEmpty("loc")){
			return null;
		}
		List<ZsyLocationModel> list = null;
		try{
			// Example: "(1,A,B)|(2,116.3,39.9,X)" splits into two groups. The first becomes type 1
			// with section A and district B, and the second becomes type 2 with longitude,
			// latitude and description.
			String[] locArray = loc.split("\\|");
			for(int i=0; i<locArray.length; i++){
				if(list==null)list = new ArrayList<ZsyLocationModel>();
				ZsyLocationModel item = new ZsyLocationModel();
				String temp = locArray[i];
				// Parentheses become spaces rather than being removed, so the trim calls below
				// strip them.
				temp = temp.replace('(', ' ');
				temp = temp.replace(')', ' ');
				String[] valueArray = temp.split(",");
				// A non-numeric type or a group with too few fields throws, and the catch then
				// discards the whole list, not just that group.
				int type = Integer.parseInt(valueArray[0].trim());
				switch(type){
					case 0:
						item.type = 0;
						item.newcode = valueArray[1].trim();
						item.section = valueArray[2].trim();
						item.businessDistrict = valueArray[3].trim();
						item.community = valueArray[4].trim();
						break;
					case 1:
						item.type = 1;
						item.section = valueArray[1].trim();
						item.businessDistrict = valueArray[2].trim();
						break;
					case 2:
						item.type = 2;
						item.longitude = valueArray[1].trim();
						item.latitude = valueArray[2].trim();
						item.description = valueArray[3].trim();
						break;
				}
				list.add(item);
			}
		}catch(Exception e){
			return null;
		}
		return list;
	}
	/**
	 * 从位置信息字符串中获得位置信息(list)的第一个
	 * */
	public static ZsyLocationModel getLocationModelFromString(String loc){
		List<ZsyLocationModel> list = getLocationModelListFromString(loc);
		if(list==null)return null;
		return list.get(0);
	}
	/**
	 * 将位置信息列表构化成返回参数字符串，每一个组"()"内为(type, newcode, section, businessDistrict, community)、(type, section, businessDistrict)或(type, longitude, latitude, description)，各组以"|"分隔
	 * */
	public static String getLocationStringFromModelList(List<ZsyLocationModel> list){
		if(list==null || list.size()==0)return "";
		StringBuilder sb = new StringBuilder();
		for(int i=0, len=list.size(); i<len; i++){
			ZsyLocationModel item = list.get(i);
			switch(item.type){
				case 0:
					// Null fields are written as the text "null" by string concatenation.
					sb.append("("+item.type+","+item.newcode+","+item.section+","+item.businessDistrict+","+item.community)
							.append(")");
					break;
				case 1:
					sb.append("("+item.type+","+item.section+","+item.businessDistrict)
							.append(")");
					break;
				case 2:
					sb.append("("+item.type+","+item.longitude+","+item.latitude+","+item.description)
							.append(")");
					break;
			}
			// A separator follows every item, including unknown types that appended nothing. The
			// last one is removed after the loop, so "(1,A,B)|" becomes "(1,A,B)".
			sb.append("|");
		}
		sb.delete(sb.length()-1, sb.length());
		return sb.toString();
	}
	public static String getLocationStringFromModel(ZsyLocationModel locInfo){
		if(locInfo==null) return "";
		List<ZsyLocationModel> list = new ArrayList<ZsyLocationModel>();
		list.add(locInfo);
		return getLocationStringFromModelList(list);
	}
}
