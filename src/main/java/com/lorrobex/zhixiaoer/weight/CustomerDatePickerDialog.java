package com.lorrobex.zhixiaoer.weight;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

/**
 * 只选年份的日期对话框
 * The picker always shows spinners (no calendar), in the order year, month, day, so the callers
 * can hide children 1 and 2 of the spinner row (month and day) after show().
 */
public class CustomerDatePickerDialog extends DatePickerDialog {

	public CustomerDatePickerDialog(Context context, OnDateSetListener callBack,
			int year, int monthOfYear, int dayOfMonth) {
		// The Holo dialog theme gives the DatePicker its spinner mode whatever the screen's theme.
		super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, year, monthOfYear,
				dayOfMonth);
		DatePicker datePicker = getDatePicker();
		datePicker.setCalendarViewShown(false);
		putYearFirst(datePicker);
	}

	/**
	 * The platform orders the spinners by locale (month first in English); the year is moved in
	 * front so the row is always year, month, day.
	 */
	private void putYearFirst(DatePicker datePicker) {
		// Walks the DatePicker's internal views: its first child holds a group whose first child
		// is the spinner row. If the views are laid out differently, nothing moves and the locale
		// order stays.
		if (datePicker.getChildCount() == 0 || !(datePicker.getChildAt(0) instanceof ViewGroup)) {
			return;
		}
		ViewGroup outer = (ViewGroup) datePicker.getChildAt(0);
		if (outer.getChildCount() == 0 || !(outer.getChildAt(0) instanceof ViewGroup)) {
			return;
		}
		ViewGroup spinners = (ViewGroup) outer.getChildAt(0);
		// The year spinner is found by the platform's own "year" id. A result of 0 means no such
		// id.
		int yearId = Resources.getSystem().getIdentifier("year", "id", "android");
		if (yearId == 0) {
			return;
		}
		View year = spinners.findViewById(yearId);
		// Moved only when it is a direct child of the spinner row and not already first.
		if (year != null && year.getParent() == spinners && spinners.indexOfChild(year) != 0) {
			spinners.removeView(year);
			spinners.addView(year, 0);
		}
	}
}
