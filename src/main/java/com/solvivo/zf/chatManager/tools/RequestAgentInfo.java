/*
 * Serializable holder of one request's key, city, data and time as plain strings.
 */
package com.solvivo.zf.chatManager.tools;

import java.io.Serializable;

public class RequestAgentInfo implements Serializable {
	public String _id;
	public String messageKey;
	public String city;
	public String requestData;
	public String requestTime;
}
