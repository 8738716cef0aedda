/*
 * Drives the UI around one server request. The constructor disables an optional view,
 * beforeRequest opens a loading activity unless silent, and the Handler built here receives the
 * reply. On each message the handler closes the loading activity, parses msg.obj as JSON into a
 * ServerResponse and toasts non-200 codes unless silent. It then restores the view and calls
 * handleSuccess for code 200 or handleFail otherwise. Callback2 users are wrapped in a Callback
 * whose failure branch does nothing.
 */
package com.zensatro.gamesdklite.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zensatro.gamesdklite.ui.LoadingActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class ServerHandler {
    private TextView _view;
    private Handler _handler;
    private String _operation; // 当前处理的操作名字（用于向玩家显示信息
    /**
     * Captured at construction and written back after every reply, so any text set on the view
     * while waiting gets replaced.
     */
    private String _viewOriginText = "";
    private Activity _ctx;
    private Callback _callback;
    private boolean _silent;
    private Intent _intent;

    public interface Callback {
        boolean handleSuccess(ServerResponse resp);
        boolean handleFail(ServerResponse resp);
    }

    public interface Callback2 {
        boolean handleSuccess(ServerResponse resp);
    }

    public Handler getHandler() { return _handler; }

    public ServerHandler(Activity ctx, final String operation, TextView view, final Callback callback, final boolean silent) {
		super();
        _operation = operation;
        _callback = callback;
		_view = view;
        _ctx = ctx;
        _silent = silent;

        if (view != null) {
            _viewOriginText = view.getText().toString();
            // The view is disabled only here, once, while every reply re-enables it.
            view.setEnabled(false);
        }

        _handler = new Handler(new Handler.Callback(){
            @Override
            public boolean handleMessage(Message msg) {
                hideLoading();

                // msg.obj must be non-null, and its string form must be a JSON object with an
                // integer code member, or handling throws.
                final String body = msg.obj.toString();

                JsonObject json = new Gson().fromJson(body, JsonObject.class);
                final ServerResponse resp = new ServerResponse(json);

                // Any code other than 200 counts as failure; for example, 404 shows 【operation】
                // followed by CodeParser's text for 404.
                if (!silent && resp.code != 200) {
                    ToastHelper.ShowMsg(ctx, "【" + _operation + "】" + CodeParser.SdkResult(resp.code));
                }

                if (_view != null)
                {
                    _view.setEnabled(true);
                    _view.setText(_viewOriginText);
                }

                if (_callback != null)
                {
                    if (resp.code == 200) {
                        _callback.handleSuccess(resp);
                    } else {
                        _callback.handleFail(resp);
                    }
                }

                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
    }
	
	public ServerHandler(Activity ctx, String operation, TextView view, final Callback callback) {
		this(ctx, operation, view, callback, false);
	}

    /**
     * The wrapper swallows failures, so a Callback2 caller learns of them only through the toast,
     * and not at all when silent.
     */
    public ServerHandler(Activity ctx, String operation, TextView view, final Callback2 callback, final boolean silent) {
        this(ctx, operation, view, new ServerHandler.Callback(){
            @Override
            public boolean handleSuccess(ServerResponse resp) {
                if (callback != null) { callback.handleSuccess(resp); }
                return false;
            }
            @Override
            public boolean handleFail(ServerResponse resp) { return false; }
        }, silent);
    }

    public ServerHandler(Activity ctx, String operation, TextView view, final Callback2 callback) {
        this(ctx, operation, view, callback, false);
    }

    public void beforeRequest()
    {
        showLoading();
    }

    private void showLoading()
    {
        if (_silent) { return ;}

        _intent = new Intent(); //创建Intent对象
        _intent.setClass(_ctx, LoadingActivity.class); //定义Intent要启动的类

        // 打开加载界面，收到响应后用同一请求码关闭
        _ctx.startActivityForResult(_intent, 44);
    }

    private void hideLoading()
    {
        if (_silent) { return; }
        // Only showLoading sets _intent, so a reply with no prior beforeRequest skips
        // finishActivity.
        if (_intent != null) {
            _ctx.finishActivity(44);
            _intent = null;
        }
    }
}
