/*
 * Shows one language credential and lets the user add a photo for it, submit it, or cancel it. The
 * intent extras choose one of two record kinds: an AuthLanguageInfo under "isAuth" or a
 * WriteAuthInfo under "isWriteAuth". mIsWriteInfo records which kind was chosen, and the status
 * string decides which header panel is visible. Getting a photo runs through a chain of activity
 * results: camera (1) or gallery (2) leads into the crop screen (66), whose output path is stored
 * on the active record and drawn through a handler message. Submit and cancel go through
 * UpdateInfoServer, and each of the three matched success responses closes the page with
 * RESULT_OK.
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmenex.ycommon.net.entity.HttpResultMessage;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.entity.AuthLanguageInfo;
import com.obletro.stb.entity.UserInfo;
import com.obletro.stb.entity.WriteAuthInfo;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.server.UpdateInfoServer;
import com.obletro.stb.utils.ImageUtils;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.view.HeadNavigation;
import com.obletro.stb.view.PicPopListeren;
import com.obletro.stb.view.PicPopupWindow;
import com.obletro.stb.view.dialog.CommomDialog;
import com.obletro.stb.view.dialog.OnDialogClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 翻译认证详情页
 */
public class LanguageAuthDetailActivity<T> extends BaseActivity<T>
{
    private SystemConfigManager mSystemConfigManager;
    
    private LinearLayout topYes;
    private LinearLayout topLoading;
    private LinearLayout topPass;
    private TextView tvCred;
    private TextView tvSub;
    private ImageView ivCred;
    private TextView tvHint;
    /** 头 */
    private HeadNavigation head;
    /**
     * Created in initData with the base class's requestQueue; its replies are matched by request
     * type in getHttpRequestRes.
     */
    private UpdateInfoServer updateInfoServer;

    /** 是否认证 */
    private String isAuth;
    /**
     * Offers camera or gallery through listerenPic; it is only opened while isAuth is exactly "0".
     */
    private PicPopupWindow menuWindow;
    
    /** true 时使用 mWriteInfo，否则使用 info */
    private boolean mIsWriteInfo;
    
