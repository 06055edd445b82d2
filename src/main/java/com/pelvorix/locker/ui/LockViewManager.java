/*
 * Starts and closes LockViewActivity for every lock mode and tracks the single lock activity that
 * is current. Each start method finishes any current lock activity, begins binding
 * LockMoniterService and launches the activity with a LockOptions extra. The extra chooses the
 * lock type and view type. The activity registers through setActivity and clearActivity under the
 * shared lock object. Callbacks are kept in their own synchronized list, notified from
 * onPackageChanged and cleared whenever the view closes. The bound service, set by
 * LockServiceConnection, receives unlock requests once the state is BOUND.
 */
package com.pelvorix.locker.ui;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.pelvorix.locker.AppLockerApplication;
import com.pelvorix.locker.LockOptions;
import com.pelvorix.locker.service.LockMoniterService;

import java.util.ArrayList;

public class LockViewManager {
	private static final String TAG = LockViewManager.class.getSimpleName();
	
	/**
	 * Created on the first getInstance call with the application object as context and kept for
	 * the process's life.
	 */
	private static LockViewManager instance = null;
	
	private Context context = null;
	
	private LockViewActivity activity = null;
	
	/**
	 * Guards the activity field across the methods that read or replace it.
	 */
	private Object lock = new Object();
	
	LockMoniterService service;
	ServiceState serviceState = ServiceState.NOT_BOUND;
	
	private ArrayList<LockViewCallback> callbacks = new ArrayList<LockViewCallback>();
	private final ServiceConnection serviceConnection = new LockServiceConnection(this);
	
	private LockViewManager(Context ctx) {
		context = ctx;
	}
	
	public static LockViewManager getInstance() {
		if (instance == null)
			instance = new LockViewManager(AppLockerApplication.getInstance());
		return instance;
	}
	
	private void finishLockActivity() {
		synchronized (lock) {
			if (activity != null) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
		}
	}
	
	private void bindLockService() {
		if (serviceState != ServiceState.BOUND) {
			Intent service = new Intent(context, LockMoniterService.class);
			serviceState = ServiceState.BINDING;
			// Flags of 0 bind without creating the service. The state is set to BINDING before the
			// call, so a second call made while still BINDING binds again.
			context.bindService(service, serviceConnection, 0);
		}
	}
	
	public void startLock(int lockType) {
		finishLockActivity();
		bindLockService();
		Intent intent = new Intent(context, LockViewActivity.class);
		// NEW_TASK is required because the context is the application, not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		LockOptions options = new LockOptions(context);
		options.lockType = lockType;
		// Starts the view that creates a new credential of the given type.
		options.viewType = LockOptions.VIEW_TYPE_CREATE;
		intent.putExtra("action.extra_options", options);
		context.startActivity(intent);
	}
	
