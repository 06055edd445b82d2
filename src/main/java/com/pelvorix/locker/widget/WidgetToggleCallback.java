/*
 * Runs when the lock view reports a change. It inverts LockPrefs' disabled flag, then schedules or
 * stops LockMoniterService to match, and finally redraws the widget.
 */
package com.pelvorix.locker.widget;

import android.content.Context;

import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.service.LockMoniterService;
import com.pelvorix.locker.ui.LockViewCallback;

class WidgetToggleCallback implements LockViewCallback {
	final WidgetLockToggleProvider provider;
	final Context context;
	
	WidgetToggleCallback(final WidgetLockToggleProvider provider, final Context context) {
		this.provider = provider;
		this.context = context;
	}
	
	@Override
	public void onChanged() {
		if (LockPrefs.getInstance().isLockDisabled()) {
			LockPrefs.getInstance().setLockDisabled(false);
			LockMoniterService.scheduleStart(context);
		} else {
			LockPrefs.getInstance().setLockDisabled(true);
			LockMoniterService.requestStop(context);
		}
		
		// The redraw reads the flag that was just written, so it must come after the
		// setLockDisabled calls.
		WidgetLockToggleProvider.updateWidget(context.getApplicationContext());
	}
}
