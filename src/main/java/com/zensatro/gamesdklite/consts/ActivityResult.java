/*
 * Result names passed between activities; getEnum is plain valueOf, so an unknown name throws
 * IllegalArgumentException.
 */
package com.zensatro.gamesdklite.consts;

public enum ActivityResult {
    AR_AGREEMENT__AGREE,
    AR_AGREEMENT__REFUSE,
    AR_DEVICEWARN_AGREE,
    AR_SWITCH__WAY_ACCOUNT,
    AR_SWITCH__WAY_FACEBOOK,
    AR_SWITCH__WAY_GOOGLE,
    AR_SWITCH__WAY_DEVICE;

    public static ActivityResult getEnum( String value) {
        return valueOf(value);
    }
}
