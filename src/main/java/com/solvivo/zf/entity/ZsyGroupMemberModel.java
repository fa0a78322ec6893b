/*
 * Describes one group member's identity, avatar and role flags, plus totals such as the member
 * count and the page count.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ZsyGroupMemberModel implements Serializable{

	public String memberId;
	public String memberName;
	public String memberImageUrl;
	public String memberSex;
	public boolean isRentOut;
	public boolean isWanted;
	public  boolean isGroupHead;
	public  int memberTotalCounts ;
	public int pageCount;
}
