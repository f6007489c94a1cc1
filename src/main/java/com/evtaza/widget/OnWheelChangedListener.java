package com.evtaza.widget;

/**
 * Told whenever a wheel's current index changes, from a drag or fling as well as from
 * setCurrentItem.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);

	void onChanged(WheelWeekView wheel, int oldValue, int newValue);
}
