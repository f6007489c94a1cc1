/*
 * Builds a date and time picker from five wheels (year, month, day, hour, minute) inside a given
 * view and reads the choice back as text. setPicker fills each wheel with a numeric adapter and
 * positions it. Listeners on the year and month wheels keep the day wheel's range matched to month
 * length and leap years. The method then hides wheels and sets one text size according to the
 * TimeType. getTime joins the positions into unpadded text, which TimePickerPopWin parses with the
 * shared dateFormat. Each wheel position is an offset from that wheel's first value.
 */
package com.evtaza.widget;

import android.content.Context;
import android.view.View;

import com.evtaza.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

public class WheelTime {
	private View view;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	private TimePickerPopWin.TimeType type;
	/**
	 * Year positions are offsets from this value, so the year 2000 sits at position 10.
	 */
	private static int startYear = 1990;
	private static int endYear = 2100;
	/**
	 * Static and shared with TimePickerPopWin's refresh task, which parses getTime's output with
	 * it.
	 */
	public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Must be assigned before setPicker, which derives every wheel's text size from it.
	 */
	public int screenHeight;
	public WheelTime(View view,TimePickerPopWin.TimeType type) {
		super();
		this.view = view;
		this.type = type;
		setView(view);
	}

	public String getTime(){
		// Each position is turned back into its value: year plus startYear, month and day plus
		// one, hour and minute unchanged. Nothing is zero-padded, so hour 9 and minute 7 read 9:7.
		return new StringBuffer().append(yearWheel.getCurrentItem()+startYear).append("-").append(monthWheel.getCurrentItem()+1).append("-").append(dayWheel.getCurrentItem()+1)
				.append(" ").append(hourWheel.getCurrentItem()).append(":").append(minuteWheel.getCurrentItem()).toString();
	}
	
	/**
	 * month is zero-based as in Calendar.MONTH, and day is one-based. screenHeight must already be
	 * set, because the text size is derived at the end.
	 */
	public void setPicker(int year,final int month,int day,int h,int m) {

		// 添加大小月月份并将其转换为list,方便之后的判断
		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		
		// Months are compared as the text of month + 1. Calendar month 1 gives "2", which is in
		// neither list and so falls through to the February leap-year rule.
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		Context context = view.getContext();
		// 年
		yearWheel = (WheelView) view.findViewById(R.id.year);
		yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));// 设置"年"的显示数据
		yearWheel.setLabel(context.getString(R.string.pickerview_year));// 添加文字
		yearWheel.setCurrentItem(year - startYear);// 初始化时显示的数据

		// 月
		monthWheel = (WheelView) view.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
		monthWheel.setLabel(context.getString(R.string.pickerview_month));
		// The month is zero-based and the adapter starts at 1, so the month maps directly to a
		// position.
		monthWheel.setCurrentItem(month);

		// 日
		dayWheel = (WheelView) view.findViewById(R.id.day);
		// The day count is 31 for a month in months_big and 30 for one in months_little. Otherwise
		// it is 29 when the year divides by 4 but not by 100, or divides by 400: 2000 gives 29 and
		// 2100 gives 28.
		if (list_big.contains(String.valueOf(month + 1))){
			dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
		}else if (list_little.contains(String.valueOf(month + 1))){
			dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
		}else{
			// 闰年
			if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0){
				dayWheel.setAdapter(new NumericWheelAdapter(1, 29));}
			else{
				dayWheel.setAdapter(new NumericWheelAdapter(1, 28));}
		}
		dayWheel.setLabel(context.getString(R.string.pickerview_day));
		// Days are one-based, so day 1 is position 0.
		dayWheel.setCurrentItem(day - 1);	
		
        
        // 时
        hourWheel = (WheelView) view.findViewById(R.id.hour);        
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));        
        hourWheel.setLabel(context.getString(R.string.pickerview_hours));
        hourWheel.setCurrentItem(h);
        
        // 分
        minuteWheel=(WheelView) view.findViewById(R.id.min);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        minuteWheel.setLabel(context.getString(R.string.pickerview_minutes));
        minuteWheel.setCurrentItem(m);
        
        
        // newValue is the new year position. The day range is rebuilt for the month currently
        // selected. For a non-leap February, dayCount keeps its starting value of 28.
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year_num = newValue + startYear;
                int dayCount = 28;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(monthWheel.getCurrentItem()+1))){
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    dayCount = 31;
                }else if (list_little.contains(String.valueOf(monthWheel.getCurrentItem()+1))){
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    dayCount = 30;
                }else{
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        dayCount = 29;
                    } else
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
                
                // Clamps the day to the new month length. Position 28 (day 29) in a leap February
                // becomes position 27 (day 28) when the year moves to a non-leap year.
                if(dayWheel.getCurrentItem()>dayCount-1) {
                	dayWheel.setCurrentItem(dayCount-1);
                }
            }
			@Override
			public void onChanged(WheelWeekView wheel, int oldValue, int newValue) {
			}
        };
        // newValue + 1 is the new month, and the year comes from the year wheel's position. Day 31
        // (position 30) moving to month 4 is clamped to position 29 (day 30).
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int month_num = newValue + 1;
                int dayCount = 28;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (list_big.contains(String.valueOf(month_num))){
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    dayCount = 31;
                }else if (list_little.contains(String.valueOf(month_num))){
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    dayCount = 30;
                }else{
                    if(((yearWheel.getCurrentItem()+ startYear) % 4 == 0 && (yearWheel.getCurrentItem()
							+ startYear) % 100 != 0)|| (yearWheel.getCurrentItem()+startYear) % 400 == 0) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        dayCount = 29;
                    } else
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
                
                if(dayWheel.getCurrentItem()>dayCount-1) {
                	dayWheel.setCurrentItem(dayCount-1);
                }
            }
			@Override
			public void onChanged(WheelWeekView wheel, int oldValue, int newValue) {
			}
        };
        // The listeners are added after the initial positions are set, so the setCurrentItem calls
        // above run before any listener exists.
        yearWheel.addChangingListener(wheelListener_year);
        monthWheel.addChangingListener(wheelListener_month);


		// From the screen height in pixels: 1920/100*3 = 57 for ALL and MONTH_DAY_HOUR_MIN, and
		// 1920/100*4 = 76 otherwise.
		int textSize = 0;
		// Hidden wheels keep their positions and still feed getTime, so HOURS_MINS still reports
		// the date that setPicker set.
		switch (type){
			case ALL:
				textSize = screenHeight/100*3;
				break;
			case YEAR_MONTH_DAY:
				textSize = screenHeight/100*4;
				hourWheel.setVisibility(View.GONE);
				minuteWheel.setVisibility(View.GONE);
				break;
			case HOURS_MINS:
				textSize = screenHeight/100*4;
				yearWheel.setVisibility(View.GONE);
				monthWheel.setVisibility(View.GONE);
				dayWheel.setVisibility(View.GONE);
				
				break;
			case MONTH_DAY_HOUR_MIN:
				textSize = screenHeight/100*3;
				yearWheel.setVisibility(View.GONE);
				break;
		}
		// All five wheels get the same size, hidden ones included.
		dayWheel.textSize = textSize;
		monthWheel.textSize = textSize;
		yearWheel.textSize = textSize;
		hourWheel.textSize = textSize;
		minuteWheel.textSize = textSize;
	}
	
	/**
	 * Only stores the view. The wheels are looked up again in setPicker, so a new view takes
	 * effect on the next setPicker call.
	 */
	public void setView(View view) {
		this.view = view;
	}

}
