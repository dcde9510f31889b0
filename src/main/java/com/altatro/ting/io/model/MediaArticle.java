/*
 * Holds one article: Gson fills it from responses such as FeatureResponse's medias array, and the
 * articles table holds the same data under the column names in ArticlesQuery. Flags such as
 * downloaded are ints, and isCached treats 1 as set. Each ArticlesQuery index is the position of
 * its column in PROJECTION, so a cursor opened with that projection is read by these constants.
 */
package com.altatro.ting.io.model;

import java.util.Date;

public class MediaArticle {
    public String channel_id;

    public int has_audio;

    public int audio_downloaded;

    public int need_download;

    public String author_name;

    public String publisher_name;

    public String author_id;

    public String publisher_id;

    public String specialtitle;

    public String action;

    public int buy;

    public int downloaded;

    public int downloads_count;

    public int is_subscribe;

    public String lang;

    public int open_count;

    public int dislike_count;

    public int like_count;

    public int article_type;

    public int has_translation;

    public int has_image;

    public int in_home_page;

    public Date res_create_time;

    public String art_isread;

    public Date cache_time;

    public Date res_update_time;

    public String home_page_url;

    public String last_play_time;

    public String uuid;

    public Date need_download_add_time;

    public String thumbnail_url;

    public int is_in_feature;

    public String excerpt;

    public String title;

    public String bigimg_url;

    public String res_tags;
    
    public String source_url;
    
    public String source_copyright;

    /**
     * True only when both downloaded and audio_downloaded are 1; any other value, such as 0 or 2,
     * counts as not cached. This is the same pair the provider's cached-channel article uri
     * filters on.
     */
    public boolean isCached() {
        return (downloaded == 1 && audio_downloaded == 1);
    }

    public interface ArticlesQuery {
        public static final int _TOKEN = 5;
        public static final int _ID = 0;
        public static final int ARTICLE_ID = 1;
        public static final int ARTICLE_FEATURED = 2;
        public static final int TITLE = 3;
        public static final int SPECIALTITLE = 4;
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
        public static final int IS_IN_FEATURE = 21;
        public static final int ARTICLE_HAS_TRANS = 22;
        /**
         * Index 2 is an expression, not a column: SQLite gives 1 where in_home_page is 1, 0
         * otherwise and null for a null column, and ARTICLE_FEATURED reads that. Index 16 reads
         * the "type" column under TYPE, and 22 reads "art_has_trans" under ARTICLE_HAS_TRANS.
         * Adding or moving an entry shifts every index after it.
         */
        public static final String[] PROJECTION = {
          "_id", "uuid", "in_home_page = 1 ", "title", "specialtitle", "bigimg_url", "audio_downloaded", "downloaded", 
                "res_create_time", "channel_id", "thumbnail_url", "downloads_count", "res_update_time", "need_download", 
                "open_count", "buy", "type", "action", "source_url", "art_isread", "cache_time", "is_in_feature", 
                "art_has_trans"
    };
    }
}
