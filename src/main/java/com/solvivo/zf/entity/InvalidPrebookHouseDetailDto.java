/*
 * Lists a house's ids, status, price and price type, project, area, district, layout and photo
 * URL, all as strings. HouseId and RoomId are separate keys held side by side.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class InvalidPrebookHouseDetailDto implements Serializable {
	public String HouseId;
	public String UnitNumber;
	public String BuildingNumber;
	public String HouseStatus;
	public String Price;
	public String PriceType;
	public String ProjName;
	public String BuildArea;
	public String ComArea;
	public String District;
	public String RoomType;
	public String Hall;
	public String Room;
	public String PhotoUrl;
	public String RoomId;
}
