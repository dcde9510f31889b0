/*
 * Column-name strings for the categories table, used by DatabaseHelper and CategoryContract;
 * CATEGORY_ID is the unique key.
 */
package com.altatro.ting.provider;

interface CategoryColumns {
	String CATEGORY_ID = "category_id";
	String IMAGE = "img";
	String NAME = "name";
	String DESCRIPTION = "description";
	String CREATE_TIME = "createtime";
	String LAST_UPDATE_TIME= "lastupdatetime";
	String CATEGORY_ORDER = "category_order";
	String CATEGORY_STATE= "category_state";
	String CATEGORY_LANGUAGE= "category_language";
}
