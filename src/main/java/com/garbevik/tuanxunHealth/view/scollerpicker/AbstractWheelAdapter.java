/*
 * Keeps the DataSetObservers that wheels register with an adapter and lets subclasses notify them.
 * It gives no view for positions outside the item range, so wheels skip those slots.
 */
package com.garbevik.tuanxunHealth.view.scollerpicker;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Base of the wheel adapters: keeps the data set observers and has no empty item view.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {
	private List<DataSetObserver> observers = new LinkedList<DataSetObserver>();

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}

	/** Tells the observers that the item texts changed. */
	protected void notifyDataChangedEvent() {
		// Iterates over a copy, so an observer may register or unregister during the callback.
		for (DataSetObserver observer : new LinkedList<DataSetObserver>(observers)) {
			observer.onChanged();
		}
	}
}
