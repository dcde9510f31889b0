/*
 * Orders DateGroups by date, newest first.
 */
package com.altatro.ting.ui.fragment;

import java.util.Comparator;

final class GroupDateComparator implements Comparator {
	final LoadHistoryTask task;

	GroupDateComparator(LoadHistoryTask task) {
		this.task = task;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		DateGroup group1 = (DateGroup) o1;
		DateGroup group2 = (DateGroup) o2;
		// Swapped operands make the sort descending, so the group whose latest article was cached
		// most recently comes first.
		return group2.date.compareTo(group1.date);
	}

	private static int compareByDate(DateGroup group1, DateGroup group2) {
		return group2.date.compareTo(group1.date);
	}
}
