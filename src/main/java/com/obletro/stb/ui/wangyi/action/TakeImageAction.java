/*
 * Camera action: it has the system camera write the shot to a timestamp-named JPEG in the SD
 * card's DCIM folder, and leaves result handling to BaseAction.
 */
package com.obletro.stb.ui.wangyi.action;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;

import java.io.File;

public class TakeImageAction extends BaseAction {

    public TakeImageAction() {
        super(R.drawable.chat_camera, R.string.pic_photo);
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // photoFile and photoUri are kept in fields because BaseAction reads them after the camera
        // returns.
        photoFile = new File(Util.getSDCardPath() + File.separator + "DCIM" + File.separator + System.currentTimeMillis() + ".jpg");
        photoUri = Uri.fromFile(photoFile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        getActivity().startActivityForResult(intent, makeRequestCode(FOR_START_CAMERA));
    }
}
