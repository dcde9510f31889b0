/*
 * Holds three array resource ids as decimal literals equal to the hex in their names, plus one
 * name aliased from R.array.
 */
package com.altatro.ting;

/** Resource ids. */
public final class ArrayIds {

	public static final int ID_7F0D0002 = 2131558402,
			ID_7F0D0001 = 2131558401,
			ID_7F0D0000 = 2131558400;

	// Named resources the code reads: aliases of the aapt-made R.
	public static final int auto_clean_cache_options = R.array.auto_clean_cache_options;
}
