package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Form fields sent with an image upload (user/saveAvatar); only the common uid/token.
 */
public class ImageUploadParam extends BaseParams {

    private static final long serialVersionUID = 1L;
}
