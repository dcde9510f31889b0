package com.altatro.ting.io.model;

public interface MediaArticle$ArticlesQuery {
    public static final int _TOKEN = 5;
    public static final int _ID = 0;
    public static final int ARTICLE_ID = 1;
    public static final int ARTICLE_FEATURED = 2;
    public static final int TITLE = 3;
    public static final int SPECTALTITLE = 4;
    public static final int BIGIMG_URL = 5;
    public static final int AUDIO_DOWNLOADED = 6;
    public static final int DOWNLOADED = 7;
    public static final int RES_CREATE_TIME = 8;
    public static final int CHANNEL_ID = 9;
    public static final int THUMBNAIL_URL = 10;
    public static final int DOWNLOADS_COUNT = 11;
    public static final int RES_UPDATE_TIME = 12;
    public static final int NEED_DOWNLOAD = 13;
    public static final int OPEN_COUNT = 14;
    public static final int BUY = 15;
    public static final int TYPE = 16;
    public static final int ACTION = 17;
    public static final int SOURCE_URL = 18;
    public static final int ART_ISREAD = 19;
    public static final int ARTICLE_CACHE_TIME = 20;
    public static final int Article_IS_IN_FEATURE = 21;
    public static final int ARTICLE_HAS_TRANS = 22;
    /**
     * Index constants give positions here. Position 2 is the expression in_home_page = 1, so
     * ARTICLE_FEATURED reads back 1 or 0, not the stored value.
     */
    public static final String[] PROJECTION = {
      "_id", "uuid", "in_home_page = 1 ", "title", "specialtitle", "bigimg_url", "audio_downloaded", "downloaded", 
            "res_create_time", "channel_id", "thumbnail_url", "downloads_count", "res_update_time", "need_download", 
            "open_count", "buy", "type", "action", "source_url", "art_isread", "cache_time", "is_in_feature", 
            "art_has_trans"
};
}
