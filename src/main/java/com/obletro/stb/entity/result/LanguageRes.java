package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.LanguageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * All languages (the language.json asset), given as groups of languages.
 */
public class LanguageRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;

    public List<LanguageIner> data;

    /**
     * One group of languages.
     */
    public static class LanguageIner implements Serializable {

        private static final long serialVersionUID = 1L;

        private List<LanguageInfo> data;

        public List<LanguageInfo> getData() {
            return data;
        }
    }
}
