package com.pelvorix.locker.receivers;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device administrator of this app. While it is active, the app cannot be uninstalled.
 */
public class ESDeviceAdminReceiver extends DeviceAdminReceiver {
}
