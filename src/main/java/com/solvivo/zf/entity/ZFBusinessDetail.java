/*
 * Flat holder of public string fields. Their names, capitalisation included, must match the reply
 * tags for XmlParserManager's reflection to fill them. Numbers, coordinates and image lists all
 * stay text.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 房源 detail of an agency-managed (商业) listing.
 */
public class ZFBusinessDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	public String HouseID, RoomID, ProjCode, ProjName, Purpose, city, District, ComArea, Address, coord_x, coord_y, Price, PriceType, Room, Hall, RoomType, BuildArea, Forward, Fitment, FloorPosition, PayDetail, CheckInDate, SexLimit, LeaseStyle, HouseCategory, HouseShowStatus, Equipment, OwnerDescription, UpdateTime, PhotoUrl, HxImgs, ShinImgs, XqImgs, ShikanTitle, linkurl, Phone400, OwnerPhone400, CrownUserID, IsOpenDisctrict, DelegationType, DelegationTypeInt, CommissionWireLess;
}
