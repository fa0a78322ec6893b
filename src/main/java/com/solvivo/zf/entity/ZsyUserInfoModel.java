/*
 * Groups one ZsyUserModel with the lists czList and qzList for serialization.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.List;

public class ZsyUserInfoModel implements Serializable{
	
	public ZsyUserModel userModel;
	public List<ZsyChuZuModel> czList;
	public List<ZsyQiuZuModel> qzList;
	
}
