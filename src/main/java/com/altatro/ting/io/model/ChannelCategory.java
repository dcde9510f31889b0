/*
 * Holds one channel category, as Gson fills it from a response and as a row of the categories
 * table reads back. The nested constants give each column's position in PROJECTION, so a cursor
 * opened with that projection is read by index; ORDER (6), for example, reads "category_order".
 */
package com.altatro.ting.io.model;

import java.util.Date;

public class ChannelCategory {
    public String id;

    public String lang;

    public String name;

    public String description;

    public String img;

    public int order;

    public int state;

    public Date lastupdatetime;

    public Date createtime;

    public interface CategoryQuery {
        public static final int _ID = 0;
        public static final int CATEGORY_ID = 1;
        public static final int LASTUPDATETIME = 2;
        public static final int NAME = 3;
        public static final int DESCRIPTION = 4;
        public static final int IMG = 5;
        public static final int ORDER = 6;
        public static final int STATE = 7;
        public static final int CREATETIME = 8;
        public static final int CATEGORY_LANGUAGE = 9;
        public static final String[] PROJECTION = new String[] { "_id", "category_id",
                    "lastupdatetime", "name", "description", "img",
                    "category_order", "category_state", "createtime",
                    "category_language"};
    }
}
