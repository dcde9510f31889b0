/*
 * Scans a string one char at a time against three CJK Unicode blocks.
 */
package com.altatro.dict.util;

/**
 * Tells the language of a text from its characters.
 */
public final class LanguageUtil {

    /**
     * True when the text holds a CJK ideograph. SpeechTask passes the first character only, which
     * picks the Chinese speech endpoint.
     */
    public static boolean isChineseText(String s) {
        // Stops at the first match; an empty string gives false and a null one throws. Characters
        // outside the BMP arrive as surrogate halves, which none of the three blocks match.
        for (int i = 0; i < s.length(); i++) {
            Character.UnicodeBlock block = Character.UnicodeBlock.of(s.charAt(i));
            if (block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                    || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                    || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
                return true;
        }
        return false;
    }
}
