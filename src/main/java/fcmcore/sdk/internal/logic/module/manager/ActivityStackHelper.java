package fcmcore.sdk.internal.logic.module.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The open teen-mode screens (BaseActivity adds and removes them), oldest first. */
public class ActivityStackHelper {

    private static final ActivityStackHelper INSTANCE = new ActivityStackHelper();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStackHelper getInstance() {
        return INSTANCE;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes the earlier screens of this class; the newest one, the one asking, stays. */
    public void finishActivity(Class<?> cls) {
        Activity newest = null;
        for (Activity activity : activities) {
            if (activity.getClass() == cls) {
                newest = activity;
            }
        }
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls && activity != newest) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
