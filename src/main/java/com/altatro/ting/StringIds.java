/*
 * Holds int constants for string resources in two forms: fixed literal ids that stay the same
 * across builds, and named fields that copy their values from R.string and so follow the current
 * resource table. Callers can use these names to get a string id, then turn it into text through a
 * Context at runtime.
 */
package com.altatro.ting;

/** Resource ids. */
public final class StringIds {

    /**
     * All of these are compile-time literals that Java inlines into callers; they do not follow
     * renumbering of the resource table, so they must be kept in step with it by hand.
     */
    public static final int ID_7F09001B = 2131296283,
            ID_7F090026 = 2131296294,
            ID_7F090025 = 2131296293,
            ID_7F09002A = 2131296298,
            ID_7F09002C = 2131296300,
            ID_7F09002B = 2131296299,
            ID_7F090028 = 2131296296,
            ID_7F090029 = 2131296297,
            ID_7F090013 = 2131296275,
            ID_7F090024 = 2131296292,
            ID_7F090022 = 2131296290,
            ID_7F090021 = 2131296289,
            ID_7F090020 = 2131296288,
            ID_7F090023 = 2131296291,
            ID_7F090015 = 2131296277,
            ID_7F090014 = 2131296276,
            ID_7F090027 = 2131296295,
            ID_7F090012 = 2131296274,
            ID_7F090011 = 2131296273,
            ID_7F09002D = 2131296301,
            ID_7F090001 = 2131296257,
            ID_7F090002 = 2131296258,
            ID_7F090006 = 2131296262,
            ID_7F090004 = 2131296260,
            ID_7F090005 = 2131296261,
            ID_7F090003 = 2131296259,
            ID_7F090007 = 2131296263,
            ID_7F090008 = 2131296264,
            ID_7F090000 = 2131296256,
            ID_7F090009 = 2131296265,
            ID_7F09000A = 2131296266,
            ID_7F09000D = 2131296269,
            ID_7F09000B = 2131296267,
            ID_7F09000C = 2131296268,
            ID_7F09000F = 2131296271,
            ID_7F09000E = 2131296270,
            ID_7F090010 = 2131296272,
            ID_7F09001D = 2131296285,
            ID_7F09001F = 2131296287,
            ID_7F09001E = 2131296286,
            ID_7F090017 = 2131296279,
            ID_7F09001A = 2131296282,
            ID_7F09001C = 2131296284,
            ID_7F090018 = 2131296280,
            ID_7F090019 = 2131296281,
            ID_7F090016 = 2131296278;

    // Named resources the code reads: aliases of the aapt-made R.
    public static final int app_language = R.string.app_language;
    /**
     * Each alias has the same name as the R.string field it copies, so renaming a resource means
     * renaming the matching alias too, or this class stops compiling.
     */
    public static final int article_display_failed = R.string.article_display_failed;
    public static final int article_download_failed = R.string.article_download_failed;
    public static final int article_load_failed = R.string.article_load_failed;
    public static final int article_not_found = R.string.article_not_found;
    public static final int article_purchase_required = R.string.article_purchase_required;
    public static final int article_translate_tip = R.string.article_translate_tip;
    public static final int auto_add_words_to_wordlist = R.string.auto_add_words_to_wordlist;
    public static final int auto_speak = R.string.auto_speak;
    public static final int bright = R.string.bright;
    public static final int enable_volume = R.string.enable_volume;
    public static final int font_size = R.string.font_size;
    /**
     * The two media_show_mode_* aliases copy separate R.string fields, so they hold distinct ids
     * even though their names differ only in the last word.
     */
    public static final int media_show_mode_reading = R.string.media_show_mode_reading;
    public static final int media_show_mode_trans = R.string.media_show_mode_trans;
    /**
     * The four player_group_* aliases likewise each bind to their own R.string field; sharing a
     * prefix gives them no shared value or order.
     */
    public static final int player_group_show = R.string.player_group_show;
    public static final int player_group_study = R.string.player_group_study;
    public static final int player_group_sub = R.string.player_group_sub;
    public static final int player_group_sys = R.string.player_group_sys;
    public static final int setting_cet_level = R.string.setting_cet_level;
    public static final int setting_subscription = R.string.setting_subscription;
    public static final int setting_theme_mode = R.string.setting_theme_mode;
    /**
     * The five sleep_state* aliases that follow each copy the R.string field of the identical
     * name, and nothing here links them beyond that.
     */
    public static final int sleep_state = R.string.sleep_state;
    public static final int sleep_state_close_refer = R.string.sleep_state_close_refer;
    public static final int sleep_state_close_single = R.string.sleep_state_close_single;
    public static final int sleep_state_close_title = R.string.sleep_state_close_title;
    public static final int sleep_state_open = R.string.sleep_state_open;
    public static final int tap_capture_mode = R.string.tap_capture_mode;
    /**
     * Holds only an id; the actual text, including whatever format it carries, is looked up at
     * runtime through a Context.
     */
    public static final int time_placeholder = R.string.time_placeholder;
    /**
     * A new alias needs its R.string entry to exist first, because a missing R field fails
     * compilation here.
     */
    public static final int word_repeat_times = R.string.word_repeat_times;
}
