/*
 * Column-name strings for the mediasentence table built in DatabaseHelper.
 */
package com.altatro.ting.provider;

interface MediaSentenceColumns {
	String MEDIA_ART_ID="media_artid";
	String MEDIA_INFO = "media_info";
	/*media 翻译状态*/
	String MEDIA_TRANSLATE_STATE= "media_translate_state";
	
	
}
