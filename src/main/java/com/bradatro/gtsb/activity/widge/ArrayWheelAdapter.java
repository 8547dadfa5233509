/*
 * Gives a wheel a fixed string array by index. Returns null for any index outside the array, and
 * reports the length of the longest item.
 */
package com.bradatro.gtsb.activity.widge;

/**
 * Wheel adapter over an array of strings.
 */
public class ArrayWheelAdapter implements WheelAdapter {

	private final String[] items;

	public ArrayWheelAdapter(String[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public String getItem(int index) {
		return index >= 0 && index < items.length ? items[index] : null;
	}

	public int getMaximumLength() {
		int max = 0;
		for (String item : items) {
			max = Math.max(max, item.length());
		}
		return max;
	}
}
