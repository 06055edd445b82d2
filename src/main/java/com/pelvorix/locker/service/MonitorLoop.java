/*
 * Polling loop that calls pollForeground on the service handler every 250 ms. start and stop
 * change the running flag under this object's lock, and run ends the loop itself once the
 * service's start intent is cleared or stop was called.
 */
package com.pelvorix.locker.service;

class MonitorLoop implements Runnable {

	final LockMoniterService service;
	
	private boolean running;
	
	MonitorLoop(LockMoniterService service) {
		this.service = service;
		this.running = false;
	}
	
	public synchronized boolean isRunning() {
		return running;
	}

	public synchronized void start() {
		if (!running) {
			running = true;
			service.handler.post(this);
		}
	}
	
	public synchronized void stop() {
		running = false;
		service.handler.removeCallbacks(this);
	}

	/**
	 * 定时验证应用是否被锁定.
	 */
	@Override
	public void run() {
		if (LockMoniterService.isRunning() && running) {
			service.pollForeground();
			service.handler.postDelayed(this, 250L);
		} else {
			running = false;
		}
	}
}
