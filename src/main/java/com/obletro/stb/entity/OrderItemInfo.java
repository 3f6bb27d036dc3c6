package com.obletro.stb.entity;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.renmenex.ycommon.utils.CommonsUtil;
import com.renmenex.ycommon.utils.Util;
import com.obletro.stb.R;
import com.obletro.stb.manager.SystemConfigManager;
import com.obletro.stb.ui.myorder.OrderCustomerStatus;
import com.obletro.stb.ui.myorder.OrderTranslaterStatus;

import java.text.DecimalFormat;

/**
 * 我的订单 (Order/getMyOrders, Order/getOrderInfo): an order of any type (1 电话, 3 陪同, 5 笔译,
 * 7 导游) with both parties, as the order list and the detail screens show it.
 */
public class OrderItemInfo extends BaseOrderInfo {

    private static final long serialVersionUID = 1L;

    public String title;// 标题
    public String name;// 联系人
    public String userName;// 发单人
    public String userSex;
    public String userPhone;
    public String accepterName;// 接单人
    public String accepterAvatar;
    public String accepterSex;
    public String accepterPhone;
    public String grade;// 等级 1 2 3
    public String start_time;// 开始时间, 秒
    public String end_time;// 笔译完成时间, 秒
    public String call_time;// 用时, 秒
    public String areas;// 翻译领域 以','分割
    public String destination;// 目的地城市id
    public String off_type;// 陪同类型 2 全陪 3 半陪
    public String car;// 车的类型
    public String people_num;// 人数
    public String remarks;// 备注
    public String contact;// 联系方式
    public String order_money;// 订单总价
    public String earnest;// 定金
    public String price;// 单价, 陪同为每天
    public String coupon;// 优惠券
    public String last_money;// 剩余费用
    public String other_money;// 其它费用, 负数为退款
    public String weichatOrder;// 是否微信订单 1 是
    public String pay_status;// 支付状态 -1 待支付 0 已支付 1 已付给译员 2 已退款
    // 笔译
    public String wr_type;// 笔译类型 4 证件 5 证书 6 论文
    public String label;// 领域 以','分割
    public String format;// 格式
    public String word_count;// 单词数量
    public String page_number;// 翻译页数
    public String composition;// 排版
    public String trial_translation;// 可接试译
    public String native_proofreading;// 母语校对
    public String translate;// 需要翻译
    public String proofread;// 需要校对
    public String pm;// 项目管理
    public String translater_money;// 翻译费用
    public String proofread_money;// 校对费用
    public String proofread_user;// 校对人id, "0" 没有
    public String proofreadName;
    public String proofreadAvatar;
    public String proofreadSex;

    public String getOrderPayStatus() {
        return pay_status;
    }

    public String getOrderId() {
        return order_id;
    }

    public String getOrderType() {
        return order_type;
    }

    public void setOrderType(String orderType) {
        this.order_type = orderType;
    }

    /**
     * order_status as a number; a missing one is 0 (canceled).
     */
    public int getOrderStatus() {
        return TextUtils.isEmpty(order_status) ? 0 : Integer.parseInt(order_status);
    }

    /**
     * Text of the status for the viewer: the customer's wording for role "1", the translator's
     * otherwise.
     */
    public int getOrderStatusId(String role) {
        if ("1".equals(role)) {
            return OrderCustomerStatus.fromValue(order_status).getStringId();
        }
        return OrderTranslaterStatus.fromValue(order_status).getStringId();
    }

