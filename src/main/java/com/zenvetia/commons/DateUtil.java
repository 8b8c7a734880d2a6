/*
 * Converts between epoch milliseconds, Date and several fixed text patterns through five shared
 * SimpleDateFormat instances. SimpleDateFormat keeps mutable state while parsing and formatting,
 * so every method that uses one is synchronized on the class, either directly or through the
 * overload it delegates to. Parse failures are swallowed: string results fall back to an empty
 * string and long results to 0, so a caller cannot tell bad input from the epoch.
 */
package com.zenvetia.commons;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	private static SimpleDateFormat YEAR_DOT_MUN = new SimpleDateFormat("yyyy.MM.dd HH:mm");
	private static SimpleDateFormat YEAR_TO_SEC = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat YEAR_TO_MUN = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static SimpleDateFormat YEAR_TO_DAY = new SimpleDateFormat("yyyy-MM-dd");
	private static SimpleDateFormat HH_MM = new SimpleDateFormat("HH:mm");

	/**
	 * Reparses a yyyy-MM-dd HH:mm:ss string and reformats it as yyyy.MM.dd HH:mm, so the seconds
	 * are dropped rather than rounded; a ParseException yields an empty string.
	 */
	public static synchronized String getYearDotMun(String date) {
		try {
			Date parse = YEAR_TO_SEC.parse(date);
			long time = parse.getTime();
			return YEAR_DOT_MUN.format(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 格式化时间，time 为空时取当前时间
	 * 
	 * @return yyyy-MM-dd
	 */
	public static synchronized String getDay(Long time) {
		Date date = null;
		// Null stands for now, which is how the no-argument getDay() gets the current day.
		if (time != null) {
			date = new Date(time.longValue());
		} else {
			date = new Date();
		}

		String formatTime = YEAR_TO_DAY.format(date);
		return formatTime;
	}

	/**
	 * 获取时间格式 HH:mm
	 * 
	 * @return HH:mm
	 */
	public static synchronized String getHHMM(Long time) {
		Date date = null;
		if (time != null) {
			date = new Date(time.longValue());
		} else {
			date = new Date();
		}

		String formatTime = HH_MM.format(date);
		return formatTime;
	}

	/**
	 * 获取当前时间 yyyy-MM-dd
	 */
	public static String getDay() {
		return getDay(null);
	}

	/**
	 * 获取当前时间HH:mm
	 */
	public static String getHHMM() {
		return getHHMM(null);
	}

	/**
	 * 获取当前时间 yyyy-MM-dd HH:mm:ss
	 */
	public static synchronized String getHHMMSS() {
		Date date = new Date();
		String formatTime = YEAR_TO_SEC.format(date);
		return formatTime;
	}

	/**
	 * Same output as getHHMM, but the primitive argument leaves no null case.
	 */
	public static synchronized String getHM(long time) {
		Date date = new Date(time);
		return HH_MM.format(date);
	}

	public static synchronized String getStringTime(long time) {
		String stringTime = "";
		try {
			Date date = new Date(time);
			stringTime = YEAR_TO_MUN.format(date);
		} catch (Exception e) {

		}
		return stringTime;
	}

	/**
	 * Joins the two parts with one space and parses them as yyyy-MM-dd HH:mm, so time must be a
	 * yyyy-MM-dd day and m an HH:mm time; any failure returns 0.
	 */
	public static synchronized long getLongTime(String time, String m) {
		long result = 0l;
		try {
			Date date = YEAR_TO_MUN.parse(time + " " + m);
			result = date.getTime();
		} catch (Exception e) {

		}
		return result;
	}

	public static synchronized long getLongTime(String time) {
		long result = 0l;
		try {
			Date date = YEAR_TO_MUN.parse(time);
			result = date.getTime();
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 获取日期
	 */
	public static Long getDayYMD(Long time) {
		Long retTime = null;
		if (time == null) {
			retTime = null;
		} else {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			retTime = c.getTimeInMillis();
		}
		return retTime;
	}

	/**
	 * 解析 yyyy-MM-dd 格式的日期
	 */
	public static synchronized long getDateLongTime(String time) {
		// The parsed day is midnight in the default time zone; unparseable input returns 0.
		long result = 0l;
		try {
			Date date = YEAR_TO_DAY.parse(time);
			result = date.getTime();
		} catch (Exception e) {

		}
		return result;
	}

}
