/*
 * Plain holder: two boolean flags for the left side, the title text, and two int ids that stay 0
 * when unset.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * What TitleBarUtil shows in a screen's title bar: which buttons, the title and the right-hand button ids.
 */
public class TitleBarEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean left_return, left_menu;
	public String title;
	public int right_first_id, right_second_id;
}
