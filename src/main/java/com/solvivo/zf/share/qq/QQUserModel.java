/*
 * Serializable holder for the QQ nickname, gender and chosen avatar URL that parserUserModel
 * fills.
 */
package com.solvivo.zf.share.qq;

import java.io.Serializable;

public class QQUserModel implements Serializable {
	private static final long serialVersionUID = -5183944015580098588L;
	public String nickname;
	public String gender;
	public String figureurl_qq;
}
