/*
 * Serializable record of a project's listing and discount fields, kept as strings with no parsing
 * or checks.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class MallProjInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after the class is recompiled.
	 */
	private static final long serialVersionUID = 1547598730959105231L;

	public String ProjName;
	public String Address;
	public String AveragePrice;
	public String DiscountEtime;
	public String DiscountBtime;
	public String Phone;
	public String IsSignUp;
	public String BookNum;
	public String Discount;
	public String Newcode;
	public String TopBigImg1;
	public String Coordinate;
	public String AID;
}
