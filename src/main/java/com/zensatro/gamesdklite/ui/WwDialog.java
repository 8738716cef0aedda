/*
 * Title, message, single flag and listener are stored by the setters and applied in onCreate,
 * which Dialog runs when the dialog is first shown, so text set after that first show does not
 * reach the views.
 */
package com.zensatro.gamesdklite.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zensatro.gamesdklite.R;

/**
 * 提示框：标题、内容，底部确定 / 取消按钮（single 时只有确定）。按钮先关闭对话框再回调。
 */
public class WwDialog extends Dialog {
    private String title;
    private String message;
    /**
     * When true, the negative button is GONE, so onNegtiveClick can never come from a click.
     */
    private boolean single;
    /**
     * This is optional; with no listener the buttons only close the dialog.
     */
    private OnClickBottomListener listener;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    public WwDialog(Context context) {
        super(context);
    }

    /**
     * This String overload only stores text for the layout's own title view, since the window
     * title bar is removed in onCreate.
     */
    public WwDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public WwDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public WwDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    public void setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ww_dialog);
        ((TextView) findViewById(R.id.ww_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.ww_dialog_message)).setText(message);
        Button negative = findViewById(R.id.ww_dialog_negative);
        negative.setVisibility(single ? View.GONE : View.VISIBLE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already gone when the listener runs, so a listener that opens
                // another dialog does not stack it over this one.
                dismiss();
                if (listener != null) {
                    listener.onNegtiveClick();
                }
            }
        });
        findViewById(R.id.ww_dialog_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onPositiveClick();
                }
            }
        });
    }
}
