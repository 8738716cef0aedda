/*
 * Screen helpers for immersive full screen, status bar height, scaling a view to a design width,
 * dp/px conversion and screen size. All sizes come from the default display's DisplayMetrics.
 * resize and getScaleX compute the same ratio: the device width in whole dp divided by the design
 * width, and resize applies it to a view. The dp/px pair uses the resources' density, and only
 * dip2px rounds its result.
 */
package com.zensatro.gamesdklite.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class ScreenUtil {

    /**
     * 全屏模式
     * @param activity
     */
    public static void setFullscreen(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // Hides the status and navigation bars and lays content out behind them; IMMERSIVE keeps
        // the bars hidden until the user swipes from an edge.
        int UiOptions =
                View.SYSTEM_UI_FLAG_IMMERSIVE |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE  |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | //隐藏底部导航栏
                View.SYSTEM_UI_FLAG_FULLSCREEN ;
        decorView.setSystemUiVisibility(UiOptions);

        // API 28 and up also lets content extend into the display cutout and locks portrait; below
        // 26 locks portrait; API 26 and 27, for example 27, get SCREEN_ORIENTATION_UNSPECIFIED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //允许内容延伸到刘海区域
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(lp);
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * 获取状态栏高度
     * mode :
     * 1:按屏幕密度估算（20dp）
     * 2:反射读取系统资源
     * 3:资源文件通用算法
     * @return 状态栏高度像素值
     */
    public static double getStatusBarHeight(Activity activity, int mode) {
        // A mode other than 1–3, or a failed mode 2 or 3, returns 0.
        double statusBarHeight = 0;
        switch(mode){
            case 1:
                // 20dp times density, rounded up; at density 2.625 this gives 52.5, then 53.
                statusBarHeight = Math.ceil(20*activity.getResources().getDisplayMetrics().density);
                break;
            case 2:
                try {
                    // 获取状态栏高度
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object o = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int resId = Integer.parseInt(field.get(o).toString());
                    statusBarHeight = activity.getResources().getDimensionPixelSize(resId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                // getIdentifier returns 0 when the resource is missing, which leaves the height at
                // 0.
                int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    //根据资源ID获取响应的尺寸值
                    statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
                }
                break;
            default:
                break;
        }
        return statusBarHeight;
    }


    /**
     * 使得ViewGroup按照640dp的比例根据设备宽度自动调整大小
     * 使用方法：在顶级布局后边加一个id，通过findview拿到view，然后上面的activity是运行的程序，下面的viewGroup是这个界面的一个root，
     */
    public static void resize640dp(Activity activity, ViewGroup viewGroup) {
        resize(activity,viewGroup,640f);
    }
    /**
     * 使得ViewGroup按照720dp的比例根据设备宽度自动调整大小
     * 使用方法：在顶级布局后边加一个id，通过findview拿到view，然后上面的activity是运行的程序，下面的viewGroup是这个界面的一个root，
     */
    public static void resize720dp(Activity activity, ViewGroup viewGroup) {
        resize(activity,viewGroup,720f);
    }


    /**
     * Scales the view on both axes by width in dp divided by es. For a 1080px screen at density 3
     * that is 360dp, so es 720 gives 0.5; the dp width is truncated, so 1080 at 2.75 gives 392,
     * not 392.7.
     */
    public static void resize(Activity activity, View viewGroup, float es) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        width = (int) (width / density);
        Log.d("TAG", "resize640dp: "+width+"dp");
        // setScaleX and setScaleY exist only from API 11, so older devices keep the view unscaled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            float scale = (float) width / es;
            viewGroup.setScaleX(scale);
            viewGroup.setScaleY(scale);
        }
    }

    /**
     * 根据设计时候的宽度计算根据目前设备宽度计算的比例
     */
    public static float getScaleX(Activity activity, float es) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        width = (int) (width / density);
        Log.d("TAG", "resize640dp: "+width+"dp");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            return (float) width / es;
        }
        return 1f;
    }




    /**
     * dip 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10dp at
        // 2.625 gives 26.25 + 0.5, then 26. If the resources can't be read, dpValue is truncated
        // and returned unchanged in scale.
        float scale;
        try{
            scale = context.getResources().getDisplayMetrics().density;
        }catch (Exception e)
        {
            return (int)dpValue;
        }
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px 转 dip
     */
    public static float px2dip(Context context, float pxValue) {
        // No rounding is done here, so callers get a fractional dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return pxValue / scale;
    }


    /**
     * 获取设备宽度（px）
     */
    public static int getScreenPxWidth(Context context) {
        // Width of the default display in pixels, as reported by its DisplayMetrics.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取设备宽度（dp）
     */
    public static int getScreenDpWidth(Context context) {
        // Rounds the fractional dp to nearest: 1080px at 2.625 gives 411.43, then 411.
        return (int) (ScreenUtil.px2dip(context, ScreenUtil.getScreenPxWidth(context)) + 0.5f);
    }


    /**
     * 获取设备高度（px）
     */
    public static int getScreenPxHeight(Context context) {
        // Height of the default display in pixels, as reported by its DisplayMetrics.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }


    /**
     * 获取设备高度（dp）
     */
    public static int getScreenDpHeight(Context context) {
        // Same rounding as getScreenDpWidth, applied to the height.
        return (int) (ScreenUtil.px2dip(context, ScreenUtil.getScreenPxHeight(context)) + 0.5f);
    }
}
