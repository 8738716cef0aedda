/*
 * Hosts the game in a portrait activity. onCreate requests storage access, checks for OpenGL ES
 * 2.0, sets runtime options on egretRuntime and starts a splash video whose callback gets this
 * activity. loadRuntime builds the launch config, refreshes the runtime jar in app storage from
 * assets by comparing MD5 digests, and creates the native player. It then registers
 * JavaScript-to-Java callbacks, installs the player's layout, watches connectivity changes and
 * starts anti-addiction setup. Pause and resume are forwarded to the player by reflection, a
 * floating SDK button is added once the window has focus, and onDestroy undoes the registrations.
 */
package com.zensatro.game.yaoguaizhuangyuanhaoyoukuaibao;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import fcmcore.sdk.internal.logic.module.manager.FcmConfig;
import fcmcore.sdk.internal.logic.module.manager.FcmManager;

import com.chuniao.game.kaihuangguaishoudao.R;
import com.studio.game.main.AntiAddictionListener;
import com.studio.game.main.ErrorCallback;
import com.zensatro.game.yaoguaizhuangyuan.DialogUtil;
import com.zensatro.game.yaoguaizhuangyuan.MD5Util;
import com.studio.game.main.GameRunCallback;
import com.studio.game.main.HeadNoSafeCallback;
import com.studio.game.main.JsErrorCallback;
import com.studio.game.main.LayoutHelper;
import com.studio.game.main.NetStatusCallback;
import com.zensatro.game.yaoguaizhuangyuan.NetworkChangeReceiver;
import com.studio.game.main.NetworkErrorCallback;
import com.studio.game.main.SendToNativeCallback;
import com.studio.game.main.SplashCallback;
import com.studio.game.main.StateCallback;
import com.studio.game.main.UserLoginInfoCallback;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.ui.WinMgr;
import com.zensatro.gamesdklite.ui.item.SqWindowManagerFloatView;
import com.zensatro.gamesdklite.out.SplashHelper;

import g.a.a.a_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.egret.runtime.launcherInterface.INativePlayer;

public class MainActivity extends Activity {
    public SDKMain sdkHelper;
    /**
     * 网络错误提示弹窗
     */
    public DialogUtil errorDialog;

    /**
     * 是否出现了错误
     */
    public Boolean errorShown = false;

    /**
     * Static, so one value is shared by every instance; while it is false, showFloatView never
     * creates the float button.
     */
    public static boolean floatEnabled = true;
    /**
     * Stays null until showFloatView adds the button; once it is set, later showFloatView calls do
     * nothing and onWindowFocusChanged stops scheduling retries.
     */
    public SqWindowManagerFloatView floatView;
    /**
     * Retries showFloatView every 5 seconds while no float view exists; it is cancelled before
     * each reschedule, when the view gets created, and in onDestroy.
     */
    public Timer refreshTimer;

    /**
     * Sets errorShown before showing the dialog and keeps one DialogUtil per activity, creating it
     * on the first error and reusing it afterwards; a NetworkErrorCallback built with the activity
     * is passed as the dialog's callback.
     */
    public static void showNetworkErrorDialog(MainActivity mainActivity) {

        mainActivity.errorShown = true;
        if (mainActivity.errorDialog == null) {
            mainActivity.errorDialog = new DialogUtil();
        }

        mainActivity.errorDialog.show(mainActivity, "网络连接出错", "前往设置", "退出游戏", View.VISIBLE,
                new NetworkErrorCallback(mainActivity));
    }

