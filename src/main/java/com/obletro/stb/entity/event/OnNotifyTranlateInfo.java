/*
 * Carries a single public int, joinNum, which is zero until assigned.
 */
package com.obletro.stb.entity.event;

/**
 * 通知陪同译员注册页面
 *
 */
public class OnNotifyTranlateInfo {
    public int joinNum;
}
