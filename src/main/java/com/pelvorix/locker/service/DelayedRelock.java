/*
 * Runnable posted on the service handler after the relock delay; when it runs it marks the given
 * package locked again through relockApp.
 */
package com.pelvorix.locker.service;

/** 延迟加锁 */
class DelayedRelock implements Runnable {
	final LockMoniterService service;
	private final String packageName;

	public DelayedRelock(LockMoniterService service, String packageName) {
		this.service = service;
		this.packageName = packageName;
	}

	@Override
	public void run() { 
		service.relockApp(packageName);
	}
}
