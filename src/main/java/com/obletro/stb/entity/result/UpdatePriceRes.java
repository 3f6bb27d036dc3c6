/*
 * Carries one UpdatePriceInfo payload in the public data field.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.UpdatePriceInfo;

public class UpdatePriceRes extends BaseResEntity {
    public UpdatePriceInfo data;
}
