/*
 * Serializable holder for a payment confirmation reply; flags such as IsPayed and IsPaySuccess are
 * Strings, so callers compare text rather than booleans.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class PayResultConfirm implements Serializable{
	/**返回结果	 */
	public String result;
	/**返回消息	 */
	public String Message;
	/**是否已支付	 */
	public String IsPayed;
	/**交易流水号	 */
	public String TradeNo;
	/**支付时间	 */
	public String PayTime;
	/**付款成功关联钱包是否成功(true为成功)	 */
	public String MyMoneyIsSuccess;
	/**实际交易额	 */
	public String RealPayAmount;
	/**支付是否成功中	 */
	public String IsPaySuccess;
}
