/*
 * Collects a tour guide's certification details through a form, or shows an earlier submission
 * read-only when started with "isSeeModle" set. onCreate makes a fresh guideTempInfo, initView
 * makes the sex and experience radio groups write codes into it, and initData fetches existing
 * data from "ServiceAuth/getAuthInfo" to fill the form. Each selector opens another screen or
 * popup under a request code, and onActivityResult stores the returned value in guideTempInfo and
 * shows it on screen. The certificate photo goes pick-or-capture, then crop, then upload, and the
 * server's id becomes the attachment. The next button checks the fields in edit mode, then opens
 * either AuthGuideNextActivity or AuthGuideEndActivity.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.FormImage;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.entity.AuthBaseInfo;
import com.obletro.stb.entity.AuthGuideInfo;
import com.obletro.stb.entity.AuthedGuideInfo;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.TourProvidesInfo;
import com.obletro.stb.entity.result.AuthedGuideRes;
import com.obletro.stb.entity.result.UplaodAttachRes;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.PicPopListeren;
import com.obletro.stb.view.PicPopupWindow;
import com.obletro.stb.view.picker.PickerPopwindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 导游认证
 *
 */
public class AuthGuideActivity<T> extends BaseActivity<T> implements View.OnClickListener {

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the returns apart by
     * these distinct values.
     */
    private static final int REQ_LANG = 0;

    /**
     * Used for the crop screen's result, not for a selector of its own.
     */
    private static final int REQ_CERT = 1;

    private static final int REQ_AREA = 2;

    private static final int REQ_SERVICE_ITEMS = 5;

    private static final int PICK_PHOTO = 7;

    private static final int TAKE_PHOTO = 8;

    /**
     * Holds the form values entered so far. It is public static, so other classes can reach it,
     * and it is replaced by a new empty instance on each onCreate.
     */
    public static AuthGuideInfo guideTempInfo;

    /**
     * Created only in view mode by initData; the next button then copies the contact into it.
     */
    public static AuthBaseInfo guideBaseTempInfo;

    /**
     * Target file URI for the crop step, set each time a photo source is chosen.
     */
    private Uri photoUri;

    private Intent picIntent;

