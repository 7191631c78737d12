package com.zaldaza.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.zaldaza.R;
import com.zaldaza.entity.C;
import com.zaldaza.util.UpdateAppUtils;
import com.zaldaza.utils.CustomerProgress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update host, updates.example, is this machine's MockWebServer: OkHttp's default proxy
 * selector sends plain http to http.proxyHost and http.proxyPort.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private MainActivity start(String updateTxt) throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(updateTxt.getBytes("GB2312"))));
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
        return QuizTest.start();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void trueShowsTheUpdateDialog() throws Exception {
        start("update=true\r\nurl=http://updates.example/app.apk\r\ntext=修复了已知问题");
        assertEquals("GET http://updates.example/update.txt HTTP/1.1", server.takeRequest().getRequestLine());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("更新描述：", text(dialog, R.id.tv_common_dialog_hint_one));
        assertEquals("修复了已知问题", text(dialog, R.id.tv_common_dialog_hint_two));
        assertEquals("立即更新", text(dialog, R.id.btn_common_dialog_double_right));
    }

    @Test
    public void falseShowsNoDialog() throws Exception {
        MainActivity activity = start("update=false\r\nurl=http://updates.example/app.apk\r\ntext=无");
        waitFor(() -> activity.textUpdate != null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无", activity.textUpdate);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noServerShowsNoDialogAndTheQuizWorks() throws Exception {
        server.start();
        int port = server.getPort();
        server.shutdown();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + port);
        MainActivity activity = QuizTest.start();
        waitFor(() -> !ShadowLog.getLogsForTag("devuser").isEmpty());
        assertEquals("onFailure", ShadowLog.getLogsForTag("devuser").get(0).msg);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("一年有几个季节？", QuizTest.text(QuizTest.page(activity, 1), R.id.title));
    }

    @Test
    public void forcedUpdateDownloadsHandsOnAndFinishes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = {'P', 'K', 3, 4, 0, 1, 2};
        MainActivity activity = start("update=true\r\nurl=http://updates.example/app.apk\r\ntext=新版本");
        server.enqueue(new MockResponse().setBody(new Buffer().write(apk)));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_double_right)).performClick();

        CustomerProgress progress = activity.mCustomerProgress;
        assertTrue(progress.isShowing());
        assertEquals("更新中,请稍后", text(progress, R.id.tv_progress_msg));
        assertFalse(shadowOf(progress).isCancelable());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitFor(() -> activity.isFinishing());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://com.zaldaza.fileprovider/download/Download/2.0.apk", intent.getDataString());
        assertArrayEquals(apk, Files.readAllBytes(new File(C.FilePath.getFilePath(), "2.0.apk").toPath()));
        assertFalse(progress.isShowing());
    }

    @Test
    public void aVersionNotNewerDownloadsNothing() throws Exception {
        MainActivity activity = start("update=false\r\nurl=http://updates.example/app.apk\r\ntext=无");
        waitFor(() -> activity.textUpdate != null);
        UpdateAppUtils.from(activity).serverVersionCode(1).serverVersionName("1.0")
                .apkPath(activity.url).isForce(true).update();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.getRequestCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
