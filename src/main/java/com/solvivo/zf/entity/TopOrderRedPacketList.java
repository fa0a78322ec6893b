/*
 * Three public string fields, the amount included, with no behaviour or validation.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 红包 that can pay a top placement order.
 */
public class TopOrderRedPacketList implements Serializable {
	private static final long serialVersionUID = 1L;
	public String result, bonus_id, bonusamount;
}
