package com.solvivo.zf.entity;

import java.io.Serializable;

public class ZsyUserCollectionModel implements Serializable {


	/**
	 * All fields are strings, including rent. No serialVersionUID is declared.
	 */
	public String zfType;      //收藏的房源/求租类型
	public String zfId;   //收藏房源/求租的id
	public String showimage; //头像的图片地址
	public String gender;   //性别
	public String username; //姓名
	public String rent;     //租金
	public String userid;   //用户ID
	public String site;     //位置


}
