/*
 * Runs the accompany-service authentication form: it loads the user's existing auth record from
 * "ServiceAuth/getAuthInfo" with type "3", fills the views with it, and collects new values into
 * the static accompanyTempInfo. Education is picked in a popup, while language, service area and
 * preferred offline domains come back from sub-activities through onActivityResult, keyed by the
 * REQ_* and photo request codes. The certificate photo takes a chain of results (camera or
 * gallery, then crop, then upload), and the returned attachment id is stored for validation.
 * Pressing next validates the fields unless the intent asked for view mode, then starts the next
 * or end activity with the loaded record attached.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.FormImage;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.AuthAccompanyInfo;
import com.obletro.stb.entity.AuthBaseInfo;
import com.obletro.stb.entity.AuthedAccompanyInfo;
import com.obletro.stb.entity.CityInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.UserEduInfo;
import com.obletro.stb.entity.result.AuthedAccompanyRes;
import com.obletro.stb.entity.result.UplaodAttachRes;
import com.obletro.stb.entity.result.UserInfoChangeRes;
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
 * T is only passed through to BaseActivity; taps are routed by view id in onClick.
 */
public class AuthAccompanyActivity<T> extends BaseActivity<T> implements View.OnClickListener {

    /**
     * Type check boxes that are currently checked, in the order they were checked;
     * transTypeListener uses its size to enforce a two-box cap.
     */
    List<CompoundButton> transtypeViewList = new ArrayList<>();
    /**
     * Static, and assigned only in view mode by initData; onClick copies the contact into it
     * before opening the end activity.
     */
    public static AuthBaseInfo accompanyBaseTempInfo;
    /**
     * Static so it outlives this instance; every onCreate replaces it with an empty object, and
     * the listeners, pickers and result handlers write form values into it.
     */
    public static AuthAccompanyInfo accompanyTempInfo;
    /**
     * Server record from getAuthInfo; it stays null until a non-empty response arrives and is
     * forwarded as the "authedData" extra.
     */
    AuthedAccompanyInfo authedData;
    /**
     * Comma-joined ids of the domains chosen in the REQ_GOOD_AT screen, sent back to that screen
     * to preselect them.
     */
    String domainId;
    /**
     * Static view-mode flag, read from the "isSeeModle" intent extra; when true, most fields are
     * shown read-only and validation is skipped.
     */
    public static boolean isSeeModle;
    /**
     * Caps the selection at two types. With boxes 0 and 1 checked, checking box 2 makes the size
     * 3, so a toast is shown and box 2 is unchecked again.
     */
    CompoundButton.OnCheckedChangeListener transTypeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                transtypeViewList.add(buttonView);
            } else {
                transtypeViewList.remove(buttonView);
            }
            if (transtypeViewList.size() > 2) {
                ToastHelper.showMessage(R.string.order_talk_release_hint1);
                // setChecked(false) calls this listener again with isChecked false, which already
                // removes the box; the remove on the next line then finds nothing and changes
                // nothing.
                buttonView.setChecked(false);
                transtypeViewList.remove(buttonView);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_accompany);
        // This must run before initView, because the listeners attached there write into this
        // object as soon as a button is checked.
        accompanyTempInfo = new AuthAccompanyInfo();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // 用户性别
        RadioGroup sexWrap = (RadioGroup) findViewById(R.id.sex_wrap);
        // Sex codes are "1" for male and "2" for female; any other id leaves base_sex unchanged.
        sexWrap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.sex_male) {
                    accompanyTempInfo.base_sex = "1";
                } else if (checkedId == R.id.sex_female) {
                    accompanyTempInfo.base_sex = "2";
                }
            }
        });

        // 陪同经验
        RadioGroup expWrap = (RadioGroup) findViewById(R.id.exp_wrap);
        // Experience codes "1" to "4" map in order to trans_exp0 to trans_exp3.
        expWrap.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.trans_exp0) {
                    accompanyTempInfo.base_experienceAc = "1";
                } else if (checkedId == R.id.trans_exp1) {
                    accompanyTempInfo.base_experienceAc = "2";
                } else if (checkedId == R.id.trans_exp2) {
                    accompanyTempInfo.base_experienceAc = "3";
                } else if (checkedId == R.id.trans_exp3) {
                    accompanyTempInfo.base_experienceAc = "4";
                }
            }
        });
        ((CheckBox) findViewById(R.id.trans_type0)).setOnCheckedChangeListener(transTypeListener);
        ((CheckBox) findViewById(R.id.trans_type1)).setOnCheckedChangeListener(transTypeListener);
        ((CheckBox) findViewById(R.id.trans_type2)).setOnCheckedChangeListener(transTypeListener);

    }

    @Override
    protected void initData() {
        isSeeModle = getIntent().getBooleanExtra("isSeeModle", false);

        // View mode makes the selection rows stop taking taps, hides the tip and creates the base
        // info object that onClick fills later.
        if (isSeeModle) {
            accompanyBaseTempInfo = new AuthBaseInfo();
            bindText(R.id.title, R.string.accompany_info);
            findViewById(R.id.name_wrap).setClickable(false);
            findViewById(R.id.edu_wrap).setClickable(false);
            findViewById(R.id.lang_wrap).setClickable(false);
            findViewById(R.id.cert_wrap).setClickable(false);
            findViewById(R.id.area_wrap).setClickable(false);
            findViewById(R.id.offline_good_at_wrap).setClickable(false);
            findViewById(R.id.tip).setVisibility(View.GONE);
        }
        // Type "3" selects the accompany auth record; selectArea passes the same type to
        // CityActivity.
        RequestParams params = ApiRequest.getBaseRequestParams();
        params.put("type", "3");
        showLoadingDialog();
        ApiRequest.get().sendRequest("ServiceAuth/getAuthInfo", params, AuthedAccompanyRes.class, new ApiRequest.ApiResult<AuthedAccompanyRes>() {
            @Override
            public void onResult(AuthedAccompanyRes result) {
                // The dialog is dismissed 500 ms later on every response, including the null case
                // handled below.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                }, 500);


                // If the response is empty, the form stays blank and authedData stays null, so
                // next sends no "authedData" extra.
                if (result == null || result.data == null) {
                    return;
                }
                authedData = result.data;
                // 姓名
                bindText(R.id.name, authedData.firstname);
                //联系方式
                bindText(R.id.contact, authedData.contact);

                // 学历
                bindText(R.id.edu, authedData.getEducation(AuthAccompanyActivity.this));
                // An education of "0" is treated as unset, so edit-mode validation still asks for
                // it.
                accompanyTempInfo.base_education = "0".equals(authedData.education) ? null : authedData.education;

                // 性别
                if ("1".equals(authedData.sex)) {
                    ((RadioButton) findViewById(R.id.sex_male)).setChecked(true);
                } else if ("2".equals(authedData.sex)) {
                    ((RadioButton) findViewById(R.id.sex_female)).setChecked(true);
                }

                // 5dp 的内边距
                int m = (int) (AuthAccompanyActivity.this.getResources().getDisplayMetrics().density * 5);

                // 陪同经验
                if ("1".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp0)).setChecked(true);
                    // setChecked above also fires the expWrap listener, so base_experienceAc takes
                    // the loaded code (the sex radios feed base_sex the same way); only view mode
                    // switches to the gray checked background.
                    if (isSeeModle) {
                        findViewById(R.id.trans_exp0).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                    }
                    // The padding is set again after any background change. m is 5 dp in pixels,
                    // so at density 3 it is 15 and the padding becomes 30, 15, 30, 15.
                    findViewById(R.id.trans_exp0).setPadding(2 * m, m, 2 * m, m);
                } else if ("2".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp1)).setChecked(true);
                    if (isSeeModle) {
                        findViewById(R.id.trans_exp1).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                    }
                    findViewById(R.id.trans_exp1).setPadding(2 * m, m, 2 * m, m);
                } else if ("3".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp2)).setChecked(true);
                    if (isSeeModle) {
                        findViewById(R.id.trans_exp2).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                    }
                    findViewById(R.id.trans_exp2).setPadding(2 * m, m, 2 * m, m);
                } else if ("4".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp3)).setChecked(true);
                    if (isSeeModle) {
                        findViewById(R.id.trans_exp3).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                    }
                    findViewById(R.id.trans_exp3).setPadding(2 * m, m, 2 * m, m);
                }

                // 置灰
                if (isSeeModle && !TextUtils.isEmpty(authedData.firstname)) {
                    disableTextView(R.id.name);
                }
                // Education "0" counts as empty here, matching the mapping to null above.
                if (isSeeModle && !TextUtils.isEmpty(authedData.education) && !"0".equals(authedData.education)) {
                    disableTextView(R.id.edu);
                    findViewById(R.id.edu_wrap).setClickable(false);
                }
                if (isSeeModle && !TextUtils.isEmpty(authedData.sex)) {
                    findViewById(R.id.sex_male).setEnabled(false);
                    findViewById(R.id.sex_female).setEnabled(false);
                }
                // isDigitsOnly guards parseInt from throwing on non-numeric text; "0" or an empty
                // value leaves the four radios enabled.
                if (isSeeModle && !TextUtils.isEmpty(authedData.experience) && TextUtils.isDigitsOnly(authedData.experience) && Integer.parseInt(authedData.experience) > 0) {
                    findViewById(R.id.trans_exp0).setEnabled(false);
                    findViewById(R.id.trans_exp1).setEnabled(false);
                    findViewById(R.id.trans_exp2).setEnabled(false);
                    findViewById(R.id.trans_exp3).setEnabled(false);
                }

                // Language, certificate, area, type and domain are filled only in view mode and
                // only when the nested auth record exists.
                if (isSeeModle && authedData.auth != null) {
                    AuthedAccompanyInfo.AuthedAccompanyInner auth = authedData.auth;

                    // 语言能力
                    if (!TextUtils.isEmpty(auth.lang)) {
                        // Each id is mapped to its display name followed by a comma, e.g. "1,3"
                        // becomes "NameA,NameB," before the last character is cut.
                        String[] langIds = auth.lang.split(",");
                        StringBuffer sb = new StringBuffer();
                        for (String id : langIds) {
                            sb.append(SystemConfigManager.get().getLanguageName(id) + ",");
                        }
                        // Every id appends at least a comma, so the buffer is never empty here and
                        // cutting the last character is in range.
                        bindText(R.id.lang, sb.substring(0, sb.length() - 1).toString());

                        disableTextView(R.id.lang);
                    }
                    // 资质证明
                    TextView certView = (TextView) findViewById(R.id.cert);
                    // The thumbnail is shown on the certificate view and its placeholder text is
                    // cleared, so only the image remains.
                    ImageUtils.get().display(certView, auth.attachment_pic_thumb);
                    certView.setText("");

                    // 服务地区
                    bindText(R.id.area, auth.getServiceCity(config));
                    disableTextView(R.id.area);

                    // 陪同类型
                    if (!TextUtils.isEmpty(auth.grade)) {
                        // Grade codes "1" to "3" map to trans_type0 to trans_type2. Each
                        // setChecked runs transTypeListener, so the two-box cap applies here too:
                        // with "1,2,3" the third box is unchecked again with a toast.
                        String[] gradeIds = auth.grade.split(",");
                        for (String gradeId : gradeIds) {
                            if ("1".equals(gradeId)) {
                                ((CheckBox) findViewById(R.id.trans_type0)).setChecked(true);
                                findViewById(R.id.trans_type0).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                                findViewById(R.id.trans_type0).setPadding(2 * m, m, 2 * m, m);
                            } else if ("2".equals(gradeId)) {
                                ((CheckBox) findViewById(R.id.trans_type1)).setChecked(true);
                                findViewById(R.id.trans_type1).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                                findViewById(R.id.trans_type1).setPadding(2 * m, m, 2 * m, m);
                            } else if ("3".equals(gradeId)) {
                                ((CheckBox) findViewById(R.id.trans_type2)).setChecked(true);
                                findViewById(R.id.trans_type2).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                                findViewById(R.id.trans_type2).setPadding(2 * m, m, 2 * m, m);
                            }
                        }
                    }
                    // In view mode all three type boxes are disabled whether or not any code
                    // matched.
                    findViewById(R.id.trans_type0).setEnabled(false);
                    findViewById(R.id.trans_type1).setEnabled(false);
                    findViewById(R.id.trans_type2).setEnabled(false);

                    // 擅长领域(钟意的线下活动)
                    if (!TextUtils.isEmpty(auth.uSpecialtyId)) {
                        String[] ids = auth.uSpecialtyId.split(",");
                        StringBuffer sb = new StringBuffer();
                        for (String id : ids) {
                            AreaInfo area = SystemConfigManager.get().getAreaInfoById(id);
                            if (area != null) {
                                sb.append(area.getDisplayName(config) + ",");
                            }
                        }
                        // Same trailing comma trimming as for languages; ids with no area entry
                        // are skipped.
                        bindText(R.id.offline_good_at, sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "");

                        disableTextView(R.id.offline_good_at);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps are dispatched by view id; each selector opens a picker whose result lands in
        // accompanyTempInfo.
        int i = v.getId();
        if (i == R.id.top_left) {
            finish();
        } else if (i == R.id.edu_wrap) {
            selectEdu();
        } else if (i == R.id.lang_wrap) { // 选语言
            selectLang();
        } else if (i == R.id.cert_wrap) { // 资质证明
            selectCert();
        } else if (i == R.id.area_wrap) { // 服务区域
            selectArea();
        } else if (i == R.id.offline_good_at_wrap) {
            selectGoodAt();
        } else if (i == R.id.next) {
            // Only space characters are stripped, e.g. "Li Ming" becomes "LiMing"; tabs and other
            // whitespace remain.
            accompanyTempInfo.base_firstname = ((EditText) findViewById(R.id.name)).getText().toString().replaceAll(" ", "");
            accompanyTempInfo.base_contact = ((EditText) findViewById(R.id.contact)).getText().toString().replaceAll(" ", "");

            // The grade is rebuilt from the boxes in box order, not check order: boxes 0 and 2
            // give "1,3,", which is trimmed to "1,3".
            String transType = "";
            if (((CheckBox) findViewById(R.id.trans_type0)).isChecked()) {
                transType += "1,";
            }
            if (((CheckBox) findViewById(R.id.trans_type1)).isChecked()) {
                transType += "2,";
            }
            if (((CheckBox) findViewById(R.id.trans_type2)).isChecked()) {
                transType += "3,";
            }
            // With no box checked, grade is cleared.
            if (transType.length() > 0) {
                accompanyTempInfo.grade = transType.substring(0, transType.length() - 1);
            } else {
                accompanyTempInfo.grade = "";
            }

            // In edit mode, fields are checked in a fixed order, and the first empty one shows a
            // toast naming it and stops here; view mode skips all checks.
            if (!isSeeModle) {
                if (TextUtils.isEmpty(accompanyTempInfo.base_firstname)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.guide_publish_name)));
                    return;
                } else if (TextUtils.isEmpty(accompanyTempInfo.base_sex)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.accompany_order_sex)));
                    return;
                } else if (TextUtils.isEmpty(accompanyTempInfo.base_contact)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.contact_qq_wechat)));
                    return;
                } else if (TextUtils.isEmpty(accompanyTempInfo.base_education)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.user_info_edu_education)));
                    return;
                } else if (TextUtils.isEmpty(accompanyTempInfo.base_experienceAc)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.translation_experience)));
                    return;
                } else if (TextUtils.isEmpty(accompanyTempInfo.lang)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.language_auth_proficiency)));
                    return;
                } else if (TextUtils.isEmpty(accompanyTempInfo.attachment)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.language_auth_cred)));
                    return;
                } else if (TextUtils.isEmpty(accompanyTempInfo.serviceCountry) || TextUtils.isEmpty(accompanyTempInfo.serviceCity)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.service_area)));
                    return;
                } else if (TextUtils.isEmpty(accompanyTempInfo.grade)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.type_of_translation)));
                    return;
                } else if (TextUtils.isEmpty(accompanyTempInfo.uSpecialtyId)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.user_info_edu_domain)));
                    return;
                }
            }

            Logg.e(accompanyTempInfo.toString());
            Intent intent;
            // View mode goes to the end activity and copies the contact into the base info created
            // in initData; edit mode continues to the next form step.
            if (isSeeModle) {
                intent = new Intent(this, AuthAccompanyEndActivity.class);
                accompanyBaseTempInfo.base_contact = accompanyTempInfo.base_contact;
            } else {
                intent = new Intent(this, AuthAccompanyNextActivity.class);
            }

            // authedData is null when the request failed or has not returned yet, and then no
            // extra is added.
            if (authedData != null) {
                intent.putExtra("authedData", authedData);
            }
            startActivity(intent);
        }
    }

    /**
     * Request codes for onActivityResult. They must stay distinct from each other and from
     * PICK_PHOTO and TAKE_PHOTO, because a single switch dispatches on them; REQ_CERT marks the
     * crop result, not the photo choice.
     */
    private static final int REQ_AREA = 2; // 请求区域列表
    private static final int REQ_CERT = 1; // 获取资质

    private static final int REQ_GOOD_AT = 5; // 擅长领域(钟意的领域)
    private static final int REQ_LANG = 0; // 请求语言

    /**
     * Opens the domain editor with type "3" and the current selection; the result comes back as
     * REQ_GOOD_AT.
     */
    private void selectGoodAt() {
        Intent intent = new Intent(this, UserInfoEduChangeActivity.class);
        intent.putExtra("tag", getString(R.string.user_info_edu_domain));
        intent.putExtra("tag_hint", getString(R.string.user_info_edu_introduction_hint));

        intent.putExtra("orderType", "3");
        intent.putExtra("tag_tags", "tag_domain_tags");
        // 已选择的领域
        if (!TextUtils.isEmpty(domainId)) {
            String[] split = domainId.split(",");
            ArrayList<String> selectDomins = new ArrayList<>();
            for (String domain : domainId.split(",")) {
                selectDomins.add(domain);
            }
            intent.putStringArrayListExtra("selectDomains", selectDomins);
        }

        intent.putExtra("tag_type", new UserEduInfo()); // 编辑类型
        // The editor limits its text input to 100 characters.
        intent.putExtra("tag_text_num", 100); // 限制输入字数
        intent.putExtra("tag_result", true);
        startActivityForResult(intent, REQ_GOOD_AT); // 开启页面
    }


    /**
     * Opens the language list; the chosen LanguageInfo comes back under "tag" with REQ_LANG.
     */
    private void selectLang() {
        Intent intent = new Intent(this, SelectListActivity.class);
        intent.putExtra("tag", "language");
        intent.putExtra("title", getString(R.string.language));
        startActivityForResult(intent, REQ_LANG);
    }

    /**
     * The picker starts at the currently shown label. OnSure receives the chosen label, and the
     * code is its 1-based index in R.array.edu_tags, e.g. the third entry gives "3".
     */
    private void selectEdu() {
        PickerPopwindow eduPopWindow = new PickerPopwindow(this, PickerPopwindow.MAJOR_POPWINDOW);
        eduPopWindow.setMajorValue(((TextView) findViewById(R.id.edu)).getText().toString());
        eduPopWindow.setOnPopWindowChangeListener(new PickerPopwindow.PopWindowChangeListener() {
            @Override
            public void OnSure(String date) {
                String[] edus = getResources().getStringArray(R.array.edu_tags);
                List<String> asList = Arrays.asList(edus);
                // A label not found in the array is still shown, but base_education keeps its
                // previous value.
                if (asList.contains(date)) {
                    accompanyTempInfo.base_education = "" + (asList.indexOf(date) + 1);
                }
                bindText(R.id.edu, date);
            }
        });
        eduPopWindow.showAtLocation((View) findViewById(R.id.content), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Opens the city list with type "3"; the picked CityInfo returns with REQ_AREA.
     */
    private void selectArea() {
        Intent intent = new Intent(this, CityActivity.class);
        intent.putExtra("type", "3");
        startActivityForResult(intent, REQ_AREA);
    }

    /**
     * Both choices end in startPhotoZoom, whose crop writes to photoUri; the REQ_CERT handler then
     * reads photoFile, so the two must keep pointing at the same file.
     */
    private void selectCert() {
        PicPopupWindow menuWindow = new PicPopupWindow(this, null, new PicPopListeren() {
            @Override
            public void takePic() {
                // The camera writes its full image into the DCIM folder under a name built from
                // the current time in milliseconds.
                photoFile = new File(Util.getSDCardPath() + File.separator + "DCIM" + File.separator + System.currentTimeMillis() + ".jpg");

                photoUri = Uri.fromFile(photoFile);
                picIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                picIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(picIntent, TAKE_PHOTO);
            }

            @Override
            public void selectPic() {
                // For the gallery, photoFile is only the crop target in the cache dir; the picked
                // image arrives as data.getData().
                photoFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                photoUri = Uri.fromFile(photoFile);
                Intent picture = new Intent(Intent.ACTION_PICK, null);
                picture.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                picture.setType("image/*");
                // setData and setType each clear the other, so this final call is what leaves both
                // the URI and the image type on the intent.
                picture.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(picture, PICK_PHOTO);
            }
        });
        menuWindow.setType(PicPopupWindow.TYPE_AUTH);
        menuWindow.showAtLocation((View) findViewById(R.id.content), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Request codes for the photo choice, kept apart from the REQ_* codes in the same switch.
     */
    private static final int PICK_PHOTO = 7;
    private static final int TAKE_PHOTO = 8;

    /**
     * Shared between the popup callbacks and onActivityResult; these fields live only in this
     * instance's memory.
     */
    private Intent picIntent;
    private File photoFile;
    private Uri photoUri;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results fall through with no change to the form.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_LANG:
                    // The result extra is cast and read directly, so a successful return must
                    // carry a LanguageInfo under "tag".
                    LanguageInfo languageInfo = (LanguageInfo) data.getSerializableExtra("tag");
                    accompanyTempInfo.lang = languageInfo.language_id;
                    bindText(R.id.lang, languageInfo.getName(config));
                    break;
                // The bitmap only checks that the cropped file decodes; the upload itself reads
                // the file path.
                case REQ_CERT:
                    if (photoFile != null) {
                        String filePath = photoFile.getAbsolutePath();

                        Bitmap bitmap = ImageUtils.getBitmap(this, filePath);
                        if (bitmap != null) {
                            uploadImage(filePath);
                        }
                    }
                    break;
                case REQ_AREA:
                    // A missing CityInfo leaves the previous area untouched.
                    CityInfo cityInfo = (CityInfo) data.getSerializableExtra("tag");
                    if (cityInfo != null) {
                        bindText(R.id.area, cityInfo.getCityName(config));
                        accompanyTempInfo.serviceCountry = cityInfo.country_id;
                        accompanyTempInfo.serviceCity = cityInfo.city_id;
                    }
                    break;
                case REQ_GOOD_AT:
                    // domainId is rebuilt from scratch. A comma is added except after the last
                    // item, so ids 4 and 9 give "4,9"; an empty or null list gives "".
                    domainId = "";
                    UserInfoChangeRes domain = (UserInfoChangeRes) data.getSerializableExtra("tag");
                    ArrayList<AreaInfo> areaRes = domain.getAreaRes();
                    if (areaRes != null && !areaRes.isEmpty()) {
                        for (AreaInfo item : areaRes) {
                            domainId += item.id + (areaRes.indexOf(item) == areaRes.size() - 1 ? "" : ",");
                        }
                    }
                    // The row shows a count of chosen domains, not their names; a null list counts
                    // as 0.
                    bindText(R.id.offline_good_at, getString(R.string.user_info_add_domain_num, areaRes == null ? 0 : areaRes.size()));
                    accompanyTempInfo.uSpecialtyId = domainId;
                    break;
                case PICK_PHOTO:
                    // The picked image is cropped into photoUri, which points at the cache file
                    // chosen in selectPic.
                    Uri uri = data.getData();
                    startPhotoZoom(uri, photoUri);
                    break;
                case TAKE_PHOTO:
                    // The camera photo is cropped in place, with the same URI used for input and
                    // output.
                    startPhotoZoom(photoUri, photoUri);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Uploads the cropped image as form field "pic" with type "user_verify_lang"; the screen size
     * is passed to FormImage, and the file name is width_height_timestamp.jpeg taken from the
     * decoded bitmap.
     */
    private void uploadImage(final String filePath) {
        FormImage image = new FormImage(filePath, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        image.setRequestName("pic");
        // This bitmap is used only for its width and height in the upload file name.
        Bitmap cropBitmap = S2BUtils.readBitmap(AuthAccompanyActivity.this, filePath);
        image.setFileName(cropBitmap.getWidth() + "_" + cropBitmap.getHeight() + "_" + DateUtils.getCurrentDateTimestamp() + ".jpeg");
        List<FormImage> imageList = new ArrayList<>();
        imageList.add(image);
        showLoadingDialog();
        RequestParams params = ApiRequest.getBaseRequestParams();
        params.put("type", "user_verify_lang");
        ApiRequest.get().uploadImages("User/upfileAttachment", params, imageList, UplaodAttachRes.class, new ApiRequest.ApiResult<UplaodAttachRes>() {
            @Override
            public void onResult(UplaodAttachRes result) {
                dismissLoadingDialog();
                // On failure a network error toast is shown, and attachment keeps any earlier id.
                if (result == null || result.getData() == null) {
                    ToastHelper.showMessage(R.string.network_code_105);
                    return;
                }
                String imageId = result.getData().getId();
                // The returned attachment id is the value edit-mode validation checks for the
                // certificate.
                accompanyTempInfo.attachment = imageId;
                bindText(R.id.cert, "");
                // The local cropped file, not a server URL, is shown as the certificate preview.
                ImageUtils.get().display((View) findViewById(R.id.cert), filePath);
            }
        });
    }

    /**
     * Starts the crop screen on uri, writing to outUri; its result returns as REQ_CERT and
     * triggers the upload.
     */
    private void startPhotoZoom(Uri uri, Uri outUri) {
        Intent intent = new Intent(this, NewCropImageActivity.class);
        intent.setData(uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(intent, REQ_CERT);
    }

    /**
     * Left empty; this activity handles its responses in the ApiRequest callbacks instead.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> result) {

    }

    /**
     * Left empty as well; failures surface through the ApiRequest callbacks above.
     */
    @Override
    protected void getHttpRequestError(HttpResultMessage<T> result) {

    }

    /**
     * Grays the text with the hint color and disables the view; ids that are missing or not a
     * TextView are ignored.
     */
    private void disableTextView(int resId) {
        View view = findViewById(resId);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.hint_text_color));
            view.setEnabled(false);
        }
    }
}
