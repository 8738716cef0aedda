/*
 * Shows short, centered toasts, including a success-or-failure message for an SDK result code.
 */
package com.zensatro.gamesdklite.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper {
	public static void ShowMsg(Context ctx, String msg) {
		Toast ts = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
		ts.setGravity(Gravity.CENTER, 0, 0);
		ts.show();
	}
	/**
	 * ms is handed to Toast.makeText unchanged as its duration argument.
	 */
	public static void ShowMsg(Context ctx, String msg, int ms) {
		Toast ts = Toast.makeText(ctx, msg, ms);
		ts.setGravity(Gravity.CENTER, 0, 0);
		ts.show();
	}

    /**
     * Code 200 toasts the operation plus 成功; any other code appends 失败， and CodeParser's text for
     * that code.
     */
    public static void ShowSdkCode(Context ctx, String operation, int code) {
        if (code == 200) {
            Toast ts = Toast.makeText(ctx, operation + "成功", Toast.LENGTH_SHORT);
            ts.setGravity(Gravity.CENTER, 0, 0);
            ts.show();
        } else {
            Toast ts = Toast.makeText(ctx, operation + "失败，" + CodeParser.SdkResult(code), Toast.LENGTH_SHORT);
            ts.setGravity(Gravity.CENTER, 0, 0);
            ts.show();
        }
    }
}
