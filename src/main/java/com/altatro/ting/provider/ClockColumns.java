/*
 * Column-name strings for the clock table, whose rows carry no unique key beyond _ID.
 */
package com.altatro.ting.provider;

interface ClockColumns {
	String CLOCK_TIME = "clock_time";
	String CLOCK_REPEAT = "clock_repeat";
	String CLOCK_ENABLE = "clock_enable";
	String CLOCK_UNREPEAT_DATE = "clock_unrepeat_date";
	String CLOCK_CHANNELS = "clock_channels";
}
