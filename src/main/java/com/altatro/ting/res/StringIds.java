/*
 * Declares three int constants, 2131558400 to 2131558402 (0x7f0d0000 to 0x7f0d0002), each named by
 * its own hex value.
 */
package com.altatro.ting.res;

public final class StringIds {
    public static final int string_7f0d0002 = 2131558402;
    public static final int string_7f0d0001 = 2131558401;
    public static final int string_7f0d0000 = 2131558400;
}
