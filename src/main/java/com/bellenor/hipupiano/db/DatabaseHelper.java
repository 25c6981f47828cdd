/*
 * Defines the on-device SQLite database named music at version 1 and the DDL for its two tables.
 * SQLiteOpenHelper calls onCreate on first open, which builds SongInfo and BookInfo from the
 * column-name constants of the two DAO classes, so renaming a constant there changes the schema
 * here.
 */
package com.bellenor.hipupiano.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理者
 */

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DBName = "music";

	private static Context context;

	// 数据库版本号
	private static final int version = 1;

	// 创建歌曲信息表
	private static final String CREATE_TABLE_SONGINFO = ("CREATE TABLE "
			+ SongInfoDAO.TABLE_NAME + " ("
			// 主键
			+ SongInfoDAO.COLUMN_ID + " integer primary key autoincrement,"
			// 是否已收藏
			+ SongInfoDAO.COLUMN_ISCOLLECTION + " varchar(1) default '0',"
			// 上次播放时间
			+ SongInfoDAO.COLUMN_LASTDATE + " varchar(20),"
			// 文件路径
			+ SongInfoDAO.COLUMN_PATH + " varchar(20),"
			// 播放速度 默认为0
			+ SongInfoDAO.COLUMN_SPEED + " varchar(5) default '0', "
			// crc32
			+ SongInfoDAO.COLUMN_CRC32 + " varchar(15), "
			// 保留字段
			+ SongInfoDAO.COLUMN_RESERVED1 + " varchar(200), "
			+ SongInfoDAO.COLUMN_RESERVED2 + " varchar(200), "
			+ SongInfoDAO.COLUMN_RESERVED3 + " varchar(200))");

	// 创建歌书信息表
	private static final String CREATE_TABLE_BOOKINFO = ("CREATE TABLE "
			+ BookInfoDAO.TABLE_NAME + " ("
			// 主键
			+ BookInfoDAO.COLUMN_ID + " integer primary key autoincrement,"
			// 是否已收藏
			+ BookInfoDAO.COLUMN_ISCOLLECTION + " varchar(1) default '0',"
			// 路径
			+ BookInfoDAO.COLUMN_PATH + " varchar(20),"
			// version
			+ BookInfoDAO.COLUMN_VERSION + " varchar(5) default '1', "
			// description
			+ BookInfoDAO.COLUMN_DESCRIPTION + " varchar(400), "
			// 收藏数 默认为0
			+ BookInfoDAO.COLUMN_COLLECTIONNUM + " varchar(10) default '0', "
			// 保留字段
			+ BookInfoDAO.COLUMN_RESERVED1 + " varchar(200), "
			+ BookInfoDAO.COLUMN_RESERVED2 + " varchar(200), "
			+ BookInfoDAO.COLUMN_RESERVED3 + " varchar(200))");

	/**
	 * Each DAO builds its own helper; the name and version passed here decide which database file
	 * opens and which lifecycle callback runs.
	 */
	public DatabaseHelper(Context _context) {
		// 生成数据库
		super(_context, DBName, null, version);
		context = _context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// 创建歌曲表
		db.execSQL(CREATE_TABLE_SONGINFO);
		// 创建歌书表
		db.execSQL(CREATE_TABLE_BOOKINFO);
	}

	/**
	 * Runs when the stored version is below version; it executes nothing, so raising version alone
	 * alters no table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
