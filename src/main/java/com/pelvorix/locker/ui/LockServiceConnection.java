/*
 * Records the bound monitor service on the LockViewManager and keeps its bind state up to date.
 */
package com.pelvorix.locker.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelvorix.locker.service.LocalBinder;
import com.pelvorix.locker.ui.LockViewManager.ServiceState;

class LockServiceConnection implements ServiceConnection {

	final LockViewManager manager;

	LockServiceConnection(LockViewManager manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceConnected(final ComponentName name,
			final IBinder service) {
		// The cast requires a LocalBinder from the same process, as returned by the service's
		// onBind.
		LocalBinder binder = (LocalBinder) service;
		manager.service = binder.getService();
		manager.serviceState = ServiceState.BOUND;
	}

	@Override
	public void onServiceDisconnected(final ComponentName name) {
		// Only the state is reset here; the manager checks for BOUND before it uses its service
		// field.
		manager.serviceState = ServiceState.NOT_BOUND;
	}
}
