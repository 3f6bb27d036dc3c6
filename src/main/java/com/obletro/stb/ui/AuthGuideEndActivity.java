/*
 * Final step of the guide authentication flow: it shows the introduction and area text fields plus
 * three photo rows, asks the server how many photos exist, and submits the draft built up across
 * the flow. Each onResume re-queries the photo counts through checkPersonalPhoto, which fills or
 * blanks each photo label, and the commit click reads those labels as its completeness check. Text
 * input goes into the static drafts AuthGuideActivity.guideTempInfo and guideBaseTempInfo, which
 * earlier screens such as AuthGuideNextActivity also fill. When AuthGuideActivity.isSeeModle is
 * set, the photo rows are locked and commit routes to save(), which posts only contact and
 * profile; otherwise commit() posts the whole draft.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AuthedGuideInfo;
import com.obletro.stb.entity.result.CheckPhotoNumRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;

/**
 * T only passes through to BaseActivity's HTTP callbacks, which are empty here, because this
 * screen's requests report back through ApiRequest callbacks instead.
 */
public class AuthGuideEndActivity<T> extends BaseActivity<T> implements
        View.OnClickListener {
    /**
     * Request codes for the three photo screens; onActivityResult does not branch on them, so new
     * uploads show up through the onResume refresh.
     */
    private static final int REQ_PERSIONAL_IMG = 0;
    private static final int REQ_COVER_IMG = 1;
    private static final int REQ_SCENERY_IMG = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_guide_end);
        initView();
        initData();
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the photo screens opened in onClick, so
        // the labels reflect uploads made there.
        checkPersonalPhoto();
    }

    @Override
    protected void initData() {
        // In this mode the button reads save, the photo rows stop responding to taps and the tip
        // is hidden; the introduce field stays editable, and area_intro is locked only if it gets
        // prefilled below.
        if(AuthGuideActivity.isSeeModle){
            bindText(R.id.commit, R.string.save);
            bindText(R.id.title, R.string.guide_info);
            findViewById(R.id.personal_photo_wrap).setClickable(false);
            disableTextView(R.id.personal_photo);
            findViewById(R.id.cover_photo_wrap).setClickable(false);
            disableTextView(R.id.cover_photo);
            findViewById(R.id.scenery_photo_wrap).setClickable(false);
            disableTextView(R.id.scenery_photo);
            findViewById(R.id.tip).setVisibility(View.GONE);
        }
        // Optional extra forwarded by AuthGuideNextActivity; when it is absent the fields keep
        // their layout defaults.
        AuthedGuideInfo authedData = (AuthedGuideInfo) getIntent().getSerializableExtra("authedData");
        if(authedData != null){
            bindText(R.id.introduce, authedData.profile);
            // The resume is prefilled and locked only in this mode and only when non-empty, so
            // commit then reads the locked text back as sub_resume.
            if(AuthGuideActivity.isSeeModle && authedData.resume != null && !authedData.resume.isEmpty()){
                bindText(R.id.area_intro, authedData.resume);
                disableTextView(R.id.area_intro);
            }
        }
    }

    // A non-empty photo label means enough photos have been uploaded; commit relies on this.
    private void checkPersonalPhoto() {
        ApiRequest.get().sendRequest("UserSns/hasPicNum",
                ApiRequest.getBaseRequestParams(), CheckPhotoNumRes.class,
                new ApiRequest.ApiResult<CheckPhotoNumRes>() {
                    @Override
                    public void onResult(CheckPhotoNumRes result) {
                        // Each count is parsed in its own try block, so a missing or non-numeric
                        // value such as "abc" leaves only that label unchanged while the other two
                        // still update. The thresholds are userPicNum 3, tourCoverNum 1 and
                        // tourPicNum 3; for example userPicNum "2" blanks the personal label, and
                        // commit then reports the personal photo as missing.
                        if (result != null && result.data != null) {
                            try {
                                if (Integer.parseInt(result.data.userPicNum) >= 3) {
                                    bindText(R.id.personal_photo,
                                            R.string.auth_need_3_imgs_upload);
                                } else {
                                    bindText(R.id.personal_photo, "");
                                }
                            } catch (Exception e) {
                            }
                            try {
                                if (Integer.parseInt(result.data.tourCoverNum) >= 1) {
                                    bindText(R.id.cover_photo,
                                            R.string.auth_need_3_imgs_upload);
                                } else {
                                    bindText(R.id.cover_photo, "");
                                }
                            } catch (Exception e) {
                            }
                            try {
                                if (Integer.parseInt(result.data.tourPicNum) >= 3) {
                                    bindText(R.id.scenery_photo,
                                            R.string.auth_need_3_imgs_upload);
                                } else {
                                    bindText(R.id.scenery_photo, "");
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.top_left:
        case R.id.last:
            finish();
            break;
        // The personal and scenery rows open the same album screen with the user id; the scenery
        // row also passes type 7, the same type value that save() and commit() send.
        case R.id.personal_photo_wrap:
            intent = new Intent(this, TransMoreAblumActivity.class);
            intent.putExtra("isFirstAdd", true);
            intent.putExtra("isEditable", true);
            intent.putExtra("title", getString(R.string.personal_photo));
            intent.putExtra("userId", getUserInfo().getUid());
            startActivityForResult(intent, REQ_PERSIONAL_IMG);
            break;
        case R.id.cover_photo_wrap:
            intent = new Intent(this, GuidePicActivity.class);
            intent.putExtra("isFirstAdd", true);
            startActivityForResult(intent, REQ_COVER_IMG);
            break;
        case R.id.scenery_photo_wrap:
            intent = new Intent(this, TransMoreAblumActivity.class);
            intent.putExtra("isFirstAdd", true);
            intent.putExtra("isEditable", true);
            intent.putExtra("title", getString(R.string.scenery_photo));
            intent.putExtra("type", "7");
            intent.putExtra("userId", getUserInfo().getUid());
            startActivityForResult(intent, REQ_SCENERY_IMG);
            break;
        case R.id.commit:
            // Trims whitespace at the ends only, so input made only of spaces becomes empty and
            // is rejected below. The drafts are written before validation, so a rejected attempt
            // still overwrites them.
            AuthGuideActivity.guideTempInfo.base_profile = ((EditText) findViewById(R.id.introduce))
                    .getText().toString().trim();
            // Copies the profile into the base draft so that save() posts the edited text.
            if(AuthGuideActivity.isSeeModle){
                AuthGuideActivity.guideBaseTempInfo.base_profile = AuthGuideActivity.guideTempInfo.base_profile;
            }
            AuthGuideActivity.guideTempInfo.sub_resume = ((EditText) findViewById(R.id.area_intro))
                    .getText().toString().trim();
            if (TextUtils.isEmpty(AuthGuideActivity.guideTempInfo.base_profile)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null,
                        getString(R.string.user_info_edu_introduction)));
            } else if (TextUtils
                    .isEmpty(AuthGuideActivity.guideTempInfo.sub_resume)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null,
                        getString(R.string.area_intro)));
            } else if (TextUtils.isEmpty(((TextView) findViewById(R.id.personal_photo)).getText().toString())) {
                ToastHelper.showMessage(getString(R.string.fill_info_null,
                        getString(R.string.personal_photo)));
            } else if(TextUtils.isEmpty(((TextView) findViewById(R.id.cover_photo)).getText().toString())) {
                ToastHelper.showMessage(getString(R.string.fill_info_null,
                        getString(R.string.cover_photo)));
            } else if(TextUtils.isEmpty(((TextView) findViewById(R.id.scenery_photo)).getText().toString())) {
                ToastHelper.showMessage(getString(R.string.fill_info_null,
                        getString(R.string.scenery_photo)));
            }else {
                Logg.e(AuthGuideActivity.guideTempInfo.toString());
                // Validation passed, so this branches on the same mode flag that initData used to
                // relabel the button.
                if(AuthGuideActivity.isSeeModle){
                    save();
                } else {
                    commit();
                }
            }
            break;
        default:
            break;
        }

    }

    /**
     * Posts only guideBaseTempInfo's contact and profile with type 7; the contact comes from
     * whichever earlier screen filled it. Success is a message of "0", after which
     * UserInfoActivity is brought forward with CLEAR_TOP, removing the activities above it from
     * the task; any other result shows nothing.
     */
    private void save(){
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("type", "7");
        p.put("contact", AuthGuideActivity.guideBaseTempInfo.base_contact);
        p.put("profile", AuthGuideActivity.guideBaseTempInfo.base_profile);
        ApiRequest.get().sendRequest("ServiceAuth/editBaseInfo", p, CommonResultRes.class,
                new ApiRequest.ApiResult<CommonResultRes>() {
                    @Override
                    public void onResult(CommonResultRes result) {
                        if (result != null && "0".equals(result.getMsg())) {
                            ToastHelper.showMessage(R.string.free_lan_setting_save_success);
                            Intent intent = new Intent(AuthGuideEndActivity.this, UserInfoActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Builds the full authentication request from guideTempInfo and adds each field only when it
     * is non-null, so unset fields are left out rather than sent empty; empty strings, such as
     * AuthGuideNextActivity's optional car fields, are still sent.
     */
    private void commit() {
        RequestParams p = ApiRequest.getBaseRequestParams();

        if (AuthGuideActivity.guideTempInfo.attachment != null) {
            p.put("attachment", AuthGuideActivity.guideTempInfo.attachment);
        }
        if (AuthGuideActivity.guideTempInfo.base_contact != null) {
            p.put("base_contact", AuthGuideActivity.guideTempInfo.base_contact);
        }
        if (AuthGuideActivity.guideTempInfo.base_education != null) {
            p.put("base_education",
                    AuthGuideActivity.guideTempInfo.base_education);
        }
        if (AuthGuideActivity.guideTempInfo.base_experienceTo != null) {
            p.put("base_experienceTo",
                    AuthGuideActivity.guideTempInfo.base_experienceTo);
        }
        if (AuthGuideActivity.guideTempInfo.base_firstname != null) {
            p.put("base_firstname",
                    AuthGuideActivity.guideTempInfo.base_firstname);
        }
        if (AuthGuideActivity.guideTempInfo.base_profile != null) {
            p.put("base_profile", AuthGuideActivity.guideTempInfo.base_profile);
        }
        if (AuthGuideActivity.guideTempInfo.base_sex != null) {
            p.put("base_sex", AuthGuideActivity.guideTempInfo.base_sex);
        }
        if (AuthGuideActivity.guideTempInfo.lang != null) {
            p.put("lang", AuthGuideActivity.guideTempInfo.lang);
        }
        if (AuthGuideActivity.guideTempInfo.offer_accommodation != null) {
            p.put("offer_accommodation",
                    AuthGuideActivity.guideTempInfo.offer_accommodation);
        }
        if (AuthGuideActivity.guideTempInfo.offer_carCost != null) {
            p.put("offer_carCost",
                    AuthGuideActivity.guideTempInfo.offer_carCost);
        }
        if (AuthGuideActivity.guideTempInfo.offer_foodCost != null) {
            p.put("offer_foodCost",
                    AuthGuideActivity.guideTempInfo.offer_foodCost);
        }
        if (AuthGuideActivity.guideTempInfo.offer_fuel != null) {
            p.put("offer_fuel", AuthGuideActivity.guideTempInfo.offer_fuel);
        }
        if (AuthGuideActivity.guideTempInfo.offer_laborCost != null) {
            p.put("offer_laborCost",
                    AuthGuideActivity.guideTempInfo.offer_laborCost);
        }
        // The order type is always 7, whatever the draft holds.
        p.put("offer_orderType", "7");
        if (AuthGuideActivity.guideTempInfo.offer_overtimeCostCar != null) {
            p.put("offer_overtimeCostCar",
                    AuthGuideActivity.guideTempInfo.offer_overtimeCostCar);
        }
        if (AuthGuideActivity.guideTempInfo.offer_overtimeCostLabor != null) {
            p.put("offer_overtimeCostLabor",
                    AuthGuideActivity.guideTempInfo.offer_overtimeCostLabor);
        }
        if (AuthGuideActivity.guideTempInfo.offer_seating != null) {
            p.put("offer_seating",
                    AuthGuideActivity.guideTempInfo.offer_seating);
        }
        if (AuthGuideActivity.guideTempInfo.offer_tolls != null) {
            p.put("offer_tolls",
                    AuthGuideActivity.guideTempInfo.offer_tolls);
        }
        if (AuthGuideActivity.guideTempInfo.serviceCity != null) {
            p.put("serviceCity", AuthGuideActivity.guideTempInfo.serviceCity);
        }
        if (AuthGuideActivity.guideTempInfo.serviceCountry != null) {
            p.put("serviceCountry",
                    AuthGuideActivity.guideTempInfo.serviceCountry);
        }
        if (AuthGuideActivity.guideTempInfo.tourProvideId != null) {
            p.put("tourProvideId",
                    AuthGuideActivity.guideTempInfo.tourProvideId);
        }
        if (AuthGuideActivity.guideTempInfo.sub_resume != null) {
            p.put("sub_resume", AuthGuideActivity.guideTempInfo.sub_resume);
        }
        // The callback dismisses the dialog before it inspects the result, so the dialog closes on
        // both success and failure.
        showLoadingDialog();
        ApiRequest.get().sendRequest("ServiceAuth/tourAuth", p,
                CommonResultRes.class,
                new ApiRequest.ApiResult<CommonResultRes>() {
                    @Override
                    public void onResult(CommonResultRes result) {
                        dismissLoadingDialog();
                        // Only a message of "0" counts as success; a null result or any other
                        // message shows the failure toast and leaves this screen open.
                        if (result != null && "0".equals(result.getMsg())) {
                            ToastHelper.showMessage(R.string.auth_inter_commit_scuccess);
                            Intent intent = new Intent(AuthGuideEndActivity.this,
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
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {
    }

    /**
     * Greys out and disables the view if it is a TextView; EditText extends TextView, so this also
     * locks input fields such as area_intro. Ids that resolve to no view are ignored.
     */
    private void disableTextView(int id){
        View view = findViewById(id);
        if(view != null && view instanceof TextView){
            ((TextView)view).setTextColor(ContextCompat.getColor(this, R.color.hint_text_color));
            view.setEnabled(false);
        }
    }

}
