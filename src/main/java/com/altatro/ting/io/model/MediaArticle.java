package com.altatro.ting.io.model;

import java.util.Date;

/**
 * Article model. Gson fills it from the medias array of a feature response.
 */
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
     * Cached means both flags are 1. This is the same condition the articles/cached/channel query
     * filters on.
     */
    public boolean isCached() {
        return (downloaded == 1 && audio_downloaded == 1);
    }
}
