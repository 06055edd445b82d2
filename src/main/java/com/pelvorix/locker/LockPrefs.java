/*
 * Singleton over three SharedPreferences files. One holds scalar settings such as lock type,
 * secrets and remote config; the other two store package names as keys, where a key's presence
 * marks an app as locked or hidden. Scalar writes go through one editor kept for the instance's
 * life and are saved after every put, while the package-set methods open a fresh editor per batch.
 * Construction reads AppLockerApplication.getInstance(), so the first getInstance call must follow
 * the application's onCreate.
 */
package com.pelvorix.locker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;

import com.pelvorix.locker.support.AndroidUtils;
import com.pelvorix.locker.support.SdkVersion;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class LockPrefs {
	private final SharedPreferences defaultPrefs;
	private SharedPreferences.Editor editor;
	private SharedPreferences appPrefs;
    private SharedPreferences fakeAppPrefs;
    private static LockPrefs instance;
	
	private LockPrefs() {
		instance = this;
		defaultPrefs = AppLockerApplication.getInstance().getSharedPreferences("locker.prefs.default", Context.MODE_PRIVATE);
		editor = defaultPrefs.edit();
		appPrefs = AppLockerApplication.getInstance().getSharedPreferences("locker.prefs.apps", Context.MODE_PRIVATE);
        fakeAppPrefs = AppLockerApplication.getInstance().getSharedPreferences("locker.prefs.fakeapps", Context.MODE_PRIVATE);
	}
	
	/**
	 * Lazy: the first caller creates the instance and later calls return that same object.
	 */
	public static LockPrefs getInstance() {
		if (instance == null) {
			instance = new LockPrefs();
		}
		return instance;
	}

	
	@SuppressLint("NewApi")
    private void commitEditor(SharedPreferences.Editor editor) {
		// Below API 9, commit writes synchronously; from API 9 on, apply queues the write and
		// returns without waiting for disk.
		if (SdkVersion.getSdkVersion() < Build.VERSION_CODES.GINGERBREAD) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
	
	public int getIntOrZero(String key) {
		return defaultPrefs.getInt(key, 0);
	}
	
	public long getLong(String key) {
		return defaultPrefs.getLong(key, 0);
	}

    public void setLockDisabled(boolean disable) {
		putBoolean("pref_key_lock_disable", disable);
	}
	
	public boolean isLockDisabled() {
		return getBoolean("pref_key_lock_disable", false);
	}

	public void setLastPackage(String packageName) {
		putString("pref_key_last_package", packageName);
	}
	
	public String getLastPackage() {
		return getString("pref_key_last_package");
	}

	public void setRemoteSettingUpdateTime(long time) {
		putLong("pref_key_remote_setting_update_time", time);
	}

	/**
	 * Stamps the current time in a second, separate save, so getRemoteSettingUpdateTime reads 0
	 * until a setting has been stored.
	 */
	public void setRemoteSetting(String setting) {
    	putString("pref_key_remote_setting", setting);
    	setRemoteSettingUpdateTime(System.currentTimeMillis());
	}
	
	public long getRemoteSettingUpdateTime() {
    	return getLong("pref_key_remote_setting_update_time");
    }
	
	public String getRemoteSetting() {
    	return getString("pref_key_remote_setting");
	}

    /**
     * Unlocking removes the key instead of storing false, so getAppPackages' key set equals the
     * locked set; an empty name list saves nothing new.
     */
    public void setAppsLocked(boolean lock, String... packageNames) {
        SharedPreferences.Editor editor = appPrefs.edit();
        for (String packageName : packageNames) {
            if (lock) {
                editor.putBoolean(packageName, true);
            } else {
                editor.remove(packageName);
            }
        }
        commitEditor(editor);
    }

    public Set<String> getAppPackages() {
        Map<String, ?> packages = appPrefs.getAll();

        // Returns a copy, so callers can change the set without touching the preferences map.
        return new HashSet<String>(packages.keySet());
    }

    public boolean isShowFakeIntro() {
    	return getBoolean("pref_key_show_fakeintro", true);
	}

    public void hideFakeIntro() {
        putBoolean("pref_key_show_fakeintro", false);
    }


    public void setCrashInfo(String info) {
        putString("crash_info", info);
	}


	/**
	 * All put methods reuse the shared editor, so each save also carries any edits still pending
	 * on it.
	 */
	public void putLong(String key, long value) {
		editor.putLong(key, value);
		commitEditor(editor);
	}
	
	public void putInt(String key, int value) {
		editor.putInt(key, value);
		commitEditor(editor);
	}
	
	public int getInt(String key, int defValue) {
		return defaultPrefs.getInt(key, defValue);
	}
	
	public void putBoolean(String key, boolean value) {
		editor.putBoolean(key, value);
		commitEditor(editor);
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		return defaultPrefs.getBoolean(key, defValue);
	}
	
	public void putString(String key, String value) {
		editor.putString(key, value);
		commitEditor(editor);
	}
	
	public String getString(String key) {
		return defaultPrefs.getString(key, null);
	}

    public boolean isHideTrajectory() {
        return getBoolean("pref_hide_trajectory", false);
    }
	
	/**
	 * Example: type 1 with a stored password gives true; the default type 2 with no stored pattern
	 * gives false, and so does an empty string.
	 */
	public boolean isLockSet() {
		String secret = getLockSecret();
		return secret != null && secret.length() != 0;
	}

    public void setAutoLockType(int type) {
        putInt("pref_key_auto_lock_type", type);
    }

    public int getAutoLockType() {
        return getIntOrZero("pref_key_auto_lock_type");
    }

    public String getLockSecret() {
		String secret = null;
		int type = getLockType();
		// An unknown type falls through and returns null.
		switch (type) {
		case LockOptions.TYPE_PASSWORD:
			secret = getPassword();
			break;
		case LockOptions.TYPE_PATTERN:
			secret = getPattern();
			break;
		default:
		}
		return secret;
	}
    /**
     * The secret is saved before the type, in two separate saves.
     */
    public void setPassword(String password) {
        putString("pref_key_password", password);
        putInt("pref_key_lock_type", LockOptions.TYPE_PASSWORD);
    }

    public String getPassword() {
        return getString("pref_key_password");
    }

	public int getLockType() {
		// Defaults to TYPE_PATTERN when no type was ever saved.
		return getInt("pref_key_lock_type", LockOptions.TYPE_PATTERN);
	}

    public void setPattern(String pattern) {
        putString("pref_key_pattern", pattern);
        putInt("pref_key_lock_type", LockOptions.TYPE_PATTERN);
    }

    public String getPattern() {
        return getString("pref_key_pattern");
    }

    public void setFakeAppsHidden(boolean hidden, String... packageNames) {
        SharedPreferences.Editor editor = fakeAppPrefs.edit();
        for (String packageName : packageNames) {
            if (hidden) {
                editor.putBoolean(packageName, true);
            } else {
                editor.remove(packageName);
            }
        }
        commitEditor(editor);
    }

    /**
     * Returns a copy of the hidden-app names, using the same presence-means-hidden rule as
     * setFakeAppsHidden.
     */
    public Set<String> getFakeAppPackages() {
        Map<String, ?> packages = fakeAppPrefs.getAll();

        return new HashSet<String>(packages.keySet());
    }

    public void setPasswordQuestion(int index) {
		putInt("key_password_question", index);
	}

    public void setPasswordAnswer(String answer) {
        // Stores AndroidUtils.md5 of the answer, never the answer itself.
        putString("key_password_answer", AndroidUtils.md5(answer));
    }

	public int getPasswordQuestionIndex() {
		return getInt("key_password_question", -1);
	}

    public String getCrashInfo() {
        return getString("crash_info");
    }

    public String getPasswordAnswer() {
        return getString("key_password_answer");
    }

    /**
     * Returns null when no index was saved (default -1) or the index falls outside the resource
     * array. Example: with a three-entry array, index 2 returns the last entry and index 3 returns
     * null.
     */
    public static String getPasswordQuestion() {
		Resources res = AppLockerApplication.getInstance().getResources();
		String[] questions = res.getStringArray(R.array.password_question);
		int index = getInstance().getPasswordQuestionIndex();
		if (questions != null && index >= 0 && index < questions.length) {
			return questions[index];
		}
		return null;
	}
}
