/*
 * Polls the service's progressValue every 300 ms. Whenever the value differs from lastProgress, it
 * redraws the download notification with the percentage and the remaining-article count, posts it,
 * and copies the value into the static downloadProgress. It returns when interrupted or once the
 * value exceeds PROGRESS_MAX.
 */
package com.altatro.ting.service;

import android.app.Notification;

import com.altatro.ting.ViewIds;

final class SubscribeProgressThread extends Thread {
	final EudicTingSubscribeService service;

	SubscribeProgressThread(final EudicTingSubscribeService subscribeService) {
		service = subscribeService;
	}

	@Override
	public final void run() {
		try {
			int progress;
			int latest = service.progressValue.get();
			// The loop ends by itself only when the progress goes above 100. A value of exactly
			// 100 keeps the thread polling until stopProgressThread interrupts it.
			while ((progress = latest) <= EudicTingSubscribeService.PROGRESS_MAX) {
				if (service.lastProgress == progress) {
					try {
						Thread.sleep(300);
					} catch (final InterruptedException e) {
						return;
					}

					latest = service.progressValue.get();
				} else {
					service.lastProgress = progress;
					// For example, a progress of 42 sets the bar to 42 of 100 and the percent text
					// to "42%".
					service.notification.contentView.setProgressBar(ViewIds.downloadProgressBar, EudicTingSubscribeService.PROGRESS_MAX, progress, false);

					EudicTingSubscribeService.downloadProgress = progress;

					service.notification.contentView.setTextViewText(ViewIds.downloadPercentText, EudicTingSubscribeService.downloadProgress + "%");
					service.notification.contentView.setTextViewText(ViewIds.notificationContentText, "还剩余" + service.remainingCount + "篇文章等待下载");
					service.notification.contentView.setTextViewText(ViewIds.notificationTitleText, "正在下载离线听力");

					service.notificationManager.notify(service.notificationId, service.notification);
					try {
						Thread.sleep(300);
					} catch (final InterruptedException e) {
						// When the thread is interrupted after an update, the ongoing flag is
						// replaced by AUTO_CANCEL before it returns.
						service.notification.flags = Notification.FLAG_AUTO_CANCEL;
						return;
					}

					latest = service.progressValue.get();
				}
			}
		} catch (final RuntimeException e) {
			// A runtime failure, such as one thrown by notify, is logged and ends the thread
			// instead of escaping run().
			e.printStackTrace();
		}
	}
}
