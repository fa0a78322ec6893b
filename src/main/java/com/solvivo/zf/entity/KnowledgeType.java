/*
 * Pairs a child category id with its name, and toString prints both.
 */
package com.solvivo.zf.entity;

public class KnowledgeType{

	public String childid;
	public String childname;
	@Override
	public String toString() {
		return "KnowledgeType [childid=" + childid + ", childname="
				+ childname + "]";
	}
	
}
