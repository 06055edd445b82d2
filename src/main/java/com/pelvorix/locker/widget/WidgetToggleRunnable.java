/*
 * Registers the widget's callback with LockViewManager when run. The provider posts it through its
 * handler right after starting the lock change, so registration happens on a later loop pass.
 */
package com.pelvorix.locker.widget;

import com.pelvorix.locker.ui.LockViewCallback;
import com.pelvorix.locker.ui.LockViewManager;

class WidgetToggleRunnable implements Runnable {
	final WidgetLockToggleProvider provider;
	final LockViewCallback callback;
	
	WidgetToggleRunnable(final WidgetLockToggleProvider provider, final LockViewCallback callback) {
		this.provider = provider;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		LockViewManager.getInstance().addCallback(callback);
	}
}
