/*
 * Watches which app is in the foreground and shows a lock view over protected packages, tracking
 * per package whether it is currently locked. Start, stop and restart requests arrive as intents
 * in onStartCommand; the first start runs init, which loads saved lock states from a serialized
 * file and creates the Handler and MonitorLoop. MonitorLoop calls pollForeground every 250 ms,
 * which finds the top package, relocks a protected package on leaving it in exit mode, and asks
 * LockViewManager to show or close the lock view. The static startIntent is both the running flag
 * and the alarm PendingIntent that restarts the service.
 */
package com.pelvorix.locker.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.pelvorix.locker.AppLockerApplication;
import com.pelvorix.locker.LockOptions;
import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.StoragePaths;
import com.pelvorix.locker.support.AndroidUtils;
import com.pelvorix.locker.support.IntentHelper;
import com.pelvorix.locker.support.SdkVersion;
import com.pelvorix.locker.ui.LockViewManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 锁屏检测服务
 * 
 */
public class LockMoniterService extends Service {
	
	private static final String TAG = LockMoniterService.class.getSimpleName();
	
	/** 状态文件 */
	private static final String STATE_FILE = StoragePaths.storageDir + "/applock.stat";
	
	/** 0: 默认锁的方式 */
	private static int lockMode = 0;
	
	/** 每个包的锁定状态，true锁定，false未锁定 */
	private static Map<String, Boolean> lockStates;
	
	/** 管理任务 */
	private ActivityManager activityManager;
	
	/**
	 * Created in init on the thread that delivers onStartCommand; MonitorLoop and DelayedRelock
	 * post onto it, so it must exist before monitor.start is called.
	 */
	Handler handler;
	
	/** 最后一次监听的前台任务应用包名 */
	String currentPackage;
	
	/**
	 * Set only after init succeeds, so a failed init leaves the next start intent free to try init
	 * again.
	 */
	private boolean started;
	/**
	 * Private and never assigned, so it stays 0 and scheduleLock takes the immediate relock
	 * branch.
	 */
	private long delayMillis;
	
	/**
	 * stopRequested and restartRequested tell onDestroy whether to re-arm the start alarm; both
	 * are cleared there after use.
	 */
	private boolean stopRequested;
	private boolean restartRequested;
	
	/**
	 * True once a lock view has been started for the current package; while that package stays on
	 * top, pollForeground asks for the lock again on every tick.
	 */
	private boolean lockShown = false;
	
	/** 同一个包在应用外延迟锁 */
	private Map<String, Runnable> pendingRelocks;
	
	/** 监听加锁任务 */
	MonitorLoop monitor = null;
	
	private BroadcastReceiver screenReceiver;
	
	public static void scheduleStart(Context context) {
		scheduleStartAlarm(context);
	}

	/**
	 * Only packages in lockStates are relocked when left; switches away from unprotected apps, or
	 * from an empty or null last package, are ignored.
	 */
	private void onAppSwitched(String last, String current) {
		if (lockStates.containsKey(last)) {
			handleSwitch(last, current);
		}
	}
	
	/**
	 * Non-null means the service counts as running; it is created and cached by getStartIntent and
	 * cleared only by cancelStartAlarm.
	 */
	private static PendingIntent startIntent;
	/**
	 * 服务是否启动
	 * 
	 * @return true服务已启动/false未启动
	 */
	public static boolean isRunning() {
		return startIntent != null;
	}
	
	/**
	 * Re-reads the auto-lock type and marks every known package locked; if lockStates has not been
	 * built yet, only the mode is updated.
	 */
	public static void resetLockStates() {
		lockMode = LockPrefs.getInstance().getAutoLockType();
		if (lockStates != null) {
			for (String pkg : lockStates.keySet()) {
				lockStates.put(pkg, true);
			}
		}
	}
	
	/**
	 * Cancels the alarm first so isRunning turns false, then delivers a stop action that
	 * onStartCommand routes to stopMonitor.
	 */
	public static void requestStop(Context context) {
		cancelStartAlarm(context);
		Intent i = new Intent(context, LockMoniterService.class);
		i.setAction("com.pelvorix.intent.action.stop_lock_service");
		context.startService(i);
	}
	
