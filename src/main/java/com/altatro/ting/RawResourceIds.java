/*
 * Re-exports five raw resource ids from R under the same names, so callers read them through this
 * class.
 */
package com.altatro.ting;

/** Raw resource ids the code reads (LocalStorage), as aliases of the aapt-made R. */
public final class RawResourceIds {
    public static final int consice_db = R.raw.consice_db;
    public static final int frsegment_bin = R.raw.frsegment_bin;
    public static final int normal_db = R.raw.normal_db;
    public static final int res_html = R.raw.res_html;
    public static final int utf8_bin = R.raw.utf8_bin;
}
