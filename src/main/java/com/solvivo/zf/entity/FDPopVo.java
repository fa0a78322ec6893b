/*
 * Pairs a name with a boxed Boolean b that starts false rather than null.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class FDPopVo implements Serializable {
    public String name;
    public Boolean b = false;
}
