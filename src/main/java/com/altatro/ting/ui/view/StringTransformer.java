package com.altatro.ting.ui.view;

/**
 * Converts text both ways between its stored form and its displayed form.
 */
public interface StringTransformer {
	/**
	 * transform text which is used to storage.
	 * 
	 * @param text
	 *            the source text.
	 * @return result text.
	 */
	String toStorageText(String text);

	/**
	 * transform text which is used to display.
	 * 
	 * @param text
	 *            the source text.
	 * @return result text.
	 */
	String toDisplayText(String text);
}
