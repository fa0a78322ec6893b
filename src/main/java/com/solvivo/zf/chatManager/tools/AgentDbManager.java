/*
 * Keeps one row per agent conversation in the agent_info_new SQLite table and maps rows to
 * AgentInfo objects. Each public method calls open(), which reopens the shared mDBManager handle
 * when it is null or closed, then runs its SQL, and most close the handle again when done. insert
 * skips an agent row already stored for the same messageKey, copies flags from earlier rows for
 * that agent into the new one, and removes the matching 'system' row first. Read methods accept a
 * where clause with or without the word "where". getList builds each AgentInfo column by column
 * and asks ChatDbManager for its isLinked value.
 */
package com.solvivo.zf.chatManager.tools;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.zf.db.DBHelper;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.util.ArrayList;
import java.util.List;

public class AgentDbManager {

	/**
	 * Shared handle for every query; most methods close it in finally, so the next call reopens it
	 * through open().
	 */
	private SQLiteDatabase mDBManager;
	private DBHelper dbHelper;
	/**
	 * Only getMessageCount and updateMessageCount build their SQL from this constant; the other
	 * statements spell the table name out.
	 */
	public static final String TABLE = "agent_info_new";
	Context mContext;
	public AgentDbManager(Context context) {
		this.mContext = context;
		this.dbHelper = new DBHelper(context);
		// Opening here is best effort: a failure is only printed, and open() tries again on the
		// next call.
		try {
			if (mDBManager == null || !mDBManager.isOpen())
				mDBManager = dbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Creates a writable database only when no open handle exists, so repeated calls within one
	 * method reuse the same connection.
	 */
	public SQLiteDatabase open() {
		if (mDBManager == null || !mDBManager.isOpen())
			mDBManager = dbHelper.getWritableDatabase();
		return mDBManager;
	}

	public void insert(AgentInfo info) {
		try {
			open();
			// A matching 'agent' row for this messageKey and agentId means the entry is already
			// stored, and insert returns without writing; the finally block still closes the
			// handle.
			String sSql = "select count(*) from agent_info_new where messageKey=?"
					+ " and agentId=?"
					+ " and type='agent'";
			Cursor cursor = mDBManager.rawQuery(sSql, new String[] {
					String.valueOf(info.messageKey), String.valueOf(info.agentId) });
			int count = 0;
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
			cursor.close();
			UtilsLog.i("sql", "count:" + count);
			if (count > 0) {
				return;
			}
			// The next three lookups carry state into the new row, each defaulting to "0" when no
			// row matches. The stored isConnectedFlag for the same agentId and messageKey becomes
			// the new isSystemConnected. istoLogin and isPraiseShow come from the first row the
			// query returns for this agent in any conversation.
			String sql_temp = "select isConnectedFlag from agent_info_new where agentId=?"
					+ " and messageKey=? ";
			Cursor cursor1 = mDBManager.rawQuery(sql_temp, new String[] {
					String.valueOf(info.agentId), String.valueOf(info.messageKey) });
			String isConnectedFlag = "0";
			UtilsLog.i("sql", "进入cursor  11!");
			if (cursor1 != null && cursor1.moveToFirst()) {
				UtilsLog.i("sql", "进入cursor 22!");
				isConnectedFlag = cursor1.getString(0);
			 
			}
			info.isSystemConnected=isConnectedFlag;

			if (cursor1 != null)
				cursor1.close();
			sql_temp = "select istoLogin from agent_info_new where agentId=? ";
			cursor1 = mDBManager.rawQuery(sql_temp, new String[] { String.valueOf(info.agentId) });
			String istoLogin = "0";
			UtilsLog.i("sql", "进入cursor  11!");
			if (cursor1 != null && cursor1.moveToFirst()) {
				UtilsLog.i("sql", "进入cursor 22!");
				istoLogin = cursor1.getString(0);
			}
			info.istoLogin=istoLogin; 
			if (cursor1 != null)
				cursor1.close();
			sql_temp = "select isPraiseShow from agent_info_new where agentId=? ";
			cursor1 = mDBManager.rawQuery(sql_temp, new String[] { String.valueOf(info.agentId) });
			String isPraiseShow = "0";
			UtilsLog.i("sql", "进入cursor  11!");
			if (cursor1 != null && cursor1.moveToFirst()) {
				UtilsLog.i("sql", "进入cursor 22!");
				isPraiseShow = cursor1.getString(0);
			}
			info.isPraiseShow=isPraiseShow;
			UtilsLog.i("sql", "进入cursor !"+isConnectedFlag);
			if (cursor1 != null)
				cursor1.close();
			
			// Any 'system' row for this agent and messageKey is deleted before the insert below.
			String sql = "delete from agent_info_new " + "where agentId=?"
					+ " and messageKey=? ";
			sql = sql + " and type='system'";

			mDBManager.execSQL(sql, new Object[] {
					String.valueOf(info.agentId), String.valueOf(info.messageKey) });
			UtilsLog.i("sql", sql + "");
			// The 28 placeholders bind by position, so the column list and the Object array must
			// change together and in the same order.
			mDBManager
					.execSQL(
							"INSERT INTO agent_info_new(messageid,form,sendto,message,type,clienttype,command,msgContent,agentId,agentName,agentCompany,phone,district,comarea,isLive,picUrl,rate,messageTime,isConnectedFlag,messageKey,mX,mY,isSystemConnected,istoLogin,isPraiseShow,unReadMessageCount,numofchat_uv,isOnline) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { info.messageid, info.form, info.sendto,
									info.message, info.type, info.clienttype, info.command,
									info.msgContent, 	
									info.agentId, info.agentName, info.agentCompany,
									info.phone, 
									info.district, info.comarea, info.isLive, 
									info.picUrl, info.rate, info.messageTime,
									info.isConnectedFlag, info.messageKey,info.mX,info.mY,info.isSystemConnected,
									info.istoLogin,info.isPraiseShow,info.unReadMessageCount,info.numofchat_uv,info.isOnline}

					);
		} catch (Exception e) {
			// Failures are only printed, so the caller cannot tell whether the row was written.
			e.printStackTrace();
		} finally {
			mDBManager.close();
		}
	}
	
	/**
	 * Returns the named column from the first row for the agent, or "0" when none matches. colum
	 * is pasted into the SQL text, so it must be an existing column name.
	 */
	public String queryString(String agentId,String colum) {
		 
			open();
			String sql = " select " + colum + " from agent_info_new where agentId=? ";
			Cursor cursor = mDBManager.rawQuery(sql, new String[] { String.valueOf(agentId) });
			String isConnectedFlag = "0";
			UtilsLog.i("sql", "进入cursor  11!");
			if (cursor != null && cursor.moveToFirst()) {
				UtilsLog.i("sql", "进入cursor 22!");
				isConnectedFlag = cursor.getString(0);
			}
			if (cursor != null)
				cursor.close();
		 
		return isConnectedFlag;
	}

	// 获取数据库总数量
	public int getCount(String where) {
		// Normalises the clause: "agentId='7'" becomes "where agentId='7'", a clause already
		// containing "where" is kept, and an empty clause counts every row.
		if (!StringUtils.isNullOrEmpty(where) && !where.contains("where")) {
			where = "where " + where;
		}
		try {
			open();
			String sql = "select count(*) from agent_info_new " + where;
			Cursor cursor = mDBManager.rawQuery(sql, null);
			if (cursor.moveToFirst()) {
				int size = cursor.getInt(0);
				UtilsLog.i("msg", "data size:" + size);
				return size;
			}
		} catch (Exception e) {
			// A query error returns 0, the same value as an empty table.
			return 0;
		} finally {
			mDBManager.close();
		}
		return 0;
	}

	// 分页获取第一条
	public AgentInfo queryFirst(String where) {
		// Takes page 0 with size 1 from getList, returning the first matching row or null when
		// nothing matches.
		if (!StringUtils.isNullOrEmpty(where) && !where.contains("where")) {
			where = "where " + where;
		}
		List<AgentInfo> chats = getList(0, 1, where, "");
		if (chats != null && chats.size() > 0) {
			return chats.get(0);
		} else {
			return null;
		}
	}

	// 获取全部对象
	public List<AgentInfo> getAllList() {
		// A page size of 0 is turned into Integer.MAX_VALUE by getList, so this reads every row.
		return getList(0, 0, "", "");
	}

	// 按条件获取全部对象
	public List<AgentInfo> getAllList(String where) {
		if (!StringUtils.isNullOrEmpty(where) && !where.contains("where")) {
			where = "where " + where;
		}
		return getList(0, 0, where, "");
	}

	// 获取对象分页列表
	public List<AgentInfo> getList(int pageIndex, int pageSize, String where,
			String orderBy) {
		// A non-positive pageSize means no paging. With pageIndex 0 the offset stays 0; a page of
		// 10 at index 2 gives "limit 20,10".
		if (pageSize <= 0) {
			pageSize = Integer.MAX_VALUE;
		}
		UtilsLog.i("msg", "aaaaaaaaaa");
		List<AgentInfo> chats = new ArrayList<AgentInfo>();
		// where is inserted as given, so callers must pass a full "where ..." clause or ""; the
		// callers in this class pass "" for orderBy.
		String sql = "select * from agent_info_new " + where + "  limit "
				+ pageIndex * pageSize + "," + pageSize + " " + orderBy;
		UtilsLog.e("sql", sql);
		open();
		try {
			Cursor cursor = mDBManager.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					UtilsLog.i("msg", "eeeeeeeeeeeee");
					AgentInfo chat = new AgentInfo();
					chat._id = cursor.getString(cursor.getColumnIndex("_id"));
					chat.messageid = cursor.getString(cursor
							.getColumnIndex("messageid"));
					chat.message = cursor.getString(cursor
							.getColumnIndex("message"));

					chat.form = cursor.getString(cursor.getColumnIndex("form"));
					chat.sendto = cursor.getString(cursor
							.getColumnIndex("sendto"));

					chat.type = cursor.getString(cursor.getColumnIndex("type"));
					chat.clienttype = cursor.getString(cursor
							.getColumnIndex("clienttype"));
					chat.command = cursor.getString(cursor
							.getColumnIndex("command"));

					chat.msgContent = cursor.getString(cursor
							.getColumnIndex("msgContent"));
					chat.agentId = cursor.getString(cursor
							.getColumnIndex("agentId"));
					chat.agentName = cursor.getString(cursor
							.getColumnIndex("agentName"));
					chat.agentCompany = cursor.getString(cursor
							.getColumnIndex("agentCompany"));
					chat.phone = cursor.getString(cursor
							.getColumnIndex("phone"));
					chat.district = cursor.getString(cursor
							.getColumnIndex("district"));
					chat.comarea = cursor.getString(cursor
							.getColumnIndex("comarea"));
					chat.isLive = cursor.getString(cursor
							.getColumnIndex("isLive"));
					chat.picUrl = cursor.getString(cursor
							.getColumnIndex("picUrl"));
					chat.rate = cursor.getString(cursor.getColumnIndex("rate"));

					chat.messageTime = cursor.getString(cursor
							.getColumnIndex("messageTime"));
					chat.isConnectedFlag = cursor.getString(cursor
							.getColumnIndex("isConnectedFlag"));
					chat.messageKey = cursor.getString(cursor
							.getColumnIndex("messageKey"));
					
					chat.mX = cursor.getString(cursor
							.getColumnIndex("mX"));
					chat.mY = cursor.getString(cursor
							.getColumnIndex("mY"));
					chat.isSystemConnected=cursor.getString(cursor.getColumnIndex("isSystemConnected"));
					
					
					chat.isPraiseShow=cursor.getString(cursor.getColumnIndex("isPraiseShow"));
					chat.istoLogin=cursor.getString(cursor.getColumnIndex("istoLogin"));

					// isLinked is not a table column; it is "1" when
					// ChatDbManager.isConnectFor_3_Times returns true for this agent, else "0".
					chat.isLinked="0";
					if(new ChatDbManager(mContext).isConnectFor_3_Times(chat.agentId)){
						chat.isLinked="1";
					}
					// unReadMessageCount is the only column read as an int; every other field is
					// read as a string.
					chat.unReadMessageCount=cursor.getInt(cursor.getColumnIndex("unReadMessageCount"));
					chat.numofchat_uv=cursor.getString(cursor.getColumnIndex("numofchat_uv"));
					chat.isOnline=cursor.getString(cursor
							.getColumnIndex("isOnline"));
					
					UtilsLog.i("msg", chat.toString());
					chats.add(chat);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On error the rows built so far are returned instead of an empty list.
			return chats;
		} finally {
			mDBManager.close();
		}
		return chats;
	}

	public void update(AgentInfo info) {
	}
	
	
	// 更新数据
		public void update( String id) {
			try {
				open();
				mDBManager.execSQL(
						"update agent_info_new set  isConnectedFlag='1' where _id=?",
						new Object[] { String.valueOf(id) }
				);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDBManager.close();
			}
		}
		
		

	// 更新数据
		public void update(String id,String colum,String values) {
			try {
				open();  
				 
				mDBManager.execSQL(
						"update agent_info_new set "+colum+" = '1' where agentId=?",
						new Object[] { String.valueOf(id) }
				);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				mDBManager.close();
			}
		}

	// 根据条件删除表数据
	public void delete(String where) {
		// Same normalisation as getCount; an empty clause deletes every row in the table.
		if (!StringUtils.isNullOrEmpty(where) && !where.contains("where")) {
			where = "where " + where;
		}
		try {
			open();
			mDBManager.execSQL("delete from agent_info_new " + where);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mDBManager.close();
		}
	}

	public void delete(AgentInfo info) {
	}

	
	// 获取经纪人的未读消息数
		public  int getMessageCount( String agentId) {
			int unReadMessageCount=0; 
			 try {
				 open();  
				 String sql = " select unReadMessageCount from "+TABLE+" where agentId=? " ;
				 Cursor cursor = mDBManager.rawQuery(sql, new String[] { String.valueOf(agentId) });
				 if(cursor!=null && cursor.moveToFirst()){
					 unReadMessageCount = cursor.getInt( 0);
				 }
				 if(cursor!=null) cursor.close();
				 mDBManager.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			return unReadMessageCount;
		}
		
		// 更新经纪人的未读消息数
		public void updateMessageCount(String agentId,int messageCount) {
			try {
				open(); 
				mDBManager.execSQL(
						"update "+TABLE+" set  unReadMessageCount="
								+ messageCount + " where agentId=? ",
						new Object[] { String.valueOf(agentId) }
				);
				mDBManager.close();
			} catch (SQLException e) {
				e.printStackTrace();
			} 
		}
		
		 
}
