/*
 * Holds two int constants equal to their hex names, 0x7f0a0000 and 0x7f0a0001.
 */
package com.altatro.ting.res;

/**
 * Resource menu ids.
 */
public final class MenuIds {

	public static final int menu_7f0a0000 = 2131361792;
	public static final int menu_7f0a0001 = 2131361793;
}
