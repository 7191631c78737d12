// Stand-in for com.easytools.tools.SpUtils, which no registry here serves: the SharedPreferences
// of a name, in the application that Utils.init keeps.
package com.easytools.tools;

import android.content.Context;
import android.content.SharedPreferences;

public final class SpUtils {

    private final SharedPreferences sp;

    private SpUtils(String name) {
        sp = Utils.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance(String name) {
        return new SpUtils(name);
    }
}
