package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

import java.util.List;

/**
 * What a picker may offer: the language ids an invited translator works in.
 */
public class SelectListInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;
    private List<String> langs;

    public List<String> getLangs() {
        return langs;
    }

    public void setLangs(List<String> langs) {
        this.langs = langs;
    }
}
