/*
 * An Exception whose getErrorInfo returns the message given to the constructor, or null when the
 * no-argument constructor was used.
 */
package com.solvivo.zf.utils;

public class ZsyException extends Exception {

	private static final long serialVersionUID = 1L;

	private String mMessage;

	public ZsyException() {

	}

	public ZsyException(String errorMessage) {
		super(errorMessage);
		this.mMessage = errorMessage;

	}

	public String getErrorInfo() {
		return mMessage;
	}

}
