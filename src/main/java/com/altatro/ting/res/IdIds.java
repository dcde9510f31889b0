/*
 * Declares 39 int constants, each named id_ followed by its own value in hexadecimal. They span
 * 2131230720 (0x7f080000) to 2131230758 (0x7f080026), use every offset from 0 to 38 once, and are
 * declared in mixed order.
 */
package com.altatro.ting.res;

/**
 * The shared upper half 0x7f08 sets these values apart from those of every other class in this
 * package.
 */
public final class IdIds {
    public static final int id_7f080000 = 2131230720;
    public static final int id_7f080001 = 2131230721;
    public static final int id_7f080004 = 2131230724;
    public static final int id_7f080005 = 2131230725;
    public static final int id_7f080002 = 2131230722;
    public static final int id_7f080003 = 2131230723;
    public static final int id_7f080006 = 2131230726;
    public static final int id_7f080007 = 2131230727;
    public static final int id_7f080008 = 2131230728;
    /**
     * Offsets jump from 0x08 to 0x23 here: 0x23 is 35, so id_7f080023 is 2131230720 + 35 =
     * 2131230755. The offsets 9 to 34 appear further down.
     */
    public static final int id_7f080023 = 2131230755;
    public static final int id_7f080024 = 2131230756;
    public static final int id_7f080025 = 2131230757;
    public static final int id_7f080026 = 2131230758;
    public static final int id_7f08000f = 2131230735;
    public static final int id_7f080010 = 2131230736;
    public static final int id_7f080015 = 2131230741;
    public static final int id_7f08001b = 2131230747;
    public static final int id_7f080009 = 2131230729;
    public static final int id_7f08000b = 2131230731;
    public static final int id_7f08000d = 2131230733;
    public static final int id_7f08000a = 2131230730;
    public static final int id_7f08000c = 2131230732;
    public static final int id_7f080018 = 2131230744;
    public static final int id_7f080019 = 2131230745;
    public static final int id_7f080020 = 2131230752;
    public static final int id_7f080016 = 2131230742;
    public static final int id_7f08001a = 2131230746;
    public static final int id_7f080011 = 2131230737;
    public static final int id_7f080012 = 2131230738;
    public static final int id_7f08000e = 2131230734;
    public static final int id_7f080021 = 2131230753;
    public static final int id_7f08001e = 2131230750;
    public static final int id_7f08001d = 2131230749;
    public static final int id_7f08001c = 2131230748;
    public static final int id_7f08001f = 2131230751;
    public static final int id_7f080013 = 2131230739;
    public static final int id_7f080017 = 2131230743;
    public static final int id_7f080022 = 2131230754;
    /**
     * id_7f080014 (offset 20, value 2131230740) is declared last but is not the largest; the
     * largest is id_7f080026.
     */
    public static final int id_7f080014 = 2131230740;
}
