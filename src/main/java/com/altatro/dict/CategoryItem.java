/*
 * Plain holder that JniApi.getCusCategoryItemAtPos fills with one category's id and name.
 */
package com.altatro.dict;

/**
 * A category (folder) of the study list.
 */
public class CategoryItem {
    public long id;
    public String name;
}
