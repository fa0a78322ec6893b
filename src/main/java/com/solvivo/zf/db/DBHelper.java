/*
 * Builds and migrates the app's SQLite database. The first-open and upgrade callbacks both run one
 * private routine. It issues create-if-not-exists statements, adds a column only after finding its
 * name missing from the stored schema text, rewrites or deletes a few city and area rows, and
 * seeds city rows only when a probe row is absent. Most table layouts come from reflection over
 * entity classes, with each public field becoming a TEXT column, while the chat and agent tables
 * use fixed SQL. All of the routine's statements run in one transaction and roll back together.
 */
package com.solvivo.zf.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvivo.zf.chatManager.tools.RequestAgentInfo;
import com.solvivo.zf.entity.BrowseHouse;
import com.solvivo.zf.entity.ChangeCityHistory;
import com.solvivo.zf.entity.CityUpdateTime;
import com.solvivo.zf.entity.ContactHouse;
import com.solvivo.zf.entity.ContactHouseList;
import com.solvivo.zf.entity.Districtnew;
import com.solvivo.zf.entity.ESFListInfo;
import com.solvivo.zf.entity.ElseHouseList;
import com.solvivo.zf.entity.MessageSecretaryHouseVo;
import com.solvivo.zf.entity.MoreNewsCenter;
import com.solvivo.zf.entity.NewsInfo;
import com.solvivo.zf.entity.PublishDetail;
import com.solvivo.zf.entity.PublishInfo;
import com.solvivo.zf.entity.SearchProjectsHistory;
import com.solvivo.zf.entity.Sift;
import com.solvivo.zf.entity.Tags;
import com.solvivo.zf.entity.ZFRoomsets;
import com.solvivo.zf.entity.ZFUser;
import com.solvivo.zf.entity.ZsyMenuMessage;
import com.solvivo.zf.entity.ZsyMessageInfoModel;
import com.solvivo.zf.entity.ZsyMessageModel;
import com.solvivo.zf.entity.ZsyRecommendModel;
import com.solvivo.zf.entity.ZsyUserCollectionModel;
import com.solvivo.zf.entity.ZuNoteInfo;
import com.solvivo.zf.utils.UtilsLog;

import java.lang.reflect.Field;

