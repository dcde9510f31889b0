/*
 * Timer task that posts the current countdownValue to countdownHandler and then decrements it.
 * Starting at 3, successive runs send 3, 2, 1 and 0, and at 0 the handler cancels the timer.
 */
package com.altatro.ting.ui;

import android.os.Message;

import java.util.TimerTask;

final class ReaderCountdownTickTask extends TimerTask {
    final ReaderActivity reader;

    ReaderCountdownTickTask(ReaderActivity activity) {
        reader = activity;
    }

    @Override
    public final void run() {
        try {
            Message message = new Message();
            message.arg1 = reader.countdownValue;
            reader.countdownHandler.sendMessage(message);
            reader.countdownValue--;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
