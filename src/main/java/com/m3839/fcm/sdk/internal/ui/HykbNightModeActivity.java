/*
 * The night-mode entry point for the mode panel: it requests the saved orientation and then runs
 * the base setup unchanged, so all of its state comes from the intent extras.
 */
package com.m3839.fcm.sdk.internal.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import fcmcore.sdk.internal.logic.module.manager.FcmPrefs;

public class HykbNightModeActivity extends HykbFcmModeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Integer orientation = (Integer) FcmPrefs.get(this, "key_fcm_orientation",
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setRequestedOrientation(orientation);
        super.onCreate(savedInstanceState);
    }
}