    /**
     * File behind photoUri; the REQ_CERT result reads this path to upload the cropped image.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: guideTempInfo must exist before initView registers listeners that
        // write into it, and before initData fills it from the server.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_guide);
        guideTempInfo = new AuthGuideInfo();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ((RadioGroup) findViewById(R.id.sex_wrap)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Male is stored as "1" and female as "2", the same codes initData reads from the
                // server's sex field.
                if (checkedId == R.id.sex_male) {
                    guideTempInfo.base_sex = "1";
                } else if (checkedId == R.id.sex_female) {
                    guideTempInfo.base_sex = "2";
                }
            }
        });
        ((RadioGroup) findViewById(R.id.exp_wrap)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The four experience buttons map to codes "1" to "4" in order; initData's
                // setChecked calls fire this listener, so server values also reach guideTempInfo.
                if (checkedId == R.id.trans_exp0) {
                    guideTempInfo.base_experienceTo = "1";
                } else if (checkedId == R.id.trans_exp1) {
                    guideTempInfo.base_experienceTo = "2";
                } else if (checkedId == R.id.trans_exp2) {
                    guideTempInfo.base_experienceTo = "3";
                } else if (checkedId == R.id.trans_exp3) {
                    guideTempInfo.base_experienceTo = "4";
                }

            }
        });

    }

    @Override
    protected void initData() {
        // Read from the launching intent, defaulting to false; it is static, so it keeps its last
        // value after this screen closes.
        isSeeModle = getIntent().getBooleanExtra("isSeeModle", false);
        if (isSeeModle) {
            // View mode makes the selector rows unclickable so no picker can open, and hides the
            // tip.
            guideBaseTempInfo = new AuthBaseInfo();
            bindText(R.id.title, R.string.guide_info);
            findViewById(R.id.name_wrap).setClickable(false);
            findViewById(R.id.edu_wrap).setClickable(false);
            findViewById(R.id.lang_wrap).setClickable(false);
            findViewById(R.id.cert_wrap).setClickable(false);
            findViewById(R.id.area_wrap).setClickable(false);
            findViewById(R.id.service_items_wrap).setClickable(false);
            findViewById(R.id.tip).setVisibility(View.GONE);
        }

        // Requests the stored auth info with type "7" and shows a loading dialog until the reply
        // arrives.
        RequestParams params = ApiRequest.getBaseRequestParams();
        params.put("type", "7");
        showLoadingDialog();
        ApiRequest.get().sendRequest("ServiceAuth/getAuthInfo", params, AuthedGuideRes.class, new ApiRequest.ApiResult<AuthedGuideRes>() {
            @Override
            public void onResult(AuthedGuideRes result) {
                // The dismissal is posted before the null check, so the dialog closes after 500 ms
                // even when the reply has no data.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                }, 500);
                // With no result or no data, the form stays empty and guideTempInfo keeps only
                // what the user enters.
                if (result == null || result.data == null) return;
                authedData = result.data;
                bindText(R.id.name, authedData.firstname);
                bindText(R.id.contact, authedData.contact);
                bindText(R.id.edu, authedData.getEducation(AuthGuideActivity.this));
                // An education of "0" is stored as null so the next button's check treats it as
                // not chosen.
                guideTempInfo.base_education = "0".equals(authedData.education) ? null : authedData.education;
                // Sex "1" checks the male button and "2" the female one. Any other value, including
                // empty, leaves both unchecked.
                if ("1".equals(authedData.sex)) {
                    ((RadioButton) findViewById(R.id.sex_male)).setChecked(true);
                } else if ("2".equals(authedData.sex)) {
                    ((RadioButton) findViewById(R.id.sex_female)).setChecked(true);
                }

                // Converts 5 dp to pixels; at density 2.0 tmp is 10, giving padding of 20 px on
                // the sides and 10 px on top and bottom of the checked button.
                int tmp = (int) (5 * getResources().getDisplayMetrics().density);
                if ("1".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp0)).setChecked(true);
                    if (isSeeModle)
                        findViewById(R.id.trans_exp0).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                    findViewById(R.id.trans_exp0).setPadding(2 * tmp, tmp, 2 * tmp, tmp);
                } else if ("2".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp1)).setChecked(true);
                    if (isSeeModle)
                        findViewById(R.id.trans_exp1).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                    findViewById(R.id.trans_exp1).setPadding(2 * tmp, tmp, 2 * tmp, tmp);
                } else if ("3".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp2)).setChecked(true);
                    if (isSeeModle)
                        findViewById(R.id.trans_exp2).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                    findViewById(R.id.trans_exp2).setPadding(2 * tmp, tmp, 2 * tmp, tmp);
                } else if ("4".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp3)).setChecked(true);
                    if (isSeeModle)
                        findViewById(R.id.trans_exp3).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                    findViewById(R.id.trans_exp3).setPadding(2 * tmp, tmp, 2 * tmp, tmp);
                }

                // In view mode, each field is locked only when the server sent a value for it;
                // empty fields stay as they are.
                if (isSeeModle && !TextUtils.isEmpty(authedData.firstname)) {
                    disableTextView(R.id.name);
                }
                if (isSeeModle && !TextUtils.isEmpty(authedData.education) && !"0".equals(authedData.education)) {
                    disableTextView(R.id.edu);
                    findViewById(R.id.edu_wrap).setClickable(false);
                }
                if (isSeeModle && !TextUtils.isEmpty(authedData.sex)) {
                    findViewById(R.id.sex_male).setEnabled(false);
                    findViewById(R.id.sex_female).setEnabled(false);
                }
                // The digit check stops parseInt from getting non-numeric text, and a value of 0
                // leaves the buttons enabled.
                if (isSeeModle && !TextUtils.isEmpty(authedData.experience) && TextUtils.isDigitsOnly(authedData.experience) && Integer.parseInt(authedData.experience) > 0) {
                    findViewById(R.id.trans_exp0).setEnabled(false);
                    findViewById(R.id.trans_exp1).setEnabled(false);
                    findViewById(R.id.trans_exp2).setEnabled(false);
                    findViewById(R.id.trans_exp3).setEnabled(false);
                }
                if (isSeeModle && authedData.auth != null) {
                    AuthedGuideInfo.AuthedGuideInner auth = authedData.auth;
                    if (!TextUtils.isEmpty(auth.lang)) {
                        // Language ids are comma-separated; each is turned into its name and the
                        // names are joined with commas. For "3,5" the buffer becomes "A,B," and
                        // the substring drops the last comma, giving "A,B".
                        String[] langIds = auth.lang.split(",");
                        StringBuffer sb = new StringBuffer();
                        for (String id : langIds) {
                            sb.append(SystemConfigManager.get().getLanguageName(id) + ",");
                        }
                        bindText(R.id.lang, sb.substring(0, sb.length() - 1).toString());
                        disableTextView(R.id.lang);
                    }
                    // The certificate view shows the stored thumbnail as an image, so its
                    // placeholder text is cleared.
                    TextView certView = (TextView) findViewById(R.id.cert);
                    ImageUtils.get().display(certView, auth.attachment_pic_thumb);
                    certView.setText("");
                    bindText(R.id.area, auth.getServiceCity(config));
                    disableTextView(R.id.area);

                    // Service item ids are turned into display names and joined the same way as
                    // the languages.
                    if (!TextUtils.isEmpty(auth.tourProvideId)) {
                        String[] ids = auth.tourProvideId.split(",");
                        StringBuffer sb = new StringBuffer();
                        for (String id : ids) {
                            sb.append(SystemConfigManager.get().getGuideServiceItemById(id).getDisplayName(config) + ",");
                        }
                        bindText(R.id.guide_service_items, sb.substring(0, sb.length() - 1).toString());
                        disableTextView(R.id.guide_service_items);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Sends each click to the matching selector, to finish, or to the check-and-continue step.
        switch (v.getId()) {
            case R.id.top_left:
                finish();
                break;
            case R.id.edu_wrap:
                selectEdu();
                break;
            case R.id.lang_wrap:
                selectLang();
                break;
            case R.id.cert_wrap:
                selectCert();
                break;
            case R.id.area_wrap:
                selectArea();
                break;
            case R.id.service_items_wrap:
                selectServiceItems();
                break;
            case R.id.next:
                // Spaces are stripped from name and contact before both checking and sending them.
                guideTempInfo.base_firstname = ((EditText) findViewById(R.id.name)).getText().toString().replaceAll(" ", "");
                guideTempInfo.base_contact = ((EditText) findViewById(R.id.contact)).getText().toString().replaceAll(" ", "");
                // Only edit mode checks the fields. They are checked in a fixed order, and the
                // first missing one shows a toast naming it and stops the click.
                if (!isSeeModle) {
                    if (TextUtils.isEmpty(guideTempInfo.base_firstname)) {
                        ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.guide_publish_name)));
                        return;
                    }
                    if (TextUtils.isEmpty(guideTempInfo.base_sex)) {
                        ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.accompany_order_sex)));
                        return;
                    }
                    if (TextUtils.isEmpty(guideTempInfo.base_contact)) {
                        ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.contact_qq_wechat)));
                        return;
                    }
                    if (TextUtils.isEmpty(guideTempInfo.base_education)) {
                        ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.user_info_edu_education)));
                        return;
                    }
                    if (TextUtils.isEmpty(guideTempInfo.base_experienceTo)) {
                        ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.guide_experience)));
                        return;
                    }
                    if (TextUtils.isEmpty(guideTempInfo.lang)) {
                        ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.language_auth_proficiency)));
                        return;
                    }
                    if (TextUtils.isEmpty(guideTempInfo.attachment)) {
                        ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.language_auth_cred)));
                        return;
                    }
                    // Both country and city must be set, because the area picker returns them
                    // together.
                    if (TextUtils.isEmpty(guideTempInfo.serviceCountry) || TextUtils.isEmpty(guideTempInfo.serviceCity)) {
                        ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.service_area)));
                        return;
                    }
                    if (TextUtils.isEmpty(guideTempInfo.tourProvideId)) {
                        ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.guide_service_items)));
                        return;
                    }
                }
                Logg.e(guideTempInfo.toString());
                Intent intent = null;
                // View mode copies the contact into guideBaseTempInfo and opens
                // AuthGuideEndActivity; edit mode opens AuthGuideNextActivity.
                if (isSeeModle) {
                    guideBaseTempInfo.base_contact = guideTempInfo.base_contact;
                    intent = new Intent(this, AuthGuideEndActivity.class);
                } else
                    intent = new Intent(this, AuthGuideNextActivity.class);
                // The loaded server data goes along only if the fetch returned it.
                if (authedData != null) intent.putExtra("authedData", authedData);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Comma-separated ids from the last service-item selection, rebuilt in onActivityResult.
     */
    String tourProvideId;

