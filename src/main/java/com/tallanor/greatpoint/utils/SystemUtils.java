/*
 * Reports whether any running process is named exactly after the given package.
 */
package com.tallanor.greatpoint.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /**
     * 应用的进程是否在运行
     *
     * @param packageName 应用的包名
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        // getRunningAppProcesses can return null, which is treated as not running.
        if (processInfos == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // An exact name match, so a secondary process named "pkg:remote" does not count for
            // "pkg".
            if (packageName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