	public void startLockWithApps(int lockType, boolean lockApps, String list) {
		finishLockActivity();
		bindLockService();
		Intent intent = new Intent(context, LockViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		LockOptions options = new LockOptions(context);
		options.lockType = lockType;
		options.viewType = LockOptions.VIEW_TYPE_CREATE;
		intent.putExtra("action.extra_options", options);
		// The list goes under "action.lock_apps" or "action.unlock_apps". AppListAdapter splits
		// the lock extra on commas.
		if (lockApps)
			intent.putExtra("action.lock_apps", list);
		else
			intent.putExtra("action.unlock_apps", list);
		context.startActivity(intent);
	}
	
	public void notifyCredentialCreated(Context ctx, int credentialType) {
		AppLockerActivity lockerActivity = AppLockerActivity.getInstance();
		// Sets skip-lock on the main locker activity when it exists, before the broadcast and the
		// close.
		if (lockerActivity != null) lockerActivity.setSkipLock(true);
		Intent broadcast = new Intent("com.pelvorix.intent.action.notify.credential.created");
		broadcast.setAction("com.pelvorix.intent.action.notify.credential.created");
		broadcast.putExtra("action.extra_lock_type", credentialType);
		ctx.sendBroadcast(broadcast);
		closeLockView();
		// Schedules the monitor to start only when it is not already running.
		if (!LockMoniterService.isRunning())
			LockMoniterService.scheduleStart(context);
	}
	
	public void setActivity(LockViewActivity lockActivity) {
		synchronized (lock) {
			// Only one lock activity is tracked, so any earlier one that is still open is finished
			// before being replaced.
			if (activity != null) {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			}
			activity = lockActivity;
		}
	}
	
	public void addCallback(LockViewCallback callback) {
		synchronized (callbacks) {
			// A callback that is already registered is not added again.
			if (!callbacks.contains(callback))
				callbacks.add(callback);
		}
	}
	
	public void startLockPackage(String packageName) {
		finishLockActivity();
		bindLockService();
		Intent intent = new Intent(context, LockViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		LockOptions options = new LockOptions(context);
		// Opens the compare view for the target package, which is passed both in the options and
		// as a separate extra.
		options.viewType = LockOptions.VIEW_TYPE_COMPARE;
		options.lockTargetPackage = packageName;
		intent.putExtra("action.extra_options", options);
		intent.putExtra("action.extra_package_name", packageName);
		context.startActivity(intent);
	}
	
	public void startLockPackageWithApps(String packageName, boolean lockApps, String list) {
		finishLockActivity();
		bindLockService();
		Intent intent = new Intent(context, LockViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		LockOptions options = new LockOptions(context);
		options.viewType = LockOptions.VIEW_TYPE_COMPARE;
		options.lockTargetPackage = packageName;
		intent.putExtra("action.extra_options", options);
		intent.putExtra("action.extra_package_name", packageName);
		if (lockApps)
			intent.putExtra("action.lock_apps", list);
		else
			intent.putExtra("action.unlock_apps", list);
		context.startActivity(intent);
	}
	
	public void closeLockView() {
		synchronized (lock) {
			// Try to close the view only if it is created
			if (activity != null) {
				activity.finish();
				activity = null;
				synchronized (callbacks) {
					callbacks.clear();
				}
			}
		}
	}
	
	public void startSetupLock(int lockType) {
		finishLockActivity();
		bindLockService();
		Intent intent = new Intent(context, LockViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		LockOptions options = new LockOptions(context);
		options.lockType = lockType;
		// The setup compare view type is used, with the given lock type.
		options.viewType = LockOptions.VIEW_TYPE_COMPARE_SETUP;
		intent.putExtra("action.extra_options", options);
		context.startActivity(intent);
	}
	
	public void clearActivity(LockViewActivity lockActivity) {
		synchronized (lock) {
			// The reference is dropped only if the caller is the tracked activity, but the
			// callbacks are cleared in every case.
			if (activity != null && activity.equals(lockActivity)) {
				activity = null;
			}
		}
		synchronized (callbacks) {
			callbacks.clear();
		}
	}
	
	public void removeCallback(LockViewCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}
	
	public void onPackageChanged(String packageName) {
		// A change to this app's own package sets skip-lock on the main activity.
		if (packageName != null &&
				packageName.equals(context.getPackageName())) {
			AppLockerActivity lockerActivity = AppLockerActivity.getInstance();
			if (lockerActivity != null) lockerActivity.setSkipLock(true);
		}
		// When not yet bound, this call only starts binding, and the package is not unlocked on
		// this call.
		if (serviceState == ServiceState.BOUND) {
			service.unlockApp(packageName);
		} else {
			bindLockService();
		}
		synchronized (callbacks) {
			for (LockViewCallback callback : callbacks) {
				callback.onChanged();
			}
		}
		// Callbacks are notified before the view closes, because closing clears them.
		closeLockView();
	}
	
	public void startChangeLock(int lockType) {
		finishLockActivity();
		bindLockService();
		Intent intent = new Intent(context, LockViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		LockOptions options = new LockOptions(context);
		options.lockType = lockType;
		// The compare-and-disable view type is used for changing the lock.
		options.viewType = LockOptions.VIEW_TYPE_COMPARE_DISABLE;
		intent.putExtra("action.extra_options", options);
		context.startActivity(intent);
	}
	
	public void startLockWithCallback(LockViewCallback callback) {
		// The callback is registered first so that it is present before the new activity starts.
		addCallback(callback);
		finishLockActivity();
		bindLockService();
		Intent intent = new Intent(context, LockViewActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		LockOptions options = new LockOptions(context);
		// This flow always uses the pattern type with the security setup compare view.
		options.lockType = LockOptions.TYPE_PATTERN;
		options.viewType = LockOptions.VIEW_TYPE_COMPARE_SETUP_SECURITY;
		intent.putExtra("action.extra_options", options);
		context.startActivity(intent);
	}
	
	/**
	 * Tracks the bind to LockMoniterService: BINDING is set when a bind is requested, and
	 * LockServiceConnection sets BOUND or NOT_BOUND.
	 */
	enum ServiceState {
		NOT_BOUND,
		BINDING,
		BOUND
	}
}
