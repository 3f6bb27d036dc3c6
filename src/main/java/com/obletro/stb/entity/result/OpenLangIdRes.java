/*
 * Payload is a plain list of strings in the data field.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

import java.util.List;

public class OpenLangIdRes extends BaseResEntity{
    public List<String> data;
}
