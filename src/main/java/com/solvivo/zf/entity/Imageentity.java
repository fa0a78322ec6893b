/*
 * Describes one photo by id, URL, album, name and type.
 */
package com.solvivo.zf.entity;

public class Imageentity implements java.io.Serializable {

	public String photoid;
	public String photourl;
	public String albumname;
	public String photoname;
	public String phototype;

	@Override
	public String toString() {
		// Prints all five fields under the label Imageentitys, so that is the text to search for
		// in logs.
		return "Imageentitys [photoid=" + photoid + ", photourl=" + photourl
				+ ", albumname=" + albumname + ", photoname=" + photoname
				+ ", phototype=" + phototype + "]";
	}

}
