/*
 * Holds every search filter as a public String or int field with no setters. equals and hashCode
 * walk the public fields by reflection, so any public field added later joins the comparison
 * automatically. clone is shallow, which is enough because Strings are immutable and the ints are
 * primitives.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.lang.reflect.Field;

/**
 * 查询条件: the filters of a flat search. Also a row of table Sift. Copies are compared by value,
 * so a screen can tell whether the filters changed.
 */
public class Sift implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	public String type, city, keyword, newCode, purpose, rtype, room, price, houseType, fitment, tags,
			orderby, search_rent_type, district,  districName, comarea,
			subway, stand, distance, x, y, leftX1, leftY1, rightX2, rightY2, projectcodes,
			projname, buildclass, spaceArea, character, saleDate, roundStation, area, floor, hage, towards;
	/** Positions picked in the district/area and line/station lists (0 none, -1 cleared). */
	public int districtId, districtIds, comareaId, subwayId, standId;

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		try {
			for (Field f : getClass().getFields()) {
				Object a = f.get(this), b = f.get(o);
				// Two nulls match. The int fields arrive boxed, so Integer.equals compares their
				// values.
				if (a == null ? b != null : !a.equals(b)) {
					return false;
				}
			}
		} catch (IllegalAccessException e) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int h = 1;
		try {
			for (Field f : getClass().getFields()) {
				Object v = f.get(this);
				// Uses the same fields as equals, with null counted as 0, so equal filter sets
				// hash alike.
				h = 31 * h + (v == null ? 0 : v.hashCode());
			}
		} catch (IllegalAccessException e) {
		}
		return h;
	}
}
