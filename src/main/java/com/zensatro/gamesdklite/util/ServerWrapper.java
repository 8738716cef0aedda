/*
 * Sends the SDK's account, binding, recharge, feedback and saved-account requests as JSON POSTs to
 * a base URL taken from a string resource. Most methods build a body holding appId plus their own
 * fields, then call beforeRequest on the one ServerHandler held by this wrapper to open the
 * loading screen. They then pass the body and that ServerHandler to HttpWrapper.getAsyncPost2.
 * Replies come back through that handler, which closes the loading screen, toasts failures and
 * routes to the callback given at construction. checkGoogleOrder instead posts with getAsyncPost
 * to a caller-supplied Handler and skips the loading screen.
 */
package com.zensatro.gamesdklite.util;

import android.app.Activity;
import android.os.Handler;
import android.widget.TextView;

import com.zensatro.gamesdklite.R;
import com.google.gson.JsonObject;

public class ServerWrapper {
    /**
     * Every request of this wrapper shares this handler, so overlapping calls share its
     * loading-screen state and callback; the one-argument constructor leaves it null.
     */
    private ServerHandler mHandler;
    private Activity mContext;
    /**
     * With mHandler null, only checkGoogleOrder can be called, because every other method
     * dereferences mHandler in beforeRequest.
     */
    public ServerWrapper(Activity ctx) {
        mContext = ctx;
    }
    /**
     * The Callback2 variants report only successes to the caller; failures reach the user through
     * the toast alone.
     */
    public ServerWrapper(Activity ctx, String operation, TextView view, ServerHandler.Callback2 callback) {
        mContext = ctx;
        mHandler = new ServerHandler(ctx, operation, view, callback);
    }
    public ServerWrapper(Activity ctx, String operation, TextView view, ServerHandler.Callback2 callback, boolean silent) {
        mContext = ctx;
        mHandler = new ServerHandler(ctx, operation, view, callback, silent);
    }
    /**
     * The Callback variants receive both handleSuccess and handleFail; this one never runs silent.
     */
    public ServerWrapper(Activity ctx, String operation, TextView view, ServerHandler.Callback callback) {
        mContext = ctx;
        mHandler = new ServerHandler(ctx, operation, view, callback, false);
    }
    public ServerWrapper(Activity ctx, String operation, TextView view, ServerHandler.Callback callback, boolean silent) {
        mContext = ctx;
        mHandler = new ServerHandler(ctx, operation, view, callback, silent);
    }
    /**
     * The resource is concatenated straight onto paths such as account/deviceLogin, so it has to
     * end with a slash; StatisWrapper adds one, but this method does not.
     */
    private String PREFIX() { return mContext.getString(R.string.feng_ji_app_url); }
    /**
     * Read from resources on each call and sent as appId in most bodies.
     */
    private String APP_ID() { return mContext.getString(R.string.feng_ji_app_id); }

    /**
     * Identifies by device only, and the reply arrives on mHandler like every other method except
     * checkGoogleOrder.
     */
    public void deviceLogin(String deviceId) {
        final String url = PREFIX() + "account/deviceLogin";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("deviceId", deviceId);
        // Called before sending so the loading screen, if not silent, is open before any reply
        // tries to close it.
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }
    
    /**
     * Both password entries are sent as given; nothing here compares pwd1 and pwd2.
     */
    public void register(String account, String pwd1, String pwd2, String deviceId) {
        final String url = PREFIX() + "user/register";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("account", account);
        json.addProperty("pwd1", pwd1);
        json.addProperty("pwd2", pwd2);
        json.addProperty("deviceId", deviceId);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }
    
    /**
     * Same flow as deviceLogin but with account credentials; the reply's code decides which
     * callback runs.
     */
    public void accountLogin(String account, String pwd, String deviceId) {
        final String url = PREFIX() + "user/login";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("account", account);
        json.addProperty("pwd", pwd);
        json.addProperty("deviceId", deviceId);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }

    /**
     * sex goes in as a JSON number and every other profile field as a string.
     */
    public void modifyUinfo(String token, String nickname, String head_img, int sex, String country, String motto) {
        final String url = PREFIX() + "uinfo/modifyUinfo";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("token", token);
        json.addProperty("nickname", nickname);
        json.addProperty("head_img", head_img);
        json.addProperty("sex", sex);
        json.addProperty("country", country);
        json.addProperty("motto", motto);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }

    /**
     * Needs no token, only the email address, unlike bindEmail, which sends token, email and code.
     */
    public void getEmailCode(String email) {
        final String url = PREFIX() + "user/getEmailCode";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("email", email);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }

    public void bindEmail(String token, String email, String code) {
        final String url = PREFIX() + "user/bindEmail";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("email", email);
        json.addProperty("code", code);
        json.addProperty("token", token);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }

    /**
     * Sends only appId and token, with no email, unlike getEmailCode.
     */
    public void getUnbindEmailCode(String token) {
        final String url = PREFIX() + "user/getUnbindEmailCode";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("token", token);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }

    public void unbindEmail(String token, String code) {
        final String url = PREFIX() + "user/unbindEmail";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("code", code);
        json.addProperty("token", token);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }
    
    
    /**
     * Binding posts under account/, while unbindGoogle and unbindFb post under uinfo/.
     */
    public void bindGoogle(String token, String id_token) {
        final String url = PREFIX() + "account/bindGoogle";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
    	json.addProperty("appId", APP_ID());
    	json.addProperty("id_token", id_token);
        json.addProperty("token", token);
    	mHandler.beforeRequest();
    	request.getAsyncPost2(url, json, mHandler);
    }

