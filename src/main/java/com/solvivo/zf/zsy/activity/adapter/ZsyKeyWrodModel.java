/*
 * Serializable holder of five public string fields that callers set and read directly.
 */
package com.solvivo.zf.zsy.activity.adapter;

import java.io.Serializable;

public class ZsyKeyWrodModel implements Serializable {

	public String id;
	public String category;
	public String district;
	public String comerce;
	public String projname;
}
