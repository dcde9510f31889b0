/*
 * Holds one layout resource id as a literal int constant, independent of R.
 */
package com.altatro.ting;

/** Resource ids. */
public final class LayoutIds {

	public static final int ID_7F040000 = 2130968576;

}
