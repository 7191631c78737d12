// Stand-in for com.easytools.tools.Utils, which no registry here serves: keeps the application.
package com.easytools.tools;

import android.app.Application;

public final class Utils {

    private static Application app;

    public static void init(Application application) {
        app = application;
    }

    static Application getApp() {
        return app;
    }
}
