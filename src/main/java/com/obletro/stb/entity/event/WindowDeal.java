package com.obletro.stb.entity.event;

/**
 * *****************************************************************************
 * Description:唤醒 WindowUtil 类中 waitAllAudioAvaile 方法的消息
 * 
 * *****************************************************************************
 */
public class WindowDeal {

}
