/*
 * A popup lets the user choose a start date and an end date on a WheelTime wheel set and reports
 * them to an OnTimeSelectListener. showPicker positions the wheels, dims the host activity, shows
 * the popup and starts refreshTask. Every second, refreshTask reads the wheels and writes the date
 * into whichever label pickMode names. Tapping a label switches pickMode. Submit parses both
 * labels back, raises an end that is earlier than the start up to the start, and passes both dates
 * with the caller's view and tag. The context must be an Activity, because it is cast for screen
 * metrics and window alpha.
 */
package com.evtaza.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtaza.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimePickerPopWin extends PopupWindow implements View.OnClickListener{
	private Context context;
	WheelTime wheelTime;
	private View contentView;
	private View submitButton;
	private View cancelButton;
	private TextView startTimeView;
	private TextView endTimeView;
	private View startIndicator;
	private View endIndicator;
	/**
	 * The labels keep only day precision, so the hour and minute on the wheels are lost when
	 * submit parses the labels back.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
    Date startDate = null;
    Date endDate = null;
    /**
     * Returned unchanged to the listener; it stays "-1" until showPicker sets it.
     */
    String resultTag = "-1";
    TextView targetView;
	/**
	 * Holds "start" or "end" and decides which label and which Date field refreshTask updates.
	 */
	String pickMode = "start";
	private OnTimeSelectListener listener;
	Handler handler = new Handler();
	Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try{
                // The task reposts itself before doing any work, so the loop survives a parse
                // failure below and ends only through stopRefresh.
                handler.postDelayed(this, 1000); // 1秒后再次执行												
                // 格式输出日期
                if (pickMode.equals("start")){
					Log.i("rrcc","start");

                    // getTime's fields are not zero-padded, and the shared pattern still parses
                    // them; the result is then shown as yyyy.MM.dd.
                    startDate = WheelTime.dateFormat.parse(wheelTime.getTime());
                    startTimeView.setText(dateFormat.format(startDate));
                }else if (pickMode.equals("end")){
					Log.i("rrcc", "end");
                    endDate = WheelTime.dateFormat.parse(wheelTime.getTime());
                    endTimeView.setText(dateFormat.format(endDate));
                }
            }catch (Exception e) {
                e.printStackTrace();
                System.out.println("exception...");
            }
        }

    };

	public TimePickerPopWin(Context context, TimeType type){
		super(context);
		this.context = context;
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// A non-null background, together with setOutsideTouchable, lets a touch outside the popup
		// dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setAnimationStyle(R.style.timepopwindow_anim_style);
		contentView = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
		submitButton= contentView.findViewById(R.id.btnSubmit);
		submitButton.setTag("submit");
		cancelButton= contentView.findViewById(R.id.btnCancel);
		cancelButton.setTag("cancel");
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		startTimeView = (TextView) contentView.findViewById(R.id.start_time);
		endTimeView = (TextView) contentView.findViewById(R.id.end_time);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		startIndicator = contentView.findViewById(R.id.start_view);
		endIndicator = contentView.findViewById(R.id.end_view);

		//----time picker
		View timepickerview = contentView.findViewById(R.id.timepicker);
		// A ClassCastException is thrown here if the context is not an Activity.
		ScreenInfo screenInfo = new ScreenInfo((Activity)context);
		wheelTime = new WheelTime(timepickerview, type);
		// 字号按屏幕高度计算
		wheelTime.screenHeight = screenInfo.getScreenHeight();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		// This call comes after screenHeight is set, so the wheels get a nonzero text size.
		// Calendar.MONTH is zero-based, as setPicker expects.
		wheelTime.setPicker(year, month, day, hour,minute);

		// 设置PopupWindow的View
		this.setContentView(contentView);
	}

	/**
	 * refreshTask is removed only here, so callers must call this after dismissing, or the
	 * one-second loop keeps writing to the labels.
	 */
	public void stopRefresh() {
		try{
			handler.removeCallbacks(refreshTask);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 设置窗口的相关属性
	 */
	public void setBackgroundAlpha(float bgAlpha) { // bgAlpha屏幕透明度0.0-1.0
														// 1表示完全不透明
		WindowManager.LayoutParams lp = ((Activity)context).getWindow().getAttributes();
		// Only 0.5 is ever set inside this class; returning the window to 1.0 is left to the
		// caller.
		lp.alpha = bgAlpha; // 0.0-1.0
		((Activity)context).getWindow().setAttributes(lp);
	}
	
	
	/**
	 * A null selectedDate positions the wheels at the current time.
	 */
	public void showPicker(View parent,int gravity,int x,int y,Date selectedDate,TextView targetView,String tag){
		Calendar calendar = Calendar.getInstance();
		if(selectedDate==null){		
			calendar.setTimeInMillis(System.currentTimeMillis());
		}else{
			calendar.setTime(selectedDate);
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		
		wheelTime.setPicker(year, month, day, hour,minute);
		// Applies any changed popup settings in case the window is already showing.
		update();
		this.targetView = targetView;
		this.resultTag = tag;
		setBackgroundAlpha(0.5f);

		this.showAtLocation(parent,gravity,x,y);
		// Both labels start at today's date whatever selectedDate is. The first refresh, one
		// second later, overwrites the start label with the wheel value.
		Date date= new Date(System.currentTimeMillis());
		startTimeView.setText(dateFormat.format(date));
		endTimeView.setText(dateFormat.format(date));
		startIndicator.setVisibility(View.VISIBLE);
		endIndicator.setVisibility(View.INVISIBLE);
		pickMode = "start";
		handler.postDelayed(refreshTask, 1000);
	}
	
	public void setOnTimeSelectListener(OnTimeSelectListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btnSubmit:
				if (listener != null) {
					try {
						// Concatenating with an empty string turns the CharSequence into a String.
						// If parsing fails, the fields keep the values last set by refreshTask.
						startDate = dateFormat.parse("" + startTimeView.getText());
						endDate = dateFormat.parse("" + endTimeView.getText());
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// If the start falls on day 10 and the end on day 2 of the same month, the end
					// becomes the start. So once both dates are non-null, the check below always
					// passes.
					if (startDate.after(endDate)) {
						endDate = startDate;
					}
					if(startDate!=null && endDate!=null&&!startDate.after(endDate)){
						listener.onTimeSelect(startDate, endDate,targetView,resultTag);
					}
				}
				// The popup closes on submit whether or not a listener is set or called.
				dismiss();
				return;
			case R.id.btnCancel:
				dismiss();
				return;
			case R.id.start_time:
				try {
					pickMode ="start";
					// Posts refreshTask so that the label named by pickMode follows the wheels,
					// and moves the indicator under the active label.
					handler.postDelayed(refreshTask, 1000);
					startIndicator.setVisibility(View.VISIBLE);
					endIndicator.setVisibility(View.INVISIBLE);
				}catch (Exception e){
					e.printStackTrace();
				}
				return;
			case R.id.end_time:
				try {
					pickMode = "end";
					handler.postDelayed(refreshTask, 1000);
					startIndicator.setVisibility(View.INVISIBLE);
					endIndicator.setVisibility(View.VISIBLE);
				}catch (Exception e){
					e.printStackTrace();
				}
				return;
		}
	}

	/**
	 * Receives a start that is not after the end, together with the target view and the tag passed
	 * to showPicker.
	 */
	public interface OnTimeSelectListener{
		public void onTimeSelect(Date startDate, Date endDate, TextView targetView, String resultTag);
	}
	

	/**
	 * Chooses which WheelTime wheels are hidden and which text-size factor they use.
	 */
	public enum TimeType {
		ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN
	}
}
