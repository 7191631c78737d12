// Stand-in for com.easytools.tools.ActivityManager, which no registry here serves: lifecycle
// callbacks that record whether the app is in the foreground.
package com.easytools.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ActivityManager {

    // Activities started and not yet stopped: above 0 while the app is in the foreground.
    static int started;

    public static Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity a) {
                started++;
            }

            public void onActivityStopped(Activity a) {
                started--;
            }

            public void onActivityCreated(Activity a, Bundle b) {
            }

            public void onActivityResumed(Activity a) {
            }

            public void onActivityPaused(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle b) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        };
    }
}
