/*
 * Hosts an Egret native runtime for an H5 game in a fullscreen portrait Activity, and links it to
 * a game SDK for login and a floating menu button. onCreate asks for storage access and configures
 * the runtime. showSplash then starts the game through runGame and plays a splash video, and once
 * the video finishes it sets up WinMgr and SDKMain with a bridge that stores the GameLoginPack. JS
 * calls registered in setExternalInterfaces reach Java by name, and Java answers with events such
 * as onAppLogin, onHeadHeight and onAppInitNetworkCallback. The float button is tried on each
 * focus change and then every five seconds until it exists; timer, receiver and float view are
 * released in onDestroy.
 */
package com.zensatro.game.yaoguaizhuangyuan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.out.SplashHelper;
import com.zensatro.gamesdklite.ui.WinMgr;
import com.zensatro.gamesdklite.ui.item.SqWindowManagerFloatView;
import com.zensatro.gamesdklite.util.ScreenUtil;
import com.google.gson.JsonObject;

import java.util.Timer;
import java.util.TimerTask;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class MainActivity extends Activity {
    /**
     * Built fresh in runGame with only the connectivity-change action, and used to register
     * networkChangeReceiver.
     */
    private IntentFilter intentFilter;
    /**
     * Retry timer for addFloat; cancelled on each focus change, as soon as the float view is
     * created, and in onDestroy.
     */
    Timer mTimer;
    /**
     * Registered in runGame, which can run again after a changed login, so any earlier instance is
     * unregistered there before a new one is registered.
     */
    private NetworkChangeReceiver networkChangeReceiver;

    private static final int REQUEST_CODE = 1024;
    /**
     * Static, so its value is shared by every instance of this Activity; it starts true, so
     * addFloat may create the float before any login reaches the bridge.
     */
    static boolean alreadyLogin = true;
    private final String TAG = "MainActivity";
    private final String gameUrl = "http://com.chuniao.game.kaihuangguaishoudao/game/index4.html";
    /**
     * Absolute path; runGame assigns it to config.preloadPath before initialize, and
     * getPreloadPath returns it.
     */
    private final String loadPath = "/sdcard/Android/data/com.chuniao.game.kaihuangguaishoudao/preload/";// 使用到根目录的网络缓存

    private final  String savePath = "/Android/data/com.chuniao.game.kaihuangguaishoudao/preload/";
    private EgretNativeAndroid nativeAndroid;
    private DialogUtil dialogUtil;
    /**
     * Set when the no-network dialog is shown, so later network checks from JS skip showing it
     * again.
     */
    private Boolean isOpen = false;
    private GameVersionManager versionMgr;
    // 主要用来保存登录信息
    GameLoginPack pack;
    /**
     * Non-null means the float exists, which stops both addFloat and the retry timer from creating
     * another.
     */
    SqWindowManagerFloatView floatView;

    String getFileDirByUrl(String url) {
        int i = url.lastIndexOf('/')+1;
        String filePath = url.substring(0, i).replaceFirst("://", "/").replace(":", "#0A");
        return filePath;
    }

    public EgretNativeAndroid getEgretNative() {
        return nativeAndroid;
    }

    /**
     * If the OpenGL ES check fails it returns before config and showSplash, so runGame never runs
     * and no content view is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("开始创建");
        ScreenUtil.setFullscreen(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 申请运行时权限
        requestPermission();

        nativeAndroid = new EgretNativeAndroid(this);


        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            System.out.println("!nativeAndroid.checkGlEsVersion()");
            return;
        }
        // These config values are set before showSplash because runGame initializes the runtime
        // from this config.
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;
        nativeAndroid.config.immersiveMode = true;
        nativeAndroid.config.useCutout = true;

        showSplash();

        
    }
    /**
     * Forwards the result to WinMgr and hides the float; any exception is only logged, so a
     * failure here does not end the Activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            WinMgr.getInstance().handleActivityResult(requestCode, resultCode, data);
            if(floatView != null){
                floatView.hide();
            }
        } catch (Exception e) {
            Log.e(TAG, "onActivityResult: " + e.toString());
        }
    }

    /**
     * Runs from showSplash and again from the login bridge when the account changes; if initialize
     * fails it returns before setting the content view or registering the network receiver.
     */
    final void runGame() {
        System.out.println("bok loadPath:" + loadPath + "-----");
        System.out.println("bok preloadPath:" + nativeAndroid.config.preloadPath + "-----");
        // 使用到个根目录的网络缓存
        nativeAndroid.config.preloadPath = loadPath;
        if (!nativeAndroid.initialize(getGameUrl())) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }
        setExternalInterfaces(); // H5与Native通信时调用
        setContentView(nativeAndroid.getRootFrameLayout());

        versionMgr=new GameVersionManager(this);
        intentFilter=new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Prevents a second registration of the receiver when runGame runs again.
        if(networkChangeReceiver != null){
            unregisterReceiver(networkChangeReceiver);
        }
        networkChangeReceiver=new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver,intentFilter);
    }

    /**
     * Runs on both focus gain and loss; it tries addFloat at once and, if no float exists yet,
     * starts a timer that retries after 5000 ms and every 5000 ms after that.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        addFloat();
        // Cancelling first keeps at most one retry timer alive across repeated focus changes.
        if(mTimer != null){
            mTimer.cancel();
        }
        if(floatView != null){
            return;
        }

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the view work is posted to
                // the main looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        addFloat();
                    }
                });
            }
        }, 5000, 5000);
    }

    private void addFloat(){
        // Creates the float only once, and only while alreadyLogin is true; a click opens the SDK
        // main window.
        if(floatView == null && alreadyLogin){
            // The retry timer is no longer needed once the float is being created.
            if(mTimer != null){
                mTimer.cancel();
            }
            floatView = new SqWindowManagerFloatView(this, R.drawable.floatview_icon);
            floatView.show();
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WinMgr.getInstance().showSdkMain();
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativeAndroid.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.out.println("onResume");
        nativeAndroid.resume();
    }

    /**
     * Back tells the runtime to exit the game and still returns the super result, so default back
     * handling goes on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            nativeAndroid.exitGame();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Set the external interface. The call of js to java needs to be set here.
     * externalInterfaces
     */
    private void setExternalInterfaces() {
        // Echoes any message back to JS on the sendToJS event, prefixed with "Get message: ".
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "Get message: " + message);
                nativeAndroid.callExternalInterface("sendToJS", "Get message: " + message); // 发送消息，第一个参数是其他端需要监听的名字
            }
        });
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onState: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onError: " + message);
            }
        });
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Get @onJSError: " + message);
                // The JS error is sent back to JS under the same event name, with a marker prefix.
                message = "*bok* @onJSError" + message;
                nativeAndroid.callExternalInterface("@onJSError", message); // 发送js的错误信息
            }
        });

        /**
         * 获取是否有网络
         * Get netstate
         */
        nativeAndroid.setExternalInterface("onGameCallGetNetStatus", new INativePlayer.INativeInterface() { // 接收消息，第一个参数是其他端发过来的名字
            @Override
            public void callback(String message) {
                try {
                    Log.d(TAG, "*bok* Native get message-chkNet: " + message);
                    System.out.print("*bok* msg: " + "检查网络状态");
                    // The dialog opens only when offline and not shown before; either way JS gets
                    // {"result": true|false} on onAppInitNetworkCallback, and any exception is
                    // printed.
                    boolean netWorkConnected = isNetworkConnected(MainActivity.this);
                    if (!netWorkConnected && !isOpen) {
                        noNetWorkHandle();
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("result", netWorkConnected);

                    System.out.println("broGame bok" + jsonObject.toString());
                    nativeAndroid.callExternalInterface("onAppInitNetworkCallback", jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("onGameRun", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "*bok* Native get message: " + message);
            }
        });

        /**
         * 获取没有安全区域的顶部高度
         * callback onHeadHeight
         */
        nativeAndroid.setExternalInterface("getHeadNoSafe", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                getHeadNoSafe();
            }
        });

        /**
         * 获取账户信息
         */
        nativeAndroid.setExternalInterface("getUserLoginInfo", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                System.out.println("获取登录信息");
                // With no login yet, JS gets no reply to this call.
                if(pack != null){
                    onSDKLogin();
                    System.out.println("获取登录信息成功");
                }
            }
        });
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Requires pack to be non-null, because gameLoginPack2String reads its fields directly.
     */
    protected void onSDKLogin() {
        System.out.println("登录信息----");
        String user = gameLoginPack2String(pack);
        nativeAndroid.callExternalInterface("onAppLogin", user); // 发送消息，第一个参数是其他端需要监听的名字
    }
    /**
     * Builds {"openId":…,"sign":…,"ext":{"timestamp":…}} from the pack; a null pack throws
     * NullPointerException on the first field read.
     */
    static public String gameLoginPack2String(GameLoginPack pack) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("openId", pack.openId);
        jsonObject.addProperty("sign", pack.sign);

        JsonObject ext = new JsonObject();
        ext.addProperty("timestamp", pack.timestamp);
        jsonObject.add("ext", ext);

        return jsonObject.toString();
    }

    /**
     * Releases what this Activity started: the retry timer, the connectivity receiver and the
     * float view.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mTimer != null){
            mTimer.cancel();
        }
        if(networkChangeReceiver != null){
            unregisterReceiver(networkChangeReceiver);
        }
        if(floatView != null){
            floatView.dismiss();
        }
    }

    /**
     * 获取没有安全区域的顶部高度
     * callback onHeadHeight
     */
    private void getHeadNoSafe() {
        // 获取状态栏高度
        double heigth1 = ScreenUtil.getStatusBarHeight(this,1);
        double heigth2 = ScreenUtil.getStatusBarHeight(this,1);
        double heigth3 = ScreenUtil.getStatusBarHeight(this,1);

        // Takes the largest of the three readings and sends it to JS as text, e.g. 72.0 is sent as
        // "72.0".
        double height = Math.max(Math.max(heigth1,heigth2),heigth3);

        nativeAndroid.callExternalInterface("onHeadHeight",Double.toString(height));
    }

    /**
     * The game is started before the splash video; WinMgr and SDK setup wait for the video's
     * completion callback.
     */
    private void showSplash(){
        runGame();

        SplashHelper.showSplashVideo(this, mediaPlayer -> {
            Log.d(TAG, "onCompletion: media competion.");
            SplashHelper.hideSplashVideo(this);

            WinMgr.getInstance().init(this);
            WinMgr.getInstance().setBridge(new WinMgr.Bridge() {
                @Override
                public void loginGame(GameLoginPack pack, boolean isFirstLogin) {
                    alreadyLogin = true;
                    // A first login only stores the pack; a later login whose pack has different
                    // toString text restarts the game through runGame.
                    if(MainActivity.this.pack != null){
                        if(!MainActivity.this.pack.toString().equals(pack.toString())){
                            // 登录信息变化时重新启动游戏
                            runGame();
                        }
                    }
                    // 游戏自己的登录处理
                    MainActivity.this.pack = pack;
                    System.out.println("登录成功");
                }
            });

            // Every SDK state update is passed on to WinMgr.
            SDKMain.getInstance().init(this, new SDKMain.Listener() {
                @Override
                public void update(String state, JsonObject jsonObject) {
                    WinMgr.getInstance().handleSdkState(state, jsonObject);
                }
            });
        });
    }

    /**
     * 如果联网失败后的处理
     */
    private void noNetWorkHandle() {
        // Set before the dialog is built, so network checks arriving while it is open do not stack
        // more dialogs.
        isOpen = true;
        if (dialogUtil == null) {
            dialogUtil = new DialogUtil();
        }
        // The first button opens the system settings screen; the second exits the runtime game and
        // finishes this Activity.
        dialogUtil.show(this, "网络连接出错", "前往设置", "退出游戏", View.VISIBLE, new DialogButtonListener() {
            @Override
            public void sure() {
                // 进入网络设置页面重新连接
                Intent i = new Intent(Settings.ACTION_SETTINGS);
                startActivity(i);
            }

            @Override
            public void cancel() {
                //退出app代码
                nativeAndroid.exitGame();
                finish();
            }
        });
    }

    /**
     * Used by runGame as the URL handed to initialize.
     */
    public String getGameUrl() {
        return gameUrl;
    }

    /**
     * 获取preloadPath目录
     */
    public final String getPreloadPath() {
        return loadPath;
    }

    public final String getSavePath() {
        return savePath;
    }


    /**
     * On Android R and later it checks all-files access and, if that is missing, opens the
     * settings screen without waiting for a result. From M up to Q it requests read/write storage
     * with REQUEST_CODE, and the answer arrives in onRequestPermissionsResult. Below M these
     * permissions are granted at install time.
     */
    private void requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if(Environment.isExternalStorageManager()){
                System.out.println("有权限访问");
            }else{
                getExternalFilesDir(null);
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + getPackageName());
                intent.setData(uri);
                startActivity(intent);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE);
            } else {//有了权限的code处理
                System.out.println("有权限访问");
            }
        } else{
        //有了权限的code处理
        System.out.println("有权限访问");
    }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the current permission state instead of grantResults; if either read or write is
        // still missing, it shows a toast and finishes the Activity.
        if (requestCode == REQUEST_CODE) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "无法获取SD卡读写权限", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }
}
