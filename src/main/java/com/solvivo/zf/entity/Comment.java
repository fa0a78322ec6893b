/*
 * Just a name string and a comment string, with no serialVersionUID.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 用户点评实体类
 * 
 *
 */
public class Comment implements Serializable {
	public String name, comment;
}
