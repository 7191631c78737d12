/*
 * Checks for a newer build and installs it. The chained setters store the server's version code
 * and name, the apk URL and a force flag, and update() compares that code with the installed
 * versionCode. Only a strictly higher code starts download(), which fetches the apk on an OkHttp
 * thread into C.FilePath's directory. Once the file is written, install() runs on the UI thread,
 * opens the system installer and, for a forced update, posts the MessageEvent.
 */
package com.zaldaza.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.zaldaza.entity.C;
import com.zaldaza.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 应用更新：服务器版本高于已安装的版本时，由应用自己下载 apk，交给系统安装器；
 * 强制更新时再发出 MessageEvent
 */
public class UpdateAppUtils {

    private Activity activity;
    private int serverVersionCode;
    private String serverVersionName;
    private String apkPath;
    private boolean isForce;

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils serverVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
        return this;
    }

    public UpdateAppUtils serverVersionName(String serverVersionName) {
        this.serverVersionName = serverVersionName;
        return this;
    }

    //下载方式：只有应用自己下载（1003）一种
    public UpdateAppUtils downloadBy(int downloadBy) {
        return this;
    }

    public UpdateAppUtils apkPath(String apkPath) {
        this.apkPath = apkPath;
        return this;
    }

    public UpdateAppUtils isForce(boolean isForce) {
        this.isForce = isForce;
        return this;
    }

    public void update() {
        int versionCode;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // An equal or lower server code does nothing; for example, server 1 against installed 1
        // downloads nothing.
        if (serverVersionCode > versionCode) {
            download();
        }
    }

    private void download() {
        // The file name comes from serverVersionName, so "2.0" gives 2.0.apk.
        final File apk = new File(C.FilePath.getFilePath(), serverVersionName + ".apk");
        Request request = new Request.Builder().url(apkPath).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed download only logs: nothing is installed and no event is posted.
                Log.d("devuser", "download onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = Okio.buffer(Okio.sink(apk));
                sink.writeAll(response.body().source());
                sink.close();
                // onResponse runs on OkHttp's thread, so the installer is started from the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        install(apk);
                    }
                });
            }
        });
    }

    private void install(File apk) {
        // The authority is the package name plus ".fileprovider", and it must match a provider
        // declared for this app.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Read permission lets the installer open the content URI, and NEW_TASK lets it start in
        // its own task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        if (isForce) {
            EventBus.getDefault().post(new MessageEvent());
        }
    }
}
