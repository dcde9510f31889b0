/*
 * Click listener that hides the countdown panel and cancels the countdown timer, so the count
 * never reaches 0 and the next article is not loaded automatically. A failure to cancel is
 * printed, not thrown.
 */
package com.altatro.ting.ui;

import android.view.View;

final class ReaderHideCountdownListener implements android.view.View.OnClickListener {
    final ReaderActivity reader;

    ReaderHideCountdownListener(ReaderActivity activity) {
        reader = activity;
    }

    @Override
    public final void onClick(View view) {
        reader.countdownPanel.setVisibility(View.GONE);
        try {
            reader.countdownTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
