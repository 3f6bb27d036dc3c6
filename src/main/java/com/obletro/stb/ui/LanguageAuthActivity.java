/*
 * Drives a language-certification screen with two panels. The add panel holds rows pairing a
 * chosen language with a cropped certificate photo, and the result panel lists existing
 * certifications split by review status. initData may request existing records, and
 * getHttpRequestRes sorts the reply into three lists behind their own adapters; a successful
 * submission reloads them. Row clicks record which row is active in the add adapter, then start a
 * sub-screen (language list, camera, gallery or crop). onActivityResult writes the result back
 * into that row of auths. Message 1 on the handler shows the cropped photo in the row's remembered
 * TextView.
 */
package com.obletro.stb.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.exception.DbException;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.lidroid.xutils.BitmapUtils;
import com.obletro.stb.R;
import com.obletro.stb.entity.AuthLanguageInfo;
import com.obletro.stb.entity.LanguageAllInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.LanguageAuthRes;
import com.obletro.stb.server.UpdateInfoServer;
import com.obletro.stb.ui.base.BaseActivity;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.PicPopListeren;
import com.obletro.stb.view.PicPopupWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
* Filename:LanguageAuthActivity.java
* Description:语言认证
*/
public class LanguageAuthActivity<T> extends BaseActivity<T> {
	
	private HeadNavigation head; //标题

	private LanguageInfo languageInfo; //语言详细信息
	
	/**
	 * Backs the editable add panel; the other three adapters use the read-only item layout and are
	 * routed by itemRes inside getView.
	 */
	private AddAuthAdapter authAdapter; //添加适配器
	private LanguageAuthActivity<T>.AddAuthAdapter yesAdapter;  //审核通过
	private LanguageAuthActivity<T>.AddAuthAdapter loadingAdapter; //审核中
	private LanguageAuthActivity<T>.AddAuthAdapter passAdapter; //审核不通过
	
	/**
	 * Rows being edited in the add panel. setList copies the contents, so after adding or clearing
	 * rows it must be called again. Edits to a row's fields show after notifyDataSetChanged alone,
	 * because both lists hold the same objects.
	 */
	private List<AuthLanguageInfo> auths = new ArrayList<AuthLanguageInfo>();
	/**
	 * Filled only by the getAuthInfo reply, by status: "1" goes here, "-1" to loadings, "0" to
	 * passs; any other status lands in none of them.
	 */
	private List<AuthLanguageInfo> yess = new ArrayList<AuthLanguageInfo>();
	private List<AuthLanguageInfo> loadings = new ArrayList<AuthLanguageInfo>();
	private List<AuthLanguageInfo> passs = new ArrayList<AuthLanguageInfo>();
	
	private TextView tvAdd; //添加另一种语言
	private TextView tvSubAuth; //提交认证
	
	private TextView tvAddContinue; //添加其他语言的认证
	
	private LinearLayout layoutAdd; //添加语言认证
	private LinearLayout layoutYes; //显示已认证的语言
	
	private ListView lvAdd;
	private ListView lvYes;
	private ListView lvLoading;
	private ListView lvPass;
	
	private PicPopupWindow menuWindow;
	
	/**
	 * Set by getPath before the camera or gallery starts; the crop result (request 66) reads it to
	 * find the saved image.
	 */
	protected File photoFile;
	private Uri photoUri;
	
	//用于截图后显示的结果
	private BitmapUtils bitmapUtil;
	/**
	 * Written when a crop finishes and read by handleMessage to show the image.
	 */
	private String picPath; //截取图片地址
	
	private UserInfo userInfo; //用户信息
	
	private UpdateInfoServer updateInfoServer;
	/**
	 * True when the last getAuthInfo reply held at least one record; updateAuthView uses it to
	 * choose the visible panel.
	 */
	private boolean hasAuth = false;  //是否有认证
	
	/**
	 * Read from the "tag_type" extra, defaulting to true; false skips the initial fetch and opens
	 * straight on a blank add row.
	 */
	private boolean loadAuth = true;
	
	@Override
	protected boolean handleMessage(Message msg) {
		TextView authView = authAdapter.getAuthView();
		switch (msg.what) {
		case 1:
			authView.setText("");
			bitmapUtil.display(authView, picPath);
			break;
		case 2:
			authView.setText("");
			bitmapUtil.display(authView, picPath);
			break;

		default:
			break;
		}
		return true;
	}


