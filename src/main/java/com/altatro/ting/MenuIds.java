/*
 * Constants for menu resources: two ids written as decimal literals and one name taken from
 * R.menu.
 */
package com.altatro.ting;

/**
 * Holds entries 0 and 1 of type 0x0a. 0x7f0a0000 is 2131361792.
 */
public final class MenuIds {
    public static final int resId7f0a0000 = 2131361792;
    public static final int resId7f0a0001 = 2131361793;

    // Named resources the code reads: aliases of the aapt-made R.
    public static final int channels_menu = R.menu.channels_menu;
}
