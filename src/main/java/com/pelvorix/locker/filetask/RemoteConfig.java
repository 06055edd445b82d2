/*
 * Keeps one JSON object of server settings in a static field that every method reads or replaces
 * under the class lock. init loads the text last saved in LockPrefs, parseConfig replaces the
 * object and saves its text, and getString reads single values with a fallback. refresh decides
 * from the stored text and its update time whether to start a background download. Until init has
 * run, or when the stored text is not valid JSON, every lookup gets its default.
 */
package com.pelvorix.locker.filetask;

import com.pelvorix.locker.AppLockerApplication;
import com.pelvorix.locker.LockPrefs;
import com.pelvorix.locker.R;
import com.pelvorix.locker.StoragePaths;
import com.pelvorix.locker.support.Downloader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings handed out by the server as one JSON object. The last one received is kept in
 * LockPrefs and fetched again once it is a day old. The server's address is the setting
 * R.string.remote_config_url.
 */
public class RemoteConfig {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    private static final long MAX_AGE = 24 * 60 * 60 * 1000L;

    /**
     * Starts empty, so getString returns its defaultValue for every key until init or parseConfig
     * succeeds.
     */
    private static JSONObject config = new JSONObject();

    public static synchronized void init() {
        String stored = LockPrefs.getInstance().getRemoteSetting();
        if (stored != null) {
            try {
                // On a parse failure the catch leaves config as it was, which is empty on a first
                // call.
                config = new JSONObject(stored);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads the config in the background when the stored one is missing or a day old.
     */
    public static void refresh() {
        LockPrefs prefs = LockPrefs.getInstance();
        // The download is skipped only when stored text exists and it is younger than MAX_AGE.
        // Saved 23 hours ago gives 82,800,000 < 86,400,000, so it returns; saved 25 hours ago, or
        // never saved, starts a download. An update time in the future gives a negative
        // difference, which also skips.
        if (prefs.getRemoteSetting() != null
                && System.currentTimeMillis() - prefs.getRemoteSettingUpdateTime() < MAX_AGE) {
            return;
        }
        String target = StoragePaths.settingsDir + "/remote_config.json";
        // The download is written next to the target under a ".download" suffix, and the listener
        // is given both the temporary path and the final path.
        String download = target + ".download";
        Downloader downloader = new Downloader(
                AppLockerApplication.getInstance().getString(R.string.remote_config_url));
        downloader.setTargetPath(download);
        downloader.setListener(new FileSwapTask(null, download, target));
        downloader.restart();
    }

    /**
     * The text is parsed before anything is stored: invalid JSON throws before config or LockPrefs
     * change, so both keep their previous value.
     */
    static synchronized void parseConfig(String text) throws JSONException {
        config = new JSONObject(text);
        LockPrefs.getInstance().setRemoteSetting(text);
    }

    /**
     * Sets one value, or removes it when value is null.
     */
    static synchronized void saveValue(String key, String value) {
        // saveValue changes only the in-memory object and never writes LockPrefs, so the next init
        // restores the last stored text.
        if (value == null) {
            config.remove(key);
        } else {
            try {
                config.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized String getString(String key, String defaultValue) {
        // Returns defaultValue when the key is absent.
        return config.optString(key, defaultValue);
    }
}
