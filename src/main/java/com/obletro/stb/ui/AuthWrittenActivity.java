/*
 * Runs a form for written-translation authentication. It collects name, sex, contact, education,
 * experience, specialty domains and up to three language rows, each with a language, a certificate
 * photo and a grade. onCreate builds a fresh static writtenTempInfo, initView registers radio
 * listeners that write codes into it, and initData loads saved data from "ServiceAuth/getAuthInfo"
 * and fills the views. A true "isSeeModle" extra puts the screen in read-only mode. Pickers,
 * camera, gallery and crop screens report back through onActivityResult, where currentLangWrapId
 * picks the target row. The Next click validates the form in edit mode and opens
 * AuthWrittenNextActivity.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.entity.AreaInfo;
import com.obletro.stb.entity.AuthBaseInfo;
import com.obletro.stb.entity.AuthWrittenInfo;
import com.obletro.stb.entity.AuthedWrittenInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.UserEduInfo;
import com.obletro.stb.entity.WriteAuthInfo;
import com.obletro.stb.entity.result.AuthedWrittenRes;
import com.obletro.stb.entity.result.UserInfoChangeRes;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.PicPopListeren;
import com.obletro.stb.view.PicPopupWindow;
import com.obletro.stb.view.picker.PickerPopwindow;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles every click through onClick, which branches on the view id. All form state lives in the
 * shared writtenTempInfo, which the radio listeners and activity results keep up to date.
 */
