/*
 * Drives the teen-mode screens under Robolectric. Each test starts the shared FcmManager with init
 * from a bare game activity, opens the screens the flow asks for from the recorded started
 * intents, and presses their buttons. FcmTimeUtils' clock is swapped by reflection, so play and
 * night hours become fixed instants. Each next() call consumes one recorded start, so the order of
 * presses and checks matters. tearDown releases the manager and restores the real clock, so no
 * flow or fixed time carries into the next test.
 */
package com.m3839.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.m3839.fcm.sdk.internal.ui.HykbContactActivity;
import com.m3839.fcm.sdk.internal.ui.HykbFcmDialogActivity;
import com.m3839.fcm.sdk.internal.ui.HykbFcmModeActivity;
import com.m3839.fcm.sdk.internal.ui.HykbFcmNewModeActivity;
import com.m3839.fcm.sdk.internal.ui.HykbNightModeActivity;
import com.m3839.fcm.sdk.internal.ui.HykbPasswordActivity;

import fcmcore.sdk.internal.logic.module.manager.FcmConfig;
import fcmcore.sdk.internal.logic.module.manager.FcmListener;
import fcmcore.sdk.internal.logic.module.manager.FcmManager;
import fcmcore.sdk.internal.logic.module.manager.FcmPrefs;
import fcmcore.sdk.internal.logic.module.manager.FcmTimeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;

import testsupport.TestEnv;

/** The teen-mode screens and the core's flow as the variant's init starts it. */
@RunWith(RobolectricTestRunner.class)
public class FcmFlowTest {
    /**
     * One manager instance is shared by every test; tearDown releases it after each.
     */
    private static final FcmManager FCM = FcmManager.Holder.INSTANCE;
    /**
     * Records what the FcmListener hears: failure codes as digits and an exit as the word exit. A
     * test can then compare the whole sequence as one string, such as 10001 or exit.
     */
    private final StringBuilder events = new StringBuilder();
    private Activity game;

    @After
    public void tearDown() throws Exception {
        // Stops the init task's flow, as initFlowChoosesScreen checks, so a flow started here
        // cannot open screens during a later test.
        FCM.release();
        clock(null);
    }

    /** Swaps FcmTimeUtils' clock (null: the real one); 2024-03-01 is a Friday. */
    private static void clock(String localTime) throws Exception {
        // clock is a private field, hence reflection; a fixed Clock makes the time checks these
        // tests reach see one instant.
        Field field = FcmTimeUtils.class.getDeclaredField("clock");
        field.setAccessible(true);
        // The local time string is read in the system zone, so 20:30 means 20:30 on the emulated
        // device whatever zone the test machine uses.
        ZoneId zone = ZoneId.systemDefault();
        field.set(FcmTimeUtils.Holder.INSTANCE, localTime == null ? Clock.system(zone)
                : Clock.fixed(LocalDateTime.parse(localTime).atZone(zone).toInstant(), zone));
    }

    /** The variant's init from a game activity, with a listener that records what it hears. */
    private boolean init(String gameId) {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FcmConfig config = new FcmConfig();
        config.gameId = gameId;
        config.email = "guard@mail.example";
        // initFlowChoosesScreen reads this orientation back from FcmPrefs under
        // key_fcm_orientation.
        config.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // The result is init's success. An empty gameId gives false and reports code 10001 to
        // onFailed.
        return FCM.init(game, config, new FcmListener() {
            public void onFailed(int code, String message) {
                events.append(code);
            }

            public void onExit() {
                events.append("exit");
                game.finish();
            }
        });
    }

    /** Waits for the screen the init task's flow opens. */
    private static Intent flowScreen() {
        // The flow opens its screen asynchronously, so this polls until a start is recorded
        // instead of reading the queue at once.
        TestEnv.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next();
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // A null intent becomes an empty Intent, so the screen opens with none of its extras set.
        return Robolectric.buildActivity(cls, intent == null ? new Intent() : intent).setup().get();
    }

    private static HykbPasswordActivity password(String action, String pw) {
        Intent intent = new Intent();
        intent.putExtra("key_action", action);
        // Most tests pass a null pw; only confirmation screens, opened from the real next()
        // intent, carry the first entry.
        intent.putExtra("key_password", pw);
        return open(HykbPasswordActivity.class, intent);
    }

