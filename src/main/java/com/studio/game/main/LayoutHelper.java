/*
 * Building one puts the given activity into full screen through ScreenUtil.setFullscreen, and the
 * object keeps no state.
 */
package com.studio.game.main;

import com.zensatro.game.yaoguaizhuangyuanhaoyoukuaibao.MainActivity;
import com.zensatro.gamesdklite.util.ScreenUtil;

/**
 * 游戏根布局设为内容后，全屏显示（沉浸模式，延伸到刘海区域）。
 */
public class LayoutHelper {
    public LayoutHelper(MainActivity activity) {
        ScreenUtil.setFullscreen(activity);
    }
}
