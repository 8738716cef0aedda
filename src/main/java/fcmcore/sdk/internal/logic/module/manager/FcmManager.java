package fcmcore.sdk.internal.logic.module.manager;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.m3839.fcm.sdk.internal.ui.HykbContactActivity;
import com.m3839.fcm.sdk.internal.ui.HykbFcmDialogActivity;
import com.m3839.fcm.sdk.internal.ui.HykbFcmModeActivity;
import com.m3839.fcm.sdk.internal.ui.HykbFcmNewModeActivity;
import com.m3839.fcm.sdk.internal.ui.HykbNightModeActivity;
import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;
import com.zensatro.gamesdklite.util.ToastHelper;

import common.util.android.helper.AppUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The anti-addiction core: init from the game activity, the flow that opens the teen-mode screens
 * as the saved state and the clock say, the time lock while the game runs, and release.
 */
public class FcmManager {

    public static class Holder {
        public static final FcmManager INSTANCE = new FcmManager();
    }

    static final String KEY_OPEN = "key_fcm_open";
    static final String KEY_PASSWORD = "key_fcm_password";

    private static final Class<?>[] SCREENS = {HykbFcmDialogActivity.class, HykbFcmModeActivity.class,
            HykbFcmNewModeActivity.class, HykbNightModeActivity.class, HykbPasswordActivity.class,
            HykbContactActivity.class};

