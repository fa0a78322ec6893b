/*
 * Serializable holder for one price option, stored as display text.
 */
package com.solvivo.zf.zsy.activity.adapter;

import java.io.Serializable;

public class ZsyPriceModel implements Serializable{

	public String price;
}
