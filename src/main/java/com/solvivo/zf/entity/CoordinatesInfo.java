/*
 * Keeps one coordinate pair as two strings, coordx and coordy; it is not Serializable, and readers
 * must parse both values.
 */
package com.solvivo.zf.entity;

/**
 * 经纬度类
 */
public class CoordinatesInfo {
	public String coordx;
	public String coordy;
}
