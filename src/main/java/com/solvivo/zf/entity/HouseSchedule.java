/*
 * Describes a scheduled house viewing: the agent's name, avatar and phone, meeting time and place,
 * viewing date, address and order status. Flags such as IsTodayMeeting are strings, so callers
 * compare text values.
 */
package com.solvivo.zf.entity;

import java.io.Serializable;

public class HouseSchedule implements Serializable {
    private static final long serialVersionUID = 1L;
    public String AgentName;
    public String AgentAvatar;
    public String MeetingTime;
    public String MeetingPlace;
    public String AgentPhone;
    public String ViewDate;
    public String IsChangeMeetingTime;
    public String IsTodayMeeting;
    public String HouseAddress;
    public String OrderStatus;
    public String OrderStatusDesc;
}
