/*
 * Groups the five strings of a share entry; serialVersionUID is fixed at 1, so adding fields keeps
 * older serialized objects readable.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class CouponShare implements Serializable {
	public String code; //错误码
	public String url; //链接地址
	public String title;   //标题
	public String des;//内容
	public String img;//图片地址
	private static final long serialVersionUID = 1L;
}
