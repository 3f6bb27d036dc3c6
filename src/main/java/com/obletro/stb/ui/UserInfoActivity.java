/*
 * Shows and edits the signed-in user's profile: name, sex, alipay account, masked phone, country,
 * avatar and, for role "2" users, extra rows for certified services. Each edit goes through a
 * helper screen opened for a result, the sex picker or an image chooser; onActivityResult and the
 * picker then either send a partial UserInfo holding only uid, token and the changed field, or,
 * when opened with isReg, only change the on-screen text until the submit row sends everything at
 * once. Server replies come back through getHttpRequestRes, which merges them into userInfo, saves
 * it and redraws the screen through updateInfo. A new avatar passes through the camera or gallery,
 * then a crop screen, then a handler message that starts the upload.
 */
package com.obletro.stb.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.entity.CountryInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.result.CertStatusRes;
import com.obletro.stb.entity.result.CommonResultRes;
import com.obletro.stb.entity.result.UserInfoRes;
import com.obletro.stb.manager.LocationManager;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.server.UpdateInfoServer;
import com.obletro.stb.server.UserInfoSever;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.CircleImageView;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.PicPopListeren;
import com.obletro.stb.view.PicPopupWindow;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;
import com.obletro.stb.view.picker.PickerPopwindow;

import java.io.File;

/**
 * The type parameter T is only passed on to BaseActivity; replies arrive as HttpResultMessage<T>
 * and are cast to a concrete result class chosen by request type.
 */
