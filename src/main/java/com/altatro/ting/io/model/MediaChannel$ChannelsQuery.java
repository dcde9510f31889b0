package com.altatro.ting.io.model;

public interface MediaChannel$ChannelsQuery {
    public static final int _ID = 0;
    public static final int CHANNEL_ID = 1;
    public static final int CHANNEL_UPDATETIME = 2;
    public static final int FEATURE_CHANNEL = 3;
    public static final int THUMBNAIL_URL = 4;
    public static final int NAME = 5;
    public static final int ARTICLE_COUNT = 6;
    public static final int DOWNLOADS_COUNT = 7;
    public static final int SUBSCRIBE = 8;
    public static final int HAS_CACHE = 9;
    public static final int SUBSCRIBE_TIME = 10;
    public static final int TYPE = 11;
    public static final int CREATE_TIME = 12;
    public static final int BUY = 13;
    public static final int DESC = 14;
    /**
     * Index constants are positions here. Positions 3 and 8 are expressions, so FEATURE_CHANNEL
     * and SUBSCRIBE read back 1 or 0 rather than raw column values.
     */
    public static final String[] PROJECTION = {
      "_id", "channel_id", "updatetime", "in_home_page = 1 ", "thumbnail_url", "name", "article_count", 
            "downloads_count", "subscribe = 1 ", "has_cache", "subscribe_time", "type", "create_time", "buy", "channel_description"
};
}
