/*
 * Pairs a city with a classname and value, each a string, and prints them through toString.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

// 商圈model
public class Districtnew implements Serializable {

    /**
     * With this fixed serialVersionUID, adding a field keeps objects written earlier readable,
     * with the new field left null.
     */
    private static final long serialVersionUID = -2538327942489021169L;
    public String city;
    public String classname;
    public String value;

    /**
     * Prints the three fields unquoted, so city null, classname null and value 5 give Districtnew
     * [city=null, classname=null, value=5].
     */
    @Override
    public String toString() {
        return "Districtnew [city=" + city + ", classname=" + classname
                + ", value=" + value + "]";
    }
}