    /**
     * True when the order has been commented ("1").
     */
    public boolean isComment() {
        return "1".equals(is_comment);
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public boolean isWeichatOrder() {
        return "1".equals(weichatOrder);
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getUserSex() {
        return userSex;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getAccept_user() {
        return accept_user;
    }

    public String getAccepterName() {
        return accepterName;
    }

    public String getAccepterAvatar() {
        return accepterAvatar;
    }

    public String getAccepterPhone() {
        return accepterPhone;
    }

    public String getUnitPrice() {
        return price;
    }

    public String getToLanguage() {
        return to_lang;
    }

    public String getAccepterSex() {
        return accepterSex;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    /**
     * 要求的性别 1 男 2 女, other values for either.
     */
    public String getSex() {
        return sex;
    }

    public String getFromLanguage() {
        return from_lang;
    }

    /**
     * Level 1, 2 or 3 text of grade; anything else shows level 1.
     */
    public int getGradeStringId() {
        if ("2".equals(grade)) {
            return R.string.order_online_release_level_2;
        } else if ("3".equals(grade)) {
            return R.string.order_online_release_level_3;
        }
        return R.string.order_online_release_level_1;
    }

    public String getStartTime() {
        return Util.timeStampForDate(start_time);
    }

    public String getWritenEndTime() {
        return Util.timeStampForDate(end_time);
    }

    /**
     * call_time in seconds, as sent.
     */
    public String getCostTime() {
        return call_time;
    }

    /**
     * call_time as minutes:seconds, e.g. "62:05".
     */
    public String getDuration() {
        return CommonsUtil.second2Timer(call_time);
    }

    /**
     * call_time in days with one decimal, e.g. 129600 gives "1.5"; "0.0" when unreadable.
     */
    public String getDateCount() {
        double d = 0;
        try {
            d = Long.parseLong(call_time);
            d = d / (3600 * 24);
        } catch (Exception e) {
        }
        return new DecimalFormat("0.0").format(d);
    }

    public String getAreas() {
        return areas;
    }

    /**
     * "country-city" of the destination, or "" when the city is not in the system config.
     */
    public String getDestination(Configuration conf) {
        CityInfo cityInfo = SystemConfigManager.get().getCityById(destination);
        if (cityInfo != null) {
            return cityInfo.getCountryName(conf) + "-" + cityInfo.getCityName(conf);
        }
        return "";
    }

    public String getOff_type() {
        return off_type;
    }

    public String getCar() {
        return car;
    }

    public String getPeople_num() {
        return people_num;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getContact() {
        return contact;
    }

    public String getOrderMoney() {
        return order_money;
    }

    public String getEarnest() {
        return earnest;
    }

    public String getCoupon() {
        return coupon;
    }

    public String getLast_money() {
        return last_money;
    }

    public String getOther_money() {
        return other_money;
    }

    public String getTranslate() {
        return translate;
    }

    public String getProofread() {
        return proofread;
    }

    public String getPm() {
        return pm;
    }

    public String getTranslater_money() {
        return translater_money;
    }

    public String getProofread_money() {
        return proofread_money;
    }

    public String getProofread_user() {
        return proofread_user;
    }

    public String getProofreadName() {
        return proofreadName;
    }

    public String getProofreadAvatar() {
        return proofreadAvatar;
    }

    public String getProofreadSex() {
        return proofreadSex;
    }

    /**
     * 笔译类型 text; unknown or missing wr_type shows as 证件, like OrderWrittenInfo.
     */
    public String getWrittenTransType(Context mContext) {
        if ("5".equals(wr_type)) {
            return mContext.getString(R.string.trans_cert);// "证书"
        } else if ("6".equals(wr_type)) {
            return mContext.getString(R.string.trans_paper);// "论文"
        }
        return mContext.getString(R.string.trans_doc);// "证件"
    }

    /**
     * The services asked for, as OrderWrittenInfo.getServiceType shows them.
     */
    public String getWrittenServiceType(Context mContext) {
        if ("1".equals(translate) && "1".equals(proofread)) {
            return mContext.getString(R.string.written_service_trans) + ","
                    + mContext.getString(R.string.written_service_collate);
        } else if ("1".equals(proofread)) {
            return mContext.getString(R.string.written_service_collate);
        } else if ("1".equals(translate)) {
            return mContext.getString(R.string.written_service_trans);
        } else if ("1".equals(pm)) {
            return mContext.getString(R.string.written_service_pm);
        }
        return "";
    }

    /**
     * Names of the label area ids, ','-joined; unknown ids are skipped.
     */
    public String getWrittenLables(Configuration conf) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(label)) {
            for (String id : label.split(",")) {
                AreaInfo area = SystemConfigManager.get().getAreaInfoById(id);
                if (area != null) {
                    sb.append(sb.length() > 0 ? "," : "").append(area.getDisplayName(conf));
                }
            }
        }
        return sb.toString();
    }

    /**
     * One "name value" line per extra of a written order, then the remarks, as
     * OrderWrittenInfo.getOtherDetails shows them.
     */
    public String getOtherDetails(Context mContext) {
        StringBuffer sb = new StringBuffer();
        if (!TextUtils.isEmpty(format)) {
            sb.append(mContext.getString(R.string.file_type) + " " + format + "\n");
        }
        if ("1".equals(native_proofreading)) {
            sb.append(mContext.getString(R.string.mother_lang_proofread) + " " + mContext.getString(R.string.yes) + "\n");
        }
        if ("1".equals(trial_translation)) {
            sb.append(mContext.getString(R.string.accept_trans_try) + " " + mContext.getString(R.string.yes) + "\n");
        }
        if ("1".equals(composition)) {
            sb.append(mContext.getString(R.string.typesetting) + " " + mContext.getString(R.string.yes) + "\n");
        }
        if (!TextUtils.isEmpty(word_count) && !"0".equals(word_count)) {
            sb.append(mContext.getString(R.string.words) + " " + word_count + "\n");
        }
        if (!TextUtils.isEmpty(page_number) && !"0".equals(page_number)) {
            sb.append(mContext.getString(R.string.page_number) + " " + page_number + "\n");
        }
        if (remarks != null) {
            sb.append(remarks);
        }
        return sb.toString();
    }
}
