/*
 * Drives the SDK's login home and the windows it opens through Robolectric, using the SdkTestBase
 * helpers to start screens, type and click, then reading result codes, toasts, LocalConfig and the
 * login pack in SDKMain. Each screen is built on its own, so a child's result is handed to its
 * opener with receiveResult. The opener is then checked for the next screen it started or for its
 * own result. Server-side effects are read back through TestEnv operator routes and polled with
 * TestEnv.await, since requests finish asynchronously.
 */
package com.zensatro.gamesdklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.google.gson.JsonParser;
import com.zensatro.gamesdklite.consts.RequestCode;
import com.zensatro.gamesdklite.consts.ResultCode;
import com.zensatro.gamesdklite.data.FastLoginItem;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.out.VideoViewActivity;
import com.zensatro.gamesdklite.ui.LoadingActivity;
import com.zensatro.gamesdklite.ui.item.SwipeListView;
import com.zensatro.gamesdklite.ui.window.AgreementActivity;
import com.zensatro.gamesdklite.ui.window.AlertFastListActivity;
import com.zensatro.gamesdklite.ui.window.AlertNormalActivity;
import com.zensatro.gamesdklite.ui.window.AlertUnbindActivity;
import com.zensatro.gamesdklite.ui.window.LoginAccountActivity;
import com.zensatro.gamesdklite.ui.window.RegisterActivity;
import com.zensatro.gamesdklite.ui.window.ResetPwdActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.TestEnv;

/** The login home and the windows it opens. */
public class LoginScreensTest extends SdkTestBase {

    /**
     * Fetches the operator's statis log over GET and does a plain substring check, so a fragment
     * also matches any longer entry that contains it.
     */
    private static boolean statisHas(String part) {
        return TestEnv.operator("GET", "/operator/statis", null).contains(part);
    }

    @Test
    public void agreementGatesTheHomeButtonsAndShowsBothTexts() {
        // No agreement is stored on the fresh device, so the login button opens the agreement gate
        // instead of the login screen.
        SdkHomeActivity home = start(SdkHomeActivity.class);
        click(home, R.id.btnGoLogin);
        IntentForResult gate = next(home, AgreementActivity.class);
        assertEquals(RequestCode.AGREEMENT, gate.requestCode);

        // Started with the gate's own intent so the screen sees the extras the home sent; the
        // refuse button shows here, unlike the copy opened from the main panel.
        AgreementActivity agreement = start(AgreementActivity.class, gate.intent);
        assertTrue(shown(agreement, R.id.btn_refuse));
        assertTrue(text(agreement, R.id.lbl_main_text).startsWith("用户协议"));
        // tap2 switches the main text to the second document and tap1 switches back; each switch
        // is checked by the text's leading words.
        click(agreement, R.id.tap2);
        assertTrue(text(agreement, R.id.lbl_main_text).startsWith("隐私政策"));
        click(agreement, R.id.tap1);
        assertTrue(text(agreement, R.id.lbl_main_text).startsWith("用户协议"));
        click(agreement, R.id.btn_agree);
        assertEquals(ResultCode.AGREEMENT_AGREE, resultOf(agreement));

        // The agree result must be delivered to the home by hand; only then does the home store
        // the flag and send the agree event.
        shadowOf(home).receiveResult(gate.intent, ResultCode.AGREEMENT_AGREE, new Intent());
        assertTrue(LocalConfig.getIsAgree(home));
        // Awaited because the statis request completes after the result is handled.
        TestEnv.await(() -> statisHas("/statis/device/agree?1=1&gameId=demo-game"));
        // With agreement stored, the same button now opens LoginAccountActivity directly, with
        // request code HOME.
        click(home, R.id.btnGoLogin);
        assertEquals(RequestCode.HOME, next(home, LoginAccountActivity.class).requestCode);
    }