public class AuthWrittenActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Request codes for startActivityForResult. They must stay distinct because onActivityResult
     * tells the returning screen apart only by this number.
     */
    private static final int REQ_GOOD_AT = 5;
    /**
     * Gallery pick result. It is passed on to the crop screen and is not used as a picture
     * directly.
     */
    private static final int PICK_PHOTO = 7;
    /**
     * Camera result. The photo is already in photoFile and goes on to cropping next.
     */
    private static final int TAKE_PHOTO = 8;

    /**
     * Language list result. It is applied to the row named by currentLangWrapId.
     */
    private static final int REQ_LANG = 0;
    /**
     * Crop screen result. Only this code reads photoFile and sets a certificate picture.
     */
    private static final int REQ_CERT = 1;
    /**
     * Cap on language entries, 3. The add button and form visibility compare authedLangCount with
     * this value and with this value minus one.
     */
    private static int maxAuthlang = 3;
    /**
     * URI of photoFile. It is the camera output and the crop output target.
     */
    private Uri photoUri;
    /**
     * Where the camera or crop output lands. takePic or selectPic sets it, and the REQ_CERT result
     * reads it back.
     */
    private File photoFile;
    /**
     * Form state for the whole screen. It is replaced in onCreate and filled by listeners, pickers
     * and the server load, and it is public static.
     */
    public static AuthWrittenInfo writtenTempInfo;
    /**
     * Comma-separated domain ids from the last domain picker result, for example "3,7". They are
     * sent back as the preselection when the picker opens again.
     */
    String domainId;
    private Intent picIntent;
    /**
     * Created only in read-only mode. Next then copies the contact into it.
     */
    public static AuthBaseInfo writtenBaseTempInfo;
    /**
     * Id of the language row (auth_lang_wrap, auth_lang_wrap1 or auth_lang_wrap2) that receives
     * the next language or certificate result. onClick sets it before launching the picker.
     */
    private int currentLangWrapId;

    /**
     * Extra language rows and the add button, cached in initView for the add and delete clicks.
     */
    private View langWrap1, langWrap2, addView;
    /**
     * Data from the last successful load. It is forwarded to the next screen when non-null.
     */
    AuthedWrittenInfo authedData;
    /**
     * Read-only flag from the "isSeeModle" extra. It is public static and reset on every initData
     * call.
     */
    public static boolean isSeeModle;
    private static final int REQ_EDIT_COMMIT_LANG = 10;
    /**
     * Language entries counted against maxAuthlang: the submitted entries from the server, plus
     * rows opened by add, minus rows deleted.
     */
    int authedLangCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. writtenTempInfo must exist before initView's listeners can fire, and the
        // listeners must be registered before initData checks radio buttons, so that those checks
        // also store their codes.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_written);
        // A fresh object each time the activity is created, so values from a previous visit do not
        // carry over through the static field.
        writtenTempInfo = new AuthWrittenInfo();
        initView();
        initData();
    }

    @Override
    protected void initData() {
        // initData runs again after a submitted entry is edited (REQ_EDIT_COMMIT_LANG), so every
        // flag and count here is recomputed from scratch.
        isSeeModle = getIntent().getBooleanExtra("isSeeModle", false);
        if (isSeeModle) {
            // In read-only mode the title changes and the name, education and domain rows stop
            // responding to taps.
            writtenBaseTempInfo = new AuthBaseInfo();
            bindText(R.id.title, R.string.written_info);
            findViewById(R.id.name_wrap).setClickable(false);
            findViewById(R.id.edu_wrap).setClickable(false);
            findViewById(R.id.written_good_at_wrap).setClickable(false);
            findViewById(R.id.tip).setVisibility(View.GONE);
        }
        // Reset so that a reload does not add the server count on top of the old one.
        authedLangCount = 0;
        // Type "5" selects the written authentication record. "isPass" "1" is added only when
        // viewing read-only.
        RequestParams p = ApiRequest.getBaseRequestParams();
        p.put("type", "5");
        if (isSeeModle) {
            p.put("isPass", "1");
        }
        // The dialog closes in the callback 500 ms after the response arrives, whatever the
        // result.
        showLoadingDialog();
        ApiRequest.get().sendRequest("ServiceAuth/getAuthInfo", p, AuthedWrittenRes.class, new ApiRequest.ApiResult<AuthedWrittenRes>() {
            @Override
            public void onResult(AuthedWrittenRes result) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                }, 500);
                // With no response or no data, the empty form is shown with the add button, first
                // row and Next visible, and nothing is prefilled.
                if (result == null || result.data == null) {
                    findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
                    findViewById(R.id.add).setVisibility(View.VISIBLE);
                    findViewById(R.id.auth_lang_wrap).setVisibility(View.VISIBLE);
                    findViewById(R.id.next_wrap).setVisibility(View.VISIBLE);
                    return;
                }
                // Fills the header fields from the loaded record. Education "0" counts as unset,
                // so validation will still ask for it.
                authedData = result.data;
                bindText(R.id.name, authedData.firstname);
                bindText(R.id.contact, authedData.contact);
                bindText(R.id.edu, authedData.getEducation(AuthWrittenActivity.this));
                writtenTempInfo.base_education = "0".equals(authedData.education) ? null : authedData.education;
                // Copying the saved domain ids lets validation pass without reopening the domain
                // picker.
                writtenTempInfo.uSpecialtyId = authedData.uSpecialtyId;
                // Sex "1" checks male and "2" female, which in turn stores the code. Any other
                // value, including null or empty, leaves both unchecked.
                if ("1".equals(authedData.sex)) {
                    ((RadioButton) findViewById(R.id.sex_male)).setChecked(true);
                } else if ("2".equals(authedData.sex)) {
                    ((RadioButton) findViewById(R.id.sex_female)).setChecked(true);
                }

                // 5 dp in pixels. At density 2.0 this is 10 px, so a checked tag gets 20 px
                // horizontal and 10 px vertical padding.
                int padding = (int) (5 * getResources().getDisplayMetrics().density);
                // Experience codes "1".."4" check trans_exp0..trans_exp3. The exp_wrap listener
                // then stores the same code in base_experienceTr. In read-only mode the checked
                // tag also gets the disabled-checked background.
                if ("1".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp0)).setChecked(true);
                    if (isSeeModle) {
                        findViewById(R.id.trans_exp0).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                    }
                    findViewById(R.id.trans_exp0).setPadding(padding * 2, padding, padding * 2, padding);
                } else if ("2".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp1)).setChecked(true);
                    if (isSeeModle) {
                        findViewById(R.id.trans_exp1).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                    }
                    findViewById(R.id.trans_exp1).setPadding(padding * 2, padding, padding * 2, padding);
                } else if ("3".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp2)).setChecked(true);
                    if (isSeeModle) {
                        findViewById(R.id.trans_exp2).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                    }
                    findViewById(R.id.trans_exp2).setPadding(padding * 2, padding, padding * 2, padding);
                } else if ("4".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp3)).setChecked(true);
                    if (isSeeModle) {
                        findViewById(R.id.trans_exp3).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                    }
                    findViewById(R.id.trans_exp3).setPadding(padding * 2, padding, padding * 2, padding);
                }

                // An empty or null uSpecialtyId leaves the domain text untouched.
                if (!TextUtils.isEmpty(authedData.uSpecialtyId)) {
                    // Each comma-separated id is turned into a display name, and the trailing
                    // comma is cut off afterwards. Example: ids "3,7" give "A,B," and show as
                    // "A,B". Ids with no area entry are skipped.
                    String[] ids = authedData.uSpecialtyId.split(",");
                    StringBuffer sb = new StringBuffer();
                    for (String id : ids) {
                        AreaInfo area = SystemConfigManager.get().getAreaInfoById(id);
                        if (area != null) {
                            sb.append(area.getDisplayName(config) + ",");
                        }
                    }
                    bindText(R.id.written_good_at, sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "");
                    if (isSeeModle) {
                        disableTextView(R.id.written_good_at);
                    }
                }
                // In edit mode, with submitted entries present, the entries are listed in
                // commit_langs and the form is hidden until the continue button is tapped.
                if (!isSeeModle && authedData.auth != null && !authedData.auth.isEmpty()) {
                    LinearLayout authedLangWrap = (LinearLayout) findViewById(R.id.commit_langs);
                    // Clears rows from a previous load so that a reload does not duplicate them.
                    authedLangWrap.removeAllViews();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 0.8 dp gap between rows, cut to an int. At density 3.0, 2.4 becomes 2 px.
                    lp.topMargin = (int) (0.8 * getResources().getDisplayMetrics().density);
                    // Each row shows the language name and status. Tapping a row opens the detail
                    // screen, and a RESULT_OK reply triggers a full reload.
                    for (final WriteAuthInfo langInfo : authedData.auth) {
                        View view = getLayoutInflater().inflate(R.layout.item_commit_lang, null);
                        TextView tv_lang = (TextView) view.findViewById(R.id.item_lang);
                        tv_lang.setText(SystemConfigManager.get().getLanguageName(langInfo.lang));
                        TextView tv_status = (TextView) view.findViewById(R.id.item_status);
                        tv_status.setText(langInfo.getStatusString(AuthWrittenActivity.this));
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(AuthWrittenActivity.this, LanguageAuthDetailActivity.class);
                                // The entry's status travels under the "isWriteAuth" key and the
                                // entry itself under "tag".
                                intent.putExtra("isWriteAuth", langInfo.status);
                                intent.putExtra("tag", langInfo);
                                startActivityForResult(intent, REQ_EDIT_COMMIT_LANG);
                            }
                        });
                        authedLangWrap.addView(view, lp);
                    }
                    findViewById(R.id.commit_lang_wrap).setVisibility(View.VISIBLE);
                    findViewById(R.id.scrollview).setVisibility(View.GONE);
                    // The submitted entries count toward the cap. The continue button is hidden
                    // once there are 3 or more.
                    authedLangCount = authedData.auth.size();
                    findViewById(R.id.tv_language_auth_add_continue).setVisibility(authedLangCount >= 3 ? View.GONE : View.VISIBLE);
                } else {
                    findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
                    findViewById(R.id.commit_lang_wrap).setVisibility(View.GONE);
                }
                // Example: 3 or more submitted hides the add button, the first row and Next.
                // Exactly 2 leaves room for only the first row, so only add is hidden. 0 or 1
                // shows all three.
                if( authedLangCount>=maxAuthlang){
                    findViewById(R.id.add).setVisibility(View.GONE);
                    findViewById(R.id.auth_lang_wrap).setVisibility(View.GONE);
                    findViewById(R.id.next_wrap).setVisibility(View.GONE);
                }else if(authedLangCount==maxAuthlang-1) {
                    findViewById(R.id.add).setVisibility(View.GONE);
                    findViewById(R.id.auth_lang_wrap).setVisibility(View.VISIBLE);
                    findViewById(R.id.next_wrap).setVisibility(View.VISIBLE);
                }else{
                    findViewById(R.id.add).setVisibility(View.VISIBLE);
                    findViewById(R.id.auth_lang_wrap).setVisibility(View.VISIBLE);
                    findViewById(R.id.next_wrap).setVisibility(View.VISIBLE);
                }
                // In read-only mode only fields that already have a value are greyed out and
                // disabled. Empty ones stay as they are.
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
                // The isDigitsOnly check keeps parseInt from throwing. Values such as "0" or "abc"
                // leave the experience tags enabled.
                if (isSeeModle && !TextUtils.isEmpty(authedData.experience) && TextUtils.isDigitsOnly(authedData.experience) && Integer.parseInt(authedData.experience) > 0) {

                    findViewById(R.id.trans_exp0).setEnabled(false);
                    findViewById(R.id.trans_exp1).setEnabled(false);
                    findViewById(R.id.trans_exp2).setEnabled(false);
                    findViewById(R.id.trans_exp3).setEnabled(false);
                }
                // Read-only mode hides the add button and copies up to the first three entries
                // into the three fixed rows. Their pickers and grade buttons are disabled.
                if (isSeeModle) {
                    findViewById(R.id.add).setVisibility(View.GONE);
                    if (authedData.auth != null && !authedData.auth.isEmpty()) {
                        WriteAuthInfo info;
                        if (authedData.auth.size() > 0) {
                            // Grade codes "1".."3" check grade0..grade2, which the grade_wrap
                            // listener stores as grade. The certificate thumbnail is loaded into
                            // the cert view and its placeholder text is cleared.
                            info = authedData.auth.get(0);
                            bindText(R.id.lang, SystemConfigManager.get().getLanguageName(info.lang));
                            disableTextView(R.id.lang);
                            findViewById(R.id.lang_wrap).setClickable(false);
                            ImageUtils.get().display((View) findViewById(R.id.cert), info.attachment_pic_thumb);
                            bindText(R.id.cert, "");
                            findViewById(R.id.cert_wrap).setClickable(false);
                            // Recomputes the same 5 dp padding used for the experience tags.
                            padding = (int) (5 * getResources().getDisplayMetrics().density);
                            if ("1".equals(info.grade)) {
                                ((RadioButton) findViewById(R.id.grade0)).setChecked(true);
                                findViewById(R.id.grade0).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                                findViewById(R.id.grade0).setPadding(padding * 2, padding, padding * 2, padding);
                            } else if ("2".equals(info.grade)) {
                                ((RadioButton) findViewById(R.id.grade1)).setChecked(true);
                                findViewById(R.id.grade1).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                                findViewById(R.id.grade1).setPadding(padding * 2, padding, padding * 2, padding);
                            } else if ("3".equals(info.grade)) {
                                ((RadioButton) findViewById(R.id.grade2)).setChecked(true);
                                findViewById(R.id.grade2).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                                findViewById(R.id.grade2).setPadding(padding * 2, padding, padding * 2, padding);
                            }
                            findViewById(R.id.grade0).setEnabled(false);
                            findViewById(R.id.grade1).setEnabled(false);
                            findViewById(R.id.grade2).setEnabled(false);
                        }
                        // The second and third rows are made visible for display only, with their
                        // delete buttons hidden.
                        if (authedData.auth.size() > 1) {
                            findViewById(R.id.auth_lang_wrap1).setVisibility(View.VISIBLE);
                            findViewById(R.id.delete1).setVisibility(View.GONE);
                            info = authedData.auth.get(1);
                            bindText(R.id.lang1, SystemConfigManager.get().getLanguageName(info.lang));
                            disableTextView(R.id.lang1);
                            findViewById(R.id.lang_wrap1).setClickable(false);
                            ImageUtils.get().display((View) findViewById(R.id.cert1), info.attachment_pic_thumb);
                            bindText(R.id.cert1, "");
                            findViewById(R.id.cert_wrap1).setClickable(false);
                            if ("1".equals(info.grade)) {
                                ((RadioButton) findViewById(R.id.grade01)).setChecked(true);
                                findViewById(R.id.grade01).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                            } else if ("2".equals(info.grade)) {
                                ((RadioButton) findViewById(R.id.grade11)).setChecked(true);
                                findViewById(R.id.grade11).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                            } else if ("3".equals(info.grade)) {
                                ((RadioButton) findViewById(R.id.grade21)).setChecked(true);
                                findViewById(R.id.grade21).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                            }
                            findViewById(R.id.grade01).setEnabled(false);
                            findViewById(R.id.grade11).setEnabled(false);
                            findViewById(R.id.grade21).setEnabled(false);
                        }
                        if (authedData.auth.size() > 2) {
                            findViewById(R.id.auth_lang_wrap2).setVisibility(View.VISIBLE);
                            findViewById(R.id.delete2).setVisibility(View.GONE);
                            info = authedData.auth.get(2);
                            bindText(R.id.lang2, SystemConfigManager.get().getLanguageName(info.lang));
                            disableTextView(R.id.lang2);
                            findViewById(R.id.lang_wrap2).setClickable(false);
                            ImageUtils.get().display((View) findViewById(R.id.cert2), info.attachment_pic_thumb);
                            bindText(R.id.cert2, "");
                            findViewById(R.id.cert_wrap2).setClickable(false);
                            if ("1".equals(info.grade)) {
                                ((RadioButton) findViewById(R.id.grade02)).setChecked(true);
                                findViewById(R.id.grade02).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                            } else if ("2".equals(info.grade)) {
                                ((RadioButton) findViewById(R.id.grade12)).setChecked(true);
                                findViewById(R.id.grade12).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                            } else if ("3".equals(info.grade)) {
                                ((RadioButton) findViewById(R.id.grade22)).setChecked(true);
                                findViewById(R.id.grade22).setBackgroundResource(R.drawable.tag_hook_disable_checked);
                            }
                            findViewById(R.id.grade02).setEnabled(false);
                            findViewById(R.id.grade12).setEnabled(false);
                            findViewById(R.id.grade22).setEnabled(false);
                        }
                    }
                }
            }
        });

    }

    /**
     * Empty hook from BaseActivity. Responses here arrive through the ApiResult callback in
     * initData instead.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage message) {

    }

    @Override
    protected void getHttpRequestError(HttpResultMessage message) {

    }

    @Override
    protected void initView() {
        langWrap1 = findViewById(R.id.auth_lang_wrap1);
        langWrap2 = findViewById(R.id.auth_lang_wrap2);
        addView = findViewById(R.id.add);
        RadioGroup sex = (RadioGroup) findViewById(R.id.sex_wrap);
        // Checking male stores "1" and female "2". Any other id, such as -1 from clearing, leaves
        // base_sex unchanged.
        sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.sex_male) {
                    writtenTempInfo.base_sex = "1";
                } else if (i == R.id.sex_female) {
                    writtenTempInfo.base_sex = "2";
                }
            }
        });

        // Maps the four experience tags to codes "1" to "4" in base_experienceTr.
        RadioGroup transExp = (RadioGroup) findViewById(R.id.exp_wrap);
        transExp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.trans_exp0) {
                    writtenTempInfo.base_experienceTr = "1";
                } else if (i == R.id.trans_exp1) {
                    writtenTempInfo.base_experienceTr = "2";
                } else if (i == R.id.trans_exp2) {
                    writtenTempInfo.base_experienceTr = "3";
                } else if (i == R.id.trans_exp3) {
                    writtenTempInfo.base_experienceTr = "4";
                }
            }
        });
        // Grade tags of the first language row map to "1" to "3" in grade.
        RadioGroup level = (RadioGroup) findViewById(R.id.grade_wrap);
        level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.grade0) {
                    writtenTempInfo.grade = "1";
                } else if (i == R.id.grade1) {
                    writtenTempInfo.grade = "2";
                } else if (i == R.id.grade2) {
                    writtenTempInfo.grade = "3";
                }
            }
        });
        // Same mapping for the second row, into grade1.
        level = (RadioGroup) findViewById(R.id.grade_wrap1);
        level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.grade01) {
                    writtenTempInfo.grade1 = "1";
                } else if (i == R.id.grade11) {
                    writtenTempInfo.grade1 = "2";
                } else if (i == R.id.grade21) {
                    writtenTempInfo.grade1 = "3";
                }
            }
        });
        // Same mapping for the third row, into grade2.
        level = (RadioGroup) findViewById(R.id.grade_wrap2);
        level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.grade02) {
                    writtenTempInfo.grade2 = "1";
                } else if (i == R.id.grade12) {
                    writtenTempInfo.grade2 = "2";
                } else if (i == R.id.grade22) {
                    writtenTempInfo.grade2 = "3";
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.top_left) {
            finish();
        } else if (view.getId() == R.id.tv_language_auth_add_continue) {
            findViewById(R.id.commit_lang_wrap).setVisibility(View.GONE);
            findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.edu_wrap) {
            selectEdu();
        } else if (view.getId() == R.id.written_good_at_wrap) {
            selectGoodAt();
        } else if (view.getId() == R.id.lang_wrap) {
            // Each row's language and certificate wraps point currentLangWrapId at their own row
            // before opening the picker.
            currentLangWrapId = R.id.auth_lang_wrap;
            selectLang();
        } else if (view.getId() == R.id.lang_wrap1) {
            currentLangWrapId = R.id.auth_lang_wrap1;
            selectLang();
        } else if (view.getId() == R.id.lang_wrap2) {
            currentLangWrapId = R.id.auth_lang_wrap2;
            selectLang();
        } else if (view.getId() == R.id.cert_wrap) {
            currentLangWrapId = R.id.auth_lang_wrap;
            selectCert();
        } else if (view.getId() == R.id.cert_wrap1) {
            currentLangWrapId = R.id.auth_lang_wrap1;
            selectCert();
        } else if (view.getId() == R.id.cert_wrap2) {
            currentLangWrapId = R.id.auth_lang_wrap2;
            selectCert();
        } else if (view.getId() == R.id.delete1) {
            // Hides the second row, brings back the add button and the certificate placeholder,
            // clears that row's fields and gives back one count.
            langWrap1.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            findViewById(R.id.cert1).setBackground(new ColorDrawable(ContextCompat.getColor(this, R.color.bg)));
            bindText(R.id.cert1, R.string.language_auth_cred);
            writtenTempInfo.lang1 = null;
            writtenTempInfo.pic1 = null;
            writtenTempInfo.grade1 = null;
            ((RadioGroup) findViewById(R.id.grade_wrap1)).clearCheck();
            authedLangCount--;
        } else if (view.getId() == R.id.delete2) {
            // Same reset for the third row and its fields.
            langWrap2.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            findViewById(R.id.cert2).setBackground(new ColorDrawable(ContextCompat.getColor(this, R.color.bg)));
            bindText(R.id.cert2, R.string.language_auth_cred);
            writtenTempInfo.lang2 = null;
            writtenTempInfo.pic2 = null;
            writtenTempInfo.grade2 = null;
            ((RadioGroup) findViewById(R.id.grade_wrap2)).clearCheck();
            authedLangCount--;
        } else if (view.getId() == R.id.add) {
            // Opens the second row first, then the third. Example: with a count of 0, the first
            // tap gives 1 and add stays. The second tap gives 2, which reaches maxAuthlang - 1, so
            // add is hidden.
            if (langWrap1.getVisibility() == View.GONE) {
                langWrap1.setVisibility(View.VISIBLE);
                authedLangCount++;
                if (authedLangCount >= maxAuthlang - 1) {
                    addView.setVisibility(View.GONE);
                }
            } else if (langWrap2.getVisibility() == View.GONE) {
                langWrap2.setVisibility(View.VISIBLE);
                authedLangCount++;
                if (authedLangCount >= maxAuthlang - 1) {
                    addView.setVisibility(View.GONE);
                }
            }
        } else if (view.getId() == R.id.next) {
            // All spaces are removed, so "A B" is stored as "AB". Whitespace-only input becomes
            // empty and fails the name or contact check.
            writtenTempInfo.base_firstname = ((EditText) findViewById(R.id.name)).getText().toString().replaceAll(" ", "");
            writtenTempInfo.base_contact = ((EditText) findViewById(R.id.contact)).getText().toString().replaceAll(" ", "");
            // Read-only mode skips validation. In edit mode the first empty field shows a toast
            // naming it and stops the click.
            if (!isSeeModle) {
                if (TextUtils.isEmpty(writtenTempInfo.base_firstname)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.guide_publish_name)));
                    return;
                }
                if (TextUtils.isEmpty(writtenTempInfo.base_sex)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.accompany_order_sex)));
                    return;
                }
                if (TextUtils.isEmpty(writtenTempInfo.base_contact)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.contact_qq_wechat)));
                    return;
                }
                if (TextUtils.isEmpty(writtenTempInfo.base_education)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.user_info_edu_education)));
                    return;
                }
                if (TextUtils.isEmpty(writtenTempInfo.base_experienceTr)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.translation_experience)));
                    return;
                }
                if (TextUtils.isEmpty(writtenTempInfo.uSpecialtyId)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.user_info_edu_domain)));
                    return;
                }
                // The second and third rows are checked only while visible, so the empty fields of
                // a hidden or deleted row never block Next.
                if (TextUtils.isEmpty(writtenTempInfo.lang) ||
                        (findViewById(R.id.auth_lang_wrap1).getVisibility() == View.VISIBLE && TextUtils.isEmpty(writtenTempInfo.pic1)) ||
                        (findViewById(R.id.auth_lang_wrap2).getVisibility() == View.VISIBLE && TextUtils.isEmpty(writtenTempInfo.pic2))) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.language_auth_proficiency)));
                    return;
                }
                if (TextUtils.isEmpty(writtenTempInfo.pic) ||
                        (findViewById(R.id.auth_lang_wrap1).getVisibility() == View.VISIBLE && TextUtils.isEmpty(writtenTempInfo.lang1)) ||
                        (findViewById(R.id.auth_lang_wrap2).getVisibility() == View.VISIBLE && TextUtils.isEmpty(writtenTempInfo.lang2))) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.language_auth_cred)));
                    return;
                } else if (TextUtils.isEmpty(writtenTempInfo.grade) ||
                        (findViewById(R.id.auth_lang_wrap1).getVisibility() == View.VISIBLE && TextUtils.isEmpty(writtenTempInfo.grade1)) ||
                        (findViewById(R.id.auth_lang_wrap2).getVisibility() == View.VISIBLE && TextUtils.isEmpty(writtenTempInfo.grade2))) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.order_online_release_level)));
                    return;
                }
            }
            // Logs the collected form before moving on.
            Logg.e(writtenTempInfo.toString());
            Intent intent = new Intent(this, AuthWrittenNextActivity.class);
            // In read-only mode only the contact is copied into writtenBaseTempInfo.
            if (isSeeModle) {
                writtenBaseTempInfo.base_contact = writtenTempInfo.base_contact;
            }
            // The next screen gets the loaded record only when a load returned data.
            if (authedData != null) {
                intent.putExtra("authedData", authedData);
            }
            startActivity(intent);
        }
    }

    /**
     * Opens the domain editor in selection mode and waits for REQ_GOOD_AT.
     */
    private void selectGoodAt() {
        Intent intent = new Intent(this, UserInfoEduChangeActivity.class);
        intent.putExtra("tag", getString(R.string.user_info_edu_domain));
        intent.putExtra("tag_hint", getString(R.string.user_info_edu_introduction_hint));
        intent.putExtra("orderType", "3");
        intent.putExtra("tag_tags", "tag_domain_tags");
        // Ids from the last pick are sent back as "selectDomains". Before any pick this stays
        // null, so nothing is preselected, even when the server supplied uSpecialtyId.
        if(!TextUtils.isEmpty(domainId)) {
            String[] ids = domainId.split(",");
            ArrayList<String> selectDomins = new ArrayList<>();
            for (String id : domainId.split(",")) {
                selectDomins.add(id);
            }
            intent.putStringArrayListExtra("selectDomains", selectDomins);
        }

        intent.putExtra("tag_type", new UserEduInfo());
        intent.putExtra("tag_text_num", 100);
        intent.putExtra("tag_result", true);
        startActivityForResult(intent, REQ_GOOD_AT);
    }

    /**
     * Opens the language list. The result carries a LanguageInfo under "tag".
     */
    private void selectLang() {
        Intent intent = new Intent(this, SelectListActivity.class);
        intent.putExtra("tag", "language");
        intent.putExtra("title", getString(R.string.language));
        startActivityForResult(intent, REQ_LANG);
    }

    /**
     * Opens the education wheel set to the current label. On confirm, a label found in edu_tags is
     * stored as its 1-based position, so the third entry stores "3". Any label is shown, but one
     * not in the list leaves base_education unchanged.
     */
    private void selectEdu() {
        PickerPopwindow eduPopWindow = new PickerPopwindow(AuthWrittenActivity.this, PickerPopwindow.MAJOR_POPWINDOW);
        eduPopWindow.setMajorValue(((TextView) findViewById(R.id.edu)).getText().toString());
        eduPopWindow.setOnPopWindowChangeListener(new PickerPopwindow.PopWindowChangeListener() {
            @Override
            public void OnSure(String date) {
                String[] edus = getResources().getStringArray(R.array.edu_tags);
                List<String> eduList = Arrays.asList(edus);
                if(eduList.contains(date)) {
                    writtenTempInfo.base_education = (eduList.indexOf(date) + 1) + "";
                }
                bindText(R.id.edu, date);
            }
        });
        eduPopWindow.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Offers camera or gallery. Both paths go through the crop screen, whose REQ_CERT result reads
     * the picture back from photoFile.
     */
    private void selectCert() {
        PicPopupWindow menuWindow = new PicPopupWindow(AuthWrittenActivity.this,
                null, new PicPopListeren() {

            //相机
            @Override
            public void takePic() {
                // The camera writes to a timestamped JPEG under DCIM on the external storage path,
                // and the crop later overwrites the same file.
                photoFile = new File(Util.getSDCardPath() + File.separator + "DCIM" + File.separator + System.currentTimeMillis() + ".jpg");
                photoUri = Uri.fromFile(photoFile);
                picIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                picIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(picIntent, TAKE_PHOTO);
            }

            @Override
            public void selectPic() {
                // Gallery picks are cropped into a timestamped JPEG in the app cache directory.
                photoFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                photoUri = Uri.fromFile(photoFile);
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                //如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
                intent.setType("image/*");
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }

        });
        // Sets the popup's authentication variant before it is shown at the bottom of the content
        // view.
        menuWindow.setType(PicPopupWindow.TYPE_AUTH);
        menuWindow.showAtLocation((View) findViewById(R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Only RESULT_OK is handled. A cancelled or failed child screen leaves the form as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // After a submitted entry is edited, the whole screen reloads from the server.
                case REQ_EDIT_COMMIT_LANG:
                    initData();
                    break;
                case REQ_CERT:
                    // Decodes the cropped file. If the bitmap is null, nothing changes. Otherwise
                    // the path is stored in the row's pic field and shown as that row's
                    // certificate background.
                    if (photoFile != null) {
                        String picPath = photoFile.getAbsolutePath();
                        Bitmap bitmap = ImageUtils.getBitmap(this, picPath);
                        if (bitmap != null) {
                            if (currentLangWrapId == R.id.auth_lang_wrap) {
                                writtenTempInfo.pic = picPath;
                                bindText(R.id.cert, "");
                                findViewById(R.id.cert).setBackground(new BitmapDrawable(bitmap));
                            } else if (currentLangWrapId == R.id.auth_lang_wrap1) {
                                writtenTempInfo.pic1 = picPath;
                                bindText(R.id.cert1, "");
                                findViewById(R.id.cert1).setBackground(new BitmapDrawable(bitmap));
                            } else if (currentLangWrapId == R.id.auth_lang_wrap2) {
                                writtenTempInfo.pic2 = picPath;
                                bindText(R.id.cert2, "");
                                findViewById(R.id.cert2).setBackground(new BitmapDrawable(bitmap));
                            }
                        }
                    }
                    break;

                case TAKE_PHOTO:
                    // The photo is cropped in place, with the same URI used as input and output.
                    startPhotoZoom(photoUri, photoUri);
                    break;
                case PICK_PHOTO:
                    // The gallery URI is the crop input, and the cache file from selectPic
                    // receives the output.
                    startPhotoZoom(data.getData(), photoUri);
                    break;
                case REQ_LANG:
                    // Stores the chosen language id in the active row's field and shows its name
                    // there.
                    LanguageInfo languageInfo = (LanguageInfo) data.getSerializableExtra("tag");
                    if (currentLangWrapId == R.id.auth_lang_wrap) {
                        writtenTempInfo.lang = languageInfo.language_id;
                        bindText(R.id.lang, languageInfo.getName(config));
                    } else if (currentLangWrapId == R.id.auth_lang_wrap1) {
                        writtenTempInfo.lang1 = languageInfo.language_id;
                        bindText(R.id.lang1, languageInfo.getName(config));
                    } else if (currentLangWrapId == R.id.auth_lang_wrap2) {
                        writtenTempInfo.lang2 = languageInfo.language_id;
                        bindText(R.id.lang2, languageInfo.getName(config));
                    }
                    break;
                case REQ_GOOD_AT:
                    // Joins the picked ids with commas and no trailing comma, so ids 3 and 7 give
                    // "3,7". An empty or null list gives "".
                    domainId = "";
                    UserInfoChangeRes domain = (UserInfoChangeRes) data.getSerializableExtra("tag");
                    ArrayList<AreaInfo> tags = domain.getAreaRes();
                    if (tags != null && !tags.isEmpty()) {
                        for (AreaInfo tag : tags) {
                            domainId += tag.id + (tags.indexOf(tag) == tags.size() - 1 ? "" : ",");
                        }

                    }
                    // Shows how many domains were picked, using 0 when the list is null. The
                    // joined ids become uSpecialtyId.
                    bindText(R.id.written_good_at, getString(R.string.user_info_add_domain_num,tags == null ? 0 : tags.size()));
                    writtenTempInfo.uSpecialtyId = domainId;
                    break;
            }
        }
    }

    /**
     * Sends the source image as data and the output target as EXTRA_OUTPUT to the crop screen,
     * which answers with REQ_CERT.
     */
    private void startPhotoZoom(Uri uri, Uri uri2) {
        Intent intent = new Intent(this, NewCropImageActivity.class);
        intent.setData(uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
        startActivityForResult(intent, REQ_CERT);
    }

    /**
     * Greys out the text in the hint color and disables the view. Missing ids and views that are
     * not TextViews are ignored.
     */
    private void disableTextView(int id) {
        View i = findViewById(id);
        if (i != null && i instanceof TextView) {
            ((TextView) i).setTextColor(ContextCompat.getColor(this, R.color.hint_text_color));
            i.setEnabled(false);
        }
    }
}
