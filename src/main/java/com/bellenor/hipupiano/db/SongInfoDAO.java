/*
 * Keeps per-song data such as favourite flag, last play date, speed and crc32 in the SongInfo
 * table, using the file path as the lookup key. Every method opens a writable database from its
 * DatabaseHelper, enables write-ahead logging, does its work and closes the database in finally.
 * insertAll and insertFromPath run their loops inside one transaction, so either all of their
 * inserts commit or, after an SQLException, none do. Readers copy columns as strings into SongInfo
 * objects, and only selectAll also copies id and returns rows keyed by path.
 */
package com.bellenor.hipupiano.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bellenor.hipupiano.bean.SongInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SongInfoDAO {

	// 数据表名称
	public static final String TABLE_NAME = "SongInfo";
	// 列：id
	public static final String COLUMN_ID = "id";
	// 列：是否收藏 0,1
	public static final String COLUMN_ISCOLLECTION = "isCollection";
	// 列：上次播放时间
	public static final String COLUMN_LASTDATE = "lastDate";
	// 列：路径
	public static final String COLUMN_PATH = "path";
	// 列：播放速度
	public static final String COLUMN_SPEED = "speed";
	// 列：crc32
	public static final String COLUMN_CRC32 = "crc32";
	// 列：保留字段
	public static final String COLUMN_RESERVED1 = "reserved1";
	public static final String COLUMN_RESERVED2 = "reserved2";
	public static final String COLUMN_RESERVED3 = "reserved3";

	/**
	 * Shared by all methods, but reassigned and closed within each call, so it only means
	 * something while one method is running.
	 */
	private SQLiteDatabase mDb;
	private DatabaseHelper dbHelper; // 数据库管理者

	public SongInfoDAO(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * 插入本地歌曲
	 * 
	 * @param songInfo
	 * @return 是否成功
	 */
	public boolean insert(SongInfo songInfo) {
		mDb = dbHelper.getWritableDatabase();
		mDb.enableWriteAheadLogging();
		boolean result = true;
		try {
			ContentValues cv = new ContentValues();
			// id is left to autoincrement and no existence check is made, so two inserts of one
			// path give two rows.
			cv.put(COLUMN_ISCOLLECTION, songInfo.getIsCollection());
			cv.put(COLUMN_LASTDATE, songInfo.getLastDate());
			cv.put(COLUMN_PATH, songInfo.getPath());
			cv.put(COLUMN_SPEED, songInfo.getSpeed());
			cv.put(COLUMN_CRC32, songInfo.getCrc32());
			cv.put(COLUMN_RESERVED1, songInfo.getReserved1());
			cv.put(COLUMN_RESERVED2, songInfo.getReserved2());
			cv.put(COLUMN_RESERVED3, songInfo.getReserved3());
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
	 * 插入不存在的歌曲，已存在的歌曲用数据库中的记录填充
	 * 
	 * @param fileInfolist
	 * @return 同一列表
	 */
	public List<SongInfo> insertAll(List<SongInfo> fileInfolist) {
		try {
			mDb = dbHelper.getWritableDatabase();
			mDb.enableWriteAheadLogging();
			mDb.beginTransaction(); // 手动设置开始事务
			Cursor cursor;
			// 数据插入操作
			for (SongInfo fileInfo : fileInfolist) {
				cursor = mDb.rawQuery("SELECT * from " + TABLE_NAME
						+ " WHERE path = ?",
						new String[] { fileInfo.getPath() });
				if (cursor.getCount() == 0) {
					ContentValues cv = new ContentValues();
					cv.put(COLUMN_ISCOLLECTION, fileInfo.getIsCollection());
					// 上次播放时间
					cv.put(COLUMN_LASTDATE, fileInfo.getLastDate());
					// 文件路径
					cv.put(COLUMN_PATH, fileInfo.getPath());
					// 播放速度
					cv.put(COLUMN_SPEED, fileInfo.getSpeed());
					// crc32
					cv.put(COLUMN_CRC32, fileInfo.getCrc32());
					// 保留字段
					cv.put(COLUMN_RESERVED1, fileInfo.getReserved1());
					cv.put(COLUMN_RESERVED2, fileInfo.getReserved2());
					cv.put(COLUMN_RESERVED3, fileInfo.getReserved3());
					mDb.insert(TABLE_NAME, null, cv);
				} else {
					// Only the first matching row is copied; every column, path included, replaces
					// the caller's value, so stored speed or isCollection win over the values
					// passed in.
					if (cursor.moveToFirst()) {
						fileInfo.setIsCollection(cursor.getString(cursor
								.getColumnIndex(COLUMN_ISCOLLECTION)));
						fileInfo.setLastDate(cursor.getString(cursor
								.getColumnIndex(COLUMN_LASTDATE)));
						fileInfo.setPath(cursor.getString(cursor
								.getColumnIndex(COLUMN_PATH)));
						fileInfo.setSpeed(cursor.getString(cursor
								.getColumnIndex(COLUMN_SPEED)));
						fileInfo.setCrc32(cursor.getString(cursor
								.getColumnIndex(COLUMN_CRC32)));
						fileInfo.setReserved1(cursor.getString(cursor
								.getColumnIndex(COLUMN_RESERVED1)));
						fileInfo.setReserved2(cursor.getString(cursor
								.getColumnIndex(COLUMN_RESERVED2)));
						fileInfo.setReserved3(cursor.getString(cursor
								.getColumnIndex(COLUMN_RESERVED3)));
					}
				}
				// Closing the cursor per element keeps only one open at a time across a long list.
				cursor.close();
			}
			// 设置事务处理成功，不设置会自动回滚不提交
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			// If setTransactionSuccessful did not run, endTransaction rolls back every insert of
			// this call, yet elements already filled from the database keep their new values.
			mDb.endTransaction(); // 处理完成
			mDb.close();
		}

		// The caller gets back its own list object, not a copy.
		return fileInfolist;
	}

	/**
	 * 更新歌曲
	 * 
	 * @param songInfo
	 * @return 是否成功
	 */
	public boolean update(SongInfo songInfo) {
		mDb = dbHelper.getWritableDatabase();
		mDb.enableWriteAheadLogging();
		boolean result = true;
		try {
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_ISCOLLECTION, songInfo.getIsCollection());
			cv.put(COLUMN_LASTDATE, songInfo.getLastDate());
			cv.put(COLUMN_PATH, songInfo.getPath());
			cv.put(COLUMN_SPEED, songInfo.getSpeed());
			cv.put(COLUMN_CRC32, songInfo.getCrc32());
			cv.put(COLUMN_RESERVED1, songInfo.getReserved1());
			cv.put(COLUMN_RESERVED2, songInfo.getReserved2());
			cv.put(COLUMN_RESERVED3, songInfo.getReserved3());
			// Matches every row with this path; path is also written, with the same value, so a
			// song cannot be renamed here.
			mDb.update(TABLE_NAME, cv, "path=?",
					new String[] { songInfo.getPath() });
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		} finally {
			mDb.close();
		}
		return result;
	}

	/**
	 * 删除歌曲
	 * 
	 * @param songInfo
	 * @return 是否成功
	 */
	public boolean delete(SongInfo songInfo) {
		mDb = dbHelper.getWritableDatabase();
		mDb.enableWriteAheadLogging();
		boolean result = true;
		try {
			// Removes every row with this path; finding no matching row raises no exception, so
			// result stays true.
			mDb.delete(TABLE_NAME, "path =?",
					new String[] { songInfo.getPath() });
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
	public SongInfo select(String key) {
		mDb = dbHelper.getWritableDatabase();
		mDb.enableWriteAheadLogging();

		SongInfo fileInfo = new SongInfo();
		Cursor cursor = mDb.rawQuery("SELECT * from " + TABLE_NAME
				+ " WHERE path = ?", new String[] { key });
		try {
			// The finally block still closes cursor and database on this null return.
			if (cursor.getCount() == 0) {
				return null;
			}

			// With duplicate paths each row overwrites the previous one, so the final row read is
			// the one returned.
			while (cursor.moveToNext()) {
				fileInfo.setIsCollection(cursor.getString(cursor
						.getColumnIndex(COLUMN_ISCOLLECTION)));
				fileInfo.setLastDate(cursor.getString(cursor
						.getColumnIndex(COLUMN_LASTDATE)));
				fileInfo.setPath(cursor.getString(cursor
						.getColumnIndex(COLUMN_PATH)));
				fileInfo.setSpeed(cursor.getString(cursor
						.getColumnIndex(COLUMN_SPEED)));
				fileInfo.setCrc32(cursor.getString(cursor
						.getColumnIndex(COLUMN_CRC32)));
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

	/**
	 * 获取已收藏的歌曲
	 * 
	 * @return 收藏列表
	 */
	public List<SongInfo> getCollectionlist() {
		mDb = dbHelper.getWritableDatabase();
		mDb.enableWriteAheadLogging();
		List<SongInfo> list = new ArrayList<SongInfo>();
		Cursor cursor = mDb.rawQuery("SELECT * from " + TABLE_NAME
				+ " WHERE isCollection = ?", new String[] { "1" });
		try {
			// Returns an empty list, never null, when nothing is marked.
			if (cursor.getCount() == 0) {
				return list;
			}

			// Each row becomes a new SongInfo, so the list holds one element per favourite row in
			// cursor order.
			while (cursor.moveToNext()) {
				SongInfo fileInfo = new SongInfo();
				fileInfo.setIsCollection(cursor.getString(cursor
						.getColumnIndex(COLUMN_ISCOLLECTION)));
				fileInfo.setLastDate(cursor.getString(cursor
						.getColumnIndex(COLUMN_LASTDATE)));
				fileInfo.setPath(cursor.getString(cursor
						.getColumnIndex(COLUMN_PATH)));
				fileInfo.setSpeed(cursor.getString(cursor
						.getColumnIndex(COLUMN_SPEED)));
				fileInfo.setCrc32(cursor.getString(cursor
						.getColumnIndex(COLUMN_CRC32)));
				fileInfo.setReserved1(cursor.getString(cursor
						.getColumnIndex(COLUMN_RESERVED1)));
				fileInfo.setReserved2(cursor.getString(cursor
						.getColumnIndex(COLUMN_RESERVED2)));
				fileInfo.setReserved3(cursor.getString(cursor
						.getColumnIndex(COLUMN_RESERVED3)));

				list.add(fileInfo);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			mDb.close();
		}
		return list;
	}

	/**
	 * 按文件名或reserved1中的关键字搜索歌曲
	 * 
	 * @param key 关键字
	 * @return 匹配的歌曲
	 */
	public List<SongInfo> selectFromKey(String key) {
		mDb = dbHelper.getWritableDatabase();
		mDb.enableWriteAheadLogging();
		List<SongInfo> list = new ArrayList<SongInfo>();
		// The SQL LIKE narrows rows first; in SQLite it ignores ASCII case and treats % and _ in
		// key as wildcards, so the Java check below does the exact filtering.
		Cursor cursor = mDb.rawQuery("SELECT * from " + TABLE_NAME
				+ " WHERE path like ? or reserved1 like ? ", new String[] {
				"%" + key + "%", "%" + key + "%" });
		try {
			if (cursor.getCount() == 0) {
				return list;
			}
			// Rows failing the Java check are skipped, so the list can be shorter than the cursor.
			while (cursor.moveToNext()) {
				SongInfo fileInfo = new SongInfo();
				String path = cursor.getString(cursor
						.getColumnIndex(SongInfoDAO.COLUMN_PATH));
				// Keeps the text after the last slash; a path with no slash gives lastIndexOf -1,
				// so the whole path is kept.
				String name = path.substring(path.lastIndexOf("/") + 1);
				// Example: key ab, path /music/ab/x.mid and reserved1 cd pass LIKE through the
				// folder name, but neither x.mid nor cd contains ab, so the row is dropped; key a
				// against A.mid passes LIKE yet fails the case-sensitive contains.
				String shouzimu = cursor.getString(cursor
						.getColumnIndex(SongInfoDAO.COLUMN_RESERVED1));
				// 只保留文件名或reserved1包含关键字的记录
				if (name.contains(key) || shouzimu.contains(key)) {
					fileInfo.setIsCollection(cursor.getString(cursor
							.getColumnIndex(COLUMN_ISCOLLECTION)));
					fileInfo.setLastDate(cursor.getString(cursor
							.getColumnIndex(COLUMN_LASTDATE)));
					fileInfo.setPath(cursor.getString(cursor
							.getColumnIndex(COLUMN_PATH)));
					fileInfo.setSpeed(cursor.getString(cursor
							.getColumnIndex(COLUMN_SPEED)));
					fileInfo.setCrc32(cursor.getString(cursor
							.getColumnIndex(COLUMN_CRC32)));
					fileInfo.setReserved1(cursor.getString(cursor
							.getColumnIndex(COLUMN_RESERVED1)));
					fileInfo.setReserved2(cursor.getString(cursor
							.getColumnIndex(COLUMN_RESERVED2)));
					fileInfo.setReserved3(cursor.getString(cursor
							.getColumnIndex(COLUMN_RESERVED3)));

					list.add(fileInfo);
				}

			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			mDb.close();
		}
		return list;
	}

	/**
	 * 批量插入本地歌曲
	 * 
	 * @param fileInfolist
	 */
	public void insertFromPath(List<SongInfo> fileInfolist) {
		mDb = dbHelper.getWritableDatabase();
		mDb.enableWriteAheadLogging();
		try {

			// Adds every element without looking up its path, unlike insertAll, so repeated calls
			// with the same files add duplicate rows.
			mDb.beginTransaction(); // 手动设置开始事务
			// 数据插入操作
			for (SongInfo songInfo : fileInfolist) {
				// A fresh ContentValues per element keeps earlier values from carrying over.
				ContentValues cv = new ContentValues();
				cv.put(COLUMN_ISCOLLECTION, songInfo.getIsCollection());
				cv.put(COLUMN_LASTDATE, songInfo.getLastDate());
				cv.put(COLUMN_PATH, songInfo.getPath());
				cv.put(COLUMN_SPEED, songInfo.getSpeed());
				cv.put(COLUMN_CRC32, songInfo.getCrc32());
				cv.put(COLUMN_RESERVED1, songInfo.getReserved1());
				cv.put(COLUMN_RESERVED2, songInfo.getReserved2());
				cv.put(COLUMN_RESERVED3, songInfo.getReserved3());
				mDb.insert(TABLE_NAME, null, cv);
			}
			// 设置事务处理成功，不设置会自动回滚不提交
			mDb.setTransactionSuccessful();
		} catch (SQLException e) {
			// Nothing is reported to the caller; because setTransactionSuccessful was skipped,
			// endTransaction discards every insert of this batch.
			e.printStackTrace();
		} finally {
			mDb.endTransaction(); // 处理完成
			mDb.close();
		}
	}

	/**
	 * 查询所有数据
	 * 
	 * @return 以path为键的歌曲表
	 */
	public HashMap<String, SongInfo> selectAll() {
		mDb = dbHelper.getWritableDatabase();
		mDb.enableWriteAheadLogging();
		HashMap<String, SongInfo> map = new HashMap<String, SongInfo>();

		Cursor cursor = mDb.rawQuery("SELECT * from " + TABLE_NAME, null);
		try {
			if (cursor.getCount() == 0) {
				// An empty table yields an empty map rather than null.
				return map;
			}
			while (cursor.moveToNext()) {
				SongInfo songInfo = new SongInfo();
				// The only reader that copies id, read as an int.
				songInfo.setId(cursor.getInt(cursor
						.getColumnIndex(SongInfoDAO.COLUMN_ID)));
				songInfo.setIsCollection(cursor.getString(cursor
						.getColumnIndex(SongInfoDAO.COLUMN_ISCOLLECTION)));
				songInfo.setLastDate(cursor.getString(cursor
						.getColumnIndex(SongInfoDAO.COLUMN_LASTDATE)));
				songInfo.setPath(cursor.getString(cursor
						.getColumnIndex(SongInfoDAO.COLUMN_PATH)));
				songInfo.setSpeed(cursor.getString(cursor
						.getColumnIndex(SongInfoDAO.COLUMN_SPEED)));
				songInfo.setCrc32(cursor.getString(cursor
						.getColumnIndex(SongInfoDAO.COLUMN_CRC32)));
				songInfo.setReserved1(cursor.getString(cursor
						.getColumnIndex(SongInfoDAO.COLUMN_RESERVED1)));
				songInfo.setReserved2(cursor.getString(cursor
						.getColumnIndex(SongInfoDAO.COLUMN_RESERVED2)));
				songInfo.setReserved3(cursor.getString(cursor
						.getColumnIndex(SongInfoDAO.COLUMN_RESERVED3)));

				// Keyed by path, so when two rows share a path the later row replaces the earlier
				// entry.
				map.put(cursor.getString(cursor
						.getColumnIndex(SongInfoDAO.COLUMN_PATH)), songInfo);
			}
		} catch (SQLException e) {
			// 出错时返回已读取的部分
		} finally {
			cursor.close();
			mDb.close();
		}
		return map;
	}
}
