/*
 * Applies play/pause, previous and next commands carried in broadcast intents to the
 * ReaderActivity. The play/pause command also keeps the notification's play button icon in step
 * with the playback state. Any exception while handling a command is printed and swallowed, so one
 * failed command does not stop the receiver from taking later ones.
 */
package com.altatro.ting.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.altatro.ting.DrawableIds;
import com.altatro.ting.ViewIds;

final class ReaderControlReceiver extends BroadcastReceiver {
    final ReaderActivity reader;

    ReaderControlReceiver(ReaderActivity activity) {
        reader = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // The command is read from the "com.altatro.ting.reader" extra; intents without an
            // action or that extra are ignored.
            if (intent.getAction() != null && intent.getStringExtra("com.altatro.ting.reader") != null) {
                String action = intent.getStringExtra("com.altatro.ting.reader");
                if ("com.altatro.ting.reader.start".equals(action)) {
                    // When playState equals 2 the start command pauses; any other state starts or
                    // resumes playback.
                    if (reader.playState == 2) {
                        reader.pausePlayback();
                        reader.notification.contentView.setImageViewResource(ViewIds.notificationPlayButton, DrawableIds.playIcon);
                    } else {
                        // The translation panel is closed before playback starts, as it is for the
                        // previous and next commands.
                        if (reader.translationPanelShown) {
                            reader.hideTranslationPanel();
                        }
                        // Dictation mode restarts through startPlayback; otherwise resumePlayback
                        // is called with -1.
                        if (reader.isDictationMode()) {
                            reader.startPlayback();
                        } else {
                            reader.resumePlayback(-1);
                        }
                        reader.notification.contentView.setImageViewResource(ViewIds.notificationPlayButton, DrawableIds.pauseIcon);
                    }
                    // The notification is reposted with id 1 so the changed icon shows. The
                    // previous and next commands do not repost it.
                    reader.notificationManager.notify(1, reader.notification);
                } else if ("com.altatro.ting.reader.pre".equals(action)) {
                    if (reader.translationPanelShown) {
                        reader.hideTranslationPanel();
                    }
                    reader.loadPreviousArticle();
                } else if ("com.altatro.ting.reader.next".equals(action)) {
                    if (reader.translationPanelShown) {
                        reader.hideTranslationPanel();
                    }
                    reader.loadNextArticle();
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
