/*
 * Tests the SDK main panel, from WinMgr opening it over a game activity through logout and close,
 * and the SdkAccountActivity forms it opens, which a "mode" extra selects. Each test first logs in
 * through the SdkTestBase helpers, which put a GameLoginPack into SDKMain. The panel reads the
 * user from that pack, and the forms update the same pack, which the tests then read back. Child
 * results are handed to the panel with receiveResult, and server state is confirmed with direct
 * api calls.
 */
package com.zensatro.gamesdklite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zensatro.gamesdklite.consts.RequestCode;
import com.zensatro.gamesdklite.consts.ResultCode;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.ui.WinMgr;
import com.zensatro.gamesdklite.ui.window.AgreementActivity;
import com.zensatro.gamesdklite.ui.window.AlertFastListActivity;
import com.zensatro.gamesdklite.ui.window.AlertLogoutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import testsupport.TestEnv;

/** The SDK main panel and the account screens it opens. */
public class MainPanelTest extends SdkTestBase {

    /**
     * Alpha of the row's first child, which tells a dimmed row (0.3) from an active one (1).
     */
    private static float firstChildAlpha(Activity activity, int rowId) {
        return ((ViewGroup) activity.findViewById(rowId)).getChildAt(0).getAlpha();
    }

    @Test
    public void panelShowsTheUserAndLogsOutOrCloses() throws Exception {
        GameLoginPack pack = loginGuest();
        Activity game = Robolectric.setupActivity(Activity.class);
        // A plain activity stands for the game; WinMgr is initialised with it, and showSdkMain
        // starts the panel from it for result with request code MAIN.
        WinMgr.getInstance().init(game);
        WinMgr.getInstance().showSdkMain();
        IntentForResult toPanel = next(game, SdkMainActivity.class);
        assertEquals(RequestCode.MAIN, toPanel.requestCode);

        SdkMainActivity panel = start(SdkMainActivity.class, toPanel.intent);
        // The panel shows the nickname and openId of the pack set by loginGuest.
        assertEquals(pack.nickname, text(panel, R.id.lblNickname));
        assertEquals(pack.openId, text(panel, R.id.lblCurrentId));
        click(panel, R.id.btnLogout);
        IntentForResult confirm = next(panel, AlertLogoutActivity.class);
        assertEquals(RequestCode.ALERT_LOGOUT, confirm.requestCode);
        AlertLogoutActivity logout = start(AlertLogoutActivity.class, confirm.intent);
        click(logout, R.id.btnYes);
        // The dialog's yes result is forwarded; the panel then finishes with MAIN_LOGOUT and
        // clears the pack.
        shadowOf(panel).receiveResult(confirm.intent, resultOf(logout), new Intent());
        assertEquals(ResultCode.MAIN_LOGOUT, resultOf(panel));
        assertNull(SDKMain.getInstance().gameLoginPack);
        // WinMgr is given the panel's result directly, with null data; on MAIN_LOGOUT it starts
        // the home from the game activity with request code HOME.
        WinMgr.getInstance().handleActivityResult(RequestCode.MAIN, ResultCode.MAIN_LOGOUT, null);
        assertEquals(RequestCode.HOME, next(game, SdkHomeActivity.class).requestCode);

        // Logout cleared the pack, so a new login is needed before the panel opens again.
        loginGuest();
        SdkMainActivity closed = start(SdkMainActivity.class);
        // The close button and the back key both finish the panel with MAIN_CLOSE.
        click(closed, R.id.btnClose);
        assertEquals(ResultCode.MAIN_CLOSE, resultOf(closed));
        SdkMainActivity backed = start(SdkMainActivity.class);
        backed.onBackPressed();
        assertEquals(ResultCode.MAIN_CLOSE, resultOf(backed));

        SdkMainActivity switched = start(SdkMainActivity.class);
        // Switching accounts opens the fast list, and its FAST_LOGIN_SUC is passed on as the
        // panel's own result.
        click(switched, R.id.menuItemShowFast);
        IntentForResult toList = next(switched, AlertFastListActivity.class);
        shadowOf(switched).receiveResult(toList.intent, ResultCode.FAST_LOGIN_SUC, new Intent());
        assertEquals(ResultCode.FAST_LOGIN_SUC, resultOf(switched));
    }

