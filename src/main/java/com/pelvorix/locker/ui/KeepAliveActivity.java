package com.pelvorix.locker.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.pelvorix.locker.support.IntentHelper;

/**
 * Started while the screen is off, so that the system keeps the process, and with it the monitor,
 * alive. It finishes itself once the screen is on again.
 */
public class KeepAliveActivity extends Activity {
	/**
	 * Kept in a field so that the same instance is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private final BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android delivers ACTION_SCREEN_ON only to receivers registered at runtime, so it cannot
		// be declared in the manifest instead.
		registerReceiver(screenOnReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, so the receiver cannot call finish on an activity
		// that is already being torn down.
		IntentHelper.unregisterReceiverSafely(this, screenOnReceiver);
		super.onDestroy();
	}
}
