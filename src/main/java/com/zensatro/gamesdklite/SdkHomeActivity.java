/*
 * Login entry screen that puts every login path behind the user agreement and routes between the
 * login, register, reset-password and fast-login windows. On create it may open the agreement. It
 * then shows the most recent fast-login account from SDKMain's cached list and refreshes that list
 * from the server by device id. Click handlers call breakNoAgreed before opening a window. Results
 * come back through onActivityResult, which either opens the next window or finishes with a
 * success code.
 */
package com.zensatro.gamesdklite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zensatro.gamesdklite.component.DeviceLogin;
import com.zensatro.gamesdklite.component.FastLogin;
import com.zensatro.gamesdklite.consts.ResultCode;
import com.zensatro.gamesdklite.consts.RequestCode;
import com.zensatro.gamesdklite.data.FastLoginItem;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.ui.WindowActivity;
import com.zensatro.gamesdklite.ui.window.AgreementActivity;
import com.zensatro.gamesdklite.ui.window.AlertFastListActivity;
import com.zensatro.gamesdklite.ui.window.LoginAccountActivity;
import com.zensatro.gamesdklite.ui.window.RegisterActivity;
import com.zensatro.gamesdklite.ui.window.ResetPwdActivity;
import com.zensatro.gamesdklite.util.ScreenUtil;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.StatisWrapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class SdkHomeActivity extends WindowActivity {
    private static String TAG = "SdkHomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);

        setContentView(R.layout.activity_sdk_home);
        // Only the exact extra value "1" opens the agreement window on start.
        if ("1".equals(getIntent().getStringExtra("showAgree"))) {
            newIntent(AgreementActivity.class, RequestCode.AGREEMENT);
        }
        loadLastAccounts();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenUtil.setFullscreen(this);
    }

    private void loadLastAccounts() {
        // Fills from the cached list first so the button can show at once, then fills again when
        // the server reply replaces the list.
        fillFirstFastItem();
        new FastLogin(this, new FastLogin.Callback() {
            @Override
            public boolean handle(int code, ServerResponse serverResponse) {
                // The reply body is parsed into a new list that replaces the shared one, so other
                // screens also see the refreshed accounts.
                SDKMain.getInstance().fastLoginItems = FastLoginItem.parseFrom(serverResponse.body);
                fillFirstFastItem();
                return false;
            }
        }).getAccountsByDeviceId(true);
    }

    private void fillFirstFastItem() {
        // The fast button is shown only when the list has items, labelled with the account of item
        // 0; for a list of three, the first item's account is shown. A null or empty list makes
        // the button INVISIBLE, so it keeps its space in the layout.
        if (SDKMain.getInstance().fastLoginItems != null && SDKMain.getInstance().fastLoginItems.size() != 0) {
            findViewById(R.id.btn_go_fast).setOnClickListener(this::onClickGoFastList);
            findViewById(R.id.btn_go_fast).setVisibility(View.VISIBLE);
            FastLoginItem lastLoginItem = SDKMain.getInstance().fastLoginItems.get(0);
            TextView nickname = findViewById(R.id.txtLastNickname);
            nickname.setText(lastLoginItem.account);
        } else {
            findViewById(R.id.btn_go_fast).setVisibility(View.INVISIBLE);
        }
    }

    public void onClickGoFastList(View view) {
        if (breakNoAgreed()) {
            return;
        }
        newIntent(AlertFastListActivity.class, RequestCode.HOME);
    }


    public void onClickGoReg(View view) {
        if (breakNoAgreed()) {
            return;
        }
        newIntent(RegisterActivity.class, RequestCode.HOME);
    }

    public void onClickGoLogin(View view) {
        if (breakNoAgreed()) {
            return;
        }
        newIntent(LoginAccountActivity.class, RequestCode.HOME);
    }

    public void onClickGoDeviceLogin(View view) {
        if (breakNoAgreed()) {
            return;
        }
        DeviceLogin deviceLogin = new DeviceLogin(this, new DeviceLogin.Callback() {
            @Override
            public boolean handle(int event, ServerResponse response) {
                // Only DEVICE_LOGIN_SUC closes this screen; any other event leaves it open.
                if (event == ResultCode.DEVICE_LOGIN_SUC) {
                    finishWithResult(event);
                }
                return false;
            }
        });
        deviceLogin.startLogin(false);
    }

    /**
     * Only runs the agreement gate; no login follows.
     */
    public void onClickGoWeChatLogin(View view) {
        if (breakNoAgreed()) {
            return;
        }
    }


    /**
     * When the user has not agreed, opens the agreement window and returns true so the caller
     * stops. With agreement stored it opens nothing and returns false.
     */
    private boolean breakNoAgreed() {
        boolean agreed = LocalConfig.getIsAgree(this);
        if (!agreed) {
            newIntent(AgreementActivity.class, RequestCode.AGREEMENT);
        }
        return !agreed;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch tests resultCode only, not requestCode, so a code gets the same handling
        // whichever window sent it. Agreement is reported to statistics and saved locally.
        if (resultCode == ResultCode.AGREEMENT_AGREE) {
            new StatisWrapper(this).deviceAgree();
            LocalConfig.setIsAgree(this, true);
        }
        if (resultCode == ResultCode.REGISTER_GO_LOGIN) {
            // 跳转至账号登录 页
            newIntent(LoginAccountActivity.class, RequestCode.FUNGAMER_LOGIN);
        }
        if (resultCode == ResultCode.REGISTER_GO_REGISTER) {
            // 跳转至注册
            newIntent(RegisterActivity.class, RequestCode.HOME);
        }
        if (resultCode == ResultCode.REGISTER_GO_FIND) {
            // 跳转至重置密码
            newIntent(ResetPwdActivity.class, RequestCode.HOME);
        }
        if (resultCode == ResultCode.REGISTER_SUCCESS) {
            // 带上结果跳转至账号登录页
            newIntent(LoginAccountActivity.class, RequestCode.FUNGAMER_LOGIN, new Gson().fromJson(data.getStringExtra("result"), JsonObject.class));
        }
        // Fungamer and fast login success both close this screen, passing their code on through
        // finishWithResult.
        if (resultCode == ResultCode.FUNGAMER_LOGIN_SUC) {
            finishWithResult(resultCode);
        }
        if (resultCode == ResultCode.FAST_LOGIN_SUC) {
            finishWithResult(resultCode);
        }
    }

}
