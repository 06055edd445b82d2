/*
 * Computes the app's storage directories once, in a static initializer that runs on first access
 * and needs AppLockerApplication.getInstance() to be set.
 */
package com.pelvorix.locker;

import android.os.Environment;

public class StoragePaths {
    public  static String dataDir;
	public  static String storageDir;
	public  static String settingsDir;
	
	static{
		dataDir = "/sdcard/Android/data/" + AppLockerApplication.getInstance().getPackageName();
		storageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.pelvorix";
		String state = Environment.getExternalStorageState();
		// Fall back to internal storage when external storage is not mounted
		if (state != null && !state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			// Example: files dir "<files>" gives dataDir "<files>/externalDir/system/" and
			// storageDir "<files>/externalDir/.pelvorix"; a null state keeps the external
			// defaults.
			try {
				AppLockerApplication app =  AppLockerApplication.getInstance();
				String s = app.getFilesDir().getAbsolutePath();
				if (s != null) {
					dataDir = s;
					if (dataDir.endsWith("/")) {
					    dataDir = dataDir.substring(0, dataDir.length() - 1);
					}
					dataDir=(dataDir + "/externalDir");
					storageDir = (dataDir + "/.pelvorix");
					dataDir=(dataDir + "/system/");
				}
			} catch (Exception ex) {
			}					
		}
		// Built from whichever dataDir resulted above.
		settingsDir = dataDir+"/settings";
	}
}
