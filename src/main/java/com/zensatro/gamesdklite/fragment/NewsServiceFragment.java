/*
 * Sends a feedback message. onCreateView wires the confirm button, and its handler checks the text
 * length, then posts the text with the login token through ServerWrapper.addSuggest. On success,
 * the host activity is finished, which closes the page.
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

/**
 * 用于联系我们的页
 */
public class NewsServiceFragment extends SdkFragment {

    private static String TAG = "NewsServiceFragment";
    Button btnConfirm;
    EditText txtContent;

    public NewsServiceFragment() {
        // Required empty public constructor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news_service, container, false);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        txtContent = view.findViewById(R.id.txtContent);
        btnConfirm.setOnClickListener(v ->this.btnConfirm_Click(v));
        return view;
    }


    // send feedback
    private void btnConfirm_Click(View v) {
        Activity ctx = getActivity();
        String suggest = txtContent.getText().toString();

        // Accepted lengths are 3 to 100 characters inclusive. For example, 2 characters shows the
        // enter-content toast and 101 shows a toast with the current count. Nothing is sent in
        // either case.
        if (suggest.length() < 3) {
            ToastHelper.ShowMsg(ctx,"请输入内容");
            return;
        }

        if (suggest.length() > 100) {
            ToastHelper.ShowMsg(ctx,"请避免字数多于100，当前" + suggest.length());
            return;
        }

        String token = SDKMain.getInstance().gameLoginPack.token;

        // Only success is handled here. It finishes the activity captured before the request, so
        // the page closes once the server accepts the message.
        new ServerWrapper(ctx,"反馈发送",btnConfirm, new ServerHandler.Callback2() {
            @Override
            public boolean handleSuccess(ServerResponse response) {
                ctx.finish();
                return false;
            }
        }).addSuggest(token, txtContent.getText().toString());
    }
}
