/*
 * Text-only wheel data: item strings, item count and maximum item length.
 */
package com.garbevik.tuanxunHealth.view.scollerpicker;

/**
 * Wheel adapter interface.
 *
 */
public interface WheelAdapter {
	String 	getItem(int index);
	
	int		getItemsCount();
	
	int 	getMaximumLength();
}