    private void selectServiceItems() {
        Intent intent = new Intent(this, UserInfoEduChangeActivity.class);
        intent.putExtra("tag", getString(R.string.guide_service_items));
        intent.putExtra("tag_tags", "tourPrivides");
        // Earlier choices are split into a list and sent as "selectProvides", so the picker can
        // open with them already marked.
        if (!TextUtils.isEmpty(tourProvideId)) {
            tourProvideId.split(",");
            ArrayList<String> selectDomins = new ArrayList<String>();
            for (String str : tourProvideId.split(",")) {
                selectDomins.add(str);
            }
            intent.putStringArrayListExtra("selectProvides", selectDomins);
        }
        // Sets "tag_result" so the list screen returns its selection; the result comes back under
        // REQ_SERVICE_ITEMS.
        intent.putExtra("tag_result", true);
        startActivityForResult(intent, REQ_SERVICE_ITEMS);

    }

    /**
     * The language screen returns one LanguageInfo under the "tag" extra, handled in REQ_LANG.
     */
    private void selectLang() {
        Intent intent = new Intent(this, SelectListActivity.class);
        intent.putExtra("tag", "language");
        intent.putExtra("title", getString(R.string.language));
        startActivityForResult(intent, REQ_LANG);
    }

    /**
     * The popup starts at the education text shown now and calls OnSure with the chosen label.
     */
    private void selectEdu() {
        PickerPopwindow eduPopWindow = new PickerPopwindow(this, PickerPopwindow.MAJOR_POPWINDOW);
        eduPopWindow.setMajorValue(((TextView) findViewById(R.id.edu)).getText().toString());
        eduPopWindow
                .setOnPopWindowChangeListener(new PickerPopwindow.PopWindowChangeListener() {
                    @Override
                    public void OnSure(String date) {
                        // Education is stored as the label's 1-based position in edu_tags, so the
                        // third entry gives "3". A label not in the array still shows on screen
                        // but leaves base_education unchanged.
                        String[] edus = getResources().getStringArray(R.array.edu_tags);
                        List<String> asList = Arrays.asList(edus);
                        if (asList.contains(date)) {
                            guideTempInfo.base_education = (asList.indexOf(date) + 1) + "";
                        }
                        bindText(R.id.edu, date);
                    }

                });
        eduPopWindow.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void selectArea() {
        Intent intent = new Intent(this, CityActivity.class);
        // Opens the city screen with type "3"; the chosen CityInfo comes back under REQ_AREA.
        intent.putExtra("type", "3");
        startActivityForResult(intent, REQ_AREA);
    }

    private void selectCert() {
        PicPopupWindow menuWindow = new PicPopupWindow(this, null, new PicPopListeren() {
            // 选择相片
            public void selectPic() {
                // A picked image is cropped into a new cache file named by the current
                // milliseconds.
                photoFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                photoUri = Uri.fromFile(photoFile);
                Intent innerIntent = new Intent(Intent.ACTION_PICK, null);
                innerIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                innerIntent.setType("image/*");
                innerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(innerIntent, PICK_PHOTO);
            }

            @Override
            public void takePic() {
                // A camera capture is written straight to a timestamped file under DCIM through
                // EXTRA_OUTPUT, and is then cropped in place.
                photoFile = new File(Util.getSDCardPath() + File.separator + "DCIM" + File.separator + System.currentTimeMillis() + ".jpg");
                photoUri = Uri.fromFile(photoFile);
                picIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                picIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(picIntent, TAKE_PHOTO);
            }
        });
        // Shows the picker popup from the bottom of the content view.
        menuWindow.setType(PicPopupWindow.TYPE_AUTH);
        // 设置Popupwindow显示位置（从底部弹出）
        menuWindow.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored, so guideTempInfo keeps its earlier values.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case PICK_PHOTO:
                // 取得URI
                Uri uri = data.getData();
                // A gallery pick crops from the chosen image's URI into photoUri, while a camera
                // capture uses photoUri as both input and output.
                startPhotoZoom(uri, photoUri);
                break;

            case TAKE_PHOTO:
                startPhotoZoom(photoUri, photoUri);
                break;

            case REQ_LANG:
                // The chosen language's id goes into guideTempInfo and its name is shown.
                LanguageInfo languageInfo = (LanguageInfo) data.getSerializableExtra("tag");
                guideTempInfo.lang = languageInfo.language_id;
                bindText(R.id.lang, languageInfo.getName(config));
                break;
            case REQ_AREA:
                CityInfo cityInfo = (CityInfo) data.getSerializableExtra("tag");
                // A null city leaves the area text and ids unchanged.
                if (cityInfo != null) {
                    bindText(R.id.area, cityInfo.getCityName(config));
                    guideTempInfo.serviceCountry = cityInfo.country_id;
                    guideTempInfo.serviceCity = cityInfo.city_id;
                }
                break;
            case REQ_CERT:
                // REQ_CERT is the crop result. The upload starts only if the cropped file decodes
                // to a bitmap; otherwise nothing happens.
                if (photoFile == null) return;
                String filePath = photoFile.getAbsolutePath();

                Bitmap bitmap = ImageUtils.getBitmap(this, filePath);
                if (bitmap != null) {
                    uploadImage(filePath);
                }
                break;
            case REQ_SERVICE_ITEMS:
                // The id list is cleared and rebuilt from the returned items, with a comma after
                // each one except the last, so ids 4 and 9 give "4,9". The label shows the item
                // count, which is 0 when the list is null.
                tourProvideId = "";
                List<TourProvidesInfo> datas = (List<TourProvidesInfo>) data.getSerializableExtra("tag");
                if (datas != null && !datas.isEmpty())
                    for (TourProvidesInfo item : datas) {
                        tourProvideId += item.id + (datas.indexOf(item) == (datas.size() - 1) ? "" : ",");
                    }
                bindText(R.id.guide_service_items, getString(R.string.guide_service_teims_num, datas == null ? 0 : datas.size()));
                guideTempInfo.tourProvideId = tourProvideId;
                break;
            default:
                break;
        }

    }

