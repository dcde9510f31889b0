/*
 * Holds a fixed set of dimension resource ids as literal int constants, with no aliases to R.
 */
package com.altatro.ting;

/** Resource ids. */
public final class DimenIds {

	public static final int ID_7F070000 = 2131165184,
			ID_7F070002 = 2131165186,
			ID_7F070004 = 2131165188,
			ID_7F070005 = 2131165189,
			ID_7F070003 = 2131165187,
			ID_7F070001 = 2131165185,
			ID_7F070006 = 2131165190,
			ID_7F070007 = 2131165191;

}
