/*
 * Carries the settings a lock screen needs, captured from LockPrefs at construction, plus the
 * viewType a caller sets to pick the screen mode that the is...View checks test. Serializable lets
 * an instance travel as one value. vibration and both stealth flags always start false.
 */
package com.pelvorix.locker;

import android.content.Context;

import java.io.Serializable;

@SuppressWarnings("serial")
public class LockOptions implements Serializable {
	private static final long serialVersionUID = 260741955118421167L;

	public static final int TYPE_PASSWORD = 1;
	public static final int TYPE_PATTERN = 2;

	public static final int AUTO_LOCK_TYPE_SCREEN = 0;
	public static final int AUTO_LOCK_TYPE_EXIT = 1;

	public static final int VIEW_TYPE_CREATE = 1;
	public static final int VIEW_TYPE_COMPARE = 2;
	
	public static final int VIEW_TYPE_COMPARE_SETUP = 3;
	public static final int VIEW_TYPE_COMPARE_DISABLE = 4;
	public static final int VIEW_TYPE_COMPARE_SETUP_SECURITY = 5;
	
	/**
	 * Filled from LockPrefs.getLockType, which yields TYPE_PATTERN when nothing is stored; the
	 * constructor always replaces the -1 default.
	 */
	public int lockType = -1;
	public int patternSize = 3;
	public final Boolean vibration;
	public final String password;
	public final String pattern;
	public boolean patternStealth;
	public final boolean patternErrorStealth;
	/**
	 * Starts at 0, which matches none of the VIEW_TYPE constants, until a caller assigns one.
	 */
	public int viewType;
	public String lockTargetPackage;

	public LockOptions(Context context) {
		LockPrefs prefs = LockPrefs.getInstance();
		lockType = prefs.getLockType();
		vibration = false;
		password = prefs.getPassword();
		pattern = prefs.getPattern();
		patternStealth = false;
		patternErrorStealth = false;
	}
	public boolean isCreateView(){
		return viewType == VIEW_TYPE_CREATE;
	}
	public boolean isCompareView(){
		return viewType == VIEW_TYPE_COMPARE;
	}
	
	public boolean isSetupCompareView(){
		return viewType == VIEW_TYPE_COMPARE_SETUP;
	}
	public boolean isDisableCompareView(){
		return viewType == VIEW_TYPE_COMPARE_DISABLE;
	}
	
	public boolean isSetupSecurityCompareView(){
		return viewType == VIEW_TYPE_COMPARE_SETUP_SECURITY;
	}
}
