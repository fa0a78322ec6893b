/*
 * Bundles one untyped object with two lists of separately typed elements, so one Serializable
 * value can carry both lists and an extra object.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class QueryTwo<T,T1> implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Typed as Object, outside the type parameters, so a caller must cast the value from getBean.
	 */
	private Object bean;
	private ArrayList<T> firstList;
	private ArrayList<T1> secondList;


	public void setBean(Object bean){
		this.bean = bean;
	}
	public Object getBean(){
		return this.bean;
	}
	
	public void setFirstList(ArrayList<T> firstList){
		this.firstList = firstList;
	}
	public ArrayList<T> getFirstList(){
		return this.firstList;
	}
	
	public void setSecondList(ArrayList<T1> secondList){
		this.secondList = secondList;
	}
	public ArrayList<T1> getSecondList(){
		return this.secondList;
	}
}
