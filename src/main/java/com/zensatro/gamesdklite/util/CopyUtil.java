/*
 * Copies the given text to the system clipboard as plain text, then shows a toast confirming the
 * copy.
 */
package com.zensatro.gamesdklite.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CopyUtil {
    public static void copyContentToClipboard(String content,String msg, Context context) {
        // 获取系统剪贴板
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建一个剪贴数据集，包含一个简单的文本
        ClipData clip = ClipData.newPlainText("Label", content);
        // 把数据集设置（复制）到剪贴板
        clipboard.setPrimaryClip(clip);
        // msg is put before the fixed "copied to clipboard" text, so pass a short name for what
        // was copied.
        ToastHelper.ShowMsg(context,msg+"已复制到剪切板");
    }
}
