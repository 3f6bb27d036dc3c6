package com.obletro.stb.entity;

/**
 * 导游结束对订单的评价
 * 
 */
public class TransFinishedInfo {

}
