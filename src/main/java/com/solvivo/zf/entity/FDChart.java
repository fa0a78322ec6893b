/*
 * Holds six strings for one newcode: swatchprice, swatchmonth and priceroom1 to priceroom3.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class FDChart implements Serializable {

    public String newcode;
    public String swatchprice;
    public String swatchmonth;
    public String priceroom1;
    public String priceroom2;
    public String priceroom3;

    /**
     * Prints every field in single quotes, with null shown as 'null'.
     */
    @Override
    public String toString() {
        return "FDChart{" +
                "newcode='" + newcode + '\'' +
                ", swatchprice='" + swatchprice + '\'' +
                ", swatchmonth='" + swatchmonth + '\'' +
                ", priceroom1='" + priceroom1 + '\'' +
                ", priceroom2='" + priceroom2 + '\'' +
                ", priceroom3='" + priceroom3 + '\'' +
                '}';
    }
}
