/*
 * Serializable description of a housing project: address, category, rent price, nearby facility
 * texts, coordinates, developer and other details, all as public Strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so the runtime computes one from the class shape, and adding or
 * removing a field changes it.
 */
public class ProjInfo implements Serializable {
	public String address;
	public String buildcategory;
	public String pricerent;
	public String rentnum;
	public String bustext;
	public String virescencerate;
	public String Round_oracle;
	public String comarea;
	public String developer;
	public String coverImg;
	public String coord_x;
	public String coord_y;
	public String propertymanage;
	public String projname;
	public String property;
	public String nurseryschool;
	public String market;
	public String college;
	public String other;
	public String layout;
	public String hospital;
	public String postoffice;
	public String projdesc;
	public String dimension;
	public String bank;
	public String carinfo;
	public String highschool;
	public String createtime;
	public String district;
	public String projtype;
	public String rightdescription;
	public String newcode;
}
