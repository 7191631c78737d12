// Stand-in for com.easytools.tools.CrashUtils, which no registry here serves: writes an uncaught
// exception to crash.log in the app's files dir, then hands it on to the previous handler.
package com.easytools.tools;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public final class CrashUtils {

    private static final CrashUtils INSTANCE = new CrashUtils();

    public static CrashUtils getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        final File log = new File(app.getFilesDir(), "crash.log");
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                try (PrintWriter pw = new PrintWriter(new FileWriter(log, true))) {
                    e.printStackTrace(pw);
                } catch (IOException ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            }
        });
    }
}
