/*
 * Runs a row count and paged reads against the "Book" table of an already-open SQLiteDatabase
 * passed to the constructor, and closes that database on request. getCount and find each open and
 * close their own cursor, so they can be called in any order before close.
 */
package com.zaldaza.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class CursorHelper {

    private static final String TABLENAME = "Book";
    private SQLiteDatabase db = null;

    public CursorHelper(SQLiteDatabase db) {
        this.db = db;
    }

    public int getCount(){
        // Counts by loading every row with no selection and reading the cursor's size.
        Cursor cursor = db.query("Book", null, null, null, null, null, null);
        int total = cursor.getCount();
        cursor.close();
        return total;
    }

    /**
     * 分页查询
     *
     * @param cu
     *            当前页
     * @param limit
     *            每页显示的条数
     */
    public List<String> find(int cu, int limit) {
        List<String> al = new ArrayList<>();
        String sql = "SELECT * FROM " + TABLENAME + " LIMIT ?,? ";
        // Turns the 1-based page into a row offset: page 3 with limit 10 gives offset 20, so rows
        // 21 to 30 come back.
        String[] args = { String.valueOf((cu - 1) * limit), String.valueOf(limit) };

        Cursor cs = db.rawQuery(sql, args);
        cs.moveToFirst();

        while (!cs.isAfterLast()) {
            // Only the first column of each row is collected.
            al.add(cs.getString(0));
            cs.moveToNext();
        }
        cs.close();
        return al;
    }

    public void close() {
        if (db != null) {
            db.close();
        }
    }
}
