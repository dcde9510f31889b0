/*
 * A one-shot clock's timer task: when the Timer fires it, it passes the clock's channels value to
 * the service's playChannelArticle, which opens an article.
 */
package com.altatro.ting.service;

import com.altatro.ting.io.model.Clock;

import java.util.TimerTask;

final class ClockOnceTask extends TimerTask {
	final EudicTingClockService service;
	final Clock clock;

	ClockOnceTask(final EudicTingClockService clockService, final Clock clock) {
		service = clockService;
		this.clock = clock;
	}

	@Override
	public final void run() {
		service.playChannelArticle(clock.channels);
	}
}
