/*
 * One row tying city, condition, purpose and unit to a key/value pair; toString prints all six
 * fields unquoted.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class CityData implements Serializable {
	/**
	 *城市搜索条件列表
	 */
	private static final long serialVersionUID = 1L;
	public String city, condition, purpose, unit, key, value;
	
	@Override
	public String toString() {
		return "CityData [city=" + city + ", condition=" + condition
				+ ", purpose=" + purpose + ", unit=" + unit + ", key=" + key
				+ ", value=" + value  + "]";
	}

}
