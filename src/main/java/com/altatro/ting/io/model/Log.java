/*
 * Model of a stored upload row. PROJECTION's order fixes the cursor indexes: 0 for _id and 1 for
 * log_body.
 */
package com.altatro.ting.io.model;

/**
 * One row of the loginfo table: a play record waiting for upload. LogsQuery lists its columns.
 */
public class Log {
    public String logBody;

    public interface LogsQuery {
        public static final String[] PROJECTION = { "_id", "log_body" };
    }
}
