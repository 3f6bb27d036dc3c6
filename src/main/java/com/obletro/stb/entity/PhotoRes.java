/*
 * Response entity carrying one photo entry in its public data field.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseResEntity;

public class PhotoRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;

    public PhotoAblumInfo data;
}
