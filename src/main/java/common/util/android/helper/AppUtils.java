package common.util.android.helper;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.zensatro.gamesdklite.util.ScreenUtil;

/**
 * The anti-addiction module's app state, set by FcmManager.init: application context, game id and
 * the screen orientation the game asked for.
 */
public class AppUtils {

    public static Context context;
    public static String gameId;
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public static int dp2px(Context context, float dp) {
        return ScreenUtil.dip2px(context, dp);
    }
}
