/*
 * Password reset in two steps: btnGetCode sends the account and email to getResetCode, then
 * btnConfirmReset sends the code, the email and both new passwords to resetPassword. On success
 * the server's response body, with "newPassword" added, is returned under result code 1081.
 */
package com.zensatro.gamesdklite.ui.window;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.ui.WindowActivity;
import com.zensatro.gamesdklite.util.ServerHandler;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.ServerWrapper;
import com.zensatro.gamesdklite.consts.ResultCode;
import com.google.gson.JsonObject;

public class ResetPwdActivity extends WindowActivity {
    private static String TAG = "ResetPwdActivity";

    ImageView btnBack;
    Button btnGetCode, btnConfirmReset;
    EditText txtAccount, txtEmail, txtCode, txtPwd1, txtPwd2;
    ConstraintLayout grpCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_window_reset_pwd);
        btnGetCode = findViewById(R.id.btnGetCode);
        btnConfirmReset = findViewById(R.id.btnConfirmReset);
        btnBack = findViewById(R.id.imgBack);

        txtAccount = findViewById(R.id.txtAccount);
        txtEmail = findViewById(R.id.txtEmail);
        txtCode = findViewById(R.id.txtCode);
        txtPwd1 = findViewById(R.id.txtPwd1);
        txtPwd2 = findViewById(R.id.txtPwd2);

        // Method references stand in for the anonymous listeners used elsewhere in these screens.
        btnGetCode.setOnClickListener(this::btnGetCode_Click);
        btnConfirmReset.setOnClickListener(this::btnConfirmReset_Click);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back image reports NORMAL_BACK, the same as the system back action in
                // onBack.
                finishWithResult(ResultCode.NORMAL_BACK);
            }
        });
    }

    private void btnGetCode_Click(View v) {
        String account = txtAccount.getText().toString();
        String email = txtEmail.getText().toString();
        // The request goes out even with an empty account or email; no local checks come first.
        new ServerWrapper(this, "验证码发送", btnGetCode, new ServerHandler.Callback2() {
            @Override
            public boolean handleSuccess(ServerResponse r) {
                // The button's label becomes the check-your-mailbox hint after a successful
                // request.
                btnGetCode.setText("请在邮箱中查收");
                return false;
            }
        }).getResetCode(account, email);
    }

    private void btnConfirmReset_Click(View v) {
        // Any empty field ends the click silently with no toast; the two passwords are not
        // compared here and both go to the server.
        if (txtCode.getText().length() < 1)
            return;
        if (txtPwd1.getText().length() < 1)
            return;
        if (txtPwd2.getText().length() < 1)
            return;

        String email = txtEmail.getText().toString();
        final String code = txtCode.getText().toString();
        final String pwd1 = txtPwd1.getText().toString();
        final String pwd2 = txtPwd2.getText().toString();
        new ServerWrapper(this, "", btnConfirmReset, new ServerHandler.Callback2() {
            @Override
            public boolean handleSuccess(ServerResponse r) {
                // The response body itself is changed by adding the new password, and the result
                // is its JSON string.
                JsonObject data = r.body;
                data.addProperty("newPassword", pwd1);
                finishWithResult2(1081, data.toString());
                return false;
            }
        }).resetPassword(code, email, pwd1, pwd2);
    }

    @Override
    protected void onBack() {
        super.onBack();
        finishWithResult(ResultCode.NORMAL_BACK);
    }
}
