/*
 * Lets the user view, replace and delete a single tour-guide photo kept on the server. get loads
 * the current photo when the activity is created. selectImage offers the camera or the gallery,
 * and either result is sent through NewCropImageActivity at a 16/9 ratio before the cropped file
 * in photoFile is previewed. save uploads that file as an attachment, then registers the returned
 * id with a second request. The top-right button's text switches between the edit label and save,
 * and isAddImage decides whether leaving reports RESULT_OK to the caller.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.FormImage;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.entity.PhotoRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.UplaodAttachRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.PicPopListeren;
import com.obletro.stb.view.PicPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/***
 * 导游照片
 */
public class GuidePicActivity<T> extends BaseActivity<T> {
	/**
	 * Request code for the crop screen; it must differ from PICK_PHOTO and TAKE_PHOTO, since
	 * onActivityResult switches on all three.
	 */
	private static final int REQ_ADD = 2;
	/**
	 * Read from the launching intent; together with isAddImage it decides whether leaving sets
	 * RESULT_OK.
	 */
	boolean isFirstAdd = false;
	private static final int PICK_PHOTO = 0; // 从相册取照片
	private static final int TAKE_PHOTO = 1; // 拍照
	/**
	 * Camera target or crop output for the current pick; it stays null until a source is chosen,
	 * and save(null) only resets the buttons.
	 */
	private File photoFile;
	private Uri photoUri;
	private TextView topRightView;
	private ImageView imgView;
	private View deleteView;
	private View emptyView;
	/**
	 * Set to true once a photo is loaded from the server or saved successfully.
	 */
	boolean isAddImage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_pic);
		topRightView = (TextView) findViewById(R.id.top_right);
		imgView = (ImageView) findViewById(R.id.img);
		deleteView = (ImageView) findViewById(R.id.delete);
		emptyView = findViewById(R.id.empty_view);
		isFirstAdd = getIntent().getBooleanExtra("isFirstAdd", false);
		get();
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.top_left) {// 返回
			// If the screen was opened for a first add and nothing was added, it finishes without
			// setting a result, so the caller gets RESULT_CANCELED.
			if (isFirstAdd && !isAddImage) {
				finish();
			} else {
				setResult(RESULT_OK);
				finish();
			}

		} else if (id == R.id.top_right) {
			String str = topRightView.getText().toString();
			// The mode comes from the button's displayed text: the edit label enters edit mode and
			// shows delete, and any other text (save) uploads photoFile.
			if (str.equals(getString(R.string.edit_photo_album))) {
				topRightView.setVisibility(View.VISIBLE);
				topRightView.setText(R.string.save);
				deleteView.setVisibility(View.VISIBLE);
			} else {
				save(photoFile);
			}

		} else if (id == R.id.empty_view) {
			selectImage();
		} else if (id == R.id.delete) {
			// The UI is cleared first, then the delete request is sent with only the base
			// parameters and no result callback here.
			imgView.setImageBitmap(null);
			emptyView.setVisibility(View.VISIBLE);
			topRightView.setVisibility(View.GONE);
			deleteView.setVisibility(View.GONE);
			delete();
		}

	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {

	}

	@Override
	public void onBackPressed() {
		// Applies the same result rule as the top-left back button.
		if (isFirstAdd && !isAddImage) {
			finish();
		} else {
			setResult(RESULT_OK);
			finish();
		}

	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {

	}

	private void delete() {
		RequestParams p = ApiRequest.getBaseRequestParams();
		ApiRequest.get().sendRequest("ServiceAuth/delTourPic", p);
	}

	private void save(File f) {
		// With no newly picked file there is nothing to upload, so the screen just leaves edit
		// mode.
		if (f == null) {
			deleteView.setVisibility(View.GONE);
			topRightView.setVisibility(View.VISIBLE);
			topRightView.setText(R.string.edit_photo_album);
		} else {
			FormImage image = new FormImage(f.getAbsolutePath(),
					getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
			image.setRequestName("pic");
			// The file is decoded only to build the upload name; for example, a 1600x900 crop is
			// named "1600_900_<timestamp>.jpeg".
			Bitmap cropBitmap = S2BUtils.readBitmap(this, f.getAbsolutePath());
			image.setFileName(cropBitmap.getWidth() + "_" + cropBitmap.getHeight() + "_" + DateUtils.getCurrentDateTimestamp() + ".jpeg");
			List<FormImage> imageList = new ArrayList<>();
			imageList.add(image);
			showLoadingDialog();
			RequestParams p = ApiRequest.getBaseRequestParams();
			p.put("type", "tour");
			// This is a two-step chain: the image is uploaded under "pic" with type "tour", then
			// the returned attachment id goes to setTourPic, where msg "0" means success. The
			// loading dialog is dismissed and shown again between the two steps.
			ApiRequest.get().uploadImages("User/upfileAttachment", p, imageList, UplaodAttachRes.class, new ApiRequest.ApiResult<UplaodAttachRes>() {
				@Override
				public void onResult(UplaodAttachRes result) {
					dismissLoadingDialog();
					if (result != null && result.getData() != null) {
						String imageId = result.getData().getId();
						RequestParams p = ApiRequest.getBaseRequestParams();
						p.put("attachment", imageId);
						showLoadingDialog();
						ApiRequest.get().sendRequest("ServiceAuth/setTourPic", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {
							@Override
							public void onResult(CommonResultRes result) {
								dismissLoadingDialog();
								if (result != null && "0".equals(result.getMsg())) {
									deleteView.setVisibility(View.GONE);
									topRightView.setVisibility(View.VISIBLE);
									topRightView.setText(R.string.edit_photo_album);
									isAddImage = true;
								} else {
									ToastHelper.showMessage(R.string.network_code_105);
								}
							}
						});
					} else {
						ToastHelper.showMessage(R.string.network_code_105);
					}
				}
			});
		}
	}

	private void get() {
		showLoadingDialog();
		RequestParams p = ApiRequest.getBaseRequestParams();
		ApiRequest.get().sendRequest("ServiceAuth/getTourPic", p, PhotoRes.class, new ApiRequest.ApiResult<PhotoRes>() {
			@Override
			public void onResult(PhotoRes result) {
				// The dialog closes 500 ms later via mHandler, while the result below is applied
				// at once.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismissLoadingDialog();
					}
				}, 500);
				// A photo counts as present only when pic_thumb_path is set, but the mid-size path
				// is what gets displayed; the centred placeholder shows until the loader replaces
				// it.
				if (result != null && result.data != null && result.data.pic_thumb_path != null) {
					topRightView.setVisibility(View.VISIBLE);
					topRightView.setText(R.string.edit_photo_album);
					emptyView.setVisibility(View.GONE);
					imgView.setImageResource(R.drawable.icon_empty);
					imgView.setScaleType(ImageView.ScaleType.CENTER);
					ImageUtils.get().display(imgView, result.data.pic_mid_path);
					isAddImage = true;
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 选择图片
	 */
	private void selectImage() {
		PicPopupWindow menuWindow = new PicPopupWindow(GuidePicActivity.this, null, new PicPopListeren() {
			@Override
			public void takePic() {
				// 表示从这里照完照片之后跳转回这个界面
				photoFile = new File(Util.getSDCardPath() + File.separator + "DCIM" + File.separator + System.currentTimeMillis() + ".jpg");
				// The camera writes straight into the DCIM file passed as EXTRA_OUTPUT, so
				// photoUri later serves as both the crop source and the crop output.
				photoUri = Uri.fromFile(photoFile);
				Intent picIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				picIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(picIntent, TAKE_PHOTO);
			}

			@Override
			public void selectPic() {
				// For gallery picks, the cache file is only the crop output; the chosen image
				// itself comes back in the result intent.
				photoFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
				photoUri = Uri.fromFile(photoFile);
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				// setData and setType each clear the other, so this combined call is the one that
				// takes effect.
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(intent, PICK_PHOTO);
			}
		});
		// 设置特定样式的PopupWindow
		menuWindow.setType(PicPopupWindow.TYPE_ADD_PHOTO);
		// 显示窗口
		menuWindow.showAtLocation((View) findViewById(R.id.empty_view),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PICK_PHOTO:
					// A gallery pick is cropped from its content URI into photoUri, while a camera
					// shot is cropped in place.
					Uri selectedImage = data.getData();
					startPhotoZoom(selectedImage, photoUri);
					break;
				case TAKE_PHOTO:// 拍照获取图片
					startPhotoZoom(photoUri, photoUri);
					break;
				case REQ_ADD:
					// After a crop, the file is previewed from photoUri and the button switches to
					// save, ready for save(photoFile).
					if (photoFile != null) {
						imgView.setImageURI(photoUri);
						imgView.setScaleType(ImageView.ScaleType.FIT_XY);
						deleteView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
						topRightView.setVisibility(View.VISIBLE);
						topRightView.setText(R.string.save);
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Sends src as the intent data and out as EXTRA_OUTPUT, with the ratio passed as the string
	 * "16/9"; the result returns under REQ_ADD.
	 */
	public void startPhotoZoom(Uri src, Uri out) {

		Intent intent = new Intent(this, NewCropImageActivity.class);
		intent.setData(src);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		intent.putExtra("LockRatio", "16/9");
		startActivityForResult(intent, REQ_ADD);
	}


}
