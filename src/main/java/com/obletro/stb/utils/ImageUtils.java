/*
 * Loads bitmaps into views from remote URLs through Glide and from absolute file paths through
 * S2BUtils.readBitmap, and decodes raw resources, files and Uris at a reduced size. The display
 * overloads run on a process-wide instance that init must create before get returns anything but
 * null. Each overload routes a source by its prefix: a string starting with "http" goes to Glide,
 * one starting with "/" is read from disk, and anything else is ignored. The static getBitmap
 * methods need no instance; each reads the image bounds, picks a power-of-two sample size against
 * the display, then decodes again.
 */
package com.obletro.stb.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.obletro.stb.view.imagecontrol.ZoomImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
	/**
	 * Set only by the first init call; later calls are ignored and keep the first context.
	 */
	private static ImageUtils instance;
	private Context context;
	private int screenWidth;
	private int screenHeight;
	public static void init(Context context){
		if (instance==null) {
			instance=new ImageUtils(context);
		}

	}
	/**
	 * Reads the display size in pixels once, so a later rotation does not change these fields.
	 */
	private ImageUtils(Context context){
		this.context=context;
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		screenHeight = context.getResources().getDisplayMetrics().heightPixels;
	}
	/**
	 * Returns null until init has run.
	 */
	public static ImageUtils get(){
		return instance;
	}
	public <T extends ImageView> void display(T imageView,int resId){
		// Resource ids skip the prefix routing and always go through S2BUtils.readBitmap.
		imageView.setImageBitmap(S2BUtils.readBitmap(context, resId));
	}

	/**
	 * 根据图片src（绝对路径（带/）/网络路径（带http））显示图片，不会有占位图
	 */
	public <T extends ImageView> void display(T imageView,String src){
		// Null and empty sources leave the view unchanged.
		if (!TextUtils.isEmpty(src)) {
			if (src.startsWith("http")) {
				// Glide scopes the request to the context given to init and sets the bitmap later,
				// not before this call returns.
				Glide.with(context).load(src).asBitmap().into(imageView);
			}else if (src.startsWith("/")) {
				imageView.setImageBitmap(S2BUtils.readBitmap(context, src));;
			}
		}

	}
	/**
	 * 根据图片src（绝对路径（带/）/网络路径（带http））显示图片，defaultImg作为占位图，
	 * 加载图片失败显示失败图片
	 */
	public<T extends ImageView>  void display(T imageView,String src,int defaultImg){
		if (!TextUtils.isEmpty(src)) {
			if (src.startsWith("http")) {
				// The same drawable serves as the placeholder while loading and as the image shown
				// on failure.
				Glide.with(context).load(src).asBitmap()
						.placeholder(defaultImg)
						.error(defaultImg).into(imageView);
			}else if (src.startsWith("/")) {
				// defaultImg applies only to the remote branch; file paths are set directly.
				imageView.setImageBitmap(S2BUtils.readBitmap(context, src));;
			}
		}
	}
	/**
	 * 根据图片src（绝对路径（带/）/网络路径（带http））显示图片，
	 * target.onLoadStarted()在加载之前,动画的开始加载
	 */
	public <T extends ImageView> void display(T imageView,String src,Target<Bitmap> target){
		if (!TextUtils.isEmpty(src)) {
			if (src.startsWith("http")) {
				// Remote images go to the target, not to imageView, so the target decides where
				// the bitmap ends up; imageView is used only for file paths.
				Glide.with(context).load(src).asBitmap().into(target);
			}else if (src.startsWith("/")) {
				imageView.setImageBitmap(S2BUtils.readBitmap(context, src));;
			}
		}
	}
	/**
	 * 根据图片src（绝对路径（带/）/网络路径（带http））显示图片，不会有占位图
	 * textView只有放背景吧
	 */
	public <T extends View> void display(final T t,String src){
		if (!TextUtils.isEmpty(src)) {
			if (src.startsWith("http")) {
				// An anonymous target lets one load feed views that are not ImageViews.
				Glide.with(context).load(src).asBitmap().into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource,final GlideAnimation<? super Bitmap> glideAnimation) {
						Logg.e("图片加载完毕: "+resource);
						if (resource!=null) {
							// ZoomImageView is tested first so that its own setImageBitmap is used
							// before the generic ImageView case.
							if (t instanceof ZoomImageView) {
								((ZoomImageView)t).setImageBitmap(resource);;
							}else if (t instanceof ImageView) {
								((ImageView)t).setImageBitmap(resource);
							}else{
								// Any other view, such as a TextView, shows the bitmap as its
								// background.
								t.setBackground(new BitmapDrawable(resource));;
							}
						}
					}
				});
			}else if (src.startsWith("/")) {
				// Same three-way dispatch as the remote callback, but applied immediately.
				if (t instanceof ZoomImageView) {
					((ZoomImageView)t).setImageBitmap(S2BUtils.readBitmap(context, src));;
				}else if (t instanceof ImageView) {
					((ImageView)t).setImageBitmap(S2BUtils.readBitmap(context, src));
				}else{
					t.setBackgroundDrawable(new BitmapDrawable(S2BUtils.readBitmap(context, src)));
				}
			}
		}

	}
	/**
	 * 根据图片src（绝对路径（带/）/网络路径（带http））显示图片，不会有占位图
	 * target.onLoadStarted()在加载之前,动画的开始加载
	 */
	public <T extends View> void display(T t,String src,Target<Bitmap> target){
		if (!TextUtils.isEmpty(src)) {
			if (src.startsWith("http")) {
				// As in the ImageView overload, t is not touched for remote sources; only the
				// target receives the bitmap.
				Glide.with(context).load(src).asBitmap().into(target);
			}else if (src.startsWith("/")) {
				if (t instanceof ZoomImageView) {
					((ZoomImageView)t).setImageBitmap(S2BUtils.readBitmap(context, src));;
				}else if (t instanceof ImageView) {
					((ImageView)t).setImageBitmap(S2BUtils.readBitmap(context, src));
				}else{
					t.setBackgroundDrawable(new BitmapDrawable(S2BUtils.readBitmap(context, src)));
				}
			}
		}
	}
	//取bitmap
	public static Bitmap getBitmap(Context context,int res){
		// Two passes: the first fills outWidth and outHeight without allocating pixels, and the
		// second decodes at the chosen sample size.
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		//开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// The bounds pass consumes this stream, so a fresh one is opened for the real decode.
		InputStream boundsStream = context.getResources().openRawResource(res);
		try {
			BitmapFactory.decodeStream(boundsStream, null, newOpts);
		} finally {
			closeQuietly(boundsStream);
		}
		newOpts.inJustDecodeBounds = false;
		// The target is the full display; for example, a 5000x8000 image on a 1080x1920 screen
		// gets sample size 4 and decodes at about 1250x2000.
		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		int be=calculateInSampleSize(newOpts,width,height);
		newOpts.inSampleSize = be;
// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		InputStream decodeStream = context.getResources().openRawResource(res);
		try {
			return BitmapFactory.decodeStream(decodeStream, null, newOpts);
		} finally {
			closeQuietly(decodeStream);
		}
	}
	/**
	 * Close errors are printed rather than thrown, so they never replace the decoded bitmap or an
	 * earlier exception.
	 */
	private static void closeQuietly(InputStream stream){
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	//取bitmap
	public static Bitmap getBitmap(Context context,String filePath){
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		//开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		// A missing or unreadable file leaves outWidth and outHeight negative, which yields sample
		// size 1 and a null result from the second decode.
		BitmapFactory.decodeFile(filePath,newOpts);
		newOpts.inJustDecodeBounds = false;

		int width = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		int be=calculateInSampleSize(newOpts,width,height);
		newOpts.inSampleSize = be;
// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了

		return BitmapFactory.decodeFile(filePath,newOpts);
	}
	//取bitmap
	public static Bitmap getBitmap(Context context,Uri uri){
		Bitmap resultBitmap=null;
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		//开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		InputStream oldS = null;
		try {
			// A Uri that cannot be opened is logged, and the method returns null instead of
			// throwing.
			oldS=context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		if (oldS!=null) {
			BitmapFactory.decodeStream(oldS,null, newOpts);
			try {
				// The bounds pass has consumed this stream, so it is closed and the Uri is opened
				// a second time for the pixel decode.
				oldS.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			newOpts.inJustDecodeBounds = false;
			int width = context.getResources().getDisplayMetrics().widthPixels;
			int height = context.getResources().getDisplayMetrics().heightPixels;
			int be=calculateInSampleSize(newOpts,width,height);
			newOpts.inSampleSize = be;
// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
			InputStream news = null;
			try {
				news=context.getContentResolver().openInputStream(uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// If the second open fails, null is returned even though the bounds were read.
			if (news!=null) {
				resultBitmap=BitmapFactory.decodeStream(news,null, newOpts);
				try {
					news.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return resultBitmap;
	}
	/**
	 * Doubles while both halved sides are still at least the target, so the result is always a
	 * power of two. Example: 4000x3000 against 1080x1920 gives 1 (1500 < 1920 stops the loop),
	 * and 4000x6000 gives 2. A failed bounds read leaves negative sizes and gives 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
											 int reqWidth, int reqHeight) {
		// 图片原始尺寸
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// 比较原始尺寸与目标尺寸
			while ((height / (inSampleSize * 2)) >= reqHeight
					&& (width / (inSampleSize * 2)) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
