/*
 * Has the same six string fields as Furniture_Fee, but no toString override.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class Furnitures_Fee implements Serializable {
    public String name;
    public String brand;
    public String count;
    public String feeName;
    public String timeFrom;
    public String countFrom;
}
