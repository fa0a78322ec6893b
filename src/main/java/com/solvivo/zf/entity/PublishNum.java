package com.solvivo.zf.entity;

import java.io.Serializable;

/**
 * 获取发布房源数量
 *
 */
public class PublishNum implements Serializable{	
	/**用户手机号 */
    public String mobilecode;
    /**房源数量 */
    public String housecount;
    /** 用户ID*/
    public String userid;
}
