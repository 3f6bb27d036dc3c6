/*
 * Carries one WrittenPriceInfo payload in the public data field.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.WrittenPriceInfo;

public class WrittenPriceRes extends BaseResEntity {
    public WrittenPriceInfo data;
}
