package com.altatro.ting;

/**
 * Holds entries 0 and 1 of type 0x0a. 0x7f0a0000 is 2131361792.
 */
public final class DimenIds2 {
    public static final int resId7f0a0000 = 2131361792;
    public static final int resId7f0a0001 = 2131361793;
}
