/*
 * Runs TiKuDao and CursorHelper under Robolectric against a real SQLite file, test.db in the app's
 * files dir. The first test builds a Question table and walks the DAO through inserts, exact, LIKE
 * and paged queries, an update and a delete. The second fills a Book table and checks
 * CursorHelper's count and pages.
 */
package com.zaldaza.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.zaldaza.db.dao.TiKuDao;
import com.zaldaza.entity.TiKu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Opens or creates test.db, runs one statement and returns the open database, which the caller
     * must close.
     */
    private SQLiteDatabase create(String sql) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(app.getFilesDir(), "test.db"), null);
        db.execSQL(sql);
        return db;
    }

    private static TiKu question(String title, String analysis) {
        TiKu entity = new TiKu();
        entity.setKmId("1");
        entity.setTitle(title);
        entity.setXuanxiang("选项");
        entity.setAnswer("A");
        entity.setAnalysis(analysis);
        return entity;
    }

    @Test
    public void tiKuDaoReadsAndWritesTheQuestionTable() {
        // No key column is declared, so rowid serves as the id; the handle is closed before the
        // DAO opens the same file.
        create("CREATE TABLE Question (KeMuID TEXT, TiGan TEXT, XuanXiang TEXT, XuanXiangNum TEXT,"
                + " Answer TEXT, analysis TEXT)").close();
        TiKuDao dao = new TiKuDao(app, new File(app.getFilesDir(), "test.db").getPath());
        // insert returns the new rowid: 1, then 2.
        assertEquals(1, dao.insert(question("一加一等于几？", "算术")));
        assertEquals(2, dao.insert(question("二加二等于几？", null)));
        assertEquals(2, dao.getCount());

        TiKu second = dao.findByAbsKey("2", "rowid").get(0);
        assertEquals("2", second.getId());
        assertEquals("二加二等于几？", second.getTitle());
        assertNull(second.getAnalysis());
        // An exact match on "加" equals no whole title, while the LIKE form finds both titles,
        // ordered by key so id 1 comes first.
        assertEquals(0, dao.findByAbsKey("加", "TiGan").size());
        List<TiKu> like = dao.findByKey("加", "TiGan");
        assertEquals(2, like.size());
        assertEquals("1", like.get(0).getId());
        // LIMIT 1,1 skips the first row.
        assertEquals("二加二等于几？", dao.findByPage(2, 1).get(0).getTitle());
        assertEquals(2, dao.findAll().size());

        second.setAnswer("B");
        assertEquals(1, dao.update(second));
        assertEquals("B", dao.findByAbsKey("2", "rowid").get(0).getAnswer());
        // Row 1 keeps its answer, so the update touched only the matching key.
        assertEquals("A", dao.findByAbsKey("1", "rowid").get(0).getAnswer());
        assertEquals(1, dao.delete("rowid = 1"));
        assertEquals(1, dao.getCount());
    }

    @Test
    public void cursorHelperPagesTheBookTable() {
        SQLiteDatabase db = create("CREATE TABLE Book (name TEXT)");
        for (String name : new String[]{"一", "二", "三"}) {
            db.execSQL("INSERT INTO Book VALUES (?)", new Object[]{name});
        }
        CursorHelper helper = new CursorHelper(db);
        assertEquals(3, helper.getCount());
        // With three rows, page 2 of size 2 holds only the third row.
        assertEquals("[三]", helper.find(2, 2).toString());
        assertEquals("[一, 二]", helper.find(1, 2).toString());
        helper.close();
    }
}
