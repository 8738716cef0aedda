package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.VideoView;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import accountserver.AccountServer;
import testsupport.TestEnv;

/**
 * The host's part of a start command, and no more: the account-server stand-in on this machine, then the
 * device (OpenGL ES 2.0 reported, storage granted, network up, the splash video ends, the window gets
 * focus, started activities are brought up), printing what the screen shows and saving a PNG of it.
 */
final class Host {
    private Host() {
    }

    private static void startServer() throws IOException {
        try {
            AccountServer.start(TestEnv.PORT);
            System.out.println("[host] account-server stand-in on http://localhost:18620/");
        } catch (BindException e) {
            System.out.println("[host] account server already listening on 18620");
        }
    }

    /**
     * The whole start: server, device, the activity through its lifecycle, the splash end, window focus, the
     * login, then the game's script asking for the login, and the screen printed and saved as NAME.png.
     */
    static <T extends Activity> T start(Class<T> cls, Function<T, EgretNativeAndroid> engineOf, String name)
            throws IOException {
        startServer();
        prepareDevice();
        ActivityController<T> controller = Robolectric.buildActivity(cls).setup();
        T game = controller.get();
        printScreen("launch, splash on top", game);

        endSplash(game, R.id.videoView);
        controller.windowFocusChanged(true);
        awaitLogin();
        run(3500);

        EgretNativeAndroid engine = engineOf.apply(game);
        engine.callNative("getUserLoginInfo", "");
        for (String[] sent : engine.sentToGame()) {
            System.out.println("[game <- native] " + sent[0] + " " + sent[1]);
        }
        Activity top = followStarted(game);
        printScreen("after start-up", top);
        savePng(name, top);
        return game;
    }

    /** The device: storage mounted and granted, OpenGL ES 2.0 reported, a fresh app process. */
    private static void prepareDevice() {
        TestEnv.newDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** The splash video plays to its end. */
    private static void endSplash(Activity activity, int videoId) {
        VideoView video = activity.findViewById(videoId);
        shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
    }

    /** Runs the main thread while the replies of the server come in, until the login has been made. */
    private static void awaitLogin() {
        long end = System.currentTimeMillis() + 10000;
        while (SDKMain.getInstance().gameLoginPack == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        System.out.println("[host] logged in: " + (SDKMain.getInstance().gameLoginPack != null));
    }

    /** Lets the given time pass on the main thread. */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Brings up the activities the app started, as the system would, and returns the top one. */
    private static Activity followStarted(Activity top) {
        Intent next;
        while ((next = shadowOf(top).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("[host] outside intent: " + next);
                continue;
            }
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                top = Robolectric.buildActivity(cls, next).setup().get();
                run(500);
                System.out.println("[host] started " + cls.getSimpleName());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return top;
    }

    /** Every window on the screen, bottom first: the activity, then panels, popups and dialogs over it. */
    private static List<View> windows() {
        List<View> views = new ArrayList<>();
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE) {
                views.add(view);
            }
        }
        return views;
    }

    private static void printScreen(String title, Activity activity) {
        System.out.println("==== screen: " + title + " (" + activity.getClass().getName() + ")");
        for (View window : windows()) {
            System.out.println("  [window " + window.getClass().getSimpleName() + "]");
            printTexts(window, "    ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    /** Draws every window, each where its layout puts it, into target/screens/NAME.png. */
    private static void savePng(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows()) {
            canvas.save();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
            int horizontal = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            float x = horizontal == Gravity.LEFT ? lp.x : (root.getWidth() - window.getWidth()) / 2f;
            float y = (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP
                    ? lp.y : (root.getHeight() - window.getHeight()) / 2f;
            canvas.translate(x, y);
            window.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[host] saved " + file.getAbsolutePath());
    }
}
