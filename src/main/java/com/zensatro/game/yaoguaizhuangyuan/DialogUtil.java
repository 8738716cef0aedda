/*
 * Shows a centered alert dialog from R.layout.dialog on a transparent background, with an optional
 * icon, a message and two buttons. Each show overload stores its arguments in fields. createDialog
 * then shows the dialog and looks up its views, and setValue fills them and wires both buttons to
 * the listener. Fields persist across calls on one instance, so an overload that omits a value
 * reuses whatever an earlier call set.
 */
package com.zensatro.game.yaoguaizhuangyuan;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogUtil {
    private int imgResId=0;
    private String text;
    private String btnSureTxt,btnCancelTxt;
    /**
     * Cast to Integer before setVisibility, so it must hold an Integer such as View.GONE; null
     * leaves the button as laid out.
     */
    private Number isVisCancel;
    private Context context;
    private AlertDialog dlg;
    private ImageView ivIcon;
    private TextView tvText;
    private Button btnCancel,btnSure;
    private DialogButtonListener listener;
    public void show(Context context,String text,String btnSureTxt,String btnCancelTxt,Number isVisCancel,DialogButtonListener listener) {
        this.context = context;
        this.text = text;
        this.listener = listener;
        this.btnCancelTxt = btnCancelTxt;
        this.btnSureTxt = btnSureTxt;
        this.isVisCancel = isVisCancel;
        createDialog();
        setValue();
    }
    public void show(Context context,String text,String btnSureTxt,String btnCancelTxt,DialogButtonListener listener) {
        this.context = context;
        this.text = text;
        this.listener = listener;
        this.btnCancelTxt = btnCancelTxt;
        this.btnSureTxt = btnSureTxt;
        createDialog();
        setValue();
    }
    public void show(Context context,String text,DialogButtonListener listener) {
        this.context = context;
        this.text = text;
        this.listener = listener;
        createDialog();
        setValue();
    }
    public void show(Context context,int imgResId,String text,DialogButtonListener listener) {//提示框样式 带的图片，文字
        this.context = context;
        this.text = text;
        this.listener = listener;
        this.imgResId = imgResId;
        createDialog();
        setValue();
    }
    private void createDialog() {
        dlg = new AlertDialog.Builder(context).create();
        // The dialog is shown before its content view is set, so the custom layout replaces the
        // one AlertDialog installs, and the view lookups below work only after this.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ivIcon = window.findViewById(R.id.ivIcon);
        tvText = window.findViewById(R.id.tvText);
        btnCancel = window.findViewById(R.id.btnCancel);
        btnSure = window.findViewById(R.id.btnSure);
    }
    private void setValue() {
        // Zero means no icon: the view becomes GONE and takes no space.
        if (imgResId != 0) {
            ivIcon.setImageResource(imgResId);
        }else {
            ivIcon.setVisibility(View.GONE);
        }
        tvText.setText(text);
        if (isVisCancel != null) {
            btnCancel.setVisibility((Integer) isVisCancel);
        }
        btnCancel.setText(btnCancelTxt);
        btnSure.setText(btnSureTxt);
        // Both handlers call the listener before dismissing, so the listener must be non-null and
        // runs while the dialog is still visible.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancel();
                dlg.dismiss();
            }
        });
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.sure();
                dlg.dismiss();
            }
        });
    }

}