    @Test
    public void setAccountForADeviceLogin() {
        loginGuest();
        SdkMainActivity panel = start(SdkMainActivity.class);
        // A guest has no bound account, so the init row shows and the modify-password row is
        // dimmed to 0.3 with a hint on its button.
        assertTrue(shown(panel, R.id.menuItemInitAccount));
        assertEquals(0.3f, firstChildAlpha(panel, R.id.menuItemModifyPwd), 0f);
        assertEquals("需先设置账号", text(panel, R.id.btnGoModifyPwd));
        click(panel, R.id.menuItemInitAccount);
        IntentForResult toSet = next(panel, SdkAccountActivity.class);
        // The "mode" extra tells SdkAccountActivity which form to show.
        assertEquals("initAccount", toSet.intent.getStringExtra("mode"));

        SdkAccountActivity set = start(SdkAccountActivity.class, toSet.intent);
        String account = unique("player");
        type(set, R.id.txtAccount, account);
        type(set, R.id.txtPwd1, "pw1");
        type(set, R.id.txtPwd2, "pw1");
        click(set, R.id.btnRegister);
        assertEquals(ResultCode.ACCOUNT_INITED, resultOf(set));
        // ACCOUNT_INITED comes with the pack marked as bound to an account.
        assertTrue(SDKMain.getInstance().gameLoginPack.isBindAccount);

        // After the result the panel hides the init row, restores modify-password to full alpha
        // and shows the new account as the nickname.
        shadowOf(panel).receiveResult(toSet.intent, ResultCode.ACCOUNT_INITED, new Intent());
        assertFalse(shown(panel, R.id.menuItemInitAccount));
        assertEquals(1f, firstChildAlpha(panel, R.id.menuItemModifyPwd), 0f);
        assertEquals(account, text(panel, R.id.lblNickname));
    }

    @Test
    public void modifyPassword() {
        String account = unique("player");
        loginAccount(account, "old");
        // Uses start's key/value overload to pass the mode extra.
        SdkAccountActivity modify = start(SdkAccountActivity.class, "mode", "modifyPwd");
        type(modify, R.id.txtPwd0, "old");
        type(modify, R.id.txtPwd1, "new");
        type(modify, R.id.txtPwd2, "neww");
        click(modify, R.id.btnModify);
        // Mismatched new passwords are rejected with a toast before any request; retyping the
        // second one then lets the change go through.
        assertEquals("再个新密码不一致", awaitToast());
        type(modify, R.id.txtPwd2, "new");
        click(modify, R.id.btnModify);
        // Success shows only as the screen finishing, so a server login with the new password
        // confirms it.
        TestEnv.await(modify::isFinishing);
        assertEquals(200, api("user/login", "account", account, "pwd", "new", "deviceId", deviceId()).get("code").getAsInt());
    }

