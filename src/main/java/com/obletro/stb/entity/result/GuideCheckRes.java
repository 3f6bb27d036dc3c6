/*
 * Wraps a guide order check result: the order, its list of accepters, and the selected user and
 * phone, kept as strings.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

import java.util.List;

public class GuideCheckRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public GuideCheckResInner data;
    public class GuideCheckResInner{
        public String selectUser;
        public GuidePublishOrderInfo order;
        public List<GuideAcceptersInfo> accepters;
        public String selectPhone;
        /**
         * Has no members, so list entries carry no data beyond their presence and count.
         */
        public class GuideAcceptersInfo{
        }
    }
}
