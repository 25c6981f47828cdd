/*
 * Static helpers that list a directory into SongInfo or Book beans, convert ticks to milliseconds,
 * format Calendar values with fixed patterns, build time-stamped file names, copy and count files,
 * and log only when the inherited DEBUG constant is set. Each listing method returns an empty
 * list, never null, when the path is missing, is not a directory, or yields no entries.
 */
package com.bellenor.hipupiano.util;

import android.content.Context;
import android.util.Log;

import com.bellenor.hipupiano.bean.Book;
import com.bellenor.hipupiano.bean.SongInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CommonUtils implements Constants{
	public static final String FORMATE_PARTERN_DATE = "yyyy-MM-dd";
	public static final String FORMATE_PARTERN_DATE_DETAIL = "yyyy-MM-dd-HH-mm-ss";
	/**
	 * Each entry, file or directory, becomes a SongInfo with fixed defaults (speed "60", score and
	 * views 0, empty strings); isFile is "1" for files and "0" otherwise, and a non-null filter
	 * narrows the listing.
	 */
	public static List<SongInfo> getlist(String p, FilenameFilter f) {
		SongInfo sin;
		List<SongInfo> list = new ArrayList<SongInfo>();
		File file = new File(p);

		if (!file.exists() || !file.isDirectory())
			return list;

		File[] files = null;
		if (f == null)
			files = file.listFiles();
		else
			files = file.listFiles(f);

		if (files == null || files.length == 0)
			return list;

		for (int i = 0; i < files.length; i++) {

			sin = new SongInfo();
			sin.setFlg("0");
			sin.setIsCollection("0");
			if (files[i].isFile()) {
				sin.setIsFile("1");
				sin.setFileName(files[i].getName());
			} else {
				sin.setIsFile("0");
				sin.setFileName(files[i].getName());
			}
			sin.setLastDate("");
			sin.setPath(files[i].getPath());
			sin.setScore(0);
			sin.setViewed(0);
			sin.setSpeed("60");

			sin.setCrc32("");
			sin.setReserved1("");
			sin.setReserved2("");
			sin.setReserved3("");
			list.add(sin);
		}

		return list;
	}
	
	public static List<Book> getBooklist(String p,FilenameFilter f){
		Book book;
		List<Book> list = new ArrayList<Book>();
		File file = new File(p);
		
		if(!file.exists() || !file.isDirectory())
			return list;
		
		File[] files = null;
		if(f == null)
			files = file.listFiles();
		else
			files = file.listFiles(f);
		
		if(files == null || files.length == 0)
			return list;
		
		// Any entry that is not a non-empty directory, which means every plain file and every
		// empty directory, is deleted from disk while the list is built.
		for(int i = 0; i < files.length; i++){
			int num = getDirFileCount(files[i]);
			if(files[i].isDirectory() && (num > 0)){
				book = new Book();
				book.setName(files[i].getName());
				book.setBookLocalPath(files[i].getAbsolutePath());
				list.add(book);
			}else
				files[i].delete();
		}
		
		return list;
	}
	
	/**
	 * At 480 ticks per 1000 ms, 240 ticks gives 500.0; the double literal keeps the division
	 * fractional.
	 */
	public static double tickToms(int ticks){
		return (1000*ticks)/(480.0);
	}
	

	public static String getSelectDate(Calendar cal) {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMATE_PARTERN_DATE);
		return sdf.format(cal.getTime());
	}
	public static String getSelectDateDetail(Calendar cal) {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMATE_PARTERN_DATE_DETAIL);
		return sdf.format(cal.getTime());
	}
	

	public static String getSelectDateTitle(Context context, Calendar cal) {
		StringBuffer date = new StringBuffer();
		date.append(cal.get(Calendar.YEAR)).append("\u9a9e?");
		// Calendar.MONTH is zero-based, hence the +1.
		date.append(cal.get(Calendar.MONTH) + 1).append("\u93c8?");
		return date.toString();
	}
	public static String getCreateDate(Calendar cal){
		SimpleDateFormat sdf = new SimpleDateFormat(FORMATE_CREATE_DATE_DB);
		return sdf.format(cal.getTime());
	}
	
	public static String getTitleDate(Calendar cal){
		SimpleDateFormat sdf = new SimpleDateFormat(FORMATE_CREATE_DATE_DB);
		String time = sdf.format(cal.getTime());
		// Slices the yyyyMMdd text at fixed offsets: four year digits, two month digits, then the
		// day.
		return time.substring(0, 4)+"\u9a9e?"+time.substring(4,6)+"\u93c8?"+time.substring(6)+"\u93c3?";
	}
	
	public static String readStream() {
		String s="KEY_PART_1";
		String s1="KEY_PART_2";
		String s2="KEY_PART_3";
		
		return s+s1+s2;
	}
	
	/**
	 * Copies in 1024-byte chunks. Any IOException, including a missing source, returns false;
	 * both files are closed either way.
	 */
	public static boolean CopyFile(String fileFrom,String fileTo)
	{
		try(FileInputStream in = new FileInputStream(fileFrom);
	        FileOutputStream out = new FileOutputStream(fileTo)){
	    byte [] bt = new byte[1024];
	    int count;
	    while((count=in.read(bt))>0)
	    {
	        out.write(bt, 0, count);
	    }
		}catch(IOException ee){
			return false;
		}
		return true;
	}
	
	/**
	 * Counts direct entries only; a missing path, a non-directory or a failed listing counts as 0.
	 */
	public static int getDirFileCount(File f){
		int num = 0;
		 if (!f.exists() || !f.isDirectory())
			 return num;
		 
		 File[] files = f.listFiles();
		 if(files != null)
			 num = files.length;
			
		 return num;
	}
	
	public static String getFileName(String root,String musicfilename,Calendar date,String suffix){
		// Joins root, name, '-', a yyyy-MM-dd-HH-mm-ss stamp and the suffix with no separators
		// added, so root needs its own trailing separator.
		return root+musicfilename+"-"+getSelectDateDetail(date)+suffix;
	}
	
	/**
	 * Appending "" turns a null message into the text "null"; nothing is logged when DEBUG is
	 * false.
	 */
	public static void e(String tag,String Message){
		if(DEBUG)
		Log.e(tag, Message+"");
	}
	public static void d(String tag,String Message){
		if(DEBUG)
		Log.d(tag, Message+"");
	}
	
	public static void v(String tag,String Message){
		if(DEBUG)
		Log.v(tag, Message+"");
	}
	
	public static void i(String tag,String Message){
		if(DEBUG)
		Log.i(tag, Message+"");
	}
}
