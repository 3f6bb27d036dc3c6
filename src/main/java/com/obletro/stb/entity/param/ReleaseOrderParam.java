package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for the order publishing calls of OrderServer; the common uid/token and, for a talk order, its label ids and the invited user's phone.
 */
public class ReleaseOrderParam extends BaseParams {

    private static final long serialVersionUID = 1L;
    private String labels;
    private String inviteUser;

    public void setInviteUser(String inviteUser) {
        this.inviteUser = inviteUser;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }
}
