/*
 * Describes one knowledge or news article: ids, class and type, titles, summaries, tags, URLs,
 * image paths, times, click and vote counts, and city. Close pairs such as newstitle and title,
 * citypy and CityPY, or imagepath and imgpatch are independent fields, so the writer and reader
 * must agree on which one carries a value.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class KnowledgeData implements Serializable{

	private static final long serialVersionUID = -1470595095797089596L;
	public String newsclass;
	public String newsnet;
	public String newsid;
	public String newsurl;
	public String newstitle;
	public String newstag;
	public String newssummary;
	public String pubtime;
	public String typename;
	public String typeid;
	public String imagepath;
	public String subjectUrl;
	public String isSubject;
	public String imgpatch;
	public String title;
	public String summary;
	public String tags;
	public String avgClick;
	public String citypy;
	public String zancount;
	public String caicount;
	public String newstime;
	public String zhishiapptitle;
	public String CityPY;
	
	@Override
	public String toString() {
		// Prints eleven of the fields; CityPY, newstitle and the others are omitted.
		return "KnowledgeData [isSubject=" + isSubject 
				+ ", imgpatch="+ imgpatch 
				+ ", title=" + title 
				+ ", summary=" + summary 
				+ ", tags=" + tags 
				+ ", newsid="+ newsid 
				+ ", subjectUrl=" +subjectUrl 
				+ ", pubtime=" + pubtime
				+ ", newsnet=" + newsnet 
				+ ", avgClick=" + avgClick
				+ ", citypy=" + citypy
				+ "]";
	}
	
}
