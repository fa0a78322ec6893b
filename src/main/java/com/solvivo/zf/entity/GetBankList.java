/*
 * Holds one bank card record (bank id and name, holder name, card number, icon, update and create
 * times, flag) together with ServerTime, Message, Content and Item strings. No serialVersionUID is
 * declared, so the JVM derives one from the class shape, and any field change stops older
 * serialized copies from being read.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class GetBankList implements Serializable {
    public String ServerTime;// 当前时间
    public String Message;
    public String Content;
    public String Item;
    public String ID;
    public String BankID;
    public String BankName;
    public String Name;
    public String CardNumber;
    public String UpdateTime;
    public String CreateTime;
    public String Icon;//图标
    public String flag;

    @Override
    public String toString() {
        // Prints all thirteen fields in declaration order, and null values print as null.
        return "GetBankList{" +
                "ServerTime='" + ServerTime + '\'' +
                ", Message='" + Message + '\'' +
                ", Content='" + Content + '\'' +
                ", Item='" + Item + '\'' +
                ", ID='" + ID + '\'' +
                ", BankID='" + BankID + '\'' +
                ", BankName='" + BankName + '\'' +
                ", Name='" + Name + '\'' +
                ", CardNumber='" + CardNumber + '\'' +
                ", UpdateTime='" + UpdateTime + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", Icon='" + Icon + '\'' +
                ", flag='" + flag + '\'' +
                '}';
    }
}