    private void uploadImage(final String filePath) {
        // Builds the upload form with the screen's width and height in pixels, under the form
        // field "pic".
        FormImage image = new FormImage(filePath, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        image.setRequestName("pic");

        Bitmap cropBitmap = S2BUtils.readBitmap(this, filePath);
        // The upload name encodes the cropped image's size and a timestamp, for example
        // 800_600_<timestamp>.jpeg.
        image.setFileName(cropBitmap.getWidth() + "_" + cropBitmap.getHeight() + "_" + DateUtils.getCurrentDateTimestamp() + ".jpeg");
        List<FormImage> imageList = new ArrayList<FormImage>();
        imageList.add(image);
        showLoadingDialog();
        RequestParams params = ApiRequest.getBaseRequestParams();
        // Uploads to "User/upfileAttachment" with type "user_verify_lang".
        params.put("type", "user_verify_lang");
        ApiRequest.get().uploadImages("User/upfileAttachment", params, imageList, UplaodAttachRes.class, new ApiRequest.ApiResult<UplaodAttachRes>() {
            @Override
            public void onResult(UplaodAttachRes result) {
                dismissLoadingDialog();
                // On success, the returned id becomes guideTempInfo.attachment, which the next
                // button requires, and the local file is shown in the certificate view. On
                // failure, a network toast shows and the attachment stays unchanged.
                if (result != null && result.getData() != null) {
                    String imageId = result.getData().getId();
                    guideTempInfo.attachment = imageId;
                    bindText(R.id.cert, "");
                    ImageUtils.get().display((View) findViewById(R.id.cert), filePath);
                } else {
                    ToastHelper.showMessage(R.string.network_code_105);
                }
            }
        });
    }

    /**
     * Opens the crop screen on the source URI with outUri as its output; its return arrives as
     * REQ_CERT.
     */
    private void startPhotoZoom(Uri uri, Uri outUri) {
        Intent intent = new Intent(this, NewCropImageActivity.class);
        intent.setData(uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(intent, REQ_CERT);
    }

    /**
     * Server data from initData; null until the fetch succeeds, and passed on by the next button
     * when set.
     */
    AuthedGuideInfo authedData;

    /**
     * True when the screen only shows an earlier submission; it turns off field checks and locks
     * fields that already have values.
     */
    public static boolean isSeeModle;

    /**
     * Left empty because this screen handles its replies in the ApiRequest callbacks instead.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> result) {
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage<T> result) {
    }

    /**
     * Grays out a TextView and disables it; a missing view, or one that is not a TextView, is
     * skipped.
     */
    private void disableTextView(int id) {
        View view = findViewById(id);
        if (view == null || !(view instanceof TextView)) return;
        ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.hint_text_color));
        view.setEnabled(false);
    }
}
