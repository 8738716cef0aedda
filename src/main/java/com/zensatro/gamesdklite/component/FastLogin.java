/*
 * Runs the server calls for accounts already used on this device, each keyed by the device id from
 * SDKMain. getAccountsByDeviceId fetches the history list and reqDelHistoryAccount deletes one
 * entry; both hand the response to the callback with FAST_LIST_SUC, and neither calls the callback
 * on failure. fastLogin logs in as a chosen account, makes the resulting WAY_ACCOUNT pack the
 * SDK's current one, persists the account and reports FAST_LOGIN_SUC or FAST_LOGIN_FAIL.
 */
package com.zensatro.gamesdklite.component;

import android.app.Activity;

import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.consts.ResultCode;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.util.ServerHandler;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.ServerWrapper;
import com.zensatro.gamesdklite.util.StatisWrapper;

public class FastLogin {

    private Activity mActivity;

    private Callback mCallback;

    public interface Callback {
        boolean handle(int code, ServerResponse response);
    }

    public FastLogin(Activity activity, Callback callback){
        mActivity = activity;
        mCallback = callback;
    }

    // 请求历史帐号快速登陆列表接口
    public void getAccountsByDeviceId(boolean isForce) {
        String deviceId = SDKMain.getInstance().deviceId(mActivity);
        ServerHandler.Callback responseHandler = new ServerHandler.Callback() {
            @Override
            public boolean handleSuccess(ServerResponse response) {
                if (mCallback != null)
                    mCallback.handle(ResultCode.FAST_LIST_SUC, response);
                return false;
            }

            @Override
            public boolean handleFail(ServerResponse response) {
                return false;
            }
        };

        ServerWrapper sw = new ServerWrapper(mActivity, "获取历史账号", null, responseHandler, isForce);
        sw.getAccountsByDeviceId(deviceId);
    }

    // 请求快速登陆接口
    public void fastLogin(final String account) {
        String deviceId = SDKMain.getInstance().deviceId(mActivity);

        ServerHandler.Callback responseHandler = new ServerHandler.Callback() {
            @Override
            public boolean handleSuccess(ServerResponse response) {
                // Tagged WAY_ACCOUNT, the same way password login uses, so the pack's way cannot
                // tell a fast login from a password login.
                GameLoginPack gameLoginPack = new GameLoginPack(LocalConfig.WAY_ACCOUNT, response.body);
                SDKMain.getInstance().gameLoginPack = gameLoginPack;
                new StatisWrapper(mActivity).fastLoginSuc(account);

                // Records WAY_ACCOUNT as the last way, the same value password login writes, plus
                // the chosen account and its email.
                LocalConfig.setFastLogined(mActivity, account, gameLoginPack.email);
                if (mCallback != null)
                    mCallback.handle(ResultCode.FAST_LOGIN_SUC, response);
                return false;
            }

            @Override
            public boolean handleFail(ServerResponse response) {
                if (mCallback != null)
                    mCallback.handle(ResultCode.FAST_LOGIN_FAIL, response);

                return false;
            }
        };

        // Unlike the list and delete requests, this uses the ServerWrapper constructor without the
        // force flag.
        ServerWrapper sw = new ServerWrapper(mActivity, "快速登录", null, responseHandler);
        sw.fastLogin(deviceId, account);
    }

    /**
     * A successful delete reports FAST_LIST_SUC, the same code as the list fetch, so the callback
     * cannot tell the two apart by code alone.
     */
    public void reqDelHistoryAccount(final String account){
        String deviceId = SDKMain.getInstance().deviceId(mActivity);

        ServerHandler.Callback responseHandler = new ServerHandler.Callback() {
            @Override
            public boolean handleSuccess(ServerResponse response) {
                if (mCallback != null)
                    mCallback.handle(ResultCode.FAST_LIST_SUC, response);
                return false;
            }

            @Override
            public boolean handleFail(ServerResponse response) {
                return false;
            }
        };

        // Always passes true for the force flag and an empty title.
        ServerWrapper sw = new ServerWrapper(mActivity, "", null, responseHandler, true);
        sw.delHistoryAccount(deviceId, account);
    }

}
