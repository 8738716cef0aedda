// Stand-in for the engine's player class that the channel build's launcher loads from
// runtime-dex.jar (see c_2). It runs on the Egret stand-in (EgretNativeAndroid): a plain root frame,
// the registered game-script interfaces and the record of what was sent to the game, so a run or a
// test plays the game's script through engine.callNative and reads engine.sentToGame.
package g.a.a;

import android.app.Activity;
import android.widget.FrameLayout;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.Map;

public class NativePlayer {
    static final String VERSION = "1.0";

    public final EgretNativeAndroid engine;
    private final String libraryVersion;

    /** The version of the native library this player pairs with. */
    public static String getKey() {
        return VERSION;
    }

    public NativePlayer(Activity activity, Map<String, String> config, String key) {
        engine = new EgretNativeAndroid(activity);
        engine.config.showFPS = "true".equals(config.get("fps.show"));
        engine.config.loadingTimeout = Long.parseLong(config.get("loadingTimeout"));
        engine.config.immersiveMode = "1".equals(config.get("immersiveMode"));
        engine.config.useCutout = "1".equals(config.get("useCutout"));
        engine.config.preloadPath = config.get("preloadPath");
        engine.initialize(config.get("Entry"));
        libraryVersion = key;
    }

    public String[] getVersions() {
        return new String[]{VERSION, libraryVersion};
    }

    public FrameLayout getFrameLayout() {
        return engine.getRootFrameLayout();
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface iface) {
        engine.setExternalInterface(name, iface);
    }

    public void callExternalInterface(String name, String message) {
        engine.callExternalInterface(name, message);
    }

    public void pause() {
        engine.pause();
    }

    public void resume() {
        engine.resume();
    }

    public void exitGame() {
        engine.exitGame();
    }
}
