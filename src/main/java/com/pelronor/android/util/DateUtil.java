package com.pelronor.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting helpers.
 */
public class DateUtil {

	public static String datetimeToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** The current time as "yyyy-MM-dd HH:mm:ss". */
	public static String getCurDateTime() {
		return datetimeToString(new Date(), "yyyy-MM-dd HH:mm:ss");
	}
}
