// Stand-in for com.easytools.tools.SDCardUtils, which no registry here serves.
package com.easytools.tools;

import android.os.Environment;

public final class SDCardUtils {

    // True when external storage is mounted.
    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
