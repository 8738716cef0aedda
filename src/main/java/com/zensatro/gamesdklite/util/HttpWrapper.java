/*
 * Sends GET or JSON POST requests through OkHttp and reports every outcome to an Android Handler
 * as a message with what 111, whose obj is a JSON string. Each call builds a new client whose host
 * lookups go through MSDKDnsResolver instead of the system resolver. A new thread enqueues the
 * call, and OkHttp runs the callbacks, which pass the result to handleFailure or handleResponse.
 * Those two shape the result so that the receiver always gets a "code" field: 133 for a network
 * failure, 144 for a body that doesn't look like a JSON object with "code", otherwise the server's
 * own body. CodeParser.SdkResult can turn that code into a message.
 */
package com.zensatro.gamesdklite.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.JsonObject;
import com.tencent.msdk.dns.MSDKDnsResolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpWrapper {

    private String TAG = "HttpUtil";
    private Listener mListener;
    public HttpWrapper() {
    }

    /**
     * Builds a new client on every call, so there is no connection pool or cache to share between
     * requests; failed connections are retried.
     */
    public OkHttpClient getHttpClient()
    {
        return new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String hostname) {
                        // The resolver returns addresses separated by ";"; an entry of "0" means
                        // no result and is skipped, and entries that do not parse are dropped
                        // silently, so "A;0" yields only A and an empty list gives OkHttp no
                        // address to connect to.
                        String[] ips = MSDKDnsResolver.getInstance().getAddrByName(hostname).split(";");
                        if (ips.length == 0) {
                            return Collections.emptyList();
                        }
                        List<InetAddress> inetAddressList = new ArrayList<>(ips.length);
                        for (String ip : ips) {
                            if (!"0".equals(ip)) {
                                try {
                                    inetAddressList.add(InetAddress.getByName(ip));
                                } catch (UnknownHostException e) {
                                }
                            }
                        }
                        return inetAddressList;
                    }
                })
                .build();
    }

    /**
     * If handler is null the request still runs but its result is discarded.
     */
    public void getAsync(String url, Handler handler) {
        OkHttpClient okHttpClient = this.getHttpClient();

        Log.d(TAG, "getAsync: " + url);

        // The thread only builds and enqueues the request; the network I/O and both callbacks run
        // on OkHttp's dispatcher threads.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Request request = new Request.Builder().url(url).get().build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handleFailure(handler,e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        handleResponse(handler,response);
                    }
                });
            }
        }). start();
    }

    /**
     * Takes the Handler from serverHandler and posts the same way as getAsyncPost.
     */
    public void getAsyncPost2(String url , JsonObject jsonObject, ServerHandler serverHandler){
        getAsyncPost(url,jsonObject,serverHandler.getHandler());
    }

    /**
     * The body is built from jsonObject.toString() on the caller's thread, so changes to
     * jsonObject after this call do not reach the request.
     */
    public void getAsyncPost(String url, JsonObject jsonObject, Handler handler) {
        OkHttpClient okHttpClient = this.getHttpClient();
        Log.d(TAG, "getAsync: " + url);
        Log.d(TAG,jsonObject.toString());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new Thread(new Runnable() {

            @Override
            public void run() {
                Request request = new Request.Builder().url(url).post(body).build();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        handleFailure(handler,e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                       handleResponse(handler,response);
                    }
                });
            }
        }). start();
    }

    /**
     * Uses the same code 133 and text as CodeParser.SdkResult, with the exception message in
     * "raw"; without a handler only the log line is left.
     */
    private void handleFailure(Handler handler,IOException e)
    {
        Log.e(TAG, "onFailure: " + e.getMessage());
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("code", 133);
        jsonObject.addProperty("msg", "网络故障，请尝试关开飞行模式或联系客服！");
        jsonObject.addProperty("raw", e.getMessage());
        if (handler!=null){
            // Success and failure both use what 111, so receivers tell them apart only by the
            // "code" inside obj.
            Message msg = handler.obtainMessage(111, jsonObject.toString());
            handler.sendMessage(msg);
        }
    }

    /**
     * The HTTP status is not inspected; only the shape of the body decides whether it is passed on
     * as it is or wrapped as code 144.
     */
    private void handleResponse(Handler handler,Response response)throws IOException
    {
        // string() reads the whole body into memory and closes it.
        String result =  response.body().string();
        Log.d(TAG, "onResponse: " + result);
        if (handler != null) {
            // The body passes only if "{" is its first character and "\"code\"" occurs after it;
            // {"code":200} passes, while a body with a leading space, a JSON array or an HTML page
            // is wrapped with code 144 and the text kept in "raw".
            if (result.indexOf("{") == 0 && result.indexOf("\"code\"")>0){
                Message msg = handler.obtainMessage(111, result);
                handler.sendMessage(msg);
            }else {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("code", 144);
                jsonObject.addProperty("msg", "返回的数据包错误，请联系客服！");
                jsonObject.addProperty("raw", result);
                Message msg = handler.obtainMessage(111, jsonObject.toString());
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Callback shape with a success flag and the response text.
     */
    public interface Listener {
        void callback(Boolean success, String response);
    }
}
