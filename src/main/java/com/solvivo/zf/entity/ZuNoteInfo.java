/*
 * Serializable record of a rental listing note, held in public string fields. getSetString renders
 * five contact and description fields as quoted name='value' pairs, and NoteforDetail fills a new
 * note from a ZFDetail. NoteforDetail strips unit text from the price and area, and chooses
 * defaults where the detail is empty.
 */
package com.solvivo.zf.entity;

import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.StringUtils;

import java.io.Serializable;

public class ZuNoteInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	// 旧属性：
	public String _id;
	public String userphone;
	
	
	
	// 上传 编辑post上传时需要的字段
	public String  city; // 	城市
	public String  district; // 区
	public String  address;// 楼盘的位置
	public String  projcode; // 小区
	public String  projname; // 小区
	public String  floor; // 楼层
	public String  totalfloor; // 总楼层
	public String  room;
	public String  commarea;
	public String  roommate; // 室（合租）
	public String  price; // 价格（不增加元/月）
	public String  area ; // 大小
	
	
	public String  limitedsex; // 限制性别
	public String  voicenote; // 语音
	
	// 必要字段
	public String rentintent; // 整租
	public String hztype; //  合租类型
	// 其他非必要字段
	public String forward; //  朝向
	public String rentType; // 出租方式
	public String fitment; // 装修
	
	public String payInfo; // 付款方式
	
		public String equipmentid; // 设备标识
	public String houseid; // 编辑中的的房源id
	
	
	public String imageurls; // 图片链接
	public String wordnote; // 文字描述
	public String contactphone; // 联系电话
	public String contactperson; // 房东姓名
	public String lookhousedate; // 看房日期
	
	// —————————————— 非重要的数据库字段 ————————————————
	public String insertime;
	public String operatetime;
	public String isDelete;
	public String noteid; // 编辑中的单个房源 id
	
	// ——————————————————临时字段，保存服务器返回的字段，——————————————————
	public String message;
	public String result;
	
	
	/**
	 * Pairs are separated by commas, and the last pair ends in a space instead, e.g. wordnote it's
	 * becomes wordnote='it''s', and the output finishes with imageurls='...' followed by a space.
	 */
	public String getSetString(){
		StringBuffer sb = new StringBuffer();
		sb.append("contactperson='"+escape(contactperson)+"',");
		sb.append("contactphone='"+escape(contactphone)+"',");
		sb.append("lookhousedate='"+escape(lookhousedate)+"',");
		sb.append("wordnote='"+escape(wordnote)+"',");
		sb.append("imageurls='"+escape(imageurls)+"' ");
		return sb.toString();
	}

	// 转义单引号，防止拼接 SQL 时被注入
	private static String escape(String value){
		// A null value becomes the text "null" through String.valueOf, and each single quote is
		// doubled.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Expects info and info.price to be non-null. price is dereferenced without a check, so a null
	 * price throws.
	 */
	public static ZuNoteInfo NoteforDetail(ZFDetail info){
		
		ZuNoteInfo note = new ZuNoteInfo();
		note.rentintent = info.rentintent;
		note.address = info.address;
		note.area = info.allacreage;
		note.city = info.city;
		note.district = info.district;
		note.equipmentid = Apn.imei;
		
		note.fitment = info.fitment;
		
		if(!StringUtils.isNullOrEmpty(info.floor)){
			note.floor = info.floor;
		}
		
		// hztype is set only when rentintent is empty or is not "整租", so whole-rent notes keep a
		// null hztype.
		if(StringUtils.isNullOrEmpty(note.rentintent) || !note.rentintent.equals("整租")){
			
			if(!StringUtils.isNullOrEmpty(info.rentinfo)){
				// Takes the first space-separated token, e.g. "主卧 限女生" gives "主卧". An empty
				// rentinfo falls back to "单间".
				note.hztype = info.rentinfo.split(" ")[0];
			}else{
				note.hztype = "单间";
			}
		}
		
		note.forward = info.faceto;
		note.houseid = info.houseid; // 编辑中的的房源id
		
		if(StringUtils.isNullOrEmpty(info.paydetail)){
			note.payInfo = "面议";
		}else{
			note.payInfo = info.paydetail;
		}
		
		// "2500元/月" becomes "2500".
		note.price = info.price.replace("元/月","");
		
		if(StringUtils.isNullOrEmpty(info.comarea)){
			note.commarea = "";
		}else{
			// "15平方米" becomes "15". An empty comarea gives "" instead of null.
			note.commarea = info.comarea.replace("平方米","");
		}
			
		
		note.projcode = info.projcode; // 小区
		note.projname = info.projname; // 小区
		
		note.rentType = info.renttype; // 出租方式
		
				
		note.room = info.room;  // 整租 单间
		// roommate receives the same value as room.
		note.roommate = info.room;
				
		// managername is preferred, and chinesename is used only when managername is empty.
		if(StringUtils.isNullOrEmpty(info.managername)){
			note.contactperson = info.chinesename;
		}else{
			note.contactperson = info.managername;
		}
		
		note.contactphone = info.phone;
		
		return note;
	}
	
}
