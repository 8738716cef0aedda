/*
 * Integer codes for activity launches and alerts, grouped by feature, for example 110 to 112 for
 * Google login, bind and unbind and 115 to 117 for the Facebook equivalents, with the alert codes
 * in the nineties.
 */
package com.zensatro.gamesdklite.consts;

public class RequestCode {

    public static final int PHONE = 98;
    public final static int HOME = 100;

    // Activity Request Code
    public final static int AGREEMENT = 101;

    public final static int FUNGAMER_LOGIN = 103;

    public final static int ALERT_LOGOUT = 98;
    public final static int ALERT_UNBIND_WECHAT = 95;

    public final static int ALERT_UNBIND_GOOGLE = 96;
    public final static int ALERT_UNBIND_FACEBOOK = 97;

    public final static int MAIN = 99;

    public final static int SERVICE = 114;

    public final static int FACEBOOK_LOGIN = 115;
    public final static int FACEBOOK_BIND = 116;
    public final static int FACEBOOK_UNBIND = 117;

    public final static int GOOGLE_LOGIN = 110;
    public final static int GOOGLE_BIND = 111;
    public final static int GOOGLE_UNBIND = 112;

}
