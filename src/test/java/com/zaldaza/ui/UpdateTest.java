/*
 * Tests the update check that MainActivity runs at start, with one MockWebServer serving as both
 * the HTTPS proxy and the update host. start() queues a tunnel answer plus update.txt, turns on
 * TLS with the test certificate, points the proxy properties at the server and launches the quiz.
 * The tests cover a dialog for update=true, no dialog for update=false or an unreachable server, a
 * 404 before the real file, the forced download through to the installer intent, and an update()
 * whose version is not newer.
 */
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
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update host, updates.example, is this machine's MockWebServer: OkHttp's default proxy
 * selector tunnels https through https.proxyHost and https.proxyPort, and the JVM's trust store
 * holds the server's own certificate.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * The subject alternative name lets OkHttp's hostname check accept this certificate for
     * updates.example.
     */
    private static final HeldCertificate CERT = new HeldCertificate.Builder()
            .addSubjectAlternativeName("updates.example").build();

    private final MockWebServer server = new MockWebServer();

    @BeforeClass
    public static void trustTheServer() throws Exception {
        // An empty PKCS12 store gets only the test certificate and is written to a temp file, so
        // the JVM can load it as its default trust store.
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("updates", CERT.certificate());
        File file = File.createTempFile("trust", ".p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, "secret".toCharArray());
        }
        // These are set once before any test makes a TLS connection, because the default SSL
        // context reads them when it is first built.
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.shutdown();
    }

    /** Each new connection first asks the proxy for a tunnel. */
    private void serve(MockResponse response) {
        // This entry answers the CONNECT and then switches the socket to TLS, so each new
        // connection uses up two queued responses.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END));
        server.enqueue(response);
    }

    private MainActivity start(String updateTxt) throws Exception {
        // update.txt goes out as GB2312-encoded bytes, with CRLF line ends unless a test passes
        // LF.
        serve(new MockResponse().setBody(new Buffer().write(updateTxt.getBytes("GB2312"))));
        // The second argument makes the server accept a plain CONNECT before it starts TLS inside
        // the tunnel.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERT).build().sslSocketFactory(), true);
        server.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + server.getPort());
        return QuizTest.start();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 200 times, 50 ms apart (about 10 seconds), and idles the main looper each
        // round so posted UI work runs. On timeout it returns quietly, and the assertions that
        // follow fail instead.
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
        start("update=true\r\nurl=https://updates.example/app.apk\r\ntext=修复了已知问题");
        // The first request is the tunnel and the second is the update file fetched through it.
        assertEquals("CONNECT updates.example:443 HTTP/1.1", server.takeRequest(5, TimeUnit.SECONDS).getRequestLine());
        assertEquals("GET /update.txt HTTP/1.1", server.takeRequest(5, TimeUnit.SECONDS).getRequestLine());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("更新描述：", text(dialog, R.id.tv_common_dialog_hint_one));
        assertEquals("修复了已知问题", text(dialog, R.id.tv_common_dialog_hint_two));
        assertEquals("立即更新", text(dialog, R.id.btn_common_dialog_double_right));
    }

    @Test
    public void falseShowsNoDialog() throws Exception {
        MainActivity activity = start("update=false\r\nurl=https://updates.example/app.apk\r\ntext=无");
        waitFor(() -> activity.textUpdate != null);
        // The extra sleep and idle give a late dialog time to appear before the test asserts there
        // is none.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("无", activity.textUpdate);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void noServerShowsNoDialogAndTheQuizWorks() throws Exception {
        // Starting and then shutting down the server yields a port with no listener, so the check
        // fails to connect.
        server.start();
        int port = server.getPort();
        server.shutdown();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "" + port);
        MainActivity activity = QuizTest.start();
        waitFor(() -> !ShadowLog.getLogsForTag("devuser").isEmpty());
        assertEquals("onFailure", ShadowLog.getLogsForTag("devuser").get(0).msg);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("一年有几个季节？", QuizTest.text(QuizTest.page(activity, 1), R.id.title));
    }

    @Test
    public void errorPagesAreSkippedAndLfLinesRead() throws Exception {
        // The 404 page is queued before start(), so it answers the activity's first fetch; the
        // explicit getUpdateMsg() call then gets the LF-separated file.
        serve(new MockResponse().setResponseCode(404).setBody("<html>\r\n<body>Not Found</body>\r\n</html>"));
        MainActivity activity = start("update=true\nurl=https://updates.example/app.apk\ntext=修复了已知问题");
        waitFor(() -> server.getRequestCount() == 2);
        activity.getUpdateMsg();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("修复了已知问题", activity.textUpdate);
        // No crash.log means reading the error page raised no uncaught exception.
        assertFalse(new File(activity.getFilesDir(), "crash.log").exists());
    }

    @Test
    public void forcedUpdateDownloadsHandsOnAndFinishes() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = {'P', 'K', 3, 4, 0, 1, 2};
        MainActivity activity = start("update=true\r\nurl=https://updates.example/app.apk\r\ntext=新版本");
        // The download uses a fresh OkHttpClient with its own pool, so it opens a new connection
        // and needs its own tunnel entry after update.txt.
        serve(new MockResponse().setBody(new Buffer().write(apk)));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_common_dialog_double_right)).performClick();

        CustomerProgress progress = activity.mCustomerProgress;
        assertTrue(progress.isShowing());
        assertEquals("更新中,请稍后", text(progress, R.id.tv_progress_msg));
        // The progress dialog cannot be cancelled while the forced download runs.
        assertFalse(shadowOf(progress).isCancelable());

        // Advances the main looper's clock by two seconds so delayed UI posts run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitFor(() -> activity.isFinishing());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The authority is the package name plus ".fileprovider", and the file name is the server
        // version name, 2.0, plus .apk.
        assertEquals("content://com.zaldaza.fileprovider/download/Download/2.0.apk", intent.getDataString());
        assertArrayEquals(apk, Files.readAllBytes(new File(C.FilePath.getFilePath(), "2.0.apk").toPath()));
        assertFalse(progress.isShowing());
    }

    @Test
    public void aVersionNotNewerDownloadsNothing() throws Exception {
        MainActivity activity = start("update=false\r\nurl=https://updates.example/app.apk\r\ntext=无");
        waitFor(() -> activity.textUpdate != null);
        // A server code of 1 is not above the installed code, so update() returns without
        // downloading.
        UpdateAppUtils.from(activity).serverVersionCode(1).serverVersionName("1.0")
                .apkPath(activity.url).isForce(true).update();
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Two requests, the tunnel and update.txt, show that no download was tried.
        assertEquals(2, server.getRequestCount());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
