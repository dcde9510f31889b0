/*
 * Holds a group name and a date used to order history groups.
 */
package com.altatro.ting.ui.fragment;

import java.util.Date;

final class DateGroup {
	public String name;
	public Date date;
	final ChannelHistoryFragment fragment;

	DateGroup(ChannelHistoryFragment fragment) {
		this.fragment = fragment;
	}
}
