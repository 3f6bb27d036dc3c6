/*
 * Runs a language-certification form that first loads the user's existing certification record,
 * then collects personal details and up to three languages, each with a certificate photo, before
 * opening AuthInterNextActivity. initData asks the server for the record and prefills the form. It
 * also lists the languages already submitted, each opening a detail screen whose return reloads
 * the record. The radio listeners, picker callbacks and onActivityResult all write into the static
 * draft interTempInfo. currentLangWrapId says which of the three language slots a pending picker
 * or photo result belongs to, so it must be set before each picker opens. authedLangCount counts
 * submitted plus locally opened languages and drives the visibility of the add button and the form
 * sections.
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
import com.obletro.stb.entity.AuthInterInfo;
import com.obletro.stb.entity.AuthLanguageInfo;
import com.obletro.stb.entity.AuthedInterInfo;
import com.obletro.stb.entity.LanguageInfo;
import com.obletro.stb.entity.result.AuthedInterRes;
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
import java.util.Arrays;
import java.util.List;

/**
 * Handles clicks by dispatching on the clicked view's id in onClick.
 */
public class AuthInterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult: REQ_LANG returns a language choice, PICK_PHOTO and
     * TAKE_PHOTO return a raw image, and REQ_CERT returns the cropped certificate image.
     */
    private static final int REQ_LANG = 0;
    private static final int REQ_CERT = 1;
    private static final int PICK_PHOTO = 7;
    private static final int TAKE_PHOTO = 8;
    /**
     * Draft of the whole form, replaced on every onCreate. The Intent built for the next screen
     * carries only authedData, not this draft. Because the field is public static, it stays
     * reachable after that screen starts.
     */
    public static AuthInterInfo interTempInfo;
    /**
     * Total number of languages allowed: the fixed first slot plus the two optional slots
     * langWrap1 and langWrap2.
     */
    private static int maxAuthlang = 3;
    /**
     * Returned from LanguageAuthDetailActivity. Any RESULT_OK under this code reloads the server
     * record.
     */
    private final static int REQ_EDIT_COMMIT_LANG = 10;
    /**
     * Holds one of R.id.auth_lang_wrap, auth_lang_wrap1 or auth_lang_wrap2. The REQ_LANG and
     * REQ_CERT branches write only into the matching slot and ignore any other value.
     */
    private int currentLangWrapId;
    /**
     * Target file the crop step writes into. The REQ_CERT branch reads it back, so takePic or
     * selectPic must have set it first.
     */
    private File photoFile;
    private Uri photoUri;
    private Intent picIntent;

    /**
     * The two optional language slots and the button that reveals them. Hiding a slot via its
     * delete button makes it available to add again.
     */
    private View langWrap1, langWrap2;
    private View addView;
    /**
     * Record returned by the server, or null when none was loaded. It is forwarded to the next
     * screen when non-null.
     */
    AuthedInterInfo authedData;
    /**
     * Starts from the number of submitted languages. The add button raises it and the delete
     * buttons lower it, so it also counts optional slots opened here.
     */
    int authedLangCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_inter);
        // Created before initView and initData so the listeners and the server callback write into
        // a fresh draft.
        interTempInfo = new AuthInterInfo();
        initView();
        initData();
    }

    @Override
    protected void initData() {
        // Reset because initData also runs again after returning from the detail screen. The count
        // is then rebuilt from the server list.
        authedLangCount = 0;
        RequestParams params = ApiRequest.getBaseRequestParams();
        params.put("type", "1");
        showLoadingDialog();
        ApiRequest.get().sendRequest("ServiceAuth/getAuthInfo", params, AuthedInterRes.class, new ApiRequest.ApiResult<AuthedInterRes>() {
            @Override
            public void onResult(AuthedInterRes result) {
                // The loading dialog closes half a second after the reply, whatever the result.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                }, 500);
                // No record: shows the empty form with the add button and keeps authedData at its
                // previous value.
                if (result == null || result.data == null) {
                    findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
                    findViewById(R.id.add).setVisibility(View.VISIBLE);
                    findViewById(R.id.auth_lang_wrap).setVisibility(View.VISIBLE);
                    findViewById(R.id.next_wrap).setVisibility(View.VISIBLE);
                    return;
                }
                authedData = result.data;
                bindText(R.id.name, authedData.firstname);
                bindText(R.id.contact, authedData.contact);
                bindText(R.id.edu, authedData.getEducation(AuthInterActivity.this));
                // Education has no radio listener, so its code is copied here. "0" means unset.
                interTempInfo.base_education = "0".equals(authedData.education) ? null : authedData.education;
                // "1" checks male and "2" female, which through the listener sets base_sex. Any
                // other value, including empty, leaves both unchecked.
                if ("1".equals(authedData.sex))
                    ((RadioButton) findViewById(R.id.sex_male)).setChecked(true);
                else if ("2".equals(authedData.sex))
                    ((RadioButton) findViewById(R.id.sex_female)).setChecked(true);
                // Five density-independent pixels in pixels. At density 2.0 this gives 10, so the
                // checked experience button gets 20 px horizontal and 10 px vertical padding.
                int padding = (int) (5 * getResources().getDisplayMetrics().density);
                // Codes "1" to "4" check trans_exp0 to trans_exp3. The exp_wrap listener then
                // stores the same code in base_experienceIn; any other value leaves the group
                // unchecked.
                if ("1".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp0)).setChecked(true);
                    findViewById(R.id.trans_exp0).setPadding(padding * 2, padding, padding * 2, padding);
                } else if ("2".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp1)).setChecked(true);
                    findViewById(R.id.trans_exp1).setPadding(padding * 2, padding, padding * 2, padding);
                } else if ("3".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp2)).setChecked(true);
                    findViewById(R.id.trans_exp2).setPadding(padding * 2, padding, padding * 2, padding);
                } else if ("4".equals(authedData.experience)) {
                    ((RadioButton) findViewById(R.id.trans_exp3)).setChecked(true);
                    findViewById(R.id.trans_exp3).setPadding(padding * 2, padding, padding * 2, padding);
                }
                // Builds one row per submitted language showing its name and status text. A tap
                // opens LanguageAuthDetailActivity with the status under "isAuth" and the item
                // under "tag".
                if (authedData.auth != null && !authedData.auth.isEmpty()) {
                    LinearLayout authedLangWrap = (LinearLayout) findViewById(R.id.commit_langs);
                    // Cleared first so a reload does not append duplicate rows.
                    authedLangWrap.removeAllViews();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A 0.8 dp gap between rows, truncated to whole pixels: density 3.0 gives 2
                    // px, density 1.0 gives 0 px.
                    lp.topMargin = (int) (0.8 * getResources().getDisplayMetrics().density);
                    // Declared final so the anonymous click listener can pass this item on.
                    for (final AuthLanguageInfo langInfo : authedData.auth) {
                        View view = getLayoutInflater().inflate(R.layout.item_commit_lang, null);
                        ((TextView) view.findViewById(R.id.item_lang)).setText(SystemConfigManager.get().getLanguageName(langInfo.getLang()));
                        ((TextView) view.findViewById(R.id.item_status)).setText(langInfo.getStatusString(AuthInterActivity.this));
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(AuthInterActivity.this, LanguageAuthDetailActivity.class);
                                intent.putExtra("isAuth", langInfo.getStatus());
                                intent.putExtra("tag", langInfo);
                                startActivityForResult(intent, REQ_EDIT_COMMIT_LANG);
                            }
                        });
                        authedLangWrap.addView(view, lp);
                    }
                    // With submitted languages, the list is shown and the form stays hidden until
                    // the continue link is tapped.
                    findViewById(R.id.commit_lang_wrap).setVisibility(View.VISIBLE);
                    findViewById(R.id.scrollview).setVisibility(View.GONE);
                    authedLangCount = authedData.auth.size();
                    // The literal 3 here equals maxAuthlang. At three or more submitted languages
                    // there is nothing left to add, so the continue link is hidden.
                    findViewById(R.id.tv_language_auth_add_continue).setVisibility(authedLangCount >= 3 ? View.GONE : View.VISIBLE);
                } else {
                    findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
                    findViewById(R.id.commit_lang_wrap).setVisibility(View.GONE);
                }
                // Example with maxAuthlang 3: a count of 3 hides the add button, the first slot
                // and the next button. A count of 2 leaves room for one more, so the first slot
                // and next stay but add is hidden. A count of 0 or 1 shows all three.
                if (authedLangCount >= maxAuthlang) {
                    findViewById(R.id.add).setVisibility(View.GONE);
                    findViewById(R.id.auth_lang_wrap).setVisibility(View.GONE);
                    findViewById(R.id.next_wrap).setVisibility(View.GONE);
                } else if (authedLangCount == maxAuthlang - 1) {
                    findViewById(R.id.add).setVisibility(View.GONE);
                    findViewById(R.id.auth_lang_wrap).setVisibility(View.VISIBLE);
                    findViewById(R.id.next_wrap).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.add).setVisibility(View.VISIBLE);
                    findViewById(R.id.auth_lang_wrap).setVisibility(View.VISIBLE);
                    findViewById(R.id.next_wrap).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // Cached because onClick toggles and reads these views repeatedly.
        langWrap1 = findViewById(R.id.auth_lang_wrap1);
        langWrap2 = findViewById(R.id.auth_lang_wrap2);
        addView = findViewById(R.id.add);
        ((RadioGroup) findViewById(R.id.sex_wrap)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Male is stored as "1" and female as "2", the same codes initData reads from the
                // server when it checks these buttons.
                if (checkedId == R.id.sex_male) {
                    interTempInfo.base_sex = "1";
                } else if (checkedId == R.id.sex_female) {
                    interTempInfo.base_sex = "2";
                }
            }
        });
        ((RadioGroup) findViewById(R.id.exp_wrap)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Stores codes "1" to "4" for trans_exp0 to trans_exp3, mirroring the mapping
                // initData uses when prefilling.
                if (checkedId == R.id.trans_exp0) {
                    interTempInfo.base_experienceIn = "1";
                } else if (checkedId == R.id.trans_exp1) {
                    interTempInfo.base_experienceIn = "2";
                } else if (checkedId == R.id.trans_exp2) {
                    interTempInfo.base_experienceIn = "3";
                } else if (checkedId == R.id.trans_exp3) {
                    interTempInfo.base_experienceIn = "4";
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_left) {
            finish();
        } else if (id == R.id.tv_language_auth_add_continue) {
            // Switches from the list of submitted languages back to the form for adding more.
            findViewById(R.id.commit_lang_wrap).setVisibility(View.GONE);
            findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
        } else if (id == R.id.edu_wrap) {
            selectEdu();
        } else if (id == R.id.lang_wrap) {
            // The slot id is recorded before the picker opens because the REQ_LANG result carries
            // no slot information.
            currentLangWrapId = R.id.auth_lang_wrap;
            selectLang();
        } else if (id == R.id.lang_wrap1) {
            currentLangWrapId = R.id.auth_lang_wrap1;
            selectLang();
        } else if (id == R.id.lang_wrap2) {
            currentLangWrapId = R.id.auth_lang_wrap2;
            selectLang();
        } else if (id == R.id.cert_wrap) {
            // Same slot bookkeeping for the photo flow, which passes through several activities
            // before REQ_CERT arrives.
            currentLangWrapId = R.id.auth_lang_wrap;
            selectCert();
        } else if (id == R.id.cert_wrap1) {
            currentLangWrapId = R.id.auth_lang_wrap1;
            selectCert();
        } else if (id == R.id.cert_wrap2) {
            currentLangWrapId = R.id.auth_lang_wrap2;
            selectCert();
        } else if (id == R.id.delete1) {
            // Hides slot 1, shows add again, and restores the certificate placeholder's background
            // colour and text. Clearing lang1 and pic1 keeps stale values out of a later
            // reopening, and the count drops by one.
            langWrap1.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            findViewById(R.id.cert1).setBackground(new ColorDrawable(ContextCompat.getColor(AuthInterActivity.this, R.color.bg)));
            bindText(R.id.cert1, R.string.language_auth_cred);
            interTempInfo.lang1 = null;
            interTempInfo.pic1 = null;
            authedLangCount -= 1;
        } else if (id == R.id.delete2) {
            langWrap2.setVisibility(View.GONE);
            addView.setVisibility(View.VISIBLE);
            findViewById(R.id.cert2).setBackground(new ColorDrawable(ContextCompat.getColor(AuthInterActivity.this, R.color.bg)));
            bindText(R.id.cert2, R.string.language_auth_cred);
            interTempInfo.lang2 = null;
            interTempInfo.pic2 = null;
            authedLangCount -= 1;
        } else if (id == R.id.add) {
            // Opens slot 1 first, then slot 2. Example with no submitted languages: the first add
            // makes the count 1 and add stays. The second makes it 2, which reaches maxAuthlang -
            // 1, so add is hidden. When both slots are already visible, nothing happens.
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
        } else if (id == R.id.next) {
            // Only plain space characters are removed, from both name and contact, before the
            // checks run.
            interTempInfo.base_firstname = ((EditText) findViewById(R.id.name)).getText().toString().replaceAll(" ", "");
            interTempInfo.base_contact = ((EditText) findViewById(R.id.contact)).getText().toString().replaceAll(" ", "");
            // Fields are checked in a fixed order: name, sex, contact, education, experience,
            // languages, certificates. The first empty one shows a toast naming it and stops, so
            // no further field is reported.
            if (TextUtils.isEmpty(interTempInfo.base_firstname)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.guide_publish_name)));
                return;
            } else if (TextUtils.isEmpty(interTempInfo.base_sex)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.accompany_order_sex)));
                return;
            } else if (TextUtils.isEmpty(interTempInfo.base_contact)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.contact_qq_wechat)));
                return;
            } else if (TextUtils.isEmpty(interTempInfo.base_education)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.user_info_edu_education)));
                return;
            } else if (TextUtils.isEmpty(interTempInfo.base_experienceIn)) {
                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.translation_experience)));
                return;
            } else if (TextUtils.isEmpty(interTempInfo.lang) || (findViewById(R.id.auth_lang_wrap1).getVisibility() == View.VISIBLE && TextUtils.isEmpty(interTempInfo.lang1))
                    || (findViewById(R.id.auth_lang_wrap2).getVisibility() == View.VISIBLE && TextUtils.isEmpty(interTempInfo.lang2))) {
                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.language_auth_proficiency)));
                return;
            } else if (TextUtils.isEmpty(interTempInfo.pic) || (findViewById(R.id.auth_lang_wrap1).getVisibility() == View.VISIBLE && TextUtils.isEmpty(interTempInfo.pic1))
                    || (findViewById(R.id.auth_lang_wrap2).getVisibility() == View.VISIBLE && TextUtils.isEmpty(interTempInfo.pic2))) {
                // Certificate paths follow the same rule as the languages: first slot always,
                // optional slots only while visible.
                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.language_auth_cred)));
                return;
            }
            // Writes the draft's toString to the log before leaving.
            Logg.e(interTempInfo.toString());
            Intent intent = new Intent(this, AuthInterNextActivity.class);
            if (authedData != null) {
                intent.putExtra("authedData", authedData);
            }
            startActivity(intent);
        }
    }

    /**
     * The picker is opened with tag "language". Its result must carry a LanguageInfo under the
     * extra "tag", which the REQ_LANG branch casts.
     */
    private void selectLang() {
        Intent intent = new Intent(this, SelectListActivity.class);
        intent.putExtra("tag", "language");
        intent.putExtra("title", getString(R.string.language));
        startActivityForResult(intent, REQ_LANG);
    }

    /**
     * Education picker preset with the current text. On confirm, the chosen text's 1-based
     * position in R.array.edu_tags becomes the code, so the third entry gives "3". A text not in
     * the array is displayed but leaves base_education unchanged.
     */
    private void selectEdu() {
        PickerPopwindow eduPopWindow = new PickerPopwindow(this, PickerPopwindow.MAJOR_POPWINDOW);
        eduPopWindow.setMajorValue(((TextView) findViewById(R.id.edu)).getText().toString());
        eduPopWindow.setOnPopWindowChangeListener(new PickerPopwindow.PopWindowChangeListener() {

            @Override
            public void OnSure(String date) {
                String[] edus = getResources().getStringArray(R.array.edu_tags);
                List<String> asList = Arrays.asList(edus);
                if (asList.contains(date)) {
                    interTempInfo.base_education = "" + (asList.indexOf(date) + 1);
                }
                bindText(R.id.edu, date);
            }
        });
        eduPopWindow.showAtLocation((View) findViewById(R.id.content), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
    }

    /**
     * Offers camera or gallery. Both routes first set photoFile to a new millisecond-stamped .jpg,
     * which the crop step later fills and the REQ_CERT branch reads.
     */
    private void selectCert() {
        PicPopupWindow menuWindow = new PicPopupWindow(this, null, new PicPopListeren() {

            @Override
            public void takePic() {
                // The camera writes straight into this file under DCIM on external storage, passed
                // as EXTRA_OUTPUT.
                photoFile = new File(Util.getSDCardPath() + File.separator + "DCIM" + File.separator + System.currentTimeMillis() + ".jpg");
                photoUri = Uri.fromFile(photoFile);
                picIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                picIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(picIntent, TAKE_PHOTO);
            }

            @Override
            public void selectPic() {
                // For a gallery pick, this cache file is only the crop output. The picked image
                // itself comes back as the result's data Uri.
                photoFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
                photoUri = Uri.fromFile(photoFile);
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                // Needed because Intent.setData clears the type and setType clears the data. The
                // combined call sets both together.
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PICK_PHOTO);
            }
        });
        menuWindow.setType(PicPopupWindow.TYPE_AUTH);
        menuWindow.showAtLocation((View) findViewById(R.id.content), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the slot keeps its previous language or
        // picture.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    // The camera wrote to photoUri, so the crop reads and overwrites that same
                    // file.
                    startPhotoZoom(photoUri, photoUri);
                    break;
                case PICK_PHOTO:
                    // The gallery image is cropped into the cache file chosen in selectPic.
                    Uri selectedImage = data.getData();
                    startPhotoZoom(selectedImage, photoUri);
                    break;
                case REQ_LANG:
                    // The chosen language id goes into the slot recorded in currentLangWrapId, and
                    // its display name is shown in that slot's text view.
                    LanguageInfo languageInfo = (LanguageInfo) data.getSerializableExtra("tag");
                    if (currentLangWrapId == R.id.auth_lang_wrap) {
                        interTempInfo.lang = languageInfo.language_id;
                        bindText(R.id.lang, languageInfo.getName(this.config));
                    } else if (currentLangWrapId == R.id.auth_lang_wrap1) {
                        interTempInfo.lang1 = languageInfo.language_id;
                        bindText(R.id.lang1, languageInfo.getName(this.config));
                    } else if (currentLangWrapId == R.id.auth_lang_wrap2) {
                        interTempInfo.lang2 = languageInfo.language_id;
                        bindText(R.id.lang2, languageInfo.getName(this.config));
                    }
                    break;
                case REQ_CERT:
                    // The cropped file is decoded first. Only a non-null bitmap records the path
                    // in pic, pic1 or pic2 and replaces the placeholder text with the image as
                    // background. A failed decode records nothing, so the next check still reports
                    // the certificate missing.
                    if (photoFile != null) {
                        String filePath = photoFile.getAbsolutePath();
                        Bitmap bitmap = ImageUtils.getBitmap(this, filePath);
                        if (bitmap != null) {
                            if (currentLangWrapId == R.id.auth_lang_wrap) {
                                interTempInfo.pic = filePath;
                                bindText(R.id.cert, "");
                                findViewById(R.id.cert).setBackground(new BitmapDrawable(bitmap));
                            } else if (currentLangWrapId == R.id.auth_lang_wrap1) {
                                interTempInfo.pic1 = filePath;
                                bindText(R.id.cert1, "");
                                findViewById(R.id.cert1).setBackground(new BitmapDrawable(bitmap));
                            } else if (currentLangWrapId == R.id.auth_lang_wrap2) {
                                interTempInfo.pic2 = filePath;
                                bindText(R.id.cert2, "");
                                findViewById(R.id.cert2).setBackground(new BitmapDrawable(bitmap));
                            }
                        }
                    }
                    break;
                case REQ_EDIT_COMMIT_LANG:
                    // Reloads the server record so edits made on the detail screen show in the
                    // list and the counts.
                    initData();
                    break;
            }
        }
    }

    /**
     * Starts the crop screen with the source in the Intent data and the destination in
     * EXTRA_OUTPUT. Its result comes back under REQ_CERT.
     */
    private void startPhotoZoom(Uri uri, Uri outUri) {
        Intent intent = new Intent(this, NewCropImageActivity.class);
        intent.setData(uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        startActivityForResult(intent, REQ_CERT);
    }

    /**
     * Left empty; the one request shown here reports through its ApiRequest callback instead.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage httpResultMessage) {

    }

    @Override
    protected void getHttpRequestError(HttpResultMessage httpResultMessage) {

    }

    /**
     * Greys the text and disables the view only when the id resolves to a TextView; otherwise it
     * does nothing.
     */
    private void disableTextView(int id) {
        View view = findViewById(id);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.hint_text_color));
            view.setEnabled(false);
        }
    }
}
