/*
 * Base for chat input-panel actions that obtain an image by camera or gallery, pass it through a
 * preview screen and send it as an image message through the container's proxy. Each action is
 * given its Container and its panel index before use, and makeRequestCode folds that index into
 * request codes. onActivityResult drives the flow: a camera or gallery result scales the picture
 * and opens PhotoPreviewActivity, and the preview's result supplies the file that onPicked sends.
 */
package com.obletro.stb.ui.wangyi.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.obletro.stb.R;
import com.obletro.stb.ui.wangyi.Container;
import com.obletro.stb.ui.wangyi.activity.PhotoPreviewActivity;
import com.obletro.stb.ui.wangyi.util.ImageUtil;
import com.obletro.stb.ui.wangyi.util.UserPreferences;
import com.obletro.stb.utils.Logg;
import com.obletro.stb.utils.ToastHelper;
import com.obletro.stb.utils.UriUtils;

import java.io.File;
import java.io.Serializable;

public abstract class BaseAction implements Serializable {
    private int iconResId;
    private int titleId;

    // container
    private transient Container container;
    /**
     * Like container, index is transient and is not saved with the action; both must be set
     * through setContainer and setIndex before any getter, sendMessage or makeRequestCode is used.
     */
    private transient int index;

    /**
     * Base request codes; each must fit in the low 8 bits that makeRequestCode accepts.
     */
    protected static final int FOR_SELECT_PHOTO = 0;
    protected static final int FOR_START_CAMERA = 1;
    protected static final int FOR_PHOTO_PREVIEW = 2;

    protected BaseAction(int iconResId, int titleId) {
        this.iconResId = iconResId;
        this.titleId = titleId;
    }

    public abstract void onClick();

    public Activity getActivity() {
        return container.activity;
    }

    public String getAccount() {
        return container.account;
    }

    public SessionTypeEnum getSessionType() {
        return container.sessionType;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getTitleId() {
        return titleId;
    }

    public Container getContainer() {
        return container;
    }

    protected void sendMessage(IMMessage message) {
        container.proxy.sendMessage(message);
    }

    protected int makeRequestCode(int requestCode) {
        // Any bit above the low 8 is rejected, so 255 passes and 256 throws.
        if ((requestCode & 0xffffff00) != 0) {
            throw new IllegalArgumentException("Can only use lower 8 bits for requestCode");
        }
        // The index sits above bit 8 and is offset by one, so index 0 still gives a nonzero high
        // part. For example, index 2 with FOR_PHOTO_PREVIEW gives (3 << 8) + 2 = 770.
        return ((index + 1) << 8) + (requestCode & 0xff);
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    protected Uri photoUri;
    protected File photoFile;

    /**
     * The branches compare against the bare constants, so the caller must pass only the low 8 bits
     * of the code from makeRequestCode; for example, 770 & 0xff = 2 selects the preview branch.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 只处理 RESULT_OK 的返回
        Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == FOR_START_CAMERA) {
                // photoFile is set when the camera is launched, as TakeImageAction does. The
                // camera returns no data, so the file's existence is the only sign that the shot
                // was saved.
                if (photoFile != null && photoFile.exists()) {
                    Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
                    if (handleImagePath(intent, photoFile.getAbsolutePath(), true)) {
                        intent.putExtra("photo_url", photoFile.getPath());
                        intent.setData(photoUri);
                        getActivity().startActivityForResult(intent, makeRequestCode(FOR_PHOTO_PREVIEW));
                        // isCamera is set only after the preview starts, and it later tells
                        // onPicked whether to record the camera original.
                        isCamera = true;
                    }
                }
            } else if (requestCode == FOR_PHOTO_PREVIEW) {
                if (data != null) {
                    data.getBooleanExtra("pic_org", false);
                    String filePath = data.getStringExtra("filePath");
                    // The preview screen must return "filePath"; without it nothing is sent.
                    if (filePath != null) {
                        File fileOf = new File(filePath);
                        onPicked(fileOf);
                    }
                }
            } else if (requestCode == FOR_SELECT_PHOTO) {
                // The gallery Uri is resolved to a filesystem path, and a null path ends the flow
                // without any message.
                String fileOf = UriUtils.getImageAbsolutePath(getActivity(), data.getData());
                Logg.e("文件路径: " + fileOf);
                if (fileOf != null) {
                    Intent intent = new Intent(getActivity(), PhotoPreviewActivity.class);
                    if (handleImagePath(intent, fileOf, true)) {
                        intent.putExtra("photo_url", fileOf);
                        intent.setData(data.getData());
                        getActivity().startActivityForResult(intent, makeRequestCode(FOR_PHOTO_PREVIEW));
                        isCamera = false;
                    }
                }
            }
        }
    }

    private boolean isCamera = false;

    /*
     * onPick image from gallery or take a photo.
     */
    protected void onPicked(File file) {
        IMMessage message = MessageBuilder.createImageMessage(getAccount(), getSessionType(), file, file.getName());
        sendMessage(message);
        // Only camera shots save photoFile's path. P2PMessageActivity deletes that file once an
        // attachment transfer completes.
        if (isCamera) {
            UserPreferences.saveOrgImage(photoFile.getAbsolutePath());
        }
    }

    public static final String JPG = ".jpg";
    public static final String MIME_JPEG = "image/jpeg";

    /**
     * Makes a scaled JPEG copy of the picture and a thumbnail from it, records the thumbnail path
     * and passes the scaled path to the preview as "ImageFilePath". It returns false with an error
     * toast when the path is empty or scaling yields no file, and the caller then skips the
     * preview.
     */
    private boolean handleImagePath(Intent intent, String path, boolean flag) {
        boolean handleOk = true;
        if (TextUtils.isEmpty(path)) {
            handleOk = false;
            ToastHelper.showMessageLong(R.string.picker_image_error);
        } else {
            File file = new File(path);
            File imageFile = ImageUtil.getScaledImageFileWithMD5(getActivity(), file, MIME_JPEG);
            if (imageFile == null) {
                handleOk = false;
                ToastHelper.showMessageLong(R.string.picker_image_error);
            } else {
                ImageUtil.makeThumbnail(getActivity(), imageFile);
                UserPreferences.saveThumImage(imageFile.getAbsolutePath());
                intent.putExtra("ImageFilePath", imageFile.getAbsolutePath());
            }
        }
        return handleOk;
    }
}
