/*
 * Sets up process-wide state when the process starts. onCreate stores the application context and
 * the instance in static fields, then initializes the helper library, crash handling, activity
 * lifecycle tracking and LitePal, and finally prepares the image directory. The static getters
 * hand these to code that has no Context of its own, and they return null until onCreate has run.
 */
package com.zaldaza.entity;

import android.app.Application;
import android.content.Context;

import com.easytools.tools.ActivityManager;
import com.easytools.tools.CrashUtils;
import com.easytools.tools.SpUtils;
import com.easytools.tools.Utils;

import org.litepal.LitePal;

public class AppApplication extends Application {

    //上下文
    private static Context mContext;

    //单例
    private static AppApplication instance;

    //sp
    public static SpUtils spUtil;

    //每页的数量
    public static int pageNum = 0;

    //上下文
    public static Context getContext() {
        return mContext;
    }

    //app入口
    public static AppApplication getInstance() {
        return instance;
    }

    //sp实例
    public static SpUtils getSpUtil() {
        // When the field is unset, a lookup by the "sp" name is returned and the field is left as
        // it is.
        if (spUtil == null) {
            return SpUtils.getInstance("sp");
        }
        return spUtil;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        //上下文
        mContext = getApplicationContext();

        //初始化Utils
        Utils.init(this);

        //Crash
        CrashUtils.getInstance().init(this);


        //单例
        instance = this;
        // The instance is assigned before this point, which C.FilePath needs, because getImagePath
        // at the end of onCreate calls getInstance.
        Utils.init(this);
        //记录软件进入前后台状态
        registerActivityLifecycleCallbacks(ActivityManager.getActivityLifecycleCallbacks());

        //初始化数据库
        LitePal.initialize(this);

        //创建图片地址
        C.FilePath.getImagePath();

    }

}
