package com.evtaza.widget;

import android.content.Context;
import android.view.View;

/**
 * Week wheel; so far it appears only as the wheel type of the second
 * OnWheelChangedListener.onChanged, and nothing creates one.
 */
public class WheelWeekView extends View {
	public WheelWeekView(Context context) {
		super(context);
	}
}
