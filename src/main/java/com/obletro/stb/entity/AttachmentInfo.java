package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * 附件: the form sent with an uploaded attachment (User/upfileAttachment): the user's uid and
 * token, and the kind of attachment.
 */
public class AttachmentInfo extends BaseParams {

    private static final long serialVersionUID = 1L;

    private String type;// 附件类型

    public void setType(String type) {
        this.type = type;
    }
}
