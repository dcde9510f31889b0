/*
 * Runnable that highlights the given segment and records it as currentRange. When ignoreHighlight
 * is set, currentRange stays unchanged, so the same segment is posted again on the next tick.
 */
package com.altatro.ting.ui;

final class ReaderPositionUpdater implements Runnable {
    final ReaderPositionTask task;
    final String text;

    ReaderPositionUpdater(ReaderPositionTask task, String text) {
        this.task = task;
        this.text = text;
    }

    @Override
    public final void run() {
        if (!task.reader.ignoreHighlight) {
            task.reader.highlightText(text);
            task.reader.currentRange = text;
        }
    }
}
