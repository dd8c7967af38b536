/*
 * Manages the app's SQLite database, version 64, which holds message, location and notification
 * tables. onCreate builds all three through createDB. onUpgrade handles only an old version of 63,
 * adding the location provider column when that table has fewer than its ten current columns.
 * dropDB and upgradeDB are standalone helpers that drop the tables or rebuild them with their
 * data; onUpgrade here calls neither.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

@SuppressLint("SimpleDateFormat")
class InnerDBHelper extends SQLiteOpenHelper {
	
	public InnerDBHelper(Context con) {
		super(con, "com.vellario.android.famy.china.db", null, 64);
	}
	
	/**
	 * IF NOT EXISTS means a repeat call leaves existing tables and their rows unchanged.
	 */
	public static void createDB(SQLiteDatabase db) {
		
		String table = "";
		String col = "";

		// Create Table Message	
		table = "message";
		col = "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"`group_sn` INTEGER, " +
				"`usn` INTEGER, " +
				"`tusn` INTEGER, " +
				"`type` INTEGER, " +
				"`action` INTEGER, " +
				"`status` TEXT, " +
				"`attach_name` TEXT, " +
				"`message` TEXT, " +
				"`reg_date` INTEGER);";
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " " + col);

		// Create Table Location
		table = "location";
		col = "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"`group_sn` INTEGER, " +
				"`usn` INTEGER, " +
				"`latitude` DOUBLE, " +
				"`longitude` DOUBLE, " +
				"`in_date` INTEGER, " +
				"`out_date` INTEGER, " +
				"`reg_date` INTEGER, " +
				"`accuracy` FLOAT, " +
				"`provider` TEXT);";
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " " + col);

		// Create Table Notification
		table = "notification";
		col = "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"`group_sn` INTEGER, " +
				"`usn` INTEGER, " +
				"`msg_type` INTEGER, " +
				"`count` INTEGER, " +
				"`last_date` INTEGER);";
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " " + col);
	}

	/**
	 * IF EXISTS lets this run even when some tables were never created.
	 */
	public static void dropDB(SQLiteDatabase db) {

		 String[] TABLE = { 
				"message",
				"location",
				"notification"
		 };
	
		for(int i = 0; i < TABLE.length; i++){
			String table_name = TABLE[i];
			db.execSQL("DROP TABLE IF EXISTS " + table_name);
		}
	}	

	/**
	 * Rebuilds each table in four steps: rename it to its temp_ name, create the current schema,
	 * copy the rows, and drop the temp copy. Every table must exist before the call, since the
	 * rename fails otherwise.
	 */
	public static void upgradeDB(SQLiteDatabase db) {
		String table;
		String drop_table;
		String col;
		String sql;
		
		String TEMP_PREFIX 		= "temp_";
		
		String tables[] = { 
			"message",
			"location",
			"notification"
		};
		
		for(int i = 0; i < tables.length; i++){
			table = tables[i];	
			db.execSQL("ALTER TABLE " + table + " RENAME TO " + TEMP_PREFIX + table );
		}

		// Create Table Message	
		table = "message";
		col = "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"`group_sn` INTEGER, " +
				"`usn` INTEGER, " +
				"`tusn` INTEGER, " +
				"`type` INTEGER, " +
				"`action` INTEGER, " +
				"`status` TEXT, " +
				"`attach_name` TEXT, " +
				"`message` TEXT, " +
				"`reg_date` INTEGER);";
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " " + col);
		
		// Create Table Location
		table = "location";
		col = "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"`group_sn` INTEGER, " +
				"`usn` INTEGER, " +
				"`latitude` DOUBLE, " +
				"`longitude` DOUBLE, " +
				"`in_date` INTEGER, " +
				"`out_date` INTEGER, " +
				"`reg_date` INTEGER, " +
				"`accuracy` FLOAT, " +
				"`provider` TEXT);";
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " " + col);
		
		// Create Table Notification
		table = "notification";
		col = "(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"`group_sn` INTEGER, " +
				"`usn` INTEGER, " +
				"`msg_type` INTEGER, " +
				"`count` INTEGER, " +
				"`last_date` INTEGER);";
		db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " " + col);
		
		for(int i = 0; i < tables.length; i++){
			table = tables[i];
			drop_table = TEMP_PREFIX + table;
			
			// Location copies its ten columns by name. The other tables copy with SELECT *, which
			// needs the old table's column count and order to match the new schema. _id values are
			// copied, so row ids survive.
			if(drop_table.equals("temp_location")){
				sql = "INSERT INTO " + table + " SELECT _id, group_sn, usn, latitude, longitude," +
						" in_date, out_date, reg_date, accuracy, provider FROM " + TEMP_PREFIX + table;
			} else {
				sql = "INSERT INTO " + table + " SELECT * FROM " + TEMP_PREFIX + table;
			}
			
			db.execSQL(sql);
		}

		for(int i = 0; i < tables.length; i++){
			table = TEMP_PREFIX + tables[i];			
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}

	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		createDB(db);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any other old version passes through with no change, and SQLiteOpenHelper then records
		// version 64.
		if(oldVersion == 63){
			
			CommonUtil.setLog("on DB upgrade...");
			
			// The column count is known from the statement even when the table has no rows. The
			// current location schema has ten columns, so fewer means provider is missing.
			Cursor cursor = db.rawQuery("SELECT * FROM location WHERE _id > 0 LIMIT 1", null);
			int count = cursor.getColumnCount();
			cursor.close();
			CommonUtil.setLog("checkLocalDatabase getColumnCount : " + count);
			if(count < 10){
				db.execSQL("ALTER TABLE location ADD COLUMN provider TEXT");
			}
		}
	}
	
}
