/*
 * Logs in with an account and password, sending the device id from SDKMain along with them. On
 * success the body becomes a WAY_ACCOUNT pack set as the SDK's current pack, the account and its
 * email are stored through setLastAccount, and FUNGAMER_LOGIN_SUC goes to the callback. On failure
 * only a statistic with the account and the error text is recorded; the callback is not called.
 */
package com.zensatro.gamesdklite.component;

import android.app.Activity;

import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.consts.ResultCode;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.util.CodeParser;
import com.zensatro.gamesdklite.util.ServerHandler;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.ServerWrapper;
import com.zensatro.gamesdklite.util.StatisWrapper;

public class FunGamerLogin {

    private Activity mActivity;

    private Callback mCallback;

    public interface Callback {
        boolean handle(int code, ServerResponse response);
    }

    public FunGamerLogin(Activity activity, Callback callback){
        mActivity = activity;
        mCallback = callback;
    }

    // 请求FunGamer登陆接口
    public void startLogin(final String account, String password) {
        ServerHandler.Callback responseHandler = new ServerHandler.Callback() {
            @Override
            public boolean handleSuccess(ServerResponse response) {
                GameLoginPack gameLoginPack = new GameLoginPack(LocalConfig.WAY_ACCOUNT, response.body);
                SDKMain.getInstance().gameLoginPack = gameLoginPack;
                new StatisWrapper(mActivity).accountLoginSuc(account);

                // Writes the same three keys as setFastLogined, so password login and fast login
                // leave identical stored state.
                LocalConfig.setLastAccount(mActivity, account ,gameLoginPack.email);

                if (mCallback != null)
                    mCallback.handle(ResultCode.FUNGAMER_LOGIN_SUC, response);

                return false;
            }

            @Override
            public boolean handleFail(ServerResponse response) {
                String err = CodeParser.SdkResult(response.code);

                new StatisWrapper(mActivity).accountLoginFail(account, err);

                return false;
            }
        };

        ServerWrapper sw = new ServerWrapper(mActivity, "账号登录", null, responseHandler);

        // The device id is read when the request is built, not when this object is created.
        sw.accountLogin(account, password, SDKMain.getInstance().deviceId(mActivity));
    }

}
