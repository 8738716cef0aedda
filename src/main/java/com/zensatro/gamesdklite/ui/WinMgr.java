/*
 * Routes the SDK's screen flow from a host activity. SDK states map to SDK activities started for
 * result, and their result codes map back into actions. init must be called first, because every
 * launch goes through the stored activity and handleActivityResult throws without it. The login
 * paths meet in triggerGameLogin, which reads the shared login pack from SDKMain, records a
 * visitor for a new openId, calls the game's Bridge and schedules a popup. A repeat launch with
 * the same request code within 500 ms is dropped.
 */
package com.zensatro.gamesdklite.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.SdkHomeActivity;
import com.zensatro.gamesdklite.SdkMainActivity;
import com.zensatro.gamesdklite.component.DeviceLogin;
import com.zensatro.gamesdklite.component.FastLogin;
import com.zensatro.gamesdklite.consts.RequestCode;
import com.zensatro.gamesdklite.consts.ResultCode;
import com.zensatro.gamesdklite.consts.SdkState;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.ui.item.PopUpView;
import com.zensatro.gamesdklite.util.ScreenUtil;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.StatisWrapper;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

public class WinMgr {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static WinMgr mInstace = null;
    private String TAG = "WinMgr";

    private Activity mainActivity = null;
    private boolean mInited = false;
    private Intent _intent;
    /**
     * Together with lastIntentWhen, holds the debounce state that newIntent uses to drop quick
     * repeats.
     */
    private int lastRequestCode = -1;
    private long lastIntentWhen = -1;

    HashMap<String, JsonObject> mapGoods = new HashMap<>();

    public static WinMgr getInstance() {
        if (mInstace == null) {
            mInstace = new WinMgr();
        }
        return mInstace;
    }


    private Bridge mBridge;

    public void setBridge(Bridge mBridge) {
        this.mBridge = mBridge;
    }


    public WinMgr() {
    }

    private void appendText(final String str) {
        Log.d(TAG, str);
    }

    /**
     * Shows the dialog only while the host activity is neither destroyed nor finishing.
     */
    private void alert(final String str) {
        if (mainActivity != null && !mainActivity.isDestroyed() && !mainActivity.isFinishing()) {
            alert(str, null);
        }
    }

    /**
     * The listener is attached after show(), and the dialog is returned so callers can change it
     * further.
     */
    private WwDialog alert(final String str, WwDialog.OnClickBottomListener listener) {
        Log.e(TAG, str);
        WwDialog dialog = new WwDialog(mainActivity);
        dialog.setMessage(str).setTitle("提示").setSingle(true).show();
        if (listener != null) {
            dialog.setOnClickBottomListener(listener);
        }
        return dialog;
    }

    /**
     * Calling init again replaces the host activity used for all later launches and popups.
     */
    public void init(Activity _context) {
        mInited = true;
        Log.d(TAG, "init: mInited.");
        mainActivity = _context;
    }

    private String getToken() {
        return SDKMain.getInstance().gameLoginPack.token;
    }

    public void handleSdkState(String state, JsonObject data) {
        Log.d(TAG, "handleSdkState: " + state);
        switch (state) {
            case SdkState.SHOW_HOME:
                newIntent(SdkHomeActivity.class, RequestCode.HOME);
                break;
            case SdkState.SHOW_AGREE:
                // Opens the home screen with a showAgree extra holding the string "1".
                JsonObject params = new JsonObject();
                params.addProperty("showAgree", "1");
                newIntent(SdkHomeActivity.class, RequestCode.HOME, 0, params);
                break;
            case SdkState.AUTO_LOGIN_WITH_DEVICE:
                // Both login callbacks return false for every result code and start the game login
                // only on their success code.
                DeviceLogin devHelper = new DeviceLogin(mainActivity, new DeviceLogin.Callback() {
                    @Override
                    public boolean handle(int resultCode, ServerResponse result) {
                        if (resultCode == ResultCode.DEVICE_LOGIN_SUC) {
                            triggerGameLogin();
                        }
                        return false;
                    }
                });
                devHelper.startLogin(true);
                break;
            case SdkState.AUTO_LOGIN_WITH_ACCOUNT:
                FastLogin fastHelper = new FastLogin(mainActivity, new FastLogin.Callback() {
                    @Override
                    public boolean handle(int resultCode, ServerResponse result) {
                        if (resultCode == ResultCode.FAST_LOGIN_SUC) {
                            triggerGameLogin();
                        }
                        return false;
                    }
                });
                // data must hold an "account" string. A null data, or a missing key, throws a
                // NullPointerException here.
                fastHelper.fastLogin(data.get("account").getAsString());
                break;
        }
    }

