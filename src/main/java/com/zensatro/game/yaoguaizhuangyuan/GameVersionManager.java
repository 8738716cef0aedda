/*
 * Lets the game's script ask the app to download a batch of files through the Egret bridge
 * interface "onGameUpdateGame". The request's "data" entries go onto a static stack, and
 * doDownload pops them one at a time. Each DownloadUtil success or failure callback calls
 * doDownload again, so files download in sequence until the stack is empty and
 * "onAppUpdateGameEnd" is sent. Progress and MD5 mismatches go back to the script through
 * callExternalInterface. A separate path, downloadGameRes, fetches one file on its own thread into
 * gameVersion.js and checks its MD5.
 */
package com.zensatro.game.yaoguaizhuangyuan;

import android.Manifest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Stack;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameVersionManager {

    /**
     * Size of the stack when the last batch was queued. It is the denominator for progress reports
     * and is static, so every instance shares it.
     */
    private static int downloadTotal;
    private final EgretNativeAndroid egretNative;
    private String savePath;
    private String gamePath;
    /**
     * LIFO, so entries download in reverse of their order in the request's array. It is static, so
     * a request arriving mid-batch joins the same stack and resets downloadTotal to the combined
     * size.
     */
    private static Stack<JSONObject> mStackFrom = new Stack<JSONObject>();
    private static String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * The activity must already hold the Egret runtime, because the interface is registered on it
     * right away.
     */
    public GameVersionManager(MainActivity activity) {

        this.egretNative = activity.getEgretNative();
        this.savePath = activity.getSavePath();
        this.gamePath = activity.getGameUrl();

        egretNative.setExternalInterface("onGameUpdateGame", new INativePlayer.INativeInterface() {

            @Override
            public void callback(String str) {

                JSONObject jsonObject = null;
                try {

                    System.out.println("阿木 broGame  updateGame msd = " + str);

                    // A missing "data" key throws before anything is queued. A bad entry partway
                    // through leaves the earlier entries queued but never starts doDownload.
                    JSONObject request = new JSONObject(str);
                    JSONArray jsonArray = request.getJSONArray("data");
                    System.out.println("阿木 broGame  updateGame jsonArray = " + jsonArray);
                    for (int i = 0; i < jsonArray.length(); i++) {

                        jsonObject = jsonArray.getJSONObject(i);

                        mStackFrom.add(jsonObject);

                    }

                    // Example: three entries on an empty stack give a total of 3, and the first
                    // progress report is 0/3.
                    downloadTotal = mStackFrom.size();
                    doDownload();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });


    }


    /**
     * Each call handles exactly one entry and is re-entered from the download callbacks, not from
     * a loop. Progress is reported before the pop, so three files report 0/3, 1/3, 2/3, and
     * completion is signalled by updateGameEnd instead of 3/3.
     */
    private void doDownload() throws IOException, JSONException {

        if (mStackFrom.size() == 0) {
            updateGameEnd();
        } else {
            notifyDownloadProgress(downloadTotal - mStackFrom.size(), downloadTotal);

            JSONObject jsonObject = mStackFrom.pop();
            // A missing key throws here after the pop. That entry is lost and the chain stops,
            // leaving any remaining entries on the stack.
            String _url = jsonObject.getString("downloadUrl");
            String _md5 = jsonObject.getString("md5");
            String _dir = jsonObject.getString("dir");

            System.out.println("阿木 broGame  updateGame _url = " + _url);
            System.out.println("阿木 broGame  updateGame _md5 = " + _md5);
            System.out.println("阿木 broGame  updateGame _dir = " + _dir);

            downLoad(savePath, _dir, _url, _md5);


        }


    }


    public void destroy() {
        if (egretNative == null) {


        }
    }


    private void updateGameEnd() {
        System.out.println("阿木 broGame  updateGameEnd");
        egretNative.callExternalInterface("onAppUpdateGameEnd", "");
    }



    private void downLoad(String savePath, String _dir, String _url, final String md5) throws IOException {


        String dir = savePath + getFileDirByUrl(gamePath) + getFileDirByUrl(_dir);




        System.out.println("阿木 broGame dir=" + dir);

        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }


        DownloadUtil.get().download(_url, dir, md5, new DownloadUtil.OnDownloadListener() {

            @Override

            public void onDownloadSuccess(File file) throws IOException, JSONException {
                System.out.println("阿木 broGame  updateGameEnd下载完成url" + _url);

                System.out.println("阿木 broGame  file.getParent下载完成Parent" + file.getParent());

                try {
                    // An empty md5 means no check is wanted. The next entry starts at once.
                    if (md5.length() == 0) {
                        doDownload();
                        System.out.println("无需验证MD5的文件" + _url);
                        return;
                    }

                    String fileMD5String = MD5Util.getFileMD5String(file);
                    boolean equal = md5.equalsIgnoreCase(fileMD5String);
                    System.out.println("阿木 broGame filemd5 target=" + md5 +
                            " current= " + fileMD5String + ", isEqual=" + equal);
                    // On a mismatch, the file is deleted and the script is told, but the chain
                    // still moves on without retrying this entry.
                    if (!equal) {
                        if (file.exists() && !file.delete()) {
                            System.out.println("阿木 broGame delete failed " + file.getPath());
                        }
                        notifyMd5Fail(_url, md5);
                    }
                    doDownload();

                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override

            public void onDownloading(int progress) {

            }

            @Override

            public void onDownloadFailed() {
                //下载失败，继续下载队列中的其余文件

                System.out.println("下载失败");
                try {
                    doDownload();
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    // Turns a URL into a relative directory path: drops the file name, the scheme separator and colons.
    private static String getFileDirByUrl(String url) {
        int i = url.lastIndexOf('/') + 1;
        String s = url.substring(0, i);
        return s.replaceFirst("://", "/").replace(":", "#0A");
    }



    /**
     * doDownload passes file counts here, while downloadGameRes passes byte counts. The script
     * gets both under the same keys.
     */
    private void notifyDownloadProgress(int bytesReceived, int bytesTotal) {
        try {
            JSONObject json = new JSONObject();
            json.put("current", bytesReceived);
            json.put("total", bytesTotal);
            egretNative.callExternalInterface("onAppDownloadProgress", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyUnzipProgress() {
        egretNative.callExternalInterface("onAppUnzipProgress", "");
    }


    private void notifyMd5Fail(String url, String md5) {
        try {
            JSONObject json = new JSONObject();
            json.put("url", url);
            json.put("md5", md5);
            egretNative.callExternalInterface("onAppFileMd5Fail", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Renames a path to a new base name in the same parent directory. A file keeps the extension
     * from its last dot. It returns the new path, or null when the path does not exist or the name
     * is blank after trimming.
     */
    private String FixFileName(String path, String criticismFirst) {

        File file = new File(path);
        if (!file.exists()) return null;
        criticismFirst = criticismFirst.trim();
        if (!"".equals(criticismFirst) && criticismFirst != null) {
            String nopath;
            if (file.isDirectory()) {
                nopath = path.substring(0, path.lastIndexOf("/")) + "/" + criticismFirst;
            } else {
                nopath = path.substring(0, path.lastIndexOf("/")) + "/" + criticismFirst + path.substring(path.lastIndexOf("."));
            }
            File newfile = new File(nopath);
            try {
                file.renameTo(newfile);
                return nopath;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }



    /**
     * Builds the target directory the same way as downLoad, but without the game URL part, then
     * starts the threaded fetch.
     */
    private void testDownLoad( String savePath, String dir, String zipUrl,final String zip_md5) throws IOException {
        String dir1 = savePath + getFileDirByUrl(dir);
        System.out.println("阿木 broGame dir=" + dir1);


        File file = new File(dir1);
        if (!file.exists()) {
            file.mkdirs();
        }




        downloadGameRes(zipUrl, dir1, zip_md5);
   }


    private void downloadGameRes(final String zipUrl, String dir, final String targetMd5) throws IOException {

        // Whatever the URL names, the bytes are always saved as gameVersion.js in dir.
        final String versionPath = dir + "gameVersion.js";


        final File versionFile = new File(versionPath);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                InputStream is = null;
                HttpURLConnection conn = null;

                boolean success = false;

                try {
                    URL url = new URL(zipUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // Asks the server not to compress, so the content length matches the bytes
                    // written. It is still -1 when the server sends no length.
                    conn.setRequestProperty("Accept-Encoding", "identity");
                    conn.connect();
                    int total = conn.getContentLength();
                    int code = conn.getResponseCode();
                    System.out.println("阿木 broGame zipUrl=" + zipUrl + ", total=" + total + ", code=" + code);

                    if(code == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        // Opened without append, so any earlier contents are replaced.
                        fos = new FileOutputStream(versionFile, false); // 清空版本文件
                        int sum = 0;
                        int len = 0;
                        byte[] bytes = new byte[4096];
                        while((len = is.read(bytes)) != -1) {
                            fos.write(bytes, 0, len);
                            sum += len;
                            // Reports after each read of up to 4096 bytes, from this worker
                            // thread.
                            notifyDownloadProgress(sum, total);
                        }
                        notifyDownloadProgress(total, total);
                    }
                    // This flag only means no exception was thrown. A non-200 response also
                    // reaches the MD5 check, which then reads whatever the file already holds.
                    success = true;
                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if(fos != null) {
                            fos.close();
                        }
                        if(is != null) {
                            is.close();
                        }
                        if(conn != null) {
                            conn.disconnect();
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                        // A failure while closing skips the MD5 check entirely.
                        return;
                    }
                }

                if(success) {
                    try {
                        String fileMD5String = MD5Util.getFileMD5String(versionFile);
                        boolean equal = targetMd5.equalsIgnoreCase(fileMD5String);
                        System.out.println("阿木 broGame filemd5 target=" + targetMd5 +
                                " current= " + fileMD5String + ", isEqual=" + equal);
                        if (!equal) {
                            if (versionFile.exists() && !versionFile.delete()) {
                                System.out.println("阿木 broGame delete failed " + versionFile.getPath());
                            }
                            notifyMd5Fail(zipUrl, targetMd5);
                        }
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // The caller returns at once. Results reach the script only through the notify calls made
        // on the new thread.
        new Thread(runnable).start();
    }
}
