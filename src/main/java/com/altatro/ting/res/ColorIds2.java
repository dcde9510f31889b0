/*
 * Holds six int constants, color_7f050000 through color_7f050005, each equal to the hex number in
 * its name and rising by one per line.
 */
package com.altatro.ting.res;

/**
 * Resource color ids.
 */
public final class ColorIds2 {

	public static final int color_7f050000 = 2131034112;
	public static final int color_7f050001 = 2131034113;
	public static final int color_7f050002 = 2131034114;
	public static final int color_7f050003 = 2131034115;
	public static final int color_7f050004 = 2131034116;
	public static final int color_7f050005 = 2131034117;
}
