/*
 * Reads a whole file into a byte array sized by File.length and always closes the stream
 * afterwards, even when reading fails. closeQuietly logs close errors instead of throwing them.
 */
package com.renberio.baselib.utils;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 功能：帮助文件读取的工具类
 */
public class FileUtils {

    public static final String TAG = "h";


    /**
     * 读取二进制字符
     */
    public static byte[] readBytes(String filePath) {
        FileInputStream inputStream = null;
        byte[] data = null;
        try {
            File file = new File(filePath);
            int len = (int) file.length();
            inputStream = new FileInputStream(file);
            // The array is allocated only after the stream opens, so a missing file returns null,
            // while a failure during read returns the allocated array.
            data = new byte[len];
            inputStream.read(data, 0, len);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(inputStream);
        }

        return data;

    }

    /**
     * 关闭流不抛异常
     *
     * @param closeable a closeable object
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            Log.e("ReadFileUtils Error", "Method:readFile, Action:closeReader\t" + ioe.getMessage());
        }
    }

}
