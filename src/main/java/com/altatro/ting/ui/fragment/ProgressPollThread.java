/*
 * Polls in the background and redraws the download list as progress moves. Every 300 ms it rereads
 * the service's static downloadProgress. When that value differs from the fragment's last seen
 * value, it records the new value and posts a redraw to the fragment's handler. The thread ends
 * when it is interrupted or when progress is read above 100.
 */
package com.altatro.ting.ui.fragment;

import com.altatro.ting.service.EudicTingSubscribeService;

final class ProgressPollThread extends Thread {
    final DownloadArticleListFragment fragment;

    ProgressPollThread(DownloadArticleListFragment f) {
        this.fragment = f;
    }

    @Override
    public final void run() {
        int currentProgress = EudicTingSubscribeService.downloadProgress;
        while (currentProgress <= 100) {
            if (this.fragment.downloadStatus == currentProgress) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                currentProgress = EudicTingSubscribeService.downloadProgress;
            } else {
                // Storing the value before posting means repeated readings of the same value cause
                // no further redraws.
                this.fragment.downloadStatus = currentProgress;
                if (this.fragment.adapter != null) {
                    this.fragment.handler.post(new NotifyDataSetChangedRunnable(this));
                }
                try {
                    Thread.sleep(300);
                    currentProgress = EudicTingSubscribeService.downloadProgress;
                } catch (InterruptedException e2) {
                    return;
                }
            }
        }
    }
}
