package com.obletro.stb.entity;

import com.renmenex.ycommon.db.annotation.Id;
import com.renmenex.ycommon.db.annotation.NoAutoIncrement;
import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 账户信息 (pay/getAccount): balance and totals of the signed-in user. Amounts are strings as the
 * server sends them.
 */
public class AccountInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    /**
     * Local database key. Only the signed-in user's account is kept, so every copy has key 0 and a
     * saveOrUpdate replaces the stored one.
     */
    @Id
    @NoAutoIncrement
    private int id;

    private String totalMoney;// 余额
    private String withdraw;// 可提现金额
    private String totalGet;// 总收入
    private String totalLose;// 总支出
    private String totalWithdraw;// 已提现
    private String couponNum;// 优惠券张数
    private String maxCoupon;// 最大优惠券金额
    private String orderNum;// 订单数
    private String online;// 在线译员数
    private String rate;// 汇率
    private String alipay;// 支付宝账号
    private String isBindPhone;// 是否绑定手机 0 否 1 是

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public String getTotalGet() {
        return totalGet;
    }

    public String getTotalLose() {
        return totalLose;
    }

    public String getTotalWithdraw() {
        return totalWithdraw;
    }

    public String getCouponNum() {
        return couponNum;
    }

    public String getMaxCoupon() {
        return maxCoupon;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getOnline() {
        return online;
    }

    public String getRate() {
        return rate;
    }

    public String getAlipay() {
        return alipay;
    }

    /**
     * True only for "1".
     */
    public boolean isBindPhone() {
        return "1".equals(isBindPhone);
    }

    public void setIsBindPhone(String isBindPhone) {
        this.isBindPhone = isBindPhone;
    }
}
