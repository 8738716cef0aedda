/*
 * Downloads a URL with OkHttp and writes it into a directory under external storage, naming the
 * file after the URL's last path segment. A lazily created shared instance holds one OkHttpClient.
 * download enqueues the call and returns at once. The callback reports failure on network errors,
 * unsuccessful responses or write errors. It reports progress percentages while copying when the
 * length is known, and the File when done.
 */
package com.zensatro.game.yaoguaizhuangyuan;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

public class DownloadUtil {

    private static DownloadUtil downloadUtil;

    private final OkHttpClient okHttpClient;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static DownloadUtil get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadUtil();
        }
        return downloadUtil;
    }
    private DownloadUtil() {
        okHttpClient = new OkHttpClient();
    }

    /**
     * @param url 下载连接
     * @param saveDir 储存下载文件的SDCard目录(yao)
     * @param listener 下载监听
     */
    public void download(final String url, final String saveDir,String md5, final OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        System.out.println("download--"+url);
        // enqueue runs the request and the listener callbacks on OkHttp's worker threads, not the
        // caller's thread.
        okHttpClient.newCall(request).enqueue(new Callback() {


            @Override
            public void onFailure(Call call, IOException e) {
                // 下载失败
                System.out.println("下载失败");
                listener.onDownloadFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // 服务器返回错误状态，按下载失败处理
                    response.close();
                    listener.onDownloadFailed();
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                // 储存下载文件的目录
                String savePath = isExistDir(saveDir);
                try {

                    is = response.body().byteStream();
                    // contentLength() is -1 when the server sends no length.
                    long total = response.body().contentLength();
                    // If the directory could not be created, opening the stream throws and the
                    // catch reports failure.
                    File file = new File(savePath, getNameFromUrl(url));
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Example: 512 of 2048 bytes gives 0.25 × 100 = 25; reading the last chunk
                        // gives 100.
                        int progress = (int) (sum * 1.0f / total * 100);
                        // 下载中（无长度时不报进度）
                        if (total > 0) listener.onDownloading(progress);
                    }
                    // onDownloadSuccess runs inside the try, so an exception it throws is caught
                    // and followed by onDownloadFailed. The stream is flushed but only closed
                    // after the callback returns.
                    fos.flush();
                    // 下载完成
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }

    /**
     * 判断下载目录是否存在，不存在则创建，返回其绝对路径
     */
    private String isExistDir(String saveDir) throws IOException {
        // 下载位置

        File downloadFile = new File(Environment.getExternalStorageDirectory(), saveDir);
        if (!downloadFile.exists()) {
            System.out.println("没有目录");
            System.out.println("parent"+Environment.getExternalStorageDirectory());
            System.out.println(downloadFile);
            // The mkdirs result is only logged; a failure surfaces later when the file is opened.
            boolean mkdirs = downloadFile.mkdirs();
            System.out.println("是否创建成功--"+mkdirs);
        }
        String savePath = downloadFile.getAbsolutePath();
        System.out.println("张三 broGame  updateGameEnd下载an位置savePath"+savePath);
        return savePath;
    }

    /**
     * 从下载连接中解析出文件名
     */
    private String getNameFromUrl(String url) {
        // Takes everything after the last '/', including any query string: "files/app.apk?v=2"
        // gives "app.apk?v=2". A trailing '/' gives an empty name, and a string with no '/' is
        // returned whole.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        void onDownloadSuccess(File file) throws IOException, JSONException;

        /**
         * @param progress
         * 下载进度
         */
        void onDownloading(int progress);

        /**
         * 下载失败
         */
        void onDownloadFailed();
    }
}
