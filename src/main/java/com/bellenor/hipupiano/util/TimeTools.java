/*
 * Splits a millisecond duration into whole hours and leftover minutes and seconds, and shifts the
 * current clock by an offset.
 */
package com.bellenor.hipupiano.util;

public class TimeTools {
	public final static int ONE_DAY = 24 * 3600 * 1000;

	public final static int ONE_HOUR = 3600 * 1000;

	public final static int ONE_MINUTE = 60 * 1000;

	/**
	 * 获取相隔多少小时
	 * */
	public static int getIntervalHour(long mesl) {
		// Example: 5,430,000 ms gives 1 hour, then 30 minutes, then 30 seconds from these three
		// methods.
		return (int) (mesl / ONE_HOUR);
	}

	/**
	 * 获取相隔多少分钟
	 * */
	public static int getIntervalMinute(long mesl) {
		return (int) (mesl % ONE_HOUR / ONE_MINUTE);
	}

	/**
	 * 获取相隔多少秒
	 * */
	public static int getIntervalSecond(long mesl) {
		return (int) (mesl % ONE_HOUR % ONE_MINUTE / 1000);
	}

	public static long getCurrentTime(long timeOffset) {
		return System.currentTimeMillis() - timeOffset;
	}
}
