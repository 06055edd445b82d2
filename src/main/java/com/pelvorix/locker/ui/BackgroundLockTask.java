package com.pelvorix.locker.ui;

import android.os.AsyncTask;

/**
 * loadApps runs off the main thread. refresh and the listener run on the main thread in
 * onPostExecute. appsLoaded is set only when a listener exists.
 */
class BackgroundLockTask extends AsyncTask<Void, Void, Void> {
    final AppListAdapter owner;

    BackgroundLockTask(AppListAdapter owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        owner.loadApps();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        owner.refresh();
        if (owner.listener != null) {
            owner.appsLoaded = true;
            owner.listener.onResult();
        }
    }
}
