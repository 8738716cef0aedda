/*
 * Changes the account password. doModify checks the old password and two copies of the new one
 * locally, then sends all three with the session token through ServerWrapper and closes the host
 * activity on success.
 */
package com.zensatro.gamesdklite.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.util.ServerHandler;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.ServerWrapper;
import com.zensatro.gamesdklite.util.ToastHelper;

public class AccountModifyPwdFragment extends SdkFragment {
    private static final String TAG = "AccountModifyPwdFragment";

    Button btnModify;

    EditText txtPwd0;
    EditText txtPwd1;
    EditText txtPwd2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account_modifypwd, container, false);

        btnModify = view.findViewById(R.id.btnModify);
        btnModify.setOnClickListener(v -> doModify(v));

        txtPwd0 = view.findViewById(R.id.txtPwd0);
        txtPwd1 = view.findViewById(R.id.txtPwd1);
        txtPwd2 = view.findViewById(R.id.txtPwd2);

        return view;
    }

    private void doModify(View view)
    {
        final Activity ctx = getActivity();
        String token = SDKMain.getInstance().gameLoginPack.token;
        String password0 = txtPwd0.getText().toString();
        String password1 = txtPwd1.getText().toString();
        String password2 = txtPwd2.getText().toString();

        // Checks stop at the first failure: all three fields filled, the two new entries equal,
        // and the new password different from the old; e.g. old "abc" with new "abc" typed twice
        // gets the unchanged-password toast.
        if( password0.equals("") || password1.equals("") || password2.equals("") )
        {
            ToastHelper.ShowMsg(ctx, "请填写必要的信息");
            return;
        }
        if(!password1.equals(password2))
        {
            ToastHelper.ShowMsg(ctx, "再个新密码不一致");
            return;
        }
        if(password0.equals(password1))
        {
            ToastHelper.ShowMsg(ctx, "密码没有变化");
            return;
        }

        // The second copy of the new password is still sent, so the server receives the
        // confirmation too.
        new ServerWrapper(ctx, "密码修改", btnModify, new ServerHandler.Callback2() {
            @Override
            public boolean handleSuccess(ServerResponse output) {
                // Only finish() is called and no result code is set, so the caller receives
                // Android's default activity result.
                ctx.finish();
                return false;
            }
        }).modifyPassword(token, password0, password1, password2);
    }

}
