/*
 * Response body listing subscribed channels as an array; Gson leaves it null when the key is
 * absent.
 */
package com.altatro.ting.io.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills subscribeChannels from the JSON key channels.
 */
public class SubscribeResponse extends GenericResponse {
    @SerializedName("channels")
    public MediaChannel[] subscribeChannels;
}
