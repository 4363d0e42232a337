/*
 * Turns a string of Unix seconds into a Calendar shifted so that its fields read as GMT+8
 * wall-clock time, and formats it as "M-DD HH:MM".
 */
package com.sonyericsson.kx;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeStamp {
	Calendar time = Calendar.getInstance();

	// 传入一个秒为单位的时间表示,从1970-1-1 00:00:00 GMT算起
	public TimeStamp(String t) {
		// Adding 8 hours and subtracting the default zone's raw offset makes the Calendar fields
		// show GMT+8 time. Long.parseLong throws NumberFormatException on non-numeric input.
		TimeZone tz = time.getTimeZone();
		// 按GMT+8时区显示
		time.setTime(new Date(Long.parseLong(t) * 1000 + 8 * 60 * 60 * 1000-
				tz.getRawOffset()));

	}

	public int inSeconds() {
		return 0;
	}

	// 输出一个 月-日 时:分左对齐的字符串
	public String toString() {
		int nDay = time.get(time.DAY_OF_MONTH);
		int nMonth = time.get(time.MONTH) + 1;
		time.get(time.YEAR);

		int nHour = time.get(time.HOUR_OF_DAY);
		int nMinute = time.get(time.MINUTE);
				
		StringBuffer sb = new StringBuffer();
		
		// The month is not zero-padded, while day, hour and minute are; for example "3-07 09:05".
		sb.append(nMonth);
		sb.append('-');
		if (nDay < 10) {
			sb.append('0');
			sb.append(nDay);
		} else {
			sb.append(nDay);
		}
		sb.append(" ");
		if (nHour < 10) {
			sb.append('0');
			sb.append(nHour);
		} else {
			sb.append(nHour);
		}
		sb.append(':');
		if (nMinute < 10) {
			sb.append('0');
			sb.append(nMinute);
		} else {
			sb.append(nMinute);
		}
		
		return sb.toString();
	}
}
