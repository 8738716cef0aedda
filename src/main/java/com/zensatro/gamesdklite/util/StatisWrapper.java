/*
 * Reports analytics events by firing GET requests at a statistics server whose base URL comes from
 * a string resource. Each event method builds a path plus its own query, then appends SUBFIX's
 * shared parameters: game id, platform, channel, app version, device model string and device id.
 * Requests go through HttpWrapper.getAsync with a null handler, so nothing here reads a reply. The
 * constructor looks up the version and device id once; the other values are read on every call.
 */
package com.zensatro.gamesdklite.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.data.GameLoginPack;

public class StatisWrapper {
    private Context mContext;
    /**
     * Both fields stay "unknown" if the package lookup throws, because deviceId is fetched after
     * it in the same try.
     */
    private String versionName = "unknown";
    private String deviceId = "unknown";
	/**
	 * SDKMain's singleton must be ready, since deviceId comes from it during construction.
	 */
	public StatisWrapper(Context ctx) {
        mContext = ctx;

        try {
            versionName = mContext.getPackageManager().getPackageInfo(this.mContext.getPackageName(), 0).versionName;
            deviceId = SDKMain.getInstance().deviceId(ctx);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a trailing slash when it is missing; for example, a base ending in stat becomes stat/
     * before device/start is appended.
     */
    private String PREFIX() {
        String url = mContext.getString(R.string.feng_ji_statis_url);
        if (url.endsWith("/")) {
            return url;
        }
        return url + "/";
    }

    /**
     * Every part begins with &, so callers must already have opened a query with ?; the Build
     * values, channel, version and device id are appended without encoding.
     */
    private String SUBFIX() {
        String build = Build.MODEL + "," + Build.PRODUCT + "," + Build.BRAND;
        String str = "&gameId=" + mContext.getString(R.string.feng_ji_statis_game_id);
        str += "&platform=" + mContext.getString(R.string.feng_ji_statis_platform);
        // GameLoginPack.channel is read at call time, so each event carries whatever value it
        // holds then.
        str += "&channelId=" + GameLoginPack.channel;
        str += "&appVersion=" + versionName;
        str += "&build=" + build;
        str += "&deviceId=" + deviceId;
        return str;
    }

    public void deviceStart() {
        // ?1=1 is a dummy first parameter that lets SUBFIX's leading & form a valid query, giving
        // device/start?1=1&gameId=… and so on.
        String url = PREFIX() + "device/start?1=1";
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void deviceLoginSuc() {
        String url = PREFIX() + "login/deviceSuc?1=1";
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    /**
     * openid is appended as is, unlike the msg and account values elsewhere, which go through
     * Uri.encode.
     */
    public void visitor(String openid) {
        String url = PREFIX() + "visitor?openId=" + openid;
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void deviceLoginFail(String msg) {
        // Uri.encode keeps spaces, & or = in msg from breaking the query.
        String url = PREFIX() + "login/deviceFail?msg=" + Uri.encode(msg);
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }

    public void fastLoginSuc(String account) {
        String url = PREFIX() + "login/fastSuc?account=" + Uri.encode(account);
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void accountLoginSuc(String account) {
        String url = PREFIX() + "login/accountSuc?account=" + Uri.encode(account);
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void accountLoginFail(String account, String msg) {
        // Both account and msg are encoded, so either may hold any characters.
        String url = PREFIX() + "login/accountFail?account=" + Uri.encode(account) + "&msg=" + Uri.encode(msg);
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void googleLoginSuc() {
        String url = PREFIX() + "login/googleSuc?1=1";
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void googleLoginFail(String msg) {
        String url = PREFIX() + "login/googleFail?msg=" + Uri.encode(msg);
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void facebookLoginSuc() {
        String url = PREFIX() + "login/facebookSuc?1=1";
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void facebookLoginLocal() {
        String url = PREFIX() + "login/facebookLocal?1=1";
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void facebookLoginFail(String msg) {
        String url = PREFIX() + "login/facebookFail?msg=" + Uri.encode(msg);
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    /**
     * Success events that carry no data use the same ?1=1 opener as deviceStart.
     */
    public void billingSuc() {
        String url = PREFIX() + "billing/success?1=1";
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void billingFail(String msg) {
        String url = PREFIX() + "billing/fail?msg=" + Uri.encode(msg);
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void checkGoogleOrderFail(String msg) {
        String url = PREFIX() + "billing/checkGoogleOrderFail?msg=" + Uri.encode(msg);
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    /**
     * device/refuse and device/agree carry no event data beyond SUBFIX's parameters.
     */
    public void deviceRefuse() {
        String url = PREFIX() + "device/refuse?1=1";
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void deviceAgree() {
        String url = PREFIX() + "device/agree?1=1";
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    /**
     * adId is inserted without Uri.encode in this and every other ad event; only errorMsg in
     * adError is encoded.
     */
    public void adToShow(String adId) {
        String url = PREFIX() + "ad/toShow?adId=" + adId;
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void adLoaded(String adId) {
        String url = PREFIX() + "ad/loaded?adId=" + adId;
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void adRequest(String adId) {
        String url = PREFIX() + "ad/request?adId=" + adId;
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void adShowed(String adId) {
        String url = PREFIX() + "ad/showed?adId=" + adId;
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void adError(String adId, String errorMsg) {
        String url = PREFIX() + "ad/error?adId=" + adId + "&errorMsg=" + Uri.encode(errorMsg);
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void adCompleted(String adId) {
        String url = PREFIX() + "ad/completed?adId=" + adId;
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void adClicked(String adId) {
        String url = PREFIX() + "ad/clicked?adId=" + adId;
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
    public void adClosed(String adId) {
        String url = PREFIX() + "ad/closed?adId=" + adId;
        HttpWrapper http = new HttpWrapper();
        http.getAsync(url + SUBFIX(), null);
    }
}
