package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for the order publishing calls of OrderServer; the common uid/token and, for a talk order, its label ids.
 */
public class ReleaseOrderParam extends BaseParams {

    private static final long serialVersionUID = 1L;
    private String labels;

    public void setLabels(String labels) {
        this.labels = labels;
    }
}
