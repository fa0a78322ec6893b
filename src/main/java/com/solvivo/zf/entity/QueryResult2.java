/*
 * Only adds public string fields; getQueryResult2 passes a fresh instance to Responses to fill
 * alongside the list.
 */
package com.solvivo.zf.entity;

/**
 * QueryResult with the counts and ids that the newer list calls send beside the list.
 */
public class QueryResult2<T> extends QueryResult<T> {
	private static final long serialVersionUID = 1L;
	public String count, errorcode, bizid, type, personbizid, persontype, bookingcount, commentedcount,
			pendingcommentcount;
}
