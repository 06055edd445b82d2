/*
 * Lazily created single instance that forwards event names to StatService, with the application as
 * context.
 */
package com.pelvorix.locker.support;

import com.baidu.mobstat.StatService;
import com.pelvorix.locker.AppLockerApplication;

/**
 * Hands named events to the same StatService that StatTracker reports pages to.
 */
public class EventTracker {
	private static EventTracker instance = null;

	public static EventTracker getInstance() {
		if (instance == null) {
			instance = new EventTracker();
		}
		return instance;
	}

	public void track(String event) {
		// The third argument is always empty, so only the event name tells events apart.
		StatService.onEvent(AppLockerApplication.getInstance(), event, "");
	}
}
