/*
 * Keeps a display text and a value for each option id; the ids stay in insertion order in a list,
 * while texts and values are looked up by id in maps.
 */
package com.solvivo.zf.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class RadioGroupData {
	private ArrayList<Integer> _ids;
	private HashMap<Integer, String> _texts;
	private HashMap<Integer, String> _values;
	
	public RadioGroupData(){
		_ids = new ArrayList<Integer>();
		_texts = new HashMap<Integer, String>();
		_values = new HashMap<Integer, String>();
	}
	
	public String getText(Integer id){
		return _texts.get(id);
	}
	
	/**
	 * Adding an id twice lists it twice but replaces its text and value; a null text or value
	 * makes the String copy throw NullPointerException.
	 */
	public void add(Integer id, String text, String value){
		_ids.add(id);
		_texts.put(id, new String(text));
		_values.put(id, new String(value));
	}
	
	public String getValue(Integer id){
		return _values.get(id);
	}
	
	public ArrayList<Integer> getIds(){
		return _ids;
	}
}
