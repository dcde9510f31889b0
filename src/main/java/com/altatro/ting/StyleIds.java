/*
 * Holds six int style identifiers whose decimal values equal the hex in their names, e.g.
 * 0x7f0e0000 = 2131623936. Four are blank finals that the static block sets.
 */
package com.altatro.ting;

public final class StyleIds {
    public static final int resId7f0e0000 = 2131623936;
    public static final int resId7f0e0001;
    public static final int resId7f0e0002;
    public static final int resId7f0e0003 = 2131623939;
    public static final int resId7f0e0004;
    public static final int resId7f0e0005;

    static
    {
        resId7f0e0001 = 2131623937;
        resId7f0e0002 = 2131623938;
        resId7f0e0004 = 2131623940;
        resId7f0e0005 = 2131623941;
    }
}
