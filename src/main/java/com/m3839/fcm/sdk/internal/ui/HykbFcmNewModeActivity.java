/*
 * A variant of the mode panel that, after the base setup, passes this class to
 * ActivityStackHelper.finishActivity when the key_fcm_close_all_pre extra is true. The saved
 * orientation is requested here and again in the base onCreate.
 */
package com.m3839.fcm.sdk.internal.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import fcmcore.sdk.internal.logic.module.manager.ActivityStackHelper;
import fcmcore.sdk.internal.logic.module.manager.FcmPrefs;

public class HykbFcmNewModeActivity extends HykbFcmModeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Integer orientation = (Integer) FcmPrefs.get(this, "key_fcm_orientation",
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setRequestedOrientation(orientation);

        super.onCreate(savedInstanceState);
        if (closeAllPre) {
            ActivityStackHelper.getInstance().finishActivity(HykbFcmNewModeActivity.class);
        }
    }
}
