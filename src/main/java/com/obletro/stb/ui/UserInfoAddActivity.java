/*
 * Collects a user's education background, a credential image and, optionally, a signature with
 * personal labels, and sends them to the server through UserInfoSever. Text fields are filled by
 * child screens whose results arrive in onActivityResult. The image goes from camera or gallery to
 * cropping, then handler message 1 uploads it, and the upload response stores attachInner. The
 * Next button validates everything into params and either submits at once or, when the "tag" extra
 * is true, swaps to the label page, whose submit button sends the education request; that
 * request's response triggers the label request.
 */
package com.obletro.stb.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.lidroid.xutils.BitmapUtils;
import com.obletro.stb.R;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.UserEduInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.LabelInfo;
import com.obletro.stb.entity.result.UplaodAttachRes;
import com.obletro.stb.entity.result.UserInfoChangeRes;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.ui.base.BaseActivity;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.FlowLayout;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.PicPopListeren;
import com.obletro.stb.view.PicPopupWindow;
import com.obletro.stb.view.picker.PickerPopwindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * T is handed to BaseActivity and types the HttpResultMessage responses that arrive in
 * getHttpRequestRes.
 */
public class UserInfoAddActivity<T> extends BaseActivity<T> implements
		OnClickListener {

	private RelativeLayout layout_user_language, layout_edu_education,
			layout_edu_school, layout_edu_major, layout_edu_experience,
			layout_edu_introduction, layout_edu_domain, layout_auth_cred;
	private TextView tvLanguage, tvEducation, tvSchool, tvMajor, tvExperience,
			tvIntroduction, tvDomain, tvCred, tvNext, tvSub, tvHint;
	private HeadNavigation head;
	/**
	 * photoUri and photoFile are set together by getPath and name the same file: the crop screen
	 * writes to photoUri, and the crop result handler reads photoFile's path.
	 */
	protected Uri photoUri;
	protected File photoFile;
	protected Intent picIntent;
	private UserInfoSever infoSever;
	private UserInfo userInfo;
	private BitmapUtils bitmapUtils;
	private LinearLayout layout_user_edu, layout_user_label;
	private PickerPopwindow majorPopWindow;
	/**
	 * Comes from the "tag" extra, defaulting to false; when true, the label step follows the
	 * education step and finishing waits for the label response.
	 */
	private boolean isShowLabel;
	private String sign;
	/**
	 * list holds every label loaded from the local database and shown as chips; cbs holds the ones
	 * the user has toggled on, in tap order.
	 */
	private List<LabelInfo> list = new ArrayList<LabelInfo>(),
			cbs = new ArrayList<LabelInfo>();
	private FlowLayout flowLayout;
	private int currentUpdate;
	private PicPopupWindow menuWindow;
	private EditText etText;
	/**
	 * Shared by the signature's length filter and the counter's denominator, so changing it
	 * changes both.
	 */
	public final int textNum = 30;
	private TextView tvNum;
	/**
	 * Set only by a successful upload response; uploadEduInfo refuses to proceed while it is null.
	 */
	private UplaodAttachRes.UplaodAttachInner attachInner;
	private String picPath;
	/**
	 * res carries the selected labels from the submit button to the addUserLabels call; domain is
	 * the result of the domain editor (request 119), and its area list becomes uSpecialtyId.
	 */
	private UserInfoChangeRes res, domain;
	/**
	 * Built by uploadEduInfo after validation and reused by the submit button; stays null until
	 * Next has passed every check.
	 */
	private UserEduInfo params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info_add);
		// 初始化
		initData();
		// 初始化组件
		initView();
		// 初始化事件
		initEvent();
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		head.getBackImg().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_user_language.setOnClickListener(this);
		layout_edu_education.setOnClickListener(this);
		layout_edu_school.setOnClickListener(this);
		layout_edu_major.setOnClickListener(this);
		layout_edu_experience.setOnClickListener(this);
		layout_edu_introduction.setOnClickListener(this);
		layout_edu_domain.setOnClickListener(this);
		layout_auth_cred.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		tvSub.setOnClickListener(this);

		etText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The counter shows the current length over the cap; typing 12 characters shows
				// "12/30", and the length filter stops it from going past "30/30".
				tvNum.setText(new StringBuilder().append(s.length()).append("/")
						.append(textNum).toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void initData() {
		userInfo = getUserInfo();
		bitmapUtils = new BitmapUtils(this);
		Intent intent = getIntent();
		if (intent != null) {
			isShowLabel = intent.getBooleanExtra("tag", false);
		}
		infoSever = new UserInfoSever(this, requestQueue);
		// Labels come from the local database, not the network, so the chips are complete as soon
		// as the view is built.
		list = infoSever.findAllLabels(dbHelper);
	}

	@Override
	protected void initView() {
		head = (HeadNavigation) findViewById(R.id.head_user_info_add);
		head.getCenterText().setText(
				getResources().getString(R.string.user_info_edu_text));
		head.getBackImg().setImageResource(R.drawable.back_white);
		layout_user_edu = (LinearLayout) findViewById(R.id.ll_user_edu);
		layout_user_label = (LinearLayout) findViewById(R.id.ll_user_add_label);
		layout_edu_education = (RelativeLayout) findViewById(R.id.rl_user_edu_education);
		tvEducation = (TextView) findViewById(R.id.tv_user_edu_education);
		layout_edu_school = (RelativeLayout) findViewById(R.id.rl_user_edu_school);
		tvSchool = (TextView) findViewById(R.id.tv_user_edu_school);
		layout_edu_major = (RelativeLayout) findViewById(R.id.rl_user_edu_major);
		tvMajor = (TextView) findViewById(R.id.tv_user_edu_major);
		layout_edu_experience = (RelativeLayout) findViewById(R.id.rl_user_edu_experience);
		tvExperience = (TextView) findViewById(R.id.tv_user_edu_experience);
		layout_edu_introduction = (RelativeLayout) findViewById(R.id.rl_user_edu_introduction);
		tvIntroduction = (TextView) findViewById(R.id.tv_user_edu_introduction);
		layout_user_language = (RelativeLayout) findViewById(R.id.rl_user_language);
		tvLanguage = (TextView) findViewById(R.id.tv_user_language);
		layout_edu_domain = (RelativeLayout) findViewById(R.id.rl_user_edu_domain);
		tvDomain = (TextView) findViewById(R.id.tv_user_edu_domain);
		layout_auth_cred = (RelativeLayout) findViewById(R.id.rl_language_auth_credential);
		tvCred = (TextView) findViewById(R.id.tv_language_auth_credential);
		flowLayout = (FlowLayout) findViewById(R.id.flowlayout);

		etText = (EditText) findViewById(R.id.et_sign);
		etText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(textNum) });
		tvNum = (TextView) findViewById(R.id.tv_text_num);
		tvHint = (TextView) findViewById(R.id.tv_add_hint);

		initFlowLayout();
		tvNext = (TextView) findViewById(R.id.tv_add_next);
		tvSub = (TextView) findViewById(R.id.tv_add_sub);

		majorPopWindow = new PickerPopwindow(this, PickerPopwindow.MAJOR_POPWINDOW);
		// The picker is seeded with whatever the education field shows when the view is first
		// built.
		majorPopWindow.setMajorValue(tvEducation.getText().toString());
		majorPopWindow
				.setOnPopWindowChangeListener(new PickerPopwindow.PopWindowChangeListener() {

					@Override
					public void OnSure(String date) {
						// The picked value is stored only as display text; uploadEduInfo later
						// maps it back to a number by its position in R.array.edu_tags.
						tvEducation.setText(date);
					}

				});

		// The same listener object handles both camera and gallery choices for the credential
		// image.
		menuWindow = new PicPopupWindow(this, null, listerenPic);
	}

	/**
	 * 初始化个性标签
	 */
	private void initFlowLayout() {
		flowLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final LabelInfo entry = list.get(i);
			View view = LayoutInflater.from(UserInfoAddActivity.this).inflate(
					R.layout.label_item, flowLayout, false);
			final TextView textview = (TextView) view.findViewById(R.id.text);
			// Chooses the label text by the locale's country rather than its language, so only a
			// "CN" country gets the Chinese text.
			if ("CN".equalsIgnoreCase(getResources().getConfiguration().locale
					.getCountry())) {
				textview.setText(entry.getCn());
			} else {
				textview.setText(entry.getEn());
			}
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping toggles the label in cbs and its selected state; contains and remove
					// depend on LabelInfo equality.
					if (!cbs.contains(entry)) {
						cbs.add(entry);
						textview.setSelected(true);
					} else {
						cbs.remove(entry);
						textview.setSelected(false);
					}
				}
			});
			flowLayout.addView(view);
		}
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> message) {
		if ("User/upfileAttachment".equals(message.getRequestType())) {
			// Response types are chosen by request-type string, and each cast assumes the server
			// layer stored the matching result class in the message.
			UplaodAttachRes attachRes = (UplaodAttachRes) message.getT();
			if (attachRes != null) {
				attachInner = attachRes.getData();
				if (attachInner != null) {
					// Clearing the text leaves only the uploaded image, which BitmapUtils loads
					// from the local cropped file, not from the server.
					tvCred.setText("");
					bitmapUtils.display(tvCred, picPath);
				}
			}
		} else if ("User/setUserEducation"
				.equals(message.getRequestType())) {
			if (!isShowLabel) {
				ToastHelper.showMessage(R.string.user_info_add_hint_2);
				finish();
			} else {
				// In label mode the education response only chains the label request, and
				// finishing waits for the addUserLabels response below; with no signature or no
				// label list, nothing further is sent and the screen stays open.
				if (!TextUtils.isEmpty(sign) && res != null && res.getLabelRes()!=null) {
					// 添加标签
					infoSever.addUserLabels(userInfo.getUid(),
							userInfo.getToken(), res.getLabelRes(), sign);
				}
			}
		} else if ("User/addUserLabels".equals(message.getRequestType())) {
			ToastHelper.showMessage(R.string.user_info_add_hint_2);
			finish();
		}
	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> message) {
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_user_language:
			// 上传语言信息
			if (userInfo != null && userInfo.isLogin()) {
				startActivity(new Intent(this, LanguageAuthActivity.class));
			} else {
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("tag", getClass().getSimpleName());
				intent.putExtra("role", "1");
				startActivity(intent);
			}
			break;
		case R.id.rl_user_edu_education:
			// Tapping the education row toggles the picker: a second tap closes it.
			if (majorPopWindow.isShowing()) {
				majorPopWindow.dismiss();
			} else {
				majorPopWindow.showAtLocation(tvEducation, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.rl_user_edu_school:
			intent = new Intent(this, UserInfoEduChangeActivity.class);
			// Each text row opens the same editor with a title, hint, current text and character
			// limit, and reads the edited value back from the "tag" extra under its own request
			// code 115 to 119.
			intent.putExtra("tag", getString(R.string.user_info_edu_school));
			intent.putExtra("tag_hint",
					getString(R.string.user_info_edu_school_hint));
			intent.putExtra("tag_text", tvSchool.getText().toString());
			intent.putExtra("tag_result", true);
			intent.putExtra("tag_text_num", 12);
			startActivityForResult(intent, 115);
			break;
		case R.id.rl_language_auth_credential:
			menuWindow.setType(PicPopupWindow.TYPE_AUTH);
			menuWindow.showAtLocation(tvCred, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.rl_user_edu_major:
			intent = new Intent(this, UserInfoEduChangeActivity.class);
			intent.putExtra("tag", getString(R.string.user_info_edu_major));
			intent.putExtra("tag_hint",
					getString(R.string.user_info_edu_major_hint));
			intent.putExtra("tag_text", tvMajor.getText().toString());
			intent.putExtra("tag_result", true);
			intent.putExtra("tag_text_num", 20);
			startActivityForResult(intent, 116);
			break;
		case R.id.rl_user_edu_experience:
			intent = new Intent(this, UserInfoEduChangeActivity.class);
			intent.putExtra("tag", getString(R.string.user_info_edu_experience));
			intent.putExtra("tag_hint",
					getString(R.string.user_info_edu_experience_hint));
			intent.putExtra("tag_text", tvExperience.getText().toString());
			intent.putExtra("tag_text_num", 20);
			intent.putExtra("tag_result", true);
			startActivityForResult(intent, 117);
			break;
		case R.id.rl_user_edu_introduction:
			intent = new Intent(this, UserInfoEduChangeActivity.class);
			intent.putExtra("tag",
					getString(R.string.user_info_edu_introduction));
			intent.putExtra("tag_hint",
					getString(R.string.user_info_edu_introduction_hint));
			intent.putExtra("tag_text", tvIntroduction.getText().toString());
			intent.putExtra("tag_text_num", 100);
			intent.putExtra("tag_result", true);
			startActivityForResult(intent, 118);
			break;
		case R.id.rl_user_edu_domain:
			intent = new Intent(this, UserInfoEduChangeActivity.class);
			intent.putExtra("tag", getString(R.string.user_info_edu_domain));
			intent.putExtra("tag_hint",
					getString(R.string.user_info_edu_introduction_hint));
			intent.putExtra("tag_text", tvIntroduction.getText().toString());
			intent.putExtra("tag_text_num", 100);
			// The extra "tag_tags" puts the editor into domain mode, and its result comes back as
			// a serialized UserInfoChangeRes, not a string.
			intent.putExtra("tag_tags", "tag_domain_tags");
			intent.putExtra("tag_result", true);
			startActivityForResult(intent, 119);
			break;
		case R.id.tv_add_next:
			// 上传教育背景
			uploadEduInfo();
			break;
		case R.id.tv_add_sub:
			// 上传标签
			sign = etText.getText().toString();
			if (TextUtils.isEmpty(sign)) {
				ToastHelper.showMessage(R.string.user_info_add_hint_12);
			} else if (cbs.isEmpty()) {
				ToastHelper.showMessage(R.string.user_info_add_hint_13);
			} else {
				// A fresh result object is built on each submit, so labels deselected since an
				// earlier tap are not sent.
				res = new UserInfoChangeRes();
				for (LabelInfo item : cbs) {
					res.getLabelRes().add(item);
				}
				// Without params, meaning Next never passed validation, the submit tap sends
				// nothing and shows no message.
				if (params != null)
					infoSever.addUserEducation(userInfo.getUid(),
							userInfo.getToken(), params);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 上传教育背景
	 */
	private void uploadEduInfo() {
		// When not logged in, this method returns without any message.
		if (userInfo != null && userInfo.isLogin()) {
			String edu = tvEducation.getText().toString(), school = tvSchool
					.getText().toString(), major = tvMajor.getText().toString(), exp = tvExperience
					.getText().toString(), intro = tvIntroduction.getText()
					.toString(), areas = "";
			// Checks run in screen order and stop at the first empty field, showing hints 5 to 10,
			// so only one problem is reported per tap.
			if (TextUtils.isEmpty(edu)) {
				ToastHelper.showMessage(R.string.user_info_add_hint_5);
			} else if (TextUtils.isEmpty(school)) {
				ToastHelper.showMessage(R.string.user_info_add_hint_6);
			} else if (TextUtils.isEmpty(major)) {
				ToastHelper.showMessage(R.string.user_info_add_hint_7);
			} else if (TextUtils.isEmpty(exp)) {
				ToastHelper.showMessage(R.string.user_info_add_hint_8);
			} else if (TextUtils.isEmpty(intro)) {
				ToastHelper.showMessage(R.string.user_info_add_hint_9);
			} else if (domain == null || domain.getAreaRes() == null
					|| domain.getAreaRes().size() <= 0) {
				ToastHelper.showMessage(R.string.user_info_add_hint_10);
			} else {
				params = new UserEduInfo();
				String[] edus = getResources().getStringArray(R.array.edu_tags);
				List<String> asList = Arrays.asList(edus);
				params.setUid(userInfo.getUid());
				params.setToken(userInfo.getToken());
				// Education is sent as a 1-based position in R.array.edu_tags: the third entry
				// becomes "3", and text not in the array gives indexOf -1, so "0".
				params.setuEducation(new StringBuilder().append(asList.indexOf(edu) + 1)
						.toString());
				params.setuSchool(school);
				params.setuMajor(major);
				params.setuOversea(exp);
				params.setuProfile(intro);
				// Joins area ids with commas and none after the last, so ids 4, 7 and 9 become
				// "4,7,9"; the last item is found with indexOf, which returns the first equal
				// element.
				for (AreaInfo item : domain.getAreaRes()) {
					areas += new StringBuilder().append(item.getId())
							.append( domain.getAreaRes().indexOf(item)== domain.getAreaRes().size()-1?"":",")
							.toString();
				}
				params.setuSpecialtyId(areas);
				// An uploaded attachment is required; without one hint 11 is shown and params are
				// kept but nothing is sent.
				if (attachInner != null) {
					params.setuAttachmentId(attachInner.getId());
					if (!isShowLabel) {
						infoSever.addUserEducation(userInfo.getUid(),
								userInfo.getToken(), params);
					} else {
						// Label mode swaps the education panel for the label panel in place
						// instead of opening a new screen, and the submit button there sends
						// params.
						layout_user_edu.setVisibility(View.GONE);
						layout_user_label.setVisibility(View.VISIBLE);
						tvHint.setVisibility(View.VISIBLE);
						head.getCenterText().setText(
								getResources().getString(
										R.string.user_info_person_label));
					}
				} else {
					ToastHelper.showMessage(R.string.user_info_add_hint_11);
				}
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Clears the inherited showProgress flag before this upload request is made.
			showProgress = false;
			if (userInfo != null && userInfo.isLogin()) {
				infoSever.upfileAttachment(userInfo.getUid(),
						userInfo.getToken(), picPath, "user");
			}
			break;

		default:
			break;
		}
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (menuWindow != null) {
			// The picture popup is recycled when the activity is destroyed.
			menuWindow.recycle();
		}
	}

	PicPopListeren listerenPic = new PicPopListeren() {

		@Override
		public void takePic() {
			// With no SD card path the camera is not started and nothing tells the user.
			if (!TextUtils.isEmpty(Util.getSDCardPath())) {
				picIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				getPath();
				picIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(picIntent, 1);
			}
		}

		@SuppressLint("SimpleDateFormat")
		private void getPath() {
			SimpleDateFormat timeStampFormat = new SimpleDateFormat(
					"yyyy_MM_dd_HH_mm_ss");
			String filename = timeStampFormat.format(new Date());
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.TITLE, filename);
			// The photo goes into the DCIM folder of the SD card path, named by the current time
			// in yyyy_MM_dd_HH_mm_ss form plus ".jpg".
			photoFile = new File(Util.getSDCardPath()
					+ File.separator
					+ "DCIM"
					+ File.separator
					+ filename + ".jpg");
			photoUri = Uri.fromFile(photoFile);
		}

		@Override
		public void selectPic() {
			// getPath is called here too so that the crop of a gallery picture has photoUri to
			// write to.
			getPath();
			// 调用系统的相册
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, 2);
		}
	};

	public void startPhotoZoom(Uri src, Uri out) {
		// Cropping runs in NewCropImageActivity under request 66, reading src and writing to out.
		Intent intent2 = new Intent(this, NewCropImageActivity.class);
		intent2.setData(src);
		intent2.putExtra(MediaStore.EXTRA_OUTPUT, out);
		startActivityForResult(intent2, 66);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			currentUpdate = requestCode;
			switch (requestCode) {
			case 1:
				// The camera wrote straight to photoUri, so the crop reads and overwrites that
				// same file.
				Uri uri = photoUri;
				startPhotoZoom(uri, photoUri);
				break;
			case 2:
				// A gallery pick crops from the chosen image's URI into the prepared photoUri
				// file.
				Uri selectedImage = data.getData();
				startPhotoZoom(selectedImage, photoUri);
				break;
			case 66:
				// After cropping, the path is handed to the handler, which starts the attachment
				// upload.
				if (photoFile != null) {
					picPath = photoFile.getPath();
					mHandler.sendEmptyMessage(1);
				}
				break;

			case 115:
				String school = data.getStringExtra("tag");
				tvSchool.setText(school);
				break;
			case 116:
				String major = data.getStringExtra("tag");
				tvMajor.setText(major);
				break;
			case 117:
				String experience = data.getStringExtra("tag");
				tvExperience.setText(experience);
				break;
			case 118:
				String introduction = data.getStringExtra("tag");
				tvIntroduction.setText(introduction);
				break;
			case 119:
				// The domain editor returns the whole result object; the row shows only the count
				// of chosen areas through a format string.
				domain = (UserInfoChangeRes) data
						.getSerializableExtra("tag");
				tvDomain.setText(getString(
						R.string.user_info_add_domain_num,
						domain.getAreaRes().size()));
				break;

			default:
				break;
			}
		}

	}
}
