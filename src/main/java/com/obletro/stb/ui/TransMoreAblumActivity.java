/*
 * Shows a user's photo album of one type in a grid, loaded from "UserSns/getPhotos", and lets the
 * user add or remove photos when the intent allows editing. New photos come from the camera or the
 * gallery and always pass through a crop screen. The shared list feeds the adapter and holds
 * server photos, cropped local photos and at most one placeholder whose pic_thumb_path is "add",
 * drawn as the plus tile. Edits are staged in addFiles and deleteFiles. On save, deletions are
 * sent first, then one upload per new file, and the list is reloaded from the server once every
 * upload has answered. With isFirstAdd set, the grid is capped at three photos.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.FormImage;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.entity.PhotoAblumInfo;
import com.obletro.stb.entity.PhotoAlbumRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.UplaodImagesRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.view.PicPopListeren;
import com.obletro.stb.view.PicPopupWindow;
import com.obletro.stb.view.imagecontrol.ImageViewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TransMoreAblumActivity<T> extends BaseActivity<T> {

	/**
	 * Backs the grid: server photos (isLocalFile false), cropped local photos (isLocalFile true)
	 * and the trailing "add" placeholder.
	 */
	private List<PhotoAblumInfo> list = new ArrayList<PhotoAblumInfo>();
	private GridView gridView;

	/**
	 * PICK_PHOTO and TAKE_PHOTO both lead to the crop screen, whose result comes back under
	 * REQ_ADD.
	 */
	private static final int PICK_PHOTO = 0;
	private static final int TAKE_PHOTO = 1;
	private static final int REQ_ADD = 2;
	private TextView topRightView;

	/**
	 * Set in selectImage; onActivityResult uses photoFile after the crop, so it must still name
	 * the last chosen target.
	 */
	private Uri photoUri;
	private File photoFile;
	private String userId;
	/**
	 * Read from the intent; while false, the top-right button does nothing and no plus tile is
	 * ever added.
	 */
	boolean isEditable;
	/**
	 * When set, the plus tile stops at three entries, and leaving returns RESULT_OK only when
	 * exactly three entries remain.
	 */
	boolean isFirstAdd = false;
	private MyAdapter adapter;
	/**
	 * Album type sent with every request; stays "0" unless the intent carries a "type" extra.
	 */
	private String type = "0";

	/**
	 * Cropped local photos waiting to be uploaded on save.
	 */
	private List<PhotoAblumInfo> addFiles = new ArrayList<PhotoAblumInfo>();
	/**
	 * picIds of server photos removed in edit mode, joined with commas on save.
	 */
	private List<String> deleteFiles = new ArrayList<String>();

	@Override
	protected void initData() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_album);
		gridView = (GridView) findViewById(R.id.gridview);

		topRightView = (TextView) findViewById(R.id.top_right);

		findViewById(R.id.top_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// During a first add, leaving with anything other than three entries finishes
				// without RESULT_OK.
				if (isFirstAdd && list.size() != 3) {
					finish();
				} else {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		topRightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts as a toggle: in edit mode it hides itself and saves; otherwise addEmptyItem
				// enters edit mode, and setInEdit then relabels this visible button to the save
				// text.
				if(isEditable){
					if (adapter.isInEditMode) {
						topRightView.setVisibility(View.GONE);
						save();
					} else {
						topRightView.setVisibility(View.VISIBLE);
						bindText(R.id.top_right, R.string.edit_photo_album);
						addEmptyItem();
					}
				}
			}
		});

		
		// Extras are read before getImages, which sends userId and type.
		userId = this.getIntent().getStringExtra("userId");
		isEditable = this.getIntent().getBooleanExtra("isEditable", false);
		isFirstAdd = this.getIntent().getBooleanExtra("isFirstAdd", false);
		if (this.getIntent().hasExtra("type")) {
			type = this.getIntent().getStringExtra("type");
			if("7".equals(type)){
				this.bindText(R.id.tip, getString(R.string.scenery_photo_tip));
			}
		}
		if (this.getIntent().hasExtra("title")) {
			this.bindText(R.id.title, this.getIntent().getStringExtra("title"));
		}
		if(isFirstAdd){
			findViewById(R.id.tip).setVisibility(View.VISIBLE);
		}
		// The adapter must exist before getImages, because its callback and addEmptyItem both use
		// it.
		adapter = new MyAdapter();
		gridView.setAdapter(adapter);
		getImages();
	}

	
	/**
	 * Drops any staged edits and reloads from the server; save also ends here once its requests
	 * finish.
	 */
	private void getImages() {
		list.clear();
		addFiles.clear();
		deleteFiles.clear();
		RequestParams p = ApiRequest.getBaseRequestParams();
		p.put("userId", userId);
		p.put("type", type);
		showLoadingDialog();
		ApiRequest.get().sendRequest("UserSns/getPhotos", p, PhotoAlbumRes.class, new ApiRequest.ApiResult<PhotoAlbumRes>() {

			@Override
			public void onResult(PhotoAlbumRes result) {
				// The loading dialog is dismissed 500 ms later rather than at once.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						dismissLoadingDialog();
					}
				}, 500);                
				// A null result, null data and an empty list all show the empty view; an editable
				// album then gets the plus tile.
				if (result != null && result.getData() != null && !result.getData().isEmpty()) {
					List<PhotoAblumInfo> temp = result.getData();
					findViewById(R.id.empty_view).setVisibility(View.GONE);
					if(isEditable){
						topRightView.setVisibility(View.VISIBLE);
						bindText(R.id.top_right, R.string.edit_photo_album);
					}
					for (PhotoAblumInfo info : temp) {
						// Server items are marked non-local, so the adapter loads pic_thumb_path
						// and delete queues their picId.
						info.isLocalFile = false;
						list.add(info);
					}
					// After each reload the grid is back in view mode.
					adapter.setInEdit(false);
					adapter.notifyDataSetChanged();
				} else {
					findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
					topRightView.setVisibility(View.GONE);
					if(isEditable){
						addEmptyItem();
					}
				}
			}
		});
	}

	private void addEmptyItem() {
		//先将" + "移除
		PhotoAblumInfo emptyAlbum;
		// Removes every existing placeholder through the iterator, so repeated calls never leave
		// two plus tiles.
		Iterator<PhotoAblumInfo>  i = list.iterator();
		while(i.hasNext()){
			emptyAlbum = i.next();
			if ("add".equals(emptyAlbum.pic_thumb_path)) {
				i.remove();
				adapter.notifyDataSetChanged();
			}
		}
		
		//第一次添加时限制3张
		if (!isFirstAdd || list.size() < 3) {
			emptyAlbum = new PhotoAblumInfo();
			emptyAlbum.pic_thumb_path = "add";
			if (list.isEmpty()) {
				list.add(emptyAlbum);
			} else {
				// Same as appending. The plus tile stays last, which save and the REQ_ADD branch
				// rely on.
				list.add(list.size(), emptyAlbum);
			}
		}
		
		adapter.setInEdit(true);
		adapter.notifyDataSetChanged();
	}

	private void selectImage() {
		PicPopupWindow menuWindow = new PicPopupWindow(this, null, new PicPopListeren() {

			@Override
			public void takePic() {
				// The camera writes the full-size image to a DCIM file named by the current
				// millis; the crop later writes back to the same uri.
				photoFile = new File(Util.getSDCardPath() + File.separator + "DCIM" + File.separator
						+ System.currentTimeMillis() + ".jpg");
				photoUri = Uri.fromFile(photoFile);
				Intent picIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 启动系统相机
				picIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 指定存储路径，这样就可以保存原图了
				startActivityForResult(picIntent, TAKE_PHOTO);
			}

			@Override
			public void selectPic() {
				// For a gallery pick this cache file is only the crop output; the picked image
				// itself arrives as the result uri.
				photoFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");

				photoUri = Uri.fromFile(photoFile);
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				intent.setType("image/*");
				// setType clears the data set just above, so setDataAndType sets both together.
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, PICK_PHOTO);
			}
		});
		menuWindow.setType(PicPopupWindow.TYPE_ADD_PHOTO);
		menuWindow.showAtLocation((View) findViewById(R.id.empty_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled results are ignored, leaving the list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PICK_PHOTO:
				Uri selectedImage = data.getData();
				// Crops the picked content uri into the cache file from selectPic.
				startPhotoZoom(selectedImage, photoUri);
				break;
			case TAKE_PHOTO:
				// A camera photo is cropped in place.
				startPhotoZoom(photoUri, photoUri);
				break;

			case REQ_ADD:
				// 剪切完成
				if (photoFile != null) {
					PhotoAblumInfo temp = new PhotoAblumInfo();
					temp.loacalPath = photoFile.getPath();
					temp.isLocalFile = true;
					addFiles.add(temp);
					// Inserted at the front so the plus tile stays at the end.
					list.add(0,temp);
					topRightView.setVisibility(View.VISIBLE);
					// Example: [p1, p2, add] plus a new photo gives [new, p1, p2, add]; removing
					// index 3 drops the plus tile and leaves three photos.
					if(isFirstAdd&&list.size()>3){
						list.remove(list.get(3));
					}
					adapter.setInEdit(true);
					adapter.notifyDataSetChanged();
					findViewById(R.id.empty_view).setVisibility(View.GONE);
				
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Has three paths: with nothing staged it only leaves edit mode locally; with additions only
	 * it uploads; with deletions it deletes first, then uploads or reloads.
	 */
	private void save() {
		Logg.e("addFiles: " + addFiles.size());
		Logg.e("deleteFiles: " + deleteFiles.size());
		if (addFiles.size() == 0 && deleteFiles.size() == 0) {
			// The plus tile is always last, so only the final entry is checked.
			if(!list.isEmpty()&&"add".equals(list.get(list.size() - 1).pic_thumb_path)){
				list.remove(list.size() - 1);// remove add entry
			}
			adapter.setInEdit(false);
			bindText(R.id.top_right, R.string.edit_photo_album);
			adapter.notifyDataSetChanged();
			topRightView.setVisibility(View.VISIBLE);
		} else if (deleteFiles.isEmpty()) {
			uploadImages();
		} else {
			StringBuffer sb = new StringBuffer();
			for (String id : deleteFiles) {
				sb.append(id + ",");
			}
			RequestParams p = ApiRequest.getBaseRequestParams();
			// Drops the trailing comma, e.g. ids 12 and 15 give "12,15"; deleteFiles is non-empty
			// here, so the buffer is never empty.
			p.put("picId", sb.substring(0, sb.length() - 1));
			p.put("type", type);
			showLoadingDialog();
			ApiRequest.get().sendRequest("UserSns/delPhotos", p, CommonResultRes.class, new ApiRequest.ApiResult<CommonResultRes>() {

				@Override
				public void onResult(CommonResultRes result) {
					dismissLoadingDialog();
					// Runs whatever the result holds.
					if (addFiles.isEmpty()) {
						getImages();
					} else {
						uploadImages();
					}
				}
			});
		}
	}

	/**
	 * Number of uploads still waiting for a reply.
	 */
	int uploadSize = 0;

	
	private boolean uploadImages() {
		if (!addFiles.isEmpty()) {
			// Sends one request per file; the callback that brings the count to zero dismisses the
			// dialog and reloads.
			uploadSize = addFiles.size();
			showLoadingDialog();
			for (PhotoAblumInfo f : addFiles) {
				FormImage image = new FormImage(f.loacalPath, this.getResources().getDisplayMetrics().widthPixels, this
						.getResources().getDisplayMetrics().heightPixels);
				// The request name and the file name are both built from the local path.
				image.setRequestName("pic_" + f.loacalPath);
				image.setFileName(f.loacalPath + ".jpeg");
				List<FormImage> imageList = new ArrayList<FormImage>();
				imageList.add(image);
				RequestParams p = ApiRequest.getBaseRequestParams();
				p.put("type", type);
				ApiRequest.get().uploadImages("UserSns/uploadPhotos", p, imageList, UplaodImagesRes.class,
						new ApiRequest.ApiResult<UplaodImagesRes>() {

							@Override
							public void onResult(UplaodImagesRes result) {
								uploadSize--;
								if (uploadSize == 0) {
									dismissLoadingDialog();
									getImages();
								}
							}

						});
			}
			// Returns true when uploads were started and false when nothing was staged.
			return true;
		}
		return false;

	}

	/**
	 * Opens the crop screen for the given image.
	 * 
	 * @param src
	 * @param out
	 */
	public void startPhotoZoom(Uri src, Uri out) {
		// Opens NewCropImageActivity on src and passes out as the EXTRA_OUTPUT extra; its result
		// arrives under REQ_ADD.
		Intent intent = new Intent(this, NewCropImageActivity.class);
		intent.setData(src);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
		startActivityForResult(intent, REQ_ADD);
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
	}

	class ViewHolder {
		public ImageButton delete;
		public ImageView imgLocal;
		public ImageView img;
	}

	class MyAdapter extends BaseAdapter {
		/**
		 * Controls whether delete buttons show on tiles.
		 */
		private boolean isInEditMode = false;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the PhotoAblumInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates only when no recycled view is given; otherwise reuses the holder stored in
			// the tag.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_image, parent, false);
				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.imgLocal = (ImageView) convertView.findViewById(R.id.img_local);
				holder.delete = (ImageButton) convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final PhotoAblumInfo item = list.get(position);
			// Picks one of three tile kinds: the plus icon, a server thumbnail, or a local file.
			if ("add".equals(item.pic_thumb_path)) {
				holder.img.setVisibility(View.GONE);
				holder.imgLocal.setVisibility(View.VISIBLE);
				ImageUtils.get().display(holder.imgLocal, R.drawable.tianjia_icon);
			} else if(!item.isLocalFile){
				holder.img.setVisibility(View.VISIBLE);
				holder.imgLocal.setVisibility(View.GONE);
				ImageUtils.get().display(holder.img, item.pic_thumb_path,R.drawable.icon_empty);
			}else {
				holder.img.setVisibility(View.GONE);
				holder.imgLocal.setVisibility(View.VISIBLE);
				ImageUtils.get().display(holder.imgLocal, item.loacalPath);
			}
			
			// The delete button shows only in edit mode and never on the plus tile.
			holder.delete.setVisibility((isInEditMode && !"add".equals(item.pic_thumb_path)) ? View.VISIBLE : View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("add".equals(item.pic_thumb_path)) {
						selectImage();
					} else {
						Intent intent = new Intent(TransMoreAblumActivity.this, ImageViewActivity.class);
						ArrayList<String> images = new ArrayList<String>();
						// The viewer gets every entry's path, loacalPath for local photos and
						// picPath for server photos, and opens at the tapped position.
						for(PhotoAblumInfo item: list){
							images.add(item.isLocalFile?item.loacalPath:item.picPath);
						}
						intent.putStringArrayListExtra("tag", images);
						intent.putExtra("index", position);
						startActivity(intent);
					}
				}
			});
			holder.delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removing from addFiles has no effect for server items; only server items are
					// queued for deletion by picId.
					addFiles.remove(item);
					list.remove(item);
					if (!item.isLocalFile) {
						deleteFiles.add(item.picId);
					}
					notifyDataSetChanged();
					// With one entry left the empty view is shown, and an editable album gets its
					// plus tile back.
					if (list.size() == 1) {
						findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
						if (isEditable) {
							addEmptyItem();
						}
					} else {
						// Example: a first add with three photos has no plus tile; deleting one
						// leaves two, so the plus tile returns.
						if (isFirstAdd && list.size() < 3) {
							addEmptyItem();
						}
					}
					// A removed cropped photo will not be uploaded, so its file is deleted from
					// disk.
					if(item.isLocalFile){
						//删除本地文件
						File f = new File(item.loacalPath);
						if (f.exists()) {
							f.delete();
						}
					}
				}
			});

			return convertView;
		}

		/**
		 * Switches the label to the save text only when entering edit mode while the button is
		 * visible; leaving edit mode does not relabel it here.
		 */
		public void setInEdit(boolean isEdit) {
			isInEditMode = isEdit;
			if (isInEditMode&& topRightView.getVisibility()==View.VISIBLE) {
				bindText(R.id.top_right, R.string.save);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the top-left button.
		if (isFirstAdd&&list.size()!=3) {
			finish();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

}
