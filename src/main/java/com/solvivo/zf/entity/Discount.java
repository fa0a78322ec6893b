/*
 * Six strings for commission tag, description, web detail, amount, result and message; the fixed
 * serialVersionUID keeps earlier serialized copies readable after compatible changes.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class Discount implements Serializable {

    public String CommissionTag;
    public String CommissionDesc;
    public String CommissionDetailWeb;
    public String message;
    public String Commission;
    public String result;

    private static final long serialVersionUID = 1L;

}
