/*
 * Two-string holder; nothing here parses lrc or checks state.
 */
package com.altatro.ting.io.model;

/**
 * An article's stored sentence list (lrc, the media_info JSON) and its translation state.
 */
public class MediaTrans {
    public String lrc;

    public String state;
}
