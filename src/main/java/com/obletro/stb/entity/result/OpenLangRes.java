/*
 * Carries a single OpenLanguage payload in the public data field.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.OpenLanguage;

public class OpenLangRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public OpenLanguage data;
}
