/*
 * Response entity whose private data field holds a list of photo entries, read and replaced
 * through getData and setData.
 */
package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseResEntity;

import java.util.List;

public class PhotoAlbumRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;

    private List<PhotoAblumInfo> data;

    public List<PhotoAblumInfo> getData() {
        return data;
    }

    public void setData(List<PhotoAblumInfo> data) {
        this.data = data;
    }

}