	/* (non-Javadoc)
	 * @see com.obletro.stb.ui.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_language_auth);
		// initData must come first because initView reads loadAuth. initView must run before any
		// reply reaches getHttpRequestRes, which uses the adapters and layouts it creates.
		initData();
		initView();
		initEvent();
	}

	private void initEvent() {
		head.getBackImg().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		tvAdd.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Appends a blank row, then recopies auths into the adapter so the new row
				// appears.
				auths.add(new AuthLanguageInfo());
				authAdapter.setList(auths);
				authAdapter.notifyDataSetChanged();
			}
		});
		
		//提交认证
		tvSubAuth.setOnClickListener(new OnClickListener() {
			// Shadows the activity's userInfo, so the submit path fetches a fresh copy instead of
			// reusing the one from initData.
			private UserInfo userInfo;

			@Override
			public void onClick(View arg0) {
				//验证
				if(!checkAuthList(auths)) {
					for (AuthLanguageInfo info : auths) {
						if(TextUtils.isEmpty(info.getLang())) {
							ToastHelper.showMessage(R.string.auth_name_tip);
							return;
						}else if(TextUtils.isEmpty(info.getPath())) {
							ToastHelper.showMessage(R.string.auth_pic_tip);
							return;
						}
					}
					
					userInfo = userBaseServer.getUserInfo();
					if(userInfo != null) {
						// Nothing is sent when no user is stored. A successful reply arrives as
						// "ServiceAuth/humanAuth".
						updateInfoServer.addAuth(userInfo.getUid(), userInfo.getToken(), auths);
					}
				}else {
					ToastHelper.showMessage(R.string.auth_sub_tip);
				}
			}
		});
		
		tvAddContinue.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				layoutAdd.setVisibility(View.VISIBLE);
				layoutYes.setVisibility(View.GONE);
				// Starts a fresh submission with one blank row, discarding any earlier unsent
				// rows.
				auths.clear();
				auths.add(new AuthLanguageInfo());
				authAdapter.setList(auths);
				authAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Returns true only when the list has two or more rows and some later row has the same
	 * non-null language as row 0. Later rows are compared with row 0 only, not with each other:
	 * languages [A, B, A] give true, while [A, B, B] give false. A single row or an empty list
	 * gives false.
	 */
	private boolean checkAuthList(List<AuthLanguageInfo> list) {
		boolean check = false;
		
		if(list.size() <= 1) 
			return check;
		
		AuthLanguageInfo firstInfo = list.get(0);
		for (int i = 1; i < list.size(); i++) {
			AuthLanguageInfo info = list.get(i);
			if(firstInfo.getLang() != null && firstInfo.getLang().equals(info.getLang())) {
				check = true;
			}
		}
		return check;
	}


	/* (non-Javadoc)
	 * @see com.obletro.stb.ui.base.BaseActivity#initData()
	 */
	@Override
	protected void initData() {
		// Made before the fetch below, which is sent through it.
		updateInfoServer = new UpdateInfoServer(this, requestQueue);
		
		userInfo = userBaseServer.getUserInfo();
		
		if(getIntent() != null) {
			loadAuth = getIntent().getBooleanExtra("tag_type", true);
		}
		// The fetch needs a logged-in user and loadAuth; otherwise the panels keep their layout
		// defaults until initView or a reply changes them.
		if(userInfo != null && userInfo.isLogin() && loadAuth) {
			//如果是开启这个界面才加载认证信息
			updateInfoServer.getHumanAuthInfo(userInfo.getUid(), userInfo.getToken(), "1");
		}
		bitmapUtil = new BitmapUtils(this);
	}

