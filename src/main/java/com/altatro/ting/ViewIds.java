package com.altatro.ting;

/** View ids the code reads, as aliases of the aapt-made R. */
public final class ViewIds {
    public static final int reader_setting_item_check = R.id.reader_setting_item_check;
    public static final int reader_setting_item_title = R.id.reader_setting_item_title;
}
