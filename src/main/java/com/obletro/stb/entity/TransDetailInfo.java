package com.obletro.stb.entity;

import android.text.TextUtils;

import com.renmenex.ycommon.entity.BaseInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 译员详情 (User/getTranslatorInfo): a translator's profile, certifications, service prices,
 * photos and latest comments.
 */
public class TransDetailInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String userId;
    private String firstname;// 姓名
    private String avatar;
    private String sex;// 1 男 2 女
    private String phone;// 电话
    private String position;// 所在位置
    private String sign;// 签名
    private String stars;// 评分
    private String authRole;// 2 已认证译员
    private String country;// 国家id
    private String city;
    private String education;// 学历代码, 从2开始
    private String profile;// 个人简介
    private String school;// 毕业学校
    private String major;// 专业
    private String oversea;// 海外经历
    private String isCollect;// 是否已收藏 0 否 1 是
    private List<String> lang;// 认证语言id
    private List<String> serviceNotice;// 服务须知
    private List<PhotoAblumInfo> photos;// 相册
    private List<TransAppraisInfo> comments;// 最新评价

    /** 陪同认证 */
    public AuthedAccompanyInfo authAc;
    /** 导游认证 */
    public AuthTo authTo;
    /** 笔译认证 */
    public AuthedWrittenInfo authTr;

    private ServiceAc serviceAc;// 陪同价格
    private ServiceTo serviceTo;// 导游价格
    private ServiceTr serviceTr;// 笔译价格

    public String getUserId() {
        return userId;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getStars() {
        return stars;
    }

    public String getAuthRole() {
        return authRole;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public String getEducation() {
        return education;
    }

    public String getProfile() {
        return profile;
    }

    public String getSchool() {
        return school;
    }

    public String getMajor() {
        return major;
    }

    public String getOversea() {
        return oversea;
    }

    public String getPosition() {
        return position;
    }

    public String getPhone() {
        return phone;
    }

    public String getSign() {
        return sign;
    }

    /**
     * True only for "1".
     */
    public boolean isCollect() {
        return "1".equals(isCollect);
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public List<String> getLang() {
        return lang;
    }

    public List<String> getServiceNotice() {
        return serviceNotice;
    }

    public List<PhotoAblumInfo> getPhotos() {
        return photos;
    }

    public List<TransAppraisInfo> getComments() {
        return comments;
    }

    public ServiceAc getServiceAc() {
        return serviceAc;
    }

    public ServiceTo getServiceTo() {
        return serviceTo;
    }

    public ServiceTr getServiceTr() {
        return serviceTr;
    }

    /**
     * 导游认证: besides the guide data, the scenery photos and the service items (ids of the
     * system config's tour provides, ','-separated).
     */
    public static class AuthTo extends AuthedGuideInfo {
        private static final long serialVersionUID = 1L;
        public List<PhotoAblumInfo> sceneryPic;
        public String provides;
    }

    /**
     * 陪同服务价格 per day: the translator's labour, and a car when carCost is set.
     */
    public static class ServiceAc implements Serializable {
        private static final long serialVersionUID = 1L;
        public String laborCost;// 翻译费
        public String carCost;// 车费
        public String desc;// 价格说明, lines separated by '|'

        public boolean hasCar() {
            return toFloat(carCost) > 0;
        }

        /**
         * Labour plus car; a missing or unreadable amount counts as 0.
         */
        public float getTotalPrice() {
            return toFloat(laborCost) + toFloat(carCost);
        }

        private static float toFloat(String amount) {
            if (TextUtils.isEmpty(amount)) {
                return 0;
            }
            try {
                return Float.parseFloat(amount);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * 导游服务价格, priced like the accompany service.
     */
    public static class ServiceTo extends ServiceAc {
        private static final long serialVersionUID = 1L;
    }

    /**
     * 笔译价格: trCost for every trNum words.
     */
    public static class ServiceTr implements Serializable {
        private static final long serialVersionUID = 1L;
        public String trCost;
        public String trNum;
        public String trDesc;// 价格说明, lines separated by '|'
    }
}
