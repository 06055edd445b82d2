/*
 * Static helpers for reaching Android system components: opening a download page in the browser,
 * an app-store lookup with fallbacks, an email composer, receiver unregistration that tolerates
 * failure, and a check for this app's active device admin. Each intent built here adds
 * FLAG_ACTIVITY_NEW_TASK so it can be started from a non-Activity Context.
 */
package com.pelvorix.locker.support;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.pelvorix.locker.R;
import com.pelvorix.locker.receivers.ESDeviceAdminReceiver;

//调系统组件的辅助类。
public class IntentHelper {

    //打开浏览器来下载最新版。
    public static void openDownloadPage(Context context) {
        Uri downloadUri = Uri.parse("http://www.toolsoft.example/download.html");
        Intent intent = new Intent("android.intent.action.VIEW", downloadUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Without an app that can view the page, startActivity throws ActivityNotFoundException,
        // which is swallowed, so the call does nothing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    public static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                // Unregistering a receiver that is not registered throws; catching that lets
                // callers call this repeatedly without checking first.
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Tries, in order: a store search for "keyword:pkg", the store details page for pkg, a
     * brand-specific store link, and finally the download page. Each intent is checked with
     * queryIntentActivities first, so startActivity runs only when some activity can handle it.
     */
    public static void openAppStore(Context context, String pkg, String keyword) {
        PackageManager pm = context.getPackageManager();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData( Uri.parse("market://search?q=" + keyword + ":" + pkg) );
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if(pm.queryIntentActivities(intent, 0).size() != 0) {
            context.startActivity(intent);
            return;
        }

        intent.setData(Uri.parse("market://details?id=" + pkg));
        if(pm.queryIntentActivities(intent, 0).size() != 0) {
            context.startActivity(intent);
            return;
        }

        //还要处理一些不知名牌手机。
        if("Meizu".equalsIgnoreCase(Build.BRAND)) {
            // Tried only when Build.BRAND matches that one brand, using that brand's own store URI
            // scheme.
            intent.setData(Uri.parse("mstore:http://app.meizu.com/phone/apps/"+pkg));
            if(pm.queryIntentActivities(intent, 0).size() != 0) {
                context.startActivity(intent);
                return;
            }
        }

        openDownloadPage(context);
    }

    public static void sendEmail(Context context, String address, String title, String content) {
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setAction("android.intent.action.SENDTO");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // SENDTO with a mailto: URI restricts the choice to email apps. If none can start, a long
        // toast says so.
        Uri mailUri = Uri.fromParts("mailto", address, null);
        intent.setData(mailUri);

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showMessage(context,context.getString(R.string.can_not_startup_email_app), Toast.LENGTH_LONG);
        }
    }

    public static boolean isDeviceAdminActive(Context context) { //系统中是否有我为激活态的设备管理员。
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        // The admin is identified by this package's ESDeviceAdminReceiver component.
        ComponentName myDevice = new ComponentName(context, ESDeviceAdminReceiver.class);

        return dpm.isAdminActive(myDevice);
    }
}
