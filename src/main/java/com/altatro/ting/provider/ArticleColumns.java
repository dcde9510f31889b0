/*
 * Column-name strings for the articles table, used by DatabaseHelper's CREATE and ALTER statements
 * and exposed through ArticleContract, which adds BaseColumns._ID. Each value must match the SQL
 * column name in files already on devices, so changing a string without a migration breaks queries
 * on existing data.
 */
package com.altatro.ting.provider;

interface ArticleColumns {
	String TITLE = "title";
	String THUMBNAIL_URL = "thumbnail_url";
	String IS_SUBSCRIBE ="is_subscribe";
	String CHANNEL_ID= "channel_id";
	String LANG = "lang";
	String DOWNLOADED = "downloaded";
	String DOWNLOADS_COUNT ="downloads_count";
	String BIGIMG_URL = "bigimg_url";
	String HOME_PAGE_URL = "home_page_url";
	String EXCERPT = "excerpt";
	String PUBLISHER_NAME = "publisher_name";
	String AUTHOR_NAME = "author_name";
	String OPEN_COUNT ="open_count";
	String LIKE_COUNT = "like_count";
	String DISLIKE_COUNT = "dislike_count";
	String NEED_DOWNLOAD ="need_download";
	String IN_HOME_PAGE ="in_home_page";
	String HAS_IMAGE ="has_image";
	String HAS_AUDIO ="has_audio";
	String AUDIO_DOWNLOADED ="audio_downloaded";
	/**
	 * UUID is the table's UNIQUE key with ON CONFLICT REPLACE, so an insert with a known uuid
	 * replaces the old row.
	 */
	String UUID = "uuid";
	String NEED_DOWNLOAD_ADD_TIME ="need_download_add_time";
	String LAST_PLAY_TIME ="last_play_time";
	String CACHE_TIME ="cache_time";
	String SOURCE_COPYRIGHT ="source_copyright";
	String RES_TAGS = "res_tags";
	String PUBLISHER_ID = "publisher_id";
	String RES_CREATE_TIME = "res_create_time";
	String RES_UPDATE_TIME = "res_update_time";
	String AUTHOR_ID = "author_id";
	/**
	 * The stored name is "specialtitle", with no underscore.
	 */
	String SPECIAL_TITLE = "specialtitle";
	String TYPE = "type";
	String BUY = "buy";
	String ACTION = "action";
	String IS_IN_FEATURE = "is_in_feature";
	String SOURCE_URL = "source_url";
	String ART_IS_READ = "art_isread";
	String ART_HAS_TRANS = "art_has_trans";
}
