/*
 * Holds one channel, filled by Gson from responses such as FeatureResponse and read back from the
 * channels table. Besides cateid for categoryId, three fields take other JSON keys: description,
 * channel_type and last_update_time. ChannelsQuery indexes its PROJECTION for cursor reads.
 */
package com.altatro.ting.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class MediaChannel {
    public int article_count;

    public int buy;

    public int has_image;

    public int in_home_page;

    public String purchase_id;

    public String channel_id;

    public int subscribe;

    public String thumbnail_url;

    public String downloads_count;

    public int has_cache;

    public String name;
    
    @SerializedName("description")
    public String channel_description;

    @SerializedName("channel_type")
    public int type;

    @SerializedName("last_update_time")
    public Date updatetime;

    public Date create_time;

    public Date subscribe_time;

    // 某个声音中未读文件数量
    public int unOpenArticleCount;

    // 播客分类id
    @SerializedName("cateid")
    public String categoryId;

    /**
     * Sets only the id and update time; every other field keeps its Java default, 0 or null.
     */
    public MediaChannel(String channelId, Date updatetime) {
        this.channel_id = channelId;
        this.updatetime = updatetime;
    }

    public MediaChannel() {
    }

    public interface ChannelsQuery {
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
         * FEATURE_CHANNEL and SUBSCRIBE read expressions that yield 1 when the column is 1 and 0
         * otherwise. DESC reads channel_description and CHANNEL_UPDATETIME reads updatetime, not
         * the JSON key names.
         */
        public static final String[] PROJECTION = {
          "_id", "channel_id", "updatetime", "in_home_page = 1 ", "thumbnail_url", "name", "article_count", 
                "downloads_count", "subscribe = 1 ", "has_cache", "subscribe_time", "type", "create_time", "buy", "channel_description"
    };
    }
}
