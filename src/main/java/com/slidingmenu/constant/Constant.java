/*
 * Holds two public arrays of hard-coded drawable resource ids used as tab icons.
 */
package com.slidingmenu.constant;

/**
 * 功能描述：常量
 */
public class Constant {

	// drawable resource ids
	public static final int[] MTABICON = { 2130837996,
		2130837997, 2130837998};
	
	public static final int[] MTABICON_MORE = { 2130838184,
		2130838185, 2130838186,2130838187,2130838749,
		2130838190,2130838191};
}
