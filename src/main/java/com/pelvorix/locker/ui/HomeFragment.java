/*
 * Shows the installed-app list and lets the user choose which apps to lock, in one of two modes
 * set by whether LockPrefs holds a lock secret. Without a secret, taps tick checkboxes into
 * selectedApps and the lock button starts setup; CredentialReceiver then locks the ticked apps and
 * switches to lock mode, where a tap toggles one app's lock through the adapter. The adapter
 * reports loading through onResult, which reapplies any query that search stored earlier. Item
 * taps and onStart raise a usage-access dialog when both AndroidUtils permission checks fail.
 */
package com.pelvorix.locker.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvorix.locker.AppInfo;
import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.R;
import com.pelvorix.locker.support.AndroidUtils;
import com.pelvorix.locker.support.IntentHelper;
import com.pelvorix.locker.ui.view.CommonDialog;
import com.pelvorix.locker.ui.view.CommonDialogBuilder;

import java.util.ArrayList;
import java.util.Set;

public class HomeFragment extends Fragment implements AdapterView.OnItemClickListener, ResultCallback {
    /**
     * Registered in onCreateView and unregistered in onDestroy; any older receiver is dropped
     * before a new one is registered.
     */
    private BroadcastReceiver credentialReceiver;
    SearchView.OnQueryTextListener searchQueryListener;
    View rootView;
    CommonDialog permissionDialog;
    AppListAdapter adapter;
    ListView appListView;
    SearchView searchView;
    MenuItem settingsItem;
    MenuItem refreshItem;
    /**
     * True once a lock secret exists. It decides whether a tap ticks a checkbox or toggles a lock,
     * and whether the settings item is visible.
     */
    boolean lockEnabled = false;
    /**
     * Apps ticked while no credential exists; CredentialReceiver locks them and then clears the
     * list.
     */
    ArrayList<AppInfo> selectedApps = new ArrayList<>();
    Handler handler;
    private MenuItem searchItem;
    private String searchQuery;

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        settingsItem = menu.findItem(R.id.settings);
        setupSearchView(menu);
        settingsItem.setVisible(lockEnabled);
    }

    /**
     * Needs the inflated menu. The query listener is only built here; SearchExpandRunnable
     * attaches it to searchView after the item first expands.
     */
    private void setupSearchView(Menu menu) {
        searchItem = menu.findItem(R.id.search);
        searchItem.setTitle(R.string.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint("");
        MenuItemCompat.setOnActionExpandListener(searchItem, new SearchExpandListener(this));
        searchQueryListener = new SearchQueryListener(this);
    }


    /**
     * Callback registered through adapter.setListener. It returns early until onCreateView has
     * built both the adapter and the list.
     */
    @Override
    public void onResult() {
        if (adapter == null || appListView == null) {
            return;
        }
        appListView.setAdapter(adapter);
        // Reapplies a query saved while loading was still running. For example, search("mail")
        // called before the apps load is applied here once they arrive.
        if (searchQuery != null) {
            filterApps(searchQuery);
        }
        adapter.notifyDataSetChanged();
    }

    public void filterApps(String filter) {
        adapter.filter(filter);
    }

    /**
     * Filters the list by the query, at once when the list is loaded, else once it is.
     */
    public void search(String query) {
        searchQuery = query;
        if (adapter != null && adapter.appsLoaded) {
            filterApps(query);
        }
    }

    /**
     * Returns true only if the search item was visible, expanded and has just been collapsed, so a
     * caller can tell whether anything changed.
     */
    public boolean collapseSearchView() {
        boolean collapsed = false;
        if (searchItem.isVisible() && MenuItemCompat.isActionViewExpanded(searchItem)) {
            MenuItemCompat.collapseActionView(searchItem);
            collapsed = true;
        }
        return collapsed;
    }

    /**
     * The usage-access settings action used by the grant button needs API 21. Because the dialog
     * cannot be cancelled, the user has to press one of its buttons.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void showPermissionDialog() {
        // Only one dialog is built at a time; PermissionGrantListener nulls this field after its
        // button, so a later call can build a fresh dialog.
        if (permissionDialog == null) {
            permissionDialog = new CommonDialogBuilder(getActivity())
                    .setTitle(R.string.require_permission)
                    .setMessage(R.string.require_permission_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.confirm_ok, new PermissionGrantListener(this))
                    .setNegativeButton(R.string.confirm_cancel, new HomePermissionCancelListener(this))
                    .show();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_addressbar_bg));
        getActivity().setTitle(R.string.app_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new Handler is created on every view creation, bound to the calling thread;
        // SearchExpandListener posts its runnable to it.
        handler = new Handler();
        // The root view is reused across recreations, but a view can have only one parent. It must
        // be detached from the old container before it is returned, or adding it to the new one
        // fails.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        // Runs on first creation only, so the list, adapter, menu and receiver are set up once per
        // fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.app_list, container, false);
            appListView = (ListView) rootView.findViewById(R.id.app_list);
            adapter = new AppListAdapter(getActivity());
            adapter.setListener(this);
            appListView.setAdapter(adapter);
            appListView.setOnItemClickListener(this);
            setHasOptionsMenu(true);
            // A non-null secret means a credential already exists, so the fragment starts in lock
            // mode with the lock button hidden.
            lockEnabled = LockPrefs.getInstance().getLockSecret() != null;
            if (lockEnabled) {
                rootView.findViewById(R.id.btn_lock).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.btn_lock).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.btn_lock).setOnClickListener(new LockButtonListener(this));
            }

            IntentHelper.unregisterReceiverSafely(getActivity(), credentialReceiver);
            credentialReceiver = new CredentialReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.pelvorix.intent.action.notify.credential.created");
            getActivity().registerReceiver(credentialReceiver, filter);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IntentHelper.unregisterReceiverSafely(getActivity(), credentialReceiver);
        credentialReceiver = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored, and the permission dialog is shown instead, unless at least one of the
        // two AndroidUtils checks passes.
        if (!AndroidUtils.isOtherAppRunning(getActivity()) && !AndroidUtils.hasUsageStatsAccess()) {
            showPermissionDialog();
            return;
        }
        AppInfo info = (AppInfo) adapter.getItem(position);
        if (lockEnabled) {
            // Only entries with a package name can be toggled. The lock icon is updated in place
            // from info.selected after toggleLock, without redrawing the whole list.
            if (info.hasPackageName()) {
                adapter.toggleLock(info);
                ImageView icon = (ImageView) view.findViewById(R.id.icon_lock);
                icon.setImageResource(info.selected ? R.drawable.icon_lock : R.drawable.icon_unlock);
            }
        } else {
            CheckBox box = (CheckBox) view.findViewById(R.id.checkBox);
            // Toggles membership in selectedApps, relying on AppInfo equality for contains and
            // remove, and mirrors the result in the checkbox and in info.selected.
            if (selectedApps.contains(info)) {
                selectedApps.remove(info);
                box.setChecked(false);
                info.selected = false;
            } else {
                selectedApps.add(info);
                box.setChecked(true);
                info.selected = true;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.refresh:
                adapter.refresh();
                break;
            case R.id.settings:
                AppLockerActivity.getInstance().showFragment(2);
                break;
        }
        // Always returns the superclass result, whichever item was handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getActivity() != null) {
            // Allow rotation while paused.
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            // Lock to portrait while resumed.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Set<String> locked = LockPrefs.getInstance().getAppPackages();
        // The dialog is raised only when at least one package is stored as locked; a null or empty
        // set skips the permission checks entirely.
        if (locked != null && locked.size() > 0) {
            if (!AndroidUtils.isOtherAppRunning(getActivity()) && !AndroidUtils.hasUsageStatsAccess()) {
                showPermissionDialog();
            }
        }
    }
}
