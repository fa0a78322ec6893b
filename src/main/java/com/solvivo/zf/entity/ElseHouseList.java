/*
 * Holds a second listing row that reuses most field names of ESFListInfo and adds house_id, _id
 * and judgement, all as public strings. It has no toString, so printing one gives Object's class
 * name and hash code rather than field values.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ElseHouseList implements Serializable {

    /**
     * serialVersionUID is fixed at 1, so serialized copies stay readable when fields are added.
     */
    private static final long serialVersionUID = 1L;
    public String district;
    public String address;
    public String roommatecount;
    public String rentway;
    public String managername;
    public String mobilephone;
    public String telephone;
    public String chinesename;
    public String hall;
    public String buildarea;
    public String title;
    public String price;
    public String newprice;
    public String newpricetype;
    public String renttype;
    public String projname;
    public String fitment;
    public String imagecount;
    public String isimage;
    public String quyuid;
    public String floor;
    public String totalfloor;
    public String propertygrade;
    public String housetype;
    public String isbest;
    public String isrealhouse;
    public String projcode;
    public String city;
    public String agentcode;
    public String mendianid;
    public String mendianname;
    public String jituanid;
    public String infocode;
    public String checked;
    public String Sortby;
    public String isexpert;
    public String abnormal;
    public String agentlevel;
    public String agentscore;
    public String liebiaotype;
    public String ispartner;
    public String provelevels;
    public String score;
    public String sfhouseid;
    public String room;
    public String titleimage;
    /**
     * houseid, house_id, _id and sfhouseid are four independent fields; nothing here copies a
     * value between them, so callers must read the one their source fills.
     */
    public String houseid;
    public String forward;
    public String buildclass;
    public String housestructure;
    public String spacearea;
    public String equipment;
    public String sourceinfo;
    public String isschoolhouse;
    public String isshophouse;
    public String isfreenewhouse;
    public String score2;
    public String isUsedSFB;
    public String isOnLine;
    public String isdirectional;
    public String rentgender;
    public String tags;
    public String pricetype;
    public String comarea;
    public String registdate;
    public String addtime;
    public String comname;
    public String createtime;
    public String coord_x;
    public String coord_y;
    public String purpose;
    public String propertysubtype;
    public String priceperarea;
    public String page2;
    public String house_id;
    public String _id;
    public String judgement;

}
