/*
 * Column-name strings for the channels table, shared by DatabaseHelper's SQL and ChannelContract;
 * CHANNEL_ID is the table's unique key with ON CONFLICT REPLACE.
 */
package com.altatro.ting.provider;

interface ChannelColumns {
	String NAME = "name";
	String THUMBNAIL_URL = "thumbnail_url";
	String PURCHASE_ID = "purchase_id";
	/**唯一ID**/
	String CHANNEL_ID= "channel_id";
	/**订阅**/
	String SUBSCRIBE ="subscribe";
	/**更新时间**/
	String UPDATE_TIME = "updatetime"; 	
	/**订阅时间**/
	String SUBSCRIBE_TIME ="subscribe_time";
	/**
	 * Declared TEXT NOT NULL in channels, unlike the INTEGER articles column with the same name.
	 */
	String DOWNLOADS_COUNT = "downloads_count";
	/**分类**/
	String CATEGORY_ID = "cateid";
	/**文章数量**/
	String ARTICLE_COUNT = "article_count";
	String CHANNEL_DESCRIPTION = "channel_description";
	/**是否有缓存**/
	String HAS_CACHE = "has_cache";
	/**是否有图片**/
	String HAS_IMAGE = "has_image";
	/**出现在主页**/
	String IN_HOME_PAGE = "in_home_page";
	String TYPE = "type";
	/**购买**/
	String BUY = "buy";
	String CREATE_TIME = "create_time";
}
