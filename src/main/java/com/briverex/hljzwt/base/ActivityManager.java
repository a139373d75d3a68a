/*
 * Keeps one process-wide list of open screens so that a whole flow can be closed in one call.
 * BaseActivity adds each screen in onCreate and removes it in onDestroy.
 */
package com.briverex.hljzwt.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的页面，以便一次关闭整个流程
 */
public class ActivityManager {

    private static final ActivityManager instance = new ActivityManager();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getActivityManagerInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** 关闭所有记录的页面 */
    public void clearAllActivity() {
        // Loops over a copy so that removeActivity calls made while the screens finish cannot
        // disturb the iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
