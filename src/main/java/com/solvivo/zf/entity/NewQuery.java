/*
 * Generic serializable pair holding one object of type T and an ArrayList of T1; the setters store
 * the given references as they are.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class NewQuery<T,T1> implements Serializable{
	private T bean;
	private ArrayList<T1> list;
	private static final long serialVersionUID = 350954527188831321L;

	public T getBean() {
		return bean;
	}

	public void setBean(T bean) {
		this.bean = bean;
	}

	public ArrayList<T1> getList() {
		return list;
	}

	public void setList(ArrayList<T1> list) {
		this.list = list;
	}
}