public class UserInfoActivity<T> extends BaseActivity<T> implements View.OnClickListener {
    private HeadNavigation head;
    private CircleImageView ivIcon;
    private TextView tvUserName, tvSex, tvAlipay, tvPhone;
    private UserInfo userInfo;
    private CountryInfo countryInfo;
    private PicPopupWindow menuWindow;
    private UpdateInfoServer updateInfoServer;
    private UserInfoSever infoSever;
    /**
     * Holds the request code of the last edit (111 alipay, 112 name, 113 country, 0x72 = 114 sex).
     * It is set before a request is sent, so the user/modifyInfo branch of getHttpRequestRes knows
     * which field to copy from the reply. onActivityResult also overwrites it for photo results,
     * where it has no effect.
     */
    private int currentUpdate;// 当前修改的信息
    private PickerPopwindow sexPopWindow;
    private CommomDialog updateDialog;
    /**
     * When true, edits stay local until the submit row is pressed, profile refresh in onResume is
     * skipped, and a finished save moves on to HomeActivity.
     */
    private Boolean isReg = false; // 判断是不是注册后修改的个人信息
    /**
     * Path of the cropped avatar file; once set, a finished profile save also triggers the avatar
     * upload.
     */
    private String picPath;
    /**
     * Output file Uri for the camera shot and for the crop screen; both pickers in listerenPic
     * reset it.
     */
    protected Uri photoUri;
    /**
     * File behind photoUri; its path becomes picPath once the crop screen returns.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // initData must run before initView, because initView reads isReg and calls updateInfo,
        // which needs userInfo and the server objects created here.
        initData();
        initView();
        initEvent();
    }

    private void initEvent() {
        head.getBackImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        updateInfoServer = new UpdateInfoServer(this, requestQueue);
        infoSever = new UserInfoSever(this, requestQueue);
        Intent intent = getIntent();
        // The extra is read only when present, so a missing extra keeps the field's initial false.
        if (intent != null && intent.hasExtra("isReg")) {
            isReg = intent.getBooleanExtra("isReg", false);
        }
        userInfo = getUserInfo();
        String locationCountry = LocationManager.get().getCounty();
        // The located country name is matched against the configured country list; with no
        // location the fixed default id is used. countryInfo may still be null if either lookup
        // finds nothing, which the submit path handles by falling back to the same default id.
        if (!TextUtils.isEmpty(locationCountry)) {
            countryInfo = SystemConfigManager.get().getContryByName(locationCountry);
        } else {
            countryInfo = SystemConfigManager.get().getContryById("100042"); // 默认国家
        }
        // Only role "2" users ask for certification status, which decides which service rows
        // become visible.
        if ("2".equals(userInfo.getRole()))
            getAuthStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is refetched on every resume, so changes made in the helper screens (prices,
        // photos) show up when returning; in the post-registration mode the local draft is kept
        // instead.
        if (userInfo != null && !isReg) {
            updateInfoServer.getUserInfo(userInfo.getUid(), userInfo.getToken(), "");
            showProgress = true;
        }
    }

    /**
     * Requests certification status with the base request parameters and reveals rows for each
     * service flagged "1". Rows are only ever shown here, never hidden, so they keep whatever
     * visibility the layout gives them otherwise. The photo album row appears if any one of the
     * four flags is "1".
     */
    private void getAuthStatus() {
        ApiRequest.get().sendRequest("User/getCertStatus", ApiRequest.getBaseRequestParams(), CertStatusRes.class,
                new ApiRequest.ApiResult<CertStatusRes>() {

                    @Override
                    public void onResult(CertStatusRes result) {
                        // A null result or null data leaves every row as the layout set it.
                        if (result != null && result.getData() != null) {
                            CertStatusRes.CertStatusResInner cert = result.getData();
                            if ("1".equals(cert.serviceIn)) {
                                findViewById(R.id.rl_trans_photo_album).setVisibility(View.VISIBLE);
                            }
                            if ("1".equals(cert.serviceAc)) {
                                findViewById(R.id.rl_trans_photo_album).setVisibility(View.VISIBLE);
                                findViewById(R.id.rl_trans_auth_info).setVisibility(View.VISIBLE);
                                findViewById(R.id.rl_translation_price).setVisibility(View.VISIBLE);
                            }
                            if ("1".equals(cert.serviceTr)) {
                                findViewById(R.id.rl_trans_photo_album).setVisibility(View.VISIBLE);
                                findViewById(R.id.rl_written_auth_info).setVisibility(View.VISIBLE);
                                findViewById(R.id.rl_write_price).setVisibility(View.VISIBLE);
                            }
                            if ("1".equals(cert.serviceTo)) {
                                findViewById(R.id.rl_trans_photo_album).setVisibility(View.VISIBLE);
                                findViewById(R.id.rl_guide_auth_info).setVisibility(View.VISIBLE);
                                findViewById(R.id.rl_trans_guide_pic).setVisibility(View.VISIBLE);
                                findViewById(R.id.rl_trans_guide_pic1).setVisibility(View.VISIBLE);
                                findViewById(R.id.rl_guide_price).setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    @Override
    protected void initView() {
        head = (HeadNavigation) findViewById(R.id.head_user_info);
        head.getBackImg().setImageResource(R.drawable.back_white);
        ivIcon = (CircleImageView) findViewById(R.id.iv_user_icon);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvSex = (TextView) findViewById(R.id.tv_user_sex);
        tvAlipay = (TextView) findViewById(R.id.tv_user_alipay);
        tvPhone = (TextView) findViewById(R.id.tv_user_phone);
        // In the post-registration mode the title changes and a submit row appears; otherwise the
        // submit row is hidden.
        if (isReg) { // 注册后完善个人信息
            head.getCenterText().setText(getResources().getString(R.string.user_info_perfect));
            findViewById(R.id.tv_reg_sub).setVisibility(View.VISIBLE);
        } else {
            head.getCenterText().setText(getResources().getString(R.string.my_profile));
            findViewById(R.id.tv_reg_sub).setVisibility(View.GONE);
        }
        // listerenPic is passed to the popup, so its camera and gallery callbacks run in this
        // activity.
        menuWindow = new PicPopupWindow(this, null, listerenPic);
        sexPopWindow = new PickerPopwindow(this, PickerPopwindow.SEX_POPWINDOW);
        sexPopWindow.setOnPopWindowChangeListener(new PickerPopwindow.PopWindowChangeListener() {
            @Override
            public void OnSure(String date) {
                // date is the picked label. During registration only the text changes; otherwise
                // the label is turned into the server code, "1" for the man label and "2" for
                // anything else.
                if (isReg) {
                    tvSex.setText(date);
                } else {
                    String s = getString(R.string.user_info_sex_man).equals(date) ? "1" : "2";
                    // Picking the sex already shown sends nothing; otherwise currentUpdate is set
                    // first so the reply branch copies the sex back.
                    if (!date.equals(tvSex.getText().toString())) { // 性别改变时修改个人信息
                        currentUpdate = 0x72;
                        UserInfo params = new UserInfo();
                        params.setUid(userInfo.getUid());
                        params.setToken(userInfo.getToken());
                        params.setSex(s);
                        showProgress = true;
                        updateInfoServer.updateInfo(params);
                    }
                }
            }
        });
        // The dialog only tells the user the phone can't be changed here; both buttons do nothing
        // besides closing it.
        updateDialog = new CommomDialog(this, new OnDialogClickListener() {

            @Override
            public void OnSure() {
            }

            @Override
            public void OnCancel() {
            }
        });
        updateDialog.setShowCancel(false);
        updateDialog.setCenterContent(getString(R.string.user_info_update_hint));
        // Fills the screen from the locally stored profile straight away; onResume replaces it
        // when the server reply arrives.
        updateInfo(true);
    }

    /**
     * Copies userInfo into the views. updateAvatar is false after a single-field change so the
     * avatar isn't reloaded. With no userInfo the fields are cleared and the default country label
     * is shown.
     */
    private void updateInfo(boolean updateAvatar) {
        if (userInfo != null) {
            // The profile holds the country's id; its name is shown.
            CountryInfo country = SystemConfigManager.get().getContryById(userInfo.getCountry());
            // If the id isn't in the configured list the raw id is shown rather than an empty
            // field.
            bindText(R.id.tv_user_country, country == null ? userInfo.getCountry() : country.getName(config));
            tvUserName.setText(userInfo.getLastname());
            tvAlipay.setText(userInfo.getAlipay());
            // An empty avatar url leaves whatever image the view already has.
            if (!TextUtils.isEmpty(userInfo.getAvatar()) && updateAvatar) {
                ImageUtils.get().display(ivIcon, userInfo.getAvatar());
            }
            // Any sex value other than "1", including null, shows the women label.
            tvSex.setText(
                    "1".equals(userInfo.getSex()) ? getString(R.string.user_info_sex_man) : getString(R.string.user_info_sex_women));
            String phone = userInfo.getPhone();
            // Masks the last four characters: "12345678" shows as "1234****" followed by the hint
            // text. Numbers of four characters or fewer leave the field unchanged.
            if (!TextUtils.isEmpty(phone) && phone.length() > 4) {
                tvPhone.setText(phone.replace(phone.substring(phone.length() - 4), "****") + getString(R.string.user_info_tel_hint));
            }
            UserInfo.ServiceAc ac = userInfo.serviceAc;
            if (ac != null) {
                // A total price of 0 is treated as unset and the price row keeps its layout text;
                // the price is formatted and suffixed with the per-day label.
                if (ac.getTotalPrice() != 0) {
                    bindText(R.id.tv_translation_price, getIntMoneyString("" + ac.getTotalPrice())
                            + getString(R.string.order_offline_release_charge_day1));
                }
            }
            UserInfo.ServiceTo to = userInfo.serviceTo;
            if (to != null) {
                if (to.getTotalPrice() != 0) {
                    bindText(R.id.tv_guide_price,
                            getIntMoneyString("" + to.getTotalPrice()) + getString(R.string.order_offline_release_charge_day1));
                }
            }
            UserInfo.ServiceTr tr = userInfo.serviceTr;
            if (tr != null) {
                // The written price shows as cost per word count, e.g. a trCost of "30" with trNum
                // "1000" gives the formatted 30 followed by "/1000" and the word-count label. A
                // null or "0" cost leaves the row as is.
                if (tr.trCost != null && !"0".equals(tr.trCost))
                    bindText(R.id.tv_write_price,
                            getIntMoneyString(tr.trCost) + "/" + tr.trNum + getString(R.string.write_word_count));
            }
        } else {
            bindText(R.id.tv_user_country, R.string.country_china);
            tvUserName.setText("");
            tvAlipay.setText("");
            tvPhone.setText("");
        }
    }

    /**
     * Each row either opens a helper screen for a result (request codes 111, 112, 113, matched in
     * onActivityResult), toggles a popup, or opens a screen without a result, whose changes are
     * picked up by the refresh in onResume.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.rl_user_name:
            Intent intent = new Intent(this, UserInfoChangeActivity.class);
            intent.putExtra("tag", getString(R.string.user_info_name));
            intent.putExtra("tag_hint", getString(R.string.user_info_name));
            intent.putExtra("tag_text", tvUserName.getText().toString());
            intent.putExtra("tag_result", true);
            // The helper screen gets a title, a hint and the current text; it returns the new
            // value in the "tag" extra.
            startActivityForResult(intent, 112);
            break;
        case R.id.rl_user_sex:
            if (sexPopWindow.isShowing()) {
                sexPopWindow.dismiss();
            } else {
                sexPopWindow.showAtLocation(tvSex, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
            break;
        case R.id.rl_user_alipay_account:
            intent = new Intent(this, UserInfoChangeActivity.class);
            intent.putExtra("tag", getString(R.string.my_wallet_withdraw_alipay));
            intent.putExtra("tag_hint", getString(R.string.user_info_alipay_hint));
            intent.putExtra("tag_text", tvAlipay.getText().toString());
            intent.putExtra("tag_result", true);
            startActivityForResult(intent, 111);
            break;
        case R.id.rl_user_phone:
            // Only non-registration users with auth role "2" get the notice dialog; other taps on
            // the phone row do nothing.
            if (!isReg && "2".equals(userInfo.getAuthRole())) {
                updateDialog.show();
            }
            break;
        // Registration submit: the name is required; alipay may be empty. Sex is sent as "1" only
        // when the text equals the man label.
        case R.id.tv_reg_sub:
            String userName = tvUserName.getText().toString();
            if (TextUtils.isEmpty(userName)) {
                ToastHelper.showMessage(R.string.error_name_null);
            } else {
                if (userInfo != null) {
                    String alipay = tvAlipay.getText().toString();
                    UserInfo params = new UserInfo();
                    params.setUid(userInfo.getUid());
                    params.setToken(userInfo.getToken());
                    params.setName(userName);
                    params.setPayAccount(alipay);
                    params.setSex(
                            getString(R.string.user_info_sex_man).equals(tvSex.getText().toString()) ? "1" : "2");
                    // countryInfo is null when neither the location nor the default lookup in
                    // initData matched.
                    if (countryInfo != null) {
                        params.setCountry(countryInfo.country_id);
                    } else {
                        params.setCountry("100042"); // 默认国家
                    }
                    updateInfoServer.uploadInfo(params);
                }
            }
            break;
        case R.id.rl_user_country:
            intent = new Intent(this, SelectListActivity.class);
            intent.putExtra("tag", "country");
            intent.putExtra("title", getString(R.string.nationality));
            startActivityForResult(intent, 113);
            break;
        case R.id.rl_user_icon:
            // Sets the popup to avatar mode; handleMessage checks this type to choose between
            // avatar upload and attachment upload.
            menuWindow.setType(PicPopupWindow.TYPE_FACE);
            menuWindow.showAtLocation((View) findViewById(R.id.head_user_info), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.iv_user_icon_edit:// 编辑个人头像
            break;
        case R.id.rl_trans_auth_info:// 蜂鸟翻译官认证信息
            Intent intent1 = new Intent(this, AuthAccompanyActivity.class);
            intent1.putExtra("isSeeModle", true);
            startActivity(intent1);
            break;
        case R.id.rl_written_auth_info:// 笔译翻译官认证信息
            intent = new Intent(this, AuthWrittenActivity.class);
            intent.putExtra("isSeeModle", true);
            startActivity(intent);
            break;
        case R.id.rl_guide_auth_info: // 导游认证信息
            intent = new Intent(this, AuthGuideActivity.class);
            intent.putExtra("isSeeModle", true);
            startActivity(intent);
            break;
        case R.id.rl_translation_price: // 设置口语翻译报价
            intent = new Intent(this, UpdatePriceActivity.class);
            // This existing comment aside, "3" here and "7" below select which price screen
            // variant opens.
            intent.putExtra("tag", "3");// 统一传3
            startActivity(intent);
            break;
        case R.id.rl_trans_photo_album: // 蜂鸟翻译官照片墙
            intent = new Intent(this, TransMoreAblumActivity.class);
            // Here the uid comes from a fresh getUserInfo call rather than the userInfo field; the
            // guide photo row below uses the field.
            intent.putExtra("userId", getUserInfo().getUid());
            intent.putExtra("isEditable", true);
            startActivity(intent);
            break;
        case R.id.rl_trans_guide_pic1: // 导游照片墙
            intent = new Intent(this, TransMoreAblumActivity.class);
            intent.putExtra("isEditable", true);
            intent.putExtra("title", getString(R.string.scenery_photo));
            intent.putExtra("type", "7");
            intent.putExtra("userId", userInfo.getUid());
            startActivity(intent);
            break;
        case R.id.rl_trans_guide_pic:// 导游导览图片
            intent = new Intent(this, GuidePicActivity.class);
            startActivity(intent);
            break;
        case R.id.rl_write_price:
            intent = new Intent(this, WritePriceActivity.class);
            startActivity(intent);
            break;
        case R.id.rl_guide_price:
            intent = new Intent(this, UpdatePriceActivity.class);
            intent.putExtra("tag", "7");
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Handles server replies by request type. Each branch that takes a profile carries over uid,
     * token, login state and phone code from local data, since the reply is used in place of the
     * stored profile. Only the modifyInfo check is a separate if, so it runs even after one of the
     * earlier branches.
     */
    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message) {
        UserInfo data;
        if ("user/updateInfo".equals(message.getRequestType())) {
            UserInfoRes res = (UserInfoRes) message.getT();
            data = res.getData();
            data.setUid(userInfo.getUid());
            data.setToken(userInfo.getToken());
            data.setIsLogin(true);
            // The phone code comes from countryInfo, not from the reply.
            data.setPhoneCode(countryInfo.country_code);
            userInfo = data;
            saveUserInfo(userInfo);
            // During registration the avatar is only previewed when picked, so it is uploaded here
            // after the profile is saved; without a picked photo the registration flow goes
            // straight to HomeActivity.
            if (!TextUtils.isEmpty(picPath)) { // 选过头像时上传头像
                updateInfoServer.uploadAvactor(userInfo.getUid(), userInfo.getToken(), picPath);
            } else if (isReg) {
                Intent intent = new Intent(this, HomeActivity.class);
                // CLEAR_TOP removes activities above an existing HomeActivity in the task so back
                // doesn't return to this flow.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if ("user/saveAvatar".equals(message.getRequestType())) {
            CommonResultRes res = (CommonResultRes) message.getT();
            // An empty data value keeps the old avatar url; the registration flow still moves on
            // to HomeActivity either way.
            if (!TextUtils.isEmpty(res.getData())) {
                userInfo.setAvatar(res.getData());
                saveUserInfo(userInfo);
                // Shows the local cropped file rather than downloading the new url.
                ImageUtils.get().display(ivIcon, picPath);
            }
            if (isReg) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        } else if ("User/getUserInfo".equals(message.getRequestType())) {
            UserInfoRes res = (UserInfoRes) message.getT();
            data = res.getData();
            if (data != null) {
                data.setUid(userInfo.getUid());
                data.setToken(userInfo.getToken());
                data.setIsLogin(true);
                // The reply's role is replaced by the stored role, or "1" if none is stored, so
                // the role checked in initData stays the local one.
                data.setRole(TextUtils.isEmpty(userInfo.getRole()) ? "1" : userInfo.getRole());
                data.setPhoneCode(countryInfo.country_code);
                userInfo = data;
                saveUserInfo(userInfo);
                // Passing true reloads the avatar image from the fresh url.
                updateInfo(true); // 更新头像
            }
        }
        if ("user/modifyInfo".equals(message.getRequestType())) {
            UserInfoRes res = (UserInfoRes) message.getT();
            data = res.getData();
            if (data != null) {
                // currentUpdate selects the single field to copy; other fields of the reply are
                // ignored. For country, a reply id not found in the configuration leaves the local
                // country unchanged.
                switch (currentUpdate) {
                case 112:
                    userInfo.setLastname(data.getName());
                    // Both the last name and the name take the reply's name, since the screen
                    // shows the last name.
                    userInfo.setName(data.getName());
                    break;
                case 111:
                    userInfo.setAlipay(data.getAlipay());
                    break;
                case 113:
                    CountryInfo replyCountry = SystemConfigManager.get().getContryById(data.getCountry());
                    if (replyCountry != null) {
                        countryInfo = replyCountry;
                        userInfo.setCountry(countryInfo.country_id);
                        userInfo.setPhoneCode(countryInfo.country_code);
                    }
                    break;
                case 0x72:
                    userInfo.setSex(data.getSex());
                    break;
                default:
                    break;
                }
                saveUserInfo(userInfo);
                // false: a text-only change does not need the avatar reloaded.
                updateInfo(false);
            }
        }
    }

    /**
     * Errors are ignored here; the views keep their previous values.
     */
    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing, including currentUpdate.
        if (resultCode == RESULT_OK) {
            currentUpdate = requestCode;
            String result;
            switch (requestCode) {
            // Camera result: the shot in photoUri is cropped in place, using the same Uri as input
            // and output.
            case 1:
                startPhotoZoom(photoUri, photoUri);
                break;
            // Gallery result: the picked content Uri is cropped into the cache file chosen in
            // selectPic.
            case 2:
                Uri selectedImage = data.getData();
                startPhotoZoom(selectedImage, photoUri);
                break;
            // 66 is the decimal value of 0x42, the request code used by startPhotoZoom, so this is
            // the crop result. The file path is handed to handleMessage through mHandler.
            case 66:
                if (photoFile != null) {
                    picPath = photoFile.getPath();
                    mHandler.sendEmptyMessage(1);
                }
                break;
            case 112:
                result = data.getStringExtra("tag");
                // A name equal to the stored last name sends no request.
                if (!isReg) {
                    if (!result.equals(userInfo.getLastname())) {
                        UserInfo params = new UserInfo();
                        params.setUid(userInfo.getUid());
                        params.setToken(userInfo.getToken());
                        params.setName(result);
                        updateInfoServer.updateInfo(params);
                    }
                } else {
                    tvUserName.setText(result);
                }
                break;
            case 111:
                result = data.getStringExtra("tag");
                // An invalid alipay value is dropped silently; the view keeps its old text.
                if (checkAlipay(result)) {
                    if (!isReg) {
                        if (!result.equals(userInfo.getAlipay())) { // 支付宝改变时网络修改个人信息
                            UserInfo params = new UserInfo();
                            params.setUid(userInfo.getUid());
                            params.setToken(userInfo.getToken());
                            params.setAlipay(result);
                            updateInfoServer.updateInfo(params);
                        }
                    } else {
                        tvAlipay.setText(result);
                    }
                }
                break;
            case 113:
                countryInfo = (CountryInfo) data.getSerializableExtra("tag");
                if (!isReg) {
                    // The selected country is stored in countryInfo right away, before the server
                    // confirms it; the reply branch then re-reads it by id.
                    if (!countryInfo.country_id.equals(userInfo.getCountry())) {
                        UserInfo params = new UserInfo();
                        params.setUid(userInfo.getUid());
                        params.setToken(userInfo.getToken());
                        params.setCountry(countryInfo.country_id);
                        updateInfoServer.updateInfo(params);
                    }
                } else {
                    bindText(R.id.tv_user_country, countryInfo.getName(config));
                }
                break;

            default:
                break;
            }
        }
    }

    private boolean checkAlipay(String alipay) {
        boolean result = true;
        if (!TextUtils.isEmpty(alipay)) {
            if (!Util.isNumeric(alipay) || alipay.length() != 11) {
                String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
                result = alipay.matches(regex);
            }
        }
        return result;
    }

    PicPopListeren listerenPic = new PicPopListeren() {

        @Override
        public void takePic() {
            // The camera writes into a timestamp-named jpg under the SD card's DCIM folder, so
            // each shot gets a new file.
            photoFile = new File(Util.getSDCardPath() + File.separator + "DCIM" + File.separator
                    + System.currentTimeMillis() + ".jpg");
            photoUri = Uri.fromFile(photoFile);
            Intent picIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            picIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(picIntent, 1);
        }

        @Override
        public void selectPic() {
            // Gallery picks are cropped into a timestamp-named file in the app cache directory.
            photoFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
            photoUri = Uri.fromFile(photoFile);
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // setDataAndType is used because setType alone clears the data set just before it.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 2);
        }
    };

    /**
     * Opens the crop screen on uri and asks it to write to output; its result comes back as
     * request code 0x42 (66).
     */
    public void startPhotoZoom(Uri uri, Uri output) {
        Intent intent = new Intent(this, NewCropImageActivity.class);
        intent.setData(uri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        startActivityForResult(intent, 0x42);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            showProgress = true;
            if (menuWindow != null && menuWindow.getType() == PicPopupWindow.TYPE_AUTH) {
                infoSever.upfileAttachment(userInfo.getUid(), userInfo.getToken(), picPath, "user");
            } else {
                if (!isReg) {
                    updateInfoServer.uploadAvactor(userInfo.getUid(), userInfo.getToken(), picPath);
                } else {
                    ImageUtils.get().display(ivIcon, picPath);
                }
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
            // The popup is released when the activity is destroyed.
            menuWindow.recycle();
        }
    }
}
