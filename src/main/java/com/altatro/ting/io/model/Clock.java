/*
 * Holds one clock row: time, repeat, channels, enabled flag, row id and an unrepeat date.
 * ClocksQuery lists the clock columns in PROJECTION, and each index constant is that column's
 * position, so UNREPEAT_DATE (4) reads "clock_unrepeat_date".
 */
package com.altatro.ting.io.model;

public class Clock {
    public String clock_time;

    public String clock_repeat;

    public String channels;

    public int clock_enable;

    public int _id;

    public long unrepeat_date;

    public interface ClocksQuery {
        public static final int _ID = 0;
        public static final int CLOCK_TIME = 1;
        public static final int CLOCK_REPEAT = 2;
        public static final int CLOCK_ENABLE = 3;
        public static final int UNREPEAT_DATE = 4;
        public static final int CLOCK_CHANNELS = 5;
        public static final String[] PROJECTION = {
                "_id", 
                "clock_time", 
                "clock_repeat", 
                "clock_enable", 
                "clock_unrepeat_date", 
                "clock_channels"
            };
    }
}
