/*
 * Plain payload of code, message, title, imgurl, text and url; not Serializable.
 */
package com.solvivo.zf.entity;

public class AdvertisementModel {
	public String code,message,title,imgurl,text,url;
	
}
