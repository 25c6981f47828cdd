/*
 * Holds one song record as plain fields. Each setter stores its argument as given and each getter
 * returns the stored value, with no checks and nothing derived. The int fields start at 0 and
 * every String field starts at null until it is set, so callers must expect null for any column
 * that was never filled.
 */
package com.bellenor.hipupiano.bean;

/**
 * A song file and its row in the SongInfo table.
 */
public class SongInfo {
	private int id;
	private String isCollection;
	private String lastDate;
	/**
	 * The path is stored exactly as given; nothing here resolves it or checks that a file exists
	 * there.
	 */
	private String path;
	private String speed;
	private String crc32;
	private String reserved1;
	private String reserved2;
	private String reserved3;
	private String flg;
	private String isFile;
	private String fileName;
	/**
	 * score and viewed are plain ints: 0 until set, and any int, negative ones included, is
	 * accepted.
	 */
	private int score;
	private int viewed;

	public void setId(int id) {
		this.id = id;
	}

	public String getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	public String getLastDate() {
		return lastDate;
	}

	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getCrc32() {
		return crc32;
	}

	public void setCrc32(String crc32) {
		this.crc32 = crc32;
	}

	public String getReserved1() {
		return reserved1;
	}

	public void setReserved1(String reserved1) {
		this.reserved1 = reserved1;
	}

	public String getReserved2() {
		return reserved2;
	}

	public void setReserved2(String reserved2) {
		this.reserved2 = reserved2;
	}

	public String getReserved3() {
		return reserved3;
	}

	public void setReserved3(String reserved3) {
		this.reserved3 = reserved3;
	}

	public void setFlg(String flg) {
		this.flg = flg;
	}

	public void setIsFile(String isFile) {
		this.isFile = isFile;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getViewed() {
		return viewed;
	}

	public void setViewed(int viewed) {
		this.viewed = viewed;
	}
}
