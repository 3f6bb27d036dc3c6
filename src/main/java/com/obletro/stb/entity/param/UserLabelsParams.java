package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * User/addUserLabels: the user's label ids (comma-separated) and his signature.
 */
public class UserLabelsParams extends BaseParams {

    private static final long serialVersionUID = 1L;
    public String labels;
    public String sign;
}
