package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 *  预约护房提交_收藏页_基本信息
 */
public class BookHouseSummary implements Serializable {
}