    @Test
    public void bindAndUnbindEmailWithMailedCodes() {
        loginAccount(unique("player"), "pw1");
        String email = unique("mail") + "@mail.example";
        SdkAccountActivity bind = start(SdkAccountActivity.class, "mode", "bindEmail");
        type(bind, R.id.txtEmail, email);
        click(bind, R.id.btnGetCode);
        // The button text changes only after the server sends the mail, so the test waits for it.
        TestEnv.await(() -> text(bind, R.id.btnGetCode).equals("请查收邮箱"));
        type(bind, R.id.txtCode, "123");
        click(bind, R.id.btnBind);
        // The code "123" is not the mailed one and gets a toast; the real code from the mail route
        // then binds.
        assertEquals("请正确输入验证码", awaitToast());
        type(bind, R.id.txtCode, mailedCode(email));
        click(bind, R.id.btnBind);
        assertEquals(ResultCode.BIND_EMAIL_SUC, resultOf(bind));
        // Binding writes the email into the current pack.
        assertEquals(email, SDKMain.getInstance().gameLoginPack.email);

        // Turned, the system recreates the unbind screen, which keeps its mode.
        ActivityController<SdkAccountActivity> turned = Robolectric.buildActivity(SdkAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SdkAccountActivity.class).putExtra("mode", "unbindEmail")).setup();
        // recreate replaces the activity instance from the same intent, so the following get
        // returns the new screen, which must still be in unbind mode.
        turned.recreate();
        SdkAccountActivity unbind = turned.get();
        // Unbind mode fills the field with the bound email from the pack and disables editing.
        assertEquals(email, text(unbind, R.id.txtEmail));
        assertFalse(unbind.findViewById(R.id.txtEmail).isEnabled());
        click(unbind, R.id.btnGetCode);
        TestEnv.await(() -> text(unbind, R.id.btnGetCode).equals("请查收邮箱"));
        type(unbind, R.id.txtCode, mailedCode(email));
        click(unbind, R.id.btnBind);
        assertEquals(ResultCode.UNBIND_EMAIL_SUC, resultOf(unbind));
        // Unbinding leaves an empty string in the pack, not null.
        assertEquals("", SDKMain.getInstance().gameLoginPack.email);
    }

    @Test
    public void editProfile() {
        GameLoginPack pack = loginAccount(unique("player"), "pw1");
        // Built through a controller so the panel can be paused and resumed around the edit.
        ActivityController<SdkMainActivity> controller = Robolectric.buildActivity(SdkMainActivity.class).setup();
        SdkMainActivity panel = controller.get();
        ((View) panel.findViewById(R.id.lblNickname).getParent()).performClick();
        controller.pause();
        SdkAccountActivity edit = start(SdkAccountActivity.class, shadowOf(panel).getNextStartedActivity());
        assertEquals("编辑资料", text(edit, R.id.lblTitle));
        // An empty nickname is rejected with a toast.
        type(edit, R.id.txtNickname, "");
        click(edit, R.id.btnConfirm);
        assertEquals("请输入昵称", awaitToast());
        Spinner sex = edit.findViewById(R.id.spSex), country = edit.findViewById(R.id.spCountry);
        assertEquals("保密", sex.getSelectedItem());
        // An eight-character nickname is rejected as too long.
        type(edit, R.id.txtNickname, "一二三四五六七八");
        click(edit, R.id.btnConfirm);
        assertEquals("昵称过长", awaitToast());
        type(edit, R.id.txtNickname, "小明");
        type(edit, R.id.txtMotto, "天天向上");
        // Index 1 of each spinner; the asserts below show these map to sex 2 and country "HK".
        sex.setSelection(1);
        country.setSelection(1);
        click(edit, R.id.btnConfirm);
        // The pack changes only after the server replies, so its nickname is polled.
        TestEnv.await(() -> "小明".equals(pack.nickname));
        assertEquals(2, pack.sex);
        assertEquals("HK", pack.country);
        assertEquals("天天向上", pack.motto);
        // Resuming refreshes the nickname label from the pack.
        controller.resume();
        assertEquals("小明", text(panel, R.id.lblNickname));
    }

    @Test
    public void feedbackNeedsThreeToHundredCharacters() {
        loginAccount(unique("player"), "pw1");
        SdkAccountActivity service = start(SdkAccountActivity.class, "mode", "service");
        // A single character is rejected with a toast.
        type(service, R.id.txtContent, "好");
        click(service, R.id.btnConfirm);
        assertEquals("请输入内容", awaitToast());
        // Replacing each NUL of a 101-char array gives 101 copies of one character, one over the
        // limit; the toast reports the count 101 and the screen stays open.
        type(service, R.id.txtContent, new String(new char[101]).replace('\0', '长'));
        click(service, R.id.btnConfirm);
        assertEquals("请避免字数多于100，当前101", awaitToast());
        assertFalse(service.isFinishing());
        type(service, R.id.txtContent, "希望增加更多关卡");
        click(service, R.id.btnConfirm);
        // A valid message finishes the screen once the request returns.
        TestEnv.await(service::isFinishing);
    }

    @Test
    public void newsReplyIsMarkedReadAndTheUnreadCountFalls() {
        GameLoginPack pack = loginAccount(unique("player"), "pw1");
        // A suggestion is posted through the api and then answered through the operator route,
        // which leaves one unread reply.
        String id = api("suggest/addSuggest", "token", pack.token, "suggest", "第三关打不过去怎么办").get("id").getAsString();
        TestEnv.operator("POST", "/operator/reply", "{\"id\":\"" + id + "\",\"reply_text\":\"试试升级装备\"}");

        ActivityController<SdkMainActivity> controller = Robolectric.buildActivity(SdkMainActivity.class).setup();
        SdkMainActivity panel = controller.get();
        // The unread count arrives asynchronously; the badge then reads 1 and the pack's
        // newsUnread is 1.
        TestEnv.await(() -> shown(panel, R.id.lblNewsHot));
        assertEquals("1", text(panel, R.id.lblNewsHot));
        assertEquals(1, pack.newsUnread);
        click(panel, R.id.tabNews);
        // The news tab's views exist only after the click, so the test polls until hotNum can be
        // found.
        TestEnv.await(() -> panel.findViewById(R.id.hotNum) != null);
        assertEquals("1", text(panel, R.id.hotNum));
        click(panel, R.id.menuItemNews);
        IntentForResult toNews = next(panel, SdkAccountActivity.class);

        SdkAccountActivity news = start(SdkAccountActivity.class, toNews.intent);
        ListView list = news.findViewById(R.id.listView);
        TestEnv.await(() -> list.getAdapter() != null);
        // The row is built straight from the adapter rather than taken from the laid-out list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("NEW", ((TextView) row.findViewById(R.id.itemNew)).getText().toString());
        // Clicking the row shows its reply, marks it read on the server and drops the pack's count
        // to 0, which the server's own count confirms.
        list.performItemClick(row, 0, 0);
        assertTrue(row.findViewById(R.id.grpReply).getVisibility() == View.VISIBLE);
        TestEnv.await(() -> pack.newsUnread == 0);
        assertEquals(0, api("suggest/getUnReadCount", "token", pack.token).get("count").getAsInt());

        // Pausing and resuming make the panel refresh, and the badge disappears.
        controller.pause().resume();
        assertFalse(shown(panel, R.id.lblNewsHot));
    }

    @Test
    public void aboutCopiesVersionsAndOpensTheAgreement() {
        loginGuest();
        SdkMainActivity panel = start(SdkMainActivity.class);
        click(panel, R.id.tabAbout);
        // The about tab's views appear only after the click.
        TestEnv.await(() -> panel.findViewById(R.id.menuItemAppVersion) != null);
        assertEquals("1.0.0", text(panel, R.id.lblAppVersion));
        click(panel, R.id.menuItemAppVersion);
        ClipboardManager clipboard = (ClipboardManager) panel.getSystemService(Context.CLIPBOARD_SERVICE);
        // Clicking copies the app version followed by the game version in parentheses.
        assertEquals("1.0.0(" + text(panel, R.id.lblGameVersion) + ")",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("版本信息已复制到剪切板", awaitToast());

        click(panel, R.id.menuItemGoAgreement1);
        AgreementActivity agreement = start(AgreementActivity.class, next(panel, AgreementActivity.class).intent);
        // Opened from the panel, the agreement has no refuse button, and its agree button carries
        // the label checked below.
        assertFalse(shown(agreement, R.id.btn_refuse));
        assertTrue(text(agreement, R.id.lbl_main_text).startsWith("用户协议"));
        assertEquals("确定", text(agreement, R.id.btn_agree));
    }
}
