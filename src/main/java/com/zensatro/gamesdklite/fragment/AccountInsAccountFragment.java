/*
 * Lets a player give a device-based login a named account with a password. The register button
 * checks the form locally and disables itself. doRegister then submits the account, both passwords
 * and the device id through ServerWrapper. On success the shared login pack in SDKMain is replaced
 * with one built from the response, and the host activity finishes with ACCOUNT_INITED.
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

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.util.ServerHandler;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.ServerWrapper;
import com.zensatro.gamesdklite.util.ToastHelper;
import com.zensatro.gamesdklite.consts.ResultCode;

public class AccountInsAccountFragment extends SdkFragment {
    private static final String TAG = "AccountInsAccountFragment";

    Button btnRegister;

    EditText textAccount;
    EditText txtPwd1;
    EditText txtPwd2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_insaccount, container, false);

        final Activity ctx = getActivity();

        btnRegister = view.findViewById(R.id.btnRegister);

        textAccount = view.findViewById(R.id.txtAccount);
        txtPwd1 = view.findViewById(R.id.txtPwd1);
        txtPwd2 = view.findViewById(R.id.txtPwd2);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = textAccount.getText().toString();
                String pwd1 = txtPwd1.getText().toString();
                String pwd2 = txtPwd2.getText().toString();

                // Checks run in order and stop at the first failure: account of at least 6
                // characters, each password of at least 3, then equal passwords; e.g. "abc" and
                // "abd" pass the length checks and fail the last one.
                if(account.length()<6) {
                    ToastHelper.ShowMsg(ctx, "请输入帐号");
                    return ;
                }

                if(pwd1.length()<3) {
                    ToastHelper.ShowMsg(ctx, "请输入密码");
                    return ;
                }

                if(pwd2.length()<3) {
                    ToastHelper.ShowMsg(ctx, "请输入确认密码");
                    return ;
                }

                if(!pwd1.equals(pwd2)) {
                    ToastHelper.ShowMsg(ctx, "两次密码不一致");
                    return ;
                }

                // 禁止再次点击
                btnRegister.setEnabled(false);
                // While the request is pending, the label switches to a second confirm string.
                btnRegister.setText(R.string.txt_btn_confirm_register2);

                doRegister();
            }
        });

        return view;
    }

    private void doRegister()
    {
        final Activity ctx = getActivity();
        // The device id is sent with the registration, and on success the new pack is tagged
        // LocalConfig.WAY_DEVICE.
        String deviceId = SDKMain.getInstance().deviceId(ctx);

        new ServerWrapper(ctx, "设置帐号", btnRegister, new ServerHandler.Callback2() {
            @Override
            public boolean handleSuccess(ServerResponse output) {
                // The whole pack is replaced rather than patched, so earlier session fields give
                // way to the server's reply.
                SDKMain.getInstance().gameLoginPack = new GameLoginPack(LocalConfig.WAY_DEVICE, output.body);

                Intent intent = new Intent();
                ctx.setResult(ResultCode.ACCOUNT_INITED, intent);
                ctx.finish();
                return false;
            }
        }).register(textAccount.getText().toString(),
                txtPwd1.getText().toString(),
                txtPwd2.getText().toString(),
                deviceId);
    }

}
