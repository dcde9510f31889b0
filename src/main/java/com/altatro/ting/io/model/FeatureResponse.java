/*
 * Gson maps the JSON keys medias, mediachannel, channels and channelcate onto these arrays; isvip
 * keeps its own name, and the rest comes from GenericResponse.
 */
package com.altatro.ting.io.model;

import com.google.gson.annotations.SerializedName;

public class FeatureResponse extends GenericResponse {
    public String isvip;

    @SerializedName("medias")
    public MediaArticle[] featureArticles;

    @SerializedName("mediachannel")
    public MediaChannel[] articlesChannels;

    @SerializedName("channels")
    public MediaChannel[] featureChannels;

    @SerializedName("channelcate")
    public ChannelCategory[] channelCategories;
}
