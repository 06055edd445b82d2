/*
 * Keeps one shared Toast, built with the application context, and shows every message by changing
 * that toast's text and duration instead of making a new toast. createToast must run first; until
 * then showMessage's NullPointerException is caught and printed, and nothing appears.
 */
package com.pelvorix.locker.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.pelvorix.locker.AppLockerApplication;

//这是防止toast重复弹出的工具类。
public class ToastUtil {

    private static Toast toast;

    @SuppressLint("ShowToast")
    public static void createToast() {
        try {
            toast = Toast.makeText(AppLockerApplication.getInstance(),"",Toast.LENGTH_SHORT);
        } catch(Throwable th) {
            th.printStackTrace();
        }
    }

    public static void showResource(Context context, int resourceId, int duration) {
        try {
            // Looks up the text through the application instance, then shows it through the shared
            // toast.
            showMessage(context, AppLockerApplication.getInstance().getText(resourceId), duration);
        } catch(Exception e) {
        }
    }

    public static void showMessage(Context context, CharSequence msg, int duration) {
        try {
            toast.setText(msg);
            toast.setDuration(duration);
            toast.show();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void cancelToast() {
        try {
           // The Toast stays in the field after cancel, so later messages reuse the same object.
           toast.cancel();
        }catch(Exception e) {
        }
    }
}
