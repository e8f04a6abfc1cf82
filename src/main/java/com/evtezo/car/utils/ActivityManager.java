package com.evtezo.car.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, oldest first.
 */
public class ActivityManager {
    private static final ActivityManager instance = new ActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity and forgets them.
     */
    public void popAllActivity() {
        // Walks a copy and clears first, so popActivity called from a finishing activity cannot
        // change the list being iterated.
        List<Activity> open = new ArrayList<>(activities);
        activities.clear();
        for (Activity activity : open) {
            activity.finish();
        }
    }

    /**
     * @return the newest activity, or null when none is open
     */
    public Activity getLastActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * @return the newest open activity of that class, or null
     */
    public Activity getActivity(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Exact class match: a subclass of cls is not returned.
            if (activities.get(i).getClass() == cls) {
                return activities.get(i);
            }
        }
        return null;
    }
}
