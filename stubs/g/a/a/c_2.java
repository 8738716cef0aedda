// Stand-in for the engine launcher's class loader in the channel build (decompiled name g.a.a.c):
// the real one loads the player class from the copied runtime-dex.jar with a dex class loader. No dex
// can be loaded on this JVM host, so it checks that the copied archive opens and resolves the player
// stand-in it names (NativePlayer) by name. a: loaded; b: the loaded class (with static getKey()).
package g.a.a;

import android.app.Activity;

import java.io.File;
import java.util.zip.ZipFile;

public class c_2 {
    static final String PLAYER_CLASS = "g.a.a.NativePlayer";

    public static boolean a;
    public static Class<?> b;

    public static void c(Activity activity) {
        File jar = new File(activity.getFilesDir(), "runtime-dex.jar");
        try (ZipFile zip = new ZipFile(jar)) {
            b = Class.forName(PLAYER_CLASS, true, c_2.class.getClassLoader());
            a = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
