/*
 * On creation, the Application stores itself in a static instance and starts xUtils, with debug
 * taken from AppConfig.DEBUG, and the JPush client. It also keeps the activities registered
 * through addActivity so that exit can finish them all together.
 */
package com.tallanor.greatpoint.utils;

import android.app.Activity;
import android.app.Application;

import com.tallanor.greatpoint.config.AppConfig;

import java.util.LinkedList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import org.xutils.x;

public class MyApplication extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static MyApplication instance;
    private List<Activity> activityList = new LinkedList<Activity>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        x.Ext.setDebug(AppConfig.DEBUG);
        JPushInterface.init(this);
    }

    /**
     * 添加界面到容器中
     */
    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭所有界面,退出应用
     */
    public void exit() {
        for (Activity activity : activityList) {
            activity.finish();
        }
        // Clearing after finishing drops the references, so a later exit does not finish the same
        // activities again.
        activityList.clear();
    }
}
