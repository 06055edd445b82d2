/*
 * Handles the credential-created broadcast that HomeFragment registers in onCreateView. When it
 * arrives, apps the user ticked before any credential existed are locked one package at a time and
 * the selection is emptied. The lock button is then hidden, the settings item is shown, and the
 * fragment moves into lock mode.
 */
package com.pelvorix.locker.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelvorix.locker.AppInfo;
import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.R;

class CredentialReceiver extends BroadcastReceiver {
    final HomeFragment owner;

    CredentialReceiver(HomeFragment homeFragment) {
        owner = homeFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.pelvorix.intent.action.notify.credential.created".equals(intent.getAction())) {
            if (owner.selectedApps.size() > 0) {
                for (AppInfo info : owner.selectedApps) {
                    LockPrefs.getInstance().setAppsLocked(true, new String[]{info.packageName});
                }
                owner.selectedApps.clear();
            }
            owner.rootView.findViewById(R.id.btn_lock).setVisibility(View.GONE);
            owner.settingsItem.setVisible(true);
            // The list is reloaded only when leaving the unlocked state, so a repeated broadcast
            // never refreshes the adapter a second time.
            if (!owner.lockEnabled) {
                owner.adapter.refresh();
                owner.appListView.setAdapter(owner.adapter);
            }
            owner.lockEnabled = true;
        }
    }
}
