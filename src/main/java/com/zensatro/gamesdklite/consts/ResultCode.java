/*
 * Integer result codes grouped by feature in the thousands, with confirm answers in the 9800 range
 * and plain back or close in the 9900 range.
 */
package com.zensatro.gamesdklite.consts;

public class ResultCode {

    public final static int AGREEMENT_AGREE = 1001;
    public final static int AGREEMENT_REFUSE = 1002;
    public final static int FAST_LOGIN_GO = 1055;

    public final static int SWITCH_WAY_DEVICE = 1014;

    public final static int ACCOUNT_INITED = 1021;

    public final static int PROFILE_SUC = 1031;

    public final static int REGISTER_GO_LOGIN = 1041;
    public final static int REGISTER_GO_REGISTER = 1042;
    public final static int REGISTER_GO_FIND = 1043;
    public final static int REGISTER_SUCCESS = 1044;

    /**
     * Sent by FunGamerLogin on success only; its failures never reach the callback.
     */
    public final static int FUNGAMER_LOGIN_SUC = 1053;

    /**
     * FAST_LOGIN_SUC and FAST_LOGIN_FAIL come from FastLogin.fastLogin; FAST_LIST_SUC is sent both
     * after fetching the history list and after deleting a history account.
     */
    public final static int FAST_LOGIN_SUC = 1056;
    public final static int FAST_LOGIN_FAIL = 1057;
    public final static int FAST_LIST_SUC = 1058;

    /**
     * Sent by DeviceLogin after a device login succeeds or fails.
     */
    public final static int DEVICE_LOGIN_SUC = 1061;
    public final static int DEVICE_LOGIN_FAIL = 1062;

    public final static int BIND_EMAIL_SUC = 1081;
    public final static int UNBIND_EMAIL_SUC = 1082;

    public final static int SUGGEST_SUCCESS = 1091;

    public final static int MAIN_LOGOUT = 1121;
    public final static int MAIN_CLOSE = 1122;

    public final static int CONFIRM_YES = 9801;
    public final static int CONFIRM_NO = 9802;

    public final static int NORMAL_BACK = 9901;
    public final static int NORMAL_CLOSE = 9902;

}
