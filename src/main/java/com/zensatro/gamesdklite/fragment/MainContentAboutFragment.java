/*
 * Shows the about page: app and game versions, a support email and links to two agreement screens.
 * onCreateView fills the version labels from the package manager and SDKMain. It wires each menu
 * row to a handler that either copies text to the clipboard or opens AgreementActivity with a
 * mode. openGooglePlay is a static helper that opens this app's store page, falling back to the
 * web page when the store app cannot take the intent.
 */
package com.zensatro.gamesdklite.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.ui.window.AgreementActivity;
import com.zensatro.gamesdklite.util.CopyUtil;

public class MainContentAboutFragment extends SdkFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_content_about, container, false);

        view.findViewById(R.id.menuItemAppVersion).setOnClickListener(this::onClickCopyAppVersion);
        view.findViewById(R.id.menuItemGameVersion).setOnClickListener(this::onClickCopyGameVersion);
        view.findViewById(R.id.menuItemSupportEmail).setOnClickListener(this::onClickCopyEmail);
        view.findViewById(R.id.menuItemGoAgreement1).setOnClickListener(this::onClickGoAgreement1);
        view.findViewById(R.id.menuItemGoAgreement2).setOnClickListener(this::onClickGoAgreement2);

        // setting attr
        Context ctx = view.getContext();
        // Both labels are set inside the try, so if the package lookup throws, the game version
        // label is left unset as well.
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0);
            if (packageInfo != null) {
                ((TextView)view.findViewById(R.id.lblAppVersion)).setText(packageInfo.versionName);
            }

            ((TextView)view.findViewById(R.id.lblGameVersion)).setText(SDKMain.getInstance().gameResVersion);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onClickCopyAppVersion(View view) {
        copyVersion();
    }
    public void onClickCopyGameVersion(View view) {
        copyVersion();
    }
    /**
     * Both version rows copy the same combined text, read from the labels in the activity's view
     * tree; e.g. app "1.2.0" and game "105" give "1.2.0(105)".
     */
    private void copyVersion(){
        Activity ctx = getActivity();
        String appVersion = ((TextView)ctx.findViewById(R.id.lblAppVersion)).getText().toString();
        String gameVersion = ((TextView)ctx.findViewById(R.id.lblGameVersion)).getText().toString();
        String text = appVersion+"("+gameVersion+")";
        CopyUtil.copyContentToClipboard(text, "版本信息", ctx);
    }

    /**
     * Copies whatever the support-email label shows, so the address is defined by the layout
     * rather than by this code.
     */
    public void onClickCopyEmail(View view) {
        Activity ctx = getActivity();
        String text = ((TextView)ctx.findViewById(R.id.lblSupportEmail)).getText().toString();
        CopyUtil.copyContentToClipboard(text, "邮箱地址", ctx);
    }

    public void onClickGooglePlay(View view) {
        openGooglePlay(getActivity());
    }

    /**
     * The two agreement rows differ only in the "mode" extra, "1" or "2", which AgreementActivity
     * receives; both use request code 0.
     */
    public void onClickGoAgreement1(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AgreementActivity.class);
        intent.putExtra("mode", "1");
        startActivityForResult(intent, 0);
    }
    public void onClickGoAgreement2(View view) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), AgreementActivity.class);
        intent.putExtra("mode", "2");
        startActivityForResult(intent, 0);
    }

    /**
     * Static so it can be called with any Context; FLAG_ACTIVITY_NEW_TASK is added because a
     * non-Activity context cannot start an activity without it.
     */
    public static void openGooglePlay(Context ctx){
        try {
            if (ctx.getPackageName() != null) {
                Uri uri = Uri.parse("market://details?id=" + ctx.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Pinning the intent to the Play Store package makes startActivity throw when that
                // app is absent, which triggers the catch below.
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback opens the same details page over HTTPS with no package set, so any app
            // that handles the link may open it.
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + ctx.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        }
    }

}
