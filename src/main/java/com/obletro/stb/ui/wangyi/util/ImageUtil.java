package com.obletro.stb.ui.wangyi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片处理: scaled copies of picked photos, kept in the cache folder.
 */
public class ImageUtil {
    /** Longest side of an image to send, in pixels. */
    private static final int MAX_IMAGE_SIZE = 1280;
    /** Longest side of a thumbnail, in pixels. */
    private static final int THUMB_SIZE = 350;

    /**
     * Scales the image down to at most 1280 px on its longest side and saves it, as PNG for
     * "image/png" and JPEG otherwise, in the cache folder "image" under the MD5 of its bytes, so
     * the same picture always gives the same file. Returns null when the file cannot be decoded
     * or written.
     */
    public static File getScaledImageFileWithMD5(Context context, File imageFile, String mimeType) {
        Bitmap.CompressFormat format = "image/png".equals(mimeType) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        byte[] data = compress(imageFile, MAX_IMAGE_SIZE, format);
        if (data == null) {
            return null;
        }
        String name = md5(data) + (format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg");
        return write(new File(context.getCacheDir(), "image"), name, data);
    }

    /**
     * Saves a JPEG copy of at most 350 px on its longest side, with the same name, in the cache
     * folder "thumb". Returns it, or null when the image cannot be decoded or written.
     */
    public static File makeThumbnail(Context context, File imageFile) {
        byte[] data = compress(imageFile, THUMB_SIZE, Bitmap.CompressFormat.JPEG);
        if (data == null) {
            return null;
        }
        return write(new File(context.getCacheDir(), "thumb"), imageFile.getName(), data);
    }

    /**
     * Decodes the file with the largest power-of-two sampling that keeps it above maxSize, scales
     * it down to maxSize if still larger, and compresses it at quality 80.
     */
    private static byte[] compress(File imageFile, int maxSize, Bitmap.CompressFormat format) {
        if (imageFile == null || !imageFile.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getPath(), options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (longest / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath(), options);
        if (bitmap == null) {
            return null;
        }
        longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest > maxSize) {
            float scale = (float) maxSize / longest;
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 80, out);
        return out.toByteArray();
    }

    private static File write(File dir, String name, byte[] data) {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
