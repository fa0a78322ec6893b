/*
 * Fixes NewQuery's bean type to Object, so getBeanAndList can attach a bean of any class.
 */
package com.solvivo.zf.entity;

/**
 * A list of T with one bean of any type beside it (getBeanAndList); cached, so Serializable.
 */
public class Query<T> extends NewQuery<Object, T> {
	private static final long serialVersionUID = 1L;
}
