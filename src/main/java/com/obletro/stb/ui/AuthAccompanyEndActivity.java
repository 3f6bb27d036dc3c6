/*
 * Handles the final step of an accompany authentication form, which takes a self-introduction, a
 * list of up to ten experience rows and a check that the user has enough personal photos. Values
 * are written into the static accompanyTempInfo held by AuthAccompanyActivity, which also carries
 * many fields this screen never sets. On submit, the full set goes to ServiceAuth/escortAuth. When
 * AuthAccompanyActivity.isSeeModle is set, profile, contact and resume go to
 * ServiceAuth/editBaseInfo instead. The photo count is queried again on every resume, and the
 * submit checks read the text that query leaves in the photo label.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AuthedAccompanyInfo;
import com.obletro.stb.entity.result.CheckPhotoNumRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;

/**
 * 用户认证的填写页面
 */
public class AuthAccompanyEndActivity<T> extends BaseActivity<T> implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth_accompany_end);
		// initView must run before initData here, because initData can call addResumeView, which
		// adds rows to accomanyExpWrap.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		accomanyExpWrap = (LinearLayout) findViewById(R.id.accomany_exp_wrap);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just at creation, so the photo label is refreshed after
		// returning from the album screen opened by the photo row.
		checkPersonalPhoto();
	}

	@Override
	protected void initData() {
		if (AuthAccompanyActivity.isSeeModle) {
			bindText(R.id.commit, R.string.save);
			bindText(R.id.title, R.string.accompany_info);
			findViewById(R.id.personal_photo_wrap).setClickable(false);
			disableTextView(R.id.personal_photo);
			findViewById(R.id.tip).setVisibility(View.GONE);
		}
		AuthedAccompanyInfo authedData = (AuthedAccompanyInfo) getIntent()
				.getSerializableExtra("authedData");
		if (authedData != null) {
			bindText(R.id.introduce, authedData.profile);
			if (AuthAccompanyActivity.isSeeModle) {
				// The first resume entry fills the resume0 field and each later entry gets a new
				// row, so a list of three entries adds two rows.
				if (authedData.resume != null && !authedData.resume.isEmpty()) {
					bindText(R.id.resume0, authedData.resume.get(0));
					for (int i = 1; i < authedData.resume.size(); i++) {
						addResumeView(authedData.resume.get(i));
					}
				}
			}
		}
	}

	private void checkPersonalPhoto() {
		ApiRequest.get().sendRequest("UserSns/hasPicNum",
				ApiRequest.getBaseRequestParams(), CheckPhotoNumRes.class,
				new ApiRequest.ApiResult<CheckPhotoNumRes>() {
					@Override
					public void onResult(CheckPhotoNumRes result) {
						// A null result or null data leaves the photo label unchanged.
						if (result != null && (result.data != null)) {
							int count = 0;
							// A missing or non-numeric userPicNum leaves count at 0.
							try {
								count = Integer.parseInt(result.data.userPicNum);
							} catch (Exception e) {
							}
							// The label gets text only when three or more photos exist; with 2 it
							// becomes empty, and the commit check rejects an empty label, so fewer
							// than three photos blocks submission.
							if (count >= 3) {
								bindText(R.id.personal_photo,
										R.string.auth_need_3_imgs_upload);
							} else {
								bindText(R.id.personal_photo, "");
							}
						}
					}
				});
	}

	private void addResumeView(String text) {
		// Each row's delete button removes that same row and then recomputes whether the add
		// button is shown.
		View v = getLayoutInflater().inflate(R.layout.item_accompany_trans_exp,
				null);
		v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				accomanyExpWrap.removeView(v);
				// At ten or more children the add button is hidden; deleting one of ten leaves
				// nine and shows it again.
				findViewById(R.id.add).setVisibility(
						accomanyExpWrap.getChildCount() >= 10 ? View.GONE
								: View.VISIBLE);
			}
		});

		if (!TextUtils.isEmpty(text)) {
			EditText editText = (EditText) v.findViewById(R.id.edit);
			editText.setText(text);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Two density-independent pixels, so at density 3.0 the margin is 6 px.
		lp.topMargin = (int) (2 * getResources().getDisplayMetrics().density);
		accomanyExpWrap.addView(v, lp);
		// Same ten-child limit as on delete: adding the tenth row hides the add button.
		findViewById(R.id.add)
				.setVisibility(
						accomanyExpWrap.getChildCount() >= 10 ? View.GONE
								: View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_left:
		case R.id.last:
			finish();
			break;

		case R.id.personal_photo_wrap:
			Intent intent = new Intent(this, TransMoreAblumActivity.class);
			intent.putExtra("isFirstAdd", true);
			intent.putExtra("isEditable", true);
			intent.putExtra("userId", getUserInfo().getUid());
			// The returned result is not read here; onResume asks for the photo count again
			// instead.
			startActivityForResult(intent, 0);
			break;

		case R.id.add:
			addResumeView("");
			break;
		case R.id.commit:
			// Trims whitespace at the ends only, so input made only of spaces becomes empty.
			AuthAccompanyActivity.accompanyTempInfo.base_profile = ((EditText) findViewById(R.id.introduce))
					.getText().toString().trim();
			if (AuthAccompanyActivity.isSeeModle) {
				AuthAccompanyActivity.accompanyBaseTempInfo.base_profile = AuthAccompanyActivity.accompanyTempInfo.base_profile;
			}
			// Child 0 of the wrap is read directly as the first experience field, while rows 1
			// onward are read through their own edit view.
			AuthAccompanyActivity.accompanyTempInfo.sub_resume = ((EditText) accomanyExpWrap
					.getChildAt(0)).getText().toString().trim();
			// Checks run in order: profile, photo label, first experience, then every added row.
			// The first failure shows a toast naming the field and stops.
			if (TextUtils
					.isEmpty(AuthAccompanyActivity.accompanyTempInfo.base_profile)) {
				ToastHelper.showMessage(getString(
						R.string.fill_info_null,
						getString(R.string.user_info_edu_introduction)));
				return;
			}
			if (TextUtils.isEmpty(((TextView) findViewById(R.id.personal_photo))
					.getText().toString())) {
				ToastHelper.showMessage(getString(R.string.fill_info_null,
						getString(R.string.personal_photo)));
				return;
			}
			if (!TextUtils.isEmpty(AuthAccompanyActivity.accompanyTempInfo.sub_resume)) {
				for (int i = 1; i < accomanyExpWrap.getChildCount(); i++) {
					EditText editText = (EditText) accomanyExpWrap
							.getChildAt(i).findViewById(R.id.edit);
					// Removing every space means a row made only of spaces counts as empty.
					if (TextUtils.isEmpty(editText.getText().toString()
							.replaceAll(" ", ""))) {
						ToastHelper.showMessage(getString(
								R.string.fill_info_null,
								getString(R.string.accompany_expr)));
						return;
					}
				}

			} else {
				ToastHelper.showMessage(getString(R.string.fill_info_null,
						getString(R.string.accompany_expr)));
				return;
			}
			Logg.e(AuthAccompanyActivity.accompanyTempInfo.toString());
			// See mode saves the base info; otherwise the full authentication is submitted.
			if (AuthAccompanyActivity.isSeeModle) {
				save();
			} else {
				commit();
			}
			break;
		default:
			break;
		}
	}

	private void save() {
		RequestParams p = ApiRequest.getBaseRequestParams();
		// Contact and profile come from accompanyBaseTempInfo, whose profile the commit branch has
		// just copied from accompanyTempInfo in see mode.
		p.put("type", "3");
		p.put("contact",
				AuthAccompanyActivity.accompanyBaseTempInfo.base_contact);
		p.put("profile",
				AuthAccompanyActivity.accompanyBaseTempInfo.base_profile);
		// With more than one row, resume goes as indexed keys, so three rows give resume[0],
		// resume[1] and resume[2]; with one row it is a single resume key.
		if (accomanyExpWrap.getChildCount() > 1) {
			if (AuthAccompanyActivity.accompanyTempInfo.sub_resume != null) {
				p.put("resume[0]",
						AuthAccompanyActivity.accompanyTempInfo.sub_resume);
			}
			for (int i = 1; i < accomanyExpWrap.getChildCount(); i++) {
				EditText editText = (EditText) accomanyExpWrap.getChildAt(i)
						.findViewById(R.id.edit);
				p.put("resume[" + i + "]", editText.getText().toString()
						.trim());
			}
		} else {
			if (AuthAccompanyActivity.accompanyTempInfo.sub_resume != null) {
				p.put("resume",
						AuthAccompanyActivity.accompanyTempInfo.sub_resume);
			}
		}
		ApiRequest.get().sendRequest("ServiceAuth/editBaseInfo", p,
				CommonResultRes.class,
				new ApiRequest.ApiResult<CommonResultRes>() {
					@Override
					public void onResult(CommonResultRes result) {
						// A message of "0" counts as success, which shows a toast and brings
						// UserInfoActivity forward with CLEAR_TOP; any other result shows nothing.
						if (result != null
								&& "0".equals(result.getMsg())) {
							ToastHelper.showMessage(R.string.free_lan_setting_save_success);
							Intent intent = new Intent(
									AuthAccompanyEndActivity.this,
									UserInfoActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}
				});
	}

	private void commit() {
		RequestParams p = ApiRequest.getBaseRequestParams();
		// Each field is added only when non-null, so fields left unset send no key at all.
		if (AuthAccompanyActivity.accompanyTempInfo.attachment != null) {
			p.put("attachment",
					AuthAccompanyActivity.accompanyTempInfo.attachment);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.base_contact != null) {
			p.put("base_contact",
					AuthAccompanyActivity.accompanyTempInfo.base_contact);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.base_education != null) {
			p.put("base_education",
					AuthAccompanyActivity.accompanyTempInfo.base_education);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.base_experienceAc != null) {
			p.put("base_experienceAc",
					AuthAccompanyActivity.accompanyTempInfo.base_experienceAc);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.base_firstname != null) {
			p.put("base_firstname",
					AuthAccompanyActivity.accompanyTempInfo.base_firstname);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.base_profile != null) {
			p.put("base_profile",
					AuthAccompanyActivity.accompanyTempInfo.base_profile);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.base_sex != null) {
			p.put("base_sex", AuthAccompanyActivity.accompanyTempInfo.base_sex);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.grade != null) {
			p.put("grade", AuthAccompanyActivity.accompanyTempInfo.grade);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.lang != null) {
			p.put("lang", AuthAccompanyActivity.accompanyTempInfo.lang);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.offer_accommodation != null) {
			p.put("offer_accommodation",
					AuthAccompanyActivity.accompanyTempInfo.offer_accommodation);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.offer_carCost != null) {
			p.put("offer_carCost",
					AuthAccompanyActivity.accompanyTempInfo.offer_carCost);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.offer_foodCost != null) {
			p.put("offer_foodCost",
					AuthAccompanyActivity.accompanyTempInfo.offer_foodCost);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.offer_fuel != null) {
			p.put("offer_fuel",
					AuthAccompanyActivity.accompanyTempInfo.offer_fuel);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.offer_laborCost != null) {
			p.put("offer_laborCost",
					AuthAccompanyActivity.accompanyTempInfo.offer_laborCost);
		}
		// offer_orderType is sent every time, fixed at "3", unlike the fields around it.
		p.put("offer_orderType", "3");
		if (AuthAccompanyActivity.accompanyTempInfo.offer_overtimeCostCar != null) {
			p.put("offer_overtimeCostCar",
					AuthAccompanyActivity.accompanyTempInfo.offer_overtimeCostCar);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.offer_overtimeCostLabor != null) {
			p.put("offer_overtimeCostLabor",
					AuthAccompanyActivity.accompanyTempInfo.offer_overtimeCostLabor);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.offer_seating != null) {
			p.put("offer_seating",
					AuthAccompanyActivity.accompanyTempInfo.offer_seating);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.offer_tolls != null) {
			p.put("offer_tolls",
					AuthAccompanyActivity.accompanyTempInfo.offer_tolls);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.serviceCity != null) {
			p.put("serviceCity",
					AuthAccompanyActivity.accompanyTempInfo.serviceCity);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.serviceCountry != null) {
			p.put("serviceCountry",
					AuthAccompanyActivity.accompanyTempInfo.serviceCountry);
		}
		if (AuthAccompanyActivity.accompanyTempInfo.uSpecialtyId != null) {
			p.put("uSpecialtyId",
					AuthAccompanyActivity.accompanyTempInfo.uSpecialtyId);
		}
		// Same indexing as in save but under sub_resume keys, and the later rows are sent without
		// trimming.
		if (accomanyExpWrap.getChildCount() > 1) {
			if (AuthAccompanyActivity.accompanyTempInfo.sub_resume != null) {
				p.put("sub_resume[0]",
						AuthAccompanyActivity.accompanyTempInfo.sub_resume);
			}
			for (int i = 1; i < accomanyExpWrap.getChildCount(); i++) {
				EditText editText = (EditText) accomanyExpWrap.getChildAt(i)
						.findViewById(R.id.edit);
				p.put("sub_resume[" + i + "]", editText.getText().toString());
			}
		} else {
			if (AuthAccompanyActivity.accompanyTempInfo.sub_resume != null) {
				p.put("sub_resume",
						AuthAccompanyActivity.accompanyTempInfo.sub_resume);
			}
		}
		// The callback dismisses the dialog before checking the result, so it closes on success
		// and failure alike.
		showLoadingDialog();
		ApiRequest.get().sendRequest("ServiceAuth/escortAuth", p,
				CommonResultRes.class,
				new ApiRequest.ApiResult<CommonResultRes>() {
					@Override
					public void onResult(CommonResultRes result) {
						dismissLoadingDialog();
						// On a "0" message ServiceTypeActivity is brought forward with CLEAR_TOP;
						// anything else, including a null result, shows the failure toast.
						if (result != null
								&& "0".equals(result.getMsg())) {
							ToastHelper.showMessage(R.string.auth_inter_commit_scuccess);
							Intent intent = new Intent(
									AuthAccompanyEndActivity.this,
									ServiceTypeActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						} else {
							ToastHelper.showMessage(R.string.commit_failed);
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to the base class; photo changes are picked up by onResume.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void getHttpRequestRes(HttpResultMessage<T> httpResultMessage) {

	}

	@Override
	protected void getHttpRequestError(HttpResultMessage<T> httpResultMessage) {

	}

	/**
	 * Holds the experience rows; its child count drives the ten-row limit and the indexed resume
	 * keys.
	 */
	private LinearLayout accomanyExpWrap;

	/**
	 * Greys and disables the view only if it exists and is a TextView; any other id is ignored.
	 */
	private void disableTextView(int id) {
		View view = findViewById(id);
		if (view != null && view instanceof TextView) {
			((TextView) view).setTextColor(ContextCompat.getColor(this,
					R.color.hint_text_color));
			view.setEnabled(false);
		}
	}
}
