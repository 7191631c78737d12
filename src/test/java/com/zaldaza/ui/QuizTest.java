/*
 * Drives MainActivity under Robolectric and checks what the quiz shows: the application class and
 * its static accessors, a fullscreen window, one ViewPager page per question, and an image
 * directory once storage is mounted. Other tests read each page's question and options. They check
 * that choosing an option or tapping a display link reveals the answer or analysis, and that this
 * survives recreation. One test checks that a second launch keeps an edited tiku.db. The helpers
 * are static and package-visible so UpdateTest can reuse them.
 */
package com.zaldaza.ui;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zaldaza.R;
import com.zaldaza.entity.AppApplication;
import com.zaldaza.entity.C;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    static MainActivity start() {
        // setup() runs create, start and resume, so the activity is fully shown when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static View page(MainActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        // Idling the main looper runs the pending fragment transactions, so the page's view exists
        // before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", and
        // that tag finds the page here.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void launchesThroughTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);
        assertSame(app, AppApplication.getInstance());
        assertSame(app, AppApplication.getContext());
        MainActivity activity = start();
        assertEquals(Lifecycle.State.RESUMED, activity.getLifecycle().getCurrentState());
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Three pages, one for each question in the bank.
        assertEquals(3, pager.getAdapter().getCount());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(new File(C.FilePath.getImagePath()).isDirectory());
    }

    @Test
    public void pagesShowTheirQuestions() {
        MainActivity activity = start();
        View first = page(activity, 0);
        assertEquals("1", text(first, R.id.index));
        // totleIndex shows the total, 3, beside the 1-based index.
        assertEquals("3", text(first, R.id.totleIndex));
        assertEquals("中国的首都是哪座城市？", text(first, R.id.title));
        assertEquals("A、北京", text(first, R.id.radio0));
        assertEquals("E、南京", text(first, R.id.radio4));
        View second = page(activity, 1);
        assertEquals("2", text(second, R.id.index));
        assertEquals("一年有几个季节？", text(second, R.id.title));
        assertEquals("C、四个", text(second, R.id.radio2));
    }

    @Test
    public void choosingAnOptionShowsAnswerAndAnalysis() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View first = page(activity, 0);
        assertEquals(View.GONE, first.findViewById(R.id.answer).getVisibility());
        ((RadioButton) first.findViewById(R.id.radio1)).setChecked(true);
        assertEquals(View.VISIBLE, first.findViewById(R.id.answer).getVisibility());
        assertEquals("A", text(first, R.id.answer));
        assertEquals("北京是中华人民共和国的首都。", text(first, R.id.analysis));
        View third = page(activity, 2);
        ((RadioButton) third.findViewById(R.id.radio3)).setChecked(true);
        assertEquals("D", text(third, R.id.answer));
        assertEquals("略", text(third, R.id.analysis));
        // recreate() destroys and rebuilds the activity, and the third page's answer must still be
        // visible, so the revealed state is kept across it.
        View restored = page(controller.recreate().get(), 2);
        assertEquals(View.VISIBLE, restored.findViewById(R.id.answer).getVisibility());
        assertEquals("D", text(restored, R.id.answer));
    }

    @Test
    public void displayLinksRevealTheirOwnText() {
        MainActivity activity = start();
        View third = page(activity, 2);
        // The answer link reveals only the answer; the analysis stays hidden until its own link is
        // clicked.
        third.findViewById(R.id.display_answer).performClick();
        assertEquals(View.VISIBLE, third.findViewById(R.id.answer).getVisibility());
        assertEquals("D", text(third, R.id.answer));
        assertEquals(View.GONE, third.findViewById(R.id.analysis).getVisibility());
        third.findViewById(R.id.display_analysis).performClick();
        assertEquals(View.VISIBLE, third.findViewById(R.id.analysis).getVisibility());
        assertEquals("略", text(third, R.id.analysis));
    }

    @Test
    public void aLaterStartKeepsTheCopiedBank() {
        MainActivity activity = start();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(activity.getFilesDir(), "tiku.db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // Leaves only the first question in the copied bank.
        db.execSQL("DELETE FROM Question WHERE rowid > 1");
        db.close();
        ViewPager pager = start().findViewById(R.id.viewPager);
        // One page means the second start reused the existing tiku.db and did not copy the bank
        // again.
        assertEquals(1, pager.getAdapter().getCount());
    }
}
