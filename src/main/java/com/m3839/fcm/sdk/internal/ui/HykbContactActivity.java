/*
 * Shows a password-recovery screen: it applies the saved orientation, inflates a layout found by
 * name at runtime, fills in the title and a body built from the configured email address and the
 * app's label, colours the address, and hands closing to ContactCloseListener. The orientation
 * comes from FcmPrefs under key_fcm_orientation and the email from the FcmManager singleton's
 * config, so both must be in place before this screen starts.
 */
package com.m3839.fcm.sdk.internal.ui;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import common.ui.base.core.app.activity.BaseActivity;
import common.util.android.helper.AppUtils;

import fcmcore.sdk.internal.logic.module.listener.ContactCloseListener;
import fcmcore.sdk.internal.logic.module.manager.FcmManager;
import fcmcore.sdk.internal.logic.module.manager.FcmPrefs;

public class HykbContactActivity extends BaseActivity {

    public ImageView closeButton;
    public TextView titleView;
    public TextView contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no saved value the orientation falls back to unspecified, and it is requested
        // before the base onCreate runs.
        Integer orientation = (Integer) FcmPrefs.get(this, "key_fcm_orientation",
                ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        setRequestedOrientation(orientation);
        super.onCreate(savedInstanceState);
        // Resources are resolved by name through getIdentifier, which returns 0 for an unknown
        // name, so these layout and id names must exist in the host app's package.
        setContentView(getResources().getIdentifier("hykb_activity_contact", "layout", getPackageName()));
        closeButton = findViewById(getResources().getIdentifier("btn_close", "id", getPackageName()));
        titleView = findViewById(getResources().getIdentifier("tv_title", "id", getPackageName()));
        contentView = findViewById(getResources().getIdentifier("tv_content", "id", getPackageName()));

        titleView.setText("找回密码");
        String mail = FcmManager.Holder.INSTANCE.getConfig().email;
        // 读取应用名称，失败时为 null
        String gameName;
        // The label lookup runs while holding the lock on the AppUtils class; any exception prints
        // its trace and leaves gameName null.
        synchronized (AppUtils.class) {
            try {
                PackageManager packageManager = getPackageManager();
                gameName = packageManager.getPackageInfo(getPackageName(), 0).applicationInfo
                        .loadLabel(packageManager).toString();
            } catch (Exception e) {
                e.printStackTrace();
                gameName = null;
            }
        }
        String content = String.format("若你需要重置时间锁或青少年模式的密码，请发送邮件至%1$s，主题命名为【%2$s+青少年模式密码重置】\n\n"
                + "邮件中请您上传本人手持身份证和写有“仅用于青少年模式密码重置”纸张的照片，要求本人、身份证和纸张在同一照片中，且字迹清晰可辨。\n\n"
                + "您的资料仅用于密码重置申诉，申诉不会泄露您的个人信息，并会尽快为您处理。", mail, gameName);
        SpannableString spannableString = new SpannableString(content);
        // The span covers the first occurrence of the address: a 20-character address found at
        // index 18 colours 18 to 38, and EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
        // uncoloured.
        int start = content.indexOf(mail);
        int end = start + mail.length();
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#23c268")), start, end, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);
        closeButton.setOnClickListener(new ContactCloseListener(this));
    }
}
