/*
 * Plain holder of push-notification settings: integer switches for each notice type, vibration and
 * sound, plus start and end times held as strings.
 */
package com.solvivo.zf.zsy.activity.adapter;

/*
 * @Description:推送设置
 */
public class ZsyTuiSongModel {
public int TONGZHI_ShouJiNumberPublic;
//消息提示 
public int TONGZHI_XIAOXIHEZI;
//推荐试友
public int TONGZHI_TUIJIANSHIYOU;
//留言通知
public int TONGZHI_LIUYANTONGZHI;
//震动
public int TONGZHI_ZHENDONG;
//消息提示
public int TONGZHI_MUSIC;
public String TONGZHI_END_TIME;
public String TONGZHI_STARE_TIME;
}
