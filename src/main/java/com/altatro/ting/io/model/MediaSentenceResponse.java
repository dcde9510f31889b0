/*
 * Gson fills mediaSentences from the JSON "list" key, next to id and state.
 */
package com.altatro.ting.io.model;

import com.google.gson.annotations.SerializedName;

public class MediaSentenceResponse extends GenericResponse {
    public String id;

    public String state;

    @SerializedName("list")
    public MediaSentence[] mediaSentences;
}
