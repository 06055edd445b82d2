/*
 * Main screen of the app locker, which hosts one fragment at a time in R.id.container, shows the
 * lock screen for this app on every resume unless told to skip it, and sends search queries to the
 * home fragment. onCreate shows the home fragment, starts the monitor service if it is not
 * running, and registers a screen-off receiver and a credential-created receiver, which onDestroy
 * unregisters. A static instance is set in onCreate and cleared in onPause once the activity is
 * finishing. Back presses pop fragments first, then collapse the home search view, and exit only
 * on a second press.
 */
package com.pelvorix.locker.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Toast;

import com.pelvorix.locker.AdInitializer;
import com.pelvorix.locker.LockOptions;
import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.R;
import com.pelvorix.locker.service.LockMoniterService;
import com.pelvorix.locker.support.IntentHelper;
import com.pelvorix.locker.support.StatTracker;
import com.pelvorix.locker.support.ToastUtil;

public class AppLockerActivity extends AppCompatActivity {
	/**
	 * Passed to StatTracker only in onCreate and only when non-empty, so it must be set before the
	 * activity is created.
	 */
	public static String statChannel = "";
	private BroadcastReceiver credentialReceiver = new CredentialCreatedReceiver(this);
	private HomeFragment homeFragment;
	/**
	 * Set through setSkipLock and reset by onNewIntent; while true, handleLockIntent shows no lock
	 * for this package.
	 */
	private boolean skipLock = false;
	private BroadcastReceiver screenOffReceiver;
	/**
	 * Set by the first back press that reaches the exit branch; the next such press clears it and
	 * finishes.
	 */
	boolean exitPending = false;
	private Handler handler = null;
	private StatTracker lockTracker = null;
	Fragment currentFragment;
	private static AppLockerActivity instance = null;
	
	public static AppLockerActivity getInstance() {
		return instance;
	}

	/**
	 * With no lock set, a lock_apps or unlock_apps extra starts pattern lock setup for the given
	 * apps and finishes; without those extras nothing is shown. With a lock set and skipLock
	 * false, the same extras lock this package along with the given apps, and otherwise only this
	 * package is locked. lock_apps wins when both extras are present.
	 */
	private void handleLockIntent() {
		boolean noLockSet = false;
		if (!LockPrefs.getInstance().isLockSet()) {
			Intent intent = getIntent();
			if (intent != null && (intent.hasExtra("action.lock_apps") || intent.hasExtra("action.unlock_apps"))) {
				if (intent.hasExtra("action.lock_apps")) {
					LockViewManager.getInstance().startLockWithApps(LockOptions.TYPE_PATTERN, true, intent.getStringExtra("action.lock_apps"));
				} else if (intent.hasExtra("action.unlock_apps")) {
					LockViewManager.getInstance().startLockWithApps(LockOptions.TYPE_PATTERN, false, intent.getStringExtra("action.unlock_apps"));
				}
				finish();
				return;
			}
			// Keeps the second block from locking the app when no lock has been set yet.
			noLockSet = true;
		}
		if (!this.skipLock && !noLockSet) {
			Intent intent2 = getIntent();
			if (intent2 != null && (intent2.hasExtra("action.lock_apps") || intent2.hasExtra("action.unlock_apps"))) {
				if (intent2.hasExtra("action.lock_apps")) {
					LockViewManager.getInstance().startLockPackageWithApps(getPackageName(), true, intent2.getStringExtra("action.lock_apps"));
				} else if (intent2.hasExtra("action.unlock_apps")) {
					LockViewManager.getInstance().startLockPackageWithApps(getPackageName(), false, intent2.getStringExtra("action.unlock_apps"));
				}
				finish();
				return;
			}
			LockViewManager.getInstance().startLockPackage(getPackageName());
		}
	}

	private void handleSearchIntent() {
		// Only ACTION_SEARCH intents are handled, and a missing query extra is ignored.
		if (!(getIntent() == null || getIntent().getAction() == null || !getIntent().getAction().equals("android.intent.action.SEARCH"))) {
			String appName = getIntent().getStringExtra("query");
			if (appName != null) {
				this.homeFragment.search(appName);
			}
		}
	}

