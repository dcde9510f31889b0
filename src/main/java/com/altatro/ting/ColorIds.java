/*
 * Holds int constants for color resources in two forms: fixed literal ids, then named fields that
 * copy their values from the generated R.color class.
 */
package com.altatro.ting;

/** Resource ids. */
public final class ColorIds {

	/**
	 * These are compile-time literals, so Java inlines them into callers and they do not follow
	 * any renumbering of the resource table; changing one means recompiling its users.
	 */
	public static final int ID_7F08001A = 2131230746,
			ID_7F080011 = 2131230737,
			ID_7F080012 = 2131230738,
			ID_7F08000E = 2131230734,
			ID_7F080021 = 2131230753,
			ID_7F08001E = 2131230750,
			ID_7F08001D = 2131230749,
			ID_7F08001C = 2131230748,
			ID_7F08001F = 2131230751,
			ID_7F080013 = 2131230739,
			ID_7F080017 = 2131230743,
			ID_7F080022 = 2131230754,
			ID_7F080014 = 2131230740,
			ID_7F080000 = 2131230720,
			ID_7F080001 = 2131230721,
			ID_7F080004 = 2131230724,
			ID_7F080005 = 2131230725,
			ID_7F080002 = 2131230722,
			ID_7F080003 = 2131230723,
			ID_7F080006 = 2131230726,
			ID_7F080007 = 2131230727,
			ID_7F080008 = 2131230728,
			ID_7F080023 = 2131230755,
			ID_7F080024 = 2131230756,
			ID_7F080025 = 2131230757,
			ID_7F080026 = 2131230758,
			ID_7F08000F = 2131230735,
			ID_7F080010 = 2131230736,
			ID_7F080015 = 2131230741,
			ID_7F08001B = 2131230747,
			ID_7F080009 = 2131230729,
			ID_7F08000B = 2131230731,
			ID_7F08000D = 2131230733,
			ID_7F08000A = 2131230730,
			ID_7F08000C = 2131230732,
			ID_7F080018 = 2131230744,
			ID_7F080019 = 2131230745,
			ID_7F080020 = 2131230752,
			ID_7F080016 = 2131230742;

	// Named resources the code reads: aliases of the aapt-made R.
	public static final int divider = R.color.list_divider;
	/**
	 * Unlike the literals above, each of these takes whatever value the build gives the R.color
	 * field of the same name, so it tracks resource changes.
	 */
	public static final int indicatorNormal = R.color.indicatorNormal;
	public static final int indicatorSelected = R.color.indicatorSelected;
	public static final int list_background = R.color.list_background;
	/**
	 * Holds the same value as divider, since both copy R.color.list_divider.
	 */
	public static final int list_divider = R.color.list_divider;
}
