/*
 * Saves and reads text files in the fjwlConfig folder under external storage. CONFIG_DIR is
 * resolved once, when the class loads, and all three methods build paths from it. saveToSDCard
 * writes only when the external storage state is MEDIA_MOUNTED; it creates the folder if needed
 * and replaces the whole file. readTextFile returns null for a missing file, and checkFileExists
 * tests the same path.
 */
package com.zensatro.gamesdklite.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class SDCardUtil {

    private static String TAG = "SDCardUtil";
    /**
     * java.io.File drops the trailing slash, so joining with "/" + name below gives a single
     * separator.
     */
    public static final File CONFIG_DIR = new File(Environment.getExternalStorageDirectory() + "/fjwlConfig/");

    public static boolean saveToSDCard(String fileName, String fileContent) {
        Log.e(TAG, "saveToSDCard");
        // 判断SDCard是否存在并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            FileOutputStream fos;
            try {

                // 创建一个用于写入的文件到指定路径(/sdcard/fjwlConfig)

                File config = CONFIG_DIR;

                // mkdirs also returns false when the folder already exists, so its result is only
                // logged and the write goes ahead.
                boolean mkdirSuc = config.mkdirs();
                Log.d(TAG, "saveToSDCard: mkdirSuc" + mkdirSuc);

                File file = new File(config, fileName);


                // As in FilesUtil, FileOutputStream truncates an existing file, so each save
                // replaces its content.
                if (!file.exists()) {
                    Log.e(TAG,"没文件");
                    boolean createNewFile = file.createNewFile();
                    Log.d(TAG, "saveToSDCard: createNewFile" + createNewFile);
                }
                        fos = new FileOutputStream(file);
                        fos.write(fileContent.getBytes());
                        fos.close();
                        Log.d(TAG, "saveToSDCard: 保存成功");
                        return true;
                }catch (Exception e) {
                e.printStackTrace();
            }
            Log.e(TAG, "saveToSDCard: 保存失败");
        } else {
            Log.e(TAG, "SDCard不存在或者为写保护状态");
        }
        return false;
    }

    /**
     * Returns null only for a missing file; a failure while reading is printed and the text read
     * so far is returned.
     */
    public static String readTextFile(String fileName) {
        Log.e(TAG, "readTextFile");
        StringBuilder sb = new StringBuilder();
        InputStream in;
        File file;

        try {
            file = new File(CONFIG_DIR + "/" + fileName);
            if (file.exists()) {
                in = new FileInputStream(file);
            } else
            {
                Log.e(TAG, "没文件");
                return null;
            }

            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            int x;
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
     * Same path as readTextFile, so true means readTextFile will find the file.
     */
    public static boolean checkFileExists(String fileName) {
        File file = new File(CONFIG_DIR + "/" + fileName);
        Log.d(TAG, "checkFileExists: " + file.getAbsolutePath());
        return file.exists();
    }

}
