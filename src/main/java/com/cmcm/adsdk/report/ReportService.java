/*
 * IntentService that, on each handled intent, sends local and pending report data through
 * LocalDataUtils and then arms a repeating alarm that broadcasts a fixed action. onCreate must run
 * first, since it builds the PendingIntent and fetches the AlarmManager that the handler uses.
 */
package com.cmcm.adsdk.report;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.cmcm.utils.LocalDataUtils;
import com.cmcm.utils.LogUtils;

public class ReportService extends IntentService {
	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;
	private final static long REPORT_PERIOD = 2 * 60 * 1000L;

	public ReportService() {
		super("ReportService");
	}

	@Override
	public void onCreate() {
		Intent alarmIntent = new Intent();
		alarmIntent.setAction("com.cmcm.adsdk.ReportLocalDataMonitor_Action");
		if (pendingIntent == null) {
			pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
		}
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtils.log("ReportService", "in ReportService onHandleIntent...");
		LocalDataUtils.reportLocalData();
		LocalDataUtils.reportPendingData();
		long triggerAtTime = System.currentTimeMillis() + REPORT_PERIOD;
		// Reusing the same PendingIntent replaces any earlier alarm, so repeated runs keep one
		// schedule: first fire 120000 ms from now, then every 120000 ms.
		alarmManager.setRepeating(AlarmManager.RTC, triggerAtTime,
				REPORT_PERIOD, pendingIntent);
	}

}
