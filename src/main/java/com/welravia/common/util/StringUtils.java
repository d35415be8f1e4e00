/*
 * Static text helpers: reading a stream into one string, formatting seconds, meters and minutes as
 * clock or Chinese text, dumping a stack trace, parsing minutes into seconds, and making a random
 * id. RouteSearchHelper uses formatDistance and formatDurationCn for route results, and
 * TextFileUtils reads files through readStream.
 */
package com.welravia.common.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;

public class StringUtils {

	private String tag = "StringUtils";

	public static String readStream(final InputStream is) {
		BufferedReader reader = null;
		try {
			try {
				reader = new BufferedReader(new InputStreamReader(is));
				StringBuilder sb = new StringBuilder();
				String line = "";
				// readLine drops line terminators and nothing is added between lines, so
				// multi-line input is joined with no separators.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				return sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e) {
				}
		}
		// Reached only after an IOException, so a read failure gives an empty string rather than
		// null.
		return "";
	}

	/****
	 * 将整数秒转化成时分秒的 00:00:00 格式
	 * 
	 * @param sec
	 *            总秒数
	 */
	public static String formatHms(final int sec) {
		String hour = "";
		String min = "";
		String second = "";
		// 3725 seconds gives hour 1 → "01", remainder 125 → minutes "02", seconds 5 → "05", so
		// "01:02:05"; hours above 99 print all their digits.
		if ((sec / 3600) > 9) {
			hour = (sec / 3600) + "";
		} else {
			hour = "0" + (sec / 3600);
		}
		int yu = sec % 3600;
		int minInt = yu / 60;
		if (minInt > 9) {
			min = minInt + "";
		} else {
			min = "0" + minInt;
		}
		yu = yu % 60;
		if (yu > 9) {
			second = yu + "";
		} else {
			second = "0" + yu;
		}
		return hour + ":" + min + ":" + second;
	}

	/****
	 * 格式化距离
	 * 
	 * @param meters
	 *            以米为单位的距离
	 */
	public static String formatDistance(final int meters) {
		double dis = meters / (double) 1000;
		// Strictly above one kilometer: 1500 gives "1.5公里", while exactly 1000 gives "1000米".
		if (dis > 1.0) {
			return String.format("%.1f公里", dis);
		} else {
			return meters + "米";
		}
	}

	/**** 格式化时长 */
	public static String formatDurationCn(final int duration) {
		int totalMinutes = duration / 60;
		String res = "";
		// 3700 seconds is 61 whole minutes, giving "1小时" then "1分钟"; exactly 3600 gives "1小时"
		// alone.
		if (totalMinutes >= 60) {
			res += totalMinutes / 60 + "小时";
		}
		totalMinutes = totalMinutes % 60;
		if (totalMinutes > 0) {
			res += totalMinutes + "分钟";
		}
		// Durations under one minute, including zero, are shown as one minute rather than empty
		// text.
		if (res.length() == 0) {
			res = "1分钟";
		}
		return res;
	}

	/***
	 * 返回Exception的字符串文件
	 */
	public static String getStackTraceString(final Throwable e) {
		StringBuffer sb = new StringBuffer();
		sb.append(e.getMessage() + "\n");
		StackTraceElement[] s = e.getStackTrace();
		for (int i = 0; i < s.length; i++) {
			sb.append(s[i].toString() + "\n");
		}
		return sb.toString();
	}

	/****
	 * 将整数秒转化成分秒的 00:00 格式
	 * 
	 * @param sec
	 *            总秒数
	 */
	public static String formatMinutes(final int sec) {
		String min = "";
		String second = "";
		// 125 seconds gives "02:05"; minutes are not wrapped at 60, so 3700 gives "61:40".
		int minInt = sec / 60;
		if (minInt > 9) {
			min = minInt + "";
		} else {
			min = "0" + minInt;
		}
		int yu = sec % 60;
		if (yu > 9) {
			second = yu + "";
		} else {
			second = "0" + yu;
		}
		return min + ":" + second;
	}

	/***
	 * 将分钟转换为秒数
	 */
	public static int parseMinutes(final String minutes) {
		// "5" gives 300; an empty string or "-" gives -1; other non-numeric text makes
		// Integer.valueOf throw NumberFormatException.
		if (minutes.equals("0")) {
			return 0;
		} else if (minutes != null && !"".equals(minutes)
				&& !minutes.equals("-")) {
			return Integer.valueOf(minutes) * 60;
		} else {
			return -1;
		}
	}
	public static String generateUuid() {
		// Removing the hyphens leaves 32 hex characters.
		return	UUID.randomUUID().toString().replace("-", "");
	}
}
