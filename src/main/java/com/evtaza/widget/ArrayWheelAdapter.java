package com.evtaza.widget;

import java.util.ArrayList;

/**
 * The items of a list, shown through toString.
 */
public class ArrayWheelAdapter<T> implements WheelDataSource {
	private ArrayList<T> items;

	public ArrayWheelAdapter(ArrayList<T> items) {
		this.items = items;
	}

	/**
	 * maxLength is the longest label the caller expects; the wheel measures its items itself, so
	 * it is not kept.
	 */
	public ArrayWheelAdapter(ArrayList<T> items, int maxLength) {
		this(items);
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		return String.valueOf(items.get(index));
	}

	@Override
	public int getItemIndex() {
		return -1;
	}
}