    public void showSdkMain() {
        Log.d(TAG, "showSdkMain: ");
        // Calls made before init are ignored without any message.
        if (!mInited) {
            return;
        }

        SDKMain sdkMain = SDKMain.getInstance();
        // With a login pack the main screen opens; without one, the home screen opens.
        if (sdkMain.gameLoginPack != null) {
            newIntent(SdkMainActivity.class, RequestCode.MAIN);
        } else {
            newIntent(SdkHomeActivity.class, RequestCode.HOME);
        }
    }

    private void showLoading() {
        _intent = new Intent();
        _intent.setClass(mainActivity, LoadingActivity.class);
        // Request code 44 ties this launch to the finishActivity(44) call in hideLoading.
        // hideLoading acts only while _intent is set.
        mainActivity.startActivityForResult(_intent, 44);
    }

    private void hideLoading() {
        if (_intent != null) {
            mainActivity.finishActivity(44);
            _intent = null;
        }
    }

    private void newIntent(Class<?> classObj, int requestCode) {
        newIntent(classObj, requestCode, 0, null);
    }

    private void newIntent(Class<?> classObj, int requestCode, int index) {
        newIntent(classObj, requestCode, index, null);
    }

    /**
     * Drops a repeat of the same request code within 500 ms. For example, launches of one code at
     * 1000 and 1300 ms keep only the first, while a third at 1600 ms goes through, since 1600 -
     * 1000 is not under 500. Dropped calls do not move the timestamp. A different code always
     * launches.
     */
    private void newIntent(Class<?> classObj, int requestCode, int index, JsonObject params) {
        if (lastRequestCode == requestCode) {
            if ((System.currentTimeMillis() - lastIntentWhen) < 500) {
                return;
            }
        }
        lastRequestCode = requestCode;
        lastIntentWhen = System.currentTimeMillis();
        Intent intent = new Intent();
        intent.setClass(mainActivity, classObj);
        if (params != null) {
            Set<String> keySet = params.keySet();
            for (String key : keySet) {
                Log.d(TAG, "newIntent: putExtra:" + key + "," + params.get(key));
                // Each value is read with getAsString, so a nested object or array value makes
                // Gson throw.
                intent.putExtra(key, params.get(key).getAsString());
            }
        }
        mainActivity.startActivityForResult(intent, requestCode);
        Log.d(TAG, requestCode + "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++" + index);
    }

