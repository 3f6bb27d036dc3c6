/*
 * Turns an image Uri from a picker into a file path according to the Uri's form. On Android 4.4
 * and later, document Uris are resolved through their provider. Other content Uris are looked up
 * in the provider's data column. File Uris and bare paths give their own path. Any form it can't
 * resolve, and any failed query, gives null.
 */
package com.obletro.stb.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Uri 与文件路径的转换
 */
public class UriUtils {

    /**
     * 根据图片的Uri获取图片的绝对路径(兼容4.4以上的文档Uri)
     *
     * @return 路径, 无法解析时为 null
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getImageAbsolutePath(Context context, Uri imageUri) {
        if (context == null || imageUri == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && DocumentsContract.isDocumentUri(context, imageUri)) {
            String authority = imageUri.getAuthority();
            String docId = DocumentsContract.getDocumentId(imageUri);
            // Only the primary volume is mapped; any other volume id gives null.
            if ("com.android.externalstorage.documents".equals(authority)) {
                // "primary:DCIM/a.jpg"
                String[] split = docId.split(":");
                // split always yields at least one element, so only split[1] needs the length
                // check.
                if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                    return Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // "image:1234"
                String[] split = docId.split(":");
                Uri contentUri = null;
                // Picks the media table by the id's type prefix; any other prefix leaves
                // contentUri null, and the method returns null.
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                if (contentUri != null && split.length > 1) {
                    // Selects the row whose _id equals the numeric part, e.g. "image:1234" queries
                    // the images table for _id 1234.
                    return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
                            new String[] { split[1] });
                }
            }
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(imageUri.getScheme())) {
            // Google相册的Uri最后一段就是路径
            if ("com.google.android.apps.photos.content".equals(imageUri.getAuthority())) {
                return imageUri.getLastPathSegment();
            }
            return getDataColumn(context, imageUri, null, null);
        } else if (imageUri.getScheme() == null
                || ContentResolver.SCHEME_FILE.equalsIgnoreCase(imageUri.getScheme())) {
            // file:///sdcard/a.jpg 或不带scheme的路径
            return imageUri.getPath();
        }
        return null;
    }

    /**
     * 查询媒体库中 _data 列(文件路径)
     */
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        // The DATA column holds the file path; getColumnIndexOrThrow throws when the provider
        // lacks it, and the catch turns that into null.
        String column = MediaStore.MediaColumns.DATA;
        String[] projection = { column };
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Only the first row is read; a null cursor or an empty result falls through to null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released on every path, including the return
            // from inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
