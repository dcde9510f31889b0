/*
 * A repeating clock's timer task, made once for each weekday flag: when it fires, it passes the
 * clock's channels value to the service's playChannelArticle.
 */
package com.altatro.ting.service;

import com.altatro.ting.io.model.Clock;

import java.util.TimerTask;

final class ClockRepeatTask extends TimerTask {
	final EudicTingClockService service;
	final Clock clock;

	ClockRepeatTask(final EudicTingClockService clockService, final Clock clock) {
		service = clockService;
		this.clock = clock;
	}

	@Override
	public final void run() {
		service.playChannelArticle(clock.channels);
	}
}
