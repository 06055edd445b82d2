/*
 * Backs the app list screen with one row per launchable app, showing whether each is locked and
 * whether fake hiding is on. The constructor starts BackgroundLockTask, and loadApps fills allApps
 * from the package manager and the saved lock settings. shownApps is the filtered and sorted view
 * that getView reads. The toggle methods flip a flag on an AppInfo, save it through LockPrefs and
 * ask LockMoniterService to restart so the change takes effect. hasCredential chooses between icon
 * rows, when a lock secret exists, and checkbox rows, when none does. It is re-read on every
 * notifyDataSetChanged.
 */
package com.pelvorix.locker.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvorix.locker.AppInfo;
import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.R;
import com.pelvorix.locker.service.LockMoniterService;
import com.pelvorix.locker.support.SdkVersion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class AppListAdapter extends BaseAdapter {

	final Activity context;
	private final LayoutInflater inflater;
	private final PackageManager packageManager;

	LockPrefs lockSettings;

	/**
	 * Holds every loaded app. Filtering never removes entries from it; it only rebuilds shownApps
	 * from it.
	 */
	private final Set<AppInfo> allApps;
	/**
	 * The list the adapter actually displays, a subset of allApps sorted by AppInfo's natural
	 * order in refresh.
	 */
	private List<AppInfo> shownApps;
	boolean appsLoaded;
	/**
	 * True when a lock secret is stored. It is read in the constructor and again on each
	 * notifyDataSetChanged.
	 */
	private boolean hasCredential = true;
	
	ResultCallback listener;

	public AppListAdapter(Activity context) {
		this.context = context;
		lockSettings = LockPrefs.getInstance();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		packageManager = context.getPackageManager();
		allApps = new HashSet<AppInfo>();
		shownApps = new ArrayList<AppInfo>();
		hasCredential = lockSettings.getLockSecret() != null;
		// Loading starts as soon as the adapter is built, on the shared thread pool rather than
		// the serial AsyncTask executor.
		new BackgroundLockTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@SuppressLint("NewApi")
	private void setItemBackground(View itemView, Drawable itemBackground) {
		// Below Jelly Bean only the older setBackgroundDrawable call exists, so the API level
		// picks the method.
		if (SdkVersion.getSdkVersion() < Build.VERSION_CODES.JELLY_BEAN) {
			itemView.setBackgroundDrawable(itemBackground);
		} else {
			itemView.setBackground(itemBackground);
		}
	}

	/**
	 * Builds AppInfo entries from activities that answer a launcher main intent, skipping this
	 * app's own package.
	 */
	void loadApps() {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> packages = packageManager.queryIntentActivities(
				mainIntent, 0);
		List<String> appsToLock = null;
		Intent intent = context.getIntent();
		// The "action.lock_apps" extra is a comma-separated package list, so "a.b,c.d" becomes
		// ["a.b", "c.d"].
		if (intent != null && intent.hasExtra("action.lock_apps"))
			appsToLock = Arrays.asList(intent.getStringExtra("action.lock_apps").split(","));
		for (ResolveInfo resolveInfo : packages) {
			if (context.getPackageName().equals(resolveInfo.activityInfo.packageName)) {
				continue;
			}
			String label = resolveInfo.loadLabel(packageManager)
					.toString();
			AppInfo item = new AppInfo(label, resolveInfo.activityInfo);
			
			allApps.add(item);
		}

		Set<String> lockedApps = lockSettings.getAppPackages();

		for (AppInfo item : allApps) {
			item.selected = lockedApps.contains(item.packageName);
			// Packages from the extra are only preselected while no credential exists. Once a
			// secret is set, only saved lock state counts.
			if (!hasCredential) {
				if (!item.selected && (appsToLock != null && appsToLock.contains(item.packageName))) {
					item.selected = true;
				}
			}
		}

		Set<String> fakeAppPackages = lockSettings.getFakeAppPackages();
		for (AppInfo info : allApps) {
			info.fakeEnabled = fakeAppPackages.contains(info.packageName);
		}

		// The shown list is replaced with every app, unsorted, until refresh sorts it.
		shownApps = new ArrayList<AppInfo>(allApps);
	}

	public void toggleLock(AppInfo info) {
		// Items without a package name are not toggled or saved, but the list is still refreshed.
		if (info.hasPackageName()) {
			info.selected = !info.selected;

			// The new state is saved before the monitor service restart, so the restart sees the
			// updated lock set.
			lockSettings.setAppsLocked(info.selected, new String[]{info.packageName});
			LockMoniterService.requestRestart(context);
		}
		refresh();
	}

	public void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	void filter(String query) {
		// An empty or whitespace-only query restores the full list, and the copy is skipped when
		// the sizes already match.
		if (query == null || query.trim().length() == 0) {
			if (shownApps.size() != allApps.size()) {
				shownApps.clear();
				shownApps.addAll(allApps);
			}
		} else {
			List<AppInfo> filtered = new ArrayList<AppInfo>();
			for (AppInfo app : allApps) {
				// Matching is a case-insensitive substring test on the label. For example, "ma"
				// matches both "Maps" and "Gmail".
				if (app.label.toLowerCase().contains(
						query.toLowerCase())) {
					filtered.add(app);
				}
			}
			shownApps.clear();
			shownApps.addAll(filtered);
		}
		refresh();
	}

	public void refresh() {
		// Sorting happens on every refresh, so callers that change shownApps must go through
		// refresh to keep the order.
		Collections.sort(shownApps);
		notifyDataSetChanged();
	}

	public void toggleFake(AppInfo info) {
		if (info.hasPackageName()) {
			// Unlike toggleLock, this method does not call refresh.
			info.fakeEnabled = !info.fakeEnabled;

			lockSettings.setFakeAppsHidden(info.fakeEnabled, new String[]{info.packageName});
			LockMoniterService.requestRestart(context);
		}
	}

	void resetFilter() {
		shownApps.clear();
		shownApps.addAll(allApps);
		refresh();
	}

	@Override
	public int getCount() {
		return shownApps.size();
	}

	@Override
	public Object getItem(int position) {
		return shownApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the adapter offers no stable ids.
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppInfo appInfo = shownApps.get(position);
		// Recycled rows are reused, so every view below is reset for the current item and no old
		// state carries over.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.app_list_item, parent, false);
		}

		ImageView lockIcon = (ImageView) convertView
				.findViewById(R.id.icon_lock);
		lockIcon.setImageResource(appInfo.selected ? R.drawable.icon_lock
				: R.drawable.icon_unlock);

		CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
		ImageView fakeLockIcon = (ImageView) convertView
				.findViewById(R.id.icon_fake);
		// With a credential, rows show the lock and fake icons. Without one, a checkbox shows the
		// pending selection.
		if (hasCredential) {
			lockIcon.setVisibility(View.VISIBLE);
			fakeLockIcon.setVisibility(View.VISIBLE);
			checkBox.setVisibility(View.GONE);
		} else {
			lockIcon.setVisibility(View.GONE);
			fakeLockIcon.setVisibility(View.GONE);
			checkBox.setVisibility(View.VISIBLE);
			checkBox.setChecked(appInfo.selected);
		}

		TextView appName = (TextView) convertView.findViewById(R.id.app_name);
		appName.setText(appInfo.getLabel(packageManager));

		ImageView appIcon = (ImageView) convertView.findViewById(R.id.icon_app);
		Drawable icon = appInfo.getIcon(packageManager);
		if (icon == null) {
			appIcon.setVisibility(View.GONE);
		} else {
			appIcon.setVisibility(View.VISIBLE);
			// The app icon is set as the view's background, not as its image.
			setItemBackground(appIcon, icon);
		}

		// The fake icon is tinted with the active color when fake hiding is on, and with
		// transparent otherwise.
		fakeLockIcon.setColorFilter(context.getResources().getColor(
				appInfo.fakeEnabled ? R.color.fake_active_color
						: R.color.transparent));
		
		// A new listener is attached on each bind, so a recycled row never acts on the app it
		// showed before.
		fakeLockIcon.setOnClickListener(new FakeLockClickListener(this, appInfo, fakeLockIcon));
		return convertView;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// Re-reading the secret here lets the row style switch to icons as soon as a credential is
		// created.
		hasCredential = lockSettings.getLockSecret() != null;
		super.notifyDataSetChanged();
	}

}