	/* (non-Javadoc)
	 * @see com.obletro.stb.ui.base.BaseActivity#initView()
	 */
	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_language_auth);
		head.getCenterText().setText(getResources().getString(R.string.auth_language));
		head.getBackImg().setImageResource(R.drawable.back_white);
		
		layoutAdd = (LinearLayout) findViewById(R.id.ll_language_auth_add);
		lvAdd = (ListView) findViewById(R.id.list_language_auth_add);
		tvAdd = (TextView) findViewById(R.id.tv_language_auth_add);
		tvSubAuth = (TextView) findViewById(R.id.tv_sub_auth);
		// The add adapter shows language and certificate rows with click handlers; the three below
		// share the status-display layout.
		authAdapter = new AddAuthAdapter(R.layout.item_language_auth_add);
		authAdapter.setList(auths);
		lvAdd.setAdapter(authAdapter);
		
		layoutYes = (LinearLayout) findViewById(R.id.ll_language_auth_yes);
		tvAddContinue = (TextView) findViewById(R.id.tv_language_auth_add_continue);
		lvYes = (ListView) findViewById(R.id.list_language_auth_yes);
		lvLoading = (ListView) findViewById(R.id.list_language_auth_loading);
		lvPass = (ListView) findViewById(R.id.list_language_auth_pass);
		yesAdapter = new AddAuthAdapter(R.layout.item_language_auth);
		yesAdapter.setList(yess);
		lvYes.setAdapter(yesAdapter);
		loadingAdapter = new AddAuthAdapter(R.layout.item_language_auth);
		loadingAdapter.setList(loadings);
		lvLoading.setAdapter(loadingAdapter);
		passAdapter = new AddAuthAdapter(R.layout.item_language_auth);
		passAdapter.setList(passs);
		lvPass.setAdapter(passAdapter);
		
		// One popup serves every certificate row. listerenPic decides between camera and gallery.
		menuWindow = new PicPopupWindow(this, null, listerenPic);
		
		// Same reset as tapping tvAddContinue, so the screen opens ready for a new entry.
		if(!loadAuth) {
			layoutAdd.setVisibility(View.VISIBLE);
			layoutYes.setVisibility(View.GONE);
			auths.clear();
			auths.add(new AuthLanguageInfo());
			authAdapter.setList(auths);
			authAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * With no records the add panel is shown, but it holds no rows until the user adds one, unless
	 * a row was already created.
	 */
	private void updateAuthView() {
		if(hasAuth) {
			layoutAdd.setVisibility(View.GONE);
			layoutYes.setVisibility(View.VISIBLE);
		}else {
			layoutAdd.setVisibility(View.VISIBLE);
			layoutYes.setVisibility(View.GONE);
		}
	}

	/* (non-Javadoc)
	 * @see com.obletro.stb.ui.base.BaseActivity#getHttpRequestRes(com.renmenex.ycommon.net.entity.HttpResultMessage)
	 */
	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		// The request type string picks the reply kind: getAuthInfo lists existing records, and
		// humanAuth confirms a submission.
		if("ServiceAuth/getAuthInfo".equals(message.getRequestType())) {
			// The cast assumes this request type always carries a LanguageAuthRes.
			LanguageAuthRes authRes = (LanguageAuthRes) message.getT();
			List<AuthLanguageInfo> data = authRes.getData();
			if(data != null && data.size() > 0) {
				hasAuth = true;
				
				// The lists are cleared before refilling so repeated fetches do not duplicate
				// entries.
				yess.clear();
				loadings.clear();
				passs.clear();
				for (AuthLanguageInfo info : data) {
					// Fills in the English and Chinese names from the local language table; a
					// record with an unknown language id keeps whatever names it came with.
					LanguageAllInfo findLanguageAll = userBaseServer.findLanguageAll(info.getLang());
					if(findLanguageAll != null) {
						info.setLang_en(findLanguageAll.getLanguage_name_en());
						info.setLang_cn(findLanguageAll.getLanguage_name_cn());
					}
					
					String status = info.getStatus();
					if("1".equals(status)) {
						yess.add(info);
					}else if("-1".equals(status)) {
						loadings.add(info);
					}else if("0".equals(status)) {
						passs.add(info);
					}
				}
				
				// The panel switches before the adapters refresh; each adapter then gets a fresh
				// copy of its list.
				updateAuthView();
				
				yesAdapter.setList(yess);
				yesAdapter.notifyDataSetChanged();
				loadingAdapter.setList(loadings);
				loadingAdapter.notifyDataSetChanged();
				passAdapter.setList(passs);
				passAdapter.notifyDataSetChanged();
				
				// Records are stored locally after display; a database error is only printed and
				// does not affect the screen.
				try {
					dbHelper.saveOrUpdateAll(data);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}else {
				hasAuth = false;
				
				updateAuthView();
			}
		}else if("ServiceAuth/humanAuth".equals(message.getRequestType())) {
			// After a submission, the result panel shows at once and the user's language flag is
			// stored as "1". The records are then fetched again to fill the lists.
			layoutAdd.setVisibility(View.GONE);
			layoutYes.setVisibility(View.VISIBLE);
			
			if(userInfo != null) {
				userInfo.setHasLang("1");
				saveUserInfo(userInfo);
			}
			
			updateInfoServer.getHumanAuthInfo(userInfo.getUid(), userInfo.getToken(), "1");
		}
	}
	
	/* (non-Javadoc)
	 * @see com.obletro.stb.ui.base.BaseActivity#getHttpRequestError(com.renmenex.ycommon.net.entity.HttpResultMessage)
	 */
	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
	}
	
	/* (non-Javadoc)
	 * @see com.obletro.stb.ui.base.BaseActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Cancelled or failed sub-screens are ignored, so the row keeps its previous values.
		if(resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The camera wrote to photoUri, so the crop reads from it and writes back to the
				// same place.
				startPhotoZoom(photoUri, photoUri);
				break;
			case 2:
				Uri selectedImage = data.getData();
				// The gallery returns its own URI as the crop source; the output still goes to
				// photoUri, which selectPic prepared beforehand.
				startPhotoZoom(selectedImage, photoUri);
				break;
			case 3:
				// The language list returns its choice in "tag", applied to the row recorded by
				// the last language-row click.
				languageInfo = (LanguageInfo) data.getSerializableExtra("tag");
				int currentPosition = authAdapter.getCurrentPosition();
				AuthLanguageInfo info = auths.get(currentPosition);
				info.setLang_cn(languageInfo.language_name_cn);
				info.setLang(languageInfo.language_id);
				info.setLang_en(languageInfo.language_name_en);
				authAdapter.notifyDataSetChanged();
				break;
			// Request 4 returns from the detail screen; the records are fetched again so status
			// changes show.
			case 4:
				if(userInfo != null && userInfo.isLogin()) {
					//更新认证信息
					updateInfoServer.getHumanAuthInfo(userInfo.getUid(), userInfo.getToken(), "1");
				}
				break;
			case 66: //裁剪图片
				if(photoFile != null) {
					picPath = photoFile.getPath();
					// Dropping any pending message 1 before sending ensures the photo is displayed
					// once, using the newest picPath.
					mHandler.removeMessages(1);
					mHandler.sendEmptyMessage(1);
					
					// The path goes to the row whose certificate area was tapped; submission
					// rejects rows where this is still empty.
					int currentImagePosition = authAdapter.getCurrentImagePosition();
					AuthLanguageInfo authInfo = auths.get(currentImagePosition);
					authInfo.setPath(picPath);
				}
				break;

			default:
				break;
			}
		}
	}
	
	//截图
	public void startPhotoZoom(Uri uri, Uri photo) {
		Intent intent = new Intent(this, NewCropImageActivity.class);
		intent.setData(uri);
		// The crop screen gets the target URI in EXTRA_OUTPUT; its result returns as request 66.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photo);
		startActivityForResult(intent, 66);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup is released only if initView created it.
		if(menuWindow != null) 
			menuWindow.recycle();
	};
	
	
	/**
	 * One adapter class serves both layouts; itemRes picks the views to bind and the click
	 * behaviour. The position fields pass the tapped row from the click to onActivityResult.
	 */
	class AddAuthAdapter extends BaseAdapter{
		private TextView authView;
		private int itemRes;
		private int currentPosition;
		private int currentImagePosition;
		/**
		 * Private copy of the shown rows, replaced wholesale by setList.
		 */
		private List<AuthLanguageInfo> infos = new ArrayList<AuthLanguageInfo>();

		public AddAuthAdapter(int itemRes) {
			this.itemRes = itemRes;
		}
		
		/**
		 * A null list is ignored and leaves the current rows in place.
		 */
		public void setList(List<AuthLanguageInfo> list) {
			if(list != null) {
				infos.clear();
				infos.addAll(list);
			}
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return infos.size();
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int arg0) {
			return 0;
		}


		/* (non-Javadoc)
		 * @see android.widget.BaseAdapter#getItemViewType(int)
		 */
		@Override
		public int getItemViewType(int position) {
			return super.getItemViewType(position);
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			// Views are reused through the ViewHolder kept in the tag. Ids are looked up once per
			// inflated view, depending on itemRes.
			ViewHolder holder;
			if(view == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(itemRes, null);
				
				holder.rlLanguage = (RelativeLayout) view.findViewById(R.id.rl_language_auth_proficiency);
				if(itemRes == R.layout.item_language_auth_add) {
					holder.tvLanguage = (TextView) view.findViewById(R.id.tv_language_auth_proficiency);
					
					holder.rlAuth = (RelativeLayout) view.findViewById(R.id.rl_language_auth_credential);
					holder.tvAuth = (TextView) view.findViewById(R.id.tv_language_auth_credential);
				}else {
					holder.tvLanguage = (TextView) view.findViewById(R.id.tv_user_language_str);
					holder.tvAuth = (TextView) view.findViewById(R.id.tv_language_auth_proficiency);
				}
				
				view.setTag(holder);
			}else {
				holder = (ViewHolder) view.getTag();
			}
			
			if(itemRes == R.layout.item_language_auth) {
				AuthLanguageInfo info = infos.get(position);
				final String status = info.getStatus();
				
				// The name language follows the configured locale country: "CN" shows the Chinese
				// name and any other country the English one.
				if("CN".equalsIgnoreCase(config.locale.getCountry())) {
					holder.tvLanguage.setText(info.getLang_cn());
				}else {
					holder.tvLanguage.setText(info.getLang_en());
				}
				
				// Only "1" and "-1" get their own labels; every other status, including "0", shows
				// the pass string.
				if("1".equals(status)) {
					holder.tvAuth.setText(getString(R.string.language_auth_yes));
				}else if("-1".equals(status)) {
					holder.tvAuth.setText(getString(R.string.language_auth_loading));
				}else {
					holder.tvAuth.setText(getString(R.string.language_auth_pass));
				}
				
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The detail screen gets the status and the record; its return triggers a
						// refresh through request 4.
						Intent intent = new Intent(LanguageAuthActivity.this, LanguageAuthDetailActivity.class);
						intent.putExtra("isAuth", status);
						intent.putExtra("tag", info);
						startActivityForResult(intent, 4);
					}
				});
			}else if(itemRes == R.layout.item_language_auth_add) {
				if("CN".equalsIgnoreCase(config.locale.getCountry())) {
					holder.tvLanguage.setText( infos.get(position).getLang_cn());
				}else {
					holder.tvLanguage.setText( infos.get(position).getLang_en());
				}
				
				holder.rlLanguage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						// The position is stored before launching so the chosen language reaches
						// this row in request 3.
						setCurrentPosition(position);
						Intent intent2 = new Intent(LanguageAuthActivity.this, SelectListActivity.class);
						intent2.putExtra("tag", "language");
						startActivityForResult(intent2, 3);
					}
				});
				
				// Copied to a final local so the listener keeps this row's holder even after the
				// view is reused.
				final ViewHolder holder2 = holder;
				holder.rlAuth.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						setCurrentImagePosition(position);
						
						// Remembers this row's TextView so handleMessage can show the cropped
						// photo there later.
						setAuthView(holder2.tvAuth);
						
						menuWindow.setType(PicPopupWindow.TYPE_AUTH);
						//显示窗口  
						menuWindow.showAtLocation((View) findViewById(R.id.head_language_auth),   
									Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  
					}
				});
			}
			return view;
		}

		public TextView getAuthView() {
			return authView;
		}

		public void setAuthView(TextView authView) {
			this.authView = authView;
		}
		
		
		/**
		 * 获取当前定位的
		 * @return the currentPosition
		 */
		public int getCurrentPosition() {
			return currentPosition;
		}

		/**
		 * 设置当前定位的
		 * @param currentPosition the currentPosition to set
		 */
		public void setCurrentPosition(int currentPosition) {
			this.currentPosition = currentPosition;
		}

		/**
		 * 获取图片的位置
		 * @return the currentImagePosition
		 */
		public int getCurrentImagePosition() {
			return currentImagePosition;
		}

		/**
		 * 设置图片的位置
		 * @param currentImagePosition the currentImagePosition to set
		 */
		public void setCurrentImagePosition(int currentImagePosition) {
			this.currentImagePosition = currentImagePosition;
		}


		class ViewHolder{
			TextView tvLanguage;
			TextView tvAuth;
			
			RelativeLayout rlLanguage;
			RelativeLayout rlAuth;
		}
	}
	

	/**
	 * The popup calls back here; both paths prepare photoFile and photoUri before leaving, so the
	 * crop and request 66 can find the image.
	 */
	PicPopListeren listerenPic = new PicPopListeren() {
		
		@Override
		public void takePic() {
			// Without a storage path the camera is not started and nothing happens.
			if(!TextUtils.isEmpty(Util.getSDCardPath())) {
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// 判断存储卡是否可以用，可用进行存储
				getPath();
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(intentFromCapture, 1);
			}		
		}

		@SuppressLint("SimpleDateFormat")
		private void getPath() {
			// The file is named by the current time to the second, so two captures in the same
			// second share a name.
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyy_MM_dd_HH_mm_ss");
			String filename = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			// The photo is placed under DCIM on the storage path that Util returns.
			photoFile = new File(Util.getSDCardPath() + File.separator
					+ Environment.DIRECTORY_DCIM + File.separator + filename
					+ ".jpg");
			photoUri = Uri.fromFile(photoFile);
		}

		@Override
		public void selectPic() {
			// The gallery path does not check the storage path; it only prepares the crop output
			// before picking.
			getPath();
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(
					intent,
					2);
		}
	};
}
