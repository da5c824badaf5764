/*
 * Maps wheel positions to consecutive integers with an optional unit text;
 * AbstractWheelTextAdapter turns these texts into views.
 */
package com.garbevik.tuanxunHealth.view.scollerpicker;

import android.content.Context;

/**
 * Wheel adapter for the whole numbers minValue..maxValue, item 0 being minValue. Each item text is
 * the number followed by the unit given to setTextType (none by default).
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private String textType = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	/** Sets the unit appended to every item text: with unit "u", value 26 shows as "26u". */
	public void setTextType(String unit) {
		textType = unit == null ? "" : unit;
		// Observers are told, so a wheel already showing this adapter rebuilds its items with the
		// new unit.
		notifyDataChangedEvent();
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < getItemsCount()) {
			return (minValue + index) + textType;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// Both ends are included: 1..12 gives 12 items.
		return maxValue - minValue + 1;
	}
}
