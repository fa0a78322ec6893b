/*
 * Holds type, message, result_code and count as strings; toString prints all but count, and the
 * class is not Serializable.
 */
package com.solvivo.zf.entity;

public class DelSelect {

	public String type; // 信息类型
	public String message; // 失败信息
	public String result_code; // 结果
	public String count;
	@Override
	public String toString() {
		return "DelSelect [message=" + message + ", result_code=" + result_code
				+ ", type=" + type + "]";
	}
}
