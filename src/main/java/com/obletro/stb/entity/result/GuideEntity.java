/*
 * Page of GuideInnerInfo entries, plus a lastPage marker kept as text.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

import java.util.List;

public class GuideEntity extends BaseResEntity {
    public List<GuideInnerInfo> data;
    public String lastPage;
    private static final long serialVersionUID = 1L;
}