    /**
     * The order of checks matters. NORMAL_BACK does nothing, and both close codes trigger login
     * and return. The login success codes trigger login and then fall through to the logout and
     * service checks.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) throws Exception {
        if (!mInited) {
            throw new Exception("请先 init()");
        }
        if (resultCode == ResultCode.NORMAL_BACK) {
            return;
        }

        if (resultCode == ResultCode.NORMAL_CLOSE) {
            handleClose(requestCode);
            return;
        }
        if (resultCode == ResultCode.MAIN_CLOSE) {
            triggerGameLogin();
            return;
        }

        if (resultCode == ResultCode.DEVICE_LOGIN_SUC) {
            triggerGameLogin();
        }
        if (resultCode == ResultCode.FAST_LOGIN_SUC) {
            triggerGameLogin();
        }
        if (resultCode == ResultCode.FUNGAMER_LOGIN_SUC) {
            triggerGameLogin();
        }

        // A logout from the main screen reopens the home screen.
        if (requestCode == RequestCode.MAIN && resultCode == ResultCode.MAIN_LOGOUT) {
            this.newIntent(SdkHomeActivity.class, RequestCode.HOME);
            return;
        }
        if (requestCode == RequestCode.SERVICE) {
            handleActivityResultService(resultCode);
        }
    }

    private void handleActivityResultService(int resultCode) {
        if (resultCode == ResultCode.SUGGEST_SUCCESS) {
            alert("感谢您的建议，我们会尽快回复您！");
        }
    }

    /**
     * Every normal close triggers the game login, whatever screen was closed.
     */
    private void handleClose(int requestCode) {
        triggerGameLogin();
    }

    /**
     * Requires SDKMain's gameLoginPack to be set, because pack.openId is read without a null
     * check.
     */
    public void triggerGameLogin() {
        SDKMain sdkMain = SDKMain.getInstance();
        final GameLoginPack pack = sdkMain.gameLoginPack;
        boolean isFirstLogin = false;
        Log.d(TAG, "triggerGameLogin: " + pack.openId);

        // The login count grows on every call, including repeats with the same openId.
        LocalConfig.incLoginTimes(mainActivity);

        // A repeat login with the same openId in this process is not treated as first.
        if (!Objects.equals(lastOpenId, pack.openId)) {
            isFirstLogin = true;
            lastOpenId = pack.openId;
            StatisWrapper statis = new StatisWrapper(mainActivity);
            statis.visitor(lastOpenId);
        }
        doLoadGoods(null);
        if (mBridge != null) {
            mBridge.loginGame(pack, isFirstLogin);
        }

        if (isFirstLogin){
            // After 3 seconds, a temporary account gets an alarm popup whose click opens the SDK
            // main screen. Any other account gets a welcome popup showing its account name. Both
            // popups are scaled against a 720 base width.
            final float scale = ScreenUtil.getScaleX(mainActivity, 720);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pack.isTemp) {
                        PopUpView.popAlarm(mainActivity.getLayoutInflater(),scale,new PopUpView.Callback() {
                            @Override
                            public void onClick() {
                                WinMgr.getInstance().showSdkMain();
                            }
                        });
                    }
                    else {
                        PopUpView.popWelcome(mainActivity.getLayoutInflater(), scale, pack.account);
                    }
                }
            }, 3000);
        }
    }


    private void doLoadGoods(Handler.Callback callback) {
    }

    public GameLoginPack getLoginPack() {
        return SDKMain.getInstance().gameLoginPack;
    }

    public void startBilling(String code, String price) {
    }

    private String lastOpenId = "";

    /**
     * Builds an intent for the app with package com.facebook.katana. Versions from the threshold
     * upward get a page URI built from type; older ones get a web-modal URI wrapping url. If the
     * package is missing, getPackageInfo throws, and the catch falls back to a browsable VIEW
     * intent for url with type text/html.
     */
    public Intent getOpenFacebookIntent(Context context, String url, String type) {
        try {
            int versionCode = context.getPackageManager().getPackageInfo("com.facebook.katana", 0).versionCode;
            String uri = "";
            if (versionCode >= 3002850) { //newer versions of fb app
                uri = "fb://page/" + type;
            } else { //older versions of fb app
                uri = "fb://facewebmodal/f?href=" + url;
            }
            return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        } catch (Exception e) {
            Log.e("TAG", "getOpenFacebookIntent: " + e.toString());

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "text/html");
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            return intent;
        }
    }


    /**
     * Implemented by the game. isFirstLogin is true when the openId differs from the one in the
     * previous triggerGameLogin call.
     */
    public interface Bridge {
        public void loginGame(GameLoginPack pack, boolean isFirstLogin);
    }


}
