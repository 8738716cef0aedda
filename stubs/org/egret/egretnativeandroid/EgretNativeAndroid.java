// Stand-in for the Egret Native engine's Android host (org.egret.egretnativeandroid.EgretNativeAndroid).
// No game runs: the root is a plain frame. It keeps the game URL, the interfaces the app registers and
// every message the app sends to the game, so a run or a test can play the game's script
// (callNative) and read the answers (sentToGame).
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();
    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> sent = new ArrayList<>();
    private FrameLayout root;
    private String url;
    private boolean paused;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
    }

    public boolean checkGlEsVersion() {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        return am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public boolean initialize(String url) {
        this.url = url;
        root = new FrameLayout(activity);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return root;
    }

    public synchronized void setExternalInterface(String name, INativePlayer.INativeInterface iface) {
        interfaces.put(name, iface);
    }

    public synchronized void callExternalInterface(String name, String message) {
        sent.add(new String[]{name, message});
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void exitGame() {
        activity.finish();
    }

    // What the game's side sees: the loaded URL, the pause state, its script calling Java, and the
    // (name, message) pairs Java sent to it, in order.
    public String getUrl() {
        return url;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean callNative(String name, String message) {
        INativePlayer.INativeInterface iface;
        synchronized (this) {
            iface = interfaces.get(name);
        }
        if (iface == null) {
            return false;
        }
        iface.callback(message);
        return true;
    }

    public synchronized List<String[]> sentToGame() {
        return new ArrayList<>(sent);
    }
}
