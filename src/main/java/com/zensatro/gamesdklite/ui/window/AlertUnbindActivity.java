/*
 * Asks the user to confirm unbinding and closes with ResultCode.CONFIRM_YES or CONFIRM_NO,
 * depending on the button.
 */
package com.zensatro.gamesdklite.ui.window;

import android.os.Bundle;
import android.view.View;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.ui.WindowActivity;
import com.zensatro.gamesdklite.consts.ResultCode;

public class AlertUnbindActivity extends WindowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_unbind);
    }

    public void onClickYes(View v) {
        finishWithResult(ResultCode.CONFIRM_YES);
    }

    public void onClickNo(View v) {
        finishWithResult(ResultCode.CONFIRM_NO);
    }
}
