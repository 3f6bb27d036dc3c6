/*
 * Carries one SystemConfig payload in the public data field.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.SystemConfig;

public class SystemConfigRes extends BaseResEntity {
    public SystemConfig data;
}
