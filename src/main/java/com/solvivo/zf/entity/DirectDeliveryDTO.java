/*
 * One row of item name, brand and count keyed by DeliveryID and TradeId; every field, IsDelete and
 * both times included, is an uninterpreted String.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class DirectDeliveryDTO implements Serializable {
    public String DeliveryID;
    public String TradeId;
    public String ItemName;
    public String Brand;
    public String Count;

    public String IsDelete;

    public String InsertTime;

    public String UpdateTime;

}
