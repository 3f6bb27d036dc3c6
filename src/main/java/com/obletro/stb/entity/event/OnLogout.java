package com.obletro.stb.entity.event;

/**
 * *****************************************************************************
 * Description:logout had launched
 * *****************************************************************************
 */
public class OnLogout {
}
