/*
 * Listener that LockViewManager calls through onChanged when it handles a package change.
 */
package com.pelvorix.locker.ui;

public interface LockViewCallback {
	public void onChanged();
}