    /** The game activity, from init to release. */
    public Activity activity;
    public FcmConfig config = new FcmConfig();
    public FcmListener listener;
    public final AtomicBoolean running = new AtomicBoolean();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "fcm-init");
        thread.setDaemon(true);
        return thread;
    });
    private Future<?> initTask;

    /** Fires when the open hour ends. */
    private final Runnable lockCheck = new Runnable() {
        @Override
        public void run() {
            if (activity != null) {
                checkLock(activity);
            }
        }
    };

    /** Back in the game (from a pause the timer may have slept through): the lock is checked again. */
    private final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity resumed) {
            if (resumed == activity) {
                checkLock(resumed);
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public FcmConfig getConfig() {
        return config;
    }

    /**
     * Saves the config, sets the app state and starts the init task, whose flow opens the notice,
     * mode or lock screen. False when the screens are undeclared (a tip shows) or the game id is
     * empty (10001 to the listener).
     */
    public boolean init(Activity activity, FcmConfig config, FcmListener listener) {
        release();
        this.activity = activity;
        this.config = config;
        this.listener = listener;
        if (!screensDeclared(activity)) {
            new FcmTipDialog().show(activity.getFragmentManager(), "com.hykb.sdk:anti.tip");
            return false;
        }
        if (config != null && TextUtils.isEmpty(config.gameId)) {
            if (listener != null) {
                listener.onFailed(10001, "Game ID must be not empty");
            }
            return false;
        }
        FcmPrefs.put(activity, "from_fcm", true);
        FcmPrefs.put(activity, "gameId", config.gameId);
        FcmPrefs.put(activity, "key_fcm_orientation", config.orientation);
        AppUtils.context = activity.getApplicationContext();
        AppUtils.gameId = config.gameId;
        AppUtils.screenOrientation = config.orientation;

        activity.getApplication().registerActivityLifecycleCallbacks(callbacks);
        running.set(true);
        final Activity host = activity;
        initTask = executor.submit(new Runnable() {
            @Override
            public void run() {
                final boolean teenMode = isTeenMode(host);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (running.get()) {
                            showFlow(host, teenMode);
                        }
                    }
                });
            }
        });
        return true;
    }

    /** Undoes init: flag, init task, lock timer, lifecycle callbacks, references. */
    public void release() {
        running.set(false);
        if (initTask != null) {
            initTask.cancel(true);
            initTask = null;
        }
        handler.removeCallbacks(lockCheck);
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(callbacks);
        }
        activity = null;
        listener = null;
    }

    public void showTip(String tip) {
        ToastHelper.ShowMsg(AppUtils.context, tip);
    }

    public boolean isTeenMode(Context context) {
        return (Boolean) FcmPrefs.get(context, KEY_OPEN, false);
    }

    public boolean checkPassword(Context context, String password) {
        return password.equals(FcmPrefs.get(context, KEY_PASSWORD, ""));
    }

    public void savePassword(Context context, String password) {
        FcmPrefs.put(context, KEY_PASSWORD, password);
    }

    /** Teen mode off: the notice. On: the mode screen of a new session in the open hour, else the lock. */
    void showFlow(Activity from, boolean teenMode) {
        if (!teenMode) {
            from.startActivity(new Intent(from, HykbFcmDialogActivity.class));
        } else if (FcmTimeUtils.Holder.INSTANCE.isPlayTime()) {
            Intent intent = new Intent(from, HykbFcmNewModeActivity.class);
            intent.putExtra("key_fcm_is_open", true);
            intent.putExtra("key_fcm_new", true);
            intent.putExtra("key_fcm_close_all_pre", true);
            from.startActivity(intent);
            scheduleLock();
        } else {
            lock(from);
        }
    }

    /** In teen mode: inside the open hour the lock is timed for its end, outside it the lock shows. */
    void checkLock(Activity from) {
        if (!isTeenMode(from)) {
            return;
        }
        if (FcmTimeUtils.Holder.INSTANCE.isPlayTime()) {
            scheduleLock();
        } else {
            lock(from);
        }
    }

    private void scheduleLock() {
        handler.removeCallbacks(lockCheck);
        handler.postDelayed(lockCheck, FcmTimeUtils.Holder.INSTANCE.getRemainingTime() * 1000L);
    }

    /** Night hours: the night screen; the open hour of another day: the time-lock screen. */
    private void lock(Activity from) {
        handler.removeCallbacks(lockCheck);
        if (FcmTimeUtils.Holder.INSTANCE.isNightTime()) {
            Intent intent = new Intent(from, HykbNightModeActivity.class);
            intent.putExtra("key_fcm_is_open", true);
            intent.putExtra("key_is_night_mode", true);
            from.startActivity(intent);
        } else {
            showPassword(from, "continue_fcm", null);
        }
    }

    /** Opens the password screen for an action with that action's texts. */
    public void showPassword(Activity from, String action, String password) {
        String title;
        String content;
        String button = "确定";
        switch (action) {
            case "set_password":
                title = "设置密码";
                content = "开启青少年模式，需先设置4位数字监护密码";
                button = "下一步";
                break;
            case "confirm_password":
                title = "确认密码";
                content = "请再次输入监护密码";
                break;
            case "modify_password":
                title = "修改密码";
                content = "请输入当前监护密码";
                button = "下一步";
                break;
            case "set_new_password":
                title = "设置新密码";
                content = "请输入新的4位数字监护密码";
                button = "下一步";
                break;
            case "confirm_new_password":
                title = "确认新密码";
                content = "请再次输入新密码";
                break;
            case "continue_fcm":
                title = "时间锁";
                content = "青少年模式下，仅周五、周六、周日及法定节假日20:00-21:00可以进入游戏，当前无法进入游戏。";
                button = "关闭青少年模式";
                break;
            default: // close_fcm, night_mode
                title = "关闭青少年模式";
                content = "请输入监护密码";
                break;
        }
        HykbPasswordActivity.start(from, action, title, content, button, password);
    }

    /** The password was confirmed: teen mode on, its screens closed, and the lock applies at once. */
    public void openTeenMode(Activity from, String password) {
        savePassword(from, password);
        FcmPrefs.put(from, KEY_OPEN, true);
        ActivityStackHelper.getInstance().finishAll();
        showTip("青少年模式已开启");
        checkLock(activity != null ? activity : from);
    }

    public void closeTeenMode(Activity from) {
        FcmPrefs.put(from, KEY_OPEN, false);
        handler.removeCallbacks(lockCheck);
        ActivityStackHelper.getInstance().finishAll();
        showTip("青少年模式已关闭");
    }

    /** Exit game: the teen-mode screens close and the game ends. */
    public void exitGame() {
        ActivityStackHelper.getInstance().finishAll();
        if (listener != null) {
            listener.onExit();
        }
    }

    private static boolean screensDeclared(Activity activity) {
        for (Class<?> screen : SCREENS) {
            try {
                activity.getPackageManager().getActivityInfo(new ComponentName(activity, screen), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
        return true;
    }
}
