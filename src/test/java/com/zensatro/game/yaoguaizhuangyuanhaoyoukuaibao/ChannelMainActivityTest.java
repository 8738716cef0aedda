/*
 * Runs the channel variant's MainActivity. Its splash plays R.raw.splash, and its Egret engine is
 * reached only after the splash ends, by casting egretRuntime.c.c to NativePlayer. Each test
 * starts the server and a fresh device before launching, then plays the splash's end. lastSent
 * reads the newest payload per event, so repeated calls can be checked against their latest
 * answer.
 */
package com.zensatro.game.yaoguaizhuangyuanhaoyoukuaibao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.chuniao.game.kaihuangguaishoudao.R;
import com.zensatro.game.yaoguaizhuangyuan.NetworkChangeReceiver;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.SdkMainActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;

import g.a.a.NativePlayer;
import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class ChannelMainActivityTest {
    private ActivityController<MainActivity> controller;

    /** Starts the variant with OpenGL ES 2.0 reported, checks the splash and plays its end. */
    private MainActivity launch() {
        TestEnv.startServer();
        TestEnv.newDevice();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        VideoView video = activity.findViewById(R.id.videoView);
        // The splash plays the raw resource, addressed by its numeric id at the end of the URI.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/" + R.raw.splash));
        // egretRuntime.d is false while the splash plays and true once it has ended.
        assertFalse(activity.egretRuntime.d);
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
        return activity;
    }

    private static EgretNativeAndroid engine(MainActivity activity) {
        return ((NativePlayer) activity.egretRuntime.c.c).engine;
    }

    /**
     * Scans from the newest entry backwards, so it returns the latest payload for the name, or
     * null if none was sent.
     */
    private static String lastSent(EgretNativeAndroid engine, String name) {
        List<String[]> sent = engine.sentToGame();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i)[0].equals(name)) {
                return sent.get(i)[1];
            }
        }
        return null;
    }

    @Test
    public void splashEndLoadsRuntimeWhoseScriptInterfacesAnswer() {
        MainActivity activity = launch();
        // After the splash the video view is gone from the layout, and the engine's root is the
        // content view's first child.
        assertNull(activity.findViewById(R.id.videoView));
        assertTrue(activity.egretRuntime.d);
        EgretNativeAndroid engine = engine(activity);
        // This variant loads its game from a different URL than the other app.
        assertEquals("https://game.example/c2/game/index4.html", engine.getUrl());
        assertEquals(engine.getRootFrameLayout(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        boolean receiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            receiver |= w.broadcastReceiver instanceof NetworkChangeReceiver && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(receiver);

        // Login answers asynchronously, so this polls until the SDK holds a login pack.
        TestEnv.await(() -> SDKMain.getInstance().gameLoginPack != null);
        assertTrue(engine.callNative("getUserLoginInfo", ""));
        assertTrue(lastSent(engine, "onAppLogin").contains("\"openId\":\"" + SDKMain.getInstance().gameLoginPack.openId + "\""));
        engine.callNative("getHeadNoSafe", "");
        assertNotNull(lastSent(engine, "onHeadHeight"));
        engine.callNative("sendToNative", "hi");
        assertEquals("Get message: hi", lastSent(engine, "sendToJS"));
    }

    @Test
    public void floatIconOpensSdkPanelWhenLoggedIn() {
        MainActivity activity = launch();
        TestEnv.await(() -> SDKMain.getInstance().gameLoginPack != null);
        // Focus attaches the float icon to the window. Losing focus leaves refreshTimer null here,
        // and a plain click is enough to open the panel.
        controller.windowFocusChanged(true);
        assertTrue(activity.floatView.isAttachedToWindow());
        controller.windowFocusChanged(false);
        assertNull(activity.refreshTimer);
        activity.floatView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SdkMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineNetStatusShowsErrorDialogOnceAndQuitExits() {
        MainActivity activity = launch();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        EgretNativeAndroid engine = engine(activity);
        engine.callNative("onGameCallGetNetStatus", "");
        assertEquals("{\"result\":false}", lastSent(engine, "onAppInitNetworkCallback"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络连接出错", ((TextView) dialog.findViewById(R.id.tvText)).getText().toString());
        // A second offline check does not show another dialog: the latest dialog is still the
        // first one.
        engine.callNative("onGameCallGetNetStatus", "");
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // Cancel on the error dialog finishes the activity.
        dialog.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
