/*
 * Plain holder returned by JniApi.getStudyRatingAndCategory; idx starts as an empty DBIndex for
 * the native code to fill.
 */
package com.altatro.dict;

/**
 * One word of the study list, as the native layer fills it: the entry, its rating (greater than
 * 0 while the word is in the list) and its category.
 */
public class CustomizeListItem {
    public DBIndex idx = new DBIndex();
    public int rating;
    public long category;
}
