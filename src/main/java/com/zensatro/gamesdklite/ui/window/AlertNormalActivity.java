/*
 * Confirmation window with a caller-supplied message that closes with ResultCode.CONFIRM_YES or
 * CONFIRM_NO.
 */
package com.zensatro.gamesdklite.ui.window;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.ui.WindowActivity;
import com.zensatro.gamesdklite.consts.ResultCode;

public class AlertNormalActivity extends WindowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_normal);
        String msg = getIntent().getStringExtra("msg");
        // Without a "msg" extra the text from the layout is kept, so callers can omit it.
        if (msg != null) {
            TextView view = findViewById(R.id.txtMsg);
            view.setText(msg);
        }

    }

    public void onClickYes(View v) {
        finishWithResult(ResultCode.CONFIRM_YES);
    }

    public void onClickNo(View v) {
        finishWithResult(ResultCode.CONFIRM_NO);
    }
}
