/*
 * Holds one house listing as public strings: location and coordinates, size and layout, several
 * prices, agent and store details, many is-prefixed flags, home_list slots, distance and travel
 * fields. Values that look numeric, such as price, buildarea, floor, imagecount and distance, are
 * kept as text, so sorting or arithmetic needs parsing and a null check first. toString produces a
 * readable dump, and the class has no other behaviour.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class ESFListInfo implements Serializable {

    /**
     * The explicit serialVersionUID means adding a field such as travelType leaves older
     * serialized objects readable with the new field null; removing or retyping a field still
     * breaks them.
     */
    private static final long serialVersionUID = -5471067608051398863L;
    /**
     * 出租地址
     */
    public String address;
    public String addtime;
    public String agentcode;
    public String agentlevel;
    public String agentscore;
    public String abnormal;
    /**
     * 建筑面积
     */
    public String buildarea;
    public String buildclass;
    public String checked; // 审核字段
    public String chinesename;
    public String city;
    public String comarea;
    public String comname;
    /**
     * coord_x/coord_y and, further down, mapx/mapy are two separate coordinate pairs; nothing here
     * keeps them in step or says which one a caller should use.
     */
    public String coord_x;
    public String coord_y;
    public String createtime;
    public String district;
    public String equipment;
    /**
     * 装修
     */
    public String fitment;
    /**
     * 楼层
     */
    public String floor;
    public String forward;
    /**
     * 厅
     */
    public String hall;
    /**
     * 房源
     */
    public String houseid;
    public String housestructure;
    public String housetype;
    /**
     * isimage and imagecount are independent strings, so one can be set while the other is empty.
     */
    public String isimage;
    /**
     * 图片数量
     */
    public String imagecount;
    public String ispartner;
    public String liebiaotype;
    public String managername;
    public String mobilephone;
    /**
     * price, newprice, modprice and priceperarea are separate strings with their own pricetype and
     * newpricetype; the class never derives one from another.
     */
    public String newprice;
    public String newpricetype;
    public String page2;
    public String price;
    public String priceperarea;
    public String pricetype;
    public String propertygrade;
    public String propertysubtype;
    public String purpose;
    public String quyuid;
    public String registdate;
    public String rentgender;
    public String renttype;
    public String rentway;
    /**
     * 室
     */
    public String room;
    /**
     * 合租人数
     */
    public String roommatecount;
    public String score;
    public String sfhouseid;
    public String sourceinfo;
    public String spacearea;
    /**
     * 简介
     */
    public String tags;
    public String telephone;
    /**
     * 标题
     */
    public String title;
    public String titleimage;
    public String totalfloor;
    /**
     * The is-prefixed fields from isbest on are strings, not booleans, so a check must compare
     * text and allow for null; score2 likewise has no tie to score.
     */
    public String isbest;
    public String isrealhouse;
    public String provelevels;
    /**
     * Sortby keeps its capital S, and toString prints the name exactly so.
     */
    public String Sortby;
    public String isschoolhouse;
    public String isshophouse;
    public String isfreenewhouse;
    public String score2;
    public String isUsedSFB;
    public String isOnLine;
    public String isdirectional;
    public String projcode;
    public String projname;
    public String subway;
    public String jituanid;
    /**
     * The four home_list slots are plain strings, each filled on its own.
     */
    public String home_list_tuijian1;
    public String home_list_tuijian2;
    public String home_list_nothing_tuijian1;
    public String home_list_nothing_tuijian2;
    public String mapx;
    public String mapy;
    public String housecount;
    public String isCorrentCity;
    public String distance;
    public String commission;
    public String buildingnumber;
    public String unitnumber;
    public String endpaytime;
    public String modprice;
    public String roomtype;
    public String roomid;
    public String sourceinfosub;
    public String isrecommend;
    public String srcnet;
    public String mendianid;
    public String mendianname;
    /**
     * specialpricereason, travelType and travelTime are the fields toString leaves out, so they
     * never appear in its output.
     */
    public String specialpricereason;
    public String infocode;
    public String isexpert;
    /**
     * 出行方式id
     */
    public String travelType;
    public String travelTime;// 出行时间

    /**
     * Concatenates in its own order starting with houseid, not declaration order, with no quotes:
     * houseid 10 and no projcode give ESFListInfo [houseid=10, projcode=null, ...], so a comma
     * inside a value reads like a separator.
     */
    @Override
    public String toString() {
        return "ESFListInfo [houseid=" + houseid + ", projcode=" + projcode
                + ", projname=" + projname + ", address=" + address
                + ", isimage=" + isimage + ", imagecount=" + imagecount
                + ", roommatecount=" + roommatecount + ", Sortby=" + Sortby
                + ", city=" + city + ", district=" + district + ", comarea="
                + comarea + ", room=" + room + ", hall=" + hall
                + ", buildarea=" + buildarea + ", coord_x=" + coord_x
                + ", coord_y=" + coord_y + ", purpose=" + purpose
                + ", propertysubtype=" + propertysubtype + ", propertygrade="
                + propertygrade + ", price=" + price + ", newprice=" + newprice
                + ", newpricetype=" + newpricetype + ", fitment=" + fitment
                + ", floor=" + floor + ", totalfloor=" + totalfloor
                + ", forward=" + forward + ", createtime=" + createtime
                + ", priceperarea=" + priceperarea + ", pricetype=" + pricetype
                + ", ispartner=" + ispartner + ", registdate=" + registdate
                + ", addtime=" + addtime + ", comname=" + comname
                + ", agentcode=" + agentcode + ", mendianid=" + mendianid
                + ", mendianname=" + mendianname + ", quyuid=" + quyuid
                + ", jituanid=" + jituanid + ", infocode=" + infocode
                + ", isexpert=" + isexpert + ", managername=" + managername
                + ", renttype=" + renttype + ", chinesename=" + chinesename
                + ", telephone=" + telephone + ", mobilephone=" + mobilephone
                + ", housetype=" + housetype + ", title=" + title
                + ", titleimage=" + titleimage + ", isbest=" + isbest
                + ", isrealhouse=" + isrealhouse + ", checked=" + checked
                + ", abnormal=" + abnormal + ", agentlevel=" + agentlevel
                + ", agentscore=" + agentscore + ", liebiaotype=" + liebiaotype
                + ", provelevels=" + provelevels + ", score=" + score
                + ", spacearea=" + spacearea + ", buildclass=" + buildclass
                + ", housestructure=" + housestructure + ", equipment="
                + equipment + ", sourceinfo=" + sourceinfo
                + ", isschoolhouse=" + isschoolhouse + ", isshophouse="
                + isshophouse + ", isfreenewhouse=" + isfreenewhouse
                + ", score2=" + score2 + ", isUsedSFB=" + isUsedSFB
                + ", isOnLine=" + isOnLine + ", isdirectional=" + isdirectional
                + ", rentway=" + rentway + ", rentgender=" + rentgender
                + ", tags=" + tags + ", page2=" + page2 + ", sfhouseid="
                + sfhouseid + ", srcnet=" + srcnet + ", subway=" + subway
                + ", home_list_tuijian1=" + home_list_tuijian1
                + ", home_list_tuijian2=" + home_list_tuijian2
                + ", home_list_nothing_tuijian1=" + home_list_nothing_tuijian1
                + ", home_list_nothing_tuijian2=" + home_list_nothing_tuijian2
                + ", mapx=" + mapx + ", mapy=" + mapy + ", housecount="
                + housecount + ", isCorrentCity=" + isCorrentCity
                + ", distance=" + distance + ", commission=" + commission
                + ", buildingnumber=" + buildingnumber + ", unitnumber="
                + unitnumber + ", endpaytime=" + endpaytime + ", modprice="
                + modprice + ", roomtype=" + roomtype + ", roomid=" + roomid
                + ", sourceinfosub=" + sourceinfosub + ", isrecommend="
                + isrecommend + "]";
    }

}
