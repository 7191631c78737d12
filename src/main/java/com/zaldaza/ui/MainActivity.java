/*
 * Shows a question bank one question per page in a full-screen pager. On first run the bundled
 * "tiku.db" is copied from assets into internal storage. onCreate must call initData before
 * getFragment, because the DAO and the page count come from it. Meanwhile an update text is
 * fetched over HTTP on an OkHttp worker thread; when it asks for an update, mHandler moves to the
 * main thread and shows a dialog that starts a forced update. A MessageEvent received through
 * EventBus closes the progress dialog and finishes the activity.
 */
package com.zaldaza.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zaldaza.R;
import com.zaldaza.db.dao.TiKuDao;
import com.zaldaza.entity.MessageEvent;
import com.zaldaza.entity.TiKu;
import com.zaldaza.util.UpdateAppUtils;
import com.zaldaza.utils.CustomDialogUpdate;
import com.zaldaza.utils.CustomerProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private FragmentAdapter adapter;

    /**
     * Set in initData; stays null if copying the database fails.
     */
    TiKuDao daoSl;
    /**
     * Row count of the copied database; stays 0 when the copy fails, so getFragment then builds no
     * pages.
     */
    int totlePage;

    /**
     * These four fields are written on the OkHttp callback thread and read later on the main
     * thread through mHandler.
     */
    String info;
    String url;//更新地址
    String textUpdate;//更新描述
    boolean isUpdate;//是否需要更新

    public CustomerProgress mCustomerProgress;//加载

    /**
     * Created as an activity field without a Looper argument, so it binds to the main thread's
     * looper; any message it receives opens the update dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //去掉标题栏
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);  //去掉状态栏
        setContentView(R.layout.activity_main);

        //先导入试题，后给适配器添加数据
        initData();
        viewPager = findViewById(R.id.viewPager);
        adapter = new FragmentAdapter(getSupportFragmentManager(), getFragment());
        viewPager.setAdapter(adapter);
        // Asynchronous, so the pager is already shown by the time the reply arrives.
        getUpdateMsg();

        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 导入数据
     */
    public void initData() {
        File file = new File(getFilesDir(), "tiku.db");
        try {
            // Copies when the file is missing or empty, so an empty file is replaced as well.
            if (!file.exists() || file.length() <= 0) {
                InputStream is = getAssets().open("tiku.db");
                FileOutputStream fos = new FileOutputStream(file);
                // Copies in 1 KB chunks; read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A partial file is deleted so the next start copies again; returning here leaves
            // daoSl null and totlePage 0.
            file.delete();
            return;
        }
        daoSl = new TiKuDao(getApplicationContext(), getFilesDir() + File.separator + "tiku.db");
        totlePage = daoSl.getCount();
    }

    /**
     * 从数据库获取数据
     */
    public List<MyFragment> getFragment() {
        List<MyFragment> fragments = new ArrayList<>();
        // Pages are numbered from 1, and page i calls findByKey with i as a string and "rowid",
        // then takes the first result: for a count of 3 the keys are "1", "2" and "3". Each lookup
        // must return at least one row for get(0).
        for (int i = 1; i <= totlePage; i++) {
            fragments.add(MyFragment.newInstance(
                    daoSl.findByKey("" + i, "rowid").get(0), i, totlePage));
        }
        return fragments;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN delivery runs this on the UI thread, where dismissing a dialog and finishing are
     * allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishLoading(MessageEvent messageEvent) {
        stopLoading();
        finish();
    }

    //Fragment适配器
    class FragmentAdapter extends FragmentPagerAdapter {

        /**
         * Built once by getFragment, and position i holds page i+1.
         */
        private List<MyFragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<MyFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public MyFragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null list gives zero pages.
            return fragments == null ? 0 : fragments.size();
        }
    }

    /**
     * Runs on the main thread through mHandler. The right button closes the dialog, shows the
     * non-cancelable progress dialog, and calls forceUpdate two seconds later.
     */
    private void showDialog() {
        final CustomDialogUpdate dialog = new CustomDialogUpdate(this);
        dialog.show();
        dialog.setHintText("更新描述：");
        dialog.setHintTvTwo(textUpdate);
        dialog.setRightButton("立即更新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        forceUpdate();
                    }
                }, 2000);
            }
        });

    }

    public void forceUpdate() {
        // Passes fixed server version values, the url parsed from the update text, and a
        // forced-update flag.
        UpdateAppUtils.from(this)
                .serverVersionCode(2)
                .serverVersionName("2.0")
                .downloadBy(1003)
                .apkPath(url)
                .isForce(true)
                .update();
    }

    /*
    调用OKHttp框架获取更新地址和更新信息
     */
    public void getUpdateMsg() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url("https://updates.example/update.txt")
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                //超时或其他错误
                Log.d("devuser", "onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body, decodes it as GB2312, then splits it into lines on \n or
                // \r\n.
                byte[] b = response.body().bytes();
                info = new String(b, "GB2312");
                String s[] = info.split("\\r?\\n");
                // The success check comes after the body is read; a failed response or fewer than
                // three lines leaves every field unchanged.
                if (!response.isSuccessful() || s.length < 3) {
                    return;
                }
                // Each line loses a fixed-length prefix: 7 characters on the first, 4 on the
                // second and 5 on the third. parseBoolean gives true only for "true" in any letter
                // case, so any other rest of line one means no update.
                isUpdate = Boolean.parseBoolean(s[0].substring(7));
                url = s[1].substring(4);
                textUpdate = s[2].substring(5);
                if (isUpdate) {
                    // This callback runs on an OkHttp worker thread, so the dialog is handed to
                    // the main thread through the Handler.
                    mHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Any existing progress dialog is dismissed and replaced. The new one is made non-cancelable,
     * so back cannot close it during the update.
     */
    public void showLoading() {
        if (mCustomerProgress == null) {
            mCustomerProgress = new CustomerProgress(this, "更新中,请稍后");
        } else {
            mCustomerProgress.dismiss();
            mCustomerProgress = new CustomerProgress(this, "更新中,请稍后");
        }
        mCustomerProgress.setCancelable(false);
        if (!mCustomerProgress.isShowing()) {
            mCustomerProgress.show();
        }
    }

    /**
     * Same as above, but with a message supplied by the caller.
     */
    public void showLoading(@NonNull String msg) {
        if (mCustomerProgress == null) {
            mCustomerProgress = new CustomerProgress(this, msg);
        } else {
            mCustomerProgress.dismiss();
            mCustomerProgress = new CustomerProgress(this, msg);
        }
        mCustomerProgress.setCancelable(false);
        if (!mCustomerProgress.isShowing()) {
            mCustomerProgress.show();
        }
    }

    public void stopLoading() {
        // Does nothing when no progress dialog exists or none is showing.
        if (mCustomerProgress == null || !mCustomerProgress.isShowing()) {
            return;
        }
        mCustomerProgress.dismiss();
    }

}
