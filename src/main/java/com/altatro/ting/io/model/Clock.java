package com.altatro.ting.io.model;

/**
 * One row of the clock table. ClocksQuery lists its columns.
 */
public class Clock {
    public String clock_time;

    public String clock_repeat;

    public String channels;

    public int clock_enable;

    public int _id;

    public long unrepeat_date;
}
