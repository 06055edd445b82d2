/*
 * Home-screen widget that shows a lock or unlock image according to LockPrefs' disabled flag.
 * Tapping it broadcasts a toggle action back to this provider. That action starts a pattern lock
 * change in LockViewManager and posts a runnable that registers WidgetToggleCallback, which flips
 * the flag and redraws the widget.
 */
package com.pelvorix.locker.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.RemoteViews;

import com.pelvorix.locker.LockOptions;
import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.R;
import com.pelvorix.locker.ui.LockViewManager;

public class WidgetLockToggleProvider extends AppWidgetProvider {
	private Handler handler = new Handler();

	public static PendingIntent getToggleIntent(Context context) {
		Intent intent = new Intent();
		intent.setAction("com.pelvorix.intent.action.TOGGLE_APP_LOCK");

		// Request code 0 with FLAG_UPDATE_CURRENT means each call refers to the same broadcast
		// PendingIntent, updating it rather than creating another.
		return PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public static void updateWidget(Context context) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout);

		remoteViews.setOnClickPendingIntent(R.id.imageView, getToggleIntent(context));

		if (LockPrefs.getInstance().isLockDisabled()) {
			remoteViews.setImageViewResource(R.id.imageView, R.drawable.widget_unlock);
		} else {
			remoteViews.setImageViewResource(R.id.imageView, R.drawable.widget_lock);
		}

		// The update targets the provider component rather than individual widget ids, so every
		// placed instance gets the same RemoteViews.
		ComponentName currentWidget = new ComponentName(context, WidgetLockToggleProvider.class);

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		appWidgetManager.updateAppWidget(currentWidget, remoteViews);
	}

	private void toggleLock(final Context context) {
		WidgetToggleCallback callback = new WidgetToggleCallback(this, context);

		LockViewManager.getInstance().startChangeLock(LockOptions.TYPE_PATTERN);

		// The callback is registered on a later pass of this handler's loop, after startChangeLock
		// has returned.
		handler.post(new WidgetToggleRunnable(this, callback));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.pelvorix.intent.action.TOGGLE_APP_LOCK")) {
			toggleLock(context);
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
			final int[] appWidgetIds) {
		// appWidgetIds is not used here, because updateWidget already refreshes every instance
		// through the component name.
		updateWidget(context);
	}
}
