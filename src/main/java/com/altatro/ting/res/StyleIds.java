/*
 * Holds six int constants, style_7f0e0000 through style_7f0e0005, each equal to its hex suffix:
 * 0x7f0e0000 is 2131623936, and each later one adds one.
 */
package com.altatro.ting.res;

/**
 * Resource style ids.
 */
public final class StyleIds {

	public static final int style_7f0e0000 = 2131623936;
	public static final int style_7f0e0001 = 2131623937;
	public static final int style_7f0e0002 = 2131623938;
	public static final int style_7f0e0003 = 2131623939;
	public static final int style_7f0e0004 = 2131623940;
	public static final int style_7f0e0005 = 2131623941;
}
