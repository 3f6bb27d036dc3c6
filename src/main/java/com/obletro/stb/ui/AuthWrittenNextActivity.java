/*
 * Second step of the translation certification form, working in one of two modes chosen by the
 * static AuthWrittenActivity.isSeeModle. In both modes it collects a profile and a list of
 * written-translation experience entries, held by position in writtenExpWrap. onClick copies the
 * profile and the first entry into AuthWrittenActivity.writtenTempInfo and then checks them. In
 * view mode the title, button label and tip change, saved entries are prefilled, and save posts
 * the text fields to "ServiceAuth/editBaseInfo". Otherwise commit uploads every field of
 * writtenTempInfo, plus one image per language, to "ServiceAuth/translateAuth".
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.FormImage;
import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.obletro.stb.R;
import com.obletro.stb.entity.AuthedWrittenInfo;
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
 * isSeeModle and writtenTempInfo are static fields of AuthWrittenActivity. writtenTempInfo must be
 * non-null before commit is pressed, because onClick writes to it without a check.
 */
public class AuthWrittenNextActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 笔译经历容器
     */
    private LinearLayout writtenExpWrap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_written_next);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        // onClick casts child 0 straight to EditText, so the layout must place the first entry
        // field directly in this container. Later children are inflated rows holding an R.id.edit
        // field.
        writtenExpWrap = (LinearLayout) findViewById(R.id.written_exp_wrap);
    }

    @Override
    protected void initData() {
        // The flag is read here for the labels and again in onClick to choose between save and
        // commit. It therefore has to be set before this screen starts, or the button text and the
        // request sent will disagree.
        if (AuthWrittenActivity.isSeeModle) {
            bindText(R.id.title, R.string.written_info);
            bindText(R.id.commit, R.string.save);
            findViewById(R.id.tip).setVisibility(View.GONE);
        }
        // The profile is prefilled whenever the extra exists, but saved resume entries only in
        // view mode; in the other mode the form starts with an empty first field. Entry 0 fills
        // resume0 and each later entry becomes an added row.
        AuthedWrittenInfo authedData = (AuthedWrittenInfo) getIntent().getSerializableExtra("authedData");
        if (authedData != null) {
            bindText(R.id.introduce, authedData.profile);
            if (AuthWrittenActivity.isSeeModle && authedData.resume != null && !authedData.resume.isEmpty()) {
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
                // Whitespace is trimmed at the ends only, so blank entries fail the checks below
                // and the trimmed text is stored.
                AuthWrittenActivity.writtenTempInfo.base_profile = ((EditText) findViewById(R.id.introduce)).getText().
                        toString().trim();
                Logg.e("writtenTempInfo.base_profile: " + AuthWrittenActivity.writtenTempInfo.base_profile);
                AuthWrittenActivity.writtenTempInfo.sub_resume = ((EditText) writtenExpWrap.getChildAt(0)).
                        getText().toString().trim();
                // Checks run in order and stop at the first failure: an empty profile, then an
                // empty first entry, then any added row. writtenTempInfo is written before the
                // checks, so it keeps the typed values even when a check fails.
                if (TextUtils.isEmpty(AuthWrittenActivity.writtenTempInfo.base_profile)) {
                    ToastHelper.showMessage(getString(R.string.fill_info_null, getString(
                            R.string.user_info_edu_introduction)));
                }else {
                    if (!TextUtils.isEmpty(AuthWrittenActivity.writtenTempInfo.sub_resume)) {
                        for (int i = 1; i < writtenExpWrap.getChildCount(); i++) {
                            EditText editText = (EditText)writtenExpWrap.getChildAt(i).findViewById(R.id.edit);
                            // Only the space character is removed, so a row holding only tabs or
                            // line breaks passes this check.
                            if (TextUtils.isEmpty(editText.getText().toString().replaceAll(" ", ""))) {
                                ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.written_exp)));
                                return;
                            }
                        }
                        Logg.e(AuthWrittenActivity.writtenTempInfo.toString());
                        // Both modes share the same checks; only the request sent afterwards
                        // differs.
                        if (AuthWrittenActivity.isSeeModle) {
                            save();
                        }else {
                            commit();
                        }
                    }else {
                        ToastHelper.showMessage(getString(R.string.fill_info_null, getString(R.string.written_exp)));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存信息
     */
    private void save() {
        RequestParams p = ApiRequest.getBaseRequestParams();
        // The type is a fixed value. Contact and profile are put without the null checks that
        // commit applies to its optional fields.
        p.put("type", "5");
        p.put("contact", AuthWrittenActivity.writtenTempInfo.base_contact);
        p.put("profile", AuthWrittenActivity.writtenTempInfo.base_profile);
        // One entry goes as "resume", several as "resume[i]" by child position. Added rows are
        // sent as typed, untrimmed, unlike commit.
        if (writtenExpWrap.getChildCount() > 1) {
            if (AuthWrittenActivity.writtenTempInfo.sub_resume != null) {
                p.put("resume[0]", AuthWrittenActivity.writtenTempInfo.sub_resume);
            }
            for (int i = 1; i < writtenExpWrap.getChildCount(); i++) {
                EditText editText = (EditText)writtenExpWrap.getChildAt(i).findViewById(R.id.edit);
                p.put("resume[" + i + "]", editText.getText().toString());
            }
        }else {
            if (AuthWrittenActivity.writtenTempInfo.sub_resume != null) {
                p.put("resume", AuthWrittenActivity.writtenTempInfo.sub_resume);
            }
        }
        // Unlike commit, no loading dialog is shown, and a null or non-"0" result shows no
        // message. Only a "0" result shows a toast and returns to UserInfoActivity.
        ApiRequest.get().sendRequest("ServiceAuth/editBaseInfo", p, CommonResultRes.class,
                new ApiRequest.ApiResult<CommonResultRes>() {
                    @Override
                    public void onResult(CommonResultRes result) {
                        if (result != null) {
                            if ("0".equals(result.getMsg())) {
                                ToastHelper.showMessage(R.string.free_lan_setting_save_success);
                                Intent intent = new Intent(AuthWrittenNextActivity.this, UserInfoActivity.class);
                                // CLEAR_TOP returns to a UserInfoActivity already in the task and
                                // finishes the screens above it, this one included.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        }
                    }
                });
    }

    /**
     * 添加一个笔译经历项
     */
    private void addResumeView(String text) {
        // Inflated without a parent, so the layout params built below set the row's width and
        // margin.
        final View v = getLayoutInflater().inflate(R.layout.item_written_trans_exp, null);
        v.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing a row shifts the later rows down one position, so the indices that save
                // and commit send stay contiguous.
                writtenExpWrap.removeView(v);
                // The limit of 10 counts the fixed first field too: the add button hides at 10
                // children and shows again once a deletion leaves 9.
                findViewById(R.id.add).setVisibility(writtenExpWrap.getChildCount() >= 10 ? View.GONE : View.VISIBLE);
            }
        });
        if (!TextUtils.isEmpty(text)) {
            ((EditText)v.findViewById(R.id.edit)).setText(text);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 2 dp converted to pixels and truncated, so a density of 3.0 gives 6 px.
        lp.topMargin = (int)(2 * getResources().getDisplayMetrics().density);
        writtenExpWrap.addView(v, lp);
        findViewById(R.id.add).setVisibility(writtenExpWrap.getChildCount() >= 10 ? View.GONE : View.VISIBLE);
    }

    /**
     * 提交信息
     */
    private void commit() {
        // Runs only after onClick's checks in the non-view mode, so sub_resume is non-empty.
        // Compared with save, this also sends base_experienceTr and uSpecialtyId, and every
        // optional field is left out when null.
        RequestParams p = ApiRequest.getBaseRequestParams();
        List<FormImage> imageList = new ArrayList<FormImage>();
        if (AuthWrittenActivity.writtenTempInfo.base_contact != null) {
            p.put("base_contact", AuthWrittenActivity.writtenTempInfo.base_contact);
        }
        if (AuthWrittenActivity.writtenTempInfo.base_education != null) {
            p.put("base_education", AuthWrittenActivity.writtenTempInfo.base_education);
        }
        if (AuthWrittenActivity.writtenTempInfo.base_experienceTr != null) {
            p.put("base_experienceTr", AuthWrittenActivity.writtenTempInfo.base_experienceTr);
        }
        if (AuthWrittenActivity.writtenTempInfo.base_firstname != null) {
            p.put("base_firstname", AuthWrittenActivity.writtenTempInfo.base_firstname);
        }
        if (AuthWrittenActivity.writtenTempInfo.base_profile != null) {
            p.put("base_profile", AuthWrittenActivity.writtenTempInfo.base_profile);
        }
        if (AuthWrittenActivity.writtenTempInfo.base_sex != null) {
            p.put("base_sex", AuthWrittenActivity.writtenTempInfo.base_sex);
        }
        if (AuthWrittenActivity.writtenTempInfo.uSpecialtyId != null) {
            p.put("uSpecialtyId", AuthWrittenActivity.writtenTempInfo.uSpecialtyId);
        }
        // Each language travels with its grade and image under the same index. With neither lang1
        // nor lang2 set, the fields are unindexed. Otherwise index 0 is always sent and index 1 or
        // 2 only for a non-empty lang1 or lang2, so with only lang1 set the indices are 0 and 1.
        if (TextUtils.isEmpty(AuthWrittenActivity.writtenTempInfo.lang1) && TextUtils.isEmpty(AuthWrittenActivity.writtenTempInfo.lang2)) {
            if (AuthWrittenActivity.writtenTempInfo.lang != null) {
                p.put("lang", AuthWrittenActivity.writtenTempInfo.lang);
            }
            if (AuthWrittenActivity.writtenTempInfo.grade != null) {
                p.put("grade", AuthWrittenActivity.writtenTempInfo.grade);
            }
            // createFromImage decodes the file at once, so each path used here must name a
            // readable image.
            FormImage pic = createFromImage("pic", AuthWrittenActivity.writtenTempInfo.pic);
            imageList.add(pic);
        }else {
            if (AuthWrittenActivity.writtenTempInfo.lang != null) {
                p.put("lang[0]", AuthWrittenActivity.writtenTempInfo.lang);
            }
            if (AuthWrittenActivity.writtenTempInfo.grade != null) {
                p.put("grade[0]", AuthWrittenActivity.writtenTempInfo.grade);
            }
            FormImage pic = createFromImage("pic[0]", AuthWrittenActivity.writtenTempInfo.pic);
            imageList.add(pic);
            if (!TextUtils.isEmpty(AuthWrittenActivity.writtenTempInfo.lang1)) {
                if (AuthWrittenActivity.writtenTempInfo.lang1 != null) {
                    p.put("lang[1]", AuthWrittenActivity.writtenTempInfo.lang1);
                }
                if (AuthWrittenActivity.writtenTempInfo.grade1 != null) {
                    p.put("grade[1]", AuthWrittenActivity.writtenTempInfo.grade1);
                }
                pic = createFromImage("pic[1]", AuthWrittenActivity.writtenTempInfo.pic1);
                imageList.add(pic);
            }
            if (!TextUtils.isEmpty(AuthWrittenActivity.writtenTempInfo.lang2)) {
                if (AuthWrittenActivity.writtenTempInfo.lang2 != null) {
                    p.put("lang[2]", AuthWrittenActivity.writtenTempInfo.lang2);
                }
                if (AuthWrittenActivity.writtenTempInfo.grade2 != null) {
                    p.put("grade[2]", AuthWrittenActivity.writtenTempInfo.grade2);
                }
                pic = createFromImage("pic[2]", AuthWrittenActivity.writtenTempInfo.pic2);
                imageList.add(pic);
            }
        }

        // Unlike save, added rows are trimmed here. Three children are sent as sub_resume[0] to
        // sub_resume[2], and a single child as plain sub_resume.
        if (writtenExpWrap.getChildCount() > 1) {
            p.put("sub_resume[0]", AuthWrittenActivity.writtenTempInfo.sub_resume);
            for (int i = 1; i < writtenExpWrap.getChildCount(); i++) {
                EditText editText = (EditText)writtenExpWrap.getChildAt(i).findViewById(R.id.edit);
                p.put("sub_resume[" + i + "]", editText.getText().toString().trim());
            }
        }else {
            p.put("sub_resume", AuthWrittenActivity.writtenTempInfo.sub_resume);
        }
        // The callback dismisses the dialog first, for every result including null.
        showLoadingDialog();
        ApiRequest.get().uploadImages("ServiceAuth/translateAuth", p, imageList, CommonResultRes.class,
                new ApiRequest.ApiResult<CommonResultRes>() {
                    @Override
                    public void onResult(CommonResultRes result) {
                        dismissLoadingDialog();
                        if (result != null) {
                            // A message of "0" means success. Any other message and a null result
                            // both show commit_failed.
                            if ("0".equals(result.getMsg())) {
                                ToastHelper.showMessage(R.string.auth_inter_commit_scuccess);
                                Intent intent = new Intent(AuthWrittenNextActivity.this, ServiceTypeActivity.class);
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
        // The screen's pixel size is passed with the path. The file name comes from the decoded
        // bitmap, so a 720 by 1280 image gives "720_1280_", then the current timestamp, then
        // ".jpeg".
        FormImage image = new FormImage(filePath, getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        image.setRequestName(name);
        Bitmap cropBitmap = S2BUtils.readBitmap(this, filePath);
        image.setFileName(cropBitmap.getWidth() + "_" + cropBitmap.getHeight() + "_"
                + DateUtils.getCurrentDateTimestamp() + ".jpeg");
        return image;
    }

    /**
     * 禁用一个TextView
     */
    private void disableTextView(int resId) {
        // Does nothing when the id is not in the layout or does not name a TextView. Otherwise it
        // greys the text with hint_text_color and disables the view.
        View view = findViewById(resId);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(this, R.color.hint_text_color));
            view.setEnabled(false);
        }
    }

    /**
     * Left empty: this screen receives its request results through the ApiResult callbacks passed
     * in save and commit.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage m) {
    }

    @Override
    protected void getHttpRequestError(HttpResultMessage m) {
    }
}
