package com.obletro.stb.entity.event;

/**
 * *****************************************************************************
 * Description:update friend list of contaces
 * ******************************************************************************
 */
public class OnFriendsUpdate {
}
