package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 二级列表queryList和一级对象
 *
 * @param <B>	一级对象类 
 * @param <T> 	一级queryList 对象类 
 * @param <T1> 	一级queryList list 对象类 
 * @param <T2> 	二级list单个 对象类 
 */
public class QueryBeanTwoList<B,T,T1,T2> implements Serializable{
	/**
	 * Shares NewQuery's serialVersionUID value; the id only applies within each class, so the
	 * match has no effect.
	 */
	private static final long serialVersionUID = 350954527188831321L;
	/**
	 * Fields are public as well as wrapped by accessors, so setters add no checks, and each list
	 * stays null until it is set.
	 */
	public B bean;
	public ArrayList<NewQuery<T, T1>> newQueryList;
	public ArrayList<T2> singleList;

	public B getBean() {
		return bean;
	}

	public void setBean(B bean) {
		this.bean = bean;
	}

	public ArrayList<NewQuery<T, T1>> getNewQueryList() {
		return newQueryList;
	}

	public void setNewQueryList(ArrayList<NewQuery<T, T1>> newQueryList) {
		this.newQueryList = newQueryList;
	}
	
	public void setSingleList(ArrayList<T2> singleList) {
		this.singleList = singleList;
	}

	public ArrayList<T2> getSingleList() {
		return singleList;
	}
	
}
