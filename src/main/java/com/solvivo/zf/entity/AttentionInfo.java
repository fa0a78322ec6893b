/*
 * Serializable record of one followed project, with every field kept as text.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class AttentionInfo  implements Serializable{

	private static final long serialVersionUID = -3689337682020920334L;
	public String projname;//楼盘名
	public String newcode;//楼盘newcode
	public String registdate;//关注时间
	public String count;//关注量
}
