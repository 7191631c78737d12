/*
 * Opens the SQLite file at the given path only when that file already exists; otherwise
 * openDatabase returns null, which callers must check.
 */
package com.zaldaza.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DBOpenHelper {

    private Context context;
    private String dbPath;

    public DBOpenHelper(Context context, String dbPath) {
        this.context = context;
        this.dbPath = dbPath;
    }

    public SQLiteDatabase openDatabase() {
        File file = new File(dbPath);
        if (file.exists()) {
            return SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        return null;
    }

}
