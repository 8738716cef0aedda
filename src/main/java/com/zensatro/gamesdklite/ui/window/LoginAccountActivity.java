/*
 * Account-and-password login window. A filled-in, non-empty form is sent through FunGamerLogin,
 * and the step it reports becomes this window's result. The links to password recovery and
 * registration return REGISTER_GO_FIND or REGISTER_GO_REGISTER through hideWithResult, so the
 * caller can open the next screen. Account and password extras prefill the form.
 */
package com.zensatro.gamesdklite.ui.window;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.component.FunGamerLogin;
import com.zensatro.gamesdklite.consts.ResultCode;
import com.zensatro.gamesdklite.ui.WindowActivity;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.ToastHelper;

public class LoginAccountActivity extends WindowActivity {
    private static String TAG = "LoginAccountActivity";

    Button btnLogin;
    ImageView imgBack;
    TextView lblGoFind, lblGoRegister;
    EditText txtAccount, txtPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_window_account);
        btnLogin = findViewById(R.id.btnLogin);
        imgBack = findViewById(R.id.imgBack);
        lblGoFind = findViewById(R.id.lblGoFind);
        lblGoRegister = findViewById(R.id.lblGoRegister);
        txtAccount = findViewById(R.id.txtAccount);
        txtPwd = findViewById(R.id.txtPwd1);

        btnLogin.setOnClickListener(view -> btnLogin_Click(view));

        lblGoFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses hideWithResult instead of finishWithResult, unlike the login and back
                // paths.
                hideWithResult(ResultCode.REGISTER_GO_FIND);
            }
        });

        lblGoRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideWithResult(ResultCode.REGISTER_GO_REGISTER);
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back image only calls finish, while the back action goes through onBack and
                // reports NORMAL_BACK.
                finish();
            }
        });

        // 传入帐号和密码时，自动填表
        String account = getIntent().getStringExtra("account");
        String password = getIntent().getStringExtra("password");
        // The form is prefilled only when both extras are present; a lone account extra is
        // ignored.
        if (account != null && password != null) {
            txtAccount.setText(account);
            txtPwd.setText(password);
        }
    }

    private void btnLogin_Click(View v) {
        String account = txtAccount.getText().toString();
        String password = txtPwd.getText().toString();

        // Each check returns early with its own toast, so the server is never called with an empty
        // field; no length rules apply here, unlike registration.
        if (account.length() < 1) {
            ToastHelper.ShowMsg(v.getContext(), "请输入帐号");
            return;
        }
        if (password.length() < 1) {
            ToastHelper.ShowMsg(v.getContext(), "请输入登录密码");
            return;
        }

        new FunGamerLogin(this, new FunGamerLogin.Callback() {
            @Override
            public boolean handle(int step, ServerResponse r) {
                // Whatever step the login reports, success or failure, closes the window with that
                // step as its result.
                finishWithResult(step);
                return false;
            }
        }).startLogin(account, password);
    }

    @Override
    protected void onBack() {
        super.onBack();
        finishWithResult(ResultCode.NORMAL_BACK);
    }
}
