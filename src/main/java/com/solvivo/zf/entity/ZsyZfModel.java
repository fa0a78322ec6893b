package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 租房基类对象
 */
public abstract class ZsyZfModel implements Serializable {
	/**
	 * Shared by the Cz, Qz and XiaoZu models. No serialVersionUID is declared.
	 */
	public int status;  //后端数据使用状态，出租还是求租
	public String zfId; //租房的id，比如求租或出租的id
	public String rent;     //租金
	public String roomType; //户型
	public String detail;   //描述
}
