package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

import java.util.Map;

/**
 * Complaint options of Complaint/getComplaintOpt: option key to its text.
 */
public class ComplaintRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;

    private Map<String, String> data;

    public Map<String, String> getData() {
        return data;
    }
}
