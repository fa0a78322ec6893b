/*
 * Derives a verification code from a user id, a city and today's date, encoded through DESUtil.
 */
package com.solvivo.zf.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VerifyCode {
	 public static String zufangPassword = "CHANGEME";
	 //验证码计算方法
     public static String getVerifycode(String userid ,String city){
    	String verifycode_temp;
    	String verifycode = null;
     	// For user id 123 and city X, this is "123_X_" followed by today's yyyyMMdd in the
     	// device's default time zone, so the code changes at local midnight.
     	verifycode_temp =  userid+"_"+city+"_" + getCurrentDate();
    	try {
			 // zufangPassword is passed as both of the extra arguments. An encoding failure is
			 // printed and the method returns null.
			 verifycode = DESUtil.encodeDES(verifycode_temp, zufangPassword , zufangPassword);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return verifycode;
     }
     
     public static String getCurrentDate(){
    	String myKey = null;
 		try {
 			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
 			Date curDate = new Date();
 			myKey= formatter.format(curDate);
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
 		return myKey;
     }
}
