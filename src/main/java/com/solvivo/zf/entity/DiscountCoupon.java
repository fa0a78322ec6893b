/*
 * Reply header of error code, status, message, server time and count, every value a string; no
 * serialVersionUID is declared.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class DiscountCoupon implements Serializable {


    public String errcode;   //	错误码
    public String issuccess; //	返回状态
    public String message;   //	错误提示
    public String servertime;//	服务器当前时间
    public String Count;//	可领券总数量


}
