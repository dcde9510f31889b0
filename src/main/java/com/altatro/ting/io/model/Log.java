package com.altatro.ting.io.model;

/**
 * One row of the loginfo table: a play record waiting for upload. LogsQuery lists its columns.
 */
public class Log {
    public String logBody;

    public Log() {
    }

    public interface LogsQuery {
        public static final int _ID = 0;
        public static final int LOG_BODY = 1;
        public static final String[] PROJECTION = { "_id", "log_body" };
    }
}