    /** Types on the screen's digit keyboard, then presses the sure button. */
    private static void enter(HykbPasswordActivity activity, String digits) {
        for (char c : digits.toCharArray()) {
            // Each digit is found by its label on the screen's own keyboard and clicked, so the
            // entry arrives through the keyboard views as taps would, not through setText.
            key(activity.digitKeyboard, String.valueOf(c)).performClick();
        }
        activity.sureButton.performClick();
        // Advances the main looper a second so what the press posted runs before the test reads
        // toasts or started screens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Searches depth-first by exact text and returns the first matching TextView, or null when no
     * key has that label.
     */
    private static View key(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            View found = child instanceof ViewGroup ? key((ViewGroup) child, text)
                    : child instanceof TextView && ((TextView) child).getText().toString().equals(text) ? child : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void noticeLeadsToModeScreenOrCloses() {
        init("g1");
        HykbFcmDialogActivity notice = open(HykbFcmDialogActivity.class, flowScreen());
        // fcmView opens the mode screen and closes the notice; knowView below closes a notice with
        // nothing started.
        notice.fcmView.performClick();
        assertEquals(HykbFcmModeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(notice.isFinishing());

        HykbFcmDialogActivity again = open(HykbFcmDialogActivity.class, null);
        again.knowView.performClick();
        assertTrue(again.isFinishing());
        assertNull(next());
    }

    @Test
    public void modeStatesAndRemainingTimeTip() throws Exception {
        init("g1");
        HykbFcmModeActivity off = open(HykbFcmModeActivity.class, null);
        // With teen mode off, the close control is hidden, and opening leads to setting a
        // password.
        assertEquals(View.GONE, off.closeFcmView.getVisibility());
        off.openFcmView.performClick();
        assertEquals("set_password", next().getStringExtra("key_action"));

        Intent night = new Intent().putExtra("key_fcm_is_open", true).putExtra("key_is_night_mode", true);
        HykbFcmModeActivity nightScreen = open(HykbNightModeActivity.class, night);
        assertEquals("夜间模式提醒", nightScreen.titleView.getText().toString());
        assertEquals(View.GONE, nightScreen.closeButton.getVisibility());
        // Back does not close the night screen; it can only be left through the password.
        nightScreen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(nightScreen.isFinishing());
        nightScreen.closeFcmView.performClick();
        assertEquals("night_mode", next().getStringExtra("key_action"));
        // The config hours shape the text: 22:00:00 shows as 22 and 08:00:00 as 8, giving
        // 晚上22时至次日早上8时.
        FCM.getConfig().startTime = "22:00:00";
        FCM.getConfig().endTime = "08:00:00";
        assertTrue(open(HykbNightModeActivity.class, night).contentView.getText().toString().contains("晚上22时至次日早上8时"));

        // Friday 20:57:30 leaves 150 seconds of the 20:00-21:00 hour. The tip shows 2分钟, so only
        // whole minutes are counted.
        clock("2024-03-01T20:57:30");
        Intent on = new Intent().putExtra("key_fcm_is_open", true).putExtra("key_fcm_new", true);
        HykbFcmModeActivity onScreen = open(HykbFcmNewModeActivity.class, on);
        assertEquals("青少年模式开启", onScreen.titleView.getText().toString());
        onScreen.closeButton.performClick();
        assertTrue(onScreen.isFinishing());
        assertEquals("今日剩余游戏时长：2分钟", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordSetTwiceThenCheckedToModifyAndClose() throws Exception {
        clock("2024-03-02T22:00:00");
        init("g1");
        // Consumes the screen init opened, so later next() calls see only the starts these presses
        // cause.
        flowScreen();
        enter(password("set_password", null), "1234");
        Intent confirm = next();
        assertEquals("confirm_password", confirm.getStringExtra("key_action"));

        // The refused screen stays open with an empty field, and the matching entry is then typed
        // on that same screen.
        HykbPasswordActivity mismatch = open(HykbPasswordActivity.class, confirm);
        enter(mismatch, "1243");
        assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("", mismatch.passwordEditText.getText().toString());
        assertFalse(FCM.isTeenMode(game));

        enter(mismatch, "1234");
        assertTrue(FCM.isTeenMode(game));
        assertTrue(mismatch.isFinishing());
        // Saturday 22:00 is night: the lock comes up at once.
        assertEquals(HykbNightModeActivity.class.getName(), next().getComponent().getClassName());

        // A wrong entry (9999) is refused with a tip; the saved 1234 leads on to choosing a new
        // password.
        HykbPasswordActivity modify = password("modify_password", null);
        enter(modify, "9999");
        assertEquals("密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        enter(modify, "1234");
        assertEquals("set_new_password", next().getStringExtra("key_action"));
        // 5678 is set, then confirmed on the confirm_new_password screen opened from the started
        // intent, which saves it.
        enter(password("set_new_password", null), "5678");
        enter(open(HykbPasswordActivity.class, next()), "5678");
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // After the change, the old 1234 no longer closes teen mode and 5678 does.
        HykbPasswordActivity close = password("close_fcm", null);
        enter(close, "1234");
        assertTrue(FCM.isTeenMode(game));
        enter(close, "5678");
        assertFalse(FCM.isTeenMode(game));
        assertTrue(close.isFinishing());
    }

    @Test
    public void forgotPasswordOpensContactAndExitGameEndsGame() {
        init("g1");
        flowScreen();
        HykbPasswordActivity lock = password("continue_fcm", null);
        // The forgot-password link is a LinkSpan inside the button's text, so its onClick is
        // called directly rather than clicking the view.
        Spanned link = (Spanned) lock.getPasswordButton.getText();
        link.getSpans(0, link.length(), HykbPasswordActivity.LinkSpan.class)[0].onClick(lock.getPasswordButton);
        HykbContactActivity contact = open(HykbContactActivity.class, next());
        // The contact screen shows the email given in FcmConfig at init.
        assertTrue(contact.contentView.getText().toString().contains("guard@mail.example"));

        // The exit button finishes the lock screen and, through the listener's onExit, the game.
        lock.exitGameButton.performClick();
        assertTrue(lock.isFinishing());
        assertTrue(game.isFinishing());
        assertEquals("exit", events.toString());
    }

    /** Friday 20:00-21:00 plays; other hours are night; the open hour of a Thursday is locked. */
    @Test
    public void timeLockRule() throws Exception {
        FcmTimeUtils time = FcmTimeUtils.Holder.INSTANCE;
        clock("2024-03-01T20:59:30");
        // 20:59:30 on the Friday leaves 30 seconds. Sunday 2024-03-03 at 20:00 leaves a full 3600.
        assertEquals(30L, time.getRemainingTime());
        clock("2024-03-03T20:00:00");
        assertEquals(3600L, time.getRemainingTime());
        clock("2024-03-01T21:00:00");
        // 21:00 sharp is already outside play and counts as night. A Thursday 20:30 is neither,
        // which is the locked case the init flow turns into continue_fcm.
        assertFalse(time.isPlayTime());
        assertTrue(time.isNightTime());
        clock("2024-02-29T20:30:00");
        assertFalse(time.isPlayTime());
        assertFalse(time.isNightTime());
        assertEquals("21", time.formatTime("21:00:00"));
    }

    /** The init task's flow picks the screen by saved teen-mode state and clock; release stops it. */
    @Test
    public void initFlowChoosesScreen() throws Exception {
        // An empty gameId fails at once, before any screen opens.
        assertFalse(init(""));
        assertEquals("10001", events.toString());

        init("g1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, FcmPrefs.get(game, "key_fcm_orientation", -1));
        assertEquals(HykbFcmDialogActivity.class.getName(), flowScreen().getComponent().getClassName());

        // A saved open flag plus a Friday play hour makes the flow open the new mode screen with
        // key_fcm_new set.
        FcmPrefs.put(game, "key_fcm_open", true);
        clock("2024-03-01T20:30:00");
        init("g1");
        Intent play = flowScreen();
        assertEquals(HykbFcmNewModeActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("key_fcm_new", false));
        // The open hour ends: the timer brings the night screen.
        clock("2024-03-01T21:00:01");
        // Thirty-one minutes of looper time let the flow's timer run again with the clock already
        // past 21:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals(HykbNightModeActivity.class.getName(), next().getComponent().getClassName());

        // On a Thursday the flow opens the password screen in continue_fcm, the lock that leads
        // only to closing teen mode.
        clock("2024-02-29T20:30:00");
        init("g1");
        assertEquals("continue_fcm", flowScreen().getStringExtra("key_action"));

        init("g1");
        FCM.release();
        // Releasing right after init, then waiting and idling the looper, checks that the stopped
        // flow starts no screen even if its task had begun.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next());
    }
}
