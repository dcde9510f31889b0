/*
 * Reads the selected word aloud with SpeechUtil when AudioPlayer uses the online database. Without
 * it, the handler launches the dictionary app through DictLauncher instead. With no selected word,
 * it does nothing.
 */
package com.altatro.ting.ui;

import android.view.View;

import com.altatro.dict.AudioPlayer;
import com.altatro.dict.DictLauncher;
import com.altatro.dict.util.SpeechUtil;
import com.altatro.ting.PrimaryResourceIds;

final class ReaderSpeechClickListener implements View.OnClickListener {
    final ReaderActivity activity;

    ReaderSpeechClickListener(ReaderActivity activity) {
        super();
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (!AudioPlayer.isOnlineDb()) {
            DictLauncher.launchApp(PrimaryResourceIds.a, activity);
        } else if (activity.selectedWord != null) {
            new SpeechUtil(activity).tryRead(activity.selectedWord, true);
        }
    }
}
