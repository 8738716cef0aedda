// Stand-in for the engine launcher's runtime object in the channel build (decompiled name g.a.a.a):
// the activity (a), the engine config (b), the loaded player (c), whether the player is loaded (d)
// and the game-script interfaces registered before it loaded (e). Calls to the player go through
// reflection, as the player class is the one the launcher loaded (c_2).
package g.a.a;

import android.app.Activity;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;

public class a_2 {
    /** The engine config: showFPS (a), fpsLogTime (b), cachePath (c), preloadPath (d), immersiveMode (e), useCutout (f). */
    public static class Config {
        public boolean a;
        public int b;
        public String c;
        public String d;
        public boolean e;
        public boolean f;
    }

    public Activity a;
    public final Config b = new Config();
    public d_2 c;
    public boolean d;
    public final HashMap<String, INativePlayer.INativeInterface> e = new HashMap<>();

    public a_2(Activity activity) {
        a = activity;
        b.c = activity.getCacheDir().getAbsolutePath();
    }

    /** Registers a game-script interface: kept until the player loads, then set on the player. */
    public void c(String name, INativePlayer.INativeInterface iface) {
        if (d) {
            c.a(name, iface);
        } else {
            e.put(name, iface);
        }
    }

    /** Sends a message to the game's script (the engine's callExternalInterface). */
    public void a(String name, String message) {
        c.call("callExternalInterface", new Class<?>[]{String.class, String.class}, name, message);
    }

    /** Exits the game: through the player once loaded, else by closing the activity. */
    public void b() {
        if (d) {
            c.call("exitGame", new Class<?>[0]);
        } else {
            a.finish();
        }
    }
}
