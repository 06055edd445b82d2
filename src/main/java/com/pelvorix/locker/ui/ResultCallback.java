/*
 * Callback that BackgroundLockTask invokes on the main thread once the apps have loaded.
 */
package com.pelvorix.locker.ui;

public interface ResultCallback {
    void onResult();
}