    public void unbindGoogle(String token, String id_token) {
        final String url = PREFIX() + "uinfo/unbindGoogle";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("id_token", id_token);
        json.addProperty("token", token);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }
    
    /**
     * Logs in with only a Google id_token and appId; no device id is sent.
     */
    public void googleLogin(String id_token) {
        final String url = PREFIX() + "account/googleLogin";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
    	json.addProperty("appId", APP_ID());
        json.addProperty("id_token", id_token);
    	mHandler.beforeRequest();
    	request.getAsyncPost2(url, json, mHandler);
    }
    /**
     * The accessToken argument goes under the key access_token, separate from token.
     */
    public void bindFb(String token, String accessToken) {
        final String url = PREFIX() + "account/bindFb";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("access_token", accessToken);
        json.addProperty("token", token);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }

    public void unbindFb(String token, String accessToken) {
        final String url = PREFIX() + "uinfo/unbindFb";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("access_token", accessToken);
        json.addProperty("token", token);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }

    /**
     * Counterpart of googleLogin: appId plus access_token, with no device id.
     */
    public void fbLogin(String access_token) {
        final String url = PREFIX() + "account/fbLogin";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
    	json.addProperty("appId", APP_ID());
        json.addProperty("access_token", access_token);
    	mHandler.beforeRequest();
    	request.getAsyncPost2(url, json, mHandler);
    }

    /**
     * Sends both account and email, unlike getEmailCode, which sends email only.
     */
    public void getResetCode(String account, String email) {
        final String url = PREFIX() + "user/getResetCode";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("account", account);
        json.addProperty("email", email);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }

    /**
     * The account argument is sent under the key email, together with code and the two new
     * passwords; no token is sent.
     */
    public void resetPassword(String code, String account, String pwd1, String pwd2) {
        final String url = PREFIX() + "user/resetPwd";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("code", code);
        json.addProperty("email", account);
        json.addProperty("pwd1", pwd1);
        json.addProperty("pwd2", pwd2);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }

    /**
     * Requires token, unlike resetPassword, which sends a code instead.
     */
    public void modifyPassword(String token, String old, String pwd1, String pwd2) {
        final String url = PREFIX() + "user/modifyPwd";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("token", token);
        json.addProperty("old", old);
        json.addProperty("pwd1", pwd1);
        json.addProperty("pwd2", pwd2);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }
    /**
     * Builds the same five values into both the query string, unencoded, and the JSON body, then
     * posts with getAsyncPost to the caller's Handler. There is no beforeRequest, so no loading
     * screen opens, and the reply bypasses ServerHandler's toast and callback routing.
     */
    public void checkGoogleOrder(String token, String productId, String productName, String packageName, Handler handler) {
        final String url = PREFIX() + "pay/checkGoogleOrder?appId="+APP_ID()+"&google_token="+token+"&google_product_id="+productId+"&google_product_name="+productName+"&google_package_name="+packageName;
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("google_token", token);
        json.addProperty("google_product_id", productId);
        json.addProperty("google_product_name", productName);
        json.addProperty("google_package_name", packageName);
        request.getAsyncPost(url, json, handler);
    }
    /**
     * Standard flow with appId and token; the list arrives in resp.body of the success callback.
     */
    public void getRechargeList(String token) {
        final String url = PREFIX() + "recharge/getRechargeList";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("token", token);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }

    /**
     * The feedback methods from here to getUnReadCount send no appId; this one also sends a fixed
     * email value instead of one supplied by the caller.
     */
    public void addSuggest(String token, String suggest) {
        final String url = PREFIX() + "suggest/addSuggest";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("email", "feedback@mail.example");
        json.addProperty("token", token);
        json.addProperty("suggest", suggest);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }

    /**
     * pageNum and pageSize are added as JSON numbers alongside the token.
     */
    public void getReplyList(String token, int pageNum, int pageSize) {
        final String url = PREFIX() + "suggest/getReplyList";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("pageNum", pageNum);
        json.addProperty("pageSize", pageSize);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }

    /**
     * id is sent as a string here, not a number.
     */
    public void readReply(String token, String id) {
        final String url = PREFIX() + "suggest/readReply";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        json.addProperty("id", id);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }

    /**
     * Sends only the token, with no appId, like the other suggest/ calls.
     */
    public void getUnReadCount(String token) {
        final String url = PREFIX() + "suggest/getUnReadCount";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("token", token);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }
    /**
     * Posts under tokens/, as getAccountsByDeviceId and delHistoryAccount also do, keyed by
     * deviceId plus an account.
     */
    public void fastLogin(String deviceId, String account) {
        final String url = PREFIX() + "tokens/fastLogin";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("deviceId", deviceId);
        json.addProperty("account", account);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }
    /**
     * Sends only appId and deviceId; whatever the server returns for that device comes back in
     * resp.body.
     */
    public void getAccountsByDeviceId(String deviceId) {
        final String url = PREFIX() + "tokens/getAccountsByDeviceId";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("deviceId", deviceId);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }
    /**
     * id is sent as a string next to deviceId and appId.
     */
    public void delHistoryAccount(String deviceId, String id) {
        final String url = PREFIX() + "tokens/delHistoryAccount";
        HttpWrapper request = new HttpWrapper();
        JsonObject json = new JsonObject();
        json.addProperty("appId", APP_ID());
        json.addProperty("deviceId", deviceId);
        json.addProperty("id", id);
        mHandler.beforeRequest();
        request.getAsyncPost2(url, json, mHandler);
    }
}
