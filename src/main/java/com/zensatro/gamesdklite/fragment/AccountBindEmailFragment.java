/*
 * Lets a logged-in player bind an email to the account or unbind it, in one screen whose mode is
 * chosen at construction and kept in the fragment arguments. onCreate restores the mode.
 * onCreateView then wires the two buttons to either the bind pair (doGetBindCode, doBind) or the
 * unbind pair (doGetUnbindCode, doUnbind), and locks the form when the bound email in SDKMain's
 * login pack makes the action pointless. Each action sends its request through ServerWrapper. A
 * successful bind or unbind writes the new email to both LocalConfig and the shared login pack,
 * then finishes the host activity with a result code for its caller.
 */
package com.zensatro.gamesdklite.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.util.ServerHandler;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.ServerWrapper;
import com.zensatro.gamesdklite.util.ToastHelper;
import com.zensatro.gamesdklite.consts.ResultCode;

public class AccountBindEmailFragment extends SdkFragment {
    private static final String TAG = "AccountBindEmailFragment";

    /**
     * Holds "bind" for the bind flow; any other string selects the unbind flow in onCreateView.
     */
    private String _mode;

    Button btnBind;
    Button btnGetCode;

    EditText txtEmail;
    EditText txtCode;

    /** For the system, which recreates the fragment with its arguments, where the mode is kept. */
    public AccountBindEmailFragment() {
        super();
    }

    /**
     * Stores the mode both in the field and under the "mode" argument key, so a fragment recreated
     * through the no-argument constructor gets the same mode back in onCreate.
     */
    public AccountBindEmailFragment(String mode) {
        super();
        _mode = mode;
        Bundle args = new Bundle();
        args.putString("mode", mode);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the mode from the arguments rather than relying on the field, which the
        // no-argument constructor leaves unset when the system recreates the fragment.
        _mode = getArguments().getString("mode");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_bindemail, container, false);

        Activity ctx = getActivity();

        btnBind = view.findViewById(R.id.btnBind);
        btnGetCode = view.findViewById(R.id.btnGetCode);

        txtEmail = view.findViewById(R.id.txtEmail);
        txtCode = view.findViewById(R.id.txtCode);

        // An empty string here means no email is bound; both branches below test against exactly
        // "".
        String boundEmail = SDKMain.getInstance().gameLoginPack.email;

        if(_mode.equals("bind"))
        {
            btnBind.setOnClickListener(v -> doBind(v) );
            btnGetCode.setOnClickListener(v -> doGetBindCode(v) );

            // With an email already bound, binding is blocked: both buttons and both fields are
            // disabled, and the bound address is shown read-only.
            if(!boundEmail.equals("")) {
                // 已经绑定过了
                btnGetCode.setEnabled(false);
                btnBind.setEnabled(false);
                btnBind.setText("帐号已绑定过邮箱");
                btnBind.setBackground(getResources().getDrawable(R.drawable.window_btn_gray_bg, ctx.getTheme()));
                txtEmail.setText(boundEmail);
                txtEmail.setEnabled(false);
                txtCode.setEnabled(false);
            }
        }
        else
        {
            btnBind.setOnClickListener(v -> doUnbind(v) );
            btnGetCode.setOnClickListener(v -> doGetUnbindCode(v) );

            // Unbinding with no bound email has nothing to act on, so the form is locked the same
            // way as in bind mode.
            if(boundEmail.equals("")) {
                // 还未绑定
                btnGetCode.setEnabled(false);
                btnBind.setEnabled(false);
                btnBind.setText("帐号未绑定过邮箱");
                btnBind.setBackground(getResources().getDrawable(R.drawable.window_btn_gray_bg, ctx.getTheme()));
                txtEmail.setText(boundEmail);
                txtEmail.setEnabled(false);
                txtCode.setEnabled(false);
            }
            else {
                // 已经绑定
                btnBind.setText("验证并解绑邮箱");
                btnBind.setBackground(getResources().getDrawable(R.drawable.window_btn_red_bg, ctx.getTheme()));
                // Only the email field is locked here; the code field and get-code button stay
                // active, because unbinding needs a code but no typed address.
                txtEmail.setText(boundEmail);
                txtEmail.setEnabled(false);
            }
        }

        return view;
    }

    private void doGetBindCode(View view)
    {
        FragmentActivity ctx = getActivity();

        // The address is taken as typed; doBind reads the field again, so the email that gets
        // bound is whatever the field holds at bind time.
        String email = txtEmail.getText().toString();

        new ServerWrapper(ctx, "验证码发送", btnGetCode, new ServerHandler.Callback2() {
            @Override
            public boolean handleSuccess(ServerResponse output) {
                btnGetCode.setText("请查收邮箱");
                return false;
            }
        }).getEmailCode(email);
    }

    private void doBind(View view)
    {
        Activity ctx = getActivity();

        String token = SDKMain.getInstance().gameLoginPack.token;
        String email = txtEmail.getText().toString();
        String code = txtCode.getText().toString();

        // A code shorter than six characters, e.g. "12345", is rejected locally with a toast and
        // no request is sent; longer codes go to the server as they are.
        if(code.length()<6) {
            ToastHelper.ShowMsg(ctx, "请正确输入验证码");
            return;
        }

        new ServerWrapper(ctx, "邮箱绑定", btnBind, new ServerHandler.Callback2() {
            @Override
            public boolean handleSuccess(ServerResponse output) {
                btnBind.setText("绑定成功");
                // Updating both the persisted config and the in-memory pack keeps them in step, so
                // the next onCreateView sees the account as bound.
                LocalConfig.setEmail(ctx, email);
                SDKMain.getInstance().gameLoginPack.email = email;

                Intent intent = new Intent();
                // The result code tells the launching activity that binding succeeded, and
                // finish() closes this screen.
                ctx.setResult(ResultCode.BIND_EMAIL_SUC, intent);
                ctx.finish();
                return false;
            }
        }).bindEmail(token, email, code);
    }

    private void doGetUnbindCode(View view)
    {
        FragmentActivity ctx = getActivity();

        // Unlike the bind code, the unbind code is requested with only the session token and no
        // typed address.
        String token = SDKMain.getInstance().gameLoginPack.token;

        new ServerWrapper(ctx, "验证码发送", btnGetCode, new ServerHandler.Callback2() {
            @Override
            public boolean handleSuccess(ServerResponse output) {
                btnGetCode.setText("请查收邮箱");
                return false;
            }
        }).getUnbindEmailCode(token);
    }

    private void doUnbind(View view)
    {
        Activity ctx = getActivity();

        String token = SDKMain.getInstance().gameLoginPack.token;
        String code = txtCode.getText().toString();

        // Same six-character minimum as in doBind.
        if(code.length()<6) {
            ToastHelper.ShowMsg(ctx, "请正确输入验证码");
            return;
        }

        new ServerWrapper(ctx, "邮箱解绑", btnBind, new ServerHandler.Callback2() {
            @Override
            public boolean handleSuccess(ServerResponse output) {
                btnBind.setText("邮箱解绑成功");
                // Clearing to "" matches the empty-means-unbound test in onCreateView, so a
                // reopened screen shows the unbound state.
                LocalConfig.setEmail(ctx, "");
                SDKMain.getInstance().gameLoginPack.email = "";

                Intent intent = new Intent();
                ctx.setResult(ResultCode.UNBIND_EMAIL_SUC, intent);
                ctx.finish();
                return false;
            }
        }).unbindEmail(token, code);
    }

}
