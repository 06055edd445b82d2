/*
 * Process-wide crash hook. install remembers the current default uncaught-exception handler and
 * puts this singleton in its place. On an uncaught exception, the stack trace and each chained
 * cause are written into one string and saved through LockPrefs.setCrashInfo. The remembered
 * handler is then called so normal crash handling still runs. Nothing is recorded until install
 * has been called.
 */
package com.pelvorix.locker.support;

import android.content.Context;

import com.pelvorix.locker.LockPrefs;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler = null;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    private boolean handle(Throwable ex) {
        if(ex == null) {
            return false;
        }
        
        reportStackTrace(ex);
        return true;
    }

    private void reportStackTrace(Throwable th) {//详尽到保存到配置文件里面。
        StringWriter buffer = new StringWriter();
        PrintWriter output = new PrintWriter(buffer);
        th.printStackTrace(output);

        Throwable cause = th.getCause();
        // Each cause is printed as a full trace of its own after the top-level trace, walking
        // getCause until it returns null.
        while(cause != null) {
            cause.printStackTrace(output);
            cause=cause.getCause();
        }

        output.close();
        LockPrefs.getInstance().setCrashInfo(buffer.toString());
    }

    public void install(Context ctx) {
        // Saved before replacing so that uncaughtException can pass the crash on to it afterwards.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread deadThread, Throwable ex) {
        handle(ex);
        if(defaultHandler != null) {
            defaultHandler.uncaughtException(deadThread, ex);
        }
    }
}
