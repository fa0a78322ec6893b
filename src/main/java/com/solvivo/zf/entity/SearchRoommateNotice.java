/*
 * Holds the title and time text of one roommate search notice.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class SearchRoommateNotice implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String time;
}
