/*
 * Registration form that checks the input locally before calling the server. On success it closes
 * with REGISTER_SUCCESS and a JSON string holding the new account and password. A link returns
 * REGISTER_GO_LOGIN through hideWithResult.
 */
package com.zensatro.gamesdklite.ui.window;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.ui.WindowActivity;
import com.zensatro.gamesdklite.util.ServerHandler;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.ServerWrapper;
import com.zensatro.gamesdklite.util.ToastHelper;
import com.zensatro.gamesdklite.consts.ResultCode;
import com.google.gson.JsonObject;

public class RegisterActivity extends WindowActivity {
    private static String TAG = "RegisterActivity";

    Button btnRegister;
    EditText textAccount, txtPwd1, txtPwd2;
    ImageView imgBack;
    TextView lblGoLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_window_register);
        btnRegister = findViewById(R.id.btnRegister);
        imgBack = findViewById(R.id.imgBack);
        textAccount = findViewById(R.id.txtAccount);
        txtPwd1 = findViewById(R.id.txtPwd1);
        txtPwd2 = findViewById(R.id.txtPwd2);
        lblGoLogin = findViewById(R.id.lblGoLogin);

        lblGoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideWithResult(ResultCode.REGISTER_GO_LOGIN);
            }
        });

        btnRegister.setOnClickListener(view -> btnRegister_Click(view));

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty account, account shorter than 6 or
     * longer than 30, empty password, password shorter than 3, then a mismatch. For example,
     * "abc12" is 5 characters and gets "帐号太短", and "ab" as password gets "密码长度过短".
     */
    private void btnRegister_Click(View v) {
        final String account = textAccount.getText().toString();
        final String pwd1 = txtPwd1.getText().toString();
        String pwd2 = txtPwd2.getText().toString();

        if (account.length() < 1) {
            ToastHelper.ShowMsg(this, "请输入帐号");
            return;
        }
        if (account.length() < 6) {
            ToastHelper.ShowMsg(this, "帐号太短");
            return;
        }
        if (account.length() > 30) {
            ToastHelper.ShowMsg(this, "帐号太长");
            return;
        }
        if (pwd1.length() < 1) {
            ToastHelper.ShowMsg(this, "请输入密码");
            return;
        }
        if (pwd1.length() < 3) {
            ToastHelper.ShowMsg(this, "密码长度过短");
            return;
        }
        if (!pwd1.equals(pwd2)) {
            ToastHelper.ShowMsg(this, "两次密码不一致");
            return;
        }

        // The device id is sent with the registration.
        String deviceId = SDKMain.getInstance().deviceId(this);

        // ServerWrapper receives the "帐号注册" label and btnRegister along with the success callback;
        // only handleSuccess is overridden here.
        new ServerWrapper(this, "帐号注册", btnRegister, new ServerHandler.Callback2() {
            @Override
            public boolean handleSuccess(ServerResponse r) {
                // 注册成功，返回帐号和密码
                JsonObject data = new JsonObject();
                // The password is the one the user typed, taken from pwd1, which is final so the
                // callback can capture it.
                data.addProperty("account", account);
                data.addProperty("password", pwd1);
                finishWithResult2(ResultCode.REGISTER_SUCCESS, data.toString());
                return false;
            }
        }).register(account, txtPwd1.getText().toString(), txtPwd2.getText().toString(), deviceId);
    }

    /**
     * super.onBack runs first, then the window reports NORMAL_BACK.
     */
    @Override
    protected void onBack() {
        super.onBack();
        finishWithResult(ResultCode.NORMAL_BACK);
    }
}
