/*
 * Logs the player in by device id. On success the response body becomes a GameLoginPack tagged
 * WAY_DEVICE, which is set as the SDK's current pack before the statistic, the stored login state
 * and the callback follow. On failure the response code is turned into text for a failure
 * statistic and DEVICE_LOGIN_FAIL goes to the callback. A null callback is allowed, and results
 * are then only recorded.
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

public class DeviceLogin {

    private Activity mActivity;

    private Callback mCallback;

    /**
     * The boolean that handle returns is not read anywhere in this class.
     */
    public interface Callback {
        boolean handle(int code, ServerResponse response);
    }

    public DeviceLogin(Activity activity, Callback callback){
        mActivity = activity;
        mCallback = callback;
    }

    public void startLogin(boolean isForce) {
        reqLoginDevice(isForce);
    }

    // 请求设备登陆接口
    private void reqLoginDevice(boolean isForce) {
        String deviceId = SDKMain.getInstance().deviceId(mActivity);
        ServerHandler.Callback responseHandler = new ServerHandler.Callback() {
            @Override
            public boolean handleSuccess(ServerResponse response) {
                // The constructor reads token, openid, sign and timestamp from the body, so a body
                // missing any of them fails here, before the current pack, the statistic or the
                // stored state is touched.
                GameLoginPack gameLoginPack = new GameLoginPack(LocalConfig.WAY_DEVICE, response.body);
                SDKMain.getInstance().gameLoginPack = gameLoginPack;
                new StatisWrapper(mActivity).deviceLoginSuc();

                // Persists WAY_DEVICE as the last way together with the three bind flags and the
                // open id, overwriting what an earlier login stored.
                LocalConfig.setDeviceLogined(mActivity, gameLoginPack.isBindGoogle, gameLoginPack.isBindFacebook, gameLoginPack.isBindAccount, gameLoginPack.openId);

                if (mCallback != null)
                    mCallback.handle(ResultCode.DEVICE_LOGIN_SUC, response);

                return false;
            }

            @Override
            public boolean handleFail(ServerResponse response) {
                String err = CodeParser.SdkResult(response.code);

                String failMsg = "设备登录失败，" + err;
                new StatisWrapper(mActivity).deviceLoginFail(failMsg);

                if (mCallback != null)
                    mCallback.handle(ResultCode.DEVICE_LOGIN_FAIL, response);

                return false;
            }
        };

        ServerWrapper sw = new ServerWrapper(mActivity, "设备登录", null, responseHandler, isForce);
        sw.deviceLogin(deviceId);
    }
}
