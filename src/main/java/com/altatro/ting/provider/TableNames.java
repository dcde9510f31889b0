/*
 * SQLite table names used by DatabaseHelper; a changed value no longer matches tables in existing
 * files.
 */
package com.altatro.ting.provider;

interface TableNames {
	String CHANNELS_TABLE = "channels";
	String ARTICLES_TABLE = "articles";
	String CATEGORIES_TABLE = "categories";
	String CLOCK_TABLE = "clock";
	String LOGINFO_TABLE = "loginfo";
	String MEDIASENTENCE_TABLE= "mediasentence";
}
