/*
 * Declares one int constant, named layout_ plus its value 2130968576 (0x7f040000) in hexadecimal.
 */
package com.altatro.ting.res;

public final class LayoutIds {
    public static final int layout_7f040000 = 2130968576;
}
