/*
 * Full detail of one listing as a flat set of public strings: location and project, prices and
 * price types, areas, floors, many image-list fields, contact and agent data, rent terms, and
 * subway and traffic info. No method converts or checks anything, so numbers, coordinates and
 * times stay text and every field may be null.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class CommonDetail implements Serializable {
    /**
     * 个人房源详情
     */
    private static final long serialVersionUID = 1L;
    /**
     * Java names are case-sensitive, so look-alike names such as paytype and payType are separate
     * fields.
     */
    public String city, comname, price, pricetype, chinesename, housetype,
            roomsets, floor, jtimgs, xqimgs, wjimgs, pmimgs, shinimgs,
            hximgs, njimgs, coordx, coordy, inserttime, title, allacreage,
            projname, aimoperastion, buildtype,
            buildclass, iswuyefei, iszr, comarea, dealprice, housedetail,
            posttime, paydetail, issplit, fitment, gender, floorUP, username,
            isSoufunbang, managername, phone, lessor, timediff,
            photoUrl, othersets, faceto, propertygrade, propertySubType,
            propertyCom, district, address, tjg, entertime, usertel,isOnline,paytype,
            HouseStructure, buildacreage, cwsl, builttime, dxs, hymj, agentUsername,
            wuyefei, wuyecompany, pumianjibietype, jzxs, shangyongtype, rentType,
            room, subroom, totalPrice, agentphotourl, payType, sevenPhoto,
            rentintent,minrentyear, rentacreage, unitprice, unitpricetype, houseid,purpose,receptiontime,useacreage,
            subwayInfo, trafficInfo;
}
