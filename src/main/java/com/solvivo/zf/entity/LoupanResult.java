/*
 * Gathers fields used by several responses, including result and return codes, new ids, user and
 * wallet ids, the password flag, an error reason and a cookie string.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class LoupanResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public String return_result;// 1 添加成功，2:虚构数字还未拨打，3:拨打受限，4:输入有误，5:更新成功
	public String newcode;
	public String message;
	public String code;// 000代表成功,好像-1000代表失败
	public String cid;
	public String username;
	public String userid;
	public String houseid;
	public String result;// 1成功0失败
												// 发送消息:0总共有0条，1成功2成功并可补充付款3个人版不让成功4不能是外网发短信5人民币乱码
	public String error_reason;
	public String passportuserid;
	public String myuserid;
	public String walletid;// 钱包id
	public String walletaccreditid;// 钱包授权id
	public String ispasswordsetted; //0 未设置支付密码  1 已设置支付密码
	public String sfut_cookie;
	@Override
	public String toString() {

		// Prints only return_result and error_reason, separated by three spaces; for example,
		// return_result=1   error_reason=null when no reason is set.
		return "return_result=" + return_result
				+ "   error_reason=" + error_reason;
	}
}
