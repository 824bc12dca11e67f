/*
 * Shared static list of live activities, in which the activity added last counts as the top one.
 */
package app.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {
    public static List<Activity> activities = new ArrayList<Activity>();

    public static Activity getTopActivity() {
        if (activities != null && activities.size() > 0) {
            return activities.get(activities.size() - 1);
        }
        return null;
    }
}
