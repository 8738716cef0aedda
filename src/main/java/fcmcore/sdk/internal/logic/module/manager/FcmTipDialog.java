package fcmcore.sdk.internal.logic.module.manager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/** Shown by FcmManager.init when the teen-mode screens are not declared in the app's manifest. */
public class FcmTipDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("青少年模式页面未在 AndroidManifest.xml 中声明，防沉迷无法开启。")
                .setPositiveButton("确定", null)
                .create();
    }
}
