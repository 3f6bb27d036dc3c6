package com.obletro.stb.entity.event;

/**
 * *****************************************************************************
 * Description:recentHeader message has been read
 * *****************************************************************************
 */
public class OnRecentHeaderMsgRead {
}
