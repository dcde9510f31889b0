/*
 * Reader setting modes; the adapter's switch depends on this constant order.
 */
package com.altatro.ting.ui;

public enum ReaderSettingMode {
	WORDLEVELMODE, STUDYREPEAT, SLEEPMODE, THEMEMODE;
}
