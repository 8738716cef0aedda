/*
 * Exercises the game app's MainActivity under Robolectric, each test starting on a fresh device
 * from TestEnv.newDevice. The path runs from the splash video, through its end, to a device login
 * through the SDK against the server TestEnv.startServer starts. After that come the Egret
 * engine's script-interface calls. Answers are read from the engine's recorded sentToGame pairs,
 * which the sent helper filters by event name. Touches, activity results and lifecycle steps go
 * through the ActivityController and shadows, so float icon, panel and pause handling are checked
 * from outside the activity.
 */
package com.zensatro.game.yaoguaizhuangyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ConfigurationInfo;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpServer;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.SdkHomeActivity;
import com.zensatro.gamesdklite.SdkMainActivity;
import com.zensatro.gamesdklite.consts.ResultCode;
import com.zensatro.gamesdklite.data.GameLoginPack;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import testsupport.TestEnv;

/** The game app, each case from the launcher activity's start. */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void device() {
        TestEnv.newDevice();
    }

    private void launch() {
        // Window focus is given at launch; floatIconOpensMainPanelOrLoginHome then checks that
        // losing focus keeps the same timer.
        controller = Robolectric.buildActivity(MainActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
    }

    /** The splash ends, the SDK logs in by device against the stand-in, and the bridge gets the pack. */
    private void launchAndLogin() {
        TestEnv.startServer();
        launch();
        VideoView video = activity.findViewById(R.id.videoView);
        // The splash ends when the VideoView's completion listener runs, so calling it directly
        // plays the video's end and starts the login.
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        // Login answers asynchronously, so this polls until the bridge holds the login pack.
        TestEnv.await(() -> activity.pack != null);
    }

    /**
     * Returns the payloads sent under one event name, in the order the engine recorded them, or an
     * empty list.
     */
    private List<String> sent(String name) {
        List<String> out = new ArrayList<>();
        for (String[] pair : activity.getEgretNative().sentToGame()) {
            if (pair[0].equals(name)) {
                out.add(pair[1]);
            }
        }
        return out;
    }

    @Test
    public void launchRunsTheGameUnderTheSplash() {
        launch();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals("http://com.chuniao.game.kaihuangguaishoudao/game/index4.html", activity.getEgretNative().getUrl());
        assertEquals(activity.getPreloadPath(), activity.getEgretNative().config.preloadPath);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine's root is the first child of the content view and the splash the last, so the
        // splash is drawn above the game until hidden.
        assertEquals(activity.getEgretNative().getRootFrameLayout(), content.getChildAt(0));
        View splash = activity.findViewById(R.id.splashRoot);
        assertEquals(splash, content.getChildAt(content.getChildCount() - 1));
        assertEquals(View.VISIBLE, splash.getVisibility());
        View video = activity.findViewById(R.id.videoView);
        // The video keeps the 720 by 1620 shape: for example, a measured width of 720 gives a
        // height of 1620, within one pixel.
        assertEquals(video.getMeasuredWidth() * 1620 / 720.0, video.getMeasuredHeight(), 1);
        // An update request with an empty data list ends at once, with exactly one
        // onAppUpdateGameEnd.
        assertTrue(activity.getEgretNative().callNative("onGameUpdateGame", "{\"data\":[]}"));
        assertEquals(1, sent("onAppUpdateGameEnd").size());
        boolean receiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            receiver |= w.broadcastReceiver instanceof NetworkChangeReceiver
                    && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(receiver);

        // Without all-files access the game asks for it in the system settings.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        // With the all-files-access app op denied, starting the activity sends the user to the
        // system's all-files-access settings.
        MainActivity asking = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(asking).getNextStartedActivity().getAction());

        // Without OpenGL ES 2.0 the game does not start.
        shadowOf(app.getSystemService(ActivityManager.class)).setDeviceConfigurationInfo(new ConfigurationInfo());
        MainActivity noGl = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(noGl.getEgretNative().getUrl());
        assertNull(noGl.findViewById(R.id.splashRoot));
    }

    @Test
    public void splashEndLogsInByDeviceAndPopsTheGuestAlarm() {
        launchAndLogin();
        assertEquals(View.GONE, activity.findViewById(R.id.splashRoot).getVisibility());
        GameLoginPack pack = SDKMain.getInstance().gameLoginPack;
        assertEquals(pack, activity.pack);
        // A device login gives a temporary account, and the channel recorded on GameLoginPack is
        // U.
        assertTrue(pack.isTemp);
        assertEquals("U", GameLoginPack.channel);

        // The guest alarm appears within three seconds of main-looper time. Its text mentions 游客,
        // and a tap dismisses it and opens the SDK main panel for a result.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View alarm = ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertTrue(((TextView) alarm).getText().toString().contains("游客"));
        alarm.performClick();
        assertFalse(popup.isShowing());
        assertEquals(SdkMainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void gameScriptInterfacesAnswer() throws Exception {
        TestEnv.startServer();
        launch();
        // Asked before the login finishes, getUserLoginInfo sends nothing. After login it sends
        // openId, sign and the timestamp under ext.
        activity.getEgretNative().callNative("getUserLoginInfo", "");
        assertTrue(sent("onAppLogin").isEmpty());
        VideoView video = activity.findViewById(R.id.videoView);
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        TestEnv.await(() -> activity.pack != null);

        activity.getEgretNative().callNative("sendToNative", "hi");
        assertEquals("Get message: hi", sent("sendToJS").get(0));
        // The error event echoes back under its own name with the prefix *bok* and the payload
        // appended.
        activity.getEgretNative().callNative("@onJSError", "x");
        assertEquals("*bok* @onJSErrorx", sent("@onJSError").get(0));
        activity.getEgretNative().callNative("getHeadNoSafe", "");
        assertTrue(Double.parseDouble(sent("onHeadHeight").get(0)) > 0);
        activity.getEgretNative().callNative("getUserLoginInfo", "");
        JSONObject login = new JSONObject(sent("onAppLogin").get(0));
        assertEquals(activity.pack.openId, login.getString("openId"));
        assertEquals(activity.pack.sign, login.getString("sign"));
        assertEquals(activity.pack.timestamp, login.getJSONObject("ext").getInt("timestamp"));

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // With no active network, the status call reports false and shows the error dialog, whose
        // cancel button finishes the activity.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.getEgretNative().callNative("onGameCallGetNetStatus", "");
        assertEquals("{\"result\":false}", sent("onAppInitNetworkCallback").get(0));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络连接出错", ((TextView) dialog.findViewById(R.id.tvText)).getText().toString());
        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void updateDownloadsCheckedFiles() throws Exception {
        // Four files are requested. good.js has a matching MD5 given in upper case, bad.js a wrong
        // MD5, gone.js a 404, and off.js a port with no server.
        byte[] good = "var a = 1;".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, read back below for the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/res/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith("gone.js")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, good.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(good);
            }
        });
        server.start();
        try {
            launch();
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/";
            // The digest is formatted as 32 zero-padded hex digits, then sent upper-cased, so only
            // a match that ignores case saves good.js.
            String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(good)));
            JSONObject req = new JSONObject().put("data", new JSONArray()
                    .put(new JSONObject().put("downloadUrl", base + "good.js").put("md5", md5.toUpperCase()).put("dir", "js/"))
                    .put(new JSONObject().put("downloadUrl", base + "bad.js").put("md5", "0123").put("dir", "js/"))
                    .put(new JSONObject().put("downloadUrl", base + "gone.js").put("md5", "").put("dir", "js/"))
                    .put(new JSONObject().put("downloadUrl", "http://127.0.0.1:1/off.js").put("md5", "").put("dir", "js/")));
            activity.getEgretNative().callNative("onGameUpdateGame", req.toString());
            TestEnv.await(() -> !sent("onAppUpdateGameEnd").isEmpty());

            // A file that fails (no server, or an error status) is skipped and the update goes on.
            assertEquals(4, sent("onAppDownloadProgress").size());
            JSONObject fail = new JSONObject(sent("onAppFileMd5Fail").get(0));
            assertEquals(base + "bad.js", fail.getString("url"));
            assertEquals(1, sent("onAppFileMd5Fail").size());
            // Files land under external storage, then the save path, then http/, the game's host
            // and path, and then each entry's dir.
            File dir = new File(Environment.getExternalStorageDirectory(),
                    activity.getSavePath() + "http/com.chuniao.game.kaihuangguaishoudao/game/js/");
            assertTrue(new File(dir, "good.js").exists());
            assertFalse(new File(dir, "bad.js").exists());
            assertFalse(new File(dir, "gone.js").exists());
        } finally {
            server.stop(0);
        }
    }

    private void tap(View view) {
        // The float icon is driven by raw touches, so a tap is a DOWN and an UP 50 ms apart at the
        // same point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private String nextStarted() {
        return shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName();
    }

    @Test
    public void floatIconOpensMainPanelOrLoginHome() {
        launchAndLogin();
        assertNotNull(activity.floatView.getParent());
        Timer timer = activity.mTimer;
        // Losing focus leaves the icon's timer object in place rather than replacing it.
        controller.windowFocusChanged(false);
        assertSame(timer, activity.mTimer);
        tap(activity.floatView);
        assertEquals(SdkMainActivity.class.getName(), nextStarted());

        // With no login pack, the same tap opens the login home instead of the main panel.
        SDKMain.getInstance().gameLoginPack = null;
        tap(activity.floatView);
        assertEquals(SdkHomeActivity.class.getName(), nextStarted());
    }

    @Test
    public void resultsPauseResumeAndBack() {
        launchAndLogin();
        tap(activity.floatView);
        Intent panel = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Logout in the panel (MAIN_LOGOUT on request MAIN) reopens the login home; the icon tucks away.
        shadowOf(activity).receiveResult(panel, ResultCode.MAIN_LOGOUT, new Intent());
        assertEquals(SdkHomeActivity.class.getName(), nextStarted());
        assertTrue(activity.floatView.isHidden);

        // Pause and resume are passed on to the engine.
        controller.pause();
        assertTrue(activity.getEgretNative().isPaused());
        controller.resume();
        assertFalse(activity.getEgretNative().isPaused());
        // Back finishes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