	/**
	 * Does nothing when no start intent exists; otherwise cancels the pending alarm and clears
	 * startIntent, which also makes MonitorLoop end on its next tick.
	 */
	static void cancelStartAlarm(Context context) {
		if (!isRunning()) {
			return;
		}
		
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(startIntent);
		startIntent = null;
	}
	
	/**
	 * stopRequested is set before onDestroy can run, so onDestroy does not re-arm the start alarm
	 * after this stop.
	 */
	private void stopMonitor() {
		cancelStartAlarm(this);
		stopRequested = true;
		
		stopForeground(true);
		stopSelf();
		
		if (monitor != null) {
			monitor.stop();
		}
	}
	
	/**
	 * Arms a one-shot alarm at the current elapsed time, so the start intent fires almost at once;
	 * creating startIntent here makes isRunning true from this point.
	 */
	static void scheduleStartAlarm(Context context) {
		if (!isRunning()) {
			AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent intent = getStartIntent(context);
			manager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), intent);
		}
	}
	
	/**
	 * Packages that are not protected are ignored, so this never adds new keys to lockStates.
	 */
	void relockApp(String packageName) {
		if (lockStates.containsKey(packageName)) {
			lockStates.put(packageName, true);
		}
	}

	/**
	 * Removes a pending DelayedRelock from both the handler queue and the map, so returning to an
	 * app before the delay ends keeps it unlocked.
	 */
	private void cancelDelayedLock(String packageName) {
		if (pendingRelocks.containsKey(packageName)) {
			handler.removeCallbacks(pendingRelocks.get(packageName));
			pendingRelocks.remove(packageName);
		}
	}
	
	/**
	 * Relocks the protected package just left, then closes the lock view when the new package is
	 * unprotected and neither package is this app.
	 */
	private void handleSwitch(String last, String current) {
		scheduleLock(last);
		
		if (!getPackageName().equals(last) && !getPackageName().equals(current) && !lockStates.containsKey(current)) {
			LockViewManager.getInstance().closeLockView();
		}

	}
	
	/**
	 * Unlike scheduleStartAlarm, this only arms while already running, firing the start intent
	 * 3000 ms from now; setting an alarm for the same PendingIntent replaces the earlier one, so
	 * each start command pushes it forward.
	 */
	private static void scheduleRestartAlarm(Context context) {
		if (isRunning()) {
			AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent intent = getStartIntent(context);
			manager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 3000, intent);
		}
	}
	
	/**
	 * Builds one PendingIntent for the start action with a fixed request code and no flags;
	 * creating it is what flips isRunning to true.
	 */
	private static PendingIntent getStartIntent(Context context) {
		if (startIntent == null) {
			Intent intent = new Intent(context, LockMoniterService.class);
			intent.setAction("com.pelvorix.intent.action.start_lock_service");
			startIntent = PendingIntent.getService(context, 15602228, intent, 0);
		}
		return startIntent;
	}

	/**
	 * The force_restart extra makes onStartCommand take the stopForRestart path even when this
	 * instance has not finished init.
	 */
	public static void requestRestart(Context context) {
		Intent intent = new Intent(context, LockMoniterService.class);
		intent.setAction("com.pelvorix.intent.action.restart_lock_service");
		intent.putExtra("com.pelvorix.intent.extra.force_restart", true);
		context.startService(intent);
	}
	
	/**
	 * Unlike stopMonitor, this keeps startIntent and does not call stopForeground;
	 * restartRequested makes onDestroy arm the start alarm so the service comes back.
	 */
	private void stopForRestart() {
		restartRequested = true;
		stopSelf();
		if (monitor != null) {
			monitor.stop();
		}
	}
	
	/**
	 * Reads the saved package-to-locked map; a missing file, any class other than HashMap, Boolean
	 * or String in the stream, or any other error yields an empty map instead of an exception.
	 */
	@SuppressWarnings("unchecked")
	private  HashMap<String, Boolean> loadLockStates() {
		final File file = new File(STATE_FILE);
		HashMap<String, Boolean> states = new HashMap<String, Boolean>();
		ObjectInputStream input = null;
		FileInputStream fileInput = null;
		try {
			if (file.exists()) {
				fileInput = new FileInputStream(STATE_FILE);
				input = new ObjectInputStream(fileInput) {
					@Override
					protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
						// Any class outside these three names aborts the read with
						// InvalidClassException, which the outer catch turns into an empty result.
						String name = desc.getName();
						if (!HashMap.class.getName().equals(name)
								&& !Boolean.class.getName().equals(name)
								&& !String.class.getName().equals(name)) {
							throw new InvalidClassException(name);
						}
						return super.resolveClass(desc);
					}
				};
				HashMap<Object, Object> raw = (HashMap<Object, Object>) input.readObject();
				// Entries whose key is not a String or whose value is not a Boolean are dropped.
				for (Map.Entry<Object, Object> entry : raw.entrySet()) {
					if (entry.getKey() instanceof String && entry.getValue() instanceof Boolean) {
						states.put((String) entry.getKey(), (Boolean) entry.getValue());
					}
				}
			}
		} catch (Exception e) {
			System.out.println(e);
		} finally {
			try {
				// Closing the ObjectInputStream also closes the FileInputStream beneath it, so the
				// file stream is closed directly only when wrapping it failed.
				if(input != null){
					input.close();
				} else if (fileInput != null) {
					fileInput.close();
				}
			} catch (Exception e) {
			}
		}
		return states;
	}

	/**
	 * Overwrites the state file with the whole lockStates map, creating the parent directory
	 * first; write errors are ignored.
	 */
	private void saveLockStates() {
		ObjectOutputStream output = null;
		try {
			new File(STATE_FILE).getParentFile().mkdirs();
			output = new ObjectOutputStream(new FileOutputStream(STATE_FILE));
			output.writeObject(lockStates);
		} catch (Exception e) {
		} finally {
			try {
				output.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * With no file, the next loadLockStates returns an empty map, so init marks every protected
	 * package locked.
	 */
	void deleteStateFile() {
		try {
			File file = new File(STATE_FILE);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Acts only when the package is currently unlocked; callers pass only packages already in
	 * lockStates, whose values are never null.
	 */
	private void scheduleLock(String packageName) {
		if (!lockStates.get(packageName)) {
			if (delayMillis != 0) {
				DelayedRelock relock = new DelayedRelock(this, packageName);
				handler.postDelayed(relock, delayMillis);
				pendingRelocks.put(packageName, relock);
			} else {
				relockApp(packageName);
			}
		}
	}

	/**
	 * Called on every MonitorLoop tick; a null top package leaves everything unchanged. For
	 * example, in exit mode moving from protected app A to unprotected app B relocks A and closes
	 * the lock view, and coming back to A shows the lock because A is true again.
	 */
	final void pollForeground() {
        String appName = getForegroundPackage();
        if( appName != null ) {
            if( !appName.equals(currentPackage)) {
                lockShown = false;
                // Outside exit mode, nothing is relocked here; only the lock view is closed when
                // moving from a protected app to an unprotected one other than this app.
                if( LockOptions.AUTO_LOCK_TYPE_EXIT == lockMode) {
                    onAppSwitched( currentPackage, appName );
                } else {
                    if( lockStates.containsKey(currentPackage) ) {
                        if( !lockStates.containsKey(appName) && !getPackageName().equals(appName) ) {                            
                            LockViewManager.getInstance().closeLockView();
                        }
                    }
                }
                // Runs on every package change, so a locked protected app is covered as soon as it
                // reaches the top.
                showLockIfNeeded( appName );
                LockPrefs.getInstance().setLastPackage(appName);
            }
            else {
                // Same package still on top: while a lock view was started for it, the lock is
                // requested again on each tick unless the top package is this app itself.
                if( lockShown && !appName.equalsIgnoreCase(getPackageName()) ) {
                    showLockIfNeeded( appName );
                }
            }
            currentPackage = appName;       
        }
	}
	
	private void showLockIfNeeded(String packageName) {
		if( lockStates.containsKey(packageName) )  {
			showLock(packageName);
		}
	}
	
	/**
	 * Starts the lock view only while the package is marked locked, but always cancels its pending
	 * relock, since the user is back in that app.
	 */
	private void showLock(String packageName) {
		if (lockStates.get(packageName)) {
			LockViewManager.getInstance().startLockPackage(packageName);
			lockShown = true;
		}
		cancelDelayedLock(packageName);
	}

	/**
	 * Returns the top package: null when usage stats give nothing, or an empty string when other
	 * apps' processes are visible but none passes the foreground test. Before Lollipop it reads
	 * the top running task; later it scans running processes, and falls back to usage stats when
	 * only this app's processes are listed.
	 */
	@SuppressLint("InlinedApi")
    private String getForegroundPackage() {
        String topPackage = null;
        if( SdkVersion.getSdkVersion() < Build.VERSION_CODES.LOLLIPOP ) {
            final List<RunningTaskInfo> taskInfos = activityManager
                    .getRunningTasks(1);
            topPackage = taskInfos.get(0).topActivity.getPackageName();
        }
        else {
            // count becomes 1 at the first process whose name does not start with this package
            // name, which selects the process scan over usage stats.
            int count = 0;
            List<RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if( processes != null ) {
                // 判断有没有其他应用在运行，因为进程都在跑，只用判断是否以app包名开头就ok.
                String packageName = getPackageName();
                for(RunningAppProcessInfo appProcessInfo: processes ) {
                    if( appProcessInfo.processName.startsWith(packageName)) {
                    } else {
                        count++;
                        break;
                    }
                }
            }
            if( processes != null && count != 0) {
                Field state = null;
                try {
                    // processState is read by reflection; a process counts as foreground only with
                    // exactly one package, IMPORTANCE_FOREGROUND, reason code 0 and this field
                    // equal to 2.
                    state = RunningAppProcessInfo.class.getDeclaredField( "processState" );
                } catch( Exception e1 ) {                    
                }
                for( RunningAppProcessInfo appProcessInfo: processes ) {
                    if (appProcessInfo.pkgList.length == 1 && appProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                            appProcessInfo.importanceReasonCode == 0 )
                    {
                        Integer fgstate = null;
                        try {
                            // Any failure here, including a missing field, leaves fgstate null and
                            // the process is skipped.
                            fgstate = state.getInt( appProcessInfo );
                        } catch( Throwable e1 ) {
                            e1.printStackTrace();
                        }
                        if( fgstate != null && fgstate == 2 ) {
                            return appProcessInfo.pkgList[0];
                        }
                    }
                }
                return "";
            } 
            else {
                UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
                long now = System.currentTimeMillis();
                // Covers the last 10 seconds (now minus 10000 ms) and keys each entry by last-used
                // time, so the highest key is the most recently used package; entries with equal
                // times overwrite each other.
                List<UsageStats> usageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - 10 * 1000, now);
                if (usageStats != null) {  
                    SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();  
                    for (UsageStats usageStat:usageStats) {  
                        mySortedMap.put(usageStat.getLastTimeUsed(), usageStat);  
                    }  
                    if (mySortedMap != null && !mySortedMap.isEmpty()) {  
                        topPackage =  mySortedMap.get(mySortedMap.lastKey()).getPackageName();  
                    }  
                }  
            }
        }
        return topPackage;
    }
	
	/**
	 * 解锁当前解锁的包;
	 */
	public void unlockApp(String packageName) {

		// In screen-off mode the unlocked state is saved so it survives a restart; in other modes
		// the file is deleted, so a restart brings every package back locked.
		if (lockStates.containsKey(packageName)) {
			lockStates.put(packageName, false);
			if( lockMode == LockOptions.AUTO_LOCK_TYPE_SCREEN ) {
			    saveLockStates();
			} else {
			    deleteStateFile();
			}
		}

	}
	
	/**
	 * Values are set through the entry iterator, so no keys are added or removed while the map is
	 * walked.
	 */
	final void lockAll() {
	    Iterator<Map.Entry<String, Boolean>> it = lockStates.entrySet().iterator();
	    while(it.hasNext()) {
	        Map.Entry<String, Boolean> e = it.next();
            e.setValue( true );
	    }
	}
	
	/**
	 * Returns false, which makes onStartCommand stop the service, when no lock is set, locking is
	 * disabled or no package is protected; the screen receiver is already registered when the
	 * package check fails.
	 */
	private boolean init() {
		if (!LockPrefs.getInstance().isLockSet() || LockPrefs.getInstance().isLockDisabled()) {
			return false;
		}
		
		handler = new Handler();
		monitor = new MonitorLoop(this);
		
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		screenReceiver = new ScreenReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, filter);
		
		Set<String> packages = LockPrefs.getInstance().getAppPackages();
		if (packages.size() == 0) {
			return false;
		}

		// 初始化锁定状态
		HashMap<String, Boolean> savedLockStates = loadLockStates();
		lockStates = new HashMap<String, Boolean>();
		pendingRelocks = new HashMap<String, Runnable>();
		
		for (String p : packages) {
			// Packages missing from the file default to locked and saved entries for unprotected
			// packages are dropped: protected {A, B} with saved {A=false, C=false} gives {A=false,
			// B=true}.
			lockStates.put(p, savedLockStates.containsKey(p) ? savedLockStates.get(p) : true);
		}
		
		lockMode = LockPrefs.getInstance().getAutoLockType();
        currentPackage = LockPrefs.getInstance().getLastPackage();
        // The start alarm is armed here only when no crash info is recorded.
        if (AndroidUtils.isBlank(LockPrefs.getInstance().getCrashInfo())) {
			scheduleStartAlarm(this);
		}
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new LocalBinder wrapping this instance.
		return new LocalBinder(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * A requested restart always re-arms the start alarm; any other destroy re-arms it unless
	 * stopMonitor asked for the stop. The receiver is unregistered in every case, including when
	 * init returned before creating it.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		IntentHelper.unregisterReceiverSafely(this, screenReceiver);
		
		// 服务销毁前安排重新启动
		if (restartRequested) {
			scheduleStartAlarm(this);
			restartRequested = false;
		} else {
			if (!stopRequested) {
				scheduleStartAlarm(this);
			}
			stopRequested = false;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// Every action other than start is handled here and never reaches init; a null intent, as
		// delivered when the system restarts a sticky service, is treated like a start.
		if ((intent != null) && !"com.pelvorix.intent.action.start_lock_service".equals(intent.getAction())) {
			if ("com.pelvorix.intent.action.restart_lock_service".equals(intent.getAction())) {
				// A started service, or a forced request, is restarted; otherwise a restart
				// request only stops it.
				if (started || intent.getBooleanExtra("com.pelvorix.intent.extra.force_restart", false)) {
					stopForRestart();	
				} else {
					stopMonitor();
				}
			} else if ("com.pelvorix.intent.action.stop_lock_service".equals(intent.getAction())) {
				stopMonitor();
			}
			return START_STICKY;
		}
		
		// Uses the application context; the 3000 ms alarm is set only when startIntent already
		// exists.
		scheduleRestartAlarm(AppLockerApplication.getInstance());
		
		if (!started) {
			// init runs once per service instance; on failure stopMonitor cancels the alarm so the
			// service does not come back.
			if (!init()) {
				stopMonitor();	// 停止检测任务
				return START_NOT_STICKY;
			}
			started = true;//初始化成功才算正式启动成功
		}
		
		// Resumes polling if MonitorLoop ended itself, such as after the start intent was cleared.
		if (!monitor.isRunning()) {
			monitor.start();
		}
		
		return START_STICKY;
	}
	

}
