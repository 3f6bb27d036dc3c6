package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for Complaint/getComplaintOpt (type) and Complaint/userComplaint.
 */
public class ComplaintParams extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String orderId;
    private String type;
    private String statement; // free complaint text
    private String cuse; // key of the chosen complaint option, sent when no text is given

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public void setCuse(String cuse) {
        this.cuse = cuse;
    }
}