	/**
	 * Code 1 reuses a single HomeFragment, and codes 2 to 5 build a new fragment each time. Any
	 * other code replaces the container with the current fragment again. Every call adds a back
	 * stack entry, so the first home screen counts as entry 1.
	 */
	public void showFragment(int fragmentType) {
        switch(fragmentType) {
            case 1:
                if(homeFragment == null) {
                    homeFragment = new HomeFragment();
                }
                currentFragment = homeFragment;
                break;
            case 2:
                currentFragment = new SettingsFragment();
                break;
            case 3:
                currentFragment = new PrivacyStatementFragment();
                break;
            case 4:
                currentFragment = new AboutFragment();
                break;
            case 5:
            	currentFragment = new PasswordQuestionFragment();
        }
        // commitAllowingStateLoss lets this run even after the activity state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, currentFragment).addToBackStack(null).commitAllowingStateLoss();
    }
	
	public void setSkipLock(boolean skip) {
		this.skipLock = skip;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
            // Request code 100 shows the device admin toast only when the result is OK.
            case 100:
                if (resultCode == RESULT_OK) {
                    Toast.makeText(this, R.string.device_admin_activated_message, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Must come before handleSearchIntent, which relies on homeFragment being created.
		showFragment(1);
		handleSearchIntent();
		instance = this;
		handler = new Handler();
		LockPrefs.getInstance().setCrashInfo(null);
		if (!LockMoniterService.isRunning()) {
			LockMoniterService.scheduleStart(this);
		}

		screenOffReceiver = new LockStateReceiver(this);
		IntentFilter intFilter = new IntentFilter();
		intFilter.addAction("android.intent.action.SCREEN_OFF");
		registerReceiver(screenOffReceiver, intFilter);

		IntentFilter credIntFilter = new IntentFilter();
		credIntFilter.addAction("com.pelvorix.intent.action.notify.credential.created");
		registerReceiver(credentialReceiver, credIntFilter);

		lockTracker = StatTracker.getInstance(this, false, "ESAppLock");
		if(AppLockerActivity.statChannel.length() > 0)
        {
            StatTracker.setChannel(AppLockerActivity.statChannel);
        }

		AdInitializer.loadNativeAds(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		IntentHelper.unregisterReceiverSafely(this, screenOffReceiver);
		IntentHelper.unregisterReceiverSafely(this, credentialReceiver);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;

		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// A count above 1 means a fragment sits on top of home. For example, home plus
			// settings gives 2 entries, so one press returns to home.
			if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
				getSupportFragmentManager().popBackStack();
			} else if (homeFragment.collapseSearchView()) {
				// homeFragment consumed the back key
			} else {
				if (exitPending) {
					exitPending = false;
					ToastUtil.cancelToast();
					finish();
				} else {
					exitPending = true;
					event.startTracking();
				}
				// In the exit branch the result of the default key handling is returned.
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean result = true;

		// The isFinishing check stops the exit toast after a second press has already finished the
		// activity.
		if (KeyEvent.KEYCODE_BACK == keyCode && exitPending && !isFinishing()) {
			ToastUtil.showResource(this, R.string.message_exit, Toast.LENGTH_LONG);
			handler.postDelayed(new ResetFlagRunnable(this), 3500);
		} else {
			result = super.onKeyUp(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Cleared so that the onResume after this new intent shows the lock again.
		this.skipLock = false;
		setIntent(intent);
		handleSearchIntent();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The up button reuses the back key logic.
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		lockTracker.trackPause();
		// Only on a real finish are the static instance cleared and the current fragment removed;
		// any failure to remove it is printed.
		if (isFinishing()) {
			instance = null;
			try {
				getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		lockTracker.trackResume();
		// The lock check runs on every resume, not only at creation.
		handleLockIntent();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The title is also copied to the support action bar.
		getSupportActionBar().setTitle(title);
	}
}
