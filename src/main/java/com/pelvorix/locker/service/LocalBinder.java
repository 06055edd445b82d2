/*
 * Binder returned from onBind, so clients in the same process can call the service instance
 * directly.
 */
package com.pelvorix.locker.service;

import android.os.Binder;

/**
 * 本地锁服务
 *
 */
public class LocalBinder extends Binder {
	
	final LockMoniterService service;

	public LocalBinder(LockMoniterService service) {
		this.service = service;
	}

	public LockMoniterService getService() {
		return service;
	}
}
