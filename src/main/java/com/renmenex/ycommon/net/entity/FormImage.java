/*
 * Turns either a local image file or an in-memory Bitmap into JPEG bytes for an upload, carried
 * with the request and file names the caller sets. A non-empty path always wins. In that case the
 * file is decoded with a sample size derived from the requested width and height. Without a path,
 * the Bitmap is encoded to JPEG, decoded again at half size and encoded once more. Both routes end
 * in one full-quality JPEG encode.
 */
package com.renmenex.ycommon.net.entity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;

/**
 * 图片信息类
 */
public class FormImage {

	private static final String TAG = "FormImage";

	private String requestName; // 图片在后台的存储名称
	private String fileName; // 图片文件名字
	private Bitmap bitmap;
	private String imgPath;
	private int reqWidth = 200;// 请求图片的宽度
	private int reqHeight = 200;// 请求图片的高度

	/**
	 * 
	 * @param imgPath
	 *            图片本地地址
	 * @param reqWidth
	 *            图片宽度
	 * @param reqHeight
	 *            图片高度
	 */
	public FormImage(String imgPath, int reqWidth, int reqHeight) {
		this.imgPath = imgPath;
		this.reqWidth = reqWidth;
		this.reqHeight = reqHeight;
	}

	public String getImagePath() {
		return imgPath;
	}

	public String getRequestName() {
		return requestName;
	}

	public void setRequestName(String requestName) {
		this.requestName = requestName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Fixed, because every byte path below encodes as JPEG.
	 */
	public String getMime() {
		return "image/jpeg";
	}

	/**
	 * Returns null when neither source is set; otherwise a set path overrides any Bitmap.
	 */
	public byte[] getBitmapBytes() {
		if (null == bitmap && TextUtils.isEmpty(imgPath))
			return null;
		return formatBitmapBytes(bitmap);
	}

	// 压缩在线Bitmap或本地图片，再转为字节数组
	@SuppressLint("NewApi")
	private byte[] formatBitmapBytes(Bitmap bitmap) {
		// An empty path means the Bitmap is the source, and getBitmapBytes has already ensured it
		// is non-null in that case.
		if (TextUtils.isEmpty(imgPath)) {
			bitmap = decodeBitmap2Bytes(bitmap);
			if (null == bitmap) {
				Log.e(TAG, "压缩在线bitmap后为空...");
			}
		} else {
			bitmap = decodeSampledBitmapFromResource(imgPath, reqWidth,
					reqHeight);
			if (null == bitmap) {
				Log.e(TAG, "本地图片为空");
				return null;
			} else {
				Log.e(TAG, "字节数：" + bitmap.getByteCount());
			}
		}

		return bitmap2Bytes(bitmap);

	}

	/**
	 * 把bitmap转换对应的byte[]类型图片
	 * 
	 * @param bmp
	 * @return
	 */
	private byte[] bitmap2Bytes(Bitmap bmp) {
		// Quality 100 keeps JPEG loss minimal; any size reduction comes only from the sampling
		// done before this call.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Computes the downscale factor from the bounds-only pass; it stays 1 unless both sides exceed
	 * the target. Example: 1000x800 against 200x200 gives ratios 5 and 4, so 5, which the decoder
	 * rounds down to the power of two 4.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int width = options.outWidth;
		final int height = options.outHeight;
		int inSampleSize = 1;
		if (width > reqWidth && height > reqHeight) {
			// 计算出实际宽高和目标宽高的比率
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			inSampleSize = Math.max(widthRatio, heightRatio);
		}
		return inSampleSize;
	}

	/**
	 * Round-trips the Bitmap through JPEG so it can be decoded with inSampleSize 2, which halves
	 * each side; returns null if decoding fails.
	 */
	private Bitmap decodeBitmap2Bytes(Bitmap bitmap) {
		InputStream is = null;
		Bitmap btp = null;
		byte[] bytes = bitmap2Bytes(bitmap);
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 2;// 缩小2倍
			is = new ByteArrayInputStream(bytes);
			SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(
					BitmapFactory.decodeStream(is, null, opts));
			btp = softRef.get();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return btp;
	}

	/**
	 * Decodes in two passes. The first call, with inJustDecodeBounds set, only fills outWidth and
	 * outHeight, which calculateInSampleSize needs. The flag must be cleared before the second
	 * call or no pixels are decoded.
	 */
	private Bitmap decodeSampledBitmapFromResource(String pathName,
			int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		// 计算inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// 使用获取到的inSampleSize再次解析图片
		options.inJustDecodeBounds = false;
		SoftReference<Bitmap> softBitmap = new SoftReference<Bitmap>(
				BitmapFactory.decodeFile(pathName, options));
		return softBitmap.get();
	}

}
