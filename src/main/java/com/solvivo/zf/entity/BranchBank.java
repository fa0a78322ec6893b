/*
 * Seven public strings, Content through BranchBankName, with no behaviour.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class BranchBank implements Serializable {
	public String Content, ID, Name, Item, ServerTime, Message, BranchBankName;
}
