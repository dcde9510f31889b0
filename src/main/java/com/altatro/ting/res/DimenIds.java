/*
 * Declares eight int constants named dimen_ plus their own hex value, running without gaps from
 * 2131165184 (0x7f070000) to 2131165191 (0x7f070007).
 */
package com.altatro.ting.res;

public final class DimenIds {
    public static final int dimen_7f070000 = 2131165184;
    public static final int dimen_7f070002 = 2131165186;
    public static final int dimen_7f070004 = 2131165188;
    public static final int dimen_7f070005 = 2131165189;
    public static final int dimen_7f070003 = 2131165187;
    public static final int dimen_7f070001 = 2131165185;
    public static final int dimen_7f070006 = 2131165190;
    public static final int dimen_7f070007 = 2131165191;
}
