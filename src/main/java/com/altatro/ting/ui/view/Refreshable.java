/*
 * Declares one operation, refresh(), which implementing types perform on demand.
 */
package com.altatro.ting.ui.view;

public interface Refreshable {
	public abstract void refresh();
}
