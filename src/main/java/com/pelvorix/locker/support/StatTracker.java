/*
 * Wraps the StatService analytics calls for activity resume and pause. getInstance either builds a
 * new tracker or returns one shared global tracker. Each tracker decides once, in its constructor,
 * whether the given activity name matches a listed activity name. trackResume and trackPause
 * report to StatService only when that match holds and tracking is enabled. setChannel sets the
 * reported app channel.
 */
package com.pelvorix.locker.support;

import android.content.Context;

import com.baidu.mobstat.StatService;

public class StatTracker {
	private static final String TAG = StatTracker.class.getSimpleName();

	private static final String[] activityNames = {"ESAppLock", "AppLockShadow", "AppLockView"};

	private static final String[] excludeList = {};
	private static final String[] includeList = {};
	private static final String[] extraList = {};
	private static String defaultChannel = "Google Market";

	private static StatTracker instance = null;

	private boolean matchesApp = false;
	private boolean enabled = true;

	private String currentActivity = null;
	private Context context = null;

	private StatTracker(Context context, String currentActivity) {
		this.context = context;
		this.currentActivity = currentActivity;

		matchesApp = matchesAppName(currentActivity);
	}

	public static StatTracker getInstance(Context context, boolean global, String currentActivity) {
		if (!global) {
			return new StatTracker(context, currentActivity);
		} else {
			// The shared tracker keeps the Context and activity name from the first global call,
			// and later global calls get it unchanged whatever they pass.
			if (instance == null) {
				instance = new StatTracker(context, currentActivity);
			}

			return instance;
		}
	}

        public static void setChannel(String channel) {

                // An empty channel falls back to the default name; a null channel throws
                // NullPointerException at this check.
                if (channel.equals("")) {
                        channel = defaultChannel;
                }

                StatService.setAppChannel(channel);
                StatService.setDebugOn(false);
        }

	private boolean matchesAppName(String className) {
		if (className != null) {
			for (String activityName : activityNames) {
				// Matches when a listed name ends with the given name. For example, "View" matches
				// "AppLockView", and an empty string matches every entry.
				if (activityName.endsWith(className)) {
					return true;
				}
			}
		}

		return false;
	}

	public boolean trackResume() {
		try {
			if (enabled && matchesApp) {
				StatService.onResume(context);
				return true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return false;
	}

	public boolean trackPause() {
		try {
			if (enabled && matchesApp) {
				StatService.onPause(context);
				return true;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return false;
	}
}
