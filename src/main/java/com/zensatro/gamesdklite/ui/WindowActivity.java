/*
 * Base activity for full-screen SDK screens. It hides system UI, resizes the content view against
 * a 720 base width, routes the back key to an onBack hook and pins the font scale to its default.
 * Subclasses close through the finishWithResult variants, which set a result code and optional
 * extras for the launching activity. They open sub-screens through newIntent, which drops a repeat
 * of the same request code within 500 ms.
 */
package com.zensatro.gamesdklite.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.util.ScreenUtil;
import com.google.gson.JsonObject;

import java.util.Set;

public class WindowActivity extends Activity {
    private static String TAG = "WindowActivity";
    private int lastRequestCode = -1;
    private long lastIntentWhen = -1;


    public WindowActivity() {
        super();
    }

    /**
     * Full screen is applied before inflation, and the resize comes after, because it needs the
     * inflated view with id content.
     */
    @Override
    public void setContentView(int layoutResID) {
        ScreenUtil.setFullscreen(this);
        super.setContentView(layoutResID);
        this.resize720dp();
    }

    /**
     * This variant only hides the status bar and the action bar. It skips ScreenUtil and the 720
     * resize.
     */
    public void setContentView2(int layoutResID) {
        super.setContentView(layoutResID);
        View decorView = getWindow().getDecorView();
        int ui_fullscreen = View.SYSTEM_UI_FLAG_FULLSCREEN; //hide status bar
        decorView.setSystemUiVisibility(ui_fullscreen);
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    protected void onBack() {
    }


    protected void hideWithResult(int resultCode) {
        Intent intent = new Intent();
        setResult(resultCode, intent);
        finish();
    }

    protected void finishWithResult(int resultCode) {
        Intent intent = new Intent();
        setResult(resultCode, intent);
        finish();
    }

    /**
     * originRequestCode tells the receiver which request led to this result.
     */
    protected void finishWithResult(int resultCode, int originRequestCode) {
        Intent intent = new Intent();
        intent.putExtra("originRequestCode", originRequestCode);
        setResult(resultCode, intent);
        finish();
    }


    protected void finishWithResult2(int resultCode, String responseContent) {
        Intent intent = new Intent();
        intent.putExtra("result", responseContent);
        setResult(resultCode, intent);
        finish();
    }

    /**
     * The caller supplies the intent, which must be non-null, since the extra is put on it
     * directly.
     */
    protected void finishWithResult3(int originRequestCode, int result, Intent intent) {
        intent.putExtra("originRequestCode", originRequestCode);
        setResult(result, intent);
        finish();
    }


    protected void newIntent(Class<?> classObj, int requestCode) {
        newIntent(classObj, requestCode, null);
    }

    /**
     * Same 500 ms debounce as WinMgr.newIntent, but kept per activity instance. For example, two
     * launches of one code 300 ms apart start only one activity.
     */
    protected void newIntent(Class<?> classObj, int requestCode, JsonObject params) {
        if (lastRequestCode == requestCode) {
            if ((System.currentTimeMillis() - lastIntentWhen) < 500) {
                return;
            }
        }
        lastRequestCode = requestCode;
        lastIntentWhen = System.currentTimeMillis();
        Intent intent = new Intent();
        intent.setClass(this, classObj);
        if (params != null) {
            Set<String> keySet = params.keySet();

            for (String key : keySet) {
                Log.d(TAG, "newIntent: putExtra:" + key + "," + params.get(key));
                intent.putExtra(key, params.get(key).getAsString());
            }
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the default back-key handling in onKeyDown,
        // so subclasses react only through onBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.out.println("按下了back键 不响应");
            onBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Needs a view with id content in the layout.
     */
    protected void resize720dp() {
        View content = findViewById(R.id.content);
        ScreenUtil.resize(this, content, 720);
    }

    protected void alert(String message) {
        new WwDialog(this).setMessage(message).setTitle("提示").setSingle(true).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is applied again on every resume, not only when content is set.
        ScreenUtil.setFullscreen(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Calls getResources only to reset the font scale; the returned value is not used.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any non-default font scale triggers a reset of the whole Configuration to defaults, not
        // only fontScale. As a result, text ignores the system font size setting.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
