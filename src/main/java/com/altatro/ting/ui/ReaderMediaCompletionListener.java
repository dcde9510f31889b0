/*
 * Called when the article audio finishes. It does nothing while needPrepare is set or in dictation
 * mode. Otherwise it calls the page's highlight function, then either replays the article when
 * loopArticle is set, or sets autoPlay, play state 1 and the play image before moving to the next
 * article.
 */
package com.altatro.ting.ui;

import android.media.MediaPlayer;
import android.preference.PreferenceManager;

import com.altatro.ting.DrawableIds;

final class ReaderMediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final ReaderActivity activity;

    ReaderMediaCompletionListener(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (activity.needPrepare) {
            return;
        }
        if (activity.isDictationMode()) {
            return;
        }
        activity.webView.loadUrl("javascript: CIKUReader.highlight()");

        if (activity.loopArticle) {
            activity.resumePlayback(-1);
        } else {
            activity.autoPlay = true;
            try {
                activity.playState = 1;
                activity.playButton.setImageResource(DrawableIds.dr);
                // With key_article_auto_next on (default off), the next article loads at once.
                // With it off and countdownBeforeNext false, the thread sleeps 300 ms before
                // loading; otherwise startCountdown runs.
                boolean useNextArticle = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getBoolean("key_article_auto_next", false);
                if (useNextArticle) {
                    activity.loadNextArticle();
                } else {
                    if (!ReaderActivity.countdownBeforeNext) {
                        Thread.sleep(300);

                        activity.loadNextArticle();
                    } else {
                        ReaderActivity.countdownBeforeNext = true;
                        activity.startCountdown();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
