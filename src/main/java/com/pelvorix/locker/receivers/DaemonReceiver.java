/*
 * Broadcast receiver that restarts the lock-monitoring service: on any broadcast it schedules a
 * start alarm, unless the service already holds its start intent.
 */
package com.pelvorix.locker.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvorix.locker.service.LockMoniterService;

/**
 * 守护进行, 主要用于监听如果有必要就重新启动service。
 *
 */
public class DaemonReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(!LockMoniterService.isRunning()){
			LockMoniterService.scheduleStart(context);
		}
	}
	
}
