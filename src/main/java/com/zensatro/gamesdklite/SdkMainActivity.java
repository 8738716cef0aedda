/*
 * The SDK panel for a logged-in user. The header shows the nickname, open id and unread badge from
 * SDKMain's login pack, and the tabs swap fragments into main_layout. An unread-count request
 * refreshes the badge when it returns. Each close path here goes through closeWithResult. A logout
 * confirmed in AlertLogoutActivity also clears the login pack. The header code expects
 * gameLoginPack to be non-null whenever it runs.
 */
package com.zensatro.gamesdklite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zensatro.gamesdklite.consts.RequestCode;
import com.zensatro.gamesdklite.consts.ResultCode;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.fragment.MainContentAboutFragment;
import com.zensatro.gamesdklite.fragment.MainContentAccountFragment;
import com.zensatro.gamesdklite.fragment.MainContentNewsFragment;
import com.zensatro.gamesdklite.ui.window.AlertFastListActivity;
import com.zensatro.gamesdklite.ui.window.AlertLogoutActivity;
import com.zensatro.gamesdklite.util.ScreenUtil;
import com.zensatro.gamesdklite.util.ServerHandler;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.ServerWrapper;

/**
 * SDK main panel for a logged-in user: a header with the user, and the account, news and about
 * tabs. It closes with 1122 (close / back), 1121 (logout) or a fast login's code.
 */
public class SdkMainActivity extends FragmentActivity {
    private TextView lblNickname, lblCurrentId, lblNewsHot;
    /**
     * The tabs are held in the order account, news, about, and the first one is selected on
     * create.
     */
    private View[] tabs;
    /**
     * This is the fragment now shown. It is checked when the unread count arrives, so only a live
     * news tab gets setUnreadHotpot.
     */
    private Fragment curFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        super.setContentView(R.layout.activity_sdk_main);
        ScreenUtil.resize(this, findViewById(R.id.content), 720);

        lblNickname = findViewById(R.id.lblNickname);
        lblCurrentId = findViewById(R.id.lblCurrentId);
        lblNewsHot = findViewById(R.id.lblNewsHot);
        tabs = new View[]{findViewById(R.id.tabAccount), findViewById(R.id.tabNews), findViewById(R.id.tabAbout)};
        for (View tab : tabs) {
            // Every tab shares onClickTab, which tells them apart by view id.
            tab.setOnClickListener(this::onClickTab);
        }
        findViewById(R.id.btnClose).setOnClickListener(v -> closeWithResult(ResultCode.MAIN_CLOSE));
        // Logout first asks in AlertLogoutActivity, and the answer returns through
        // onActivityResult under ALERT_LOGOUT.
        findViewById(R.id.btnLogout).setOnClickListener(v ->
                startActivityForResult(new Intent(this, AlertLogoutActivity.class), RequestCode.ALERT_LOGOUT));
        // The header opens the profile editor.
        ((View) lblNickname.getParent()).setOnClickListener(v ->
                startActivity(new Intent(this, SdkAccountActivity.class).putExtra("mode", "editProfile")));

        // The header is not filled here; onResume, which Android runs after onCreate, does that.
        onClickTab(tabs[0]);
        loadUnreadCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is applied again on every resume, including returns from the profile editor
        // and alert activities.
        ScreenUtil.setFullscreen(this);
        // A profile edit changes the pack's nickname; the news list lowers pack.newsUnread.
        showHead();
    }

    private void showHead() {
        GameLoginPack pack = SDKMain.getInstance().gameLoginPack;
        // A null or empty nickname falls back to the account name.
        lblNickname.setText(pack.nickname == null || pack.nickname.equals("") ? pack.account : pack.nickname);
        lblCurrentId.setText(pack.openId);
        showUnread();
    }

    private void showUnread() {
        int unread = SDKMain.getInstance().gameLoginPack.newsUnread;
        lblNewsHot.setText(String.valueOf(unread));
        // A count of zero hides the badge with INVISIBLE, which keeps its space in the layout.
        lblNewsHot.setVisibility(unread == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    private void loadUnreadCount() {
        final GameLoginPack pack = SDKMain.getInstance().gameLoginPack;
        // The pack is captured when the request starts, so a reply that arrives after a logout or
        // an account switch still updates that earlier pack.
        new ServerWrapper(this, "", null, new ServerHandler.Callback2() {
            @Override
            public boolean handleSuccess(ServerResponse r) {
                pack.updateUnreadCount(r.body.get("count").getAsInt());
                showUnread();
                // The news fragment is told only when it is current and its view exists, so the
                // call never reaches a fragment whose view is not yet created.
                if (curFragment instanceof MainContentNewsFragment && curFragment.getView() != null) {
                    ((MainContentNewsFragment) curFragment).setUnreadHotpot();
                }
                return false;
            }
        }, true).getUnReadCount(pack.token);
    }

    private void onClickTab(View tab) {
        for (View t : tabs) {
            // The selected tab gets full alpha and the others get 0.5.
            t.setAlpha(t == tab ? 1f : 0.5f);
        }
        int id = tab.getId();
        // Any id other than news or about falls back to the account fragment.
        if (id == R.id.tabNews) {
            curFragment = new MainContentNewsFragment();
        } else if (id == R.id.tabAbout) {
            curFragment = new MainContentAboutFragment();
        } else {
            curFragment = new MainContentAccountFragment();
        }
        // replace drops the previous tab's fragment. A new fragment is made on every click, even
        // for the tab already shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, curFragment).commit();
    }

    /**
     * The fast-login list; a successful fast login closes this panel with its code (1056).
     */
    public void handleShowFastLogin_Click() {
        // The answer comes back in onActivityResult under RequestCode.HOME.
        startActivityForResult(new Intent(this, AlertFastListActivity.class), RequestCode.HOME);
    }

    /**
     * Result codes the account tab passes on. Its rows are rebuilt there; the header is shown
     * again because setting an account (1021) replaces the login pack and profile edits change it.
     */
    public void handleFrameResultCode(int resultCode) {
        // The code itself is not inspected; every result refreshes the header from the current
        // pack.
        showHead();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a YES answer logs out. The pack is cleared before closing, so later readers of
        // gameLoginPack see null.
        if (requestCode == RequestCode.ALERT_LOGOUT && resultCode == ResultCode.CONFIRM_YES) {
            SDKMain.getInstance().gameLoginPack = null;
            closeWithResult(ResultCode.MAIN_LOGOUT);
        }
        // Any other result from the fast-login list leaves the panel open.
        if (requestCode == RequestCode.HOME && resultCode == ResultCode.FAST_LOGIN_SUC) {
            closeWithResult(resultCode);
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button and returns MAIN_CLOSE instead of the default cancel.
        closeWithResult(ResultCode.MAIN_CLOSE);
    }

    private void closeWithResult(int resultCode) {
        // An empty Intent is always passed, so the caller's result data is never null.
        setResult(resultCode, new Intent());
        finish();
    }
}
