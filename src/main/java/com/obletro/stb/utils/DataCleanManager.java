/*
 * Measures a cache directory's total byte size as a short readable string, and deletes a
 * directory's contents recursively. Both walks recurse into subdirectories and skip any directory
 * whose listFiles() returns null, so that directory's children are neither counted nor deleted.
 */
package com.obletro.stb.utils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算与清除
 */
public class DataCleanManager {

    /**
     * 删除目录下的所有文件和子目录
     *
     * @param filePath       目录或文件路径
     * @param deleteThisPath 是否连同该目录(文件)本身一起删除
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Children are always deleted along with their own contents, so deleteThisPath
                    // applies only to the top path; the result of file.delete() is ignored, so a
                    // failed deletion goes unreported.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }

    /**
     * 获取缓存目录的大小, 如 "0K"、"12.50KB"、"3.02MB"
     */
    public static String getCacheSize(File file) {
        return getFormatSize(getFolderSize(file));
    }

    /**
     * 计算目录(含子目录)或文件的字节数
     */
    private static long getFolderSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    size += getFolderSize(child);
                }
            }
        } else {
            size = file.length();
        }
        return size;
    }

    /**
     * 字节数格式化为 K/KB/MB/GB/TB, 保留两位小数
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Below 1024 bytes the result is "0K", not a byte count; e.g. 3,170,000 bytes is 3095.7
        // KB, which is 3.02 MB, so the result is "3.02MB".
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return scale(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return scale(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return scale(gigaByte) + "GB";
        }
        return scale(teraBytes) + "TB";
    }

    private static String scale(double value) {
        // Goes through Double.toString so BigDecimal rounds the printed decimal, not the double's
        // exact binary value: 12.505 rounds half up to 12.51.
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
