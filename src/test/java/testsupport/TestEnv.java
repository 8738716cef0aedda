package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import accountserver.AccountServer;

import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.ui.WinMgr;

/** Shared by the tests: the account-server stand-in on this machine, and waiting for replies. */
public final class TestEnv {
    public static final int PORT = 18620;

    private TestEnv() {
    }

    /** Starts the stand-in once per test JVM; a second start finds the port taken and keeps the first. */
    public static void startServer() {
        try {
            AccountServer.start(PORT);
        } catch (BindException e) {
            // already listening
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's part: storage mounted, OpenGL ES 2.0 reported; and each test runs as a new app
     * process, so the SDK's process-wide singletons start anew.
     */
    public static void newDevice() {
        ShadowEnvironment.addExternalDir("storage");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setDeviceConfigurationInfo(gl);
        try {
            for (Class<?> holder : new Class<?>[] {SDKMain.class, WinMgr.class}) {
                Field instance = holder.getDeclaredField("mInstace");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds: replies come from OkHttp's threads. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Calls an operator route of the stand-in (GET when body is null) and returns the reply text. */
    public static String operator(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + PORT + path).openConnection();
            c.setRequestMethod(method);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                return buf.toString(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