    /**
     * Needs onCreate to have created egretRuntime and set its options. Steps run in order: build
     * config, copy and verify the jar, create the player, register callbacks, set the content
     * view, register the receiver, then start anti-addiction; a failed native load returns early
     * with a toast.
     */
    public static void loadRuntime(MainActivity mainActivity) {
        System.out.println("bok loadPath:/sdcard/Android/data/game.example/c2/preload/-----");

        System.out.println("bok preloadPath:" + mainActivity.egretRuntime.b.d + "-----");

        // Overwrites egretRuntime.b.d before it is read into preloadPath below, so the earlier
        // print shows the previous value and the config always receives this path.
        mainActivity.egretRuntime.b.d = "/sdcard/Android/data/game.example/c2/preload/";
        HashMap<String, String> config = new HashMap<>();

        config.put("Entry", "https://game.example/c2/game/index4.html");
        // Each default is put only when its key is absent; on this new map, which holds only
        // Entry, every one of them is added.
        if (!config.containsKey("loadingTimeout"))
            config.put("loadingTimeout", "0");
        // FPS entries depend on egretRuntime.b.a; onCreate sets it to false, so on that path they
        // are left out.
        if (mainActivity.egretRuntime.b.a) {
            String showFPS = "true";
            if (!config.containsKey("fps.show"))
                config.put("fps.show", showFPS);
            // The number becomes a string by concatenation, e.g. the 30 set in onCreate becomes
            // "30".
            String fpsLogTime = "" + (mainActivity.egretRuntime.b.b);
            if (!config.containsKey("fps.logTime"))
                config.put("fps.logTime", fpsLogTime);
        }
        String nativeRender = "YES";
        if (!config.containsKey("nativeRender"))
            config.put("nativeRender", nativeRender);
        String nativeGLBatch = "NO";
        if (!config.containsKey("nativeGLBatch"))
            config.put("nativeGLBatch", nativeGLBatch);
        String cachePath = mainActivity.egretRuntime.b.c;
        if (!config.containsKey("cachePath"))
            config.put("cachePath", cachePath);
        String preloadPath = mainActivity.egretRuntime.b.d;
        if (!config.containsKey("preloadPath"))
            config.put("preloadPath", preloadPath);
        String transparent = "0"; // 背景是否透明
        if (!config.containsKey("transparent"))
            config.put("transparent", transparent);
        // Booleans are written as "1" or "0"; onCreate sets b.e and b.f to true, so immersiveMode
        // and useCutout both get "1".
        String immersiveMode = mainActivity.egretRuntime.b.e ? "1" : "0"; //沉浸模式
        if (!config.containsKey("immersiveMode")) {
            config.put("immersiveMode", immersiveMode);
        }
        String useCutout = mainActivity.egretRuntime.b.f ? "1" : "0"; //是否使用刘海屏
        if (!config.containsKey("useCutout")) {
            config.put("useCutout", useCutout);
        }
        // Pan the window for the soft keyboard and keep it hidden at first.
        mainActivity.egretRuntime.a.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 从 assets 复制运行时 jar，内容未变时保留已有文件
        Context context = mainActivity.egretRuntime.a;
        String filesPath = context.getFilesDir().getAbsolutePath();
        // The asset is copied to a temp file first, and any leftover temp file is deleted so the
        // copy starts from an empty file.
        File tempFile = new File(filesPath, "runtime-dex.jar_temp");
        if (tempFile.exists()) {
            tempFile.delete();
        }
        boolean copied = true;
        try {
            InputStream input = context.getAssets().open("runtime-dex.jar");
            FileOutputStream output = new FileOutputStream(tempFile);
            byte[] buffer = new byte[1024];
            // Copies in chunks of up to 1024 bytes and stops when read returns -1 at end of
            // stream, or 0.
            for (int read = input.read(buffer); read > 0; read = input.read(buffer)) {
                output.write(buffer, 0, read);
            }
            output.flush();
            input.close();
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while opening or copying skips the hash step and makes loading fail with
            // the toast below.
            copied = false;
        }
        // The existing jar is replaced only when its MD5 differs from the fresh copy; equal
        // digests keep the existing file and delete the temp copy. setExecutable(true, false) sets
        // the execute permission for all users, not only the owner.
        if (copied) try {
            String tempHash = MD5Util.getFileMD5String(tempFile);
            File jarFile = new File(filesPath, "runtime-dex.jar");
            if (jarFile.exists()) {
                if (MD5Util.getFileMD5String(jarFile).equals(tempHash)) {
                    tempFile.delete();
                } else {
                    jarFile.delete();
                    tempFile.renameTo(jarFile);
                    jarFile.setExecutable(true, false);
                }
            } else {
                tempFile.renameTo(jarFile);
                jarFile.setExecutable(true, false);
            }
        } catch (Exception e) {
            // Hash or rename errors are only printed; copied stays true, so loading goes on with
            // whatever jar is present.
            e.printStackTrace();
        }

        boolean loaded;
        if (!copied) {
            Log.w("EgretNative", "Libs not found.");
            loaded = false;
        } else {
            Activity activity = mainActivity.egretRuntime.a;
            // c_2.c(activity) runs only while c_2.a is false, and then c_2.b is read as the class
            // whose static getKey method supplies the key.
            if (!g.a.a.c_2.a) {
                g.a.a.c_2.c(activity);
            }
            Class<?> nativePlayerClass = g.a.a.c_2.b;
            String key;
            try {
                // getKey is invoked with a null receiver, so it must be static; if reflection
                // fails the key becomes "unknown", which is non-empty and still leads to creating
                // the player.
                key = (String) nativePlayerClass.getMethod("getKey").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
                key = "unknown";
            }
            g.a.a.d_2 nativePlayer;
            // An empty key means no player is created, which is reported below as broken libs.
            if (key.length() == 0) {
                nativePlayer = null;
            } else {
                // 关闭 Android P 及以上的隐藏 API 警告弹窗
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Each reflective step has its own empty catch, so a failure in one does not
                    // stop the other or stop the player from being created.
                    try {
                        Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class)
                                .setAccessible(true);
                    } catch (Exception e) {
                    }
                    try {
                        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
                        Method currentMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
                        currentMethod.setAccessible(true);
                        Object activityThread = currentMethod.invoke(null);
                        Field warningField = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
                        warningField.setAccessible(true);
                        warningField.setBoolean(activityThread, true);
                    } catch (Exception e) {
                    }
                }
                nativePlayer = new g.a.a.d_2(mainActivity.egretRuntime.a, config, key);
            }
            // Stored even when null; onPause and onResume then see null and skip forwarding.
            mainActivity.egretRuntime.c = nativePlayer;
            if (nativePlayer == null) {
                Log.w("EgretNative", "Libs are broken.");
                loaded = false;
            } else {
                String[] versions = nativePlayer.b();
                // Loading succeeds only if b() returns at least two strings and the first two are
                // equal, e.g. ["5.0","5.0"] passes, while ["5.0","5.1"] or a single entry fails.
                if (versions.length >= 2 && versions[0].equals(versions[1])) {
                    loaded = true;
                    // 注册所有对native的回调
                    for (Map.Entry<String, INativePlayer.INativeInterface> entry : mainActivity.egretRuntime.e.entrySet()) {
                        // Every entry in egretRuntime.e is passed to the player's a method. The
                        // map is then cleared so no entry is registered a second time, and
                        // egretRuntime.d is set true.
                        mainActivity.egretRuntime.c.a(entry.getKey(), entry.getValue());
                    }
                    mainActivity.egretRuntime.e.clear();
                    mainActivity.egretRuntime.d = true;
                } else {
                    Log.w("EgretNative", "Versions of jar and so are different.");
                    loaded = false;
                }
            }
        }
        if (!loaded) {
            Toast.makeText(mainActivity, "Initialize native failed.", Toast.LENGTH_LONG).show();
            // Returning here leaves the content view, the network receiver and anti-addiction
            // setup undone.
            return;
        }

        // Lib of native has been loaded successfully.
        // Registers callback functions for JavaScript invoking Java.
        mainActivity.egretRuntime.c("sendToNative", new SendToNativeCallback(mainActivity));

        // Registers callback functions for the key events of "onState", "onError" and "onJSError".
        mainActivity.egretRuntime.c("@onState", new StateCallback(mainActivity));
        mainActivity.egretRuntime.c("@onError", new ErrorCallback(mainActivity));
        mainActivity.egretRuntime.c("@onJSError", new JsErrorCallback(mainActivity));

        // Registers many callback functions for the action of calling methods of Java from JavaScript.
        mainActivity.egretRuntime.c("onGameCallGetNetStatus", new NetStatusCallback(mainActivity));
        mainActivity.egretRuntime.c("onGameRun", new GameRunCallback(mainActivity));
        mainActivity.egretRuntime.c("getHeadNoSafe", new HeadNoSafeCallback(mainActivity));
        mainActivity.egretRuntime.c("getUserLoginInfo", new UserLoginInfoCallback(mainActivity));

        // 通过反射取得游戏根布局
        g.a.a.d_2 player = mainActivity.egretRuntime.c;
        // player.a is the class used for reflective calls on player.c; when it is null, no layout
        // is fetched.
        Class<?> playerClass = player.a;
        FrameLayout layout;
        if (playerClass == null) {
            layout = null;
        } else {
            Object frameLayout;
            try {
                frameLayout = playerClass.getMethod("getFrameLayout").invoke(player.c);
            } catch (Exception e) {
                e.printStackTrace();
                frameLayout = null;
            }
            layout = (FrameLayout) frameLayout;
        }
        // Receives null when the class is missing or getFrameLayout fails.
        mainActivity.setContentView(layout);
        // The helper is built with the activity and not kept; only the effects of its constructor
        // count here.
        new LayoutHelper(mainActivity);

        mainActivity.networkFilter = new IntentFilter();
        mainActivity.networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Any earlier receiver is unregistered before a new one is registered, so repeated
        // loadRuntime calls leave only one receiver active.
        if (mainActivity.networkReceiver != null) {
            mainActivity.unregisterReceiver(mainActivity.networkReceiver);
        }
        mainActivity.networkReceiver = new NetworkChangeReceiver();
        mainActivity.registerReceiver(mainActivity.networkReceiver, mainActivity.networkFilter);

        FcmConfig fcmConfig = new FcmConfig();
        fcmConfig.email = "player@mail.example";
        fcmConfig.gameId = "YOUR_GAME_ID";
        // Portrait orientation here matches the one set in onCreate.
        fcmConfig.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        AntiAddictionListener listener = new AntiAddictionListener(mainActivity);
        FcmManager manager = FcmManager.Holder.INSTANCE;
        // 配置存档、前置检查与提示、游戏ID校验(10001)、初始化任务，均在 FcmManager.init 中
        if (!manager.init(mainActivity, fcmConfig, listener)) {
            // When init returns false, the platform setup below is skipped.
            return;
        }
        try {
            // 如无合入原包，等包依赖对应的类不存在 这里获取到异常不做处理
            Class<?> platformClass = Class.forName("com.m3839.sdk.pay.HykbPlatform");
            Method method = platformClass.getMethod("doInitForFcm", Activity.class, String.class, int.class);
            // Invoked with a null receiver, so doInitForFcm must be static; it takes the manager's
            // activity, game id and orientation.
            method.invoke(null, manager.activity, manager.config.gameId, manager.config.orientation);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
        }

    }

    /**
     * Created in onCreate; loadRuntime, onKeyDown, onPause and onResume all dereference it, so
     * they rely on onCreate having reached that point.
     */
    public a_2 egretRuntime;

    public IntentFilter networkFilter;

    /**
     * Null until loadRuntime registers it; onDestroy unregisters it.
     */
    public NetworkChangeReceiver networkReceiver;


    /**
     * Storage access depends on the API level. On 30 and above, the all-files settings screen
     * opens if access is missing. On 23 to 29, read and write are requested with code 1024 and
     * handled in onRequestPermissionsResult. Below 23 they are granted at install. Setup continues
     * without waiting for any answer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("开始创建");

        WinMgr.getInstance().init(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            if (Environment.isExternalStorageManager()) {
                System.out.println("有权限访问");

            } else {
                // The returned directory is discarded; the call is made for its effect of creating
                // the app's external files directory.
                this.getExternalFilesDir(null);

                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + this.getPackageName()));
                startActivity(intent);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("有权限访问");
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1024);
                }
            } else {
                System.out.println("有权限访问");
            }
        }
        // Built before the GL check, so it exists even when onCreate returns early.
        egretRuntime = new a_2(this);
        ActivityManager activityManager = (ActivityManager) egretRuntime.a.getSystemService(Context.ACTIVITY_SERVICE);
        // 需要 OpenGL ES 2.0 (0x20000)
        if (activityManager.getDeviceConfigurationInfo().reqGlEsVersion < 0x20000) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            System.out.println("!nativeAndroid.checkGlEsVersion()");
            // Returning here means the splash is never shown.
            return;
        }
        // Read back in loadRuntime: b.a decides whether FPS entries are added, b.b becomes
        // fps.logTime, and b.e and b.f become immersiveMode and useCutout.
        egretRuntime.b.a = false;
        egretRuntime.b.b = 30;
        egretRuntime.b.e = true;
        egretRuntime.b.f = true;
        SplashHelper.showSplashVideo(this, new SplashCallback(this));


    }


    /**
     * Back is forwarded to egretRuntime.b() and is still passed to super, so the platform's
     * default handling for the key also applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 对Back返回事件作出响应
                egretRuntime.b();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks both permissions again instead of reading grantResults; if either is still missing
     * after the 1024 request, a toast shows and the activity finishes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1024) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "无法获取SD卡读写权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }

    /**
     * pause is called on player.c by reflection only when both the player and its class are set;
     * failures are printed and ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        g.a.a.d_2 player = egretRuntime.c;
        if (player != null) {
            Class<?> playerClass = player.a;
            if (playerClass != null) {
                try {
                    playerClass.getMethod("pause").invoke(player.c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same guards as onPause, but calls resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        System.out.println("onResume");
        g.a.a.d_2 player = egretRuntime.c;
        if (player != null) {
            Class<?> playerClass = player.a;
            if (playerClass != null) {
                try {
                    playerClass.getMethod("resume").invoke(player.c);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the float button only once, only while floatEnabled is true, and cancels the retry
     * timer when it does. With top-left gravity, x is screenWidth minus half of viewWidth, e.g.
     * 1080 and 120 give 1020, so half the view extends past the right edge; y is 70% of screen
     * height, e.g. 2400 gives 1680.
     */
    public final void showFloatView() {
        if (this.floatView == null && floatEnabled) {
            if (this.refreshTimer != null) {
                this.refreshTimer.cancel();
            }
            SqWindowManagerFloatView view = new SqWindowManagerFloatView(this, R.drawable.floatview_icon);
            this.floatView = view;
            // Not focusable and not touch-modal, so key input stays with the game and touches
            // outside the view pass through; the no-limits flag lets it extend past the screen
            // edges.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.RGBA_8888);
            view.layoutParams = params;
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = view.screenWidth - view.viewWidth / 2;
            params.y = (int) (view.screenHeight * 0.7);
            view.windowManager.addView(view, params);
            view.startHideThread();
            this.floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WinMgr.getInstance().showSdkMain();
                }
            });
        }
    }

    /**
     * Runs on every focus change, whether focus is gained or lost. It tries to show the float view
     * at once; if none exists afterwards, a timer retries every 5000 ms starting after 5000 ms.
     * The timer thread posts each retry to the main looper because views must be added on the UI
     * thread. The previous timer is cancelled first, so at most one runs.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        showFloatView();
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
        if (this.floatView != null) {
            return;
        }
        this.refreshTimer = new Timer();
        this.refreshTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        MainActivity.this.showFloatView();
                    }
                });
            }
        }, 5000L, 5000L);
    }

    /**
     * Results go to WinMgr first; the float view is repositioned only when it exists, is not
     * moving and is not hidden. Any exception is logged and not rethrown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            WinMgr.getInstance().handleActivityResult(requestCode, resultCode, data);
            if (floatView != null && !floatView.isMoving && !floatView.isHidden) {
                floatView.resetPosition();
            }
        } catch (Exception e) {
            Log.e("MainActivity", "onActivityResult: " + e.toString());
        }
    }

    /**
     * The timer stops first so no more show attempts are posted. Then the receiver is
     * unregistered, and the float view is emptied and removed from the window manager at once. The
     * anti-addiction manager is released last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
        if (this.networkReceiver != null) {
            unregisterReceiver(this.networkReceiver);
        }

        if (floatView != null) {
            floatView.removeAllViews();
            floatView.windowManager.removeViewImmediate(floatView);
        }

        // 防沉迷释放：标志、初始化任务、时间锁计时、生命周期回调
        FcmManager.Holder.INSTANCE.release();
    }
}
