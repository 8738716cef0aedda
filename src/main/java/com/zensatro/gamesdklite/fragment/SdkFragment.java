/*
 * Base fragment for the SDK pages. It launches activities for a result, passes JSON params as
 * string extras, and drops a repeated launch with the same request code within 500 ms.
 */
package com.zensatro.gamesdklite.fragment;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

public class SdkFragment extends Fragment {
    private static final String TAG = "SdkFragment";
    /**
     * Code and time of the last launch; -1 means there has been none yet.
     */
    private int lastRequestCode = -1;
    private long lastIntentWhen = -1;

    protected void newIntent(Class<?> actClass,int requestCode) {
        newIntent(actClass,requestCode,0,null);
    }

    protected void newIntent(Class<?> actClass, int requestCode, int flags) {
        newIntent(actClass,requestCode,flags,null);
    }

    protected void newIntent(Class<?> actClass, int requestCode, int flags, JsonObject params) {
        // ignore repeated requests with the same code within 500 ms
        if(lastRequestCode==requestCode && System.currentTimeMillis()-lastIntentWhen<500) {
            return;
        }
        // The time is updated only when a launch goes through. For example, with code 0, calls at
        // 1000 and 1300 ms: the second returns early. A third call at 1600 ms launches, because
        // 600 ms have passed since 1000.
        lastRequestCode = requestCode;
        lastIntentWhen = System.currentTimeMillis();
        Intent intent = new Intent();
        intent.setClass(getActivity(), actClass);
        // 指定了intent中的参数
        if(params!=null) {
            for (String k:params.keySet()) {
                Log.d(TAG, "newIntent: putExtra:"+k+","+params.get(k));
                // Each value is read with getAsString, so every param must be a JSON primitive.
                // The started activity receives all extras as strings.
                intent.putExtra(k,params.get(k).getAsString());
            }
        }
        startActivityForResult(intent,requestCode);
    }
}
