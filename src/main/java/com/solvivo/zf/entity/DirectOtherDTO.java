/*
 * One other-cost row keyed by CostId and TradeId, with ItemName, FromDate and FromDegree; IsDelete
 * and both times are uninterpreted strings.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class DirectOtherDTO implements Serializable {
    public String CostId;

    public String TradeId;

    public String ItemName;

    public String FromDate;

    public String FromDegree;

    public String IsDelete;

    public String InsertTime;

    public String UpdateTime;

}
