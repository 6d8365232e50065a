/*
 * A DatePickerDialog opened on today's date in the Holo wheel style, with the calendar view turned
 * off and each of the year, month and day columns shown or hidden by the constructor flags. The
 * title asks for a date when the day column shows and for a year and month otherwise.
 */
package com.pelronor.android.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择框: 以今天为初值, 年、月、日三栏按参数显示或隐藏(如只选年月).
 */
public class YHPickerDialog extends DatePickerDialog {

	public YHPickerDialog(Context context, OnDateSetListener callBack,
			boolean year, boolean month, boolean day) {
		this(context, callBack, Calendar.getInstance(), year, month, day);
	}

	/**
	 * Calendar.MONTH is zero-based, the same convention DatePickerDialog uses, so it is passed on
	 * unchanged.
	 */
	private YHPickerDialog(Context context, OnDateSetListener callBack,
			Calendar today, boolean year, boolean month, boolean day) {
		// 滚轮样式, 三栏可分别隐藏
		super(context, android.R.style.Theme_Holo_Light_Dialog, callBack,
				today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
		DatePicker picker = getDatePicker();
		picker.setCalendarViewShown(false);
		showField(picker, "year", year);
		showField(picker, "month", month);
		showField(picker, "day", day);
		setTitle(day ? "请选择日期" : "请选择年月");
	}

	private static void showField(DatePicker picker, String name, boolean shown) {
		// Looks up the platform's internal id for the column; 0 or a missing view means this
		// system's picker has no such child, and the column is then left as it is.
		int id = Resources.getSystem().getIdentifier(name, "id", "android");
		View field = id == 0 ? null : picker.findViewById(id);
		if (field != null) {
			field.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}
}
