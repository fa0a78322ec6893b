/*
 * Values that ShareToQQuser copies into the QQ share Bundle: Key_Type as req_type, Ext_Int as
 * cflag, plus the text, links and app name.
 */
package com.solvivo.zf.share.qq;

public class ShareToQQUserModel {
	public int Key_Type = 1;
	public String Title;
	public String Summary;
	public String Image_Url;
	public String Target_Url;
	public String App_Name = "租房帮";
	public int Ext_Int = 2;
}