    private CommomDialog dialog;
    protected UserInfo userInfo;
    private AuthLanguageInfo info;
    /**
     * One-element list reused on every submit; it is cleared first, so repeated taps still send a
     * single record.
     */
    private List<AuthLanguageInfo> auths = new ArrayList<AuthLanguageInfo>();
    private WriteAuthInfo mWriteInfo;
    private List<WriteAuthInfo> mWriteAuths = new ArrayList<WriteAuthInfo>();
    /**
     * Target file of the current capture or pick, set in listerenPic and read after cropping in
     * case 66.
     */
    protected File photoFile;
    /**
     * File Uri of photoFile, passed as EXTRA_OUTPUT to the camera and to the crop screen so both
     * write to the same file.
     */
    private Uri photoUri;
    /**
     * Path of the last cropped image; handleMessage draws it into ivCred.
     */
    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_auth_detail);
        // initData must come first: initView branches on isAuth, and updateView reads info and
        // mWriteInfo.
        initData();
        initView();
        initEvent();
    }

    private void initEvent()
    {
        head.getBackImg().setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        ivCred.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Any other status, including null, leaves the tap with no effect.
                if ("0".equals(isAuth))
                {
                    // 上传照片
                    menuWindow.setType(PicPopupWindow.TYPE_AUTH);
                    menuWindow.showAtLocation(ivCred, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }

            }
        });
        tvSub.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The flag set in initData decides which record kind is submitted.
                if (!mIsWriteInfo)
                {
                    // The path is only set once a crop finishes in onActivityResult, so until then
                    // a hint is shown instead of a request.
                    if (info == null || TextUtils.isEmpty(info.getPath()))
                    {
                        ToastHelper.showMessage(R.string.language_auth_pass_hint4);
                    }
                    else if(userInfo != null && info != null)
                    {
                        auths.clear();
                        auths.add(info);
                        updateInfoServer.addAuth(userInfo.getUid(), userInfo.getToken(), auths);
                    }
                }
                else
                {
                    // mWriteInfo.path is filled by case 66 of onActivityResult.
                    if (TextUtils.isEmpty(mWriteInfo.path))
                    {
                        ToastHelper.showMessage(R.string.language_auth_pass_hint4);
                    }
                    else if(userInfo != null && mWriteInfo != null)
                    {
                        mWriteAuths.clear();
                        mWriteAuths.add(mWriteInfo);
                        updateInfoServer.addWriteAuth(userInfo.getUid(), userInfo.getToken(), mWriteAuths);
                    }
                }
            }
        });
        head.getRightLayout().setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The guard keeps repeated taps from showing the dialog again while it is open.
                if (!dialog.isShowing())
                {
                    dialog.show();
                }

            }
        });

    }

    @Override
    protected void initData()
    {
        mSystemConfigManager = SystemConfigManager.get();
        userInfo = this.getUserInfo();
        Intent intent = getIntent();
        // "isAuth" is checked first, so if both extras are present the language record wins. If
        // neither is present, isAuth and both records stay null and initView falls into its last
        // branch.
        if (intent != null && intent.hasExtra("isAuth"))
        {
            mIsWriteInfo = false;
            isAuth = intent.getStringExtra("isAuth");
            info = (AuthLanguageInfo)intent.getSerializableExtra("tag");
        }
        else if (intent != null && intent.hasExtra("isWriteAuth"))
        {
            mIsWriteInfo = true;
            mWriteInfo = (WriteAuthInfo)intent.getSerializableExtra("tag");
            isAuth = intent.getStringExtra("isWriteAuth");
        }
        updateInfoServer = new UpdateInfoServer(this, requestQueue);
    }

    @Override
    protected void initView()
    {
        head = (HeadNavigation)findViewById(R.id.head_language_auth_detail);
        head.getCenterText().setText(getResources().getString(R.string.auth_language));
        head.getBackImg().setImageResource(R.drawable.back_white);
        head.getRightText().setText(getResources().getString(R.string.cancel));
        
        topYes = (LinearLayout)findViewById(R.id.ll_language_auth_top_yes);
        topLoading = (LinearLayout)findViewById(R.id.ll_language_auth_top_loading);
        topPass = (LinearLayout)findViewById(R.id.ll_language_auth_top_pass);
        tvCred = (TextView)findViewById(R.id.tv_language_auth_detail_cred);
        tvSub = (TextView)findViewById(R.id.tv_sub_auth);
        ivCred = (ImageView)findViewById(R.id.iv_language_auth_detail_cred);
        tvHint = (TextView)findViewById(R.id.tv_language_auth_detail_hint);
        // Only "1" and "-1" get their own panels; every other value, "0" and null included, shows
        // the upload panel and the submit button.
        if ("1".equals(isAuth))
        {
            // 成功
            head.getRightText().setText("");
            // Once approved, the cancel action is cleared and disabled, so the confirm dialog
            // cannot be opened.
            head.getRightLayout().setEnabled(false);
            topYes.setVisibility(View.VISIBLE);
            topLoading.setVisibility(View.GONE);
            topPass.setVisibility(View.GONE);
            tvHint.setText(R.string.language_auth_hint3);
        }
        else if ("-1".equals(isAuth))
        {
            // 审核
            topLoading.setVisibility(View.VISIBLE);
            topYes.setVisibility(View.GONE);
            topPass.setVisibility(View.GONE);
            tvHint.setText(R.string.language_auth_hint4);
        }
        else
        {
            // 新增认证，可上传认证文件
            topPass.setVisibility(View.VISIBLE);
            topYes.setVisibility(View.GONE);
            topLoading.setVisibility(View.GONE);
            tvSub.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.GONE);
        }
        menuWindow = new PicPopupWindow(LanguageAuthDetailActivity.this, null, listerenPic);
        // 取消认证
        dialog = new CommomDialog(this, new OnDialogClickListener()
        {

            @Override
            public void OnSure()
            {
                // The written record is cancelled with the literal type "5" and the language
                // record with "1". If neither record exists, nothing is sent.
                if (mIsWriteInfo)
                {
                    updateInfoServer.cancelAuth(userInfo.getUid(), userInfo.getToken(), mWriteInfo.lang,
                            "5");
                }
                else if (info != null)
                {
                    updateInfoServer.cancelAuth(userInfo.getUid(), userInfo.getToken(), info.getLang(),"1");
                }
            }

            @Override
            public void OnCancel()
            {

            }
        });
        dialog.setCenterContent(getString(R.string.language_auth_cancel));
        dialog.setShowTitle(true);
        updateView();
    }

    /**
     * 更新视图
     */
    private void updateView()
    {
        // info is tried before mWriteInfo; initData only ever assigns one of them.
        if(info != null)
        {
            String languageName = mSystemConfigManager.getLanguageName(info.getLang());
            // The label is the language name from SystemConfigManager, a space, then a fixed
            // string resource.
            tvCred.setText(languageName + " " + getString(R.string.language_auth_english));
            ImageUtils.get().display(ivCred, info.getAttachment_pic());
        }
        else if(mWriteInfo != null)
        {
            String languageName = mSystemConfigManager.getLanguageName(mWriteInfo.lang);
            tvCred.setText(languageName + " " + getString(R.string.language_auth_english));
            ImageUtils.get().display(ivCred, mWriteInfo.attachment_pic);
        }
    }

    @Override
    protected void getHttpRequestRes(HttpResultMessage<T> message)
    {
        // The three request types are compared by literal path and all share the same toast,
        // result and finish.
        if ("ServiceAuth/cancelAuth".equals(message.getRequestType()))
        {
            ToastHelper.showMessage(R.string.success_set);
            setResult(RESULT_OK);
            finish();
        }
        else if ("ServiceAuth/humanAuth".equals(message.getRequestType()))
        {
            ToastHelper.showMessage((R.string.success_set));
            setResult(RESULT_OK);
            finish();
        }
        else if ("ServiceAuth/translateAuth".equals(message.getRequestType()))
        {
            ToastHelper.showMessage((R.string.success_set));
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Failed requests leave the page open and unchanged.
     */
    @Override
    protected void getHttpRequestError(HttpResultMessage<T> message)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled step ends the chain, so backing out of the camera, gallery or crop leaves
        // picPath and the record untouched.
        if (resultCode != RESULT_OK)
        {
            return;
        }
        switch (requestCode)
        {
        case 1: // 拍摄并设相片
            // The camera wrote into photoUri, so the crop screen reads that file and overwrites it
            // with the cropped image.
            startPhotoZoom(photoUri, photoUri); // 进入裁剪
            break;
        case 2:
            // The gallery returns the chosen image's Uri in data; the crop result still goes to
            // photoUri, the cache file made in selectPic.
            Uri selectedImage = data.getData();
            startPhotoZoom(selectedImage, photoUri); // 进入裁剪
            break;
        case 66: // 裁剪照片并设置
            if (photoFile != null)
            {
                picPath = photoFile.getPath();
                // Removing pending messages first keeps at most one queued redraw of what 1.
                mHandler.removeMessages(1);
                mHandler.sendEmptyMessage(1);// 反映到UI上
                // The path is stored in the same order updateView uses, so a later submit sends
                // the cropped file.
                if(info != null)
                {
                    info.setPath(picPath);
                }
                else if(mWriteInfo != null)
                {
                    mWriteInfo.path = picPath;
                }
            }
            break;
        }

    }

    @Override
    protected boolean handleMessage(Message msg)
    {
        // what 1 and 2 both redraw from picPath; this class only sends 1.
        switch (msg.what)
        {
        case 1:
            ImageUtils.get().display(ivCred, picPath);
            break;
        case 2:
            ImageUtils.get().display(ivCred, picPath);
            break;

        default:
            break;
        }
        // Returning true marks every message as handled, including unknown ones.
        return true;
    }

    /**
     * Source goes in as the intent data and the output target as EXTRA_OUTPUT; the result returns
     * under code 66.
     */
    public void startPhotoZoom(Uri src, Uri out)
    {
        // 裁剪并保存
        Intent intent = new Intent(this, NewCropImageActivity.class);
        intent.setData(src); // 原图
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        startActivityForResult(intent, 66);
    }

    PicPopListeren listerenPic = new PicPopListeren()
    {

        @Override
        public void takePic()
        {
            // The file name is the current time in milliseconds, so each capture gets a new file
            // under DCIM on the path from Util.getSDCardPath.
            photoFile = new File(Util.getSDCardPath() + File.separator + "DCIM" + File.separator
                    + System.currentTimeMillis() + ".jpg");
            photoUri = Uri.fromFile(photoFile);
            // 设置相机信息
            Intent picIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            picIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            startActivityForResult(picIntent, 1);
        }

        @Override
        public void selectPic()
        {
            // For a gallery pick the new file sits in the app cache directory and only serves as
            // the crop output.
            photoFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
            photoUri = Uri.fromFile(photoFile);
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // setType on its own clears any data set before it, so setDataAndType sets the Uri and
            // MIME type together.
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 2);
        }

    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The null check covers teardown before initView has created the popup.
        if (menuWindow != null)
        {
            menuWindow.recycle();
        }
    }
}
