/*
 * Declares 46 int constants, each named color_ followed by its own value in hexadecimal. Together
 * they cover 2131296256 (0x7f090000) to 2131296301 (0x7f09002d) with no gaps and no repeats,
 * although they are declared in mixed order. The class has no behavior, and readers receive the
 * values inlined at compile time.
 */
package com.altatro.ting.res;

/**
 * The shared upper half here is 0x7f09, which differs from that of every other class in this
 * package, so color values cannot collide with values from the other classes.
 */
public final class ColorIds {
    public static final int color_7f090001 = 2131296257;
    public static final int color_7f090002 = 2131296258;
    public static final int color_7f090006 = 2131296262;
    public static final int color_7f090004 = 2131296260;
    public static final int color_7f090005 = 2131296261;
    public static final int color_7f090003 = 2131296259;
    public static final int color_7f090007 = 2131296263;
    public static final int color_7f090008 = 2131296264;
    /**
     * color_7f090000 is the base of the range: 0x7f09 times 65536 gives 2131296256. Every other
     * field adds its suffix to this base; for example, 0x2d (45) yields 2131296301 for
     * color_7f09002d.
     */
    public static final int color_7f090000 = 2131296256;
    public static final int color_7f090009 = 2131296265;
    public static final int color_7f09000a = 2131296266;
    public static final int color_7f09000d = 2131296269;
    public static final int color_7f09000b = 2131296267;
    public static final int color_7f09000c = 2131296268;
    public static final int color_7f09000f = 2131296271;
    public static final int color_7f09000e = 2131296270;
    public static final int color_7f090010 = 2131296272;
    /**
     * The block from 0x1d to 0x2c is listed in scrambled order (1d, 1f, 1e, 17 and so on). Values
     * come only from the initializers, not from a field's position.
     */
    public static final int color_7f09001d = 2131296285;
    public static final int color_7f09001f = 2131296287;
    public static final int color_7f09001e = 2131296286;
    public static final int color_7f090017 = 2131296279;
    public static final int color_7f09001a = 2131296282;
    public static final int color_7f09001c = 2131296284;
    public static final int color_7f090018 = 2131296280;
    public static final int color_7f090019 = 2131296281;
    public static final int color_7f090016 = 2131296278;
    public static final int color_7f09001b = 2131296283;
    public static final int color_7f090026 = 2131296294;
    public static final int color_7f090025 = 2131296293;
    public static final int color_7f09002a = 2131296298;
    public static final int color_7f09002c = 2131296300;
    public static final int color_7f09002b = 2131296299;
    public static final int color_7f090028 = 2131296296;
    public static final int color_7f090029 = 2131296297;
    public static final int color_7f090013 = 2131296275;
    public static final int color_7f090024 = 2131296292;
    public static final int color_7f090022 = 2131296290;
    public static final int color_7f090021 = 2131296289;
    public static final int color_7f090020 = 2131296288;
    public static final int color_7f090023 = 2131296291;
    public static final int color_7f090015 = 2131296277;
    public static final int color_7f090014 = 2131296276;
    public static final int color_7f090027 = 2131296295;
    public static final int color_7f090012 = 2131296274;
    public static final int color_7f090011 = 2131296273;
    public static final int color_7f09002d = 2131296301;
}
