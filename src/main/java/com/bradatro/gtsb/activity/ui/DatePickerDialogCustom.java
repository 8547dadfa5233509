/*
 * Adds three equal-width wheels for a year, a start month and an end month above the buttons
 * inherited from AlertDialogCustom. Callers fill the wheels with setYearList and setMonthList. The
 * getters map each wheel's current index back to the stored arrays.
 */
package com.bradatro.gtsb.activity.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.bradatro.gtsb.activity.widge.ArrayWheelAdapter;
import com.bradatro.gtsb.activity.widge.WheelView;

/**
 * 属期选择对话框: 年份、起始月份、终止月份三个滚轮
 */
public class DatePickerDialogCustom extends AlertDialogCustom {

	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView endMonthWheel;
	/**
	 * These arrays stay empty until the setters run. A getter called earlier reads index 0 of an
	 * empty array and throws.
	 */
	private String[] years = new String[0];
	private String[] months = new String[0];

	public DatePickerDialogCustom(Context context) {
		super(context);
		LinearLayout wheels = new LinearLayout(context);
		yearWheel = new WheelView(context);
		monthWheel = new WheelView(context);
		endMonthWheel = new WheelView(context);
		// Width 0 with weight 1 makes the three wheels split the row evenly. Each wheel gets its
		// own copy of the params.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		wheels.addView(yearWheel, params);
		wheels.addView(monthWheel, new LinearLayout.LayoutParams(params));
		wheels.addView(endMonthWheel, new LinearLayout.LayoutParams(params));
		addContent(wheels);
	}

	/** 年份列表, 默认选中最后一年 */
	public void setYearList(String[] years) {
		this.years = years;
		yearWheel.setAdapter(new ArrayWheelAdapter(years));
		// For {"2019", "2020", "2021"} the year wheel lands on index 2.
		yearWheel.setCurrentItem(years.length - 1);
	}

	/** 月份列表, 起始月份默认第一个, 终止月份默认最后一个 */
	public void setMonthList(String[] months) {
		this.months = months;
		monthWheel.setAdapter(new ArrayWheelAdapter(months));
		endMonthWheel.setAdapter(new ArrayWheelAdapter(months));
		monthWheel.setCurrentItem(0);
		// setAdapter already reset both wheels to 0, so the first call changes nothing. With
		// twelve months the end wheel moves to index 11, and the default range covers the whole
		// list.
		endMonthWheel.setCurrentItem(months.length - 1);
	}

	public String getSelectedYear() {
		return years[yearWheel.getCurrentItem()];
	}

	public String getSelectedMonth() {
		return months[monthWheel.getCurrentItem()];
	}

	public String getSelectedEndMonth() {
		return months[endMonthWheel.getCurrentItem()];
	}
}
