/*
 * Holds the msgStart/msgEnd and rmStart/rmEnd bounds as text, plus a phone visibility flag.
 */
package com.solvivo.zf.entity;

/**
 * 设置界面，除登录后才有效的数据
 */
public class ZsySettingInfoModel {
	public String msgStart; 
	public String msgEnd;
	public String rmStart;
	public String rmEnd;
	public  int mobile_visible;//电话是否在线，1：在线；0不在线
}
