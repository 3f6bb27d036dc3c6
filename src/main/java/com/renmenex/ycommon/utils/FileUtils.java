/*
 * Reads a text file from the app's assets into one string.
 */
package com.renmenex.ycommon.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 读取 assets 下的文本文件 (UTF-8), lines joined with "\n". A missing or unreadable file gives
     * an empty string.
     */
    public static String readAssertResource(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // A separator goes only between lines, so "a\nb\n" comes back as "a\nb".
                if (sb.length() > 0) {
                    sb.append("\n");
                }
                sb.append(line);
            }
        } catch (IOException e) {
            // Text read before a failure is kept and returned.
            LogUtils.e("读取assets文件失败: " + fileName + " " + e.getMessage());
        } finally {
            // The reader is null when opening the asset failed.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }
}
