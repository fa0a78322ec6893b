package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 关键词
 */
public class Keyword implements Serializable {
    private static final long serialVersionUID = 1L;
    public String city;// 城市
    public String purpose;// 目的（租房/出租）
    public String type;// 类型（地点/小区）
    public String id;// ID
    public String projname;// 名称
    /**
     * Starts as "0" on every new instance unless it is set.
     */
    public String isOnlyKeyWord="0";// 判断是否是只有关键字的历史纪录
    /**
     * This is an int, so a new entry starts at 0 searches.
     */
    public int searchcount;//历史记录搜索次数
}
