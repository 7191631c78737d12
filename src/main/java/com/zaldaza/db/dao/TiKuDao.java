/*
 * Maps TiKu objects to rows of the table named by its @Table_Name, using reflection. The
 * constructor walks the annotated fields once and builds parallel lists of fields and column
 * names, which every write and read then index in step. Writes go through toValues, which leaves
 * out the primary key so SQLite assigns it. Reads go through query, which selects the listed
 * columns by name, sorts by the key and fills each new TiKu by position.
 */
package com.zaldaza.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.zaldaza.db.DBOpenHelper;
import com.zaldaza.db.Table_Column;
import com.zaldaza.db.Table_Name;
import com.zaldaza.entity.TiKu;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Question 表的 Dao：表名和列名取自 TiKu 的 @Table_Name 和 @Table_Column
 */
public class TiKuDao implements Dao<TiKu> {

    private SQLiteDatabase db;
    private String tableName = TiKu.class.getAnnotation(Table_Name.class).value();
    private List<Field> fields = new ArrayList<>();
    private List<String> columns = new ArrayList<>();
    private String primaryKey;

    /**
     * The same loop fills both lists, so index i pairs a field with its column in every later use;
     * setAccessible lets toValues and query reach private fields.
     */
    public TiKuDao(Context context, String dbPath) {
        db = new DBOpenHelper(context, dbPath).openDatabase();
        for (Field field : TiKu.class.getDeclaredFields()) {
            Table_Column column = field.getAnnotation(Table_Column.class);
            if (column != null) {
                field.setAccessible(true);
                fields.add(field);
                columns.add(column.value());
                if (column.primaryKey()) {
                    // If several fields are flagged, the last one wins; if none is flagged, it
                    // stays null.
                    primaryKey = column.value();
                }
            }
        }
    }

    public int getCount() {
        return (int) DatabaseUtils.queryNumEntries(db, tableName);
    }

    @Override
    public long insert(TiKu mdel) {
        return db.insert(tableName, null, toValues(mdel));
    }

    @Override
    public int update(TiKu entity) {
        // Only the row whose key equals entity.getId() changes, and every other annotated field is
        // written, so a null field stores NULL. Returns the count of rows changed, 1 in the tests.
        return db.update(tableName, toValues(entity), primaryKey + " = ?", new String[]{entity.getId()});
    }

    @Override
    public int delete(String whereCaluse) {
        // The clause is raw SQL with no bound arguments; a null clause deletes every row.
        return db.delete(tableName, whereCaluse, null);
    }

    @Override
    public List<TiKu> findAll() {
        return query(null, null, null);
    }

    //精确匹配：value 是值，column 是列名
    @Override
    public List<TiKu> findByAbsKey(String value, String column) {
        // The column name is pasted into the SQL text, so it must be a real column such as rowid;
        // only the value is bound.
        return query(column + " = ?", new String[]{value}, null);
    }

    //模糊匹配
    @Override
    public List<TiKu> findByKey(String value, String column) {
        return query(column + " LIKE ?", new String[]{"%" + value + "%"}, null);
    }

    @Override
    public List<TiKu> findByPage(int page, int size) {
        // Pages start at 1: page 2 with size 1 gives LIMIT "1,1", which skips one row and returns
        // the next.
        return query(null, null, (page - 1) * size + "," + size);
    }

    //主键以外的列
    private ContentValues toValues(TiKu entity) {
        ContentValues values = new ContentValues();
        try {
            for (int i = 0; i < fields.size(); i++) {
                if (!columns.get(i).equals(primaryKey)) {
                    // Each annotated field must hold a String, or this cast throws
                    // ClassCastException.
                    values.put(columns.get(i), (String) fields.get(i).get(entity));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    //按主键顺序查询，主键须按列名选出，SELECT * 不含 rowid
    private List<TiKu> query(String selection, String[] args, String limit) {
        List<TiKu> list = new ArrayList<>();
        Cursor cursor = db.query(tableName, columns.toArray(new String[0]), selection, args,
                null, null, primaryKey, limit);
        try {
            while (cursor.moveToNext()) {
                TiKu entity = new TiKu();
                for (int i = 0; i < fields.size(); i++) {
                    // Cursor column i is the i-th name in columns, so its value lands in field i.
                    fields.get(i).set(entity, cursor.getString(i));
                }
                list.add(entity);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return list;
    }
}
