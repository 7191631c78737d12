/*
 * Builds file paths from the application instance: a downloads folder in app-specific external
 * storage, a database file path, and an "image" subfolder under the downloads folder that is
 * created on first use with a readme file in it. Every helper calls AppApplication.getInstance(),
 * so they work only after the application's onCreate has assigned it.
 */
package com.zaldaza.entity;

import android.os.Environment;
import android.text.TextUtils;

import com.easytools.tools.SDCardUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class C {
    public static class FilePath {
        public static String getFilePath() {
            // Gives null when external storage is unavailable, and getImagePath treats that as
            // having no folder.
            if (SDCardUtils.isSDCardEnable()) {
                return AppApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            }
            return null;
        }

        /*
         *数据库地址
         */
        public static String getDBPath(String dbName) {
            return AppApplication.getInstance().getDatabasePath(dbName).getAbsolutePath();
        }

        public static String getImagePath() {
            String dirName;

            // getFilePath is evaluated here and again below; a null or empty result ends the call
            // with null.
            if (TextUtils.isEmpty(getFilePath())) {
                return null;
            } else {
                // The path ends with a separator, for example ".../image/", so a file name can be
                // appended directly.
                dirName = getFilePath() + File.separator + "image" + File.separator;
            }
            File dir = new File(dirName);
            if (!dir.exists()) {
                try {
                    // If the folder cannot be made, writing the readme throws IOException, which
                    // is only printed, and dirName is still returned.
                    dir.mkdirs();
                    File file = new File(dir, "readme.txt");
                    // The readme is written only in the branch where the folder was missing, so
                    // later calls leave it untouched.
                    OutputStream os = new FileOutputStream(file);
                    String message = "create & show directory.";
                    os.write(message.getBytes());
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return dirName;
        }
    }

    public static class Constant {
    }


}
