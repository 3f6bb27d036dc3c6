/*
 * An Activity that loads the image named by the launching Intent's data Uri, prepares it and shows
 * it in a CropImageView for cropping. The Intent must carry extras that include an EXTRA_OUTPUT
 * Uri. The image is turned into a scaled JPEG copy, decoded, and turned upright by the degree that
 * S2BUtils reads from the file. The user can rotate, reset or save. Saving compresses the cropped
 * bitmap on an AsyncTask into the output Uri, then returns RESULT_OK with that Uri.
 */
package com.obletro.stb.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.obletro.stb.R;
import com.obletro.stb.ui.wangyi.util.ImageUtil;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.utils.UriUtils;
import com.obletro.stb.view.RatioLayout;

import java.io.Closeable;
import java.io.File;
import java.io.OutputStream;

public class NewCropImageActivity extends Activity {

	public static final String MIME_JPEG = "image/jpeg";

	private static final String TAG = "NewCropImageActivity";

	private Uri mInputPath;
	private Uri mOutputPath;
	private CropImageView mCropImageView;
	private RatioLayout mRitoLayout;
	/**
	 * Bitmap as decoded, before the degree correction; the reset action goes back to this one.
	 */
	private Bitmap mResetBitmap;
	/**
	 * Bitmap now on screen, replaced by the degree correction and by each rotation.
	 */
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image_new);
		initView();
	}

	private void initView() {
		mRitoLayout = ((RatioLayout) findViewById(R.id.crop_image_ratiolayout));
		mCropImageView = (CropImageView) findViewById(R.id.CropImageView);

		Intent intent = getIntent();

		Bundle extras = intent.getExtras();
		if (extras == null) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			mInputPath = intent.getData();
			mOutputPath = (Uri) extras.getParcelable(MediaStore.EXTRA_OUTPUT);
			// Both the input data Uri and the output Uri are needed, or the activity cancels.
			if ((mInputPath == null) || (mOutputPath == null)) {
				setResult(RESULT_CANCELED);
				finish();
			} else {
				// 设置图片bitmap。 A Uri with no resolvable path takes the error branch.
				String resetPath = UriUtils.getImageAbsolutePath(this, mInputPath);
				File resetFile = resetPath == null ? null : new File(resetPath);
				if (resetFile == null || !resetFile.exists()) {
					finish();
					ToastHelper.showMessage(R.string.picker_image_error);
				} else {
					mResetBitmap = handleImagePath(resetFile);
					int degree = S2BUtils.readPictureDegree(UriUtils
							.getImageAbsolutePath(this, mInputPath));
					Logg.e("degree===" + degree);
					// A degree such as 90 gives a rotated copy; with 0 both fields hold the same
					// bitmap.
					if (degree != 0) {
						mBitmap = S2BUtils.rotaingImageView(degree,
								mResetBitmap);
					} else {
						mBitmap = mResetBitmap;
					}
					if (mBitmap == null) {
						setResult(RESULT_CANCELED);
						finish();
					} else {
						// The layout gets width over height, so a 1200x800 bitmap gives 1.5.
						mRitoLayout.setPicRatio(1.0f * mBitmap.getWidth()
								/ mBitmap.getHeight());
						resetBitmap(mBitmap);
					}
				}
			}
		}
	}

	/**
	 * 检测图片格式，返回经处理后的图片。
	 * 
	 * @param imageFile
	 *            图片文件
	 * @return 处理后的图片，失败时为 null
	 */
	private Bitmap handleImagePath(File imageFile) {
		Bitmap bitmap = null;
		// check format of the image file
		File file = ImageUtil.getScaledImageFileWithMD5(this, imageFile,
				MIME_JPEG);
		if (file == null) {
			ToastHelper.showMessageLong(R.string.picker_image_error);
		} else {
			ImageUtil.makeThumbnail(this, file);
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		return bitmap;
	}

	private void showPicture(Bitmap bitmap) {
		try {
			if (bitmap != null) {
				mCropImageView.setImageBitmap(bitmap);
			} else {
				ToastHelper.showMessageLong(R.string.picker_image_error);
				finish();
			}
		} catch (OutOfMemoryError e) {
			ToastHelper.showMessage(R.string.memory_out);
			finish();
		}
	}

	private void resetBitmap(Bitmap bitmap) {
		// Only the presence of the extra is checked, not its value.
		if (getIntent().hasExtra("LockRatio")) {
			DisplayMetrics localDisplayMetrics = getResources()
					.getDisplayMetrics();
			int height = localDisplayMetrics.widthPixels;
			// For a screen 1080 pixels wide, 9/16 of 1080 is 607.5, and the int cast gives 607, so
			// the crop box is fixed at 1080:607.
			int width = (int) (9.0F / 16.0F * height);
			mCropImageView.setAspectRatio(height, width);
			mCropImageView.setFixedAspectRatio(true);
		} else {
			// Without the lock, the crop view gets the bitmap's own proportions and is not fixed.
			mCropImageView.setAspectRatio(bitmap.getWidth(), bitmap.getHeight());
		}
		showPicture(bitmap);
	}

	public void onClickBack(View view) {
		setResult(RESULT_CANCELED);
		finish();
	}

	public void onClickSave(View view) {
		try {
			Bitmap croppedImage = mCropImageView.getCroppedImage();
			// The crop is taken on the UI thread; only the JPEG writing runs in the background.
			new SaveImageTask().execute(new Bitmap[] { croppedImage });
		} catch (Exception e) {
			e.printStackTrace();
			ToastHelper.showMessage(R.string.picker_image_error);
			finish();
		}
	}

	public void onClickReset(View view) {
		mBitmap = mResetBitmap;
		mCropImageView.setImageBitmap(null);
		resetBitmap(mBitmap);
	}

	public void onClickRotate(View view) {
		if (mBitmap != null) {
			// Each tap adds 90 degrees to the current bitmap, but the crop ratio and the
			// RatioLayout keep their first values.
			mBitmap = S2BUtils.rotaingImageView(90, mBitmap);
			mCropImageView.setImageBitmap(mBitmap);
		}
	}

	/**
	 * Any Throwable from close is ignored, so cleanup never fails the save.
	 */
	protected static void closeSilently(Closeable object) {
		try {
			if (object != null)
				object.close();
		} catch (Throwable t) {
		}
	}

	private class SaveImageTask extends AsyncTask<Bitmap, Void, Boolean> {

		private ProgressDialog mProgressDailog;

		private SaveImageTask() {
			mProgressDailog = new ProgressDialog(NewCropImageActivity.this);
			// The dialog can't be dismissed, so the user waits until the write ends.
			mProgressDailog.setCanceledOnTouchOutside(false);
			mProgressDailog.setCancelable(false);
		}

		@Override
		protected void onPreExecute() {
			mProgressDailog.setTitle(getString(R.string.save));
			mProgressDailog.setMessage(getString(R.string.saving));
			mProgressDailog.show();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (mProgressDailog.isShowing()) {
				mProgressDailog.dismiss();
			}
			// A failed or null result shows an error and cancels instead of returning the Uri.
			if (result == null || !result) {
				ToastHelper.showMessage(R.string.picker_image_error);
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT,
					mOutputPath));
			finish();
		}

		@Override
		protected Boolean doInBackground(Bitmap... params) {
			OutputStream os = null;
			try {
				os = getContentResolver().openOutputStream(mOutputPath);
				if (os != null) {
					// JPEG at quality 100; the result is compress's own return value. A null
					// stream or any exception ends in false.
					return params[0].compress(Bitmap.CompressFormat.JPEG, 100, os);
				}
			} catch (Exception e) {
			} finally {
				closeSilently(os);
			}
			return false;
		}
	}

	@Override
	public void onDestroy() {
		// Takes the drawable from the crop view's inner ImageView, then detaches it, then recycles
		// its bitmap.
		Drawable dr = ((android.widget.ImageView) mCropImageView.findViewById(R.id.ImageView_image)).getDrawable();
		mCropImageView.setImageBitmap(null);
		if (dr != null) {
			Bitmap bitmap = getBitmap(dr);
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		if (mBitmap != null) {
			mBitmap = null;
		}
		if (mResetBitmap != null) {
			mResetBitmap = null;
		}
		super.onDestroy();
	}

	public static final Bitmap getBitmap(Drawable dr) {
		// Any drawable that isn't a BitmapDrawable gives null, so nothing is recycled for it.
		if ((dr == null) || (!(dr instanceof BitmapDrawable))) {
			return null;
		}
		return ((BitmapDrawable) dr).getBitmap();
	}
}
