/*
 * Pairs one image's id with its address.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ZsyImageListModel implements Serializable {

	public String id;      //图片Id
	public String image;   //图片地址
}
