/*
 * Second step of the interpreter certification form. It collects a profile text and a list of
 * accompany-interpreting experience entries, then uploads them with the data held in the static
 * AuthInterActivity.interTempInfo as one multipart request. onCreate binds the entry container
 * and, when an "authedData" extra is present, prefills the profile and the entry rows. Pressing
 * commit copies the profile and the first entry into interTempInfo and checks every row; only if
 * all checks pass does it call commit, which builds the form fields and images and sends them to
 * "ServiceAuth/humanAuth". Entries are read from accomanyExpWrap by child position, both when
 * checking and when sending.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.renmenex.ycommon.net.entity.FormImage;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AuthedInterInfo;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.DateUtils;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.S2BUtils;
import com.obletro.stb.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * AuthInterActivity.interTempInfo must be non-null before commit is pressed, since onClick and
 * commit write and read it without a check.
 */
public class AuthInterNextActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 陪同口译经历容器
     */
    private LinearLayout accomanyExpWrap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_inter_next);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // onClick casts child 0 of this container straight to EditText, so the layout must place
        // the first entry field directly inside it; every later child is an inflated row holding
        // an R.id.edit field.
        accomanyExpWrap = (LinearLayout) findViewById(R.id.accomany_exp_wrap);
    }

    @Override
    protected void initData() {
        // The extra is optional; without it the form starts with only the fixed first field. The
        // first resume string fills resume0 and each further one becomes an added row, so three
        // saved entries give resume0 plus two rows.
        AuthedInterInfo authedData = (AuthedInterInfo) getIntent().getSerializableExtra("authedData");
        if (authedData != null) {
            bindText(R.id.introduce, authedData.profile);
            if (authedData.resume != null && !authedData.resume.isEmpty()) {
                bindText(R.id.resume0, authedData.resume.get(0));
                for (int i = 1; i < authedData.resume.size(); i++) {
                    addResumeView(authedData.resume.get(i));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left:
            case R.id.last:
                finish();
                break;
            case R.id.add:
                addResumeView("");
                break;
            case R.id.commit:
                // Whitespace is trimmed at the ends only. A spaces-only entry therefore counts as
                // empty, and the trimmed text is what gets sent.
                AuthInterActivity.interTempInfo.base_profile = ((EditText) findViewById(R.id.introduce)).getText().
                        toString().trim();
                AuthInterActivity.interTempInfo.sub_resume = ((EditText) accomanyExpWrap.getChildAt(0)).
                        getText().toString().trim();
                // Checks run in order and stop at the first failure: an empty profile, then an
                // empty first entry, then any added row. interTempInfo is written before the
                // checks, so it keeps the typed values even when a check fails.
                if (TextUtils.isEmpty(AuthInterActivity.interTempInfo.base_profile)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(
                            R.string.user_info_edu_introduction)));
                }else {
                    if (!TextUtils.isEmpty(AuthInterActivity.interTempInfo.sub_resume)) {
                        for (int i = 1; i < accomanyExpWrap.getChildCount(); i++) {
                            EditText editText = (EditText)accomanyExpWrap.getChildAt(i).findViewById(R.id.edit);
                            // Only the space character is removed here, so a row holding only tabs
                            // or line breaks passes this check and is then trimmed to empty when
                            // commit sends it.
                            if (TextUtils.isEmpty(editText.getText().toString().replaceAll(" ", ""))) {
                                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.accompany_expr)));
                                return;
                            }
                        }
                        Logg.e(AuthInterActivity.interTempInfo.toString());
                        commit();
                    }else {
                        ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.accompany_expr)));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 添加一个口译经历项
     */
    private void addResumeView(String text) {
        final View v = getLayoutInflater().inflate(R.layout.item_accompany_trans_exp, null);
        v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing a row shifts the later rows down one position, so the sub_resume
                // indices sent by commit stay contiguous.
                accomanyExpWrap.removeView(v);
                // The limit of 10 counts the fixed first field too, so the button adds at most
                // nine rows: the add button hides at 10 children and shows again once a deletion
                // leaves 9.
                findViewById(R.id.add).setVisibility(accomanyExpWrap.getChildCount() >= 10 ? View.GONE : View.VISIBLE);
            }
        });
        if (!TextUtils.isEmpty(text)) {
            ((EditText)v.findViewById(R.id.edit)).setText(text);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 2 dp converted to pixels and truncated, so a density of 2.0 gives 4 px and 1.5 gives 3
        // px.
        lp.topMargin = (int)(2 * getResources().getDisplayMetrics().density);
        accomanyExpWrap.addView(v, lp);
        findViewById(R.id.add).setVisibility(accomanyExpWrap.getChildCount() >= 10 ? View.GONE : View.VISIBLE);
    }

    /**
     * 提交信息
     */
    private void commit() {
        // Runs only after onClick's checks, so sub_resume is non-empty here. The other fields come
        // from the earlier screen and are left out when null.
        RequestParams p = ApiRequest.getBaseRequestParams();
        List<FormImage> imageList = new ArrayList<FormImage>();
        if (AuthInterActivity.interTempInfo.base_contact != null) {
            p.put("base_contact", AuthInterActivity.interTempInfo.base_contact);
        }
        if (AuthInterActivity.interTempInfo.base_education != null) {
            p.put("base_education", AuthInterActivity.interTempInfo.base_education);
        }
        if (AuthInterActivity.interTempInfo.base_experienceIn != null) {
            p.put("base_experienceIn", AuthInterActivity.interTempInfo.base_experienceIn);
        }
        if (AuthInterActivity.interTempInfo.base_firstname != null) {
            p.put("base_firstname", AuthInterActivity.interTempInfo.base_firstname);
        }
        if (AuthInterActivity.interTempInfo.base_profile != null) {
            p.put("base_profile", AuthInterActivity.interTempInfo.base_profile);
        }
        if (AuthInterActivity.interTempInfo.base_sex != null) {
            p.put("base_sex", AuthInterActivity.interTempInfo.base_sex);
        }
        // With neither a second nor a third language, the fields go unindexed as lang and pic.
        // Otherwise lang[0] and pic[0] are always sent, and index 1 or 2 is added only for a
        // non-empty lang1 or lang2, so with only lang2 set the indices are 0 and 2.
        if (TextUtils.isEmpty(AuthInterActivity.interTempInfo.lang1) && TextUtils.isEmpty(AuthInterActivity.interTempInfo.lang2)) {
            if (AuthInterActivity.interTempInfo.lang != null) {
                p.put("lang", AuthInterActivity.interTempInfo.lang);
            }
            // createFromImage decodes the file at once, so pic must name a readable image when
            // commit runs.
            FormImage pic = createFromImage("pic", AuthInterActivity.interTempInfo.pic);
            imageList.add(pic);
        }else {
            if (AuthInterActivity.interTempInfo.lang != null) {
                p.put("lang[0]", AuthInterActivity.interTempInfo.lang);
            }
            FormImage pic = createFromImage("pic[0]", AuthInterActivity.interTempInfo.pic);
            imageList.add(pic);
            if (!TextUtils.isEmpty(AuthInterActivity.interTempInfo.lang1)) {
                if (AuthInterActivity.interTempInfo.lang1 != null) {
                    p.put("lang[1]", AuthInterActivity.interTempInfo.lang1);
                }
                pic = createFromImage("pic[1]", AuthInterActivity.interTempInfo.pic1);
                imageList.add(pic);
            }
            if (!TextUtils.isEmpty(AuthInterActivity.interTempInfo.lang2)) {
                if (AuthInterActivity.interTempInfo.lang2 != null) {
                    p.put("lang[2]", AuthInterActivity.interTempInfo.lang2);
                }
                pic = createFromImage("pic[2]", AuthInterActivity.interTempInfo.pic2);
                imageList.add(pic);
            }
        }

        // More than one child means added rows exist. Three children are sent as sub_resume[0] to
        // sub_resume[2], while a single child goes as plain sub_resume.
        if (accomanyExpWrap.getChildCount() > 1) {
            p.put("sub_resume[0]", AuthInterActivity.interTempInfo.sub_resume);
            for (int i = 1; i < accomanyExpWrap.getChildCount(); i++) {
                EditText editText = (EditText)accomanyExpWrap.getChildAt(i).findViewById(R.id.edit);
                p.put("sub_resume[" + i + "]", editText.getText().toString().trim());
            }
        }else {
            p.put("sub_resume", AuthInterActivity.interTempInfo.sub_resume);
        }
        // The callback dismisses the dialog before anything else, for every result including null.
        showLoadingDialog();
        ApiRequest.get().uploadImages("ServiceAuth/humanAuth", p, imageList, CommonResultRes.class,
                new ApiRequest.ApiResult<CommonResultRes>() {
                    @Override
                    public void onResult(CommonResultRes result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            // A message of "0" means success. CLEAR_TOP returns to a
                            // ServiceTypeActivity already in the task and finishes the screens
                            // above it, this one included.
                            if ("0".equals(result.getMsg())) {
                                ToastHelper.showMessage(R.string.auth_inter_commit_scuccess);
                                Intent intent = new Intent(AuthInterNextActivity.this, ServiceTypeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }else {
                                ToastHelper.showMessage(R.string.commit_failed);
                            }
                        }else {
                            ToastHelper.showMessage(R.string.commit_failed);
                        }
                    }
                });
    }

    /**
     * 创建一个FormImage
     */
    private FormImage createFromImage(String name, String filePath) {
        // The screen's pixel size is passed along with the path. The file name comes from the
        // decoded bitmap, so a 1080 by 720 image gives "1080_720_", then the current timestamp,
        // then ".jpeg".
        FormImage image = new FormImage(filePath, getResources().getDisplayMetrics().widthPixels, 
                getResources().getDisplayMetrics().heightPixels);
        image.setRequestName(name);
        Bitmap cropBitmap = S2BUtils.readBitmap(this, filePath);
        image.setFileName(cropBitmap.getWidth() + "_" + cropBitmap.getHeight() + "_"
                + DateUtils.getCurrentDateTimestamp() + ".jpeg");
        return image;
    }

    /**
     * Left empty: this screen receives its request results through the ApiResult callback passed
     * in commit.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage m) {
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage m) {
    }
}
