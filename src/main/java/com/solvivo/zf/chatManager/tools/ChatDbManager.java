package com.solvivo.zf.chatManager.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.db.DB;
import com.solvivo.zf.db.DBHelper;
import com.solvivo.zf.entity.ContactHouseList;
import com.solvivo.zf.service.ChatService;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.util.ArrayList;
import java.util.List;

public class ChatDbManager {

	SolvivoApp mApp = SolvivoApp.getSelf();
	Context mContext;
	private SQLiteDatabase mDBManager;
	private DBHelper dbHelper;
	public static final String tableName = "chat";
	public static final String tableName1 = "chat_trust";
	public static final String tableAgent = "agent_info";
	public static final int PAGE_SIZE = 20;
	SharedPreferences preferences;

	public ChatDbManager(Context context) {
		this.mContext = context;
		dbHelper = new DBHelper(context);
		try {
			if (mDBManager == null
					|| (mDBManager != null && !mDBManager.isOpen())) {
				
				mDBManager = dbHelper.getWritableDatabase();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public SQLiteDatabase open() {
		if (mDBManager == null || (mDBManager != null && !mDBManager.isOpen())) {
			
			mDBManager = dbHelper.getWritableDatabase();
		} 

		return mDBManager;
	}

	public void insert(Chat chat) {
		this.setChatTime();
		try {
			int newcount = getNewCount(chat.user_key);
			if ("1".equals(chat.state)) {
				newcount += 1;
				chat.newcount = newcount;
			} else {
				chat.newcount = 0;
			}
		} catch (Exception e) {
		}

		add(tableName, chat);
		deleteContact(chat.user_key);
		add(tableName1,chat);
	}

	private void setChatTime() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				preferences = mContext.getSharedPreferences(
						"chat_time_last", Context.MODE_PRIVATE);
				SharedPreferences.Editor et = preferences.edit();
				et.clear();
				et.putLong("chat_time_last", System.currentTimeMillis());
				et.commit();
			}
		}).start();
	}

	private void add(String table, Chat chat) {
		try {
			open();
			StringBuffer sbbuffer = new StringBuffer();
			sbbuffer.append(" INSERT INTO ");
			sbbuffer.append(table);
			sbbuffer.append("(command,messageid,form,sendto,message,messagetime,datetime,type,clienttype,sendtime,state,isComMsg,newcount,username,tousername,user_key,houseid,agentname,agentId,agentcity,falg,messagekey,localurl,headpic)");
			sbbuffer.append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			mDBManager.execSQL(sbbuffer.toString(),
					new Object[] { chat.command, chat.messageid, chat.form,
							chat.sendto, chat.message, chat.messagetime,
							chat.datetime, chat.type, chat.clienttype,
							chat.sendtime, chat.state, chat.isComMsg,
							chat.newcount, chat.username, chat.tousername,
							chat.user_key, chat.houseid, chat.agentname,
							chat.agentId, chat.agentcity, chat.falg,
							chat.messagekey,chat.localurl,chat.headpic	});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBManager.close();
		}
	}

	public void add_agentinfo(Chat chat) {
		String oldheadpic = getAgentHeadPic(chat.agentId);
		try {
			open();
			if(StringUtils.isNullOrEmpty(oldheadpic)){
				String sb = "INSERT INTO " + tableAgent
						+ " (agentId,agentcity,agentName,agenttell,headpic) VALUES(?,?,?,?,?)";
				mDBManager.execSQL(sb, new Object[] { chat.agentId,
						chat.agentcity, chat.agentname, "",chat.headpic });
			}else{
				String sql ="update " +tableAgent + " set headpic=? where agentid=?";
				mDBManager.execSQL(sql, new Object[] { chat.headpic, chat.agentId });
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBManager.close();
		}

	}

	/**
	 * 对话刷新list
	 */
	public ArrayList<Chat> getDistinctUser(String reuserKey) {
		String sql = "";

		if (mApp.isLogin()) {
			sql = "select * from " + tableName1
					+ " where  user_key<>?"
					+ " and username=? order by _id desc limit 5 offset 0";
			return getList(sql, new String[] { String.valueOf(reuserKey), ChatService.username });
		}else {
			sql = "select * from " + tableName1
					+ " where  user_key<>?"
					+ " and type= 'rentclient'  order by _id desc limit 5 offset 0";
		}
		

		return getList(sql, new String[] { String.valueOf(reuserKey) });
	}

	public void updateState(String user_key) {
		updateState(user_key, tableName);
		updateState(user_key, tableName1);
	}

	private void updateState(String user_key, String table) {
		String sql = " update " + table
				+ " set state='0',newcount=0 where user_key=?  and isComMsg=1";
		try {
			open();
			mDBManager.execSQL(sql, new Object[] { user_key });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBManager.close();
		}
	}

	public void updateColum(long _id, String colmunname, String value) {
		updateColum(tableName, _id, colmunname, value);
		updateColum(tableName1, _id, colmunname, value);
	}
	
	public void updateColum(long _id, String colmunname, String value, int qeshi) {
		switch (qeshi) {
		case 1:
			updateColum(tableName, _id, colmunname, value);
			break;
		case 2:
			updateColum(tableName1, _id, colmunname, value);
	
			break;

		default:
			updateColum(tableName, _id, colmunname, value);
			updateColum(tableName1, _id, colmunname, value);
			break;
		}
		
	}

	public void updateColum(String table, long _id, String colmunname,
			String value) {
		String sql = " update " + table + " set " + colmunname + "=?"
				+ " where _id=?";
		try {
			open();
			mDBManager.execSQL(sql, new Object[] { value, _id });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBManager.close();
		}

	}

	public void updateSendSecess(String messagekey) {
		
		upddateSendState(messagekey, "1");
	}

	private void updateSendFail(String messagekey) {
		upddateSendState(messagekey, "2");
	}
	
	public void upddateSendState(String messagekey, String falg) {
		String sql = " update " + tableName
				+ " set falg=? where messagekey=?";
		try {
			SQLiteDatabase db = open();
						
			db.execSQL(sql, new Object[]{falg, messagekey});
					
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBManager.close();
		}
	}

	private boolean isRunSend(String messagekey) {
		boolean b = false;
		String sql = "select count(*) from " + tableName
				+ " where messagekey=?  and falg=?";
		Cursor cursor = null;
		try {
			open();
			cursor = mDBManager
					.rawQuery(sql, new String[] { messagekey, "0" });
			if (cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				b = count > 0 ? true : false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDBManager.close();
		}
		return b;
	}

	
	public boolean isFail(String messagekey) {
		boolean b = isRunSend(messagekey);
		if (b)
			updateSendFail(messagekey);
		return b;
	}
	
	public void updateLiuyan(long _id) {
		updateLiuyan(_id, tableName);
		updateLiuyan(_id, tableName1);
	}

	public void updateLiuyan(long _id, String table) {
		String sql = " update " + table
				+ " set  state='0',newcount=0 where _id=?";
		try {
			open();
			mDBManager.execSQL(sql,  new Object[]{_id});
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBManager.close();
		}
	}

	public Integer getAllNewCount() {
		int count = 0;
		String sql = "";
		open();
		Cursor cursor = null;
		try {
			if (mApp.isLogin()) {
				sql = "select count(1) from " + tableName
						+ " where  state=? and isComMsg=1 and command=? and (username=? or form=?)";
				cursor = mDBManager.rawQuery(sql, new String[] { "1", "chat",ChatService.username,"租房小秘书" });
			} else {
				sql = "select count(1) from " + tableName
						+ " where  state=? and isComMsg=1 and command=? and type=?";
				cursor = mDBManager.rawQuery(sql, new String[] { "1", "chat","rentclient" });
			}
			
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDBManager.close();
		}
		return count;
	}
	
	public Integer getAllNewCountExceptSec() {
		int count = 0;
		String sql = "select count(1) from " + tableName
				+ " where  state=? and isComMsg=1 and command=? and user_key!=?";
		open();
		Cursor cursor = null;
		try {
			cursor = mDBManager.rawQuery(sql, new String[] { "1", "chat", "zufang" });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDBManager.close();
		}
		return count;
	}
	
	
	public Integer getCountNewContact() {
		int count = 0;
		String sql = "select count(1) from " + tableName1
				+ " where  state=?  and command=? ";
		open();
		Cursor cursor = null;
		try {
			cursor = mDBManager.rawQuery(sql, new String[] { "1", "chat" });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDBManager.close();
		}
		return count;
	}

	
	public String getAgentHeadPic(String agentId) {
		String headpic = "";
		String sql = "select headpic from " + tableAgent
				+ " where agentId=?";
		open();
		Cursor cursor = null;
		try {
			cursor = mDBManager.rawQuery(sql, new String[] { agentId });
			if (cursor.moveToFirst()) {
				headpic = cursor.getString(cursor.getColumnIndex("headpic"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDBManager.close();
		}
		return headpic;
	}
	

	public String getAgentHeadPicByagentname(String agentname) {
		String headpic = "";
		DB db = mApp.getDb();
		try{
			headpic = db.queryString(tableAgent, "agentname="+agentname, "headpic");
		}catch(Exception e){
			
		}

		return headpic;
	}
	
	
	

	public Integer getNewCount(String user_key) {
		int count = 0;
		String sql = "select newcount from " + tableName1
				+ " where user_key=? and state=? and isComMsg=1 ";
		open();
		Cursor cursor = null;
		try {
			cursor = mDBManager.rawQuery(sql, new String[] { user_key, "1" });
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDBManager.close();
		}
		return count;
	}
	

	public ArrayList<Chat> getNewMessage(String user_key) {
		String sql = "select * from " + tableName
				+ " where state='1' and user_key=?"
				+ " order by _id asc";
		return getList(sql, new String[] { String.valueOf(user_key) });
	}

	public ArrayList<Chat> getChatList(String user_key, long _id) {
		String sql = "select * from " + " (select * from " + tableName
				+ " where  user_key=? and _id<" + _id
				+ " order by _id desc limit "+PAGE_SIZE+" offset 0)"
				+ " order by _id asc";
		return getList(sql, new String[] { String.valueOf(user_key) });
	}

	public ArrayList<Chat> getAllList(long _id) {
		String sql = "select * from " + tableName1 + " where  _id<" + _id
				+ " order by _id desc limit "+PAGE_SIZE+" offset 0";
		return getList(sql);
	}

	public boolean isConnectFor_3_Times(String fromName) {
		boolean b = false;
		Cursor cursor = null;
		String date_and_time = "";
		String sql = "";
		open();
		try {
			sql = "select messagetime from " + tableName + " where agentId=?"
					+ " and isComMsg=1  limit 0,1";
			cursor = mDBManager.rawQuery(sql, new String[] { fromName });
			if (cursor != null && cursor.moveToFirst()) {
				date_and_time = cursor.getString(0);
				UtilsLog.i("msg","date_and_time:"+date_and_time);
				cursor.close();
				cursor = null;
				sql = "select messagetime from " + tableName + " where agentId=?"
						+ " and isComMsg=0 and datetime(messagetime)>datetime(?)"
						+ "  limit 0,1";
				cursor = mDBManager.rawQuery(sql, new String[] { fromName, date_and_time });
				if (cursor.moveToFirst()) {
					int count = cursor.getInt(0);
					b = count > 0 ? true : false;
					UtilsLog.i("msg","b1:"+b);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDBManager.close();
		}
		UtilsLog.i("msg","b2:"+b);
		return b;
	}

	/**
	 * 经纪人是否存在联系人列表
	 */
	public boolean isExist(String fromName) {
		Cursor cursor = null;
		boolean b = false;
		open();
		try {
			String sql = "select count(*) from " + tableName1 + " where agentId=?";
			cursor = mDBManager.rawQuery(sql, new String[] { fromName });
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				b = count > 0 ? true : false;
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDBManager.close();
		}
		return b;
	}

	public ArrayList<Chat> getList(String sql) {
		return getList(sql, null);
	}

	private ArrayList<Chat> getList(String sql, String[] selectionArgs) {
		UtilsLog.e("url", sql);
		Cursor cursor = null;
		ArrayList<Chat> list = null;
		open();
		try {
			list = new ArrayList<Chat>();
			cursor = mDBManager.rawQuery(sql, selectionArgs);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					Chat chat = new Chat();
					chat._id = (cursor.getInt(cursor.getColumnIndex("_id")));
					chat.command = (cursor.getString(cursor
							.getColumnIndex("command")));
					chat.messageid = (cursor.getString(cursor
							.getColumnIndex("messageid")));
					chat.form = (cursor.getString(cursor.getColumnIndex("form")));
					chat.agentname = (cursor.getString(cursor.getColumnIndex("agentname")));
					chat.sendto = (cursor.getString(cursor
							.getColumnIndex("sendto")));
					chat.message = (cursor.getString(cursor
							.getColumnIndex("message")));
					chat.messagetime = (cursor.getString(cursor
							.getColumnIndex("messagetime")));
					chat.datetime = (cursor.getString(cursor
							.getColumnIndex("datetime")));

					chat.state = (cursor.getString(cursor
							.getColumnIndex("state")));
					chat.isComMsg = (cursor
							.getInt(cursor.getColumnIndex("isComMsg")));
					chat.newcount = (cursor
							.getInt(cursor.getColumnIndex("newcount")));
					chat.user_key = (cursor.getString(cursor
							.getColumnIndex("user_key")));
					chat.username = (cursor.getString(cursor
							.getColumnIndex("username")));
					chat.tousername = (cursor.getString(cursor
							.getColumnIndex("tousername")));
					chat.clienttype = (cursor.getString(cursor
							.getColumnIndex("clienttype")));
					chat.type = (cursor.getString(cursor.getColumnIndex("type")));
					chat.sendtime = (cursor.getString(cursor
							.getColumnIndex("sendtime")));
					chat.agentId = cursor.getString(cursor
							.getColumnIndex("agentId"));
					chat.agentcity = cursor.getString(cursor
							.getColumnIndex("agentcity"));
					chat.falg = cursor.getString(cursor.getColumnIndex("falg"));
					chat.messagekey = cursor.getString(cursor.getColumnIndex("messagekey"));
					chat.localurl = cursor.getString(cursor.getColumnIndex("localurl"));
					chat.headpic = cursor.getString(cursor.getColumnIndex("headpic"));

					list.add(chat);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDBManager.close();
		}
		return list;
	}

	public void deleteContact(String user_key) {
		open();
		try {
			mDBManager.execSQL("DELETE FROM " + tableName1
					+ " WHERE user_key=?", new Object[] { user_key });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBManager.close();
		}
	}

	public void deleteUserChat(String user_key) {
		deleteUserChat(user_key, tableName);
		deleteUserChat(user_key, tableName1);
	}

	public void deleteUserChat(String user_key, String table) {
		open();
		try {
			mDBManager.execSQL("DELETE FROM " + table + " WHERE user_key=?",
					new Object[] { user_key });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBManager.close();
		}
	}

	public void deleteChat(Integer _id) {
		
		open();
		try {
			mDBManager.execSQL("DELETE FROM " + tableName + " WHERE _id=? ",
					new Object[] { _id });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBManager.close();
		}
	}

	public void deleteChatContact(long _id) {
		open();
		try {
			mDBManager.execSQL("DELETE FROM " + tableName1 + " WHERE _id=? ",
					new Object[] { _id });

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBManager.close();
		}
	}

	public long getCountContact() {
		open();
		long count = 0;
		Cursor cursor = null;
		try {
			cursor = mDBManager.rawQuery("select count(1) from " + tableName1,
					new String[] {});
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDBManager.close();
		}
		return count;
	}

	public long getALLNewCountContact() {
		open();
		long count = 0;
		Cursor cursor = null;
		try {
			cursor = mDBManager.rawQuery("select count(1) from " + tableName
					+ " where state=?", new String[] { "1" });
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDBManager.close();
		}
		return count;
	}

	public long getAgentNewCountContact() {
		open();
		long count = 0;
		Cursor cursor = null;
		try {
			cursor = mDBManager.rawQuery("select count(1) from " + tableName
					+ " where state=? and clienttype=?", new String[] { "1",
					"phone" });
			if (cursor.moveToFirst()) {
				count = cursor.getLong(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDBManager.close();
		}

		return count;
	}

	/**
	 * 获取联系人和房源：_id 之前（更早）的一页
	 */
	public List<ContactHouseList> getSomeContactHouse(long _id) {
		open();
		String sql="";
		String[] selectionArgs = null;
		if (mApp.isLogin()) {
			sql = "select * from " + tableName1
					+ " where  (username = ? or form ='租房小秘书') and _id < ?  order by _id desc limit "+PAGE_SIZE+" offset 0";
			selectionArgs = new String[] { String.valueOf(ChatService.username), String.valueOf(_id) };
		} else {
			sql = "select * from " + tableName1
					+ " where  type = 'rentclient' and _id < ? order by _id desc limit "+PAGE_SIZE+" offset 0";
			selectionArgs = new String[] { String.valueOf(_id) };
		}
		Cursor cursor = null;
		ArrayList<ContactHouseList> list = null;
		try {
			list = new ArrayList<ContactHouseList>();
			cursor = mDBManager.rawQuery(sql, selectionArgs);

			if (cursor != null) {
				while (cursor.moveToNext()) {
					ContactHouseList chat = new ContactHouseList();
					chat._id = (cursor.getString(cursor.getColumnIndex("_id")));
					chat.houseid= (cursor.getString(cursor
							.getColumnIndex("command")));
					chat.title = (cursor.getString(cursor
							.getColumnIndex("messageid")));
					chat.projcode = (cursor.getString(cursor.getColumnIndex("form")));
					chat.contact_name = (cursor.getString(cursor
							.getColumnIndex("sendto")));
					chat.time = (cursor.getString(cursor
							.getColumnIndex("message")));
					chat.phone = (cursor.getString(cursor
							.getColumnIndex("messagetime")));
					chat.issms = (cursor.getString(cursor
							.getColumnIndex("datetime")));
					chat.istel = (cursor.getString(cursor
							.getColumnIndex("state")));
					chat.smsbody=String.valueOf((cursor
							.getInt(cursor.getColumnIndex("isComMsg"))));
					chat.type = (cursor.getString(cursor
							.getColumnIndex("type")));
					chat.city=(cursor.getString(cursor
							.getColumnIndex("newcount")));
					chat.x = (cursor.getString(cursor
							.getColumnIndex("user_key")));
					chat.y = (cursor.getString(cursor
							.getColumnIndex("username")));
					chat.price = (cursor.getString(cursor
							.getColumnIndex("tousername")));
					chat.district = (cursor.getString(cursor
							.getColumnIndex("clienttype")));
					chat.purpose = cursor.getString(cursor
							.getColumnIndex("agentname"));
					chat.comarea = cursor.getString(cursor
							.getColumnIndex("agentId"));
					chat.floor = cursor.getString(cursor
							.getColumnIndex("agentcity"));

					list.add(chat);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			mDBManager.close();
		}
		return list;
	}

}
