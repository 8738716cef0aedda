// Stand-in for the engine launcher's player holder in the channel build (decompiled name g.a.a.d):
// it creates the player from the class the launcher loaded (c_2.b) and reaches it by reflection.
// a: the player class; c: the player instance (getFrameLayout, pause, resume, ...).
package g.a.a;

import android.app.Activity;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.Map;

public class d_2 {
    public Class<?> a;
    public Object c;

    public d_2(Activity activity, Map<String, String> config, String key) {
        a = c_2.b;
        if (a != null) {
            try {
                c = a.getConstructor(Activity.class, Map.class, String.class).newInstance(activity, config, key);
            } catch (Exception e) {
                e.printStackTrace();
                a = null;
            }
        }
    }

    /** {jar version, native library version}; empty when no player was made. */
    public String[] b() {
        Object versions = call("getVersions", new Class<?>[0]);
        return versions == null ? new String[0] : (String[]) versions;
    }

    /** Sets a game-script interface on the player. */
    public void a(String name, INativePlayer.INativeInterface iface) {
        call("setExternalInterface", new Class<?>[]{String.class, INativePlayer.INativeInterface.class}, name, iface);
    }

    Object call(String method, Class<?>[] types, Object... args) {
        if (a == null) {
            return null;
        }
        try {
            return a.getMethod(method, types).invoke(c, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
