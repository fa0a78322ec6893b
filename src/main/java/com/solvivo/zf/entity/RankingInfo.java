/*
 * Carries one ranking entry as public string fields, among them price, hits, coordinates and a
 * picture link.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class RankingInfo implements Serializable
{
	private static final long serialVersionUID = 545240690609171461L;
	public String ProjName;
	public String District;
	public String newcode;
	public String hits;
	public String price;
	public String url;
	public String picurl;
	public String address;
	public String startTime_s;
	public String pricetype;
	public String coord_x;
	public String coord_y;
	public String purpose;

	@Override
	public String toString()
	{

		// Prints only the first seven fields; address, startTime_s, pricetype, coord_x, coord_y
		// and purpose are left out.
		return "RankingInfo [ProjName=" + ProjName + ", District=" + District
				+ ", newcode=" + newcode + ", hits=" + hits + ", price="
				+ price + ", url=" + url + ", picurl=" + picurl + "]";
	}
}
