package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 账户明细: one row of the income list or of the withdrawal list.
 */
public class AccountDetailInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;

    private String time;// 时间
    // 收益明细
    private String changeMoney;// 变动金额
    private String typeDesc;// 类型描述
    private String typeDescEn;
    private String typeMath;// 符号 "+" / "-"
    private String cashSn;// 流水号
    // 提现明细
    private String orderSn;// 提现单号
    private String money;// 提现金额
    private String status;// -2 审核中 -1 失败 1 处理中 2 成功

    public String getTime() {
        return time;
    }

    public String getChangeMoney() {
        return changeMoney;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getTypeDescEn() {
        return typeDescEn;
    }

    public String getTypeMath() {
        return typeMath;
    }

    public String getCashSn() {
        return cashSn;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }
}
