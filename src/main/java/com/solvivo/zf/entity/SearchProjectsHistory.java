/*
 * Records one project entry with its code, location fields, a searchcount and a time string.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java derives one from the class shape, and adding or removing a
 * field changes it.
 */
public class SearchProjectsHistory implements Serializable{

	public String identify;//唯一标识
	public String type;	//houselist:表示列表点击,chat:表示私聊
	public String city;
	public String projectname;
	public String projectcode;
	public String district;
	public String comerce;
	public String address;
	public int searchcount;
	public String time;
	
	
	@Override
	public String toString() {
		// Prints every field, with the string values in single quotes and searchcount bare.
		return "SearchProjectsHistory{" +
				"identify='" + identify + '\'' +
				", type='" + type + '\'' +
				", city='" + city + '\'' +
				", projectname='" + projectname + '\'' +
				", projectcode='" + projectcode + '\'' +
				", district='" + district + '\'' +
				", comerce='" + comerce + '\'' +
				", address='" + address + '\'' +
				", searchcount=" + searchcount +
				", time='" + time + '\'' +
				'}';
	}
}
