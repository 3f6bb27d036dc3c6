/*
 * Plain class, not extending the shared base, holding one CustomServiceInfo.
 */
package com.obletro.stb.entity.result;

import com.obletro.stb.entity.CustomServiceInfo;

public class ServiceInfoRes {
    private static final long serialVersionUID = 1L;
    public CustomServiceInfo data;
}
