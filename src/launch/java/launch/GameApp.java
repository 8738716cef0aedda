package launch;

import com.zensatro.game.yaoguaizhuangyuan.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Start command of the game app: `mvn -q -Plaunch test -Dtest=GameApp` (see README). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GameApp {
    @Test
    public void start() throws Exception {
        Host.start(MainActivity.class, MainActivity::getEgretNative, "game-app");
    }
}
