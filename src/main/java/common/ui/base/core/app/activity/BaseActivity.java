package common.ui.base.core.app.activity;

import android.app.Activity;
import android.os.Bundle;

import fcmcore.sdk.internal.logic.module.manager.ActivityStackHelper;

/**
 * Base of the teen-mode screens: each one is on ActivityStackHelper's list from onCreate to
 * onDestroy, so the flow can close them together.
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackHelper.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStackHelper.getInstance().remove(this);
        super.onDestroy();
    }
}
