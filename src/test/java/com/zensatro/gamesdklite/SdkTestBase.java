/*
 * Shared base for the SDK screen tests under Robolectric. Before each test it starts the TestEnv
 * server and gives the app a new ANDROID_ID, then calls TestEnv.newDevice, so each test begins as
 * a device with no login. Static helpers call server routes directly and install a GameLoginPack
 * in SDKMain the way a login would. Others drive activities and read back their views, results and
 * toasts.
 */
package com.zensatro.gamesdklite;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.data.LocalConfig;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import testsupport.TestEnv;

/** The SDK screens against the account-server stand-in: a new device (ANDROID_ID) per test, no login. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Seeded from the clock modulo 100000 so ids differ between runs; device ids and unique names
     * share it, so no value repeats within a run.
     */
    private static final AtomicInteger SEQ = new AtomicInteger((int) (System.currentTimeMillis() % 100000));

    @Before
    public void newDevice() {
        TestEnv.startServer();
        // A new ANDROID_ID per test is what deviceId() reports, so each test is seen as a new
        // device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device" + SEQ.incrementAndGet());
        TestEnv.newDevice();
    }

    static String unique(String prefix) {
        return prefix + SEQ.incrementAndGet();
    }

    static String deviceId() {
        return SDKMain.getInstance().deviceId(RuntimeEnvironment.getApplication());
    }

    /** One account-server call, as ServerWrapper would send it. */
    static JsonObject api(String route, String... pairs) {
        JsonObject body = new JsonObject();
        body.addProperty("appId", "demo-app");
        // Pairs are read as key then value; an odd count throws on the last key. appId is added to
        // every body.
        for (int i = 0; i < pairs.length; i += 2) {
            body.addProperty(pairs[i], pairs[i + 1]);
        }
        // Posted to "/api/" plus the route through TestEnv.operator, and the reply is parsed as a
        // JSON object.
        return JsonParser.parseString(TestEnv.operator("POST", "/api/" + route, body.toString())).getAsJsonObject();
    }

    /** Logs this device in as a guest, the way a device login leaves the SDK. */
    static GameLoginPack loginGuest() {
        return login(LocalConfig.WAY_DEVICE, api("account/deviceLogin", "deviceId", deviceId()));
    }

    /** Registers an account on this device and logs in with it, as an account login leaves the SDK. */
    static GameLoginPack loginAccount(String account, String pwd) {
        api("user/register", "account", account, "pwd1", pwd, "pwd2", pwd, "deviceId", deviceId());
        return login(LocalConfig.WAY_ACCOUNT, api("user/login", "account", account, "pwd", pwd, "deviceId", deviceId()));
    }

    private static GameLoginPack login(String way, JsonObject reply) {
        GameLoginPack pack = new GameLoginPack(way, reply);
        // Putting the pack into SDKMain is what makes the screens treat the device as logged in.
        SDKMain.getInstance().gameLoginPack = pack;
        return pack;
    }

    /** The code in the last mail the stand-in sent to this address. */
    static String mailedCode(String email) {
        return JsonParser.parseString(TestEnv.operator("GET", "/operator/mail?to=" + email, null))
                .getAsJsonObject().get("verifyCode").getAsString();
    }

    static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return start(cls, intent);
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start and resume, so it is ready for views to
        // be clicked.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next screen the activity opened for a result, skipping loading overlays. */
    static IntentForResult next(Activity activity, Class<?> cls) {
        IntentForResult it;
        do {
            // Takes started-for-result intents in order and discards other classes, such as
            // loading overlays; running out fails the assertion and names the class.
            it = shadowOf(activity).getNextStartedActivityForResult();
            assertNotNull("no " + cls.getSimpleName() + " started", it);
        } while (!it.intent.getComponent().getClassName().equals(cls.getName()));
        return it;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits for the screen to close and returns its result code. */
    static int resultOf(Activity activity) {
        // The result is set after an asynchronous reply, so the test waits for the screen to
        // finish.
        TestEnv.await(activity::isFinishing);
        return shadowOf(activity).getResultCode();
    }

    static String awaitToast() {
        TestEnv.await(() -> ShadowToast.getTextOfLatestToast() != null);
        String msg = ShadowToast.getTextOfLatestToast();
        // Reset so the next call waits for a new toast instead of returning this one.
        ShadowToast.reset();
        return msg;
    }
}
