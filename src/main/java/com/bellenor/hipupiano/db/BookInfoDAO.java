/*
 * Stores and reads song-book records in the BookInfo table, using the path column to find rows.
 * Every method opens a writable database from its DatabaseHelper, turns on write-ahead logging,
 * runs one statement and closes the database in a finally block, so nothing stays open between
 * calls. Update, delete and select all match rows by path, while insert adds a new row without
 * checking whether that path already exists.
 */
package com.bellenor.hipupiano.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bellenor.hipupiano.bean.Book;

public class BookInfoDAO {
	// 数据表名称
	public static final String TABLE_NAME = "BookInfo";
	// 列：id
	public static final String COLUMN_ID = "id";
	// 列：是否收藏
	public static final String COLUMN_ISCOLLECTION = "isCollection";
	// 列：路径
	public static final String COLUMN_PATH = "path";
	// 列：版本号
	public static final String COLUMN_VERSION = "version";
	// 列：描述
	public static final String COLUMN_DESCRIPTION = "description";
	// 列：收藏数
	public static final String COLUMN_COLLECTIONNUM = "collectionNum";
	// 列：保留字段
	public static final String COLUMN_RESERVED1 = "reserved1";
	public static final String COLUMN_RESERVED2 = "reserved2";
	public static final String COLUMN_RESERVED3 = "reserved3";

	/**
	 * Reassigned at the start of every method and closed at its end, so it only refers to an open
	 * database during a call.
	 */
	private SQLiteDatabase mDb;
	private DatabaseHelper dbHelper; // 数据库管理者

	public BookInfoDAO(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * 插入歌书
	 * 
	 * @param bookInfo
	 * @return 是否成功
	 */
	public boolean insert(Book bookInfo) {
		mDb = dbHelper.getWritableDatabase();
		mDb.enableWriteAheadLogging();
		boolean result = true;
		try {
			// The id and collectionNum columns are not put, so the schema supplies an
			// autoincremented id and collectionNum '0'.
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_ISCOLLECTION, bookInfo.getIsCollection());
			cv.put(COLUMN_PATH, bookInfo.getBookLocalPath());
			cv.put(COLUMN_DESCRIPTION, bookInfo.getDescription());
			cv.put(COLUMN_VERSION, bookInfo.getVersion());
			cv.put(COLUMN_RESERVED1, bookInfo.getReserved1());
			cv.put(COLUMN_RESERVED2, bookInfo.getReserved2());
			cv.put(COLUMN_RESERVED3, bookInfo.getReserved3());

			mDb.insert(TABLE_NAME, null, cv);
		} catch (SQLException e) {
			e.printStackTrace();
			// The result turns false only when an SQLException reaches this catch.
			result = false;
		} finally {
			mDb.close();
		}
		return result;
	}

	/**
	 * 更新歌书
	 * 
	 * @param bookInfo
	 * @return 是否成功
	 */
	public boolean update(Book bookInfo) {
		mDb = dbHelper.getWritableDatabase();
		mDb.enableWriteAheadLogging();
		boolean result = true;
		try {
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_ISCOLLECTION, bookInfo.getIsCollection());
			cv.put(COLUMN_PATH, bookInfo.getBookLocalPath());
			cv.put(COLUMN_DESCRIPTION, bookInfo.getDescription());
			cv.put(COLUMN_VERSION, bookInfo.getVersion());
			cv.put(COLUMN_RESERVED1, bookInfo.getReserved1());
			cv.put(COLUMN_RESERVED2, bookInfo.getReserved2());
			cv.put(COLUMN_RESERVED3, bookInfo.getReserved3());
			// Every row whose path equals the book's path gets all seven values; path is written
			// too, with the same value, so a book cannot be moved to a new path through this
			// method.
			mDb.update(TABLE_NAME, cv, "path=?",
					new String[] { bookInfo.getBookLocalPath() });
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		} finally {
			mDb.close();
		}
		return result;
	}

	/**
	 * 删除歌书
	 * 
	 * @param bookInfo
	 * @return 是否成功
	 */
	public boolean delete(Book bookInfo) {
		mDb = dbHelper.getWritableDatabase();
		mDb.enableWriteAheadLogging();
		boolean result = true;
		try {
			mDb.delete(TABLE_NAME, "path =?",
					new String[] { bookInfo.getBookLocalPath() });
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		} finally {
			mDb.close();
		}
		return result;
	}

	/**
	 * 根据path选择数据
	 * 
	 * @param key 路径
	 * @return 没有记录时返回null
	 */
	public Book select(String key) {
		mDb = dbHelper.getWritableDatabase();
		mDb.enableWriteAheadLogging();

		Book fileInfo = new Book();
		Cursor cursor = mDb.rawQuery("SELECT * from " + TABLE_NAME
				+ " WHERE path = ?", new String[] { key });
		try {
			// The early return still runs the finally block, so cursor and database are closed on
			// the null path as well.
			if (cursor.getCount() == 0) {
				return null;
			}

			// If several rows share the path, each pass overwrites the fields, so the last row
			// read wins; id is never copied into the book.
			while (cursor.moveToNext()) {
				fileInfo.setIsCollection(cursor.getString(cursor
						.getColumnIndex(COLUMN_ISCOLLECTION)));
				fileInfo.setBookLocalPath(cursor.getString(cursor
						.getColumnIndex(COLUMN_PATH)));
				fileInfo.setDescription(cursor.getString(cursor
						.getColumnIndex(COLUMN_DESCRIPTION)));
				fileInfo.setVersion(cursor.getString(cursor
						.getColumnIndex(COLUMN_VERSION)));
				fileInfo.setReserved1(cursor.getString(cursor
						.getColumnIndex(COLUMN_RESERVED1)));
				fileInfo.setReserved2(cursor.getString(cursor
						.getColumnIndex(COLUMN_RESERVED2)));
				fileInfo.setReserved3(cursor.getString(cursor
						.getColumnIndex(COLUMN_RESERVED3)));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			mDb.close();
		}
		return fileInfo;
	}

}