/**
 * Owns the schema of solvivo3.db. Fresh installs and upgrades run the same script, so every step
 * has to be safe to run on a database that already has it.
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * The open helper uses this as the database file name, so changing it makes the app open a
	 * different, empty file instead of the existing data.
	 */
	public static final String DB_NAME = "solvivo3.db";
	/**
	 * Raising this makes the helper call onUpgrade on existing installs at the next open. Because
	 * upgrade reruns the whole script, a new column needs only one more guarded step in
	 * createTable, not a version-specific branch.
	 */
	public static final int DB_VERSION = 85;//数据库版本号
	private Context mContext;

	public DBHelper(Context context) {

		// A null cursor factory makes queries return the platform's default cursors.
		super(context, DB_NAME, null, DB_VERSION);
		this.mContext = context;
	}

	public void onCreate(SQLiteDatabase db) {

		// createTable opens its own transaction, which nests inside this one, so a failure inside
		// it also undoes this outer transaction.
		db.beginTransaction();
		try {

			// The two version arguments are only written to the log, so a fresh database goes
			// through exactly the same steps as an upgrade.
			createTable(db,0,0);
			db.setTransactionSuccessful();
		} finally {

			db.endTransaction();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			// Nothing branches on the versions. Every upgrade, from any old version, replays the
			// full script and relies on each step being a no-op when already applied.
			createTable(db,oldVersion,newVersion);

	}

	/**
	 * Order matters here: each table is created before its guarded column additions, and the chat
	 * tables are created before addChatColum alters them.
	 */
	private void createTable(SQLiteDatabase db,int oldVersion,int newVersion) {
		db.beginTransaction();
		try {

		UtilsLog.e("url", "DBVersion--" + oldVersion + "	" + newVersion);
		// Each statement uses "create table if not exists", so a table that already exists keeps
		// its rows and columns untouched.
		db.execSQL(createTable(ZuNoteInfo.class));
		db.execSQL(createTable(ZsyMessageModel.class));
		db.execSQL(createTable(ZsyMessageInfoModel.class));
		// One entity class backs three separately named tables with identical columns.
		db.execSQL(createTable(ZsyUserCollectionModel.class, "shoucang"));
		db.execSQL(createTable(ZsyUserCollectionModel.class, "saveme"));
		db.execSQL(createTable(ZsyUserCollectionModel.class, "lookme"));
		db.execSQL(createTable(ZsyRecommendModel.class, "zsyrecommend"));
		db.execSQL(createTable(ZsyMenuMessage.class, "zsyMenuMessages"));
		db.execSQL(createTable(MoreNewsCenter.class, "morenewscenter"));
		db.execSQL(createTable(ESFListInfo.class, "homeInfo"));
		db.execSQL(createTable(ZFUser.class));
		db.execSQL(createTable(PublishDetail.class));
		db.execSQL(createTable(Tags.class));
		db.execSQL(createTable(MessageSecretaryHouseVo.class));
		db.execSQL(createTable(SearchProjectsHistory.class));
		db.execSQL(createTable(ChangeCityHistory.class));
		db.execSQL(createTable(ZFRoomsets.class));
		UtilsLog.e("msg", oldVersion + "  " + newVersion);
		db.execSQL(createTable(CityUpdateTime.class));
		db.execSQL(createTable(Districtnew.class));
		db.execSQL(createTable(BrowseHouse.class));
		db.execSQL(createTable(BrowseHouse.class, "MyBrowseHouse"));
		// ALTER TABLE ADD on a column that already exists throws, and that would roll back the
		// whole script. So every addition is guarded by a look at the stored schema.
		if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "ispartner")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "ispartner"));
		}
		if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "isphone")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "isphone"));
		}
		if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "ismessage")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "ismessage"));
		}
		if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "rentway")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "rentway"));
		}
		if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "tags")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "tags"));
		}
		if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "sfhouseid")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "sfhouseid"));
		}
		if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "tv_title_zf")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "tv_title_zf"));
		}
		if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "subway")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "subway"));
		}
		if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "roommatecount")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "roommatecount"));
		}
		if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "rentgender")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "rentgender"));
		}
		if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "hall")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "hall"));
		}

		// StoreHouse takes its columns from the BrowseHouse fields, so a newly created table
		// already has every field column and the checks below find them. Only older tables gain
		// columns here.
		db.execSQL(createTable(BrowseHouse.class, "StoreHouse"));
		if (!isColumnExist(db, "StoreHouse", "isphone")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "isphone"));
		}
		if (!isColumnExist(db, "StoreHouse", "RoomID")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "RoomID"));
		}
		if (!isColumnExist(db, "StoreHouse", "RoomType")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "RoomType"));
		}
		if (!isColumnExist(db, "StoreHouse", "ispartner")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "ispartner"));
		}
		if (!isColumnExist(db, "StoreHouse", "ismessage")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "ismessage"));
		}
		if (!isColumnExist(db, "StoreHouse", "rentway")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "rentway"));
		}
		if (!isColumnExist(db, "StoreHouse", "tags")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "tags"));
		}
		if (!isColumnExist(db, "StoreHouse", "tv_title_zf")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "tv_title_zf"));
		}
		if (!isColumnExist(db, "StoreHouse", "sfhouseid")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "sfhouseid"));
		}
		if (!isColumnExist(db, "StoreHouse", "roommatecount")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "roommatecount"));
		}
		if (!isColumnExist(db, "StoreHouse", "rentgender")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "rentgender"));
		}
		if (!isColumnExist(db, "StoreHouse", "hall")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "hall"));
		}

		// ContactedHouse and Note_fordetail also reuse the BrowseHouse layout under their own
		// names.
		db.execSQL(createTable(BrowseHouse.class, "ContactedHouse"));
		if (!isColumnExist(db, "ContactedHouse", "ischat")) {
			db.execSQL(updateBrowseHouseTable("ContactedHouse", "ischat"));
		}
		db.execSQL(createTable(BrowseHouse.class, "Note_fordetail"));
		db.execSQL(createTable(PublishInfo.class));
		if (!isColumnExist(db, PublishInfo.class.getSimpleName(), "price")) {
			db.execSQL(updateBrowseHouseTable(PublishInfo.class.getSimpleName(), "price"));
		}
		if (!isColumnExist(db, PublishInfo.class.getSimpleName(), "pricetype")) {
			db.execSQL(updateBrowseHouseTable(PublishInfo.class.getSimpleName(), "pricetype"));
		}
		db.execSQL(createTable(NewsInfo.class));
		db.execSQL(createTable(ContactHouseList.class));
		if (!isColumnExist(db, ContactHouseList.class.getSimpleName(), "ismsg")) {
			db.execSQL(updateBrowseHouseTable(ContactHouseList.class.getSimpleName(), "ismsg"));
		}
		db.execSQL(createTable(ElseHouseList.class, "ElseHouseList"));
		if (!isColumnExist(db, ElseHouseList.class.getSimpleName(), "sfhouseid")) {
			db.execSQL(updateBrowseHouseTable(ElseHouseList.class.getSimpleName(), "sfhouseid"));
		}
		// These checks use the simple class name, which is the table name createTable(Class) would
		// give.
		if (!isColumnExist(db, ContactHouse.class.getSimpleName(), "rentinfo")) {
			db.execSQL(updateBrowseHouseTable(ContactHouse.class.getSimpleName(), "rentinfo"));
		}
		if (!isColumnExist(db, ContactHouse.class.getSimpleName(), "roommatecount")) {
			db.execSQL(updateBrowseHouseTable(ContactHouse.class.getSimpleName(), "roommatecount"));
		}
		if (!isColumnExist(db, ContactHouse.class.getSimpleName(), "housecount")) {
			db.execSQL(updateBrowseHouseTable(ContactHouse.class.getSimpleName(), "housecount"));
		}
		db.execSQL(createTable(CityUpdateTime.class));
		// These row fixes run on every pass but settle after the first one. Once rows are renamed
		// or deleted, nothing matches again.
		String sql="update CityInfo set cn_city='海南' where cn_city='海口'";
		db.execSQL(sql);
		sql="delete from  CityInfo where province='重庆'";
		db.execSQL(sql);
		sql="delete from  Comarea where district='北京周边'";
		db.execSQL(sql);
		if (!isColumnExist(db, "subway", "sorting")) {
			db.execSQL(updateBrowseHouseTable("subway", "sorting"));
		}
		if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "fitment")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "fitment"));
		}
		if (!isColumnExist(db, "StoreHouse", "fitment")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "fitment"));
		}
		if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "propertygrade")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "propertygrade"));
		}
		if (!isColumnExist(db, "StoreHouse", "propertygrade")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "propertygrade"));
		}
		if (!isColumnExist(db, "StoreHouse", "roommatecount")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "roommatecount"));
		}
		if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "propertysubtype")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "propertysubtype"));
		}
		if (!isColumnExist(db, "StoreHouse", "propertysubtype")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "propertysubtype"));
		}
		if (!isColumnExist(db, Sift.class.getSimpleName(), "notify")) {
			db.execSQL(updateBrowseHouseTable(Sift.class.getSimpleName(), "notify"));
		}
		if (!isColumnExist(db, Sift.class.getSimpleName(), "search_rent_type")) {
			db.execSQL(updateBrowseHouseTable(Sift.class.getSimpleName(), "search_rent_type"));
		}if (!isColumnExist(db, Sift.class.getSimpleName(), "districtId")) {
			db.execSQL(updateBrowseHouseTable(Sift.class.getSimpleName(), "districtId"));
		}if (!isColumnExist(db, Sift.class.getSimpleName(), "tags")) {
			db.execSQL(updateBrowseHouseTable(Sift.class.getSimpleName(), "tags"));
		}if (!isColumnExist(db, BrowseHouse.class.getSimpleName(), "buildclass")) {
			db.execSQL(updateBrowseHouseTable(BrowseHouse.class.getSimpleName(), "buildclass"));
		}if (!isColumnExist(db, "StoreHouse", "buildclass")) {
			db.execSQL(updateBrowseHouseTable("StoreHouse", "buildclass"));
		}
		// Creates the chat tables first, then seeds cities, then adds chat columns, then creates
		// the agent table ahead of its guarded additions below.
		createChat(db);
		insertCity(db);
		insertCitySeven(db);
		insertCityHK(db);
		addChatColum(db);
		createAgentInfo(db,"agent_info_new");
		if (!isColumnExist(db, "agent_info_new", "mX")) {
			db.execSQL(updateBrowseHouseTable("agent_info_new", "mX"));
		}
		if (!isColumnExist(db, "agent_info_new", "mY")) {
			db.execSQL(updateBrowseHouseTable("agent_info_new", "mY"));
		}
		if (!isColumnExist(db, "agent_info_new", "isSystemConnected")) {
			db.execSQL(updateBrowseHouseTable("agent_info_new", "isSystemConnected"));
		}
		if (!isColumnExist(db, "agent_info_new", "isPraiseShow")) {
			db.execSQL(updateBrowseHouseTable("agent_info_new", "isPraiseShow"));
		}
		if (!isColumnExist(db, "agent_info_new", "istoLogin")) {
			db.execSQL(updateBrowseHouseTable("agent_info_new", "istoLogin"));
		}if (!isColumnExist(db, "agent_info_new", "unReadMessageCount")) {
			// This column alone uses updateAgentTable, so it is an integer with default 0 and
			// existing rows read 0 rather than null.
			db.execSQL(updateAgentTable("agent_info_new", "unReadMessageCount"));
		}if (!isColumnExist(db, "agent_info_new", "numofchat_uv")) {
			db.execSQL(updateBrowseHouseTable("agent_info_new", "numofchat_uv"));
		}if (!isColumnExist(db, "agent_info_new", "isOnline")) {
			db.execSQL(updateBrowseHouseTable("agent_info_new", "isOnline"));
		}
		db.execSQL(createTable(RequestAgentInfo.class));		
		// Reached only if no statement above threw, so a partial script is never committed.
		db.setTransactionSuccessful();
		} catch (Exception e) {
			// The exception is printed and not rethrown. Because the transaction was not marked
			// successful, endTransaction rolls back every statement, and the caller gets no error.
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * Only builds the DROP text; nothing is dropped until a caller executes the returned string.
	 */
	private String drop(Class clazz) {

		return "DROP TABLE IF EXISTS " + clazz.getSimpleName();
	}
	
	private String drop(String tablename) {

		return "DROP TABLE IF EXISTS " + tablename;
	}

	/**
	 * The table is named after the class's simple name, so renaming the class would make the next
	 * run create a new, empty table.
	 */
	private <T> String createTable(Class<T> clazz) {

		return createTable(clazz, clazz.getSimpleName());
	}

	/**
	 * Example: a class with public fields a and b, named X, yields "create table if not exists X
	 * (_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,a TEXT,b TEXT);".
	 */
	private <T> String createTable(Class<T> clazz, String tableName) {

		StringBuffer sBuffer = new StringBuffer();
		sBuffer
				.append("create table if not exists "
						+ tableName
						+ " (_ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,");
		UtilsLog.e("db---->", tableName);
		// getFields returns public fields only, including inherited and static ones. The skipped
		// names are the Parcelable constants. "_id" is skipped because SQLite column names ignore
		// case, so it would clash with _ID.
		Field[] fields = clazz.getFields();
		for (Field field : fields) {
			if (!field.getName().equals("_id") && !"CREATOR".equals(field.getName()) && !"CONTENTS_FILE_DESCRIPTOR".equals(field.getName()) && !"PARCELABLE_WRITE_RETURN_VALUE".equals(field.getName())) {
				sBuffer.append(field.getName() + " TEXT,");
			}
		}
		// Removes the trailing comma. With no usable fields it removes the comma after NOT NULL,
		// which still leaves a valid single-column table.
		sBuffer.deleteCharAt(sBuffer.length() - 1);
		sBuffer.append(");");
		return sBuffer.toString();
	}

	// 判断CityInfo表中是否存在襄阳，以防添加，若存在就不添加，若不存在就添加
	private void insertCity(SQLiteDatabase db) {
	
		// A probe by Chinese city name makes the insert happen at most once, however many upgrades
		// rerun it.
		String sql = "select * from CityInfo where cn_city='襄阳'";
	
		Cursor cursor = db.rawQuery(sql, null);
		//如果襄阳查询不到数据 就添加
		if (cursor.getCount() == 0) {
			sql = "insert into CityInfo (isLuodi,isRailway,en_city,cn_city,support,province,px,py,xp,citycode,zoom) values ('0','0','xiangyang','襄阳','租房,二手房,新房','湖北','0','0','00','010','0')";
			db.execSQL(sql);
		}
		cursor.close();

	}

	// 宿迁
	private void insertCitySeven(SQLiteDatabase db) {
		// Only this one name is probed, and it gates all eight inserts below. The other rows are
		// not checked one by one, so they are added whenever 巢湖 is missing.
		String sql = "select * from CityInfo where cn_city='巢湖'";
		Cursor cursor = db.rawQuery(sql, null);
		// 如果巢湖查询不到数据 就添加
		if (cursor.getCount() == 0) {
			sql = "insert into CityInfo (isLuodi,isRailway,en_city,cn_city,support,province,px,py,xp,citycode,zoom) values ('0','0','lasa','拉萨','租房,二手房,新房','0','91.111891','29.662557','00','010','0')";
			db.execSQL(sql);
			sql = "insert into CityInfo (isLuodi,isRailway,en_city,cn_city,support,province,px,py,xp,citycode,zoom) values ('0','0','chaohu','巢湖','租房,二手房,新房','','117.88049','31.608733','00','010','0')";
			db.execSQL(sql);
			sql = "insert into CityInfo (isLuodi,isRailway,en_city,cn_city,support,province,px,py,xp,citycode,zoom) values ('0','0','xiantao','仙桃','租房,二手房,新房','','113.387448','30.293966','00','010','0')";
			db.execSQL(sql);
			sql = "insert into CityInfo (isLuodi,isRailway,en_city,cn_city,support,province,px,py,xp,citycode,zoom) values ('0','0','yixing','宜兴','租房,二手房,新房','','0','0','00','010','0')";
			db.execSQL(sql);
			sql = "insert into CityInfo (isLuodi,isRailway,en_city,cn_city,support,province,px,py,xp,citycode,zoom) values ('0','0','changxing','长兴','租房,二手房,新房','','0','0','00','010','0')";
			db.execSQL(sql);
			sql = "insert into CityInfo (isLuodi,isRailway,en_city,cn_city,support,province,px,py,xp,citycode,zoom) values ('0','0','chifeng','赤峰','租房,二手房,新房','','118.930761','42.297112','00','010','0')";
			db.execSQL(sql);
			sql = "insert into CityInfo (isLuodi,isRailway,en_city,cn_city,support,province,px,py,xp,citycode,zoom) values ('0','0','bazhou','巴州','租房,二手房,新房','','0','0','00','010','0')";
			db.execSQL(sql);
			sql = "insert into CityInfo (isLuodi,isRailway,en_city,cn_city,support,province,px,py,xp,citycode,zoom) values ('0','0','sq','宿迁','租房,二手房,新房','','118.296893','33.95205','00','010','0')";
			db.execSQL(sql);
		}
		cursor.close();

	}
	
	// 香港
	private void insertCityHK(SQLiteDatabase db) {
		// Same probe-then-insert pattern as insertCity, keyed on 香港.
		String sql = "select * from CityInfo where cn_city='香港'";
		Cursor cursor = db.rawQuery(sql, null);
		// 如果香港查询不到数据 就添加
		if (cursor.getCount() == 0) {
			sql = "insert into CityInfo (isLuodi,isRailway,en_city,cn_city,support,province,px,py,xp,citycode,zoom) values ('0','0','xiangyang','香港','租房,二手房,新房','香港','0','0','00','010','0')";
			db.execSQL(sql);
		}
		cursor.close();

	}

	/**
	 * 判断某张表中是否存在某字段
	 * 
	 * @param tableName
	 *            表名
	 * @param columnName
	 *            列名
	 */
	public boolean isColumnExist(SQLiteDatabase db, String tableName,
			String columnName) {
		// Starts false, so a null table name, a missing table or any exception all report the
		// column as absent.
		boolean result = false;
		if (tableName == null) {
			return false;
		}
		try {
			// Matches the column name as a substring of the table's stored CREATE text with LIKE,
			// which ignores ASCII case. SQLite updates that text on ALTER TABLE ADD, so added
			// columns are found too. Any text containing the name counts: checking "tags" would
			// also succeed if only "search_tags" existed.
			String sql = "select count(1) as c from sqlite_master where type ='table' and name =? and sql like ?";
			// Both values are bound as parameters. The % wrappers turn the column name into a
			// contains-match.
			Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim(), "%" + columnName.trim() + "%" });
			int count;
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Only builds the statement, with no existence check of its own. Callers must check
	 * isColumnExist first, or SQLite throws a duplicate-column error.
	 */
	private <T> String updateBrowseHouseTable(String clazz, String colum) {

		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("alter table " +clazz + " add " + colum
				+ " varchar");
		return sBuffer.toString();
	}

	/**
	 * "chat" and "chat_trust" share one layout; agent_info has its own narrower one.
	 */
	private void createChat(SQLiteDatabase db)// chat tablename
	{

		chat(db, "chat");// 新居易信息
		chat(db,"chat_trust");//普通会话信息
		chat_agentInfo(db,"agent_info");//会话经纪人信息
	}
	
	/**
	 * chat()'s create statement already includes all four of these columns. So on freshly created
	 * tables every check succeeds, and only older tables are altered.
	 */
	private void addChatColum(SQLiteDatabase db) {

		if (!isColumnExist(db, "chat", "falg")) {
			db.execSQL(updateChatTable("chat", "falg"));
		}
		if (!isColumnExist(db, "chat_trust", "falg")) {
			db.execSQL(updateChatTable("chat_trust", "falg"));
		}
		if (!isColumnExist(db, "chat", "messagekey")) {
			db.execSQL(updateChatTable("chat", "messagekey"));
		}
		if (!isColumnExist(db, "chat_trust", "messagekey")) {
			db.execSQL(updateChatTable("chat_trust", "messagekey"));
		}
		if (!isColumnExist(db, "chat", "localurl")) {
			db.execSQL(updateChatTable("chat", "localurl"));
		}
		if (!isColumnExist(db, "chat_trust", "localurl")) {
			db.execSQL(updateChatTable("chat_trust", "localurl"));
		}
		if (!isColumnExist(db, "chat", "headpic")) {
			db.execSQL(updateBrowseHouseTable("chat", "headpic"));
		}
		if (!isColumnExist(db, "chat_trust", "headpic")) {
			db.execSQL(updateBrowseHouseTable("chat_trust", "headpic"));
		}
	}
	/**
	 * Produces the same SQL as updateBrowseHouseTable: a varchar column with no default, so
	 * existing rows read null.
	 */
	private String updateChatTable(String tableName,String colum) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("alter table " +tableName + " add " + colum
				+ " varchar");
		return sBuffer.toString();
	}

	/**
	 * Because of IF NOT EXISTS, an existing table keeps its rows. Columns added in later schema
	 * changes, such as mX or isOnline, come from the caller's guarded steps, not from this
	 * statement.
	 */
	private void createAgentInfo(SQLiteDatabase db,String table)// chat tablename
	{
			drop(table);
			db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
			    "messageid varchar(30)," +//接收回调消息
				"message text," +
			    "form varchar(30)," +
				"sendto varchar(30)," +
			    "type varchar(10)," +
				"clienttype varchar(30)," +
			    "command varchar(30)," +
			    "msgContent varchar(30)," +
			    "agentId varchar(30)," +
			    "agentName varchar(30)," +
			    "agentCompany varchar(20)," +
			    "phone varchar(11)," +
			    "district varchar(20)," +
			    "comarea varchar(20)," +
			    "isLive varchar(10)," +//是否直播
			    "picUrl varchar(20)," +
			    "rate varchar(10)," +//评分
			    "messageTime varchar(20)," +//消息时间
			    "isConnectedFlag varchar(1)," +
			    "messageKey varchar(50)," +//消息key
			    "istoLogin varchar(1)," +//是否需要登录
			    "isPraiseShow varchar(1) )");//滑块是否点赞的状态值
		}
		
	/**
	 * state, isComMsg and newcount default to 0, so inserts that leave them out store 0 rather
	 * than null.
	 */
	private void chat(SQLiteDatabase db, String table)// chat tablename
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ table
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,command varchar(20),messageid varchar(20), form varchar(20), sendto varchar(20), message TEXT, "
				+ "messagetime varchar(30),datetime varchar(30),type varchar(30),clienttype varchar(30),sendtime varchar(30),state integer default 0,"
				+ "typeid varchar(20),isComMsg integer default 0,newcount integer default 0,username varchar(20),tousername varchar(20),"
				+ "user_key varchar(200),houseid varchar(20),agentname varchar(50),agentId varchar(20),agentcity varchar(20)," +
				"falg varchar(4),messagekey varchar(50),localurl varchar(100),headpic varchar(100))");
		
	}

	/**
	 * Holds one agent's display details: id, city, name, phone and head picture.
	 */
	private void chat_agentInfo(SQLiteDatabase db, String table)// chat tablename
	{
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ table
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,agentId varchar(20),agentcity varchar(20)," +
     			"agentName varchar(20),agenttell varchar(20),headpic varchar(100))");
	}
	
	/**
	 * The default 0 also fills that column in rows that existed before the ALTER.
	 */
	private String updateAgentTable(String tableName,String colum) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("alter table " +tableName + " add " + colum
				+ " integer default 0 ");
		return sBuffer.toString();
	}

}
