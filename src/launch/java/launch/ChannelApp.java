/*
 * Starts the channel variant's MainActivity under Robolectric on a 360 by 640 dp xhdpi screen with
 * native graphics through Host.start, then prints the runtime's d field.
 */
package launch;

import com.zensatro.game.yaoguaizhuangyuanhaoyoukuaibao.MainActivity;

import g.a.a.NativePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Start command of the channel variant: `mvn -q -Plaunch test -Dtest=ChannelApp` (see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChannelApp {
    @Test
    public void start() throws Exception {
        // The engine is reached as egretRuntime.c.c cast to NativePlayer, and Host.start applies
        // this function only after the login wait and 3.5 s of main-thread time.
        MainActivity game = Host.start(MainActivity.class,
                activity -> ((NativePlayer) activity.egretRuntime.c.c).engine, "channel-app");
        System.out.println("[host] runtime loaded through loadRuntime: " + game.egretRuntime.d);
    }
}
