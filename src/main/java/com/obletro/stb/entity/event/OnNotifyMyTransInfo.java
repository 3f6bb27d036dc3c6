package com.obletro.stb.entity.event;

/**
 * 通知我自己的身份认证状态
 */
public class OnNotifyMyTransInfo {
    /**
     * 订单状态 0 未提交 1 保存 2 提交 3 审核通过 4 审核失败
     */
    public int order_status;
}
