package com.obletro.stb.entity;

import com.renmenex.ycommon.entity.BaseInfo;

/**
 * 微信订单聊天记录中的一条 (WeixinOrder/getOrderChats). Only named as the element type of ChatRelaseDataRes; no field is read.
 */
public class ChatInfo extends BaseInfo {

    private static final long serialVersionUID = 1L;
}
