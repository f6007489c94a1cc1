/*
 * Supplies a wheel with the decimal strings of a run of whole numbers, computed from the index
 * rather than stored.
 */
package com.evtaza.widget;

/**
 * The whole numbers from minValue to maxValue inclusive; index 0 is minValue.
 */
public class NumericWheelAdapter implements WheelDataSource {
	private int minValue;
	private int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public int getItemsCount() {
		// Example: 1 to 12 gives 12 items.
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		// An index outside the range gives null.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.valueOf(minValue + index);
	}

	@Override
	public int getItemIndex() {
		return -1;
	}
}