    @Test
    public void deviceLoginClosesHomeWith1061() {
        // Agreement is preset so the home buttons act at once instead of opening the gate.
        LocalConfig.setIsAgree(RuntimeEnvironment.getApplication(), true);
        // A config saved before any login count reads it as 0.
        assertEquals(0, (int) LocalConfig.initConfig(RuntimeEnvironment.getApplication()).loginTimes);
        SdkHomeActivity home = start(SdkHomeActivity.class);
        // This new device has no earlier login, so the fast-login button stays hidden.
        assertFalse(shown(home, R.id.btn_go_fast));
        click(home, R.id.btnGoDevice);
        // Device login finishes the home itself with DEVICE_LOGIN_SUC, and both the pack's way and
        // the stored last way become the device way.
        assertEquals(ResultCode.DEVICE_LOGIN_SUC, resultOf(home));
        assertEquals(LocalConfig.WAY_DEVICE, SDKMain.getInstance().gameLoginPack.way);
        assertEquals(LocalConfig.WAY_DEVICE, LocalConfig.getLastWay(home));
        TestEnv.await(() -> statisHas("/statis/login/deviceSuc?1=1&gameId=demo-game"));
    }

    @Test
    public void registerThenLoginScreenIsPrefilled() {
        LocalConfig.setIsAgree(RuntimeEnvironment.getApplication(), true);
        SdkHomeActivity home = start(SdkHomeActivity.class);
        click(home, R.id.btnGoReg);
        IntentForResult toRegister = next(home, RegisterActivity.class);
        RegisterActivity register = start(RegisterActivity.class, toRegister.intent);
        // A three-character account is rejected with a toast, and the screen stays open for the
        // second attempt below.
        type(register, R.id.txtAccount, "abc");
        click(register, R.id.btnRegister);
        assertEquals("帐号太短", awaitToast());

        // unique keeps the account new on every run; the non-ASCII prefix must survive
        // registration and come back unchanged in the prefilled field.
        String account = unique("玩家player");
        type(register, R.id.txtAccount, account);
        type(register, R.id.txtPwd1, "secret");
        type(register, R.id.txtPwd2, "secret");
        click(register, R.id.btnRegister);
        assertEquals(ResultCode.REGISTER_SUCCESS, resultOf(register));

        // The register screen's result intent is passed on as-is, so whatever it carries reaches
        // the home, which then opens the login screen.
        shadowOf(home).receiveResult(toRegister.intent, ResultCode.REGISTER_SUCCESS, shadowOf(register).getResultIntent());
        IntentForResult toLogin = next(home, LoginAccountActivity.class);
        LoginAccountActivity login = start(LoginAccountActivity.class, toLogin.intent);
        assertEquals(account, text(login, R.id.txtAccount));
        click(login, R.id.btnLogin);
        assertEquals(ResultCode.FUNGAMER_LOGIN_SUC, resultOf(login));
        // A successful login sets the pack's account, stores ACCOUNT as the last way and saves the
        // account in LocalConfig as customAccount.
        assertEquals(account, SDKMain.getInstance().gameLoginPack.account);
        assertEquals(LocalConfig.WAY_ACCOUNT, LocalConfig.getLastWay(login));
        assertEquals(account, LocalConfig.initConfig(login).customAccount);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndIsCounted() {
        // The account ends in "#1", and the statis entry awaited at the end must contain that
        // account verbatim.
        String account = unique("player") + "#1";
        // Registered straight through the api with the password "right", so the mismatched
        // password typed below is judged by the server.
        api("user/register", "account", account, "pwd1", "right", "pwd2", "right", "deviceId", deviceId());
        LoginAccountActivity login = start(LoginAccountActivity.class);
        type(login, R.id.txtAccount, account);
        type(login, R.id.txtPwd1, "wrong");
        click(login, R.id.btnLogin);
        // The server's error text is shown behind a fixed prefix, the screen stays open and no
        // login pack is set.
        assertEquals("【账号登录】用户名或密码错误", awaitToast());
        assertFalse(login.isFinishing());
        assertNull(SDKMain.getInstance().gameLoginPack);
        TestEnv.await(() -> statisHas("/statis/login/accountFail?account=" + account + "&msg=用户名或密码错误"));
    }

    @Test
    public void fastListSwipesDeletesAndLogsIn() {
        LocalConfig.setIsAgree(RuntimeEnvironment.getApplication(), true);
        String account = unique("player");
        // Registering an account and then logging the same device in as a guest leaves this device
        // with two history entries.
        api("user/register", "account", account, "pwd1", "pw1", "pwd2", "pw1", "deviceId", deviceId());
        String guest = loginGuest().nickname;
        // The pack is cleared so the home starts logged out while still knowing the last nickname.
        SDKMain.getInstance().gameLoginPack = null;

        SdkHomeActivity home = start(SdkHomeActivity.class);
        // Polled because the fast-login button appears only after the history arrives.
        TestEnv.await(() -> shown(home, R.id.btn_go_fast));
        assertEquals(guest, text(home, R.id.txtLastNickname));
        click(home, R.id.btn_go_fast);
        IntentForResult toList = next(home, AlertFastListActivity.class);

        AlertFastListActivity list = start(AlertFastListActivity.class, toList.intent);
        SwipeListView listView = list.findViewById(R.id.listView);
        // Idling the main looper for 100 ms lets the list lay out its rows before its children are
        // counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, listView.getChildCount());
        View row = listView.getChildAt(0);
        // The swipe runs at the row's vertical middle: down at x 300, moves to 200 and then 60,
        // and up at 60, a leftward drag of 240 pixels with events 10 ms apart.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        float[] xs = {300, 200, 60, 60};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            listView.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], xs[i], y, 0));
        }
        // After the swipe the row is scrolled left by exactly the list's right-view width,
        // uncovering the delete button.
        assertEquals(listView.getRightViewWidth(), row.getScrollX());

        row.findViewById(R.id.btnDelete).performClick();
        // The adapter's count drops only after the delete request returns, so it is awaited.
        TestEnv.await(() -> listView.getAdapter().getCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The remaining row logs in as the registered account, which shows that the deleted first
        // row was the guest entry.
        listView.getChildAt(0).findViewById(R.id.btnLeft).performClick();
        assertEquals(ResultCode.FAST_LOGIN_SUC, resultOf(list));
        assertEquals(account, SDKMain.getInstance().gameLoginPack.account);

        // The home passes the list's FAST_LOGIN_SUC on as its own result.
        shadowOf(home).receiveResult(toList.intent, ResultCode.FAST_LOGIN_SUC, new Intent());
        assertEquals(ResultCode.FAST_LOGIN_SUC, resultOf(home));
    }

    /** Null parts of a reply: a device account's history entry, and a login without user info. */
    @Test
    public void repliesWithNullPartsStillRead() {
        // A history entry with null device_id and uinfo still parses; it counts as a device entry
        // and its nickname equals the account.
        FastLoginItem item = FastLoginItem.parseFrom(JsonParser.parseString(
                "{\"list\":[{\"id\":\"1\",\"account\":\"guest\",\"device_id\":null,\"uinfo\":null}]}").getAsJsonObject()).get(0);
        assertTrue(item.isDevice());
        assertEquals("guest", item.nickname);
        // A login reply whose uinfo is null still builds a pack and reads openid.
        GameLoginPack pack = new GameLoginPack(LocalConfig.WAY_DEVICE, JsonParser.parseString(
                "{\"token\":\"t\",\"openid\":\"o\",\"sign\":\"s\",\"timestamp\":1,\"uinfo\":null}").getAsJsonObject());
        assertEquals("o", pack.openId);
    }

    @Test
    public void resetPasswordWithTheMailedCode() {
        String account = unique("player"), email = account + "@mail.example";
        // The account gets the password "old" and is bound to the email with a code read back from
        // the operator's mail route.
        String token = loginAccount(account, "old").token;
        api("user/getEmailCode", "email", email);
        api("user/bindEmail", "token", token, "email", email, "code", mailedCode(email));

        LoginAccountActivity login = start(LoginAccountActivity.class);
        click(login, R.id.lblGoFind);
        // The find link only finishes the login screen with REGISTER_GO_FIND, so the reset screen
        // is started separately.
        assertEquals(ResultCode.REGISTER_GO_FIND, resultOf(login));
        ResetPwdActivity reset = start(ResetPwdActivity.class);
        type(reset, R.id.txtAccount, account);
        type(reset, R.id.txtEmail, email);
        click(reset, R.id.btnGetCode);
        // The button text changes only after the server has sent the mail, so the test waits for
        // it.
        TestEnv.await(() -> text(reset, R.id.btnGetCode).equals("请在邮箱中查收"));
        type(reset, R.id.txtCode, mailedCode(email));
        type(reset, R.id.txtPwd1, "new");
        type(reset, R.id.txtPwd2, "new");
        click(reset, R.id.btnConfirmReset);
        // The reset screen finishes with 1081, and its "result" extra is JSON whose newPassword
        // field holds the password just set.
        assertEquals(1081, resultOf(reset));
        assertEquals("new", JsonParser.parseString(shadowOf(reset).getResultIntent().getStringExtra("result"))
                .getAsJsonObject().get("newPassword").getAsString());
        // Confirms on the server that the new password now logs in, with reply code 200.
        assertEquals(200, api("user/login", "account", account, "pwd", "new", "deviceId", deviceId()).get("code").getAsInt());
    }

    /** Records the loading overlay being closed. */
    public static class RecordingResetPwdActivity extends ResetPwdActivity {
        /**
         * Request codes passed to finishActivity, in call order.
         */
        final List<Integer> finished = new ArrayList<>();

        @Override
        public void finishActivity(int requestCode) {
            // Records the code without calling super, so the test can check which overlay the
            // screen tried to close.
            finished.add(requestCode);
        }
    }

    @Test
    public void loadingOverlayOpensForARequestAndClosesOnTheReply() {
        // An unknown account makes the code request fail on the server, which exercises the whole
        // round trip of the overlay.
        RecordingResetPwdActivity reset = start(RecordingResetPwdActivity.class);
        type(reset, R.id.txtAccount, unique("nobody"));
        type(reset, R.id.txtEmail, "nobody@mail.example");
        click(reset, R.id.btnGetCode);
        // The button is disabled while the request is in flight, and LoadingActivity is opened for
        // result with request code 44.
        assertFalse(reset.findViewById(R.id.btnGetCode).isEnabled());
        assertEquals(44, next(reset, LoadingActivity.class).requestCode);
        assertEquals("【验证码发送】不存在帐号", awaitToast());
        // On the reply the screen calls finishActivity(44) exactly once and enables the button
        // again.
        assertEquals(List.of(44), reset.finished);
        assertTrue(reset.findViewById(R.id.btnGetCode).isEnabled());

        LoadingActivity loading = start(LoadingActivity.class);
        // The loading content is hidden at first and becomes visible after 400 ms of idle main
        // looper.
        assertFalse(shown(loading, R.id.content));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(shown(loading, R.id.content));
    }

    @Test
    public void confirmDialogsAnswerYesAndNo() {
        // The "msg" extra is the text shown in the dialog.
        AlertNormalActivity normal = start(AlertNormalActivity.class, "msg", "确定删除吗？");
        assertEquals("确定删除吗？", text(normal, R.id.txtMsg));
        click(normal, R.id.btnYes);
        assertEquals(ResultCode.CONFIRM_YES, resultOf(normal));
        AlertUnbindActivity unbind = start(AlertUnbindActivity.class);
        // The unbind dialog needs no extras; its no button gives CONFIRM_NO.
        click(unbind, R.id.btnNo);
        assertEquals(ResultCode.CONFIRM_NO, resultOf(unbind));
    }

    /** A game's launch screen: the splash, then its own next screen. */
    public static class GameSplash extends VideoViewActivity {
        /**
         * The next screen is named in the constructor, before onCreate runs.
         */
        public GameSplash() {
            setNextActivity(Activity.class);
        }
    }

    @Test
    public void splashVideoOpensTheActivityTheSubclassNames() {
        GameSplash splash = start(GameSplash.class);
        VideoView video = splash.findViewById(R.id.videoView);
        assertNotNull(video);
        // Fires the video's completion listener directly, so no playback is needed.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        // Completion starts the class the subclass named and finishes the splash.
        assertEquals(Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
