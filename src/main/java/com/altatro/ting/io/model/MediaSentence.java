/*
 * Holds one sentence's order, text and hashvalue, all as strings. PROJECTION fixes cursor indexes
 * 0 to 3 for _id, media_artid, media_info and media_translate_state.
 */
package com.altatro.ting.io.model;

/**
 * One sentence of an article's sentence list. MediaSentenceQuery lists the columns of the
 * mediasentence table, which keeps the whole list of an article as one row.
 */
public class MediaSentence {
    public String order;

    public String text;

    public String hashvalue;

    public interface MediaSentenceQuery {
        public static final String[] PROJECTION = { "_id", "media_artid", "media_info",
                "media_translate_state" };
    }
}
