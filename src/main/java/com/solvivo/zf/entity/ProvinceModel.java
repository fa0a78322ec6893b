/*
 * Serializable pairing of a province name with its list of city names.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ProvinceModel implements Serializable {
	public String provinceName;// 省级名称
	public ArrayList<String> cityList;// 市级名称列表

	public ProvinceModel() {
		super();
	}

	/**
	 * Stores the given list reference itself, so later changes to that list show here.
	 */
	public ProvinceModel(String provinceName, ArrayList<String> cityList) {
		super();
		this.provinceName = provinceName;
		this.cityList = cityList;
	}

	private static final long serialVersionUID = -6316528754671430765L;
}
