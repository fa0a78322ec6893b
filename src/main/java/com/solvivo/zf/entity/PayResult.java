package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 支付结果信息(（免费接口）)
 *
 */
public class PayResult implements Serializable{
	/**
	 * Flags such as issuccess and trade_state are text. paylogid and PayLogId differ only in case
	 * and are distinct fields, each keeping its own value.
	 */
	private static final long serialVersionUID = 1L;
	/**返回结果	 */
	public String result;
	/**返回代码	 */
	public String code;
	/**代理方式	 */
	public String delegationtype;
	/**支付渠道	 */
	public String pay_channel;
	/**易宝交易流水号	 */
	public String trade_no;
	/**删除标记	 */
	public String VerifyFlag;
	/**支付流水号	 */
	public String paylogid;
	/**交易状态	 */
	public String trade_state;
	/**支付方式	 */
	public String pay_mode;
	/**易宝渠道流水号	 */
	public String out_trade_no;
	/**代理房源代理表日志ID 或 代理房源出租人预定日志ID	 */
	public String renttradedeserveid;
	/**交易ID	 */
	public String tradeid;
	/**返回消息	 */
	public String message;
	/**是否支付成功	 */
	public String issuccess;
	/**支付ID	 */
	public String PayLogId;
	/**账户余额	 */
	public String user_balance;
	/**交易参数	 */
	public String trade_param;
	
	
}
