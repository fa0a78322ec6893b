/*
 * Wraps one SQLite database from DBHelper in a reflection-based helper. Objects are written by
 * reading a table's column names and copying the same-named public String fields into
 * ContentValues. Query rows are read back by creating an instance of the given class and setting
 * each public field whose name matches a column. Table names default to the class's simple name,
 * and most methods take a bare condition that is prefixed with where before being appended to raw
 * SQL. Every operation calls open() first, and add, addTerm and addNumData work on new threads
 * (addNumData chains into addTerm, addTerm into add), so those calls return before rows are
 * written.
 */
package com.solvivo.zf.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvivo.zf.entity.CityInfo;
import com.solvivo.zf.entity.Comarea;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 操作数据库的工具类
 * 
 */
public class DB {
	/**
	 * Shared instance created lazily by getInstance; the constructor is public, so other instances
	 * with their own connections can still be made.
	 */
	private static DB mDb;
	/**
	 * Kept so open() can obtain a fresh writable connection after close().
	 */
	private DBHelper dbHelper = null;
	/**
	 * Connection used by every method; replaced by open() once it has been closed.
	 */
	private SQLiteDatabase db = null;

	public DB(Context context) {
		dbHelper = new DBHelper(context);
		// The writable connection is opened immediately, so constructing DB already touches the
		// database file.
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * 单例模式
	 */
	public static DB getInstance(Context context) {
		// The first context passed creates the instance; later context arguments are ignored once
		// mDb is set.
		if (mDb == null) {
			mDb = new DB(context);
		}
		return mDb;
	}

	/**
	 * 打开数据库
	 */
	public void open() {
		// Reopens only a closed connection, so calling open() before every operation costs little
		// when it is already open.
		if (!db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		// Errors from closing are swallowed; dbHelper stays, so a later open() can reopen the
		// connection.
		try {
			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取记录的条数
	 * 
	 * @param tableName
	 * @param term
	 * @return
	 */
	public long getCount(String tableName, String term) {
		long count = 0;
		open();
		// The condition may come with or without its own where: any term not containing the
		// lowercase substring where gets it prefixed. For example city='bj' becomes where
		// city='bj' and the query is select count(*) from tableName where city='bj'.
		if (StringUtils.isNullOrEmpty(term)) {
			term = "";
		} else if (term.indexOf("where") == -1) {
			term = "where " + term;
		}
		String sql = "select count(*) from " + tableName + " " + term;
		Cursor cur = db.rawQuery(sql, null);
		// count(*) returns exactly one row, so column 0 of the first row is the total, zero for an
		// empty table.
		cur.moveToFirst();
		count = cur.getLong(0);
		if (cur != null) {
			cur.close();
		}
		return count;
	}

	/**
	 * 获取记录的条数
	 * 
	 * @param tableName
	 * @return
	 */
	public long getCount(String tableName) {
		// An empty condition counts every row.
		return getCount(tableName, "");
	}

	/**
	 * 获取记录的条数
	 * 
	 * @param clazz
	 * @param term
	 * @return
	 */
	public long getCount(Class<?> clazz, String term) {
		// The table is taken to be named after the class's simple name, e.g. class CityInfo counts
		// table CityInfo.
		return getCount(clazz.getSimpleName(), term);
	}

	/**
	 * 获取记录的条数
	 * 
	 * @param clazz
	 * @return
	 */
	public long getCount(Class<?> clazz) {
		return getCount(clazz.getSimpleName(), "");
	}

	/**
	 * 添加记录
	 * 
	 * @param obj
	 * @param tableName
	 */
	public void add(final Object obj, final String tableName) {
		// The insert runs on a new thread, so the method returns before the row exists and callers
		// never see its outcome.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				open();
				Field f;
				Cursor c;
				ContentValues values = new ContentValues();
				// This query only supplies the table's column names; its rows are not read.
				c = db.rawQuery("SELECT * FROM " + tableName + " ", null);
				int count = c.getColumnCount();
				for (int i = 0; i < count; i++) {
					String colName = c.getColumnName(i);
					try {
						// Only public fields whose names equal a column name are copied; getField
						// throws for an absent name, the catch ignores it, and that column is left
						// out of the insert.
						f = obj.getClass().getField(colName);
						if (!"_id".equals(colName) || !"id".equals(colName)) {
							// The field must hold a String; other types fail the cast and are
							// skipped. Null or empty values are omitted so the column takes its
							// default.
							String s = (String) f.get(obj);
							if (!StringUtils.isNullOrEmpty(s)) {
								values.put(colName, s);
							}
						}
					} catch (Exception e) {
					}

				}
				if (c != null) {
					c.close();
				}
				if (tableName.length() > 0) {
					db.insert(tableName, "", values);
				}
				UtilsLog.e("TAG", "添加数据成功。。。。");
			}
		}).start();
		
	}

	/**
	 * 添加集合数据
	 * 
	 * @param list
	 * @param tableName
	 */
	public <T> void addList(final List<T> list, final String tableName) {
		// Column names are read once on the calling thread and shared by every task, instead of
		// being queried per object as add does.
		open();
		List<String> li = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT * FROM " + tableName + " ", null);
		int count = c.getColumnCount();
		for (int i = 0; i < count; i++) {
			String colName = c.getColumnName(i);
			li.add(colName);
		}
		if (c != null) {
			c.close();
		}

		// Five worker threads insert the objects in no fixed order, so _id order need not match
		// list order; shutdown lets queued tasks finish while this method returns at once.
		ExecutorService exec = Executors.newFixedThreadPool(5);
		for (T obj : list)
		{
			addRunnable add = new addRunnable(obj,li,tableName);
			exec.execute(add);
		}
		exec.shutdown();
	}
	/**
	 * Task for one object: builds ContentValues from its public String fields named in the shared
	 * column list and inserts one row into tableName.
	 */
	class addRunnable implements Runnable
	{
		/**
		 * Object to insert, column names of the target table, and the table name, all fixed at
		 * construction.
		 */
		Object obj;
		List<String> list;
		String tableName;
		public addRunnable(Object obj,List<String> list,String tableName)
		{
			this.obj = obj;
			this.list = list;
			this.tableName = tableName;
		}
		@Override
		public void run() {
			Field f;
			ContentValues values = new ContentValues();
			for (String s : list) {
				try {
					f = obj.getClass().getField(s);
					if ("_id".equalsIgnoreCase(s)
							&& "id".equalsIgnoreCase(s)) {
						continue;
					}
					// Non-String fields fail the cast and are skipped; null or empty strings are
					// left out so the column keeps its default.
					String str = (String) f.get(obj);
					if (!StringUtils.isNullOrEmpty(str)) {
						values.put(s, str);
					}
				} catch (Exception e) {
				}
			}
			
			// Uses the shared connection without calling open(), relying on addList having opened
			// it.
			db.insert(tableName, "", values);
		}
		
	}

	/**
	 * 添加集合数据
	 * 
	 * @param list
	 * @param tableName
	 */
	public <T> void addListSingle(List<T> list, String tableName) {
		// Same field copying as addList but on the calling thread, one insert per object in list
		// order, so _id values follow the list.
		open();
		List<String> li = new ArrayList<String>();
		Cursor c = db.rawQuery("SELECT * FROM " + tableName + " ", null);
		int count = c.getColumnCount();
		for (int i = 0; i < count; i++) {
			String colName = c.getColumnName(i);
			li.add(colName);
		}
		if (c != null) {
			c.close();
		}

		for (T obj : list) {
			ContentValues values = new ContentValues();
			for (String s : li) {
				try {
					Field f = obj.getClass().getField(s);
					if ("_id".equalsIgnoreCase(s)
							&& "id".equalsIgnoreCase(s)) {
						continue;
					}
					String str = (String) f.get(obj);
					if (!StringUtils.isNullOrEmpty(str)) {
						values.put(s, str);
					}
				} catch (Exception e) {
				}
			}
			db.insert(tableName, "", values);
		}
	}

	/**
	 * 添加记录
	 * 
	 * @param obj
	 */
	public void add(Object obj) {
		// The table name is the object's runtime class simple name.
		add(obj, obj.getClass().getSimpleName());
	}

	/**
	 * 添加有条件记录(没有就插入一条，有就做替换) 在线程中添加有条件的语句，如果，数据库中满足条件的记录存在，则先删除，再添加
	 * 
	 * @param obj
	 * @param tableName
	 * @param term
	 */
	public void addTerm(final Object obj, final String tableName, String term) {
		// The term is normalized as in getCount: prefixed with where unless it already contains
		// that substring.
		open();
		if (StringUtils.isNullOrEmpty(term)) {
			term = "";
		} else if (term.indexOf("where") == -1) {
			term = "where " + term;
		}
		// Copied into a final local so the anonymous Runnable can read it.
		final String sql = term;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// With no condition nothing is deleted and the object is simply added.
				if (!StringUtils.isNullOrEmpty(sql)) {

					Cursor c = db.rawQuery("SELECT * FROM " + tableName + " "
							+ sql, null);
					try {
						// Only the first matching row is removed, identified by its _id; any
						// further matches stay.
						if (c.moveToFirst()) {
							int coloumnIndex = c.getColumnIndex("_ID");
							String _ID = c.getString(coloumnIndex);
							delete(tableName, "_id='" + _ID + "'");
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (c != null) {
							c.close();
						}
					}
				}
				// add starts yet another thread, so the new row is inserted after the delete but
				// asynchronously to this thread.
				add(obj, tableName);
			}
		}).start();

	}

	/**
	 * 添加有条件记录(没有就插入一条，有就做替换)
	 * 
	 * @param obj
	 * @param term
	 */
	public void addTerm(Object obj, String term) {
		addTerm(obj, obj.getClass().getSimpleName(), term);
	}

	/**
	 * 往数据库中插入数据(超出一定范围删除最早的数据，插入当前的数据)
	 * 
	 * @param obj
	 * @param tableName
	 * @param num
	 * @param term
	 * @param heavySql
	 */
	public void addNumData(final Object obj, final String tableName, final int num,
			String term, final String heavySql) {
		open();
		// Here the term always gets where prefixed, so it must be passed bare; getCount then
		// leaves it alone because it already contains where.
		if (StringUtils.isNullOrEmpty(term)) {
			term = "";
		} else {
			term = "where " + term;
		}
		final String sql = term;
		new Thread(new Runnable() {

			@Override
			public void run() {
				Cursor c = null;
				try {
					if (obj != null) {
						// Once the matching rows number num or more, the one with the smallest _id
						// among them is deleted. Example: num 10 and ten matching rows with _id 5
						// to 14, so _id 5 goes before the new row is added. Only one row is
						// removed per call.
						long count = getCount(tableName, sql);
						if (count >= num) {
							String minSql = "select min(_id) from " + tableName
									+ " " + sql;
							c = db.rawQuery(minSql, null);
							c.moveToFirst();
							int id = c.getInt(0);
							delete(tableName, "_id='" + id + "'");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}
				// Insertion goes through addTerm with heavySql, so a row matching that condition
				// is replaced instead of duplicated.
				addTerm(obj, tableName, heavySql);
			}
		}).start();
	}

	/**
	 * 往数据库中插入数据(超出一定范围删除最早的数据，插入当前的数据)
	 * 
	 * @param obj
	 * @param num
	 * @param term
	 * @param heavySql
	 */
	public void addNumData(Object obj, int num, String term, String heavySql) {
		// Table name taken from the object's class simple name.
		addNumData(obj, obj.getClass().getSimpleName(), num, term, heavySql);
	}

	/**
	 * 往数据库中插入数据(超出一定范围删除最早的数据，插入当前的数据)
	 * 
	 * @param obj
	 * @param num
	 * @param heavySql
	 */
	public void addNumData(Object obj, int num, String heavySql) {
		// No count condition: every row of the table counts toward num.
		addNumData(obj, obj.getClass().getSimpleName(), num, "", heavySql);
	}

	/**
	 * 往数据库中插入数据(超出一定范围删除最早的数据，插入当前的数据)
	 * 
	 * @param obj
	 * @param tableName
	 * @param num
	 * @param heavySql
	 */
	public void addNumData(Object obj, String tableName, int num,
			String heavySql) {
		// No count condition: every row of tableName counts toward num.
		addNumData(obj, tableName, num, "", heavySql);
	}

	/**
	 * 删除表中的记录
	 * 
	 * @param tableName
	 */
	public void delete(String tableName) {
		// An empty term deletes every row of the table.
		delete(tableName, "");
	}

	/**
	 * 删除表中的记录
	 * 
	 * @param clazz
	 */
	public void delete(Class<?> clazz) {
		delete(clazz.getSimpleName(), "");
	}

	/**
	 * 删除表中的记录
	 * 
	 * @param clazz
	 * @param term
	 */
	public void delete(Class<?> clazz, String term) {
		delete(clazz.getSimpleName(), term);
	}

	/**
	 * 删除表中的记录
	 * 
	 * @param tableName
	 * @param term
	 */
	public void delete(String tableName, String term) {
		open();
		// Here the term always receives the where prefix, so callers pass the bare condition;
		// _id='7' becomes delete from T where _id='7'.
		if (StringUtils.isNullOrEmpty(term)) {
			term = "";
		} else {
			term = "where " + term;
		}
		String sql = "delete from " + tableName + " " + term;
		UtilsLog.e("sql", sql);
		// Runs synchronously on the calling thread, which is how the worker threads of addTerm and
		// addNumData use it.
		db.execSQL(sql);
	}

	/**
	 * 删除表中最早的count条数据
	 * 
	 * @param tableName
	 * @param count
	 */
	public void delete(String tableName, int count) {
		open();
		// Counts of zero or less do nothing. The subquery picks the count smallest _id values;
		// count 3 over _id 1 to 10 deletes rows 1, 2 and 3.
		if (count > 0) {
			String sql = "delete from " + tableName + " where _id in (select  "
					+ "_id" + " from " + tableName + " order by _id LIMIT "
					+ count + ")";
			UtilsLog.e("sql", sql);
			db.execSQL(sql);
		}
	}

	/**
	 * 获取集合对象
	 * 
	 * @param clazz
	 * @param sql
	 * @return
	 */
	public <T> List<T> getList(Class<T> clazz, String sql) {
		open();
		List<T> list = new ArrayList<T>();
		// sql runs exactly as given, so it must be a complete query; queryAll and queryStoreAll
		// build one.
		Cursor c = db.rawQuery(sql, null);
		// An empty result returns an empty list, not null.
		if (c.getCount() > 0) {
			boolean isHave = true;
			int count = c.getColumnCount();
			try {
				while (c.moveToNext()) {
					T t = null;
					// clazz needs an accessible no-argument constructor; if creating an instance
					// throws, the loop ends and the rows mapped so far are returned.
					t = clazz.newInstance();
					for (int i = 0; i < count; i++) {
						String cn = c.getColumnName(i);
						//解决表中主键字段为_ID的问题
						if ("_ID".equalsIgnoreCase(cn)) {
							cn = cn.toLowerCase();
						}
						try {
							Field field = t.getClass().getField(cn);
							if (field != null) {
								// Every column is read as a string, so target fields must be
								// String; other field types throw and that column is skipped.
								String s = c.getString(i);
								field.set(t, s);
							}
						} catch (Exception e) {
						}
					}
					if (t != null) {
						list.add(t);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if (c != null) {
					c.close();
				}
			}
			if(!isHave){
				list = null;
			}
		}
		return list;
	}

	/**
	 * 查询出所有数据
	 * 
	 * @param clazz
	 * @param term
	 * @return
	 */
	public <T> List<T> queryAll(Class<T> clazz, String term) {
		return queryAll(clazz, clazz.getSimpleName(), term);
	}

	/**
	 * 查询出所有数据
	 * 
	 * @param clazz
	 * @param tableName
	 * @param term
	 * @return
	 */
	public <T> List<T> queryAll(Class<T> clazz, String tableName, String term) {
		// The term always gets where prefixed; every matching row is returned in the order SQLite
		// yields.
		if (StringUtils.isNullOrEmpty(term)) {
			term = "";
		} else {
			term = "where " + term;
		}
		String sql = "SELECT * FROM " + tableName + " " + term;
		UtilsLog.e("sql==========", sql);
		return getList(clazz, sql);
	}

	/**
	 * 查询出所有数据
	 * 
	 * @param clazz
	 * @return
	 */
	public <T> List<T> queryAll(Class<T> clazz) {
		return queryAll(clazz, "");
	}

	/**
	 * 某页开始查询出一定数量的数据集合 for(int i=0;i<4;i++){ queryAll(A.class,10,i)
	 * 
	 * @param clazz
	 * @param rowCount
	 * @param page
	 * @return
	 */
	public <T> List<T> queryAll(Class<T> clazz, int rowCount, int page) {
		// Pages over the whole table without a condition.
		return queryAll(clazz, "", rowCount, page);
	}

	/**
	 * 某页开始查询出一定数量的数据集合 queryAll(A.class,20,3)：从第3*20到4*20的所有数据
	 * queryAll(A.class,"id<=200 and id>=110",20,3);
	 * 
	 * @param clazz
	 * @param term
	 * @param rowCount
	 * @param page
	 * @return
	 */
	public <T> List<T> queryAll(Class<T> clazz, String term, int rowCount,
			int page) {
		return queryAll(clazz, clazz.getSimpleName(), term, rowCount, page);
	}

	/**
	 * 某页开始查询出一定数量的数据集合 queryAll(A.class,20,3)：从第3*20到4*20的所有数据
	 * queryAll(A.class,"id<=200",20,3);
	 * 
	 * @param clazz
	 * @param tableName
	 * @param term
	 * @param rowCount
	 * @param page
	 * @return
	 */
	public <T> List<T> queryAll(Class<T> clazz, String tableName, String term,
			int rowCount, int page) {
		if (StringUtils.isNullOrEmpty(term)) {
			term = "";
		} else {
			term = "where " + term;
		}
		// Rows come newest first by _id and page is zero-based: rowCount 20, page 3 gives Limit 20
		// Offset 60, the 61st to 80th rows from the highest _id.
		String sql = "SELECT * FROM " + tableName + " " + term
				+ " order by _id desc  Limit " + rowCount + " Offset "
				+ page * rowCount;
		UtilsLog.e("sql", sql);
		return getList(clazz, sql);
	}

	/**
	 * 有条件查询出所有数据，顺序排列,支持分页加载 rowCount为20、page为3时：从第3*20到4*20的所有数据
	 * （term需自带where）
	 * @param clazz
	 * @param tableName
	 * @param term
	 * @param rowCount
	 * @param page
	 * @return
	 */
	public <T> List<T> queryStoreAll(Class<T> clazz, String tableName,
			String term, int rowCount, int page) {
		// Unlike queryAll, the term is appended verbatim, so it must carry its own where and may
		// add an order by; without one the row order is whatever SQLite returns.
		if (StringUtils.isNullOrEmpty(term)) {
			term = "";
		}
		// rowCount 20 and page 3 append Limit 20 Offset 60.
		String sql = "SELECT * FROM " + tableName + " " + term + " Limit "
				+ rowCount + " Offset " + page * rowCount;
		UtilsLog.e("sqlpanda", sql);
		return getList(clazz, sql);
	}

	/**
	 * 获取对象
	 * 
	 * @param clazz
	 * @param sql
	 * @return
	 */
	public <T> T getBean(Class<T> clazz, String sql) {
		T t = null;
		open();
		Cursor c = db.rawQuery(sql, null);
		// isHave records whether any row matched; an instance is still built but replaced by null
		// when nothing matched.
		boolean isHave = false;
		if (c.getCount() > 0) {
			isHave = true;
		}
		try {
			// If clazz cannot be instantiated the exception is printed and null is returned.
			t = clazz.newInstance();
			int count = c.getColumnCount();
			// Only the first row is mapped; further rows are ignored.
			if (c.moveToFirst()) {
				for (int i = 0; i < count; i++) {
					String cn = c.getColumnName(i);
					if ("_ID".equalsIgnoreCase(cn)) {
						cn = cn.toLowerCase();
					}
					try {
						Field field = t.getClass().getField(cn);
						if (field != null) {
							String s = c.getString(i);
							field.set(t, s);
						}
					} catch (Exception e) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(c != null){
				c.close();
			}
		}
		if(!isHave){
			t = null;
		}
		return t;
	}

	/**
	 * 某条件的数据信息对象
	 * 
	 * @param clazz
	 * @param term
	 * @return
	 */
	public <T> T queryObj(Class<T> clazz, String term) {
		return queryObj(clazz, clazz.getSimpleName(), term);
	}

	/**
	 * 某条件的数据信息对象
	 * 
	 * @param clazz
	 * @param tableName
	 * @param term
	 *            条件语句
	 * @return
	 */
	public <T> T queryObj(Class<T> clazz, String tableName, String term) {
		if (StringUtils.isNullOrEmpty(term)) {
			term = "";
		} else {
			term = "where " + term;
		}
		// Returns the first matching row as an object, or null when none matches.
		String sql = "SELECT * FROM " + tableName + " " + term;
		UtilsLog.e("sql", sql);
		return getBean(clazz, sql);
	}

	/**
	 * 获取当前表（clazz对象）中所有的记录最后一条
	 * 
	 * @param clazz
	 * @param term
	 * @return
	 */
	public <T> T queryFirst(Class<T> clazz, String term) {
		return queryFirst(clazz, clazz.getSimpleName(), term);
	}

	/**
	 * 获取所有的记录最后一条
	 * 
	 * @param clazz
	 * @param tableName
	 * @param term
	 * @return
	 */
	public <T> T queryFirst(Class<T> clazz, String tableName, String term) {
		// Selects the row whose _id is the largest among rows matching term. With term city='bj'
		// the query is SELECT * FROM T where _id=(select max(_id) from T where city='bj' ).
		String as = "where _id=(select max(_id) from " + tableName + " ";
		if (StringUtils.isNullOrEmpty(term)) {
			as += " )";
		} else {
			as += "where " + term + " )";
		}
		String sql = "SELECT" + "  " + "*" + " FROM " + tableName + " " + as
				+ " ";
		UtilsLog.e("sql", sql);
		return getBean(clazz, sql);
	}

	/**
	 * 获得最后一条数据
	 * 
	 * @param clazz
	 * @return
	 */
	public <T> T queryFirst(Class<T> clazz) {
		return queryFirst(clazz, "");
	}

	/**
	 * 返回集合对象
	 * 
	 * @param clazz
	 * @param term
	 * @param s
	 * @return
	 */
	public <T> List<String> queryStrings(Class<T> clazz, String term, String s) {
		return queryStrings(clazz.getSimpleName(), term, s);
	}

	/**
	 * 返回String 集合对象
	 * 
	 * @param tableName
	 * @param s
	 * @return
	 */
	public <T> List<String> queryStrings(String tableName, String s) {
		return queryStrings(tableName, "", s);
	}

	/**
	 * 返回String 集合对象
	 * 
	 * @param tableName
	 * @param term
	 * @param s
	 * @return
	 */
	public <T> List<String> queryStrings(String tableName, String term, String s) {
		open();
		List<String> list = new ArrayList<String>();
		if (StringUtils.isNullOrEmpty(term)) {
			term = "";
		} else {
			term = "where " + term;
		}
		// s names a single column, which is read back by the same name from every row.
		String sql = "SELECT " + s + " FROM " + tableName + " " + term;
		UtilsLog.e("sql", sql);
		Cursor c = db.rawQuery(sql, null);
	    boolean isHave = false;
		int count = c.getCount();
		try {
			if(count > 0){
				isHave = true;
			}
			while (c.moveToNext()) {
				String str = c.getString(c.getColumnIndex(s));
				list.add(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		
		// No matching rows yields null, unlike getList which returns an empty list.
		if(!isHave){
			list = null;
		}
		return list;
	}

	/**
	 * 返回String 集合对象
	 * 
	 * @param clazz
	 * @param s
	 * @return
	 */
	public <T> List<String> queryStrings(Class<T> clazz, String s) {
		return queryStrings(clazz, "", s);
	}

	/**
	 * 通过clazz对象的某列的名字，查到符合条件的集合字符。
	 * 
	 * @param clazz
	 *            表对应Class的对象
	 * @param term
	 *            条件语句
	 * @param s
	 *            列名字
	 * @return 返回对应列的字符串组合
	 */
	public <T> String queryString(Class<T> clazz, String term, String s) {
		return queryString(clazz.getSimpleName(), term, s);
	}

	/**
	 * 返回String集合对象
	 * 
	 * @param tableName
	 *            表名字
	 * @param s
	 *            列名字
	 */
	public <T> String queryString(String tableName, String s) {
		return queryString(tableName, "", s);
	}

	/**
	 * 返回String集合对象
	 * 
	 * @param tableName
	 *            表名字
	 * @param term
	 *            条件语句
	 * @param s
	 *            列名字
	 */
	public <T> String queryString(String tableName, String term, String s) {
		open();
		String a = null;
		StringBuffer sb = new StringBuffer();
		if (StringUtils.isNullOrEmpty(term)) {
			term = "";
		} else {
			term = "where " + term;
		}
		String sql = "SELECT " + s + " FROM " + tableName + " " + term;
		UtilsLog.e("sql", sql);
		Cursor c = db.rawQuery(sql, null);
		boolean isHave = false;
		int count = c.getCount();
		try {
			if (count > 0) {
				isHave = true;
			}
			// Values are joined with a trailing comma: rows a and b give a,b, and no rows give
			// null.
			while (c.moveToNext()) {
				String str = c.getString(c.getColumnIndex(s));
				sb.append(str);
				sb.append(",");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		// null when nothing matched, otherwise the joined string.
		if (isHave) {
			a = sb.toString();
		}
		return a;
	}

	/**
	 * 查询出某列的所有的字符串，然后拿来分析
	 * 
	 * @param clazz
	 * @param s
	 * @return
	 */
	public <T> String queryString(Class<T> clazz, String s) {
		return queryString(clazz, "", s);
	}

	/**
	 * 判断是否存在符合条件的记录
	 * 
	 * @param clazz
	 * @param term
	 * @return boolean true表示有一条或以上符合条件，false表示没有符合条件的记录
	 */

	public <T> boolean isExist(Class<T> clazz, String term) {
		return isExist(clazz.getSimpleName(), term);
	}

	/**
	 * 判断是否存在符合条件的记录
	 * 
	 * @param tableName
	 * @param term
	 * @return boolean true表示有一条或以上符合条件，false表示没有符合条件的记录
	 */

	public <T> boolean isExist(String tableName, String term) {
		open();
		boolean flag = false;
		int a = 0;
		if (StringUtils.isNullOrEmpty(term)) {
			term = "";
		} else {
			term = "where " + term;
		}
		// Counting instead of fetching rows reduces the answer to one integer; any count above
		// zero means true.
		String sql = "SELECT" + " " + "count(*)" + " FROM " + tableName + " "
				+ term;
		UtilsLog.e("sql", sql);
		Cursor c = db.rawQuery(sql, null);
		try {
			if(c.moveToFirst()){
				a = c.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
		}
		if (a > 0) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 判断是否存在符合条件的记录
	 * 
	 * @param tableName
	 * @return
	 */
	public <T> boolean isExist(String tableName) {
		return isExist(tableName, "");
	}

	/**
	 * 判断是否存在符合条件的记录
	 * 
	 * @param clazz
	 * @return
	 */
	public <T> boolean isExist(Class<T> clazz) {
		return isExist(clazz, "");
	}

	/**
	 * 判断数据表是否存在
	 * 
	 * @param FullTableName
	 * @return
	 */
	public boolean isDBExist(String FullTableName) {
		open();
		boolean result = false;
		// Lists every table name in sqlite_master and compares each exactly, so the match is
		// case-sensitive.
		Cursor cursor = db.rawQuery(
				"select name from sqlite_master WHERE type = 'table';", null);
		int count = cursor.getCount();
		for (int i = 0; i < count; i++) {
			cursor.moveToNext();
			String name = cursor.getString(0);
			if (FullTableName.equals(name)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns an open cursor on the table named after clazz, with where as the selection and no
	 * arguments; it does not call open() first, and the caller closes the cursor.
	 */
	public <T> Cursor getCursor(Class<T> clazz, String[] columns, String where) {
		Cursor cursor = db.query(clazz.getSimpleName(), columns, where, null,
				null, null, null);
		return cursor;
	}

	/**
	 * Runs a complete statement built by the caller, exactly as given.
	 */
	public void updateData(String sql) {
		open();
		db.execSQL(sql);
	}

	public void update(String tableName, CityInfo city) {
		// Updates the rows whose cn_city equals the city's cn_city, binding all ten values as
		// strings; an object field that is null is bound as the text null. No open() call precedes
		// it.
		String sql = "update " + tableName + " set " + "isLuodi" + "=?,"
				+ "isRailway" + "=?," + "citycode" + "=?," + "cn_city" + "=?,"
				+ "en_city" + "=?," + "province" + "=?," + "px" + "=?,"
				+ "py" + "=?," + "support" + "=?," + "zoom" + "=?"
				+ " where " + "cn_city" + "=?";
		UtilsLog.e("sql", sql);
		db.execSQL(sql, new Object[] { String.valueOf(city.isLuodi),
				String.valueOf(city.isRailway), String.valueOf(city.citycode),
				String.valueOf(city.cn_city), String.valueOf(city.en_city),
				String.valueOf(city.province), String.valueOf(city.px),
				String.valueOf(city.py), String.valueOf(city.support),
				String.valueOf(city.zoom), String.valueOf(city.cn_city) });
	}

	/*
	 * 缓存首页数据
	 */
	public void cacheData(List<ESFListInfo> propertys) {
		// All inserts share one transaction: if any insert throws, endTransaction runs without
		// setTransactionSuccessful and nothing is committed.
		db.beginTransaction();
		try {
			// Rows are appended; existing homeInfo rows are kept.
			for (ESFListInfo p : propertys) {
				db.execSQL(
						"INSERT INTO homeInfo(ispartner,projname,room,hall,buildarea,"
								+ "roommatecount,rentway,housetype,tags,district,comarea,price,pricetype,"
								+ "rentgender)"
								+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { p.ispartner, p.projname, p.room,
								p.hall, p.buildarea, p.roommatecount,
								p.rentway, p.housetype, p.tags, p.district,
								p.comarea, p.price, p.pricetype, p.rentgender });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/*
	 * 查询城区数据 city:用户的城市
	 */
	public List getCityData(String city) {
		List<Comarea> list = new ArrayList<Comarea>();
		// The read runs inside a transaction; only district and comarea are copied into each
		// Comarea, and other columns are ignored.
		db.beginTransaction();
		Comarea a;
		try {
			// The city is bound as a parameter, so values containing quotes need no escaping.
			Cursor cursor = db.rawQuery(
					"SELECT * FROM Comarea where city = ?",
					new String[] { String.valueOf(city) });
			while (cursor.moveToNext()) {
				a = new Comarea();
				a.district = cursor.getString(cursor
						.getColumnIndex("district"));
				a.comarea = cursor.getString(cursor.getColumnIndex("comarea"));
				list.add(a);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return list;
	}

}
