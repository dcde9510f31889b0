package com.altatro.ting.io.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Channel model parsed by Gson. Fields without SerializedName use their own names as JSON keys.
 */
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
     * Sets only the id and update time. All other fields keep their Java defaults.
     */
    public MediaChannel(String channelId, Date updatetime) {
        this.channel_id = channelId;
        this.updatetime = updatetime;
    }

    public MediaChannel() {
    }
}
