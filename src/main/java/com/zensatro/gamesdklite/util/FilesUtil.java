/*
 * Reads and writes text files in the app's internal files directory, and reads text bundled in the
 * app's assets. saveToFile replaces the whole content of the named file. readTextFile returns null
 * when the file is absent and otherwise returns its content decoded as UTF-8. checkFileExists
 * builds the same path, so it answers whether readTextFile will find the file. JsonConfig stores
 * its settings file through these methods.
 */
package com.zensatro.gamesdklite.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class FilesUtil {
    private static String TAG = "FilesUtil";

    /**
     * The file goes to the app's internal files directory. The write is skipped, and false
     * returned, when that directory can't be written.
     */
    public static boolean saveToFile(Context context,String fileName, String fileContent) {
        Log.d(TAG, "saveToSDCard");
        // 判断内部存储目录是否可写
        if (context.getFilesDir().canWrite()) {

            FileOutputStream fos;
            try {
                File file = new File(context.getFilesDir().getPath(), fileName);

                // The createNewFile result is only logged; opening FileOutputStream on the next
                // line truncates any existing content, so each save replaces the file instead of
                // adding to it.
                if (!file.exists()) {
                    Log.e(TAG,"没文件");
                    boolean createNewFile = file.createNewFile();
                    Log.d(TAG, "saveToFile: createNewFile" + createNewFile);
                }
                        fos = new FileOutputStream(file);
                        fos.write(fileContent.getBytes());
                        fos.close();
                        Log.d(TAG, "saveToFile: 保存成功");
                        return true;
                }catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG, "saveToFile: 保存失败");
        } else {
            Log.e(TAG, "saveToFile不存在或者为写保护状态");
        }
        return false;
    }

    /**
     * The only null return is for a missing file; if opening or reading fails, the exception is
     * printed and whatever was appended so far is returned, which is empty when the open failed.
     */
    public static String readTextFile(Context context, String fileName) {
        Log.d(TAG, "readTextFile");
        StringBuilder sb = new StringBuilder();
        InputStream in;
        File file;

        try {
            file = new File(context.getFilesDir().getPath() + "/" + fileName);
            if (file.exists()) {
                in = new FileInputStream(file);
            } else
            {
                Log.e(TAG, "没文件");
                return null;
            }

            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            int x;
            // Reads one UTF-16 char at a time until read() returns -1 at end of stream.
            while ((x = reader.read()) != -1) {
                sb.append((char) x);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Uses the same directory-plus-name path as readTextFile.
     */
    public static boolean checkFileExists( Context context ,String fileName) {
        File file = new File(context.getFilesDir().getPath() + "/" + fileName);
        Log.d(TAG, "checkFileExists: " + file.getAbsolutePath());
        return file.exists();
    }

    /**
     * Reads from the APK's assets, not from the files directory. IO errors propagate to the
     * caller. readLine drops each line terminator and a "\n" is appended, so "\r\n" endings come
     * back as "\n" and the result always ends with "\n" when the asset has any lines.
     */
    public static String readAssetsText(Context context, String filePath) throws IOException {
        StringBuilder sBuilder = new StringBuilder();

        InputStream in = context.getAssets().open(filePath);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String read;
        while ((read = bufferedReader.readLine()) != null) {
            sBuilder.append(read).append("\n");
        }
        bufferedReader.close();
        return sBuilder.toString();
    }

}
