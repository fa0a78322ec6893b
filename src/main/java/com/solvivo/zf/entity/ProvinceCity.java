/*
 * Serializable record of one city and its province, with ids, codes, names, zone and state as
 * public Strings, plus a bracketed toString.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ProvinceCity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String ProvinceID;
	public String Code;
	public String Name;
	public String Zone;
	public String CityID;
	public String CityName;
	public String CityActualName;
	public String CityCode;
	public String CityState;

	/**
	 * Lists all nine fields in declaration order; null fields print as null.
	 */
	@Override
	public String toString() {
		return "ProvinceCity [ProvinceID=" + ProvinceID + ", Code=" + Code + ", Name=" + Name + ", Zone=" + Zone + ", CityID=" + CityID + ", CityName="
				+ CityName + ", CityActualName=" + CityActualName + ", CityCode=" + CityCode + ", CityState=" + CityState + "]";
	}

}
