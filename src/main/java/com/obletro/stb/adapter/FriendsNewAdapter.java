package com.obletro.stb.adapter;

/**
 * 新朋友列表的适配器.
 * The current FriendsNewActivity only declares a field of this type (its friend-request list was
 * removed with the TIM code), so nothing is defined here yet.
 */
public class FriendsNewAdapter {
}
