package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

import java.io.Serializable;

/**
 * Answer of User/upfileAttachment: the stored attachment.
 */
public class UplaodAttachRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;

    private UplaodAttachInner data;

    public UplaodAttachInner getData() {
        return data;
    }

    public static class UplaodAttachInner implements Serializable {

        private static final long serialVersionUID = 1L;

        /** Attachment id, sent back by later requests. */
        private String id;

        /** Stored picture name. */
        private String pic;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }
    }
}
