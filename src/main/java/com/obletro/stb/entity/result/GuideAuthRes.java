/*
 * Response wrapper whose payload is a guide's authorization profile: service city and country (an
 * id plus names in two forms), language, grade, resume details, identity and attachment pictures
 * with thumbnails, and a review status with a reason. Every field is a String, so numeric or
 * flag-like values stay as raw text.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseInfo;
import com.renmenex.ycommon.entity.BaseResEntity;

public class GuideAuthRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public GuideAuthInnerInfo data;
    /**
     * Non-static inner class, so creating one by hand needs an enclosing GuideAuthRes instance.
     */
    public class GuideAuthInnerInfo extends BaseInfo{
        private static final long serialVersionUID = 1L;

        public String isSpecial;
        public String serviceCity;
        public String serviceCity_name;
        public String serviceCity_name_en;
        public String serviceCountry;
        public String serviceCountry_name;
        public String serviceCountry_name_en;
        public String lang;
        public String grade;
        public String userId;

        public String resume;
        public String education;
        public String experience;
        public String profile;
        public String identity;

        public String identity_pic;
        /**
         * Review outcome kept as raw text. The reason field beside it goes with this status.
         */
        public String status;
        public String reason;
        public String attachment_pic_thumb;
        public String attachment_pic;
        public String identity_pic_thumb;
        public String attachment;

    }
}
