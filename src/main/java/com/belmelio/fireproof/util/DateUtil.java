/*
 * Date helpers: they format and parse with fixed patterns in the Chinese locale, compare date-only
 * strings, and show a date picker that writes the chosen date into a TextView.
 */
package com.belmelio.fireproof.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {
	private static final String DATE = "yyyy-MM-dd";

	/** 请求头用的时间：yyyyMMddHHmmss */
	public static String formatDateTime(Date date) {
		return formatDate(date, "yyyyMMddHHmmss");
	}

	public static String formatDate(Date date, String pattern) {
		// A new formatter is created per call, so no formatter instance is shared between threads.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 显示用的时间：yyyy-MM-dd HH:mm，null返回"" */
	public static String formatDate(Date date) {
		return date == null ? "" : formatDate(date, "yyyy-MM-dd HH:mm");
	}

	/** 解析"yyyy-MM-dd HH:mm:ss"或"yyyy-MM-dd"，失败返回null */
	public static Date parseString(String str) {
		try {
			// Tries the full timestamp pattern first and falls back to date-only parsing only if
			// that fails.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(str);
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat(DATE, Locale.CHINA).parse(str);
			} catch (ParseException e1) {
				return null;
			}
		}
	}

	/** 比较两个yyyy-MM-dd日期：date1早于date2返回-1，相同返回0，晚于返回1 */
	public static int compare_date(String date1, String date2) {
		try {
			SimpleDateFormat df = new SimpleDateFormat(DATE, Locale.CHINA);
			// signum limits the result to -1, 0 or 1 whatever compareTo returns.
			return Integer.signum(df.parse(date1).compareTo(df.parse(date2)));
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparsable date is reported as equal.
			return 0;
		}
	}

	/** 弹出日期选择框(打开时为今天)，选择结果以yyyy-MM-dd写入tv */
	public static void doSelectDate(TextView tv, int flag, Context context) {
		doSelectDate(tv, flag, context, null);
	}

	/** 弹出日期选择框，打开时为initDate(yyyy-MM-dd)，选择结果写入tv */
	public static void doSelectDate(final TextView tv, int flag, Context context, String initDate) {
		Calendar c = Calendar.getInstance();
		// The null check keeps parseString from being passed null; an unparsable initDate leaves
		// the picker on today.
		Date init = initDate == null ? null : parseString(initDate);
		if (init != null) {
			c.setTime(init);
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months start at 0, so 1 is added, and zero padding gives the
				// yyyy-MM-dd form: month index 0 is written as 01.
				tv.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
