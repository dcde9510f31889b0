/*
 * Timer task that decrements sleepSeconds on each run. On the run that brings it exactly to 0 it
 * sends one message to sleepTimeoutHandler; later runs go negative and send nothing.
 */
package com.altatro.ting.ui;

import android.os.Message;

import java.util.TimerTask;

final class ReaderSleepTimerTask extends TimerTask {
    final ReaderActivity reader;

    ReaderSleepTimerTask(ReaderActivity activity) {
        reader = activity;
    }

    @Override
    public final void run() {
        reader.sleepSeconds--;
        if (reader.sleepSeconds == 0) {
            Message message = new Message();
            message.arg1 = 1;
            reader.sleepTimeoutHandler.sendMessage(message);
        }
    }
}
